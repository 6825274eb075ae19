package com.handmark.powow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.data.SmsMmsMessage;
import com.handmark.powow.data.SmsMmsWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the popup, the widget and compose's Select All read the SMS/MMS store by. */
@RunWith(RobolectricTestRunner.class)
public class PowowMessageUtilsTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    private long insert(String uri, long threadId, long date, String address, String body) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("date", date);
        values.put("address", address);
        values.put("body", body);
        return ContentUris.parseId(resolver.insert(Uri.parse(uri), values));
    }

    /** An MMS with a text part and its sender; the MMS store keeps dates in seconds. */
    private long insertMms(long threadId, long dateSeconds, String from, String text) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("date", dateSeconds);
        long id = ContentUris.parseId(resolver.insert(Uri.parse("content://mms/inbox"), values));
        values = new ContentValues();
        values.put("ct", "text/plain");
        values.put("text", text);
        resolver.insert(Uri.parse("content://mms/" + id + "/part"), values);
        values = new ContentValues();
        values.put("address", from);
        values.put("type", 137);
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), values);
        return id;
    }

    @Test
    public void selectAllTakesEveryMessageOfTheThreadSentOnesToo() {
        long received = insert("content://sms/inbox", 1, 1000, "5551111", "hi");
        long sent = insert("content://sms/sent", 1, 2000, "5551111", "hello");
        insert("content://sms/inbox", 2, 3000, "5552222", "other thread");
        long mms = insertMms(1, 4, "5551111", "photo");

        List<SmsMmsWrapper> sms = PowowMessageUtils.getSmsIdsFromInbox(context, 0, 1);
        assertEquals(2, sms.size());
        assertTrue(sms.get(0).id == sent && sms.get(1).id == received);
        List<SmsMmsWrapper> mmsIds = PowowMessageUtils.getMmsIdsFromInbox(context, 0, 1);
        assertEquals(1, mmsIds.size());
        assertEquals(mms, mmsIds.get(0).id);
    }

    @Test
    public void inboxIsNewestFirstAcrossSmsAndMmsAndLeavesSentOut() {
        long older = insert("content://sms/inbox", 1, 1000000, "5551111", "older");
        insert("content://sms/sent", 1, 9000000, "5551111", "mine");
        long mms = insertMms(2, 2000, "5553333", "picture text");

        List<SmsMmsWrapper> ids = PowowMessageUtils.getMessageIdsFromInbox(context, 20);
        assertEquals(2, ids.size());
        assertTrue(ids.get(0).isMms && ids.get(0).id == mms);
        assertEquals(older, ids.get(1).id);

        SmsMmsMessage last = PowowMessageUtils.getLastMessageFromInbox(context);
        assertEquals(SmsMmsMessage.MESSAGE_TYPE_MMS, last.getMessageType());
        assertEquals("picture text", last.getMessageBody());
        assertEquals("5553333", last.getFromAddress());
        assertEquals(2000000, last.getTimestamp());
    }

    @Test
    public void groupMessageRebuiltFromItsBundleSplitsItsSenderAndMarksItsRowRead() {
        long id = insert("content://sms/inbox", 5, 1000, "5559999", "Ann: see you: at 8");
        SmsMmsMessage message = new SmsMmsMessage(context,
                PowowMessageUtils.getMessageDetailsById(context, new SmsMmsWrapper(id, false)).toBundle());

        assertEquals("Ann", message.getNameFromMessage().toString());
        assertEquals("see you: at 8", message.getMessageBodyWithoutName().toString());
        assertEquals(5, message.getThreadId());
        message.setMessageRead();
        Cursor c = resolver.query(Uri.parse("content://sms/" + id), new String[] { "read", "seen" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(1, c.getInt(1));
        c.close();
    }
}
