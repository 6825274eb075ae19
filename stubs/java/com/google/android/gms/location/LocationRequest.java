// Replacement for Google Play services' LocationRequest (com.google.android.gms.location): the
// update interval that LocationClient asks android.location.LocationManager for. Only the members
// the app calls.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 1;

    long interval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The network provider serves every priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** LocationManager has no fastest interval: its updates come at the interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
