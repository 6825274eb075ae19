/*
 * Runs the messaging settings screen: the entries are built from an XML preference resource, and
 * onCreate attaches click and change listeners to individual entries. The summary text under
 * entries is rebuilt by setSummaries, which runs on resume, on every shared-preference change, on
 * list clicks and on content changes. The activity registers itself as a shared-preference
 * listener in onResume and unregisters in onDestroy. While registered, turning off both
 * notifications and popups unchecks the priority entry. Static helpers let other components read
 * and write the notifications-enabled flag, and analytics sessions are opened in onStart and
 * closed in onStop.
 */
package com.custom.android.mms.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.custom.android.mms.MmsApp;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.ui.ProfilePreferenceActivity;
import com.handmark.powow.ui.UpgradeToProActivity;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;

public class MessagingPreferenceActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
    // Preference keys
    public static final String SMS_DELIVERY_REPORT_MODE   = "pref_key_sms_delivery_reports";
    public static final String MMS_DELIVERY_REPORT_MODE   = "pref_key_mms_delivery_reports";
    public static final String EXPIRY_TIME                = "pref_key_mms_expiry";
    public static final String PRIORITY                   = "pref_key_mms_priority";
    public static final String READ_REPORT_MODE           = "pref_key_mms_read_reports";
    public static final String AUTO_RETRIEVAL             = "pref_key_mms_auto_retrieval";
    public static final String RETRIEVAL_DURING_ROAMING   = "pref_key_mms_retrieval_during_roaming";
    public static final String AUTO_DELETE                = "pref_key_auto_delete";
    public static final String NOTIFICATION_ENABLED       = "pref_key_enable_notifications";
    public static final String POPUP_ENABLED              = "pref_key_enable_popup";  
    public static final String NOTIFICATION_RINGTONE      = "pref_key_ringtone";
    public static final String NOTIFICATION_VIBRATE       = "pref_key_vibrate";
    public static final String NOTIFICATION_VIBRATE_WHEN  = "pref_key_vibrateWhen";

    /**
     * Dialog id passed to showDialog by the clear-history entry and matched in onCreateDialog, so
     * it must not collide with any other dialog id the activity shows.
     */
    private static final int CONFIRM_CLEAR_SEARCH_HISTORY_DIALOG = 3;

    /**
     * Tag passed to Diagnostics when logging the upgrade click.
     */
    private static final String TAG = "MessagingPreferenceActivity";

    private CheckBoxPreference mEnableNotificationsPref;
    private CheckBoxPreference priorityPref;    
    private CheckBoxPreference pictureLink;
    private RingtonePreference mNotificationPref;
    
    private CheckBoxPreference popupPref;
    private CheckBoxPreference enableSignaturePref;
    private EditTextPreference signaturePref;
    
    private ListPreference mVibrateWhenPref;
    /**
     * Parallel arrays loaded in onCreate, where the label at index i belongs to the value at index
     * i; adjustVibrateSummary relies on this pairing.
     */
    private CharSequence[] mVibrateEntries;
    private CharSequence[] mVibrateValues;
    
    /**
     * Parent of the upgrade entry; onResume removes upgradePref from it once the purchase is
     * recorded.
     */
    private PreferenceScreen prefScreen;
    private Preference upgradePref;
    private Preference profilePref;
    
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle icicle) {
        // A negative period turns off periodic Google Analytics dispatch, so hits go out only
        // through the explicit dispatch() call in onStop.
        GAServiceManager.getInstance().setDispatchPeriod(-1);
        // Get tracker.
        setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));

        
        super.onCreate(icicle);
        // The preference tree must be inflated before the findPreference calls below, or they
        // return null and the later listener setup fails.
        addPreferencesFromResource(R.xml.preferences);

        // Each cast assumes the XML declares that key with that preference type; a mismatch throws
        // ClassCastException during onCreate.
        mEnableNotificationsPref = (CheckBoxPreference) findPreference(NOTIFICATION_ENABLED);
        mVibrateWhenPref = (ListPreference) findPreference(NOTIFICATION_VIBRATE_WHEN);
        priorityPref = (CheckBoxPreference) findPreference("priority");
        pictureLink = (CheckBoxPreference) findPreference("picture_as_link");
        popupPref = (CheckBoxPreference) findPreference(POPUP_ENABLED);    
        enableSignaturePref = (CheckBoxPreference) findPreference("signature_enabled");
        signaturePref = (EditTextPreference) findPreference("powow_signature");
        
        mVibrateEntries = getResources().getTextArray(R.array.prefEntries_vibrateWhen);
        mVibrateValues = getResources().getTextArray(R.array.prefValues_vibrateWhen);

        // The listener writes the checkbox state through its own editor. apply() exists from API 9
        // and writes asynchronously, while older platforms fall back to the synchronous commit().
        // Returning true lets the checkbox accept newValue.
        priorityPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("priority", ((CheckBoxPreference) preference).isChecked());          
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }
                return true;
            }
        });

        // Same write-and-accept pattern as the priority listener, for the picture-as-link flag.
        pictureLink.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("picture_as_link", ((CheckBoxPreference) preference).isChecked());          
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }
                return true;
            }
        });
                
        prefScreen = (PreferenceScreen) findPreference("pref_screen");

        // Upgrade entry only reacts to clicks while the full version is not bought
        upgradePref = findPreference("pref_upgrade");
        // Once the purchase is recorded no listener is attached, and onResume drops the entry from
        // the screen.
        if ( !PowowUtils.isPurchased(getApplicationContext())) {    
            upgradePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Diagnostics.v(TAG,"Flurry log: Go_Pro:selected");
                    PowowUtils.flurryServiceEvent(getApplicationContext(), "Go_Pro:selected", PowowUtils.getFlurryParams(getApplicationContext()));
                    // The upgrade screen opens only when a purchase SKU is available; otherwise
                    // the click is still logged and consumed, but nothing opens.
                    if (!TextUtils.isEmpty(PowowUtils.getPurchaseSKU(getApplicationContext()))) {
                        Intent intUp = new Intent(MessagingPreferenceActivity.this, UpgradeToProActivity.class);
                        startActivity(intUp); 
                    }     
                    return true;
                }
            }); 
        }                
        profilePref = findPreference("pref_profile_admin");
        // With group messaging off, the profile entry gets no click listener and keeps its default
        // click handling.
        if (PowowUtils.isGroupMessagingEnabled(getApplicationContext())) {
	        profilePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	            public boolean onPreferenceClick(Preference preference) {
	                Intent intProf = new Intent(MessagingPreferenceActivity.this, ProfilePreferenceActivity.class);
	                startActivity(intProf); 

	                return true;
	            }
	        });
        }

        // The confirmation dialog is built lazily by onCreateDialog under this id.
        findPreference("pref_key_clear_search_history").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                showDialog(CONFIRM_CLEAR_SEARCH_HISTORY_DIALOG);
                return true;
            }
        });
        setMessagePreferences();      
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and stays active until onDestroy, so changes made
        // while the activity is paused or stopped still reach onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);

        // Since the enabled notifications pref can be changed outside of this activity,
        // we have to reload it whenever we resume.
        setSummaries();
        setEnabledNotificationsPref();
        // Called on each resume, so the vibrate entry always routes its changes to this activity's
        // onPreferenceChange.
        registerListeners();
        
        // Checked again on resume because a purchase can complete in UpgradeToProActivity after
        // onCreate has run.
        if (PowowUtils.isPurchased(this)) {
            prefScreen.removePreference(upgradePref);
        }
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
    
    protected Tracker getTracker() {
		return tracker;
    }

    protected void setTracker(Tracker tracker) {
		this.tracker = tracker;
    }    
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // A page view is recorded on every start, including returns from the upgrade and profile
        // screens.
        PowowUtils.trackPageView(getTracker(), "/MessagingPreferenceActivity.java" );
        // This Flurry session is closed by the matching onEndSession in onStop.
        FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
    }	    

    @Override
    protected void onStop() {
        PowowUtils.profileCallCompleted();
        FlurryAgent.onEndSession(this);
        // Pushes the queued analytics hits, because periodic dispatch was turned off in onCreate.
        GAServiceManager.getInstance().dispatch();
        super.onStop();
    	
    }        
    
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    	// The stored notifications flag defaults to true when it was never written. If it is false
    	// and the popup box is unchecked, setChecked(false) persists the priority flag. That write
    	// fires this listener again with the priority key, which only refreshes the summaries.
    	if (key.equalsIgnoreCase(MessagingPreferenceActivity.NOTIFICATION_ENABLED) ||
    			key.equalsIgnoreCase(MessagingPreferenceActivity.POPUP_ENABLED)){
    		// potentially user action in Settings to disable notifications
    		// uncheck priority notifications pref if notifications and popups turned off
    		if (!getNotificationEnabled(this) && !popupPref.isChecked())
    			priorityPref.setChecked(false);
    	} 
    	setSummaries();
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setSummaries();
		super.onListItemClick(l, v, position, id);
	}

    /**
     * Migrates the old vibrate setting only when "vibrate when" is absent and the old boolean
     * exists. For example, a stored true selects prefDefault_vibrate_true. setValue persists the
     * new key, so the migration runs at most once.
     */
    private void setMessagePreferences() {
        setEnabledNotificationsPref();
        
        // If needed, migrate the old boolean vibrate setting
        // to the "vibrate when" setting.
        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(MessagingPreferenceActivity.this);
        if (!sharedPreferences.contains(NOTIFICATION_VIBRATE_WHEN) &&
                sharedPreferences.contains(NOTIFICATION_VIBRATE)) {
            int stringId = sharedPreferences.getBoolean(NOTIFICATION_VIBRATE, false) ?
                R.string.prefDefault_vibrate_true :
                R.string.prefDefault_vibrate_false;
            mVibrateWhenPref.setValue(getString(stringId));
        }
        // A null current value matches no entry, so the vibrate summary is cleared.
        adjustVibrateSummary(mVibrateWhenPref.getValue());        
    }
        
    /**
     * The null guards let this run from onContentChanged during super.onCreate, before any
     * preference fields are assigned.
     */
    public void setSummaries() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
		if (enableSignaturePref != null && signaturePref != null) {
			try {
	            // An empty or null signature shows the description text in place of the signature
	            // itself.
	            if (TextUtils.isEmpty(signaturePref.getText())) {
	                signaturePref.setSummary(R.string.pref_powow_signature_desc);
	            } else {
	            	signaturePref.setSummary(signaturePref.getText());
	            }
            } catch (Exception nf) {
            	signaturePref.setSummary(R.string.pref_powow_signature_desc);
            }
        }        
        
        if (mVibrateWhenPref != null && mNotificationPref != null ){        
            try {
                // getEntry gives the label for the current value, or null when the value matches
                // no entry.
                mVibrateWhenPref.setSummary(mVibrateWhenPref.getEntry());
            } catch (Exception nf) {
                mVibrateWhenPref.setSummary("");
            }    

            try {        
	            // The literal string is the fallback when no sound key is stored. If getRingtone
	            // returns null or the lookup throws, the catch block shows "None".
	            String soundUri = prefs.getString(mNotificationPref.getKey(), "DEFAULT_RINGTONE_URI");
	            if (soundUri != null) {
		            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), Uri.parse(soundUri));
		            mNotificationPref.setSummary(ringtone.getTitle(getApplicationContext()));            
	            }
            } catch (Exception ex) {
            	mNotificationPref.setSummary("None");
            }
		}

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog keeps the dialog it receives for each id, so this builder normally runs once
        // per activity instance.
        Dialog dialog = null;

        switch (id) {
            case CONFIRM_CLEAR_SEARCH_HISTORY_DIALOG:
                dialog = new AlertDialog.Builder(MessagingPreferenceActivity.this)
                    .setTitle(R.string.confirm_clear_search_title)
                    .setMessage(R.string.confirm_clear_search_text)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SearchRecentSuggestions recent =
                                ((MmsApp)getApplication()).getRecentSuggestions();
                            // The application may not provide a suggestions object; clearing is
                            // then skipped and the dialog still closes.
                            if (recent != null) {
                                recent.clearHistory();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create();
                break;
            // Ids this activity does not handle go to the base class.
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * finish() only marks the activity as finishing, so the following startActivity still launches
     * the new screen.
     */
    public void finishAndStartActivity(Intent it) {
        super.finish();
        startActivity(it);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        // Called each time the content view is set, including the call from the base onCreate, so
        // setSummaries must tolerate unassigned fields.
        super.onContentChanged();
        setSummaries();
    }
    
    /**
     * Resyncs the checkbox with the stored flag, since other components can change it through
     * enableNotifications.
     */
    private void setEnabledNotificationsPref() {
        // Read the current value and set the checkbox to match.
        mEnableNotificationsPref.setChecked(getNotificationEnabled(this));
    }

    /**
     * Returns true when the flag has never been stored.
     */
    public static boolean getNotificationEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notificationsEnabled = prefs.getBoolean(NOTIFICATION_ENABLED, true);
        return notificationsEnabled;
    }
    
    /**
     * While a settings screen is registered, this write triggers its onSharedPreferenceChanged,
     * which can clear the priority entry.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void enableNotifications(boolean enabled, Context context) {
        // Store the value of notifications in SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putBoolean(MessagingPreferenceActivity.NOTIFICATION_ENABLED, enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }

    }

    private void registerListeners() {
        mVibrateWhenPref.setOnPreferenceChangeListener(this);
    }

    /**
     * Only the vibrate entry is registered with this listener; for any other preference, returning
     * false would reject the change.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        if (preference == mVibrateWhenPref) {
            adjustVibrateSummary((String) newValue);
            result = true;
        }
        return result;
    }

    /**
     * Linear search of the value array. A value equal to mVibrateValues[1] sets the summary to
     * mVibrateEntries[1], while a value that matches nothing, or null, clears the summary.
     */
    private void adjustVibrateSummary(String value) {
        int len = mVibrateValues.length;
        for (int i = 0; i < len; i++) {
            if (mVibrateValues[i].equals(value)) {
                mVibrateWhenPref.setSummary(mVibrateEntries[i]);
                return;
            }
        }
        mVibrateWhenPref.setSummary(null);
    }    
}
