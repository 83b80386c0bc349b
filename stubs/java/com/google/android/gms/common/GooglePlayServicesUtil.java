// Stand-in for Google Play services' GooglePlayServicesUtil, which can't be had:
// only the member the app calls; it always reports the services as available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
