package com.handmark.powow.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony.Sms;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

/**
 * 
 * Notifies the user of whether the send was a success or failure. 
 * If a success, it updates the db so the message changes from outbox to sent box.
 *
 */
public class SentMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "SentMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		String phoneNum = intent.getStringExtra("phone_num");
		// Extras come from the sender's intent. A missing id becomes -1, which is used as is in
		// the update's where clause.
		int id = intent.getIntExtra("ID", -1);
		
		// RESULT_OK is saved as sent and returns early. Every other code, RESULT_CANCELED
		// and unlisted ones included, falls through to the failure save.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			try{
				saveMessage(context, message, phoneNum, id, Sms.MESSAGE_TYPE_SENT);
				
				Toast.makeText(context, "Message sent successfully.", Toast.LENGTH_SHORT).show();
			}
			catch(Exception e){
				Toast.makeText(context, "Message sent successfully, but was not saved successfully.", Toast.LENGTH_SHORT).show();
			}
			return;
		case Activity.RESULT_CANCELED:
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			// On the listed failure codes the user sees two toasts: this specific one, then the
			// one after the failed save below.
			Toast.makeText(context, "Message failed to send.", Toast.LENGTH_SHORT).show();
			if(intent != null){
				Bundle bun = intent.getExtras();
				if(bun != null && intent.hasExtra("errorCode")){
					Log.e(TAG, "Message failed to send. Error code = "+bun.get("errorCode"));
				}
			}
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			Toast.makeText(context, "Null PDU, message failed to send.", Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Toast.makeText(context, "No service, message failed to send.", Toast.LENGTH_SHORT).show();
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT).show();
			break;
		}
		
		// Send failed: store the message as failed
		try{
			saveMessage(context, message, phoneNum, id, Sms.MESSAGE_TYPE_FAILED);
			
			Toast.makeText(context, "Message failed to send.", Toast.LENGTH_SHORT).show();
		}
		catch(Exception e){
			Toast.makeText(context, "Message failed to send and was not saved successfully.", Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Updates the existing row with this id in the SMS provider rather than inserting one. saveType is
     * the provider's sent or failed message type. Null extras are written as null.
     */
    private void saveMessage(Context context, String message, String phoneNum, int id, int saveType){
    	ContentValues values = new ContentValues();

    	//address, body, type
    	values.put("address", phoneNum);
    	values.put("body", message);
    	values.put("type", saveType);

    	// store the values
    	context.getContentResolver().update(Uri.parse("content://sms/"), values, "_id=" + id, null); 	
    }
}
