// Stand-in for BugSense's crash reporter (bugsense-trace), which can't be had:
// only the members the app calls; it reports nothing.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void closeSession(Context context) {
    }
}
