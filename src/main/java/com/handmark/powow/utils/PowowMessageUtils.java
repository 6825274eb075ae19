package com.handmark.powow.utils;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.handmark.powow.data.SmsMmsMessage;
import com.handmark.powow.data.SmsMmsWrapper;
import com.handmark.powow.receiver.SentMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Helpers over the phone's SMS/MMS store: reading messages, sending an SMS, removing the verify SMS. */
public class PowowMessageUtils {
    private static final Uri SMS = Uri.parse("content://sms");
    private static final Uri MMS = Uri.parse("content://mms");
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static final Uri MMS_INBOX = Uri.parse("content://mms/inbox");
    /** The address type of an MMS sender in content://mms/<id>/addr. */
    private static final String MMS_FROM = "137";

    /**
     * Writes the message to the outbox, then sends it; SentMessageReceiver moves the row to the
     * sent or failed box when the radio reports back.
     */
    public static void sendSMS(Context context, String number, String body) {
        sendSMS(context, number, body, 0);
    }

    /**
     * As sendSMS, with the outbox row in the thread threadId: a conversation with several
     * recipients keeps each one's copy. 0 leaves it to the number's own thread.
     */
    public static void sendSMS(Context context, String number, String body, long threadId) {
        ContentValues values = new ContentValues();
        values.put("address", number);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("read", 1);
        if (threadId > 0) {
            values.put("thread_id", threadId);
        }
        int id = (int) ContentUris.parseId(context.getContentResolver().insert(Uri.parse("content://sms/outbox"), values));

        Intent sent = new Intent(context, SentMessageReceiver.class);
        sent.putExtra("message", body);
        sent.putExtra("phone_num", number);
        sent.putExtra("ID", id);
        // The radio adds its error code to the intent, so it must stay mutable.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, id, sent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        SmsManager smsManager = SmsManager.getDefault();
        // The default subscription's own manager divides without asking the phone's SMS service
        // which subscription is meant; the default manager sends through that subscription.
        ArrayList<String> parts = SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())
                .divideMessage(body);
        if (parts.size() > 1) {
            smsManager.sendMultipartTextMessage(number, null, parts,
                    new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentIntent)), null);
        } else {
            smsManager.sendTextMessage(number, null, body, sentIntent, null);
        }
    }

    /** The newest received SMS or MMS, or null when the inbox is empty. */
    public static SmsMmsMessage getLastMessageFromInbox(Context context) {
        List<SmsMmsWrapper> ids = getMessageIdsFromInbox(context, 1);
        return ids.isEmpty() ? null : getMessageDetailsById(context, ids.get(0));
    }

    /** The received SMS and MMS, newest first, at most limit of them. */
    public static List<SmsMmsWrapper> getMessageIdsFromInbox(Context context, int limit) {
        List<long[]> rows = new ArrayList<long[]>();
        readIds(context, SMS_INBOX, null, limit, false, rows);
        readIds(context, MMS_INBOX, null, limit, true, rows);
        Collections.sort(rows, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(b[2], a[2]);
            }
        });
        return toWrappers(rows.subList(0, Math.min(limit, rows.size())));
    }

    /** Every SMS of the thread, sent ones too; limit 0 means all of them. */
    public static List<SmsMmsWrapper> getSmsIdsFromInbox(Context context, int limit, int threadId) {
        List<long[]> rows = new ArrayList<long[]>();
        readIds(context, SMS, String.valueOf(threadId), limit, false, rows);
        return toWrappers(rows);
    }

    /** Every MMS of the thread, sent ones too; limit 0 means all of them. */
    public static List<SmsMmsWrapper> getMmsIdsFromInbox(Context context, int limit, int threadId) {
        List<long[]> rows = new ArrayList<long[]>();
        readIds(context, MMS, String.valueOf(threadId), limit, true, rows);
        return toWrappers(rows);
    }

    /**
     * Adds {id, isMms (0/1), date in ms} of the newest rows of uri (of one thread when threadId is
     * not null), at most limit of them unless limit is 0. The MMS store keeps its dates in seconds.
     */
    private static void readIds(Context context, Uri uri, String threadId, int limit, boolean isMms, List<long[]> rows) {
        Cursor c = context.getContentResolver().query(uri, new String[] { "_id", "date" },
                threadId == null ? null : "thread_id=?", threadId == null ? null : new String[] { threadId }, "date DESC");
        if (c == null) {
            return;
        }
        try {
            for (int count = 0; c.moveToNext() && (limit == 0 || count < limit); count++) {
                rows.add(new long[] { c.getLong(0), isMms ? 1 : 0, isMms ? c.getLong(1) * 1000 : c.getLong(1) });
            }
        } finally {
            c.close();
        }
    }

    private static List<SmsMmsWrapper> toWrappers(List<long[]> rows) {
        List<SmsMmsWrapper> ids = new ArrayList<SmsMmsWrapper>();
        for (long[] row : rows) {
            ids.add(new SmsMmsWrapper(row[0], row[1] == 1));
        }
        return ids;
    }

    /** Reads the message from the store, or null when it is gone. */
    public static SmsMmsMessage getMessageDetailsById(Context context, SmsMmsWrapper message) {
        Uri uri = ContentUris.withAppendedId(message.isMms ? MMS : SMS, message.id);
        Cursor c = context.getContentResolver().query(uri, message.isMms ? new String[] { "thread_id", "date" }
                : new String[] { "thread_id", "date", "address", "body" }, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            if (!message.isMms) {
                return new SmsMmsMessage(context, message.id, c.getLong(0), c.getLong(1), SmsMmsMessage.MESSAGE_TYPE_SMS,
                        c.getString(2), c.getString(3));
            }
            String text = readString(context, Uri.withAppendedPath(uri, "part"), "text", "ct", "text/plain");
            return new SmsMmsMessage(context, message.id, c.getLong(0), c.getLong(1) * 1000, SmsMmsMessage.MESSAGE_TYPE_MMS,
                    readString(context, Uri.withAppendedPath(uri, "addr"), "address", "type", MMS_FROM), text == null ? "" : text);
        } finally {
            c.close();
        }
    }

    /** The column of the first row of uri whose key column holds value, or null. */
    private static String readString(Context context, Uri uri, String column, String key, String value) {
        Cursor c = context.getContentResolver().query(uri, new String[] { column }, key + "=?", new String[] { value }, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Deletes the received SMS that carry the account's verify link (PowowUtils.isVerifyMessage). */
    public static void deleteVerifySMS(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(SMS_INBOX, new String[] { "_id", "body" }, null, null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                if (c.getString(1) != null && PowowUtils.isVerifyMessage(context, c.getString(1))) {
                    resolver.delete(ContentUris.withAppendedId(SMS, c.getLong(0)), null, null);
                }
            }
        } finally {
            c.close();
        }
    }
}
