package com.custom.android.mms;

/** SKELETON (issue 6): the messaging configuration. */
public class MmsConfig {
    public static boolean getMmsEnabled() { throw new UnsupportedOperationException("not written yet"); }
    public static int getMaxMessageSize() { throw new UnsupportedOperationException("not written yet"); }
}
