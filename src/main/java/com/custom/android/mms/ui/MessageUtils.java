package com.custom.android.mms.ui;

import android.content.Context;

/** SKELETON (issue 7): message display helpers. */
public class MessageUtils {
    public static String formatTimeStampString(Context context, long when, boolean fullFormat) { throw new UnsupportedOperationException("not written yet"); }
}
