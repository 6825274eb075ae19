package com.custom.android.mms.transaction;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.handmark.powow.data.SmsMmsWrapper;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowMessageUtils;
import com.handmark.powow.widget.PowowWidget;

/**
 * Receives an incoming SMS: writes it into the inbox, hands its body to GroupUtils.parseMessage
 * (the account's verification link, the server's trigger), updates the notification and popup, and
 * tells the inbox widget. From Android 4.4 on, SMS_DELIVER brings it to the default SMS app, which
 * writes it; SMS_RECEIVED, which every app then gets as well, is taken only before 4.4.
 */
public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()) && Build.VERSION.SDK_INT >= 19) {
            return;
        }
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getDisplayMessageBody());
        }
        ContentValues values = new ContentValues();
        values.put("address", parts[0].getDisplayOriginatingAddress());
        values.put("body", body.toString());
        values.put("date", System.currentTimeMillis());
        values.put("date_sent", parts[0].getTimestampMillis());
        values.put("read", 0);
        values.put("seen", 0);
        Uri uri = context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);

        GroupUtils.parseMessage(context, body.toString());
        MessagingNotification.blockingUpdateNewMessageIndicator(context,
                PowowMessageUtils.getMessageDetailsById(context, new SmsMmsWrapper(ContentUris.parseId(uri), false)));
        context.sendBroadcast(new Intent(context, PowowWidget.class).setAction(PowowWidget.NEW_MESSAGE));
    }
}
