// Replacement for Google Maps' GoogleMap (com.google.android.gms.maps): a plain map area with no
// tiles. It keeps a camera (centre and zoom) and markers, draws each marker as a dot where it
// stands, and reports a tap as the point that the tap's position means around the camera, in Web
// Mercator with a 256-pixel world at zoom 0. Only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final double TILE_SIZE = 256;

    final View area;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private OnMapClickListener clickListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(Context context) {
        area = new Area(context);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void clear() {
        markers.clear();
        area.invalidate();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        area.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        area.invalidate();
    }

    /** The world's width in pixels at the camera's zoom. */
    private double worldSize() {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /** Web Mercator x of a point, 0..1 across the world from longitude -180. */
    private static double worldX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Web Mercator y of a point, 0..1 down the world from the north edge. */
    private static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The point at pixel (x, y) of the area, whose centre is the camera's target. */
    LatLng pointAt(float x, float y) {
        double wx = worldX(target) + (x - area.getWidth() / 2.0) / worldSize();
        double wy = worldY(target) + (y - area.getHeight() / 2.0) / worldSize();
        double longitude = ((wx * 360) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, longitude);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private class Area extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Area(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xe4, 0xe0, 0xd8));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = 8 * getResources().getDisplayMetrics().density;
            for (MarkerOptions marker : markers) {
                LatLng position = marker.getPosition();
                double x = (worldX(position) - worldX(target)) * worldSize() + getWidth() / 2.0;
                double y = (worldY(position) - worldY(target)) * worldSize() + getHeight() / 2.0;
                paint.setColor(marker.getIcon().getColor());
                canvas.drawCircle((float) x, (float) y, radius, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                clickListener.onMapClick(pointAt(event.getX(), event.getY()));
            }
            return true;
        }
    }
}
