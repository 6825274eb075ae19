// Replacement for Google Maps' UiSettings (com.google.android.gms.maps): the plain map area has no
// pan or zoom gestures and no compass to switch, so the settings change nothing. Only the members
// the app calls.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
