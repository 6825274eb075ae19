// Replacement for Google Play services' ConnectionResult (com.google.android.gms.common): the
// app only receives it in onConnectionFailed, which the LocationClient stand-in never reports.
package com.google.android.gms.common;

public class ConnectionResult {
}
