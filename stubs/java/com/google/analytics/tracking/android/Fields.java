// Stand-in for Google Analytics v3's Fields (libGoogleAnalyticsServices), which can't be had:
// only the constant the app uses.
package com.google.analytics.tracking.android;

public class Fields {
    public static final String SCREEN_NAME = "&cd";
}
