// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android): analytics can't be had
// here, so the calls are only logged. Only the members the app calls.
package com.google.analytics.tracking.android;

import android.util.Log;

public final class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private GAServiceManager() {
    }

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setDispatchPeriod(int seconds) {
        Log.d("GoogleAnalytics", "setDispatchPeriod " + seconds);
    }

    public void dispatch() {
        Log.d("GoogleAnalytics", "dispatch");
    }
}
