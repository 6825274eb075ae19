/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context, such
 * as Contact's lookups, can reach the content resolver. It also creates the telephony manager and
 * the search-history helper on first request and reuses them afterwards.
 */
package com.custom.android.mms;

import android.app.Application;
import android.content.Context;
import android.provider.SearchRecentSuggestions;
import android.telephony.TelephonyManager;

/** The Application base of the messaging package. */
public class MmsApp extends Application {
    /**
     * Null until onCreate has run, so getApplication returns null before then.
     */
    private static MmsApp sMmsApp;

    private TelephonyManager mTelephonyManager;
    private SearchRecentSuggestions mRecentSuggestions;

    @Override
    public void onCreate() {
        super.onCreate();
        sMmsApp = this;
    }

    public static MmsApp getApplication() {
        return sMmsApp;
    }

    public TelephonyManager getTelephonyManager() {
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    /** The search history: SearchActivity adds each query, the settings' clear-history dialog clears it. */
    public SearchRecentSuggestions getRecentSuggestions() {
        // The authority and mode must be the ones SuggestionsProvider registers with, so the
        // helper writes to the same store the provider reads.
        if (mRecentSuggestions == null) {
            mRecentSuggestions = new SearchRecentSuggestions(this,
                    SuggestionsProvider.AUTHORITY, SuggestionsProvider.MODE);
        }
        return mRecentSuggestions;
    }
}
