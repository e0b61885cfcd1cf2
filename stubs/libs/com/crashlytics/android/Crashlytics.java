// Stand-in for Crashlytics (com.crashlytics.android), written from this app's calls.
package com.crashlytics.android;

import android.util.Log;

/**
 * Nothing is reported anywhere; the calls only write to Logcat.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
