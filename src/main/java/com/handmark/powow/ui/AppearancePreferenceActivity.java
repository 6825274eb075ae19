/*
 * Shows the appearance settings screen, loaded from an XML preference resource, where the user
 * picks a font and a theme. Each preference's summary mirrors its stored value: setSummaries reads
 * the default shared preferences and is rerun on content change, list clicks, resume and any
 * shared-preference change while the screen is resumed. Picking a theme logs an analytics event
 * and sets result code RESTART_FOR_THEME for the launching activity. Google Analytics page views
 * and a Flurry session are bracketed by onStart and onStop.
 */
package com.handmark.powow.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.utils.FontManager;
import com.handmark.powow.utils.FontPreference;
import com.handmark.powow.utils.PowowUtils;

public class AppearancePreferenceActivity extends PreferenceActivity 	
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
	public static final String FONT_CHOICE = "pref_key_font";
	public static final String THEME_CHOICE = "pref_key_theme";
	/**
	 * Result code reported when the theme changes; a caller must compare against this field rather
	 * than a copied literal.
	 */
	public static int RESTART_FOR_THEME = 8675309;
	private FontPreference mFontPref;
	private ListPreference mThemePref;
	private Tracker tracker;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Turns off timed dispatch, so queued analytics hits are sent by the explicit dispatch()
		// in onStop.
		GAServiceManager.getInstance().setDispatchPeriod(-1);
		setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));
		
		// super.onCreate sets the content view, which fires onContentChanged before mFontPref and
		// mThemePref are assigned. That is why setSummaries checks both for null.
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.appearance_preferences);
		// The casts require the XML to declare these keys with these preference types. A missing
		// theme key leaves null and fails on the next line.
		mFontPref = (FontPreference) findPreference(FONT_CHOICE);
		mThemePref = (ListPreference)findPreference(THEME_CHOICE);
		// The theme uses its own listener here, while the font is routed to this activity's
		// onPreferenceChange through registerListeners.
		mThemePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				PowowUtils.log("Flurry log : theme:"+newValue);
				PowowUtils.flurryServiceEvent(getApplicationContext(), "theme:"+newValue, PowowUtils.getFlurryParams(getApplicationContext()));
				AppearancePreferenceActivity.this.setResult(RESTART_FOR_THEME);
				// The raw value is shown, matching what setSummaries shows for a stored theme.
				mThemePref.setSummary((String)newValue);
				// Returning true lets the preference persist the new value.
				return true;
			}
		});
	}

	protected Tracker getTracker()
	{
		return tracker;
	}
	
	protected void setTracker(Tracker t)
	{
		tracker = t;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		PowowUtils.trackPageView(getTracker(), "/AppearencePreferenceActivity.java");
		FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
	}
	
	@Override
	protected void onStop() {
		PowowUtils.profileCallCompleted();
		FlurryAgent.onEndSession(this);
		// Flushes hits queued during this visit, since timed dispatch was disabled in onCreate.
		GAServiceManager.getInstance().dispatch();
		super.onStop();
	}
	
	
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setSummaries();
    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	setSummaries();
    	super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This listener is only registered between onResume and onPause, so changes made while
        // paused are picked up by the setSummaries call below.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
        setSummaries();
        // Re-run on every resume; setting the same listener again just replaces it.
        registerListeners();
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    private void registerListeners() {
        mFontPref.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Any other preference is rejected, though only mFontPref is attached to this listener.
        boolean result = false;        
        if (preference == mFontPref) {
            // The stored value is still the old one at this point, so the summary is built from
            // newValue directly.
            mFontPref.setSummary(FontManager.nameFromValue((String) newValue));
            result = true;
        }
        return result;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	setSummaries();
    }

    public void setSummaries() {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (mFontPref != null) {
            String fontChoice = prefs.getString(FONT_CHOICE, FontManager.DEFAULT_VALUE);
            mFontPref.setSummary(FontManager.nameFromValue(fontChoice));
        }
        if(mThemePref != null)
        {
        	// "Hybrid" is shown when no theme has been stored yet.
        	String themeChoice = prefs.getString(THEME_CHOICE, "Hybrid");
            mThemePref.setSummary(themeChoice);
        }
    }
}
