/*
 * Builds a thread's recipient list in two steps: it reads the thread's space-separated recipient
 * ids from the threads table, then resolves each id through the canonical-address table to a
 * number and its cached Contact. The recipient id found on the way is stored on that Contact.
 */
package com.custom.android.mms.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.CanonicalAddressesColumns;
import android.provider.Telephony.Threads;
import android.text.TextUtils;

/** One thread of the phone's SMS/MMS store, with its recipients. */
public class Conversation {
    /**
     * Singular "canonical-address" with an id appended reads one address row, whereas Contact
     * scans the whole plural table.
     */
    private static final Uri CANONICAL_ADDRESS_URI = Uri.parse("content://mms-sms/canonical-address");

    private final long mThreadId;
    private final ContactList mRecipients = new ContactList();

    private Conversation(long threadId) {
        mThreadId = threadId;
    }

    /**
     * The thread threadId, its recipients read from the thread list and the canonical addresses,
     * each as its Contact (allowQuery is passed on to Contact.get). A thread the store doesn't
     * hold has no recipients.
     */
    public static Conversation get(Context context, long threadId, boolean allowQuery) {
        Conversation conversation = new Conversation(threadId);
        // The threads uri is queried with "simple" set to true, the form that returns thread rows
        // with their recipient ids.
        Uri threads = Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        Cursor c = context.getContentResolver().query(threads, new String[] { Threads.RECIPIENT_IDS },
                Threads._ID + "=?", new String[] { String.valueOf(threadId) }, null);
        String recipientIds = null;
        if (c != null) {
            try {
                recipientIds = c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }
        if (!TextUtils.isEmpty(recipientIds)) {
            // The recipient ids read like "3 7 12": trimming and splitting on runs of spaces gives
            // 3, 7 and 12. A part that isn't a number makes parseLong throw NumberFormatException.
            for (String id : recipientIds.trim().split(" +")) {
                Contact contact = getRecipient(context, Long.parseLong(id), allowQuery);
                // An id whose address row no longer exists gives null and is skipped, so the list
                // can be shorter than the id string.
                if (contact != null) {
                    conversation.mRecipients.add(contact);
                }
            }
        }
        return conversation;
    }

    private static Contact getRecipient(Context context, long recipientId, boolean allowQuery) {
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(CANONICAL_ADDRESS_URI, recipientId),
                new String[] { CanonicalAddressesColumns.ADDRESS }, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Contact contact = Contact.get(c.getString(0), allowQuery);
            // The id is already known here, so Contact.getRecipientId needn't scan the address
            // table later. The Contact is the cached one shared with every other caller of
            // Contact.get.
            contact.setRecipientId(recipientId);
            return contact;
        } finally {
            c.close();
        }
    }

    /** content://mms-sms/conversations/<threadId>, the uri that the compose screen opens. */
    public static Uri getUri(long threadId) {
        return ContentUris.withAppendedId(Threads.CONTENT_URI, threadId);
    }

    public long getThreadId() {
        return mThreadId;
    }

    public ContactList getRecipients() {
        return mRecipients;
    }
}
