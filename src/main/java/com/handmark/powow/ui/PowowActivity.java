/*
 * Serves as a base activity: it manages a broadcast receiver for the
 * "powow.groupweb.intent.filter" action, a Flurry session and a Google Analytics tracker. onCreate
 * sets up the tracker and registers the receiver, which stays registered until onDestroy.
 * Subclasses supply their own receiver through getBroadcastReceiver. reBindService binds
 * GroupWebService and registers the receiver again. onStart and onStop open and close the Flurry
 * session, and onStop also sends pending analytics hits.
 */
package com.handmark.powow.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;
import com.markupartist.android.widget.ActionBar;

public class PowowActivity extends Activity {

	private static final String TAG = "Powow";

	protected GroupWebService groupWebService;

	private Tracker tracker;

	/**
	 * Initialized during construction, so an overriding getBroadcastReceiver runs before the
	 * subclass's own fields are assigned and must not rely on them.
	 */
	protected BroadcastReceiver myReceiver = getBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dispatch period is changed before the tracker is obtained, and hits are sent
		// explicitly by the dispatch call in onStop.
		GAServiceManager.getInstance().setDispatchPeriod(-1);
		setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));
		super.onCreate(savedInstanceState);
		bindService();
	}

	protected BroadcastReceiver getBroadcastReceiver() {
		return new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
	}

	protected void bindService() {
		IntentFilter filter = new IntentFilter("powow.groupweb.intent.filter");
		registerReceiver(myReceiver, filter);
	}

	protected void reBindService(ServiceConnection conn) {
		// The receiver must already be registered, because unregisterReceiver throws for an
		// unknown receiver. It is registered again after the bind so onDestroy can still
		// unregister it.
		unregisterReceiver(myReceiver);
		Intent bindIntent = new Intent(this, GroupWebService.class);
		bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter("powow.groupweb.intent.filter");
		registerReceiver(myReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Diagnostics.i("FlurryAgent", "Starting Flurry session...");
		FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
	}

	@Override
	protected void onStop() {
		Diagnostics.i("FlurryAgent", "Ending Flurry session...");
		FlurryAgent.onEndSession(this);
		
		// Sends queued analytics hits every time the activity stops.
		GAServiceManager.getInstance().dispatch();
		
		super.onStop();
	}
	
	/**
	 * Returns the Google Analytics {@link Tracker} instance
	 */
	protected Tracker getTracker() {
		return tracker;
	}

	/**
	 * Sets the Google Analytics {@link Tracker} instance
	 */
	protected void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	public void finishAndStartActivity(Intent intent){
		// Calls the superclass methods directly, so any subclass overrides of finish and
		// startActivity are bypassed.
		super.finish();
		super.startActivity(intent);
	}
	
	/**
	 * Kills the process so that the whole application exits
	 */
	public void exit() {
		int pid = android.os.Process.myPid();
		// Kills the current process immediately, so activity lifecycle callbacks such as onStop
		// and onDestroy do not run.
		android.os.Process.killProcess(pid);
	}

	protected void log(String format, Object... args) {
		String s = String.format(format, args);
		Log.d(TAG, s);
	}
	
	protected class HomeAction implements ActionBar.Action {

		@Override
		public int getDrawable() {
			return R.drawable.header_logo;
		}

		@Override
		public void performAction(View view) {
			// Only the debug log line depends on the log level. The Flurry event is always sent,
			// and then the conversation list shell replaces this activity.
			if (Log.isLoggable("Mms:app", Log.INFO)){
				log("Flurry log : ui:logoclick");
			}
			FlurryAgent.onEvent("ui:logoclick");
			finishAndStartActivity(new Intent(getApplicationContext(), PowowConversationListsShellActivity.class));
		}

	}

}
