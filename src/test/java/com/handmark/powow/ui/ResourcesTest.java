/*
 * Tests the resources screen's info lines and the actions behind its rows. The one test first
 * marks the app purchased and checks the version, dist and account lines. It then follows the
 * support, feedback and quick start rows through the intents they start. Finally it signs up an
 * account, rebuilds the screen, and checks the account line and that three page URLs answer as
 * HTML.
 */
package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.utils.PowowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Job 15, the resources screen: its lines, the mails it writes, the quick start and the info pages. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    /**
     * The view with this id must be a TextView, or the cast fails.
     */
    private static String text(Resources screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The server answers the page as a web page. */
    private static void assertPage(String url) throws IOException {
        // getResponseCode opens the connection. The content type is compared whole, so a value
        // with a charset suffix would fail the check.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());
        page.disconnect();
    }

    @Test
    public void showsVersionDistAndAccountAndWritesMailsAndOpensTheQuickStartAndThePages() throws Exception {
        // Set before the screen is built, so the account line ends with POWOW Pro and the support
        // mail says Pro: Yes.
        PowowUtils.setPurchased(RuntimeEnvironment.getApplication(), true);
        Resources screen = Robolectric.buildActivity(Resources.class).setup().get();
        assertEquals("Version: 1.0", text(screen, R.id.version_info));
        assertEquals("Dist: hmark", text(screen, R.id.build_info));
        // With no signed-up account the line reads Invalid, and it begins with a newline.
        assertEquals("\nAccount: Invalid\nPOWOW Pro", text(screen, R.id.account_info));

        screen.findViewById(R.id.resource_support_layout).performClick();
        Intent support = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, support.getAction());
        assertEquals("support@app.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The support mail body repeats the dist line, followed by the purchase flag.
        assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).contains("Dist: hmark\nPro: Yes"));

        screen.findViewById(R.id.resource_feedback_layout).performClick();
        assertEquals("feedback@app.example", shadowOf(screen).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The quick start row sets showTips and opens the main screen; the shell test shows that
        // flag becoming the tips dialog.
        screen.findViewById(R.id.resource_quickstart_layout).performClick();
        assertEquals(PowowConversationListsShellActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("showTips", false));

        // A signed-up account without a profile shows its phone number.
        UserSteps.signUp("5551230001", "device-a");
        // Rebuilt so the account line is read after the sign-up.
        screen = Robolectric.buildActivity(Resources.class).setup().get();
        assertEquals("Account: 5551230001", text(screen, R.id.account_info));
        assertPage(screen.getString(R.string.open_source_url));
        assertPage(screen.getString(R.string.legal_url));
        // The FAQ address comes from the started intent's data, not from a string resource.
        screen.findViewById(R.id.resource_faq_layout).performClick();
        assertPage(shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
