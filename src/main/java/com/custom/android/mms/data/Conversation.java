package com.custom.android.mms.data;

import android.content.Context;
import android.net.Uri;

/** SKELETON (issue 6): one thread of the phone's SMS/MMS store. */
public class Conversation {
    public static Conversation get(Context context, long threadId, boolean allowQuery) { throw new UnsupportedOperationException("not written yet"); }
    public static Uri getUri(long threadId) { throw new UnsupportedOperationException("not written yet"); }
    public long getThreadId() { throw new UnsupportedOperationException("not written yet"); }
    public ContactList getRecipients() { throw new UnsupportedOperationException("not written yet"); }
}
