/*
 * Tests the main screen's options menu and the extras it forwards from its starting and new
 * intents. open builds the activity with a given intent and creates its options panel on a
 * RoboMenu, so menu items can be clicked by id. clicked returns the class name of the activity a
 * click started, or null when none started. One test walks menu ids 1 to 5, including the account
 * check behind id 2 and the theme restart after id 4. The other checks the redirect extras and the
 * quick start tips flag.
 */
package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;

import com.custom.android.mms.ui.MessagingPreferenceActivity;
import com.handmark.powow.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2, the main screen: its menu and the intents it forwards reach their screens. */
@RunWith(RobolectricTestRunner.class)
public class PowowConversationListsShellActivityTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    private static PowowConversationListsShellActivity open(Intent intent) {
        PowowConversationListsShellActivity shell = Robolectric.buildActivity(PowowConversationListsShellActivity.class, intent)
                .setup().get();
        // The options panel is created on a RoboMenu so that clickMenuItem has items to find by
        // id.
        shell.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(shell));
        return shell;
    }

    /**
     * item is a menu item id. getNextStartedActivity removes the intent it returns, so each call
     * sees only the activity its own click started.
     */
    private static String clicked(PowowConversationListsShellActivity shell, int item) {
        ShadowActivity shadow = shadowOf(shell);
        shadow.clickMenuItem(item);
        Intent next = shadow.getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theMenuReachesComposeSettingsAppearanceAndResources() {
        PowowConversationListsShellActivity shell = open(new Intent());
        // Ids 1, 3 and 5 start compose, messaging settings and resources directly, with no check
        // in between.
        assertEquals(PowowComposeMessageActivity.class.getName(), clicked(shell, 1));
        assertEquals(MessagingPreferenceActivity.class.getName(), clicked(shell, 3));
        assertEquals(Resources.class.getName(), clicked(shell, 5));

        // New group is behind the account check: without a subscription the account dialog shows.
        assertEquals(null, clicked(shell, 2));
        assertEquals("Trial ended", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Appearance is started for a result; a theme change restarts this screen.
        shadowOf(shell).clickMenuItem(4);
        // Appearance is read from the for-result queue, not the plain one, so the result code can
        // be delivered back against its intent.
        ShadowActivity.IntentForResult appearance = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(AppearancePreferenceActivity.class.getName(), appearance.intent.getComponent().getClassName());
        // RESTART_FOR_THEME with null data makes the shell finish and start a fresh copy of
        // itself, as the two asserts below check.
        shadowOf(shell).receiveResult(appearance.intent, AppearancePreferenceActivity.RESTART_FOR_THEME, null);
        assertTrue(shell.isFinishing());
        assertEquals(PowowConversationListsShellActivity.class.getName(),
                shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRedirectsOfThePopupAndTheQuickStartTipsAreForwarded() {
        // A redirect of "conversation" makes creation start compose, with address, attachment and
        // typed_text copied over unchanged.
        PowowConversationListsShellActivity shell = open(new Intent()
                .putExtra("redirect", "conversation").putExtra("address", "5550001111")
                .putExtra("attachment", true).putExtra("typed_text", "hello"));
        Intent compose = shadowOf(shell).getNextStartedActivity();
        assertEquals(PowowComposeMessageActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("5550001111", compose.getStringExtra("address"));
        assertTrue(compose.getBooleanExtra("attachment", false));
        assertEquals("hello", compose.getStringExtra("typed_text"));

        // onNewIntent handles a redirect as creation does. "group_create" opens GroupManagement
        // with the flag set and the user's id and number copied; user_displayname is sent but not
        // asserted.
        shell.onNewIntent(new Intent().putExtra("redirect", "group_create").putExtra("user_id", 42L)
                .putExtra("user_displayname", "Ann").putExtra("user_number", "5550002222"));
        Intent group = shadowOf(shell).getNextStartedActivity();
        assertEquals(GroupManagement.class.getName(), group.getComponent().getClassName());
        assertTrue(group.getBooleanExtra("group_create", false));
        assertEquals(42L, group.getLongExtra("user_id", 0));
        assertEquals("5550002222", group.getStringExtra("user_number"));

        // commit writes the flag at once, so it is stored before onNewIntent runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("showTips", true).commit();
        // An intent without a redirect only brings up the tips. idle runs the main looper so the
        // dialog is showing before it is fetched.
        shell.onNewIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quick start", shadowOf(tips).getTitle());
        // The default of true means this passes only if the shell stored false under showTips once
        // the tips were shown.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("showTips", true));
    }
}
