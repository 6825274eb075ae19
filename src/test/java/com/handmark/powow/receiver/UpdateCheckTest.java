package com.handmark.powow.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.ui.PowowConversationListsShellActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.GroupServer;

/** Job 19, the update check: boot schedules it, it finds the update, notifies, the main screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    @Test
    public void bootSchedulesTheCheckThatNotifiesAndTheMainScreenShowsTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The offer is in place before the alarm fires, so the check finds it when the service
        // runs.
        GroupServer.offerUpdate("2.0", "http://localhost:18080/download", false, "Faster groups", 0);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // getNextScheduledAlarm returns null if boot scheduled nothing, which fails here with a
        // null pointer rather than an assertion.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the operation stands for the alarm going off; the service it starts is only
        // recorded, so runStartedServices runs it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        HostStandIns.runStartedServices();

        Notification update = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent open = shadowOf(update.contentIntent).getSavedIntent();
        // Only the flag is checked here; the dialog below shows what the main screen does with it.
        assertTrue(open.getBooleanExtra("updateFromNotification", false));

        Robolectric.buildActivity(PowowConversationListsShellActivity.class, open).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // startsWith leaves room for further text after the offer's description in the message.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Faster groups"));
    }
}
