/*
 * Lets the user choose a location to share and hands it back to the calling activity as a result.
 * onCreate sets up the map, the location request and a dialog that offers either the current
 * location or a spot picked on the map. The location client connects in onStart; onConnected shows
 * the last known fix and asks for updates, and onLocationChanged redraws the markers. Map taps set
 * markerOptions and enable chosenSpot. Both paths end in chooseLocation, which sets RESULT_OK with
 * a "locationUrl" extra and finishes. The sendLocation flag links the dialog's current-location
 * choice to the next fix that arrives.
 */
package com.handmark.powow.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.WazaBe.HoloEverywhere.widget.Toast;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.handmark.powow.R;

public class MapActivity extends FragmentActivity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener {
    
    public static final String URL_PREPEND = "Map: ";

	public static final String TAG = "MapActivity";

	/**
	 * Read from the launching intent's "flurry_key" extra in onCreate. It is static so the static
	 * flurryServiceEvent can use it. When it is missing or empty, every Flurry call in this class
	 * is skipped.
	 */
	static String flurryKey;
	
	GoogleMap map = null;
	/**
	 * The spot last tapped on the map. It stays null until the first tap, which is why chosenSpot
	 * starts disabled: its click handler reads this position.
	 */
	MarkerOptions markerOptions = null;
	/**
	 * Created in onCreate without a position. getPosition() stays null until the first fix
	 * arrives, and the code uses that null to tell whether a device location is known.
	 */
	MarkerOptions myLocation = null;
	Button chosenSpot = null;
	
	LocationManager locationManager;
	
	LocationClient mLocationClient;
	LocationRequest mLocationRequest;
	
	/**
	 * Set when the user asks for the current location before any fix has arrived. The next
	 * onLocationChanged then returns that fix instead of drawing it.
	 */
	boolean sendLocation = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.map_activity);
		
		flurryKey = getIntent().getStringExtra("flurry_key");
		
		myLocation = new MarkerOptions()
							.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationRequest.setInterval(5000);
		mLocationRequest.setFastestInterval(5000);
		// The activity serves as the context, the connection callbacks and the failure listener.
		// The connection itself starts in onStart.
		mLocationClient = new LocationClient(this, this, this);
		
		chosenSpot = (Button) findViewById(R.id.chosenSpot);
		
		chosenSpot.setEnabled(false);
		
		chosenSpot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseLocation(markerOptions.getPosition());
			}
		});
		
		map = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		map.getUiSettings().setAllGesturesEnabled(true);
		map.getUiSettings().setCompassEnabled(true);
		
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point) {
				// clear() removes every marker, so the device marker is added again after the new
				// tapped marker, but only once it has a position.
				map.clear();
				MapActivity.this.markerOptions = new MarkerOptions().position(point);
				map.addMarker(markerOptions);
				if (MapActivity.this.myLocation.getPosition() != null)
					map.addMarker(MapActivity.this.myLocation);
				chosenSpot.setEnabled(true);
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("What location would you like to share?");
		
		builder.setPositiveButton("My current location", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flurryServiceEvent(MapActivity.this, "map:current");
				
				// Only the network provider is checked. When it is off, the dialog closes and the
				// user is offered the location settings instead.
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					if (myLocation == null || myLocation.getPosition() == null) {
						Toast.makeText(MapActivity.this, "Awaiting location update.", Toast.LENGTH_LONG).show();
						// No fix yet, so the choice is deferred: onLocationChanged sees this flag
						// and returns the first fix it gets.
						sendLocation = true;
					} else {
						chooseLocation(MapActivity.this.myLocation.getPosition());
					}
				} else {
					dialog.dismiss();
					needLocationServices();
				}
			}
		});
		builder.setNegativeButton("Pick from map", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flurryServiceEvent(MapActivity.this, "map:other");
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		mLocationClient.connect();
		
		if(!TextUtils.isEmpty(flurryKey)){
			Log.i("FlurryAgent", "Starting Flurry session...");
			FlurryAgent.onStartSession(this, flurryKey);
		}
	}
	
	@Override
	protected void onStop() {
		// Updates are requested only in onConnected, so they are removed and the client
		// disconnected only when a connection exists.
		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
			mLocationClient.disconnect();
		}
		
		if(!TextUtils.isEmpty(flurryKey)){
			Log.i("FlurryAgent", "Ending Flurry session...");
			FlurryAgent.onEndSession(this);
		}
		
		super.onStop();
	}
	
	private void needLocationServices() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage("You must enable a wireless network location service such as Google to detect your location.");
		alert.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The activity finishes before the settings screen opens, so the user does not
				// come back to this map afterwards.
				MapActivity.this.finish();
				startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		alert.setCancelable(true);
		
		alert.create().show();
	}
	
	private void chooseLocation(LatLng location) {
		Intent intent = new Intent();
		// The coordinates are joined as "latitude,longitude" after the query prefix. For example,
		// 40.5 and -73.25 give "40.5,-73.25". The caller reads the result from the "locationUrl"
		// extra.
		intent.putExtra("locationUrl", "http://maps.google.com/?q=" +
										location.latitude + "," + location.longitude);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	

	/**
	 * Logs a flurry service event
	 * 
	 * @param context The current {@link Context}
	 * @param event The event to log
	 */
	public static void flurryServiceEvent(Context context, String event){
		// If onEvent throws, for example when no session is active, the catch block opens a
		// session with the stored key, logs the event and closes the session again.
		if(!TextUtils.isEmpty(flurryKey)){
			try{
				Log.v(TAG, "Flurry log: " + event);
				FlurryAgent.onEvent(event);
			}
			catch(Exception e){
				// If logging fails, log the event within a fresh session
				FlurryAgent.onStartSession(context, flurryKey);
				
				FlurryAgent.onEvent(event);
				FlurryAgent.onEndSession(context);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// With the flag set, the first fix becomes the result and the activity finishes. Otherwise
		// the device marker moves to the fix and both markers are redrawn.
		if (sendLocation) {
			chooseLocation(new LatLng(location.getLatitude(), location.getLongitude()));
		} else {
			myLocation.position(new LatLng(location.getLatitude(), location.getLongitude()));

			map.clear();
			map.addMarker(myLocation);
			if (markerOptions != null)
				map.addMarker(markerOptions);
			
			// Zoom level 15 is applied on every fix, so the camera recentres on the device each
			// time an update arrives.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(location.getLatitude(), location.getLongitude()), 15);
			map.moveCamera(cameraUpdate);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.e(TAG, "Connection to location services failed.");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The last known location can be null right after connecting. In that case nothing is
		// drawn until the first update arrives.
		Location location = mLocationClient.getLastLocation();
		if (location != null) {
			myLocation.position(new LatLng(location.getLatitude(), location.getLongitude()));

			map.clear();
			map.addMarker(myLocation);
			
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(location.getLatitude(), location.getLongitude()), 15);
			map.moveCamera(cameraUpdate);
		}
		
		// Updates are requested here rather than in onStart because requestLocationUpdates needs a
		// connected client.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}
}
