package com.handmark.powow.utils;

import android.util.Log;

/**
 * The app's log calls. Errors always go to the log with their stack trace; the chatty levels only
 * in debug builds.
 */
public class Diagnostics {
    private static final String TAG = "Powow";

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (com.handmark.powow.BuildConfig.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }
}
