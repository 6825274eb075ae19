/*
 * Posts an auto-cancelling "update available" notification whose tap opens the conversation list
 * shell activity with the updateFromNotification extra, then sends a broadcast with
 * UpdateService.UPDATE_INTENT_FILTER as its action so listening components learn of the update
 * too.
 */
package com.handmark.powow.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.handmark.powow.R;
import com.handmark.powow.data.Update;
import com.handmark.powow.service.UpdateService;
import com.handmark.powow.ui.PowowConversationListsShellActivity;

public class PowowNotificationManager {

	public static void notifyUpdateAvailable(Context context, Update update) {
		// start the notification stuff here
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.notify_update;
		CharSequence tickerText = context.getString(R.string.update_available);
		Time current_time = new Time();
		current_time.setToNow();
		long when = current_time.toMillis(false);

		CharSequence contentTitle = context.getString(R.string.update_available);
		CharSequence contentText = "Click to View.";
		Intent notificationIntent = new Intent(context, PowowConversationListsShellActivity.class); 
		notificationIntent.putExtra("updateFromNotification", true);
		// SINGLE_TOP delivers the intent to an instance already on top of the task through
		// onNewIntent instead of creating another one.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
		// replaces its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
		                   PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(icon, tickerText, when);
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// A fixed id of 1 means a later call replaces the shown notification rather than adding a
		// second one.
		final int UPDATE_NOTIFICATION_ID = 1;
		mNotificationManager.notify(UPDATE_NOTIFICATION_ID, notification);
		
		// Broadcast that an update is available
		Intent bIntent = new Intent();
	    bIntent.setAction(UpdateService.UPDATE_INTENT_FILTER); 
	    context.sendBroadcast(bIntent);
	}
}
