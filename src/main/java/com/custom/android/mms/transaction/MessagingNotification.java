package com.custom.android.mms.transaction;

import android.content.Context;

/** SKELETON (issue 7): the notification for unread messages. */
public class MessagingNotification {
    public static void blockingUpdateAllNotifications(Context context) { throw new UnsupportedOperationException("not written yet"); }
}
