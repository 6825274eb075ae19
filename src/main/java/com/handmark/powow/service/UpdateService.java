/*
 * Runs as a wakeful background service that looks for a newer app update and, if one exists, posts
 * a notification for it. Each incoming intent may carry a Status ordinal in its extras. CHECK,
 * which is also the default, runs the lookup through PowowUtils and PowowNotificationManager, and
 * any other status does nothing. A Flurry analytics session spans the service instance's lifetime,
 * from onCreate to onDestroy.
 */
package com.handmark.powow.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.flurry.android.FlurryAgent;
import com.handmark.powow.data.Update;
import com.handmark.powow.utils.PowowNotificationManager;
import com.handmark.powow.utils.PowowUtils;

public class UpdateService extends WakefulIntentService {

	/**
	 * Intent and bundle keys; of these, this class itself reads only UPDATE_STATUS.
	 */
	public static final String UPDATE_INTENT_FILTER = "powow.update.intent.filter";
	public static final String UPDATE_DESCRIPTION   = "description";
	public static final String UPDATE_STATUS        = "status";
	public static final String UPDATE_URL           = "url";
	public static final String UPDATE_NUMBER        = "number";
	public static final String UPDATE_TIME			= "reminder_time";
	public static final String UPDATE_REQUIRED      = "required";
	public static final String UPDATE_NEEDED        = "update";
	public static final String UPDATE_INVALID       = "invalid";
	public static final String UPDATE_NONE          = "none";
	
	/**
	 * Reassigned to the application context at the start of every doWakefulWork call.
	 */
	protected Context context;
	
	public UpdateService()
	{
		super("UpdateService");
	}
	
	protected void check()
	{
		Update update = PowowUtils.getNewUpdate(getApplicationContext());
		// A null result means no update is available, so nothing is posted.
		if (update != null)
			PowowNotificationManager.notifyUpdateAvailable(getApplicationContext(), update);
	}
	
	@Override
	protected void doWakefulWork(Intent intent) {
		context = getApplicationContext();
		// An intent without extras gets an empty Bundle, so the lookup below falls back to CHECK
		// instead of failing on null.
		Bundle bundle = (intent.getExtras() == null) ? new Bundle() : intent.getExtras();

		// The status travels as an enum ordinal: 0 maps to CHECK and 1 to DOWNLOAD. Any other int
		// makes the array index throw, and the order of Status constants must stay in step with
		// senders.
		Status status = Status.values()[bundle.getInt(UPDATE_STATUS, Status.CHECK.ordinal())];
		switch (status)
		{
			case CHECK:
				check();
				break;
			// DOWNLOAD reaches this branch and is ignored.
			default:
				break;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		FlurryAgent.onStartSession(getApplicationContext(),  PowowUtils.getFlurryKey(getApplicationContext()));
	}

	@Override
	public void onDestroy() {
		FlurryAgent.onEndSession(getApplicationContext());
		super.onDestroy();
	}

	public enum Status { CHECK, DOWNLOAD };
}
