/*
 * Tests the splash screen's phone number dialog. enterNumber builds the splash, checks the dialog
 * title, types a number and presses the positive button. It then idles the main looper and returns
 * the latest dialog. An empty entry is refused, and the number dialog comes back with nothing
 * stored. A real number is stored under phone_number, and the first started service runs
 * CONSUME_DATA. The main screen that the splash opens has three pages.
 */
package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.service.GroupWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Job 1, the start: the splash asks for the number, syncs and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenSingleTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    /**
     * The returned dialog is the latest one after the click. For an empty number it is the
     * refusal; the other test ignores the return value.
     */
    private static AlertDialog enterNumber(String number) {
        Robolectric.buildActivity(SplashScreenSingle.class).setup();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What's your phone number?", shadowOf(ask).getTitle());
        ((EditText) ask.findViewById(R.id.add_phone)).setText(number);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anEmptyNumberIsRefused() {
        AlertDialog refused = enterNumber("");
        assertEquals("Your phone number is required to use the app.", shadowOf(refused).getMessage());
        // The refusal's neutral button brings the number dialog back.
        refused.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("What's your phone number?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // After a refusal, phone_number stays unset or empty.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("phone_number", ""));
    }

    @Test
    public void aNumberIsStoredThenTheSyncRunsAndTheMainScreenShowsItsThreePages() throws Exception {
        enterNumber("5551234567");
        assertEquals("5551234567", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("phone_number", null));

        // runStartedServices returns the run intents in order, so index 0 is the first service the
        // splash started.
        List<Intent> ran = HostStandIns.runStartedServices();
        assertEquals(GroupWebService.Task.CONSUME_DATA, ran.get(0).getSerializableExtra("taskAtHand"));

        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PowowConversationListsShellActivity.class.getName(), main.getComponent().getClassName());
        // The intent the splash started is reused to build the shell, so any extras it carries
        // reach the shell's creation.
        PowowConversationListsShellActivity shell = Robolectric.buildActivity(PowowConversationListsShellActivity.class, main)
                .setup().get();
        ViewPager pager = (ViewPager) shell.findViewById(R.id.pager);
        assertNotNull(pager);
        // Three pages have indices 0 to 2, and the middle one, index 1, is titled Favorites.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Favorites", pager.getAdapter().getPageTitle(1));
    }
}
