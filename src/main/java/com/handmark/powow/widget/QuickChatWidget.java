/*
 * A launcher widget with up to four shortcut buttons: opening the app, compose, drawing and
 * camera. Each button is shown only when a per-widget boolean preference, written by
 * QuickChatWidgetConfigure, is true. configure builds the RemoteViews from those preferences, and
 * each visible button sends a broadcast back to this provider. onReceive then logs an event
 * through PowowUtils and starts the matching screen in a new task. onDeleted removes the four keys
 * of each removed widget. The key pattern "quickchat_<option>_<id>" must match what the configure
 * activity writes.
 */
package com.handmark.powow.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.handmark.powow.R;
import com.handmark.powow.ui.PowowConversationListsShellActivity;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;

public class QuickChatWidget extends AppWidgetProvider {

	public static final String TAG = "QuickChatWidget";
	
	/**
	 * Broadcast actions sent by the widget's buttons and handled in onReceive.
	 */
	public static final String QUICK_CAMERA = "com.handmark.powow.intent.QUICK_CAMERA";
	public static final String QUICK_COMPOSE = "com.handmark.powow.intent.QUICK_COMPOSE";
	public static final String QUICK_DRAW = "com.handmark.powow.intent.QUICK_DRAW";
	public static final String QUICK_LAUNCH = "com.handmark.powow.intent.QUICK_LAUNCH";
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	/**
	 * TargetApi lets apply() compile against a lower minimum API level; the runtime check below
	 * falls back to commit() on older versions.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Removes all four choices for each deleted widget id.
			editor.remove("quickchat_start_" + appWidgetIds[i]);
			editor.remove("quickchat_compose_" + appWidgetIds[i]);
			editor.remove("quickchat_camera_" + appWidgetIds[i]);
			editor.remove("quickchat_draw_" + appWidgetIds[i]);
		}

		// apply(), available from Gingerbread on, writes in the background; commit() writes
		// synchronously.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		//set up on click listeners for all instances of the widget
		for(int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			// Rebuilds the buttons from the stored choices. A widget with no stored keys gets all
			// four buttons hidden, because getBoolean defaults to false.
			RemoteViews views = configure(context, appWidgetId);
			
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	/**
	 * Static so that the configure activity can draw a widget right after saving its choices. Each
	 * true key wires a broadcast to its button, and each false or absent key hides it.
	 */
	public static RemoteViews configure(Context context, int appWidgetId) {
		//set up on click listeners for the widget
		//these require onReceive to be called in the app
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.quickchat_widget);
		
		//set up preferences access
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		//set up services for clicks
		PendingIntent pending;
		
		if(preferences.getBoolean("quickchat_start_" + appWidgetId, false)) {
			//set the intent based on the action passed in and send the pendingIntent to the remote view
			Intent intent = new Intent(context, QuickChatWidget.class);
			intent.setAction(QuickChatWidget.QUICK_LAUNCH);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Every instance uses request code 0 with the same action, so all instances share one
			// PendingIntent per action. FLAG_UPDATE_CURRENT leaves it holding the last widget id
			// built; onReceive does not read that id.
			pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			views.setOnClickPendingIntent(R.id.quick_launch, pending);
		}
		else {
			views.setViewVisibility(R.id.quick_launch, View.GONE);
		}
		// Same pattern as the launch button, for compose.
		if(preferences.getBoolean("quickchat_compose_" + appWidgetId, false)) {
			//set the intent based on the action passed in and send the pendingIntent to the remote view
			Intent intent = new Intent(context, QuickChatWidget.class);
			intent.setAction(QuickChatWidget.QUICK_COMPOSE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.quick_compose, pending);
		}
		else {
			views.setViewVisibility(R.id.quick_compose, View.GONE);
		}
		// Same pattern, for drawing.
		if(preferences.getBoolean("quickchat_draw_" + appWidgetId, false)) {
			//set the intent based on the action passed in and send the pendingIntent to the remote view
			Intent intent = new Intent(context, QuickChatWidget.class);
			intent.setAction(QuickChatWidget.QUICK_DRAW);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.quick_draw, pending);
		}
		else {
			views.setViewVisibility(R.id.quick_draw, View.GONE);
		}
		// Same pattern, for camera.
		if(preferences.getBoolean("quickchat_camera_" + appWidgetId, false)) {
			//set the intent based on the action passed in and send the pendingIntent to the remote view
			Intent intent = new Intent(context, QuickChatWidget.class);
			intent.setAction(QuickChatWidget.QUICK_CAMERA);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.quick_camera, pending);
		}  
		else {
			views.setViewVisibility(R.id.quick_camera, View.GONE);
		}
		
		return views;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			
			// The compose, draw and camera branches differ only in the event name and the
			// "redirect" extra.
			if(QUICK_COMPOSE.equals(action)) {
				Diagnostics.v(TAG, "Flurry log: QCW:Compose");
				PowowUtils.flurryServiceEvent(context,"QCW:Compose",PowowUtils.getFlurryParams(context));
				Intent i = PowowUtils.createComposeIntent(context,null);
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
				// Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("redirect", "compose");
				i.putExtra("quickchat", true);
				context.startActivity(i);
			}
			else if(QUICK_DRAW.equals(action)) {
				Diagnostics.v(TAG, "Flurry log: QCW:Draw");
				PowowUtils.flurryServiceEvent(context,"QCW:Draw",PowowUtils.getFlurryParams(context));
				Intent i = PowowUtils.createComposeIntent(context,null);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("redirect", "drawing");
				i.putExtra("quickchat", true);
				context.startActivity(i);
			}
			else if(QUICK_CAMERA.equals(action)) {
				Diagnostics.v(TAG, "Flurry log: QCW:Photo");
				PowowUtils.flurryServiceEvent(context,"QCW:Photo",PowowUtils.getFlurryParams(context));
				Intent i = PowowUtils.createComposeIntent(context,null);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("redirect", "camera");
				i.putExtra("quickchat", true);
				context.startActivity(i);
			}
			else if(QUICK_LAUNCH.equals(action)) {
				Diagnostics.v(TAG, "Flurry log: QCW:Launch");
				PowowUtils.flurryServiceEvent(context,"QCW:Launch",PowowUtils.getFlurryParams(context));
				// Launch opens the conversation list instead of compose, with no redirect extra.
				Intent i = new Intent(context, PowowConversationListsShellActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("quickchat", true);
				context.startActivity(i);
			}
			else {
				// Other actions, including the platform's update and delete broadcasts, go to the
				// base class, which calls onUpdate or onDeleted.
				super.onReceive(context, intent);
			}
		} 
		catch (Exception e) {
			// A failure is printed and the tap has no other effect.
			e.printStackTrace();
		}

	}
	
}
