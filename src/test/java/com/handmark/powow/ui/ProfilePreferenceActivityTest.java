/*
 * Walks one account through its whole life in a single test. The splash asks for a number, a tap
 * leaves the account pending, and a parsed verification link makes it valid. Then the main menu
 * creates a group, and a profile is sent while its screen is stopped. After that the same phone
 * reclaims its groups by e-mail and password, and a second phone is refused that e-mail. Each step
 * taps a preference or a dialog button, calls HostStandIns.runStartedServices, then checks stored
 * state or the latest dialog's message. The order matters, because later steps read what earlier
 * ones stored.
 */
package com.handmark.powow.ui;

import static com.handmark.powow.UserSteps.click;
import static com.handmark.powow.UserSteps.dialog;
import static com.handmark.powow.UserSteps.message;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.Window;
import android.widget.EditText;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.AccountUtils.AccountStatus;
import com.handmark.powow.utils.GroupUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.host.GroupServer;

@RunWith(RobolectricTestRunner.class)
public class ProfilePreferenceActivityTest {
    /**
     * The application context used by every account-status and self-user lookup below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        // CheckForVerify polls the status for up to two minutes; the SMS link below verifies instead.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
    }

    @Test
    public void account() throws Exception {
        // A phone that does not report its number: the splash asks for it, and no device id is stored.
        UserSteps.phone(null, "device-a");
        // With no reported number, setup shows the number dialog that fill and click answer next.
        Robolectric.buildActivity(SplashScreenSingle.class).setup();
        fill(R.id.add_phone, "5551230001");
        click(AlertDialog.BUTTON_POSITIVE); // "Set Number"
        HostStandIns.runStartedServices();
        // open builds a fresh screen each time, so it reflects the account state stored up to that
        // point.
        ProfilePreferenceActivity screen = open();
        tap(screen, "pref_account_create");
        HostStandIns.runStartedServices();
        assertEquals(AccountStatus.PENDING, AccountUtils.getAccountStatus(app));

        // Tapped again while pending: the sync is refused, so the verification SMS is sent again.
        tap(screen, "pref_account_create");
        // tasks lists the taskAtHand extra of each run intent in run order. Two entries mean one
        // tap started both the sync and the resend.
        assertEquals("[CONSUME_DATA, RESEND_SMS]", tasks(HostStandIns.runStartedServices()));
        assertEquals(AccountStatus.PENDING, AccountUtils.getAccountStatus(app));

        // The link reaches GroupUtils.parseMessage as message text; the next service run then
        // turns the account VALID.
        GroupUtils.parseMessage(app, "Verify: " + GroupServer.lastVerificationLink("5551230001"));
        HostStandIns.runStartedServices();
        assertEquals(AccountStatus.VALID, AccountUtils.getAccountStatus(app));
        // The verified self user carries the number typed into the splash dialog.
        assertEquals("5551230001", User.findBySelf(app).getmPhoneNumber());

        // The main screen's "New group" opens the group screen, and the group service creates the group.
        PowowConversationListsShellActivity shell = Robolectric.buildActivity(PowowConversationListsShellActivity.class)
                .setup().get();
        shell.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(shell));
        // Menu id 2 is New group. With the account VALID, it opens GroupManagement instead of the
        // trial dialog.
        shadowOf(shell).clickMenuItem(2);
        assertEquals(GroupManagement.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        UserSteps.group("Hikers", "5552220001");
        assertEquals(1, Team.count(app));

        // The controller is kept, not just the activity, so the screen's lifecycle can be driven
        // around the service run.
        ActivityController<ProfilePreferenceActivity> left = Robolectric.buildActivity(ProfilePreferenceActivity.class).setup();
        screen = left.get();
        tap(screen, "pref_account_create");
        click(AlertDialog.BUTTON_POSITIVE); // "Create Profile"
        profile("Ann", "ann@example.com", "secret");
        left.pause().stop(); // the user steps away while the profile is sent
        HostStandIns.runStartedServices();
        // After restart and resume, the success message must be the latest dialog, although the
        // service ran while the screen was stopped.
        left.restart().resume();
        assertEquals("Your profile has been updated successfully.", message());
        // Dismissing the message leads on to the main screen.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(PowowConversationListsShellActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann@example.com", User.findBySelf(app).getmEmail());

        // The app installed again on the same phone: the profile's e-mail and password reclaim it.
        UserSteps.phone("5551230001", "device-a2");
        // A screen opened after UserSteps.phone reported the number with a new device id.
        screen = open();
        tap(screen, "pref_account_reclaim");
        fill(R.id.email, "ann@example.com");
        fill(R.id.password, "secret");
        click(AlertDialog.BUTTON_POSITIVE); // "Get Profile"
        HostStandIns.runStartedServices();
        assertEquals("Your groups have been reclaimed successfully.", message());
        assertEquals(AccountStatus.VALID, AccountUtils.getAccountStatus(app));

        // Another phone's account asks for the same e-mail.
        UserSteps.signUp("5551230002", "device-b");
        screen = open();
        tap(screen, "pref_account_create");
        click(AlertDialog.BUTTON_POSITIVE);
        profile("Bob", "ann@example.com", "other");
        HostStandIns.runStartedServices();
        assertEquals("This email address is already in use. Please Sign-in to your profile or enter another address.", message());
        // The refusal leaves the second phone's self user with an empty e-mail.
        assertEquals("", User.findBySelf(app).getmEmail());
    }

    /**
     * Fills all four fields, with the confirmation equal to the password, and submits. A
     * mismatched confirmation is never tried here.
     */
    private void profile(String name, String email, String password) throws Exception {
        fill(R.id.name, name);
        fill(R.id.email, email);
        fill(R.id.password, password);
        fill(R.id.confirm_password, password);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * The field is looked up in UserSteps.dialog(). An id missing from that dialog gives null, and
     * setText then throws a NullPointerException.
     */
    private static void fill(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /**
     * Every run intent must have extras, and one without taskAtHand adds null. The list's toString
     * gives a form such as "[CONSUME_DATA, RESEND_SMS]".
     */
    private static String tasks(List<Intent> ran) {
        List<Object> tasks = new ArrayList<Object>();
        for (Intent intent : ran) {
            tasks.add(intent.getExtras().get("taskAtHand"));
        }
        return tasks.toString();
    }

    private ProfilePreferenceActivity open() {
        return Robolectric.buildActivity(ProfilePreferenceActivity.class).setup().get();
    }

    /**
     * Calls the preference's click listener directly, so that listener must be set. idle then runs
     * whatever the listener left on the main looper.
     */
    private void tap(ProfilePreferenceActivity screen, String key) {
        Preference preference = screen.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
