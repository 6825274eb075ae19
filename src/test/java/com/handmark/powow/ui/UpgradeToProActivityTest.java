/*
 * Drives the Upgrade to Pro screen the way a user reaches it, by tapping the upgrade entry in
 * messaging settings, and checks the Pro state before and after a purchase record exists.
 * openFromSettings fires the preference's click listener, builds the activity from the intent that
 * settings started, and drains the main looper so posted work settles. The one test keeps a single
 * settings controller throughout, so its later pause and resume see the state left by the
 * purchase.
 */
package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;

import com.custom.android.mms.ui.MessagingPreferenceActivity;
import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.utils.PowowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.host.BillingStandIn;

/** Job 13, Upgrade to Pro: the store answers unpaid, so Pro stays off, until a purchase is there. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeToProActivityTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    /**
     * Calls the click listener directly rather than clicking a view, so the preference must
     * already carry a listener, and that click must start an activity for getNextStartedActivity
     * to return an intent.
     */
    private static UpgradeToProActivity openFromSettings(ActivityController<MessagingPreferenceActivity> settings) {
        Preference upgrade = settings.get().findPreference("pref_upgrade");
        upgrade.getOnPreferenceClickListener().onPreferenceClick(upgrade);
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        UpgradeToProActivity screen = Robolectric.buildActivity(UpgradeToProActivity.class, next).setup().get();
        // Idles the main looper after setup so work the screen posted while it was created has run
        // before callers read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theStoreAnswersUnpaidUntilTheTestPutsAPurchaseIn() {
        ActivityController<MessagingPreferenceActivity> settings = Robolectric.buildActivity(MessagingPreferenceActivity.class).setup();
        UpgradeToProActivity screen = openFromSettings(settings);
        assertTrue(screen.findViewById(R.id.buy).isEnabled());
        // Buy is enabled while unpaid, yet clicking it leaves isPurchased false and the status
        // layout visible.
        screen.findViewById(R.id.buy).performClick();
        assertFalse(PowowUtils.isPurchased(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.status_layout).getVisibility());

        // With a purchase record for powow_pro added, the screen is opened again so it queries the
        // store afresh. The application context is then checked, which shows the result is not
        // tied to one screen.
        BillingStandIn.addPurchaseForTest("{\"productId\":\"powow_pro\",\"purchaseState\":0,\"purchaseTime\":1000}");
        screen = openFromSettings(settings);
        assertTrue(PowowUtils.isPurchased(RuntimeEnvironment.getApplication()));
        assertFalse(screen.findViewById(R.id.buy).isEnabled());

        // Pausing and resuming the same settings screen lets it rebuild its preferences, and with
        // a purchase present the upgrade entry is expected to be gone.
        settings.pause().resume();
        assertNull(settings.get().findPreference("pref_upgrade"));
    }
}
