// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): analytics can't be had
// here, so each call is only logged. Only the members the app calls.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession");
    }

    public static void onEvent(String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "onEvent " + eventId + " " + parameters);
    }
}
