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

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.batchbar.BatchBar;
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

/** The compose screen's menu items, batch bar, font bar, voice input, contact picker and emoji button. */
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
        thread = 1;
    }

    private void open(Intent intent) {
        compose = Robolectric.buildActivity(PowowComposeMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RoboMenu menu() {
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
        shadowOf(compose).clickMenuItem(8);
        assertTrue(ConvUtils.isFavorite(app, String.valueOf(thread)));
        shadowOf(compose).clickMenuItem(10);
        assertEquals("tel:5551234", shadowOf(compose).getNextStartedActivity().getDataString());

        shadowOf(compose).clickMenuItem(32);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.fontbar).getVisibility());
        compose.findViewById(R.id.increaseSize).performClick();
        assertEquals(13, PreferenceManager.getDefaultSharedPreferences(app).getInt("fontSize", 11));
    }

    @Test
    public void batchSelectAllAndDeleteRemovesTheThreadsMessages() {
        open(PowowUtils.createComposeIntent(app, thread));
        shadowOf(compose).clickMenuItem(31);
        BatchBar batch = (BatchBar) compose.findViewById(R.id.batchbar);
        assertEquals(View.VISIBLE, batch.getVisibility());
        batch.getButtonAt(0).performClick();
        assertEquals("Deselect All", batch.getButtonAt(0).getText().toString());
        batch.getButtonAt(1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor left = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
        assertEquals(0, compose.getListView().getCount());
        assertEquals(View.GONE, batch.getVisibility());
    }

    @Test
    public void voiceContactsAndEmojiFillTheMessage() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        open(PowowUtils.createComposeIntent(app, (String) null));

        compose.findViewById(R.id.voice_button).performClick();
        Intent voice = shadowOf(compose).getNextStartedActivity();
        compose.onUserLeaveHint();
        assertFalse("waiting for the recognizer", compose.isFinishing());
        shadowOf(compose).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("see you soon"))));
        assertEquals("see you soon", ((EditText) compose.findViewById(R.id.embedded_text_editor)).getText().toString());

        compose.findViewById(R.id.add_contacts).performClick();
        Intent picker = shadowOf(compose).getNextStartedActivity();
        shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("contacts",
                new ArrayList<ParcelableContact>(Arrays.asList(new ParcelableContact("3", "Bob", "5557777")))));
        assertEquals(Arrays.asList("5557777"), ((RecipientsEditor) compose.findViewById(R.id.recipients_editor)).getNumbers());

        compose.findViewById(R.id.emoji_button).performClick();
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("Emoji plugin"));
    }
}
