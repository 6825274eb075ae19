/*
 * Starts the update service through WebUtils whenever this receiver gets a broadcast, without
 * looking at the intent's action or extras.
 */
package com.handmark.powow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.handmark.powow.utils.WebUtils;

/**
 * When received, simply starts an update request.
 */
public class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    WebUtils.startUpdateService(context);
  }
}
