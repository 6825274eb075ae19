// Replacement for Google Play services' LocationListener (com.google.android.gms.location):
// receives the fixes that LocationClient hands on from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
