package com.custom.android.mms;

import android.app.Application;
import android.provider.SearchRecentSuggestions;
import android.telephony.TelephonyManager;

/** SKELETON (issue 6): the Application base of the messaging package. */
public class MmsApp extends Application {
    private static MmsApp sMmsApp;

    @Override
    public void onCreate() {
        super.onCreate();
        sMmsApp = this;
    }

    public static MmsApp getApplication() {
        return sMmsApp;
    }

    public TelephonyManager getTelephonyManager() { throw new UnsupportedOperationException("not written yet"); }
    public SearchRecentSuggestions getRecentSuggestions() { throw new UnsupportedOperationException("not written yet"); }
}
