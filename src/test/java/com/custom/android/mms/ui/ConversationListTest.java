/*
 * Drives the conversation list screen under Robolectric with two inbox SMS and follows the second
 * row's thread through the page filters. It checks the unread (bold) state and notifications as
 * the thread is read in compose, gets a new SMS and is marked read. It then walks the row's
 * context menu: Favorite, Remove Favorite, Call and Zip It. sms fills the content resolver, page
 * and assertBold poll the main looper until the background queries have shown their rows, and
 * contextMenu clicks a menu item by its title. page and contextMenu read the shell field, so the
 * test must build the shell activity before it calls them.
 */
package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.ui.PowowComposeMessageActivity;
import com.handmark.powow.ui.PowowConversationList;
import com.handmark.powow.ui.PowowConversationListsShellActivity;
import com.handmark.powow.utils.ConvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private Application app;
    /**
     * Set by the test, not by setUp, because the SMS rows have to be inserted before the activity
     * starts.
     */
    private PowowConversationListsShellActivity shell;
    /**
     * Read only through its Robolectric shadow, which lists the notifications that are still
     * posted.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void sms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /** The list of a filter's page once its query has come back with count rows. */
    private ListView page(int position, int count) throws InterruptedException {
        // FragmentPagerAdapter tags its page fragments "android:switcher:<pager id>:<position>".
        // In this test position 0 holds all threads, 1 the favorites and 2 the zipped ones.
        ListFragment fragment = (ListFragment) shell.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        // Up to 200 rounds: each one runs the posted main-thread work and sleeps 10 ms so the
        // loader results can arrive. The loop stops as soon as the count matches, and the assert
        // below reports the actual count if it never does.
        for (int i = 0; i < 200 && fragment.getListView().getCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, fragment.getListView().getCount());
        // Without a layout pass the ListView has no child views, so getChildAt would return null
        // for every row.
        fragment.getListView().layout(0, 0, 480, 800);
        return fragment.getListView();
    }

    /** Waits for the list's rows to show these bold states, top first. */
    private void assertBold(ListView list, String expected) throws InterruptedException {
        // bold starts as null so the loop runs at least once, even for an empty expected string.
        String bold = null;
        for (int i = 0; i < 200 && !expected.equals(bold); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The list is laid out again each round so that rows rebound after a data change show
            // their new typeface.
            list.layout(0, 0, 480, 800);
            List<Boolean> rows = new ArrayList<Boolean>();
            for (int row = 0; row < list.getChildCount(); row++) {
                Typeface face = ((TextView) list.getChildAt(row).findViewById(R.id.from)).getTypeface();
                // A null typeface counts as not bold. For two rows with only the first one bold,
                // bold becomes "[true, false]".
                rows.add(face != null && face.getStyle() == Typeface.BOLD);
            }
            bold = rows.toString();
        }
        assertEquals(expected, bold);
    }

    private void contextMenu(ListView list, int row, String title) {
        list.showContextMenuForChild(list.getChildAt(row));
        // The code reads the context menu back as the latest AlertDialog.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The reset makes a later getLatestDialog call, such as the Zip It dialog, return a dialog
        // shown after this menu rather than the menu itself.
        ShadowAlertDialog.reset();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Items are matched on their toString text. If no item matches, the loop ends and the
            // AssertionError below is thrown.
            if (menu.getListView().getAdapter().getItem(i).toString().equals(title)) {
                menu.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not in the menu");
    }

    @Test
    public void threadsByFilterAndTheContextMenu() throws Exception {
        sms("5551234", "hello there");
        sms("5559876", "other thread");
        shell = Robolectric.buildActivity(PowowConversationListsShellActivity.class).setup().get();

        // Both SMS have their own thread, so the All page has two rows. Row 1 holds the 5551234
        // thread.
        ListView all = page(0, 2);
        TextView subject = (TextView) all.getChildAt(1).findViewById(R.id.subject);
        assertEquals("hello there", subject.getText().toString());
        long thread = all.getItemIdAtPosition(1);

        // Read in compose, opened from its row: only the other thread stays bold and notified.
        all.performItemClick(all.getChildAt(1), 1, thread);
        // The compose activity is started with the intent the shell just fired, so it opens the
        // clicked thread.
        Robolectric.buildActivity(PowowComposeMessageActivity.class, shadowOf(shell).getNextStartedActivity()).setup();
        assertBold(all, "[true, false]");
        assertEquals("other thread", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // A new SMS arrives, then the main screen's "Mark all read".
        UserSteps.receiveSms("5551234", "again");
        // The new SMS makes the read thread unread again, so both rows are bold.
        assertBold(all, "[true, true]");
        // The options menu has to exist before clickMenuItem can find MENU_MARK_READ in it.
        shell.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(shell));
        shadowOf(shell).clickMenuItem(PowowConversationList.MENU_MARK_READ);
        assertBold(all, "[false, false]");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The id is read again because the new SMS can change which thread row 1 holds. Every
        // later step acts on this thread.
        thread = all.getItemIdAtPosition(1);

        contextMenu(all, 1, "Favorite");
        assertTrue(ConvUtils.isFavorite(app, String.valueOf(thread)));
        // Page 1 lists exactly one thread, the one just marked as a favorite.
        assertEquals(thread, page(1, 1).getItemIdAtPosition(0));

        contextMenu(all, 1, "Remove Favorite");
        page(1, 0);

        contextMenu(all, 1, "Call");
        assertEquals(Intent.ACTION_CALL, shadowOf(shell).getNextStartedActivity().getAction());

        // Zip It: Blacklist, confirmed, moves the thread from All to Zipped.
        contextMenu(all, 1, "Zip It");
        AlertDialog zip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the Zip It list is picked, then the neutral button opens a confirmation that
        // the positive button accepts. The looper is idled so that confirmation is shown before it
        // is read.
        zip.getListView().performItemClick(null, 1, 1);
        zip.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConvUtils.isBlacklisted(app, String.valueOf(thread)));
        // The zipped thread has left the All page, so one row remains.
        page(0, 1);
        ((ViewPager) shell.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(thread, page(2, 1).getItemIdAtPosition(0));
    }
}
