// Stand-in for Google Analytics v2's Tracker: each hit is only logged. Only the members the app calls.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setStartSession(boolean startSession) {
        Log.d("GoogleAnalytics", trackingId + " start session " + startSession);
    }

    public void sendView(String appScreen) {
        Log.d("GoogleAnalytics", trackingId + " view " + appScreen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        Log.d("GoogleAnalytics", trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
    }
}
