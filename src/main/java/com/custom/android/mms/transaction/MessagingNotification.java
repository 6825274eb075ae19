/*
 * Builds the single unread-messages notification by scanning the unread SMS inbox, newest first,
 * and skipping zipped threads. The count and whether every counted row shares one thread decide
 * the title, the text and the tap target. The notification is cancelled when nothing is left or
 * the setting is off. blockingUpdateAllNotifications only refreshes it silently.
 * blockingUpdateNewMessageIndicator refreshes it with an alert, may vibrate, and may start the
 * popup.
 */
package com.custom.android.mms.transaction;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.ui.MessagingPreferenceActivity;
import com.handmark.powow.R;
import com.handmark.powow.data.SmsMmsMessage;
import com.handmark.powow.ui.PowowConversationListsShellActivity;
import com.handmark.powow.ui.PowowPopup;
import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.PowowUtils;

/**
 * The notification for the unread messages of the inbox, leaving out muted and blacklisted
 * (zipped) threads, as the notifications setting allows. A message that arrives also vibrates as
 * the vibrate setting asks and opens the popup when that setting is on.
 */
public class MessagingNotification {
    /**
     * Every update uses this fixed id, so each new notification replaces the last one and cancel
     * removes it.
     */
    private static final int NOTIFICATION_ID = 123;
    private static final String CHANNEL_ID = "messages";
    /**
     * Durations in milliseconds: wait 0, buzz 250, pause 250, buzz 250. The repeat index -1 plays
     * the pattern once.
     */
    private static final long[] VIBRATE_PATTERN = { 0, 250, 250, 250 };

    public static void blockingUpdateAllNotifications(Context context) {
        updateNotification(context, false);
    }

    /** A message has just arrived in the inbox. */
    public static void blockingUpdateNewMessageIndicator(Context context, SmsMmsMessage message) {
        // A message in a zipped thread changes nothing: no refresh, no vibration, no popup.
        if (ConvUtils.isZipped(context, String.valueOf(message.getThreadId()))) {
            return;
        }
        updateNotification(context, true);
        // The popup setting defaults to on. The popup is skipped while PowowUtils.inMessagingApp
        // reports true.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MessagingPreferenceActivity.POPUP_ENABLED, true)
                && !PowowUtils.inMessagingApp(context)) {
            context.startActivity(PowowPopup.getPopupIntent(context, new Intent().putExtra("message", message.toBundle())));
        }
    }

    private static void updateNotification(Context context, boolean isNew) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only SMS inbox rows marked unread are counted. Sorting by date DESC makes the first row
        // the newest, and that row is the one shown.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] { "thread_id", "address", "body" }, "read = ?", new String[] { "0" }, "date DESC");
        int count = 0;
        long threadId = 0;
        boolean oneThread = true;
        String address = null;
        String body = null;
        while (cursor.moveToNext()) {
            long thread = cursor.getLong(0);
            if (ConvUtils.isZipped(context, String.valueOf(thread))) {
                continue;
            }
            // The first counted row supplies the thread, sender and body, and later rows only flag
            // other threads. Example: unread rows in threads 4, 4 and 9 give count 3, thread 4
            // shown, and oneThread false.
            if (count++ == 0) {
                threadId = thread;
                address = cursor.getString(1);
                body = cursor.getString(2);
            } else if (thread != threadId) {
                oneThread = false;
            }
        }
        cursor.close();
        // With nothing unread left, for example after the compose screen marks a thread read, or
        // with notifications turned off, the notification is removed.
        if (count == 0 || !MessagingPreferenceActivity.getNotificationEnabled(context)) {
            nm.cancel(NOTIFICATION_ID);
            return;
        }

        // One thread opens it, several open the conversation lists.
        Intent intent = oneThread ? PowowUtils.createComposeIntent(context, threadId)
                : new Intent(context, PowowConversationListsShellActivity.class);
        // FLAG_UPDATE_CURRENT makes the existing pending intent with request code 0 take the new
        // target, so a tap always follows the latest count.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String sender = Contact.get(address, false).getName();
        Notification.Builder builder;
        // Notification channels exist from API 26 on. Creating an existing channel again is
        // allowed, so this runs on every update.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // For count 1 the title is the sender and the text is the body. For 3 the title is "3 new
        // messages" and the text is the newest message, for example "Ann: hi".
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(count == 1 ? sender : count + " new messages")
                .setContentText(count == 1 ? body : sender + ": " + body)
                .setNumber(count)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setOnlyAlertOnce(!isNew);
        nm.notify(NOTIFICATION_ID, builder.build());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String vibrateWhen = sp.getString(MessagingPreferenceActivity.NOTIFICATION_VIBRATE_WHEN,
                context.getString(R.string.prefDefault_vibrate_false));
        // Any ringer mode other than normal, that is vibrate or silent, counts as silent.
        boolean silent = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        // Only arrivals vibrate. "always" vibrates in any ringer mode, "silent" only when the
        // ringer isn't normal, and any other value never does.
        if (isNew && ("always".equals(vibrateWhen) || ("silent".equals(vibrateWhen) && silent))) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_PATTERN, -1);
        }
    }
}
