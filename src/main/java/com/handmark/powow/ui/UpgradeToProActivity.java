/*
 * Offers the pro upgrade through the in-app billing service. onCreate binds the service, and on
 * connection the purchase state is refreshed and the buy button enabled only when no purchase is
 * recorded. A buy tap requests a buy intent for the configured SKU and launches it with request
 * code 1001. onActivityResult then records success or failure, logs an analytics event, and either
 * closes the screen or re-enables the button. mService is shared by the connection callbacks and
 * the click handler; it is null until the service connects and again after a disconnect.
 */
package com.handmark.powow.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.utils.PowowUtils;

public class UpgradeToProActivity extends Activity implements View.OnClickListener {
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	
	private final static String TAG = "UpgradeToProActivity";
	private Button mBuyButton;
	private Tracker tracker;
	
	/**
	 * Built in the constructor so the same connection instance goes to bindService in onCreate and
	 * to unbindService in onDestroy, which requires that same instance.
	 */
	public UpgradeToProActivity() {
		mServiceConn = new ServiceConnection() {
			@Override
			   public void onServiceDisconnected(ComponentName name) {
			       mService = null;
			   }
			   
			   @Override
			   public void onServiceConnected(ComponentName name, 
			      IBinder service) {
			       mService = IInAppBillingService.Stub.asInterface(service);
					// Queries purchases through the newly bound service before reading the stored
					// purchase flag that decides the button state.
					PowowUtils.checkForPurchase(getApplicationContext(), mService);
					if (PowowUtils.isPurchased(getApplicationContext()))
						mBuyButton.setEnabled(false);
					else
						mBuyButton.setEnabled(true);
			   }
		};
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// With a negative period, automatic dispatch of analytics hits is off, and queued hits are
		// sent when onStop calls dispatch().
		GAServiceManager.getInstance().setDispatchPeriod(-1);
		setTracker(GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_analytics_ua)));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		bindService(new 
				Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
			      mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	protected Tracker getTracker() {
		return tracker;
	}

	protected void setTracker(Tracker t) {
		tracker = t;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, PowowUtils.getFlurryKey(getApplicationContext()));
		PowowUtils.trackPageView(getTracker(),"/UpgradeToProActivity.java");
	}
	
	@Override
	protected void onStop()
	{
		FlurryAgent.onEndSession(this);
		GAServiceManager.getInstance().dispatch();
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the button reflects the stored purchase flag each time the
		// screen comes back to the front.
		setupWidgets();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    unbindService(mServiceConn);
	}
	
	private void setupWidgets() {
		mBuyButton  = (Button) findViewById(R.id.buy);
		if (PowowUtils.isPurchased(getApplicationContext()))
			mBuyButton.setEnabled(false);
		else
			mBuyButton.setEnabled(true);
	    mBuyButton.setOnClickListener(this);
	    findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Disables the button and shows the status area before the request, so repeated taps
			// do not start a second purchase. onActivityResult hides the status area again.
			mBuyButton.setEnabled(false);
			findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
			// Arguments are billing API version 3, item type "inapp" and an empty developer
			// payload. A RESPONSE_CODE of 0 means a buy intent was issued.
			Bundle buyIntentBundle = mService
					.getBuyIntent(3, getPackageName(),
							PowowUtils.getPurchaseSKU(getApplicationContext()), "inapp", "");

			int responseCode = buyIntentBundle
					.getInt("RESPONSE_CODE");
			if (responseCode == 0) {
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");
				// Request code 1001 is what onActivityResult checks. The three zeros pass no
				// fill-in intent flags.
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			} else {
				Log.e(TAG, "BILLING: Buy intent response code: "
						+ responseCode);
			}
		} catch (Exception e) {
			Log.e(TAG, "BILLING: Error in purchasing.", e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hidden for every result, including request codes other than 1001.
		findViewById(R.id.status_layout).setVisibility(View.INVISIBLE);
		if (requestCode == 1001) {
			// Only RESULT_OK counts as a purchase. Any other result, such as the user cancelling,
			// clears the purchase flag and re-enables the button.
			if (resultCode == RESULT_OK) {
				PowowUtils.setPurchased(getApplicationContext(),true);
				Log.v(TAG, "Flurry log: Go_Pro:success");
				PowowUtils.flurryServiceEvent(getApplicationContext(), "Go_Pro:success", PowowUtils.getFlurryParams(getApplicationContext()));
				finish();
			} else {
				Log.d(TAG, "BILLING: Response from purchase: "+resultCode);
				PowowUtils.setPurchased(getApplicationContext(), false);
				Log.v(TAG, "Flurry log: Go_Pro:failed");
				PowowUtils.flurryServiceEvent(getApplicationContext(), "Go_Pro:failed", PowowUtils.getFlurryParams(getApplicationContext()));
				mBuyButton.setEnabled(true);
			}
		}
	}
}
