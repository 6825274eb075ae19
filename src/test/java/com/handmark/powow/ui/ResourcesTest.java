package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.utils.PowowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15, the resources screen: its lines, the mails it writes and the quick start. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    private static String text(Resources screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionDistAndAccountAndWritesMailsAndOpensTheQuickStart() {
        PowowUtils.setPurchased(RuntimeEnvironment.getApplication(), true);
        Resources screen = Robolectric.buildActivity(Resources.class).setup().get();
        assertEquals("Version: 1.0", text(screen, R.id.version_info));
        assertEquals("Dist: hmark", text(screen, R.id.build_info));
        assertEquals("\nAccount: Invalid\nPOWOW Pro", text(screen, R.id.account_info));

        screen.findViewById(R.id.resource_support_layout).performClick();
        Intent support = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, support.getAction());
        assertEquals("support@app.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).contains("Dist: hmark\nPro: Yes"));

        screen.findViewById(R.id.resource_feedback_layout).performClick();
        assertEquals("feedback@app.example", shadowOf(screen).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        screen.findViewById(R.id.resource_quickstart_layout).performClick();
        assertEquals(PowowConversationListsShellActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("showTips", false));
    }
}
