package com.custom.android.mms.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony.CanonicalAddressesColumns;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.custom.android.mms.MmsApp;

import java.util.HashMap;

/** One recipient: a number, and the contact that the phone's contacts hold for it, if any. */
public class Contact {
    private static final Uri CANONICAL_ADDRESSES_URI = Uri.parse("content://mms-sms/canonical-addresses");
    private static final HashMap<String, Contact> sCache = new HashMap<String, Contact>();

    private final String mNumber;
    private final String mName;
    private final long mPersonId;
    private long mRecipientId;

    public Contact(String number, String name, long personId) {
        mNumber = number;
        mName = name;
        mPersonId = personId;
    }

    /**
     * The contact for number, looked up by phone number in the contacts (so "+1 555-123-4567" finds
     * the contact stored as "5551234567") and kept until invalidateCache. The lookup is a local
     * query, so it runs at once whether or not the caller may block.
     */
    public static Contact get(String number, boolean canBlock) {
        synchronized (sCache) {
            Contact contact = sCache.get(number);
            if (contact == null) {
                contact = lookup(number);
                sCache.put(number, contact);
            }
            return contact;
        }
    }

    private static Contact lookup(String number) {
        ContentResolver resolver = MmsApp.getApplication().getContentResolver();
        Cursor c = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                return new Contact(number, c.getString(1), c.getLong(0));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return new Contact(number, null, 0);
    }

    /** Forgets the looked-up contacts, so that the next get sees the contacts as they are now. */
    public static void invalidateCache() {
        synchronized (sCache) {
            sCache.clear();
        }
    }

    public String getNumber() {
        return mNumber;
    }

    /** The contact's name, or the number when the contacts have none. */
    public String getName() {
        return TextUtils.isEmpty(mName) ? mNumber : mName;
    }

    /** The contact's id in the contacts, 0 when the number has no contact. */
    public long getmPersonId() {
        return mPersonId;
    }

    public boolean existsInDatabase() {
        return mPersonId > 0;
    }

    /**
     * The id of this number among the SMS/MMS store's canonical addresses (the ids that threads
     * list as their recipients), matched as a phone number; 0 when no thread has had it.
     */
    public long getRecipientId() {
        if (mRecipientId == 0) {
            Cursor c = MmsApp.getApplication().getContentResolver().query(CANONICAL_ADDRESSES_URI,
                    new String[] { CanonicalAddressesColumns._ID, CanonicalAddressesColumns.ADDRESS }, null, null, null);
            if (c != null) {
                try {
                    while (mRecipientId == 0 && c.moveToNext()) {
                        if (PhoneNumberUtils.compare(mNumber, c.getString(1))) {
                            mRecipientId = c.getLong(0);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
        return mRecipientId;
    }

    void setRecipientId(long recipientId) {
        mRecipientId = recipientId;
    }

    /** The contact's photo, or defaultValue when it has none. */
    public Drawable getAvatar(Context context, Drawable defaultValue) {
        if (mPersonId > 0) {
            Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Photo.PHOTO },
                    Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                    new String[] { String.valueOf(mPersonId), Photo.CONTENT_ITEM_TYPE }, null);
            if (c != null) {
                try {
                    byte[] data = c.moveToFirst() ? c.getBlob(0) : null;
                    Bitmap photo = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (photo != null) {
                        return new BitmapDrawable(context.getResources(), photo);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return defaultValue;
    }
}
