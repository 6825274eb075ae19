package com.handmark.powow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.google.analytics.tracking.android.GAServiceManager;
import com.handmark.powow.R;
import com.handmark.powow.restclient.RequestMethod;
import com.handmark.powow.restclient.RestClient;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.PowowUtils;

/**
 * A simple BroadcastReceiver that receives Market REFERRER broadcasts,
 * and performs work with them
 * The actual work being done is to ping Appia with an HTTP request in
 * order to track the acquisition of the application.
 * 
 */
public class PowowReferrerReceiver extends BroadcastReceiver {
  private static final String TAG = "PowowReferrerReceiver";
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String referrerString = intent.getExtras().getString("referrer");
    String appia_url = context.getString(R.string.appia_url);
    
    // Only installs that carry a referrer are reported to Appia. The analytics forwarding below
    // runs either way.
    if (referrerString != null && !TextUtils.isEmpty(referrerString)) {
      final PendingResult pending = goAsync();
      try {
        Uri uri = Uri.parse(appia_url);
        uri = uri.buildUpon()
            .appendQueryParameter("packageName", context.getPackageName())
            .appendQueryParameter("androidId", PowowUtils.getDeviceID(context))
            .appendQueryParameter("referrer", referrerString)
            .build();
        final RestClient client = new RestClient(uri.toString());
        Diagnostics.v(TAG, "Calling Appia with url: " + uri.toString());
        // The network may not be used on the main thread: the call runs on its own thread and
        // the broadcast stays open until it ends. Any failure is only logged, so the campaign
        // forwarding below still happens.
        new Thread(new Runnable() {
          public void run() {
            try {
              client.execute(RequestMethod.GET);
              Diagnostics.v(TAG, "Appia response: " + client.getResponseCode() + ": " + client.getResponse());
            }
            catch (Exception e) {
              Diagnostics.e(TAG, e);
            }
            finally {
              pending.finish();
            }
          }
        }).start();
      }
      catch (Exception e) {
        Diagnostics.e(TAG, e);
        pending.finish();
      }
    }
    
    // Turns off timed dispatch, so the explicit dispatch() below is what sends the campaign hit.
    GAServiceManager.getInstance().setDispatchPeriod(-1);
    // Hands the same intent to the analytics receiver so campaign data is still recorded when this
    // receiver takes the referrer broadcast.
    final CampaignTrackingReceiver GA_receiver = new CampaignTrackingReceiver();
    GA_receiver.onReceive(context, intent);
    GAServiceManager.getInstance().dispatch(); // ensures this event is sent immediately. 
  }
}
