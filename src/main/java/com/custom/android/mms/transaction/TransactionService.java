package com.custom.android.mms.transaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** SKELETON (issue 7): fetches an MMS from the carrier's MMS centre. */
public class TransactionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
