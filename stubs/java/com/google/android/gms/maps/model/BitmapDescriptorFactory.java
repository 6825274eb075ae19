// Replacement for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model): plain
// coloured markers by hue (degrees on the colour wheel). Only the members the app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_AZURE = 210f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
