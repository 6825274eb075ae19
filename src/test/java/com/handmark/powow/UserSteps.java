package com.handmark.powow;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.custom.android.mms.model.ImageModel;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.service.GroupWebService.Task;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.utils.WebUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.host.GroupServer;

/**
 * Steps that several tests share, each through the app's own code: a phone that reports its number
 * when the app starts, a contact in its address book, an account created and verified by the SMS link, a group handed over to the
 * group service as the group screen does it, a picture on the image server, an SMS from the radio, and the dialog in front.
 */
public final class UserSteps {
    private UserSteps() {
    }

    /** The app freshly installed on a phone with this number and device id, as PowowApp starts it. */
    public static void phone(String number, String device) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        AccountUtils.setPhoneInfoForAuth(app);
    }

    /** A new account for this phone, verified by the link in the SMS that the server sends. */
    public static void signUp(String number, String device) throws Exception {
        phone(number, device);
        Context app = RuntimeEnvironment.getApplication();
        PowowUtils.startGroupServiceForWork(app, new Intent().putExtra("taskAtHand", Task.CREATE_ACCOUNT));
        HostStandIns.runStartedServices();
        GroupUtils.parseMessage(app, "Welcome! Verify your number: " + GroupServer.lastVerificationLink(number));
        HostStandIns.runStartedServices();
    }

    /** A group of these numbers created through the application's hand-over, as the group screen does. */
    public static void group(String name, String... numbers) throws Exception {
        PowowApp app = (PowowApp) RuntimeEnvironment.getApplication();
        Team team = new Team(app);
        team.setmName(name);
        team.setmWelcomeMessage("Welcome to " + name);
        ArrayList<User> users = new ArrayList<User>();
        for (String number : numbers) {
            User user = new User();
            user.setmName("Friend " + number);
            user.setmPhoneNumber(number);
            users.add(user);
        }
        app.setTeam(team);
        app.setUsers(users);
        PowowUtils.startGroupServiceForWork(app, new Intent().putExtra("taskAtHand", Task.CREATE_TEAM)
                .putExtra("start_create_team", true));
        HostStandIns.runStartedServices();
    }

    /** A contact with these numbers, put in the phone's contacts store as the contacts app would; its URI. */
    public static Uri contact(String name, String... numbers) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        for (String number : numbers) {
            values.put(Phone.NUMBER, number);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        Cursor c = resolver.query(raw, new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null);
        c.moveToFirst();
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(0));
        c.close();
        return contact;
    }

    /** A picture that another member put on the image server, as the app uploads one; its link. This phone keeps no copy. */
    public static String pictureLink(int width, int height) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("mime_type", "image/png");
        Uri picture = app.getContentResolver().insert(Uri.parse("content://media/external/images/media"), values);
        OutputStream out = app.getContentResolver().openOutputStream(picture);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String link = WebUtils.uploadImage(app, new ImageModel(app, picture, null));
        WebUtils.getUriImageCache(app).clear();
        return link;
    }

    /** The radio's broadcast of an SMS: one GSM SMS-DELIVER PDU with the body in UCS-2. */
    public static void receiveSms(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(from);
        pdu.write(address, 0, address.length);
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] { 0x42, 0x10, 0x21, 0x21, 0x43, 0x65, 0 }, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert dialog in front (progress dialogs aside), or null. */
    public static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Taps a button of the alert dialog in front. */
    public static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert dialog in front. */
    public static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }
}
