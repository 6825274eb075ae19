// Replacement for Google Play services' client callbacks
// (com.google.android.gms.common.GooglePlayServicesClient): the two listener interfaces that
// LocationClient reports to. Only the members the app calls.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {
    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
