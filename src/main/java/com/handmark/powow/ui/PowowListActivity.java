/*
 * Provides a base list screen that wires up analytics, a shared progress dialog and a broadcast
 * receiver for group web service updates. onCreate configures Google Analytics for manual
 * dispatch, registers the receiver and creates the dialog. onStart and onStop open and close a
 * Flurry session, and onStop also pushes queued analytics hits. startAccount hands account
 * creation to the group service and shows progress while it runs.
 */
package com.handmark.powow.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.PowowUtils;
import com.markupartist.android.widget.ActionBar;

public class PowowListActivity extends ListActivity
{
	private static final String TAG = "Powow";

	protected GroupWebService groupWebService;
	/**
	 * Assigned during construction, so a subclass override of getBroadcastReceiver runs before
	 * that subclass's own field initializers.
	 */
	protected BroadcastReceiver myReceiver = getBroadcastReceiver();
	ProgressDialog progressDialog;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A negative period turns off periodic dispatch; hits are sent when onStop calls dispatch.
		GAServiceManager.getInstance().setDispatchPeriod(-1);
		setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));
		super.onCreate(savedInstanceState);
		// Must stay paired with the unregister in onDestroy, or that call fails for an
		// unregistered receiver.
		bindService();
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * Only valid after onCreate, because the dialog is created there.
	 */
	protected void showProgressDialog(String title, String message) {
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	protected void hideProgressDialog() {
		progressDialog.dismiss();
	}
	/**
	 * Returns a BroadcastReceiver for receiving WebService Broadcasts
	 * Child class override this to set their own reciever
	 */
	protected BroadcastReceiver getBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
	}
	protected void bindService() {
		// One receiver listens for both the group web action and the update action.
		IntentFilter intentFilter = new IntentFilter("powow.groupweb.intent.filter");
		intentFilter.addAction("powow.update.intent.filter");
		registerReceiver(myReceiver, intentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);

	}
	@Override
	protected void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
	} 
	@Override
	protected void onStop() {
		// Ends the Flurry session and flushes analytics before the base class stops the activity.
		FlurryAgent.onEndSession(this);
		GAServiceManager.getInstance().dispatch();
		super.onStop();
	} 
	public void finish() {
		super.finish();
	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	/**
	 * Always finishes this activity; a null intent means nothing new is launched.
	 */
	public void finishAndStartActivity(Intent intent) {
		super.finish();
		if(intent != null)
			super.startActivity(intent);
	}

	public void startAccount() {
		showProgressDialog(getString(R.string.app_name), "Getting Started");
		// Starts a new account by default, but resends the verification SMS when an account is
		// already pending.
		GroupWebService.Task task = GroupWebService.Task.CREATE_ACCOUNT;
		AccountUtils.AccountStatus status = AccountUtils.getAccountStatus(getApplicationContext());
		if (status == AccountUtils.AccountStatus.PENDING) {
			task = GroupWebService.Task.RESEND_SMS;
		}
		Intent intent = new Intent();
		// The service reads the task from the "taskAtHand" extra.
		intent.putExtra("taskAtHand", task);
		PowowUtils.startGroupServiceForWork(this, intent);
	}

	protected void log(String format, Object ... args) {
		// Arguments are applied with String.format, so a literal percent sign in the format must
		// be doubled.
		String message = String.format(format, args);
		Log.d(TAG, message);
	}

	protected Tracker getTracker() {
		return tracker;
	}

	protected void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * Action bar logo button that sends the user back to the conversation list shell, closing the
	 * current screen.
	 */
	protected class HomeAction implements ActionBar.Action {

		@Override
		public int getDrawable() {
			return R.drawable.header_logo;
		}

		@Override
		public void performAction(View view) {
			if (Log.isLoggable ("Mms:app", Log.INFO)) {
				log("Flurry log : ui:logoclick");
			}

			FlurryAgent.onEvent("ui:logoclick");

			Context c = getApplicationContext();
    		Intent intent = new Intent(c, PowowConversationListsShellActivity.class);
    		finishAndStartActivity(intent);
		}
	}

}
