/*
 * Builds the settings activity and drives its checkboxes and the signature text the way a user
 * would. Priority is checked first, then notifications and popup are turned off one at a time:
 * priority stays checked while the popup is on and unchecks once both are off. Turning on the
 * signature and setting its text shows that text as the summary and stores it in the default
 * shared preferences.
 */
package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.handmark.powow.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12, settings: the screen stores what the user sets, with its own rules for priority and the signature. */
@RunWith(RobolectricTestRunner.class)
public class MessagingPreferenceActivityTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    @Test
    public void notificationsPopupPriorityAndSignature() {
        MessagingPreferenceActivity settings = Robolectric.buildActivity(MessagingPreferenceActivity.class).setup().get();
        CheckBoxPreference notifications = (CheckBoxPreference) settings.findPreference(MessagingPreferenceActivity.NOTIFICATION_ENABLED);
        CheckBoxPreference popup = (CheckBoxPreference) settings.findPreference(MessagingPreferenceActivity.POPUP_ENABLED);
        CheckBoxPreference priority = (CheckBoxPreference) settings.findPreference("priority");
        // Priority starts checked, so any change afterwards comes only from the notification and
        // popup switches.
        priority.setChecked(true);

        notifications.setChecked(false);
        assertFalse(MessagingPreferenceActivity.getNotificationEnabled(settings));
        assertTrue("priority stays while the popup is on", priority.isChecked());
        popup.setChecked(false);
        assertFalse("priority goes once both are off", priority.isChecked());

        EditTextPreference signature = (EditTextPreference) settings.findPreference("powow_signature");
        ((CheckBoxPreference) settings.findPreference("signature_enabled")).setChecked(true);
        signature.setText("-- Ann");
        assertEquals("-- Ann", signature.getSummary());
        // The text is stored under the same "powow_signature" key the preference uses.
        assertEquals("-- Ann", PreferenceManager.getDefaultSharedPreferences(settings).getString("powow_signature", null));
    }
}
