/*
 * Shows the profile settings screen and drives account creation, SMS verification, group
 * reclaiming and profile updates through background group-service work. Each request takes the
 * shared profile-call lock, shows a progress dialog and starts the service with a "taskAtHand"
 * extra. The reply comes back as a broadcast. myReceiver, registered in onCreate and unregistered
 * in onDestroy, handles it only while that lock is held. Input dialogs validate locally and reopen
 * with the typed name and email on any error. After a create, verify or resend succeeds on a still
 * pending account, CheckForVerify polls the status and ends the flow with a success, profile or
 * error dialog.
 */
package com.handmark.powow.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.PowowApp;
import com.handmark.powow.R;
import com.handmark.powow.data.User;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;

public class ProfilePreferenceActivity extends PreferenceActivity {

    private static final String TAG = "ProfilePreferenceActivity";
    /**
     * Single progress dialog shared by every request path; showProgressDialog reuses it while it
     * is showing, and the receiver, determineAccountState and CheckForVerify dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * True only between starting a CONSUME_DATA fetch in determineAccountState and handling its
     * reply, so that reply goes to the account-state branch instead of the generic task switch.
     */
    private boolean waitingForAccountStatus;

    protected GroupWebService groupWebService;
    /**
     * Built during field initialisation through the overridable factory below, then registered by
     * bindService in onCreate and unregistered in onDestroy.
     */
    protected BroadcastReceiver myReceiver = getBroadcastReceiver();

    protected BroadcastReceiver getBroadcastReceiver() {
        return new BroadcastReceiver() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts are ignored unless a profile call holds the lock, so replies to work
                // started elsewhere raise no dialogs here; handling one releases the lock straight
                // away.
                if (PowowUtils.isProfileCall())
                {
                    PowowUtils.profileCallCompleted();
                	
                	Bundle bundle = intent.getExtras();
	                // A missing success flag counts as failure.
	                boolean bSuccess = bundle.getBoolean("powow.success", false); 
	                
	            	String error = bundle.getString("powow.response_message");
	            	// The fallback text lets the failure branch call contains on the message
	            	// without a null check.
	            	if (error == null) {
	            		error = getString(R.string.unknown_problem);
	            	}
	                
	                AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePreferenceActivity.this);
	                
	                GroupWebService.Task theTask = PowowUtils.getTask(intent);
	                
	                if (waitingForAccountStatus && theTask == GroupWebService.Task.CONSUME_DATA){
	                	// The wait ends here. An account still pending after the fetch has its
	                	// verification SMS sent again rather than another fetch started.
	                	waitingForAccountStatus = false;
	                	if(bSuccess && AccountUtils.getAccountStatus(getApplicationContext()) != AccountUtils.AccountStatus.PENDING) {
	                    	determineAccountState();
	                	}else{
	                		startAccount();
	                	}
	                }else{
		                if (bSuccess) {
		                	// UPDATE_ACCOUNT, and a reclaim that left the account VALID, end in a
		                	// dialog that finishes this screen and opens the conversation list.
		                	// Create, verify and resend keep the progress dialog up and go on to
		                	// the pending check. Any other task returns with the dialog unchanged.
		                	switch (theTask) {
		                	case UPDATE_ACCOUNT:
			            		hideProgressDialog();
		                		builder.setMessage("Your profile has been updated successfully.")
		                		       .setCancelable(false)
		                		       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
		                		           public void onClick(DialogInterface dialog, int id) {
		                		        	   dialog.dismiss();
		                		        	   Intent in = new Intent(ProfilePreferenceActivity.this, PowowConversationListsShellActivity.class);
		   						               finishAndStartActivity(in);
		                		           }
		                		           
		                		       });
		                		builder.show();	
		                		// Returning here skips the pending-status poll after a profile
		                		// update.
		                		return;
	
		                	case CREATE_ACCOUNT:
		                	case VERIFY_ACCOUNT:
		                	case RESEND_SMS:
		    	            	break;
		                	case RECLAIM_ACCOUNT:
		    	            	// A reclaim that did not leave the account VALID shows nothing
		    	            	// here; the check below then starts polling if the account is
		    	            	// still PENDING.
		    	            	if (AccountUtils.getAccountStatus(getApplicationContext()) == AccountUtils.AccountStatus.VALID)
		    	            	{
		    	            		hideProgressDialog();
		    	                	builder.setMessage("Your groups have been reclaimed successfully.")
		    	                    	   .setCancelable(false)
		    	                    	   .setNeutralButton("OK", new DialogInterface.OnClickListener() {
		    	                    		   public void onClick(DialogInterface dialog, int id) {
				                		        	   dialog.dismiss();
				                		        	   Intent in = new Intent(ProfilePreferenceActivity.this, PowowConversationListsShellActivity.class);
				   					               		finishAndStartActivity(in);
		    	                    		   }
		    	                    	   });
		                	builder.show();
		    	            	
		    	            	}
		    	            	break;
		                	default:
		                		return;
		                	}
		                	// Polling starts only for a PENDING account, and CheckForVerify hides
		                	// the progress dialog when it ends.
		                	if (PowowUtils.isGroupMessagingEnabled(getApplicationContext()) && AccountUtils.getAccountStatus(getApplicationContext()) == AccountUtils.AccountStatus.PENDING) {
		                		(new CheckForVerify()).execute();
		                	}
		                   
		                } else {
		                	
		                	// updateAccount saved the new email locally before sending the
		                	// request. When the server rejects that email as already in use, it is
		                	// cleared again, so the screen treats the profile as having no email.
		                	if(theTask == GroupWebService.Task.UPDATE_ACCOUNT && error.contains("already in use")){
		                		
		                		User userself = User.findBySelf(ProfilePreferenceActivity.this);
		                		
		                		userself.setmEmail("");
		                		
		                		userself.save();
		                	}
		                	
		                	// Every failure, whatever the task, closes the progress dialog and
		                	// shows the server message or the generic fallback.
		                	hideProgressDialog();
		                    PowowUtils.alertError(ProfilePreferenceActivity.this, error);
		                }
	                }
	            }
            }
        };
    }
	
	@Override
	protected void onStart() {
		super.onStart();
        PowowUtils.trackPageView(getTracker(), "/ProfilePreferenceActivity.java");
		FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
    }
	
	@Override
	protected void onStop() {
		// A profile call still running keeps its lock, so its reply is handled when it comes;
		// onDestroy releases it.
		FlurryAgent.onEndSession(this);
		// Sends the analytics hits queued since onCreate turned automatic dispatch off.
		GAServiceManager.getInstance().dispatch();
		super.onStop();
	}	
	
	/**
	 * Despite the name, this only registers myReceiver for the group web service's result
	 * broadcast action.
	 */
	protected void bindService() {
		IntentFilter theFilter = new IntentFilter("powow.groupweb.intent.filter");
        registerReceiver(myReceiver, theFilter);
    }
	
    /**
     * Looked up once in onCreate; the listeners attached there decide which flow a tap starts.
     */
    private Preference createAcctPref;
    private Preference reclaimAcctPref;
	private Tracker tracker;
    
    @Override
    protected void onCreate(Bundle icicle) {
    	
    	GAServiceManager.getInstance().setDispatchPeriod(-1);// don't dispatch until later
    	setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));
        super.onCreate(icicle);
        // Registered before any preference can be tapped, so every request's reply can reach
        // myReceiver.
        bindService();
        addPreferencesFromResource(R.xml.profile_preferences);
        createAcctPref = findPreference("pref_account_create");    
        reclaimAcctPref = findPreference("pref_account_reclaim");

        
        // With group messaging disabled, neither preference gets a listener, so taps do nothing.
        if (PowowUtils.isGroupMessagingEnabled(getApplicationContext()))
        {
            //reclaim account is always an option
            reclaimAcctPref.setOnPreferenceClickListener(
                    new OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {
                            displayReclaimAccount("");
                            return true;
                        }
                    }
                );

        	if (AccountUtils.isAccountValid(getApplicationContext()))
        	{
                final User self = User.findBySelf(getApplicationContext());

        		// An email counts as set only when it is non-null, non-empty and not the literal
        		// text "null" in any case; the same test recurs in displayProfileWarning,
        		// displayCreateProfileDialog and CheckForVerify.
        		if (self != null && self.getmEmail() != null && !TextUtils.isEmpty(self.getmEmail()) && !(self.getmEmail()).equalsIgnoreCase("null"))
        		{
                    createAcctPref.setTitle(R.string.menu_profile_update_text);
                    createAcctPref.setSummary(R.string.menu_profile_update_summary);
                    createAcctPref.setOnPreferenceClickListener(
                                new OnPreferenceClickListener() {
                                    public boolean onPreferenceClick(Preference preference) {
                                        // Passes the name and email read when the screen was
                                        // created; non-empty values override what
                                        // displayCreateProfileDialog reads from the stored user.
                                        displayCreateProfileDialog(self.getmName(), self.getmEmail());
                                        return true;
                                    }
                                }
                            );

        		}
        		else
        		{
        			createAcctPref.setTitle(R.string.menu_profile_create_text);
                    createAcctPref.setSummary(R.string.menu_profile_create_summary);
                    createAcctPref.setOnPreferenceClickListener(
                                new OnPreferenceClickListener() {
                                    public boolean onPreferenceClick(Preference preference) {
                                        // Valid account with no email: displayProfileWarning shows
                                        // the create-profile prompt.
                                        displayProfileWarning();
                                        return true;
                                    }
                                }
                            );
        		}
        	}
        	else
        	{
                createAcctPref.setOnPreferenceClickListener(
                        new OnPreferenceClickListener() {
                            public boolean onPreferenceClick(Preference preference) {
                                // Account not yet valid: determineAccountState fetches the status
                                // of a pending account or starts account creation.
                                determineAccountState();
                                return true;
                            }
                        }
                );
        		
        	}
        }
    }
    
    /**
     * Takes the profile-call lock and starts CREATE_ACCOUNT, or RESEND_SMS when the account is
     * already PENDING, so a pending number gets a new verification SMS instead of a second
     * account. myReceiver's success branch then starts CheckForVerify while the account stays
     * PENDING.
     */
    public void startAccount()
	{
	           PowowUtils.lockForProfileCall();
	           // If a progress dialog is already showing, as after a CONSUME_DATA fetch,
	           // showProgressDialog keeps the existing one.
	           showProgressDialog( getString(R.string.app_name), "Getting Started");
	           GroupWebService.Task createOrVerifyAccount = GroupWebService.Task.CREATE_ACCOUNT;
	           if (AccountUtils.getAccountStatus(getApplicationContext()) == AccountUtils.AccountStatus.PENDING ){
	           	createOrVerifyAccount = GroupWebService.Task.RESEND_SMS;
	           }
	           
		       Intent i = new Intent();
		       i.putExtra("taskAtHand", createOrVerifyAccount);
		       PowowUtils.startGroupServiceForWork(this, i);
	}
    
    /**
     * Chooses the next step from the stored account status and does nothing when group messaging
     * is disabled. PENDING starts a CONSUME_DATA fetch, and myReceiver calls back here once the
     * status is refreshed. Any other non-VALID status starts account creation. VALID releases the
     * lock, closes the progress dialog and moves to the profile prompt.
     */
    private void determineAccountState()
    {
        if (PowowUtils.isGroupMessagingEnabled(getApplicationContext())) {
	        if (  AccountUtils.getAccountStatus(getApplicationContext()) != AccountUtils.AccountStatus.VALID ){
	        	if ( AccountUtils.getAccountStatus(getApplicationContext()) == AccountUtils.AccountStatus.PENDING ){
		        	PowowUtils.lockForProfileCall();
		        	Intent i = new Intent();
		            i.putExtra("taskAtHand", GroupWebService.Task.CONSUME_DATA);
		            PowowUtils.startGroupServiceForWork(this, i);	
		            showProgressDialog( getString(R.string.app_name), "Getting Started");
		            // Setting the flag after starting the service is enough because myReceiver
		            // runs on the main thread, which is also running this method, so the reply
		            // cannot be handled before this method returns.
		            waitingForAccountStatus = true;
	        	}else{
	        		startAccount();
	        	}
	        }else{
	            // Clears any lock and progress dialog left by an earlier step before prompting for
	            // a profile.
	            PowowUtils.profileCallCompleted();
	            hideProgressDialog();
	            displayProfileWarning();
	        }
        }
    }

    protected Tracker getTracker() {
        return tracker;
    }

    protected void setTracker(Tracker analytics) {
        this.tracker = analytics;
    }
    
	/**
	 * Shows the email and password form for reclaiming groups. A non-empty email argument prefills
	 * the email field, which is how reclaimAccount reopens the form after a validation error. The
	 * password field always starts empty.
	 */
	public void displayReclaimAccount(String email){


		LinearLayout inputWrapper = (LinearLayout)this.getLayoutInflater().inflate(R.layout.splash_screen_reclaim_input, null);
		final EditText emailText = (EditText) inputWrapper.findViewById(R.id.email);
		final EditText passText = (EditText) inputWrapper.findViewById(R.id.password);

		
		if(email != null && !TextUtils.isEmpty(email)){
			emailText.setText(email);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("My Profile")
		.setView(inputWrapper)       
		.setPositiveButton("Get Profile", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			String email = emailText.getText().toString();
			String password = passText.getText().toString();
			// reclaimAccount validates the input and may reopen this form.
			reclaimAccount(email, password);
			dialog.dismiss();
			}
		})
		
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();			
	}
	
	/**
	 * Checks the email with PowowUtils.isValidEmail, then checks that the password is non-empty;
	 * either failure shows an alert whose OK reopens the form with the typed email. When both
	 * pass, it takes the lock, shows "Reclaiming Groups" and starts RECLAIM_ACCOUNT with the
	 * credentials as extras. myReceiver reports the outcome.
	 */
	public void reclaimAccount(final String email, String password){
		
		
		if (!PowowUtils.isValidEmail(email)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Must enter a valid email").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayReclaimAccount(email);
				           }
				       });
				builder.show();
		}else if(password.equals("")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Must enter a valid password").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayReclaimAccount(email);
				           }
				       });
				builder.show();
		}else{
		       PowowUtils.lockForProfileCall();
		       showProgressDialog( getString(R.string.app_name), "Reclaiming Groups");
		       Intent i = new Intent();
		       i.putExtra("email", email);
		       i.putExtra("password", password);
		       i.putExtra("taskAtHand", GroupWebService.Task.RECLAIM_ACCOUNT);
		       PowowUtils.startGroupServiceForWork(this, i);
		}

	}
	
	/**
	 * Goes straight to the profile form when the stored user already has an email; otherwise asks
	 * first, and "Later" only closes the prompt.
	 */
	public void displayProfileWarning()
	{
        final User self = User.findBySelf(getApplicationContext());
		if (self != null && self.getmEmail() != null && !TextUtils.isEmpty(self.getmEmail()) && !(self.getmEmail()).equalsIgnoreCase("null"))
		{
			displayCreateProfileDialog(self.getmName(), self.getmEmail());
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_dialog_alert)
					.setTitle(R.string.profile_create_dialog_title)
					.setMessage(R.string.profile_create_dialog_text)
			       .setCancelable(false)
			       .setPositiveButton("Create Profile", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			        	   // Empty arguments make the form fall back to the stored user's name.
			        	   displayCreateProfileDialog("","");
			           }
			       })
			       .setNegativeButton("Later", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			builder.show();
        }
	}
	
	/**
	 * Builds the profile form in create mode ("Finish"/"Later"), or in update mode with the stored
	 * email prefilled when the stored user has one. A non-empty name argument wins over the stored
	 * name. A non-empty email argument overrides the stored email. The password fields always
	 * start empty, so after a validation error the user retypes them.
	 */
	private void displayCreateProfileDialog(String name, String email){
		RelativeLayout inputWrapper = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.manage_account_dialog, null);
		final EditText emailText = (EditText) inputWrapper.findViewById(R.id.email);
		final EditText passText = (EditText) inputWrapper.findViewById(R.id.password);
		final EditText nameText = (EditText) inputWrapper.findViewById(R.id.name);
		final EditText confirmPassText = (EditText) inputWrapper.findViewById(R.id.confirm_password);

		
		User self = User.findBySelf(getApplicationContext());
		String title = getString(R.string.your_powow_profile);
		String positiveBtn = "Finish";
		String negativeBtn = "Later";
		
		
		if(TextUtils.isEmpty(name) && self != null){
			nameText.setText(self.getmName());
		}else{
			nameText.setText(name);
		}

		if (self != null && self.getmEmail() != null && !TextUtils.isEmpty(self.getmEmail()) && !(self.getmEmail()).equalsIgnoreCase("null"))
		{
			title = "Manage Your Profile";
			positiveBtn = "Update Profile";
			negativeBtn = "Cancel";
			emailText.setText(self.getmEmail());
		}
		
		// Runs after the stored email is filled, so an email typed before a validation error
		// replaces it.
		if(!TextUtils.isEmpty(email)){
			emailText.setText(email);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title) 
				.setMessage("").setIcon(android.R.drawable.ic_dialog_info) 
		        .setView(inputWrapper)
		       .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
		    	   public void onClick(DialogInterface dialog, int which) {
		    	   String name = nameText.getText().toString();
		    	   String email = emailText.getText().toString();
		    	   String password = passText.getText().toString();
		    	   String confirmPassword = confirmPassText.getText().toString();
		    	   // updateAccount validates all four values and reopens this form with the name
		    	   // and email on any error.
		    	   updateAccount(name, email, password, confirmPassword);
		    	   dialog.dismiss();
		       }
		       })
		       .setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		           }
		       });
		builder.show();
	}
	

	/**
	 * Validates in a fixed order and reports only the first problem: empty name, name over 200
	 * characters, invalid email, empty password, password under 4 characters, then a confirmation
	 * mismatch. Each alert's OK reopens displayCreateProfileDialog with the typed name and email.
	 * When every check passes, the new name and email are saved to the stored user before the
	 * server call, and myReceiver handles the UPDATE_ACCOUNT reply.
	 */
	public void updateAccount(String name, String email, String password, String confirmPassword)
	{
		if(TextUtils.isEmpty(name)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Your name is required to update your profile").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayCreateProfileDialog(name, email);
				           }
				       });
			builder.show();
		}else if(name.length() > 200){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Enter a name that is less than 200 characters long.").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayCreateProfileDialog(name, email);
				           }
				       });
		builder.show();			
		}else if (!PowowUtils.isValidEmail(email)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Must enter a valid email").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayCreateProfileDialog(name, email);
				           }
				       });
				builder.show();
		}else if(password.equals("")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Must enter a valid password").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayCreateProfileDialog(name, email);
				           }
				       });
				builder.show();		
		}else if(password.length() < 4){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Enter a password that is at least 4 characters long.").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayCreateProfileDialog(name, email);
				           }
				       });
			builder.show();	
		}else if(!password.equals(confirmPassword)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Your password and password confirmation need to match.").setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   displayCreateProfileDialog(name, email);
				           }
				       });
			builder.show();	
		}else{
			try {
				User self = User.findBySelf(this);
				// Any non-empty stored email, even the text "null", makes the progress message
				// read "Updating Profile".
				String action = "Creating";
				// Without a stored user, nothing is saved or sent and no dialog appears.
				if ( self != null){
					if(self.getmEmail() != null && !TextUtils.isEmpty(self.getmEmail())){
						action = "Updating";
					}

					self.setmName(name);
					self.setmEmail(email);
					// Saved before the request; on an "already in use" failure, myReceiver clears
					// the email again.
					self.save();

					PowowUtils.lockForProfileCall();
					showProgressDialog( getString(R.string.app_name), action + " Profile");

					Intent i = new Intent();


                    PowowApp app = (PowowApp) getApplication();
                    // Keeps the application's in-memory user in step with the record just saved.
                    app.setSelf(self);

					i.putExtra( "start_update_account_confirm", true);
					i.putExtra("updatepassword", password);
					// Both password extras carry password, which equals confirmPassword after the
					// check above.
					i.putExtra("updatepasswordconfirm", password);
					i.putExtra("taskAtHand", GroupWebService.Task.UPDATE_ACCOUNT);
					PowowUtils.startGroupServiceForWork(this, i);
				}

			}catch(Exception e){
				// Any exception from saving or starting the service is logged through Diagnostics
				// and not shown to the user.
				Diagnostics.e(TAG, e);
			}
		}
        
    }
    
    /**
     * Creates a dialog only when none is showing; otherwise the existing one keeps its original
     * title and message. For example, a "Getting Started" dialog from a CONSUME_DATA fetch stays
     * when startAccount follows.
     */
    public void showProgressDialog(String title, String message) {
		if ( progressDialog == null || !progressDialog.isShowing() ) {
			progressDialog = ProgressDialog.show(this, title, message); 
		}
	}
	/**
	 * Does nothing when no dialog is showing, so repeated calls have no further effect.
	 */
	public void hideProgressDialog() {
    	if ( isProgressDialogShowing() ) {
    		progressDialog.dismiss();
    	}
	}
	public boolean isProgressDialogShowing() {
		if ( progressDialog != null && progressDialog.isShowing() )
			return true;
		return false;
	}
	/**
	 * Finishes this screen before starting the next one, so Back does not return to the profile
	 * screen.
	 */
	public void finishAndStartActivity(Intent intent){
		super.finish();
        super.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    	
	@Override
	public void onDestroy() {
		// Releases the lock held by any request still running, because its reply can no longer
		// reach this screen once the receiver is unregistered below.
		PowowUtils.profileCallCompleted();
		super.onDestroy();
        unregisterReceiver(myReceiver);
	}
	/**
	 * Runs after a create, verify or resend succeeds while the account is PENDING, waiting off the
	 * main thread for the stored status to become VALID.
	 */
	private class CheckForVerify extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			boolean checking = true;
			int count = 0;
			// At most 40 checks. If the account never becomes VALID, 40 waits of 3 seconds give
			// about 2 minutes before giving up.
			while(checking && count < 40){
				++count;
				if(PowowUtils.isGroupMessagingEnabled(getApplicationContext()) && AccountUtils.getAccountStatus(getApplicationContext()) == AccountUtils.AccountStatus.VALID){
					try {
						// Once the account is VALID, waits another 5 seconds before ending the
						// loop.
						Thread.sleep(5000);//wait 5 sec
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					checking = false;
				}else{
					try {
						Thread.sleep(3000);//wait 3 sec
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt during a 3-second wait ends polling early; onPostExecute
						// then reports based on the current status.
						checking = false;
					}
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			hideProgressDialog();

			   // The result is judged again from the stored status rather than from the loop, so
			   // an account that became VALID just after the last check still counts as success.
			   if ( PowowUtils.isGroupMessagingEnabled(getApplicationContext()) && AccountUtils.getAccountStatus(getApplicationContext()) == AccountUtils.AccountStatus.VALID ){
				   hideProgressDialog();


                   final User self = User.findBySelf(getApplicationContext());

				   // A VALID account with an email gets the groups-reclaimed message; one without
				   // an email goes to the create-profile prompt.
				   if ( self != null && self.getmEmail() != null && !TextUtils.isEmpty(self.getmEmail()) && !(self.getmEmail()).equalsIgnoreCase("null")) {
                       AlertDialog.Builder builder = new AlertDialog.Builder(
                               ProfilePreferenceActivity.this);
                       builder.setMessage(
                               "Your groups have been reclaimed successfully.")
                               .setCancelable(false)
                               .setNeutralButton("OK",
                                       new DialogInterface.OnClickListener() {
                                           public void onClick(
                                                   DialogInterface dialog,
                                                   int id) {
                                               dialog.dismiss();
                                               Intent in = new Intent(
                                                       ProfilePreferenceActivity.this,
                                                       PowowConversationListsShellActivity.class);
                                               finishAndStartActivity(in);
                                           }
                                       });
                       builder.show();
				   }else{
					   displayProfileWarning();
				   }
			   }else{
				   // Still not VALID after polling: the user reads the SMS hint and is then sent
				   // to the conversation list.
				   hideProgressDialog();
				   
				   AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePreferenceActivity.this);
					builder.setMessage("Problem Verifying Phone, Please try clicking the URL in the SMS you received.")
						       .setCancelable(false)
						       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   dialog.dismiss();
						        	   Intent in = new Intent(ProfilePreferenceActivity.this, PowowConversationListsShellActivity.class);
						        	   finishAndStartActivity(in);
						           }
						       });
					
					builder.show();
			   }
		}
		
		@Override
		protected void onCancelled() {
			hideProgressDialog();
			AlertDialog.Builder builder = new AlertDialog.Builder(ProfilePreferenceActivity.this);
			builder.setMessage("Problem Verifying Phone, Please try clicking the URL in the SMS you received.")
				       .setCancelable(false)
				       .setNeutralButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.dismiss();
				        	   Intent in = new Intent(ProfilePreferenceActivity.this, PowowConversationListsShellActivity.class);
		                       finishAndStartActivity(in);
				           }
				       });
			
			builder.show();
			super.onCancelled();
		}
	}
    
}
