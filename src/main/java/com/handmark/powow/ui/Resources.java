/*
 * Shows an about/help screen. On creation it fills three labels: the app version, the distribution
 * name and, when group messaging is enabled, the local account, with a pro line added if a
 * purchase is recorded. Taps handled by onClick are dispatched by view id. They open email drafts,
 * the FAQ link in a viewer or web dialogs, or they return to the conversation list with tips
 * switched back on.
 */
package com.handmark.powow.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.powow.R;
import com.handmark.powow.data.User;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;

public class Resources extends PowowActivity {
	private static final String TAG = "Resources";
	private TextView versionInfo;
	private TextView buildInfo;
	private TextView accountInfo;
	/**
	 * Local user record loaded in setVersionInfo. When it is null, the account label shows the
	 * invalid text instead of an identifier.
	 */
	User self;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resources);
		setVersionInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		PowowUtils.trackPageView(super.getTracker(),"/Resources.java");
		}
	
	/**
	 * Must run after setContentView, because it looks up the three labels in the inflated layout.
	 */
	private void setVersionInfo() {
		self = User.findBySelf(getApplicationContext());
		versionInfo = (TextView)findViewById(R.id.version_info);
		buildInfo = (TextView)findViewById(R.id.build_info);
		accountInfo = (TextView)findViewById(R.id.account_info);
		versionInfo.setText("Version: "+PowowUtils.getVersion(this));
	    buildInfo.setText("Dist: "+ PowowUtils.getVersionDists(getApplicationContext()).get("currentVersionDist"));
	    if(PowowUtils.isGroupMessagingEnabled(getApplicationContext())) {
	    	if(self != null) {
			    	// Prefers the email and falls back to the phone number when the email is null
			    	// or empty. For example, an empty email and a stored number shows "Account: "
			    	// followed by that number.
			    	String s = !TextUtils.isEmpty(self.getmEmail())? self.getmEmail() : self.getmPhoneNumber();
			    	accountInfo.setText("Account: "+ s);
			    } else {
			    	accountInfo.setText("\nAccount: Invalid");
	    	}
	    }
	    // The pro line is appended rather than set, so it follows whatever account text was
	    // written above.
	    if(PowowUtils.isPurchased(getApplicationContext())) {
	    	accountInfo.append("\n"+getString(R.string.powow_pro));
	    }

	}
	
	/**
	 * Any id not listed here falls to the default branch and does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onClick(View view) {
		Intent intent;
		switch(view.getId()) {
			case R.id.resource_support_layout:
				PowowUtils.sendEmail(this
                        , getString(R.string.support_email) 
                        , getString(R.string.support_subject) 
                        , PowowUtils.getSupportText(this));
                break;
			case R.id.resource_faq_layout:
				String s = getString(R.string.faq_url);
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(s));
				finishAndStartActivity(intent);
				Diagnostics.v(TAG, s);
				break;
			case R.id.resource_quickstart_layout:
	 			// Stores showTips as true, then finishes this screen and opens the conversation
	 			// list. apply() writes asynchronously and exists only from Gingerbread (API 9), so
	 			// older platforms use the blocking commit().
	 			SharedPreferences.Editor shPrefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				shPrefEditor.putBoolean("showTips", true);	 
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
					shPrefEditor.apply();
				else
					shPrefEditor.commit();
				intent = new Intent(this, PowowConversationListsShellActivity.class);
				finishAndStartActivity(intent);
				break;
			case R.id.resource_feedback_layout:
				PowowUtils.sendEmail(this
                        , "feedback@app.example" 
                        , getString(R.string.feedback_subject) 
                        , PowowUtils.getFeedbackText(this));
                break;
			case R.id.resource_open_source:
				PowowUtils.showWebViewDialog(this, getString(R.string.open_source_url));
				break;
			case R.id.resource_legal_button:
				PowowUtils.showWebViewDialog(this, getString(R.string.legal_url));
				Diagnostics.v(TAG, getString(R.string.legal_url));
				break;
			default:
				break;
		}
	}
	
}
