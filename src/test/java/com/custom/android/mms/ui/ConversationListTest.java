package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.ui.PowowConversationListsShellActivity;
import com.handmark.powow.utils.ConvUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private Application app;
    private PowowConversationListsShellActivity shell;

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
    }

    private void sms(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /** The list of a filter's page once its query has come back with count rows. */
    private ListView page(int position, int count) throws InterruptedException {
        ListFragment fragment = (ListFragment) shell.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        for (int i = 0; i < 200 && fragment.getListView().getCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, fragment.getListView().getCount());
        fragment.getListView().layout(0, 0, 480, 800);
        return fragment.getListView();
    }

    private void contextMenu(ListView list, int row, String title) {
        list.showContextMenuForChild(list.getChildAt(row));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog.reset();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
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

        ListView all = page(0, 2);
        TextView subject = (TextView) all.getChildAt(1).findViewById(R.id.subject);
        assertEquals("hello there", subject.getText().toString());
        long thread = all.getItemIdAtPosition(1);

        contextMenu(all, 1, "Favorite");
        assertTrue(ConvUtils.isFavorite(app, String.valueOf(thread)));
        assertEquals(thread, page(1, 1).getItemIdAtPosition(0));

        contextMenu(all, 1, "Remove Favorite");
        page(1, 0);

        contextMenu(all, 1, "Call");
        assertEquals(Intent.ACTION_CALL, shadowOf(shell).getNextStartedActivity().getAction());

        // Zip It: Blacklist, confirmed, moves the thread from All to Zipped.
        contextMenu(all, 1, "Zip It");
        AlertDialog zip = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        zip.getListView().performItemClick(null, 1, 1);
        zip.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConvUtils.isBlacklisted(app, String.valueOf(thread)));
        page(0, 1);
        ((ViewPager) shell.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals(thread, page(2, 1).getItemIdAtPosition(0));
    }
}
