package com.custom.android.mms.transaction;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * STAND-IN for fetching an MMS from the carrier's MMS centre, a network step that can't be had
 * here. A retrieve request ("type" 1 for the notification at "uri") marks the notification as
 * downloading in the store (st 129), as the row then shows it; nothing is fetched.
 */
public class TransactionService extends Service {
    private static final int RETRIEVE_TRANSACTION = 1;
    private static final int STATE_DOWNLOADING = 129;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getIntExtra("type", -1) == RETRIEVE_TRANSACTION) {
            ContentValues values = new ContentValues();
            values.put("st", STATE_DOWNLOADING);
            getContentResolver().update(Uri.parse(intent.getStringExtra("uri")), values, null, null);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
