package com.custom.android.mms.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** SKELETON (issue 6): one recipient, looked up in the phone's contacts. */
public class Contact {
    public Contact(String number, String name, long personId) { throw new UnsupportedOperationException("not written yet"); }
    public static Contact get(String number, boolean canBlock) { throw new UnsupportedOperationException("not written yet"); }
    public static void invalidateCache() { throw new UnsupportedOperationException("not written yet"); }
    public String getNumber() { throw new UnsupportedOperationException("not written yet"); }
    public String getName() { throw new UnsupportedOperationException("not written yet"); }
    public long getmPersonId() { throw new UnsupportedOperationException("not written yet"); }
    public long getRecipientId() { throw new UnsupportedOperationException("not written yet"); }
    public boolean existsInDatabase() { throw new UnsupportedOperationException("not written yet"); }
    public Drawable getAvatar(Context context, Drawable defaultValue) { throw new UnsupportedOperationException("not written yet"); }
}
