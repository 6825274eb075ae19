/*
 * Tests that the map screen finishes with RESULT_OK and a locationUrl extra, built either from the
 * last known network location or from a spot tapped on the map. setUp gives the shadow
 * LocationManager an enabled network provider and a last fix at 52.5, 13.4 before each test.
 * choose then builds the activity, answers the dialog it shows, and drains the main looper. Each
 * test reads the result code and the URL from the activity's shadow.
 */
package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.powow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 18, the map: the current location from the location service, or a tapped spot, as locationUrl. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Before
    public void setUp() {
        // The provider and its last fix are set here, before choose builds any activity.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /**
     * button is AlertDialog.BUTTON_POSITIVE for the current location or BUTTON_NEGATIVE for
     * picking a spot. The latest dialog must be the one the activity opened during setup. idle
     * runs whatever the click left on the main looper before the result is read.
     */
    private static MapActivity choose(int button) {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    @Test
    public void theCurrentLocationIsReturned() {
        MapActivity map = choose(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The expected query is the planted fix, latitude 52.5 and longitude 13.4, joined by a
        // comma.
        assertEquals("http://maps.google.com/?q=52.5,13.4", shadowOf(map).getResultIntent().getStringExtra("locationUrl"));
    }

    @Test
    public void aTappedSpotIsReturned() {
        MapActivity map = choose(AlertDialog.BUTTON_NEGATIVE);
        View area = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point, 100 pixels right of the map's centre, make
        // one tap away from the middle.
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.getWidth() / 2 + 100, area.getHeight() / 2, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, area.getWidth() / 2 + 100, area.getHeight() / 2, 0));
        map.findViewById(R.id.chosenSpot).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        String url = shadowOf(map).getResultIntent().getStringExtra("locationUrl");
        // Only the prefix is checked, not the tapped coordinates; the URL itself serves as the
        // failure message.
        assertTrue(url, url.startsWith("http://maps.google.com/?q="));
    }
}
