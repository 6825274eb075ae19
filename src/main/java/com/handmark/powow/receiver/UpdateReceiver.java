package com.handmark.powow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.handmark.powow.service.UpdateService;

/**
 * Class to handle start of updates.
 * This Receiver starts a WakefulIntentService (actually the UpdateService), and then
 * returns. Note: this is called on the main UI thread.
 */
public class UpdateReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean autoUpdateEnabled = true;
    if (autoUpdateEnabled) {
      // The wakeful service holds a wake lock until UpdateService finishes, so the work completes
      // even though onReceive returns at once.
      WakefulIntentService.sendWakefulWork(context, UpdateService.class);      
    }
  }
}
