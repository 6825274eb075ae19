/*
 * Drives an incoming SMS end to end through UserSteps.receiveSms and checks what follows. That
 * covers the inbox row, the notification, the widget, the popup and its buttons, and the settings
 * that switch vibration, notification and popup on or off. It also covers picture links in the
 * popup and the verification and server trigger messages that change the account. setUp runs
 * HostStandIns.install before each test and keeps the application and its notification manager;
 * notification and popup read what the last message produced.
 */
package com.custom.android.mms.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.ui.PowowConversationListsShellActivity;
import com.handmark.powow.ui.PowowPopup;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.widget.PowowWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubs.host.GroupServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiveSmsTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the first posted notification, or null when none is posted, so tests can assert that
     * a message was not announced.
     */
    private Notification notification() {
        return shadowOf(notifications).getAllNotifications().isEmpty() ? null : shadowOf(notifications).getAllNotifications().get(0);
    }

    private PowowPopup popup() {
        // Takes the next started activity, checks that it is the popup, then builds that activity
        // from the same intent so its views can be tapped. Each call consumes one started
        // activity, so calls must follow the order of received messages.
        Intent popupIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PowowPopup.class.getName(), popupIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PowowPopup.class, popupIntent).setup().get();
    }

    @Test
    public void incomingSmsLandsInTheInboxNotifiesMovesTheWidgetAndOpensThePopupThatReplies() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget exists before the message arrives, so there is a widget view for the incoming
        // message to update.
        int widget = widgets.createWidget(PowowWidget.class, R.layout.powow_widget);
        UserSteps.receiveSms("5551234", "are you coming?");

        Cursor inbox = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "address", "body", "read" },
                null, null, null);
        assertTrue(inbox.moveToFirst());
        assertEquals("5551234", inbox.getString(0));
        assertEquals("are you coming?", inbox.getString(1));
        assertEquals(0, inbox.getInt(2));
        inbox.close();
        assertEquals("are you coming?", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("are you coming?",
                ((TextView) widgets.getViewFor(widget).findViewById(R.id.message_body)).getText().toString());

        PowowPopup popup = popup();
        ((EditText) popup.findViewById(R.id.embedded_text_editor)).setText("yes");
        // The reply goes out through SmsManager to the number the message came from.
        popup.findViewById(R.id.send_button).performClick();
        assertEquals("5551234", shadowOf(SmsManager.getDefault())
                .getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(popup.isFinishing());
        assertNull("read now, so the notification is gone", notification());
    }

    @Test
    public void settingsAndZipsDecideHowAMessageIsAnnounced() {
        // With vibration set to always and the popup off, the first message must vibrate and
        // notify but start no activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_vibrateWhen", "always")
                .putBoolean("pref_key_enable_popup", false).commit();
        UserSteps.receiveSms("5551234", "one");
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("one", notification().extras.getString(Notification.EXTRA_TEXT));
        assertNull("no popup", shadowOf(app).getNextStartedActivity());

        // Zipping thread "1", the thread the first message from 5551234 made, silences the next
        // message from that number; cancelAll clears the earlier notification so the null check
        // sees only the new one.
        ConvUtils.addZippedThreadId(app, "1", false);
        notifications.cancelAll();
        UserSteps.receiveSms("5551234", "muted");
        assertNull("a muted thread neither notifies", notification());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_enable_notifications", false)
                .putBoolean("pref_key_enable_popup", true).commit();
        // A different sender with notifications off still starts the popup, since the popup
        // setting is turned back on here.
        UserSteps.receiveSms("5559876", "quiet");
        assertNull("nor do notifications that are off", notification());
        assertEquals(PowowPopup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePopupOpensTheConversationStartsAGroupOrCloses() {
        UserSteps.receiveSms("5551234", "one");
        popup().findViewById(R.id.chat_button).performClick();
        Intent conversation = shadowOf(app).getNextStartedActivity();
        assertEquals(PowowConversationListsShellActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("conversation", conversation.getStringExtra("redirect"));
        assertEquals("5551234", conversation.getStringExtra("address"));

        // Each step receives a fresh message so that popup() has a new started activity to
        // consume.
        UserSteps.receiveSms("5551234", "two");
        popup().findViewById(R.id.group_button).performClick();
        assertEquals("group_create", shadowOf(app).getNextStartedActivity().getStringExtra("redirect"));

        UserSteps.receiveSms("5551234", "three");
        PowowPopup popup = popup();
        popup.findViewById(R.id.close_button).performClick();
        assertTrue(popup.isFinishing());
        // Closing the popup also marks the message read: no inbox row stays with read = 0.
        Cursor unread = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, "read = 0", null, null);
        assertEquals(0, unread.getCount());
        unread.close();
    }

    @Test
    public void thePopupShowsAPictureLinkAsThePictureOnceDownloadedAndAsTextIfItIsNot() throws Exception {
        // A link on the image server whose file is not there: the popup falls back to showing the
        // message text.
        String missing = app.getString(R.string.image_server_url) + "/view/gone.image";
        UserSteps.receiveSms("5551234", "look " + missing);
        assertEquals("look " + missing, ((TextView) page(popup())).getText().toString());

        UserSteps.receiveSms("5551234", UserSteps.pictureLink(40, 30));
        PowowPopup popup = popup();
        // The picture is fetched off the main thread, so the loop idles the main looper and sleeps
        // 10 ms up to 300 times, about three seconds, until the page shows a Button.
        for (int i = 0; i < 300 && !(page(popup) instanceof Button); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the picture", page(popup) instanceof Button);
        // The picture that is gone, fetched before this one, left no empty picture on the phone.
        for (long id = 1; id < 10; id++) {
            Cursor picture = app.getContentResolver().query(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null, null, null);
            assertFalse(picture.moveToFirst()
                    && "gone.image".equals(picture.getString(picture.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))));
            picture.close();
        }
    }

    /** What the popup's page shows first: the message's picture, or its text. */
    private static View page(PowowPopup popup) {
        View shown = popup.findViewById(R.id.pager);
        // Descends through the first child at each level until it reaches a leaf view: a TextView
        // for text, a Button for a picture.
        while (shown instanceof ViewGroup) {
            shown = ((ViewGroup) shown).getChildAt(0);
        }
        return shown;
    }

    @Test
    public void aVerificationLinkVerifiesTheAccountAndTheServerTriggerSyncsIt() throws Exception {
        UserSteps.phone("5557770000", "device-7");
        // Creating an account for the number set by UserSteps.phone leaves it pending until the
        // verification link comes back by SMS.
        PowowUtils.startGroupServiceForWork(app, new Intent().putExtra("taskAtHand", GroupWebService.Task.CREATE_ACCOUNT));
        HostStandIns.runStartedServices();
        assertEquals(AccountUtils.AccountStatus.PENDING, AccountUtils.getAccountStatus(app));

        // The SMS carries the link GroupServer last issued for the number; runStartedServices runs
        // the work the receiver started, after which the account is valid and the SMS is gone from
        // the inbox.
        UserSteps.receiveSms("5550000", "Your POWOW code: " + GroupServer.lastVerificationLink("5557770000"));
        HostStandIns.runStartedServices();
        assertEquals(AccountUtils.AccountStatus.VALID, AccountUtils.getAccountStatus(app));
        Cursor inbox = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        assertEquals("the verification SMS is deleted", 0, inbox.getCount());
        inbox.close();

        // The subscription expires one day (86,400,000 ms) ahead; a message holding the server
        // trigger string makes the app sync it, so the account becomes a paid one.
        GroupServer.setSubscription("5557770000", "full_subscription", System.currentTimeMillis() + 86400000L);
        UserSteps.receiveSms("5550000", "Your groups changed " + app.getString(R.string.server_trigger_string));
        HostStandIns.runStartedServices();
        assertTrue(AccountUtils.isPaidAccount(app));
    }
}
