package com.custom.android.mms;

/** The messaging configuration: fixed values for the phone's MMS service. */
public class MmsConfig {
    /** The carriers' usual limit on the size of one MMS, in bytes. */
    private static final int MAX_MESSAGE_SIZE = 300 * 1024;

    /** MMS is on: attachments are offered in every conversation. */
    public static boolean getMmsEnabled() {
        return true;
    }

    public static int getMaxMessageSize() {
        return MAX_MESSAGE_SIZE;
    }
}
