package com.custom.android.mms.util;

import android.preference.PreferenceManager;

import com.custom.android.mms.MmsApp;
import com.custom.android.mms.ui.MessagingPreferenceActivity;

/** Whether MMS are fetched automatically when their notification arrives. */
public class DownloadManager {
    private static DownloadManager sInstance;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /** The auto-retrieval setting, on unless the user turned it off. */
    public boolean isAuto() {
        return PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication())
                .getBoolean(MessagingPreferenceActivity.AUTO_RETRIEVAL, true);
    }
}
