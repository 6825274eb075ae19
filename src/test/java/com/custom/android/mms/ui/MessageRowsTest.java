/*
 * Fills Robolectric's content resolver with SMS and MMS rows, opens compose on their thread and
 * checks the rows its list shows. The checks cover which side each bubble sits on, an MMS with
 * text and a picture, a notification whose download button starts TransactionService, a group
 * sender header, picture links shown as pictures, and pictures staying with their messages when
 * rows shift. The last test taps rows to get message details or to move a failed message back into
 * the editor. insert and threadOf build the data, open sets the list field, and row polls that
 * list until the row's view is ready. open must run before row or text is used.
 */
package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.android.mms.transaction.TransactionService;
import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.ui.PowowComposeMessageActivity;
import com.handmark.powow.utils.PowowUtils;

import java.io.OutputStream;

import stubs.host.GroupServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A thread's messages as compose shows them, each kind of row as MessageListItem draws it. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {
    private Application app;
    /**
     * Set by open and read by row and by the tests' own row lookups.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Column names and values alternate, and each value is stored as a string. For example,
     * ("address", "5551234", "date", 1000) stores address "5551234" and date "1000". An odd number
     * of arguments fails on columns[i + 1].
     */
    private Uri insert(String uri, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        return app.getContentResolver().insert(Uri.parse(uri), values);
    }

    /**
     * The uri must name an existing row: on an empty cursor, getLong throws. Only thread_id is
     * read, from the first row.
     */
    private long threadOf(Uri sms) {
        Cursor c = app.getContentResolver().query(sms, new String[] { "thread_id" }, null, null, null);
        c.moveToFirst();
        long thread = c.getLong(0);
        c.close();
        return thread;
    }

    /**
     * Compose gets the intent PowowUtils builds for the thread, and its list is kept for row and
     * the tests.
     */
    private PowowComposeMessageActivity open(long thread) {
        PowowComposeMessageActivity compose = Robolectric.buildActivity(PowowComposeMessageActivity.class,
                PowowUtils.createComposeIntent(app, thread)).setup().get();
        list = compose.getListView();
        return compose;
    }

    /** Row i once the looper and the background loads have run until its view is as the check wants. */
    private View row(int i, int viewId, boolean imageShown) throws InterruptedException {
        // Up to 300 rounds. Each round runs main-thread work and lays the list out 4000 px tall so
        // every row in these tests gets a view. It returns as soon as the row has viewId, and when
        // imageShown is set it also waits until the ImageView's BitmapDrawable holds a bitmap, so
        // pictures loaded in the background have arrived.
        for (int n = 0; n < 300; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 480, 4000);
            View view = list.getChildAt(i) == null ? null : list.getChildAt(i).findViewById(viewId);
            if (view != null && (!imageShown || ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() != null)) {
                return list.getChildAt(i);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("row " + i + " never showed " + viewId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int gravity(View row) {
        // The mask drops the vertical bits, so a header with LEFT | CENTER_VERTICAL compares equal
        // to LEFT.
        return ((LinearLayout) row.findViewById(R.id.mms_header)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void bubblesMmsWithImageAndTextAndTheDownloadOfANotification() throws Exception {
        // With automatic retrieval off, the MMS notification stays undownloaded and its row shows
        // the download button.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(MessagingPreferenceActivity.AUTO_RETRIEVAL, false).commit();
        long thread = threadOf(insert("content://sms/inbox", "address", "5551234", "body", "hello there", "date", 1000));
        insert("content://sms/sent", "address", "5551234", "body", "hi back", "date", 2000);
        // m_type 132 is an MMS retrieve-conf, a downloaded message, and 130 further down is a
        // notification-ind. MMS dates are in seconds, so 3 and 4 sort after the SMS dates of 1000
        // and 2000 ms, giving rows 0 to 3 in insert order.
        Uri mms = insert("content://mms/inbox", "thread_id", thread, "m_type", 132, "date", 3);
        insert(mms + "/part", "ct", "text/plain", "text", "look at this");
        Uri part = insert(mms + "/part", "ct", "image/png");
        // The image part's data is written through the resolver as a 40 x 30 PNG.
        OutputStream out = app.getContentResolver().openOutputStream(part);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Uri notification = insert("content://mms/inbox", "thread_id", thread, "m_type", 130, "m_size", 3000,
                "st", 128, "date", 4);

        PowowComposeMessageActivity compose = open(thread);
        View in = row(0, R.id.text_view, false);
        assertEquals("hello there", text(in, R.id.text_view));
        assertEquals(Gravity.LEFT, gravity(in));
        assertEquals(Gravity.RIGHT, gravity(row(1, R.id.text_view, false)));
        // Row 2 is the MMS: the wait lasts until its picture is drawn, and then its text part is
        // checked.
        assertEquals("look at this", text(row(2, R.id.image_view, true), R.id.text_view));

        row(3, R.id.btn_download_msg, false).findViewById(R.id.btn_download_msg).performClick();
        Intent download = shadowOf(compose).getNextStartedService();
        // The download intent names the notification's own MMS row in its "uri" extra.
        assertEquals(notification.toString(), download.getStringExtra("uri"));
        // The service is run with that intent so the row can switch to its downloading label.
        Robolectric.buildService(TransactionService.class, download).create().startCommand(0, 1);
        assertEquals(View.VISIBLE, row(3, R.id.label_downloading, false).findViewById(R.id.label_downloading).getVisibility());
    }

    @Test
    public void groupMessagesShowTheirSenderAndAPictureLinkAsThePicture() throws Exception {
        // The membership's service_number 5550001 is the sender of the SMS below, which makes this
        // thread a group thread for team 7.
        new Team(app, new JSONObject("{\"id\":7,\"name\":\"Crew\",\"user_id\":1}")).save();
        new Membership(app, new JSONObject("{\"id\":3,\"user_id\":1,\"team_id\":7,\"is_leader\":false,"
                + "\"service_number\":\"5550001\"}")).save();
        String link = UserSteps.pictureLink(40, 30);

        long thread = threadOf(insert("content://sms/inbox", "address", "5550001", "body", "Bob: hi all", "date", 1000));
        insert("content://sms/inbox", "address", "5550001", "body", "Bob: " + link, "date", 2000);
        open(thread);

        View first = row(0, R.id.text_view, false);
        // The "Bob: " prefix is shown as the sender header, and the rest of the body as the
        // message text.
        assertEquals("Bob", text(first, R.id.header_name));
        assertEquals("hi all", text(first, R.id.text_view));
        // The body is a picture link, and the row only returns once the linked picture is drawn.
        row(1, R.id.image_view, true);
    }

    /** The width of the picture that a row shows, 0 for none. */
    private static int pictureWidth(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.image_view);
        // A missing or hidden ImageView, or an ImageView without a bitmap, counts as no picture.
        // The tall link's row gives 20.
        Bitmap shown = image == null || image.getVisibility() != View.VISIBLE ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
        return shown == null ? 0 : shown.getWidth();
    }

    @Test
    public void picturesStayWithTheirMessagesWhenANewMessageMovesTheRowsDuringTheDownload() throws Exception {
        // Widths 40 and 20 tell the two pictures apart in the check below.
        String wide = UserSteps.pictureLink(40, 30);
        String tall = UserSteps.pictureLink(20, 50);
        long thread = threadOf(insert("content://sms/inbox", "address", "5551234", "body", "hello", "date", 1000));
        insert("content://sms/inbox", "address", "5551234", "body", "see " + tall, "date", 2000);
        insert("content://sms/inbox", "address", "5551234", "body", "look " + wide, "date", 3000);
        // The image server answers nothing while the test holds it, so both downloads are on their
        // way when the new message comes in and each row's view goes to the next message.
        synchronized (GroupServer.class) {
            open(thread);
            // The new message, inserted while both downloads wait, adds a row at the end.
            insert("content://sms/inbox", "address", "5551234", "body", "new", "date", 4000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last three rows as the screen lays them out: "see", "look" and "new".
        String shown = "";
        // At least 50 rounds of about 10 ms run even once "20 40 0" shows, so a picture that lands
        // late on the wrong row would still be seen. The cap is 300 rounds.
        for (int n = 0; n < 300 && !(n >= 50 && shown.equals("20 40 0")); n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            int last = list.getChildCount() - 1;
            // Widths of the "see", "look" and "new" rows: tall 20, wide 40 and no picture 0.
            shown = pictureWidth(list.getChildAt(last - 2)) + " " + pictureWidth(list.getChildAt(last - 1)) + " "
                    + pictureWidth(list.getChildAt(last));
        }
        assertEquals("new", text(list.getChildAt(list.getChildCount() - 1), R.id.text_view));
        assertEquals("20 40 0", shown);
    }

    @Test
    public void tappingARowShowsItsDetailsAndAFailedOneGoesBackToTheEditor() throws Exception {
        long thread = threadOf(insert("content://sms/inbox", "address", "5551234", "body", "hello there", "date", 1000));
        Uri failed = insert("content://sms/failed", "address", "5551234", "body", "didn't go", "date", 2000);
        insert("content://sms/sent", "address", "5551234", "body", "got it", "date", 3000, "status", 0);
        PowowComposeMessageActivity compose = open(thread);
        // A new message moves each row's view to the next message: the failed one's to the delivered one.
        insert("content://sms/inbox", "address", "5551234", "body", "new", "date", 4000);
        // Per the comment above, the delivered row's indicator now sits on the view that held the
        // failed row. Clicking it leaves the editor empty.
        row(2, R.id.delivered_indicator, false).findViewById(R.id.delivered_indicator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) compose.findViewById(R.id.embedded_text_editor)).getText().toString());

        // Tapping an ordinary inbox row opens a details dialog, and its message starts with the
        // type and the sender.
        list.performItemClick(row(0, R.id.text_view, false), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
        String details = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertTrue(details, details.startsWith("Type: Text message\nFrom: 5551234"));

        // Tapping the failed row puts its body into the editor and deletes the failed SMS, so
        // querying its uri returns no rows.
        list.performItemClick(row(1, R.id.text_view, false), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("didn't go", ((TextView) compose.findViewById(R.id.embedded_text_editor)).getText().toString());
        Cursor gone = app.getContentResolver().query(failed, null, null, null, null);
        assertEquals(0, gone.getCount());
        gone.close();
    }
}
