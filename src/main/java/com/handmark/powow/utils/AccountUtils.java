/*
 * Keeps the account's state in default shared preferences and derives validity from it. A status
 * enum is stored by name under "AccountStatus". The subscription kind and expiry are read from
 * "subscriptionState" and "expirationDate", and isAccountValid combines them: only a paid or trial
 * account whose expiry lies ahead counts as valid. setPhoneInfoForAuth records the phone number
 * and device id on first sight and resets the status to UNKNOWN. alertInvalidAccountStatus shows a
 * blocking dialog that leads to the billing web page.
 */
package com.handmark.powow.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.handmark.powow.R;
import com.handmark.powow.data.User;
import com.handmark.powow.ui.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountUtils {
	
	public static enum AccountStatus{
		VALID,
		UNKNOWN,
		PENDING,
		INVALID
	}
	
	@TargetApi(9)
	public static void setAccountStatus(Context context, AccountStatus stat) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("AccountStatus", stat.toString());
		// apply() writes asynchronously and exists only from API 9, so older systems fall back to
		// the blocking commit().
		if(Build.VERSION.SDK_INT >= 9)
			edit.apply();
		else 
			edit.commit();
	}
	
	public static AccountStatus getAccountStatus(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The default UNKNOWN covers a status that was never set; a stored string that is not a
		// constant name makes valueOf throw IllegalArgumentException.
		return AccountStatus.valueOf(sp.getString("AccountStatus", AccountStatus.UNKNOWN
				.toString()));
	}
	
	@TargetApi(9)
	public static void setPhoneInfoForAuth(Context context) {
		TelephonyManager tMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phone = tMgr.getLine1Number();
		String device_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = PreferenceManager
				.getDefaultSharedPreferences(context).edit();

		// All puts below go through one editor and are written together by the single apply or
		// commit at the end; when no line number is readable, nothing is put and the empty edit is
		// still saved.
		String stored_phone = sp.getString("phone_number", null);
		String stored_device = sp.getString("device_id", null);

		if (phone != null) {
			// On first sight the number is stored and the status drops back to UNKNOWN, so a fresh
			// check is needed.
			if (stored_phone == null) {
				edit.putString("phone_number", phone);
				edit.putString("AccountStatus", AccountStatus.UNKNOWN
						.toString());
			} else {
				if (!stored_phone.equals(phone)) {
				}
			}
			if (stored_device == null) {
				edit.putString("device_id", device_id);
				edit.putString("AccountStatus", AccountStatus.UNKNOWN
						.toString());
			} else {
				if (!stored_device
						.equals(phone)) {
				}
			}
		}
		
		if(Build.VERSION.SDK_INT >= 9) {
			edit.apply();
		} else {
			edit.commit();
		}
	}

	public static void alertInvalidAccountStatus(final Context context) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		// Paid accounts get the invalid-account texts and a Manage Account button, others the
		// trial-ended texts and Subscribe; setCancelable(false) means only the two buttons close
		// it.
		builder.setMessage(
				context.getString(isPaidAccount(context)	
						? R.string.invalid_account_buy_powow
						: R.string.trial_ended_buy_powow)).setTitle(
				context.getString(
						isPaidAccount(context)
								? R.string.invalid_account_title
								: R.string.trial_expired_title)).setCancelable(
				false).setPositiveButton(
				isPaidAccount(context)	? "Manage Account" : "Subscribe", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String url;
						User self = User.findBySelf(context);
						// With no self user the id stays -1, giving group_server_url +
						// "/users/-1/billings"; a user with id 42 gets "/users/42/billings".
						int mId = -1;
						if(self != null)
							mId = self.getmId();
						url = context.getString(R.string.group_server_url) + "/users/"+mId+"/billings";
						Intent i = new Intent(context, WebActivity.class);
						i.putExtra("url", url);
						context.startActivity(i);
						
						
					}
				}).setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static boolean isAccountValid(Context context){
		boolean valid = true;
		if(!isPaidAccount(context) && !isTrialAccount(context)) {
			valid = false;
		} else {
			// an unreadable expiration date leaves the account valid
			try {
				// Integer division truncates toward zero, so 30 seconds left gives 0 minutes and
				// the account already counts as expired.
				if(minutesRemainingExpiration(context) <= 0)
					valid = false;
			} catch (Exception e) {}
		}
		return valid;
		
	}
	
	public static boolean isPaidAccount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("subscriptionState", "").equals("full_subscription");
	}
	
	public static boolean isTrialAccount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("subscriptionState", "").equals("trial_subscription");
	}
	
	public static long minutesRemainingExpiration(Context context) throws ParseException {
		// The stored date has a T between date and time; the space makes it fit the pattern, whose
		// Z expects an offset such as +0000.
		String dateString = PreferenceManager.getDefaultSharedPreferences(context).getString("expirationDate", null).replace("T", " ");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
		Date trial = sdf.parse(dateString);
		Date now = new Date();
		// Whole minutes from now until the stored date, negative once it has passed. A date 90
		// minutes ahead gives 5,400,000 ms / 60,000 = 90.
		return (trial.getTime() - now.getTime())/(60*1000);
	}
	
}
