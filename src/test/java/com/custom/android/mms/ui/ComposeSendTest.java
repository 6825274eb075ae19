/*
 * Sends a new message to two numbers with a signature turned on and follows it through the stores.
 * The test checks the sent text, one outbox row per recipient, the cleared editor and the
 * conversation list. It then checks the move to the sent box when the SmsManager's sent intent
 * reports success.
 */
package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.ui.PowowComposeMessageActivity;
import com.handmark.powow.utils.PowowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class ComposeSendTest {
    /**
     * Counts the rows in one SMS box for an address whose body is the signed text, so a row
     * without the signature is not counted.
     */
    private static int count(Application app, String box, String address) {
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/" + box), null, "address = ? AND body = ?",
                new String[] { address, "on my way\nAnn" }, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void newMessageToTwoNumbersGoesOutWithTheSignatureAndIsMarkedSent() throws Exception {
        HostStandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("signature_enabled", true)
                .putString("powow_signature", "Ann").commit();

        PowowComposeMessageActivity compose = Robolectric.buildActivity(PowowComposeMessageActivity.class,
                PowowUtils.createComposeIntent(app, (String) null)).setup().get();
        ((EditText) compose.findViewById(R.id.recipients_editor)).setText("5551234, 5559876");
        View send = compose.findViewById(R.id.send_button);
        // The send button stays hidden until there is text to send, even with recipients filled
        // in.
        assertEquals(View.GONE, send.getVisibility());
        ((EditText) compose.findViewById(R.id.embedded_text_editor)).setText("on my way");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The signature is added after a newline: "on my way" with signature "Ann" becomes "on my
        // way\nAnn".
        assertEquals("on my way\nAnn", sms.getText());
        assertEquals(1, count(app, "outbox", "5551234"));
        assertEquals(1, count(app, "outbox", "5559876"));
        assertEquals("", ((EditText) compose.findViewById(R.id.embedded_text_editor)).getText().toString());
        // The conversation list fills asynchronously, so the main looper is idled before its count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("both copies in the conversation", 2, compose.getListView().getCount());

        // Firing the last message's sent intent with RESULT_OK moves that recipient's copy from
        // the outbox to the sent box.
        sms.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(app, "sent", sms.getDestinationAddress()));
    }
}
