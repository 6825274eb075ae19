/*
 * Exercises the compose screen's tools on a thread that setUp creates by writing two inbox
 * messages from 5551234. Each test opens the screen through open, which idles the main looper so
 * background loads have finished. menu builds the options menu the way the platform does before
 * items are found or clicked, and tapTitle lays out the title popup so its list rows exist.
 */
package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.batchbar.BatchBar;
import com.handmark.powow.data.Membership;
import com.handmark.powow.ui.GroupManagement;
import com.handmark.powow.ui.PowowComposeMessageActivity;
import com.handmark.powow.ui.contactmgmt.ParcelableContact;
import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.PowowUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The compose screen's title popups, menu items, batch bar, font bar, voice input, contact picker and emoji button. */
@RunWith(RobolectricTestRunner.class)
public class ComposeToolsTest {
    private Application app;
    private PowowComposeMessageActivity compose;
    private long thread;

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        for (String body : new String[] { "first", "second" }) {
            ContentValues values = new ContentValues();
            values.put("address", "5551234");
            values.put("body", body);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }
        // Both inserts come from one address, so they share one thread, which the tests open as id
        // 1.
        thread = 1;
    }

    private void open(Intent intent) {
        compose = Robolectric.buildActivity(PowowComposeMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RoboMenu menu() {
        // Calls create, then prepare, as the platform does; items that prepare hides or changes
        // would be missed without the second call.
        RoboMenu menu = new RoboMenu(compose);
        compose.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        compose.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void menuFavouritesCallsAndSizesTheText() {
        open(PowowUtils.createComposeIntent(app, thread));
        RoboMenu menu = menu();
        for (int id : new int[] { 8, 9, 10, 31, 32 }) {
            assertNotNull("menu item " + id, menu.findItem(id));
        }
        // Item 8 marks the thread a favourite and item 10 dials the contact's number; 32 shows the
        // font bar, whose increase button stores the size.
        shadowOf(compose).clickMenuItem(8);
        assertTrue(ConvUtils.isFavorite(app, String.valueOf(thread)));
        shadowOf(compose).clickMenuItem(10);
        assertEquals("tel:5551234", shadowOf(compose).getNextStartedActivity().getDataString());

        shadowOf(compose).clickMenuItem(32);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.fontbar).getVisibility());
        compose.findViewById(R.id.increaseSize).performClick();
        // Read with 11 as the fallback, the stored size after one tap is 13.
        assertEquals(13, PreferenceManager.getDefaultSharedPreferences(app).getInt("fontSize", 11));
    }

    /** Taps the title that the menu's header set, and returns the popup that it shows. */
    private View tapTitle() {
        menu();
        compose.getSupportActionBar().getCustomView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Exactly 480 wide and at most 800 tall, then laid out at that size, so each ListView
        // creates its rows; without a layout pass getChildAt finds no children.
        popup.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, 480, 800);
        return popup;
    }

    @Test
    public void theTitleOffersACallForAContactAndTheMembersOfAGroup() throws Exception {
        open(PowowUtils.createComposeIntent(app, thread));
        ListView actions = (ListView) tapTitle().findViewById(R.id.list_of_actions);
        // In a one-contact thread, the first action row's call button starts ACTION_CALL to that
        // contact's number.
        actions.getChildAt(0).findViewById(R.id.user_call_button).performClick();
        Intent call = shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        // Signs up and creates a group with one other member, then opens the compose screen on the
        // group's service number so the title shows the member list.
        UserSteps.signUp("5551230001", "device-a");
        UserSteps.group("Hikers", "5552220001");
        String serviceNumber = Membership.all(app).get(0).getmServicePhoneNumber();
        open(PowowUtils.createComposeIntent(app, serviceNumber));
        View popup = tapTitle();
        ListView members = (ListView) popup.findViewById(R.id.list_of_users);
        // Row 0 is the user's own entry, labelled starting with "Me" and without a text button.
        assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.user_text_button).getVisibility());
        assertTrue(((TextView) members.getChildAt(0).findViewById(R.id.user_name)).getText().toString().startsWith("Me"));
        members.getChildAt(0).findViewById(R.id.user_name).performClick(); // own name: nothing opens
        assertFalse(compose.isFinishing());
        // Row 1 is the other member; its text button starts a conversation with that member's
        // number.
        members.getChildAt(1).findViewById(R.id.user_text_button).performClick();
        assertEquals("5552220001", shadowOf(compose).getNextStartedActivity().getStringExtra("address"));

        // The screen is opened again so the title popup is fresh; its edit item opens group
        // management for this service number.
        open(PowowUtils.createComposeIntent(app, serviceNumber));
        tapTitle().findViewById(R.id.edit_group_list_item).performClick();
        Intent edit = shadowOf(compose).getNextStartedActivity();
        assertEquals(GroupManagement.class.getName(), edit.getComponent().getClassName());
        assertEquals(serviceNumber, edit.getStringExtra("serviceNumber"));
    }

    @Test
    public void batchSelectAllAndDeleteRemovesTheThreadsMessages() {
        // Adds a sent SMS from the same address and an MMS on the same thread, so the delete has
        // to reach both stores.
        ContentValues sent = new ContentValues();
        sent.put("address", "5551234");
        sent.put("body", "mine");
        app.getContentResolver().insert(Uri.parse("content://sms/sent"), sent);
        ContentValues mms = new ContentValues();
        mms.put("thread_id", thread);
        app.getContentResolver().insert(Uri.parse("content://mms/inbox"), mms);
        open(PowowUtils.createComposeIntent(app, thread));
        shadowOf(compose).clickMenuItem(31);
        BatchBar batch = (BatchBar) compose.findViewById(R.id.batchbar);
        assertEquals(View.VISIBLE, batch.getVisibility());
        // Button 0 selects every message and changes its own label to "Deselect All"; button 1
        // asks for confirmation, which the positive button gives.
        batch.getButtonAt(0).performClick();
        assertEquals("Deselect All", batch.getButtonAt(0).getText().toString());
        batch.getButtonAt(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the delete, both the SMS and MMS tables must be empty, along with the list, and
        // the batch bar hidden again.
        for (String box : new String[] { "content://sms", "content://mms" }) {
            Cursor left = app.getContentResolver().query(Uri.parse(box), null, null, null, null);
            assertEquals(box, 0, left.getCount());
            left.close();
        }
        assertEquals(0, compose.getListView().getCount());
        assertEquals(View.GONE, batch.getVisibility());
    }

    @Test
    public void voiceContactsAndEmojiFillTheMessage() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "Recognizer";
        // Registers an activity for the speech recognizer intent so the voice button has something
        // to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        open(PowowUtils.createComposeIntent(app, (String) null));

        compose.findViewById(R.id.voice_button).performClick();
        Intent voice = shadowOf(compose).getNextStartedActivity();
        // Leaving for the recognizer must not finish the compose screen, which still has to
        // receive the result.
        compose.onUserLeaveHint();
        assertFalse("waiting for the recognizer", compose.isFinishing());
        shadowOf(compose).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("see you soon"))));
        assertEquals("see you soon", ((EditText) compose.findViewById(R.id.embedded_text_editor)).getText().toString());

        compose.findViewById(R.id.add_contacts).performClick();
        Intent picker = shadowOf(compose).getNextStartedActivity();
        // The picker returns contacts as ParcelableContact items under "contacts"; the recipients
        // editor ends up with Bob's number alone.
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("contacts",
                new ArrayList<ParcelableContact>(Arrays.asList(new ParcelableContact("3", "Bob", "5557777")))));
        assertEquals(Arrays.asList("5557777"), ((RecipientsEditor) compose.findViewById(R.id.recipients_editor)).getNumbers());

        compose.findViewById(R.id.emoji_button).performClick();
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("Emoji plugin"));
    }
}
