package com.custom.android.mms;

import android.util.Log;

/** Log helpers of the messaging package: printf-style messages under one tag. */
public class LogTag {
    public static final String TAG = "Mms";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
