/*
 * Static helpers for a messaging app. They fetch carrier MMS gateway settings on a background
 * thread, derive a carrier name that selects analytics keys and ad identifiers, and keep values in
 * default shared preferences: carrier name, version distribution tags, user agent, purchase flag,
 * and server key-value pairs that expire after a day. Other helpers build compose, dial, e-mail
 * and speech intents, show dialogs, compare version strings, apply themes and rewrite drawing
 * URLs. Shared state lives in static fields: the APN map, two carrier key maps filled on first
 * use, cached placement and phone IDs, and two call flags. Many getters call getCarrierName, which
 * may write a preference as a side effect.
 */
package com.handmark.powow.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.IInAppBillingService;
import com.custom.android.mms.LogTag;
import com.custom.android.mms.data.Conversation;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.Tracker;
import com.handmark.powow.R;
import com.handmark.powow.data.Update;
import com.handmark.powow.restclient.RequestMethod;
import com.handmark.powow.restclient.RestClient;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.ui.AppearancePreferenceActivity;
import com.handmark.powow.ui.PowowComposeMessageActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sys.android.provider.Telephony;
import sys.com.google.android.mms.util.SqliteWrapper;

/**
 * Every member is static and no instance state is declared, so callers use the class directly
 * without constructing it.
 */
public class PowowUtils {
    public static final String LOGTAG = "PowowUtils";

    private static final String TAG = "PowowUtils";

    /**
     * Request code that startVoiceRecognitionActivity passes to startActivityForResult; the
     * activity's onActivityResult must compare against this value to pick out the speech result.
     */
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

    private static final String ANDROID_OS_STRING = "Android";

    public static final String DRAWCHAT_MESSAGE = "I made you a drawing in POWOW: ";

    /**
     * inMessagingApp compares the foreground task's base activity against these package and class
     * names, so renaming any of these activities requires updating the matching constant.
     */
    public static final String MESSAGING_PACKAGE_NAME = "com.handmark.powow";
    public static final String MESSAGING_CONVO_CLASS_NAME = "com.handmark.powow.ui.PowowConversationList";
    public static final String MESSAGING_COMPOSE_CLASS_NAME = "com.handmark.powow.ui.PowowComposeMessageActivity";
    public static final String MESSAGING_SHELL_CLASS_NAME = "com.handmark.powow.ui.PowowConversationListsShellActivity";
    public static final String MESSAGING_SPLASH_CLASS_NAME = "com.handmark.powow.ui.SplashScreen";

    /**
     * Carrier name to a map with keys "free" and "pro" holding analytics keys.
     * loadCarrierFlurryKeys fills it once, and getFlurryKey reads it. It is a plain HashMap with
     * no locking.
     */
    private static final Map<String, Map<String, String>> carrierFlurryList = new HashMap<String, Map<String, String>>();
    /**
     * Carrier name to a map with keys "SwapIt" and "SiteId". loadCarrierAdKeys fills it once, and
     * getSwapItUrl and getSiteId read it.
     */
    private static final Map<String, Map<String, String>> carrierAdList = new HashMap<String, Map<String, String>>();

    public static final String SPRINT_BRAND = "sprint";

    // message types
    public static final int MESSAGE_TYPE_SMS = 0;
    public static final int MESSAGE_TYPE_MMS = 1;
    public static final int MESSAGE_TYPE_MESSAGE = 2;
    /**
     * API level compared against the running SDK when PRE_FROYO is computed.
     */
    public static final int SDK_VERSION_FROYO = 8;

    /**
     * Evaluated once when the class is initialised, so it reflects the device for the whole
     * process; it is true only when SDK_INT is 7 or lower.
     */
    public static boolean PRE_FROYO = PowowUtils.getSDKVersionNumber() < SDK_VERSION_FROYO;

    /**
     * Purchase SKU cache filled lazily by getPurchaseSKU. The empty string means it has not been
     * read from resources yet. The field is public and mutable, so any caller can overwrite it.
     */
    public static String PRO = "";
    
    /**
     * Set once by getAdPlacementId and reused for the life of the process; it stays null only if
     * that method threw, in which case the next call recomputes it.
     */
    private static String mAdPlacementId;
    /**
     * Cached result of TelephonyManager.getDeviceId from getPhoneId. A null value makes the next
     * call query telephony again.
     */
    private static String mPhoneId;

    /**
     * Event names passed to flurryServiceEvent; they are the identifiers that appear in the
     * analytics dashboard, so changing one splits the event history.
     */
    public static final String FLURRY_AD_CLICKED = "ad:clicked";
    public static final String FLURRY_AD_DISPLAYED = "ad:displayed";
    public static final String FLURRY_APP_SHARED = "app:shared";
    public static final String FLURRY_RECEIVED_MESSAGE = "message:received";
    public static final String FLURRY_PRO_SUCCESS = "Go_Pro:success";
    public static final String FLURRY_VERIFY_ACCOUNT = "account:verify";
    public static final String FLURRY_UPDATE_ACCOUNT = "account:update";
    public static final String FLURRY_UPDATE_ACCOUNT_PROFILE = "account:update:profile";
    public static final String FLURRY_RECLAIM_ACCOUNT = "account:reclaim";
    public static final String FLURRY_CREATE_ACCOUNT = "account:create";
    public static final String FLURRY_CREATE_TEAM = "team/group:create";
    public static final String FLURRY_DELETE_TEAM = "team/group:delete";
    public static final String FLURRY_UPDATE_TEAM = "team/group:update";
    public static final String FLURRY_CONSUME_DATA = "api/data:consume";
    public static final String FLURRY_INSTALL = "app:install";
    public static final String FLURRY_RATE_IT_FEEDBACK = "rating:RATE_IT_FEEDBACK";
    public static final String FLURRY_RATE_IT_LOVE = "rating:RATE_IT_LOVE";
    public static final String FLURRY_RATE_IT_LATER = "rating:RATE_IT_LATER";
    public static final String FLURRY_TOP_APPS_APPIA = "top_apps:appia";
    public static final String FLURRY_UI_LOGO_CLICK = "ui:logoclick";
    public static final String FLURRY_RESEND_SMS = "account:resend";
    public static final String FLURRY_SEND_MESSAGE = "message:send";
    public static final String FLURRY_MEDIA_SENT = "message:sendMMS";
    public static final String FLURRY_FORWARD_MESSAGE = "message:forward";
    public static final String FLURRY_FONT_INCREASED = "fonts:size:increased";
    public static final String FLURRY_FONT_DECREASED = "fonts:size:decreased";
    public static final String FLURRY_FAVORITED = "conversation:favorite";
    public static final String FLURRY_ZIPPED = "conversation:zip";
    public static final String FLURRY_PRO_SELECTED = "Go_Pro:selected";
    public static final String FLURRY_PRO_FAILED = "Go_Pro:failed";
    public static final String FLURRY_PRO_REFUNDED = "Go_Pro:refunded";

    /**
     * Plain static flags with no volatile or synchronization. The lockFor... methods set them and
     * the matching ...Completed methods clear them, and nothing resets them automatically, so
     * every lock call must be paired with its completion call, including on error paths.
     */
    private static boolean profileCallLock = false;
    private static boolean groupManagementCallLock = false;

    /**
     * Durations in milliseconds. DAY is 86,400,000, which still fits in an int; multiplying it by
     * more than 24 would overflow.
     */
    public static final int SECOND = 1000;
    public static final int MINUTE = 60 * SECOND;
    public static final int HOUR = 60 * MINUTE;
    public static final int DAY = 24 * HOUR;

    /**
     * Returns null when the carrier has no entry, including before loadAPN's thread finishes.
     * loadAPN stores keys lowercased, so callers must pass a lowercase carrier name to get a hit.
     */
    public static APN getAPN(String carrier) {
        return apnSettings.get(carrier);
    }

    /**
     * Replaces any existing entry for the same carrier. loadAPN passes a null proxy and port -1
     * when the server entry lacks those fields, so readers must treat those values as "not set".
     */
    public static void putAPN(String carrier, String mmsc, String proxy, int port) {
        APN apn = new APN();
        apn.mmsc = mmsc;
        apn.proxy = proxy;
        apn.port = port;
        apnSettings.put(carrier, apn);
    }

    /**
     * Mutable holder for one carrier's MMS settings. Instances are shared through apnSettings, so
     * changing a field affects every later getAPN caller.
     */
    public static class APN {
        public String mmsc;
        public String proxy;
        public int port;
    }

    // carrier name -> APN settings, written by loadAPN's thread while others look up
    private static Map<String, APN> apnSettings = Collections.synchronizedMap(new HashMap<String, APN>());

    /**
     * Performs a blocking HTTP GET on the calling thread and returns the whole body, with "\n"
     * appended after each line. Network and read errors propagate to the caller, which is why
     * loadAPN runs it off the main thread.
     */
    public static String retrieveApnListFromServer() throws Exception {
        DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
        try {
            // Prepare a request object
            HttpGet httpget = new HttpGet("https://apn.example/apn/apn_list.json");
            // Execute the request
            HttpResponse response = httpclient.execute(httpget);
            // Get hold of the response entity
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            return sb.toString();
        } finally {
            // Runs whether reading succeeded or threw and releases the connections of the client
            // created for this call; each call builds and discards its own client.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns immediately. A new thread downloads the list and fills apnSettings, so getAPN may
     * return null until that thread finishes. Any network or JSON failure ends the loop, keeps the
     * entries already stored and only logs the error.
     */
    public static void loadAPN(final Context context) {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    String json = retrieveApnListFromServer();
                    JSONObject jObj = new JSONObject(json);
                    JSONArray jArray = jObj.getJSONArray("apns");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject o = jArray.getJSONObject(i);
                        // A missing "carrier" or "mmsc" throws JSONException and stops processing
                        // of later array entries. Lowercasing here is the reason getAPN lookups
                        // must also be lowercase.
                        String carrier = o.getString("carrier").toLowerCase();
                        String mmsc = o.getString("mmsc");
                        // optString with a null fallback yields null for an absent proxy, and
                        // optInt yields -1 for an absent port; putAPN stores these markers
                        // unchanged.
                        String proxy = o.optString("proxy", null);
                        int port = o.optInt("port", -1);
                        putAPN(carrier, mmsc, proxy, port);
                    }
                    Log.e(LOGTAG, "Retrieved APN list from server.");
                } catch (Exception e) {
                    Log.e(LOGTAG, "Could not retrieve APN list or parse it.", e);
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * Calls insertSprintApn only when getBrand returns non-null and that brand contains
     * SPRINT_BRAND, compared case-insensitively. A SecurityException, raised when the APN table
     * cannot be written, is logged at verbose level; any other failure is logged as an error.
     */
    public static void checkAndInsertApnInfo(Context context) {
        try {
            if (getBrand(context) != null) {
                if (getBrand(context).toLowerCase().contains(PowowUtils.SPRINT_BRAND)) {
                    insertSprintApn(context);
                }
            }
        } catch (SecurityException e) {
            Diagnostics.v(TAG, "ApnSettings are locked!");
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }
    }

    /**
     * Queries the carriers provider's "current" row. It returns Build.BRAND only when the query
     * returns a null cursor or no rows; when a current APN row exists it returns null. So
     * checkAndInsertApnInfo inserts a row only on devices with no current APN.
     */
    public static String getBrand(Context context) {
        boolean noData = false;

        String s = null;
        Cursor cursor = SqliteWrapper.query(context,
                context.getContentResolver(),
                Uri.withAppendedPath(Telephony.Carriers.CONTENT_URI, "current"),
                new String[] {
                        "name", "mmsc"
                }, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            noData = true;
        }

        // The cursor is closed right after its count is read, because only the row count is used;
        // no column values are read.
        if (cursor != null) {
            cursor.close();
        }

        try {
            if (noData) {
                s = Build.BRAND;
            }
        } catch (SQLiteException e) {
        }
        return s;
    }

    /**
     * Returns the running API level from Build.VERSION.SDK_INT, for example 8 on the release that
     * SDK_VERSION_FROYO names.
     */
    public static int getSDKVersionNumber() {
        int version_sdk = 0;
        try {
            version_sdk = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return version_sdk;
    }

    /**
     * Reads versionName for this package. Any exception from the package lookup is printed and the
     * method returns "".
     */
    public static String getVersion(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Builds the regex ".*(<verify_url>.*)" and uses find, so the result is true when msg contains
     * the configured verify URL anywhere. The URL is inserted without quoting, so each "." in it
     * matches any character.
     */
    public static final boolean isVerifyMessage(Context context, String msg) {
        String serverUrl = context.getString(R.string.verify_url);
        Pattern verify = Pattern.compile(".*(" + serverUrl + ".*)");
        Matcher matcher = verify.matcher(msg);
        return matcher.find();
    }

    /**
     * getRunningTasks(1) returns at most the foreground task. The method returns true when that
     * task's base activity matches the listed messaging classes and false when the list is empty.
     */
    @SuppressWarnings("deprecation")
    public static final boolean inMessagingApp(Context context) {
        boolean returnVal = false;

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mRunningTaskList = am.getRunningTasks(1);
        Iterator<ActivityManager.RunningTaskInfo> mIterator = mRunningTaskList.iterator();

        if (mIterator.hasNext()) {
            ActivityManager.RunningTaskInfo mRunningTask = mIterator.next();

            if (mRunningTask != null) {
                ComponentName runningTaskComponent = mRunningTask.baseActivity;
                if ((MESSAGING_PACKAGE_NAME.equals(runningTaskComponent.getPackageName()) &&
                        MESSAGING_CONVO_CLASS_NAME.equals(runningTaskComponent.getClassName())) ||
                        MESSAGING_COMPOSE_CLASS_NAME.equals(runningTaskComponent.getClassName()) ||
                        MESSAGING_SHELL_CLASS_NAME.equals(runningTaskComponent.getClassName()) ||
                        MESSAGING_SPLASH_CLASS_NAME.equals(runningTaskComponent.getClassName())) {

                    Log.v(TAG, "User in messaging app - from running task");
                    returnVal = true;
                }
            }
        }
        return returnVal;
    }

    /**
     * Writes a carrier row marked current=1 so it becomes the active APN. Every exception,
     * including SQLiteException, is caught and logged inside, so the declared throws clause never
     * reaches callers.
     */
    public static void insertSprintApn(Context context) throws SQLiteException {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Telephony.Carriers.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put("name", "Sprint");
            values.put("apn", "Android");
            values.put("user", "Sprint");
            values.put("mmsc", "http://mms.sprintpcs.com");
            values.put("mmsport", "80");
            values.put("mcc", "310");
            values.put("mnc", "995");
            values.put("current", "1");

            SqliteWrapper.insert(context, resolver, uri, values);
        } catch (SecurityException e) {
            Diagnostics.v(TAG, "ApnSettings are locked!");
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }
    }

    /**
     * Ignores its argument and returns true.
     */
    public static boolean isLongDate(Context context) {
        return true;
    }

    /**
     * True when the body, trimmed of surrounding whitespace, starts with the configured voicemail
     * prefix string. A null body yields false.
     */
    private static boolean isSprintVisualVoicemail(Context context, SmsMessage message) {
        return (message.getMessageBody() != null && message.getMessageBody()
                .trim()
                .startsWith(context.getString(R.string.sprint_vm_msg_prefix)));
    }

    /**
     * The test depends on the carrier. When getCarrierName contains the configured carrier string,
     * the message body prefix is checked. Otherwise the sender address is compared with the
     * configured voicemail number through PhoneNumberUtils.compare, which tolerates formatting
     * differences such as a leading country code. An empty sender yields false.
     */
    public static boolean isVisualVoicemail(Context context, SmsMessage smsMessage) {
        boolean isVoicemail = false;
        if (getCarrierName(context).contains(context.getString(R.string.carrier_string_sprint))) {
            isVoicemail = isSprintVisualVoicemail(context, smsMessage);
        } else {
            String phoneNumber = smsMessage.getDisplayOriginatingAddress();
            isVoicemail = !TextUtils.isEmpty(phoneNumber)
                    && PhoneNumberUtils.compare(phoneNumber, context.getString(R.string.verizon_vm_number));
        }

        return isVoicemail;
    }

    /**
     * Shows the dialog immediately and returns it already visible. setCancelable(false) blocks the
     * back key, so the only way out is the OK button. The context must be able to host a dialog,
     * normally an Activity on the UI thread.
     */
    public static AlertDialog alertError(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    /**
     * ACTION_CALL starts the call without a dialer confirmation step and needs the CALL_PHONE
     * permission; without it startActivity throws a SecurityException.
     */
    public static void dialRecipient(Activity activity, String number) {
        Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(dialIntent);
    }

    /**
     * Casts the context to Activity and finishes it before launching compose, so passing a
     * non-Activity context throws ClassCastException before anything starts.
     */
    public static void messageRecipient(Context context, long threadId) {
        ((Activity)context).finish();
        context.startActivity(createComposeIntent(context, threadId));
    }

    public static void messageRecipient(Context context, String address) {
        context.startActivity(createComposeIntent(context, address));
    }

    /**
     * A threadId of 0 or less leaves the data URI unset, so compose opens with no conversation.
     * SINGLE_TOP lets an existing compose instance on top receive the intent through onNewIntent
     * instead of a new instance being created.
     */
    public static Intent createComposeIntent(Context context, long threadId) {
        Intent intent = new Intent(context, PowowComposeMessageActivity.class);
        if (threadId > 0) {
            intent.setData(Conversation.getUri(threadId));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        return intent;
    }

    /**
     * A null address omits the "address" extra, so compose opens with no recipient.
     */
    public static Intent createComposeIntent(Context context, String address) {
        Intent intent = new Intent(context, PowowComposeMessageActivity.class);
        if (address != null) {
            intent.putExtra("address", address);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        return intent;
    }

    /**
     * Requests free-form recognition; the result comes back to this activity's onActivityResult
     * tagged with VOICE_RECOGNITION_REQUEST_CODE.
     */
    public static void startVoiceRecognitionActivity(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Powow");
        activity.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }

    /**
     * First logs assuming an analytics session is already open. If that throws, it opens a short
     * session with getFlurryKey, logs the event and ends the session. An exception in that retry
     * propagates to the caller.
     */
    public static void flurryServiceEvent(Context context, String event) {
        try {
            FlurryAgent.onEvent(event);
        } catch (Exception e) {
            FlurryAgent.onStartSession(context, PowowUtils.getFlurryKey(context));
            FlurryAgent.onEvent(event);
            FlurryAgent.onEndSession(context);
        }
    }

    /**
     * Same retry pattern as the single-argument overload, with the params map sent alongside the
     * event.
     */
    public static void flurryServiceEvent(Context context, String event, HashMap<String, String> params) {
        try {
            FlurryAgent.onEvent(event, params);
        } catch (Exception e) {
            FlurryAgent.onStartSession(context, PowowUtils.getFlurryKey(context));
            FlurryAgent.onEvent(event, params);
            FlurryAgent.onEndSession(context);
        }
    }

    /**
     * Reads the "com.handmark.version_dist" manifest meta-data. originalVersionDist is written
     * only when absent, and currentVersionDist is written every time. Example: the first run with
     * tag "a" stores "a" in both keys; after an update to "b" the original stays "a" and the
     * current becomes "b".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void storeVersionDist(Context context) {
        try {
            String versionDist = PreferenceManager.getDefaultSharedPreferences(context).getString("originalVersionDist",
                    null);
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String currentVersionDist = ai.metaData.getString("com.handmark.version_dist");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();

            if (versionDist == null) {
                edit.putString("originalVersionDist", currentVersionDist);
            }

            edit.putString("currentVersionDist", currentVersionDist);

            // apply writes asynchronously and exists from API 9; older devices fall back to the
            // synchronous commit. The same split recurs in every preference write in this class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                edit.apply();
            } else {
                edit.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot get metadata");
        }
    }

    /**
     * Runs only while the map is empty, so the first call fixes the keys for the process. The
     * carrier keys come from the same string resources that getCarrierName returns on a match,
     * which is what lets getFlurryKey find them.
     */
    public static void loadCarrierFlurryKeys(Context context) {
        if (carrierFlurryList.isEmpty()) {
            HashMap<String, String> handmarkKeys = new HashMap<String, String>();
            handmarkKeys.put("free", context.getString(R.string.flurry_key_hmark));
            handmarkKeys.put("pro", context.getString(R.string.flurry_key_hmark_pro));

            HashMap<String, String> sprintKeys = new HashMap<String, String>();
            sprintKeys.put("free", context.getString(R.string.flurry_key_sprint));
            sprintKeys.put("pro", context.getString(R.string.flurry_key_sprint_pro));

            HashMap<String, String> boostKeys = new HashMap<String, String>();
            boostKeys.put("free", context.getString(R.string.flurry_key_boost));
            boostKeys.put("pro", context.getString(R.string.flurry_key_boost_pro));

            HashMap<String, String> virginKeys = new HashMap<String, String>();
            virginKeys.put("free", context.getString(R.string.flurry_key_virgin));
            virginKeys.put("pro", context.getString(R.string.flurry_key_virgin_pro));

            // "Handmark" is the fallback entry that getFlurryKey uses when group messaging is
            // disabled or the carrier is not one of the three configured names.
            carrierFlurryList.put("Handmark", handmarkKeys);
            carrierFlurryList.put(context.getString(R.string.carrier_string_sprint), sprintKeys);
            carrierFlurryList.put(context.getString(R.string.carrier_string_boost), boostKeys);
            carrierFlurryList.put(context.getString(R.string.carrier_string_virgin), virginKeys);
        }
    }

    /**
     * Same once-only fill as loadCarrierFlurryKeys, here with ad URL and site id per carrier;
     * getSwapItUrl and getSiteId fall back to the "Handmark" entry for unknown carriers.
     */
    public static void loadCarrierAdKeys(Context context) {
        if (carrierAdList.isEmpty()) {
            HashMap<String, String> handmarkKeys = new HashMap<String, String>();
            handmarkKeys.put("SwapIt", context.getString(R.string.swapit_url_hmark_group));
            handmarkKeys.put("SiteId", context.getString(R.string.admarvel_siteid_hmark_group));

            HashMap<String, String> sprintKeys = new HashMap<String, String>();
            sprintKeys.put("SwapIt", context.getString(R.string.swapit_url_sprint));
            sprintKeys.put("SiteId", context.getString(R.string.admarvel_siteid_sprint));

            HashMap<String, String> boostKeys = new HashMap<String, String>();
            boostKeys.put("SwapIt", context.getString(R.string.swapit_url_boost));
            boostKeys.put("SiteId", context.getString(R.string.admarvel_siteid_boost));

            HashMap<String, String> virginKeys = new HashMap<String, String>();
            virginKeys.put("SwapIt", context.getString(R.string.swapit_url_virgin));
            virginKeys.put("SiteId", context.getString(R.string.admarvel_siteid_virgin));

            carrierAdList.put("Handmark", handmarkKeys);
            carrierAdList.put(context.getString(R.string.carrier_string_sprint), sprintKeys);
            carrierAdList.put(context.getString(R.string.carrier_string_boost), boostKeys);
            carrierAdList.put(context.getString(R.string.carrier_string_virgin), virginKeys);
        }
    }

    public static String getPartnerId(Context context) {
        return context.getString(R.string.admarvel_partnerid);
    }

    /**
     * Starts from the default URL resource and replaces it only when group messaging is enabled.
     * It then uses the carrier's entry, or the fallback entry for an unknown carrier. Any
     * exception is logged and the default is returned.
     */
    public static String getSwapItUrl(Context context) {
        String swapItUrl = context.getString(R.string.swapit_url_hmark);

        try {
            if (PowowUtils.isGroupMessagingEnabled(context)) {
                String carrierName = PowowUtils.getCarrierName(context);
                PowowUtils.loadCarrierAdKeys(context);
                Map<String, String> keyMap;

                if (carrierAdList.containsKey(carrierName)) {
                    keyMap = PowowUtils.carrierAdList.get(carrierName);
                } else {
                    keyMap = PowowUtils.carrierAdList.get("Handmark");
                }

                if (keyMap != null) {
                    swapItUrl = keyMap.get("SwapIt");
                }
            }
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }

        return swapItUrl;
    }

    /**
     * Same selection as getSwapItUrl but for the site id. With group messaging disabled it always
     * returns the non-group site id resource.
     */
    public static String getSiteId(Context context) {
        String siteId = context.getString(R.string.admarvel_siteid_hmark_nongroup);

        try {
            if (PowowUtils.isGroupMessagingEnabled(context)) {
                String carrierName = PowowUtils.getCarrierName(context);
                PowowUtils.loadCarrierAdKeys(context);
                Map<String, String> keyMap;

                if (carrierAdList.containsKey(carrierName)) {
                    keyMap = PowowUtils.carrierAdList.get(carrierName);
                } else {
                    keyMap = PowowUtils.carrierAdList.get("Handmark");
                }

                if (keyMap != null) {
                    siteId = keyMap.get("SiteId");
                }
            }
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }

        return siteId;
    }

    /**
     * Computed once and then cached. With group messaging on, the result is the carrier name when
     * it equals one of the three configured carrier strings, otherwise "hmark_group". With it off,
     * the result is "hmark_nongroup". A later change of carrier does not change the cached value.
     */
    public static String getAdPlacementId(Context context) {
        if (PowowUtils.mAdPlacementId == null) {
            try {
                if (PowowUtils.isGroupMessagingEnabled(context)) {
                    String carrierName = PowowUtils.getCarrierName(context);
                    String[] carrierList = new String[] {context
                            .getString(R.string.carrier_string_sprint),
                            context.getString(R.string.carrier_string_boost),
                            context.getString(R.string.carrier_string_virgin)
                    };

                    if (!ArrayUtils.contains(carrierList, carrierName)) {
                        carrierName = "hmark_group";
                    }

                    PowowUtils.mAdPlacementId = carrierName;

                } else {
                    PowowUtils.mAdPlacementId = "hmark_nongroup";
                }
            } catch (Exception e) {
                Diagnostics.e(TAG, e);
            }
        }

        return PowowUtils.mAdPlacementId;
    }

    public static int getSmaatoPublisherID(Context context) {
        return context.getResources().getInteger(R.integer.smaato_publisher_id);
    }

    public static int getSmaatoAdSpaceId(Context context) {
        return context.getResources().getInteger(R.integer.smaato_ad_space_id);
    }

    public static String getTapjoyAppId(Context context) {
        return context.getString(R.string.tapjoy_app_id);
    }

    public static String getTapjoySecretKey(Context context) {
        return context.getString(R.string.tapjoy_secret_key);
    }

    /**
     * Unlike the ad lookups, the carrier entry is used only when group messaging is enabled and
     * the carrier is known; every other case uses the fallback entry. The "free" or "pro" key
     * follows isPurchased. Example: group on, carrier resolving to the configured boost string,
     * not purchased, gives that carrier's "free" key.
     */
    public static String getFlurryKey(Context context) {
        String flurryKey = context.getString(R.string.flurry_key_hmark);

        try {
            String carrierName = PowowUtils.getCarrierName(context);
            loadCarrierFlurryKeys(context);
            Map<String, String> keyMap;

            if (PowowUtils.isGroupMessagingEnabled(context) && carrierFlurryList.containsKey(carrierName)) {
                keyMap = carrierFlurryList.get(carrierName);
            } else {
                keyMap = carrierFlurryList.get("Handmark");
            }

            if (keyMap != null) {
                flurryKey = keyMap.get(!PowowUtils.isPurchased(context) ? "free" : "pro");
            }
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }

        return flurryKey;
    }

    /**
     * Returns the cached "carrier_name" preference when it is non-empty. Otherwise it reads the
     * network operator name and maps it to a configured carrier string when the operator name
     * contains one, compared case-insensitively. Any other operator name is returned unchanged.
     * The result is "" on any exception.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getCarrierName(Context context) {
        String carrierName = "";
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

            if (sp.contains("carrier_name")) {
                carrierName = sp.getString("carrier_name", "");
            }

            if (TextUtils.isEmpty(carrierName))
            {
                TelephonyManager tm = (TelephonyManager)context.getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
                String carrier = tm.getNetworkOperatorName();

                // The checks run in a fixed order, so an operator name containing two configured
                // strings maps to the first one tested; reordering these branches changes which
                // carrier is chosen.
                if (carrier.toLowerCase().contains(
                        context.getString(R.string.carrier_string_sprint).toLowerCase())) {
                    carrierName = context.getString(R.string.carrier_string_sprint);
                } else if (carrier.toLowerCase().contains(
                        context.getString(R.string.carrier_string_virgin).toLowerCase())) {
                    carrierName = context.getString(R.string.carrier_string_virgin);
                } else if (carrier.toLowerCase().contains(
                        context.getString(R.string.carrier_string_boost).toLowerCase())) {
                    carrierName = context.getString(R.string.carrier_string_boost);
                } else {
                    carrierName = carrier;
                }

                // Only non-empty names that do not start with "search" are cached. Other values
                // are returned but re-queried on the next call, so a temporary operator label is
                // not stored for good.
                if (!TextUtils.isEmpty(carrierName) && !carrierName.toLowerCase().startsWith("search")) {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                            context.getApplicationContext()).edit();
                    edit.putString("carrier_name", carrierName);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        edit.apply();
                    } else {
                        edit.commit();
                    }
                }
            }
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }

        return carrierName;
    }

    public static boolean isValidEmail(String email) {

        if (!TextUtils.isEmpty(email)) {
            String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            Pattern pattern = Pattern.compile(EMAIL_PATTERN);
            Matcher matcher = pattern.matcher(email);
            if (matcher.matches())
                return true;
        }

        return false;
    }

    /**
     * Reports the flag set by lockForProfileCall and cleared by profileCallCompleted; nothing else
     * changes it.
     */
    public static boolean isProfileCall() {
        return profileCallLock;
    }

    public static void lockForProfileCall() {
        profileCallLock = true;
    }

    public static void profileCallCompleted() {
        profileCallLock = false;
    }

    /**
     * Reports the flag set by lockForGroupManagementCall and cleared by
     * groupManagementCallCompleted.
     */
    public static boolean isGroupManagementCall() {
        return groupManagementCallLock;
    }

    public static void lockForGroupManagementCall() {
        groupManagementCallLock = true;
    }

    public static void groupManagementCallCompleted() {
        groupManagementCallLock = false;
    }

    /**
     * Both values are null until storeVersionDist has stored them in preferences.
     */
    public static HashMap<String, String> getVersionDists(Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("originalVersionDist", myPrefs.getString("originalVersionDist", null));
        params.put("currentVersionDist", myPrefs.getString("currentVersionDist", null));

        return params;
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public static String getOS() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return ANDROID_OS_STRING;
    }

    /**
     * Prefers the SIM's line number and falls back to the "phone_number" preference, then to ""
     * when that is also unset.
     */
    public static String getPhonenumber(Context context) {
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = tMgr.getLine1Number();
        if (phone == null || TextUtils.isEmpty(phone)) {
            phone = PreferenceManager.getDefaultSharedPreferences(context).getString("phone_number", "");
        }
        return phone;
    }

    /**
     * Reads the same manifest meta-data key as storeVersionDist. It returns "" only when the
     * package lookup fails, and null when the key is absent from the meta-data.
     */
    public static String getDist(Context context) {
        String dist = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            dist = ai.metaData.getString("com.handmark.version_dist");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dist;
    }

    /**
     * Puts the single recipient in an array because EXTRA_EMAIL expects String[]. startActivity
     * throws ActivityNotFoundException if no installed app handles the intent.
     */
    public static void sendEmail(Context context, String to, String subject, String content) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                to
        });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        emailIntent.setType("plain/text");
        context.startActivity(emailIntent);
    }

    /**
     * Loads the page into a WebView held by a not-yet-shown dialog while a progress dialog is
     * displayed. The page dialog appears only when a page finishes while the progress dialog is
     * still showing. A load error or the 30-second timeout dismisses both dialogs and shows an
     * error alert instead.
     */
    public static void showWebViewDialog(final Context activity, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final WebView webview = new WebView(activity);
        webview.loadUrl(url);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        builder.setView(webview);
        final AlertDialog alert = builder.create();
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Loading");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Checking isShowing makes the page dialog appear once: later onPageFinished
                // calls, for example after redirects, find the progress dialog already dismissed
                // and do nothing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    alert.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressDialog.dismiss();
                alert.cancel();
                PowowUtils.alertError(activity, "Page could not be loaded.  Please try again later.");
            }
        });

        Runnable timeout = new Runnable() {
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    webview.stopLoading();
                    alert.cancel();
                    PowowUtils.alertError(activity, "Page could not be loaded.  Please try again later.");
                }
            }
        };

        // The Handler binds to the calling thread's Looper, so this method must run on a Looper
        // thread, normally the UI thread, for the timeout to fire.
        Handler handler = new Handler();
        // After 30,000 ms the timeout acts only if the progress dialog is still visible; a page
        // that finished earlier has already dismissed it, making the runnable a no-op.
        handler.postDelayed(timeout, 30000);
    }

    /**
     * Concatenates the feedback header resource, the system info block and the comments separator
     * resource.
     */
    public static String getFeedbackText(Context context) {
        return context.getString(R.string.feedback_text) + getSystemInfoText(context)
                + context.getString(R.string.comments_break);
    }

    public static String getSupportText(Context context) {
        return context.getString(R.string.support_text) + getSystemInfoText(context)
                + context.getString(R.string.comments_break);
    }

    /**
     * The system_info resource receives seven format arguments in this order: version, platform,
     * device, OS release, phone number, distribution tag and "Yes"/"No" from getProString. Its
     * placeholders must keep that order.
     */
    public static String getSystemInfoText(Context context) {
        return context.getString(R.string.system_info, getVersion(context),
                getPlatform(), getDeviceName(), getOS(), getPhonenumber(context), getDist(context),
                getProString(context));
    }

    /**
     * Blocking request to <update_server_url>/check_versions.json with app, refer (the dist tag)
     * and version parameters. Only a response whose "status" equals "update" is persisted through
     * setUpdateInfo and returned. Any other status, or any failure, returns null.
     */
    public static Update getNewUpdate(Context context) {
        String update_server_url = context.getString(R.string.update_server_url);
        Uri uri = Uri.parse(update_server_url);
        uri = uri.buildUpon().appendPath("check_versions.json").build();
        RestClient client = new RestClient(uri.toString());
        client.addParam("app", context.getPackageName());
        client.addParam("refer", getDist(context));
        client.addParam("version", getVersion(context));
        if (Log.isLoggable("Mms:app", Log.INFO)) {
            LogTag.debug("updateCheck url %s", update_server_url);
        }

        try {
            client.execute(RequestMethod.GET);
            JSONObject jObj = new JSONObject(client.getResponse());
            if (Log.isLoggable("Mms:app", Log.INFO)) {
                LogTag.debug("updateCheck %s", jObj.toString());
            }
            if (jObj.has("status") && jObj.getString("status").equals("update")) {
                Update update = new Update(jObj);
                setUpdateInfo(context, update);
                return update;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blocking GET of <update_server_url>/<app label>/<dist>/<keyName>. A body equal to "false",
     * ignoring case, is treated as no value and "" is returned, as it is on any exception. Other
     * bodies, trailing newline included, are returned unchanged.
     */
    private static String getKVpairFromServer(Context context, String keyName) {
        String update_server_url = context.getString(R.string.update_server_url);
        String response = "";
        try {
            Uri uri = Uri.parse(update_server_url);

            uri = uri.buildUpon().appendPath((String)context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
                    .appendPath(getDist(context))
                    .appendPath(keyName)
                    .build();

            RestClient client = new RestClient(uri.toString());
            Diagnostics.v(TAG, "Retrieving value for '" + keyName + "' : " + uri.toString());
            client.execute(RequestMethod.GET);

            String serverResponse = client.getResponse();
            if (!serverResponse.equalsIgnoreCase("false")) {
                response = serverResponse;
            }
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }

        return response;
    }

    /**
     * Preference cache with a one-day expiry stored under keyName + "_expires". A fresh, non-empty
     * cached value is returned. Otherwise the expiry is pushed forward a day, a background fetch
     * is started and "" is returned, so the first call after a miss sees "" and later calls see
     * the fetched value.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getKVpair(final Context context, final String keyName) {
        String response = "";
        Time now = new Time();
        Time expiration = new Time();
        now.setToNow();

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

            // The expiry is consulted only when keyName itself has been stored. Before the first
            // fetch completes, every call counts as a miss and starts another fetch.
            if (sp.contains(keyName)) {
                expiration.set(sp.getLong(keyName + "_expires", Time.getJulianDay(0, 0L)));
                if (now.before(expiration)) {
                    response = sp.getString(keyName, "");
                }
            }

            // A cached empty value, stored when the server answered "false", is also a miss, so
            // such keys are fetched again on each call.
            if (TextUtils.isEmpty(response)) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                        context.getApplicationContext()).edit();
                // Setting monthDay + 1 relies on toMillis normalising out-of-range fields. For
                // example, a date of 31 January becomes 32 January and is stored as 1 February at
                // the same time of day.
                expiration.set(now.second, now.minute, now.hour, now.monthDay + 1, now.month, now.year);
                edit.putLong(keyName + "_expires", expiration.toMillis(false));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    edit.apply();
                } else {
                    edit.commit();
                }

                // The fetch runs on a new thread because getKVpairFromServer blocks on the
                // network. Its result is written to keyName whenever it arrives, whether or not
                // the caller is still waiting.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                                    context.getApplicationContext()).edit();
                            String serverResponse = getKVpairFromServer(context, keyName);
                            edit.putString(keyName, serverResponse);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                edit.apply();
                            } else {
                                edit.commit();
                            }
                        } catch (Exception e) {
                            Diagnostics.e(TAG, e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }

        return response;
    }

    /**
     * Stores the update as JSON under "update"; a serialisation failure is logged and nothing is
     * written.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected static void setUpdateInfo(Context context, Update update) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                    .edit();

            editor.putString("update", update.toJSON());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (JSONException e) {
            Diagnostics.e(TAG, e);
        }
    }

    /**
     * Pads both versions with equalizeVersion and compares the strings. The result is true when
     * ver1 sorts at or before ver2, which includes equal versions. Example: "1.2.10" gives
     * "001002010" and "1.10.0" gives "001010000", so the result is true.
     */
    public static boolean isUpdateNeeded(String ver1, String ver2) {
        return PowowUtils.equalizeVersion(ver1).compareTo(PowowUtils.equalizeVersion(ver2)) <= 0;
    }

    /**
     * Equality after padding. Segment counts matter: "1.2" becomes "001002" and "1.2.0" becomes
     * "001002000", so they are not the same.
     */
    public static boolean isSameVersion(String ver1, String ver2) {
        return PowowUtils.equalizeVersion(ver1).compareTo(PowowUtils.equalizeVersion(ver2)) == 0;
    }

    /**
     * Splits on dots, left-pads each segment with zeros to three characters and joins them with no
     * separator. Example: "2.5.13" becomes "002005013". Segments longer than three digits are left
     * as they are, and StringUtils.split skips empty segments, so "1..2" becomes "001002".
     */
    public static String equalizeVersion(String ver) {
        String[] temp = StringUtils.split(ver, '.');
        for (int i = 0; i < temp.length; i++) {
            StringBuilder buf = new StringBuilder(temp[i]);

            while (buf.length() < 3) {
                buf.insert(0, "0");
            }

            temp[i] = buf.toString();
        }

        return StringUtils.join(temp);
    }

    /**
     * Returns the cached "user_agent" preference. On first use it creates a WebView to read the
     * default agent string, which ties the first call to a thread that may create views. A failure
     * leaves the value empty, so the next call tries again.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getUserAgent(Context context) {
        String value = "";
        value = PreferenceManager.getDefaultSharedPreferences(context).getString("user_agent",
                value);
        if (value.length() == 0) {
            try {
                WebView wv = new WebView(context);
                value = wv.getSettings().getUserAgentString();

                SharedPreferences.Editor editor = PreferenceManager
                        .getDefaultSharedPreferences(context).edit();
                editor.putString("user_agent", value);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            } catch (Exception e) {
                Diagnostics.e(TAG, e);
            }
        }
        return value;
    }

    /**
     * Returns the "device_id" preference, or "" when unset; this method never generates it.
     */
    public static String getDeviceID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("device_id", "");
    }

    /**
     * Caches the telephony device id after the first successful read; a null manager or a thrown
     * exception leaves the cache null so the next call retries.
     */
    public static String getPhoneId(Context context) {
        if (PowowUtils.mPhoneId == null) {
            try {
                TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

                if (tMgr != null) {
                    PowowUtils.mPhoneId = tMgr.getDeviceId();
                }
            } catch (Exception e) {
                //do nothing
            }
        }

        return PowowUtils.mPhoneId;
    }

    /**
     * Falls back to PHONE_TYPE_NONE when the telephony service is missing or throws.
     */
    public static int getPhoneType(Context context) {
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;

        try {
            TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = tMgr.getPhoneType();
        } catch (Exception e) {
            //do nothing
        }

        return phoneType;
    }

    /**
     * Returns null when the Wi-Fi service or connection info is unavailable or throws.
     */
    public static String getWifiMacAddress(Context context) {
        String macAddr = null;

        try {
            WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddr = wifiInf.getMacAddress();
        } catch (Exception e) {
            //do nothing
        }

        return macAddr;
    }

    /**
     * Builds a new mutable map each call, holding only the "dist" entry, for use as analytics
     * event parameters.
     */
    public static HashMap<String, String> getFlurryParams(final Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dist", getDist(context));
        return params;
    }

    public static String getProString(Context context) {
        String isPro = "";

        isPro = isPurchased(context) ? "Yes" : "No";
        
        return isPro;
    }

    /**
     * Converts density-independent units to pixels by multiplying by the display density. Example:
     * 10 at density 1.5 gives 15.0.
     */
    public static float getDPI(int value, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return value * density;
    }

    /**
     * Reads the server "AdTimer" value through getKVpair with newlines removed. An empty, zero or
     * unparsable value falls back to the default_ad_interval resource, which is what the first
     * call after a cache miss returns.
     */
    public static int getAdRotationInterval(Context context) {
        int interval = 0;

        try {
            String strInterval = getKVpair(context, "AdTimer").replace("\n", "");

            if (!TextUtils.isEmpty(strInterval)) {
                interval = Integer.parseInt(strInterval);
            }
        } catch (NumberFormatException e) {
            Diagnostics.e(TAG, e);
        }

        if (interval == 0) {
            interval = Integer.parseInt(context.getString(R.string.default_ad_interval));
        }

        return interval;
    }

    /**
     * Reads the server "PopupSkip" value; it is 0 when missing or unparsable, which
     * displayAdOnPopup treats as showing an ad every time.
     */
    public static int getPopupAdSkip(Context context) {
        int skipValue = 0;

        try {
            String strSkipValue = getKVpair(context, "PopupSkip").replace("\n", "");

            if (!TextUtils.isEmpty(strSkipValue)) {
                skipValue = Integer.parseInt(strSkipValue);
            }
        } catch (NumberFormatException e) {
            Diagnostics.e(TAG, e);
        }

        return skipValue;
    }

    /**
     * Purchased users never see the popup ad. Otherwise a skip of 0 shows it every time and a
     * negative skip never shows it. A positive skip N uses a stored counter. Example with N = 2:
     * with no counter stored it reads 2 and shows, reset to 0; the next two popups count 1 and 2
     * and are skipped; the fourth shows again.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean displayAdOnPopup(Context context) {
        boolean displayAdOnPopup = false;

        if (!isPurchased(context)) {
            displayAdOnPopup = true;

            try {
                int adSkip = getPopupAdSkip(context);

                if (adSkip == 0) {
                    displayAdOnPopup = true;
                } else if (adSkip < 0) {
                    displayAdOnPopup = false;
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                            context).edit();
                    // The counter defaults to adSkip, so the first popup after install or after
                    // clearing preferences always shows an ad.
                    int popupCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                            "popup_count", adSkip);

                    if (popupCount >= adSkip) {
                        displayAdOnPopup = true;
                    } else {
                        displayAdOnPopup = false;
                    }

                    editor.putBoolean("last_popup_shown", displayAdOnPopup);

                    if (displayAdOnPopup) {
                        editor.putInt("popup_count", 0);
                    } else {
                        editor.putInt("popup_count", ++popupCount);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                }
            } catch (NumberFormatException e) {
                Diagnostics.e(TAG, e);
            }
        }

        return displayAdOnPopup;
    }

    /**
     * Asks for the best enabled provider at medium accuracy and low power and returns its last
     * known fix. No new fix is requested, so the result can be stale or null; a null context also
     * returns null.
     */
    public static Location getLocation(Context context) {
        Location mLocation = null;

        if (context != null) {
            try {
                LocationManager mLocationManager = (LocationManager)context
                        .getSystemService(Context.LOCATION_SERVICE);
                if (mLocationManager != null) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    String locationProvider = mLocationManager.getBestProvider(criteria, true);

                    if (locationProvider != null) {
                        mLocation = mLocationManager.getLastKnownLocation(locationProvider);
                    }
                }
            } catch (Exception e) {
                Diagnostics.e(TAG, e);
            }
        }

        return mLocation;
    }

    public static boolean isGroupMessagingEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.group_messaging_enabled);
    }

    /**
     * Loads the SKU resource into PRO on first use and returns the cached value afterwards.
     */
    public static String getPurchaseSKU(Context context) {
        if (TextUtils.isEmpty(PRO)) {
            PRO = context.getResources().getString(R.string.go_pro_sku);
        }
        return PRO;
    }
    
    /**
     * The comparison ignores case. "DEV" maps to 0, "QA" to 1, and any other value to 2.
     */
    public static int getOMSServerURL(Context context) {
        String oms_url = context.getResources().getString(R.string.oms_server_url);
        // oms_url can be either DEV or QA or PROD. Default is set to PROD
        return (oms_url.equalsIgnoreCase("QA")) ? 1 : (oms_url.equalsIgnoreCase("DEV") ? 0 : 2);
    }
    
    /**
     * Reads the "powow_pro" preference, false when unset. checkForPurchase keeps it in sync with
     * the billing service through setPurchased.
     */
    public static boolean isPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("powow_pro", false);
    }

    /**
     * Overwrites the stored flag. The literal 9 in the version check is the same API level as
     * GINGERBREAD elsewhere.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void setPurchased(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();

        editor.putBoolean("powow_pro", value);
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
        Log.d(TAG, "BILLING: Set purchased to " + value);
    }

    /**
     * Queries in-app purchases through billing API version 3. On response code 0, only entries for
     * our SKU are considered, and the one with the latest purchaseTime decides. Example: bought at
     * t=100 (state 0) and refunded at t=200 (state 2) gives false. No matching entry also writes
     * false. A non-zero code or any exception leaves the stored flag unchanged.
     */
    public static void checkForPurchase(Context context, IInAppBillingService mService) {
        try {
            Bundle ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);

            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> purchaseDataList = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (purchaseDataList.size() == 0) {
                    Log.d(TAG, "BILLING: No purchase information found.");
                }

                boolean purchased = false;
                long lastTime = 0;
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    JSONObject o = new JSONObject(purchaseData);

                    String productId = o.getString("productId");
                    int purchaseState = o.getInt("purchaseState");
                    long purchaseTime = o.getLong("purchaseTime");

                    if (productId.equals(PowowUtils.getPurchaseSKU(context))) {
                        if (purchaseState == 0) // 0 = Purchased, 1 =
                                                // Cancelled, 2 = Refunded
                        {
                            Log.d(TAG, "BILLING: Product purchased " + new java.util.Date(purchaseTime));
                        } else if (purchaseState == 1) {
                            Log.d(TAG, "BILLING: Product purchase canceled " + new java.util.Date(purchaseTime));
                        } else if (purchaseState == 2) {
                            Log.d(TAG, "BILLING: Product refunded " + new java.util.Date(purchaseTime));
                        }

                        // The strict greater-than means that among entries with equal purchaseTime
                        // the first in the list wins.
                        if (purchaseTime > lastTime) {
                            lastTime = purchaseTime;
                            if (purchaseState == 0)
                                purchased = true;
                            else
                                purchased = false;
                        }
                    }
                }

                PowowUtils.setPurchased(context, purchased);
                Log.d(TAG, "BILLING: Purchased? " + purchased );
            } else {
                Log.e(TAG,
                        "BILLING: Error retrieving in-app purchase information. Response code = "
                                + response);
            }
        } catch (Exception e) {
            Log.e(TAG, "BILLING: Error checking for purchase.", e);
        }

    }

    /**
     * A null tracker makes this a no-op, so callers need not check whether tracking was set up.
     */
    public static void trackPageView(Tracker tracker, String page) {
        if (tracker != null) {
            tracker.sendView(page);
        }
    }

    public static void trackEvent(Tracker tracker, String category, String action, String label,
            long value) {
        if (tracker != null) {
            tracker.sendEvent(category, action, label, value);
        }
    }

    /**
     * Copies every extra from the given intent onto an explicit intent for GroupWebService. The
     * task to perform travels in those extras, which getTask reads back.
     */
    public static void startGroupServiceForWork(Context context, Intent intent) {
        Intent i = new Intent(context, GroupWebService.class);
        i.putExtras(intent.getExtras());
        context.startService(i);
    }

    /**
     * Returns UNKNOWN when the task extra is absent; otherwise the extra is cast to
     * GroupWebService.Task.
     */
    public static GroupWebService.Task getTask(Intent intent) {
        GroupWebService.Task task = GroupWebService.Task.UNKNOWN;

        if (intent.hasExtra(GroupWebService.EXTRA_TASK_AT_HAND)) {
            task = (GroupWebService.Task)intent.getExtras().get(GroupWebService.EXTRA_TASK_AT_HAND);
        }

        return task;
    }

    /**
     * Formats the arguments with String.format and prefixes the current thread id, so interleaved
     * output from background threads can be told apart.
     */
    public static void log(String format, Object... args) {
        String s = String.format(format, args);
        Log.d(TAG, "[" + Thread.currentThread().getId() + "] " + s);
    }

    /**
     * Maps the stored theme choice, default "Hybrid", to a style. An unrecognised name leaves the
     * context's theme unchanged. Like any setTheme call, it must run before the activity inflates
     * its views.
     */
    public static void setTheme(Context context) {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString(AppearancePreferenceActivity.THEME_CHOICE,
                "Hybrid");

        if (theme.equals("Hybrid")) {
            context.setTheme(R.style.Powow_Theme_Hybrid);
        } else if (theme.equals("Light")) {
            context.setTheme(R.style.Powow_Theme_Light);
        } else if (theme.equals("Dark")) {
            context.setTheme(R.style.Powow_Theme_Dark);
        } else if (theme.equals("Pink")) {
            context.setTheme(R.style.Powow_Theme_Pink);
        } else if (theme.equals("Blue")) {
            context.setTheme(R.style.Powow_Theme_Blue);
        } else if (theme.equals("Green")) {
            context.setTheme(R.style.Powow_Theme_Green);
        } else if (theme.equals("Red")) {
            context.setTheme(R.style.Powow_Theme_Red);
        } else if (theme.equals("Orange")) {
            context.setTheme(R.style.Powow_Theme_Orange);
        } else if (theme.equals("Purple")) {
            context.setTheme(R.style.Powow_Theme_Purple);
        } else if (theme.equals("Test")) {
            context.setTheme(R.style.Powow_Theme_Test);
        }
    }

    /**
     * Dialog variants of the same mapping. "Test" has no dialog style here, so it leaves the theme
     * unchanged, as does any unknown name.
     */
    public static void setPopupTheme(Context context) {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString(AppearancePreferenceActivity.THEME_CHOICE,
                "Hybrid");

        if (theme.equals("Hybrid")) {
            context.setTheme(R.style.Powow_Theme_Hybrid_Dialog);
        } else if (theme.equals("Light")) {
            context.setTheme(R.style.Powow_Theme_Light_Dialog);
        } else if (theme.equals("Dark")) {
            context.setTheme(R.style.Powow_Theme_Dark_Dialog);
        } else if (theme.equals("Pink")) {
            context.setTheme(R.style.Powow_Theme_Pink_Dialog);
        } else if (theme.equals("Blue")) {
            context.setTheme(R.style.Powow_Theme_Blue_Dialog);
        } else if (theme.equals("Green")) {
            context.setTheme(R.style.Powow_Theme_Green_Dialog);
        } else if (theme.equals("Red")) {
            context.setTheme(R.style.Powow_Theme_Red_Dialog);
        } else if (theme.equals("Orange")) {
            context.setTheme(R.style.Powow_Theme_Orange_Dialog);
        } else if (theme.equals("Purple")) {
            context.setTheme(R.style.Powow_Theme_Purple_Dialog);
        }
    }

    /**
     * Opens the store listing via a market: URI; a missing handler or any other failure is logged
     * as a warning, not thrown.
     */
    public static void rateApp(Context ctx) {
        try {
            String uri = "market://details?id=" + ctx.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            ctx.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * A separate enum from GroupWebService.Task, which is the type getTask returns.
     */
    public enum Task {
        CREATE_ACCOUNT,
        UPDATE_ACCOUNT,
        RECLAIM_ACCOUNT,
        VERIFY_ACCOUNT,
        CONSUME_DATA,
        CREATE_TEAM,
        UPDATE_TEAM,
        DELETE_TEAM,
        RESEND_SMS
    }

    public enum Filter {
        ALL,
        FAVORITES,
        ZIPPED
    }

    /**
     * String.replace changes every occurrence of each pattern. Example: ".../v/abc.d" becomes
     * ".../view/abc.image". A null or empty url is returned unchanged.
     */
    public static String drawChatToDownloadable(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("/v/", "/view/").replace(".d", ".image");
        }

        return url;
    }

    /**
     * Swaps the image server prefix for the drawing server prefix, then "/view/" for "/v/" and
     * ".image" for ".d". This largely reverses drawChatToDownloadable, which does not restore the
     * host. A null or empty url is returned unchanged.
     */
    public static String imageStashrToDrawChat(Context context, String url) {
        String imageServerUrl = context.getString(R.string.image_server_url);
        String drawChatServerUrl = context.getString(R.string.drawchat_server_url);

        if (!TextUtils.isEmpty(url)) {
            url = url.replace(imageServerUrl, drawChatServerUrl).replace("/view/", "/v/").replace(".image", ".d");
        }

        return url;
    }
}
