// Replacement for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): a marker's
// look, here only its colour, which GoogleMap draws the marker in.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public int getColor() {
        return Color.HSVToColor(new float[] { hue, 1f, 0.9f });
    }
}
