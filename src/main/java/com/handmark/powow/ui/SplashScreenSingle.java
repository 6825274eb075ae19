/*
 * First-launch gate that makes sure a phone number is stored before leaving the splash. After that
 * it either asks the group service to consume account data or marks the first launch done and
 * opens the conversation list. waitAndLoad runs from onCreate and calls itself again after each
 * dialog round until a number is saved. With group messaging on, the exit waits for a broadcast to
 * reach the receiver from getBroadcastReceiver. That receiver clears both first-launch flags, logs
 * an install analytics event and finishes. With group messaging off, the same exit steps run
 * directly inside waitAndLoad.
 */
package com.handmark.powow.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.handmark.powow.R;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;

import java.util.HashMap;

public class SplashScreenSingle extends PowowActivity {
	private static final String TAG = "SplashScreenSingle";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_single);
		
		waitAndLoad();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		PowowUtils.trackPageView(super.getTracker(),"/SplashScreenSingle.java");
		}

	/**
	 * Any broadcast reaching this receiver ends the splash flow; the intent's extras are never
	 * inspected.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected BroadcastReceiver getBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
					SharedPreferences.Editor shPrefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					shPrefEditor
						.putBoolean("firstLaunch", false)
						.putBoolean("firstLaunchGroup", false);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
						shPrefEditor.apply();
					else
						shPrefEditor.commit();
					Intent i = new Intent(SplashScreenSingle.this, PowowConversationListsShellActivity.class);
					if(Log.isLoggable("Mms:app", Log.INFO))
						log("Flurry log : app:install");
					// The install event carries a single parameter, the distribution name under
					// "dist".
					HashMap<String, String> params = new HashMap<String, String>();
	    			params.put("dist", PowowUtils.getDist(getApplicationContext()));
					FlurryAgent.onEvent("app:install", params);
					// CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing
					// conversation list instance and clears activities above it, rather than
					// stacking a new copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);		
					SplashScreenSingle.this.finishAndStartActivity(i);
			}
		};
	}
	
	/**
	 * Only the VALID, PENDING and UNKNOWN account statuses show the progress bar and start the
	 * service. Any other status returns without doing either.
	 */
	private void updateData() {
		if(PowowUtils.isGroupMessagingEnabled(getApplicationContext())) {
			switch(AccountUtils.getAccountStatus(getApplicationContext())) {
				case VALID:
				case PENDING:
				case UNKNOWN:
					((ProgressBar)findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
					Intent i = new Intent();
					// The service picks its job from the "taskAtHand" extra. The log line below
					// describes CONSUME_DATA as validating the account.
					i.putExtra("taskAtHand", GroupWebService.Task.CONSUME_DATA);
					Diagnostics.w(TAG, "calling GroupService to validate account");
					PowowUtils.startGroupServiceForWork(SplashScreenSingle.this, i);
					break;
				default:
			}
		}
	}
	
	/**
	 * Loops through dialog callbacks instead of a while loop. Each round re-reads the stored
	 * number, so the prompt keeps returning until a non-empty number has been saved.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void waitAndLoad() {
		String phone = PowowUtils.getPhonenumber(this);
		if(phone == null || TextUtils.isEmpty(phone)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("What's your phone number?");

			LayoutInflater inflater = getLayoutInflater();
			LinearLayout addPhone = (LinearLayout) inflater.inflate(R.layout.add_phone, null);		
			final EditText phoneField  = (EditText) addPhone.findViewById(R.id.add_phone);
			
			// An empty entry shows an error, and dismissing that error calls waitAndLoad, which
			// finds no number and shows this dialog again. A non-empty entry is saved under the
			// "phone_number" preference, and then the check reruns.
			builder.setView(addPhone) .setPositiveButton("Set Number", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if(phoneField.getText().toString().equals("")){
						PowowUtils.alertError(SplashScreenSingle.this, "Your phone number is required to use the app.")
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface refusal) {
										SplashScreenSingle.this.waitAndLoad();
									}
								});
					} else { 
						final SharedPreferences localSP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			 			SharedPreferences.Editor spe = localSP.edit();
						spe.putString("phone_number", phoneField.getText().toString());
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
							spe.apply();
						else
							spe.commit();
						dialog.dismiss();
						SplashScreenSingle.this.waitAndLoad();
					}	
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			if(PowowUtils.isGroupMessagingEnabled(getApplicationContext())) {
				updateData();
			} else {
		 			// With group messaging off there is no service round trip. The flags are
		 			// written and the conversation list opened at once, using the same flags and
		 			// install event as the broadcast path.
		 			SharedPreferences.Editor shPrefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					Diagnostics.w(TAG, "storing firstLaunch as false on SharedPreferences");
					shPrefEditor
						.putBoolean("firstLaunch", false)
						.putBoolean("firstLaunchGroup", false);
						shPrefEditor.commit();
					Intent i = new Intent(this, PowowConversationListsShellActivity.class);
					if(Log.isLoggable("Mms:app", Log.INFO))
						log("Flurry log : app:install");
					HashMap<String, String> params = new HashMap<String, String>();
	    			params.put("dist", PowowUtils.getDist(getApplicationContext()));
					FlurryAgent.onEvent("app:install", params);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_ACTIVITY_NEW_TASK);		
					finishAndStartActivity(i);
			}

		}
	}
}
