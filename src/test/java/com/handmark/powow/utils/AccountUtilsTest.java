/*
 * Checks account validity from the stored subscription state and expiry, and whether a sync with
 * the server keeps or drops the status. valid() writes the state and an expiry string in UTC
 * straight into the default shared preferences, then asks AccountUtils. sync() starts the
 * CONSUME_DATA work and runs it at once through HostStandIns.
 */
package com.handmark.powow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.UserSteps;
import com.handmark.powow.service.GroupWebService.Task;
import com.handmark.powow.utils.AccountUtils.AccountStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {
    private static final long HOUR = 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void expiry() throws Exception {
        long now = new Date().getTime();
        // An expired trial is invalid, a trial with an hour left is valid, and a full subscription
        // a day past its end is invalid.
        assertFalse(valid("trial_subscription", now - HOUR));
        assertTrue(valid("trial_subscription", now + HOUR));
        assertFalse(valid("full_subscription", now - 24 * HOUR));
        assertFalse(valid("", now + HOUR));

        // An afternoon hour is read as such: 12:30 tomorrow is not taken for 00:30.
        long noon = (now / (24 * HOUR) + 1) * 24 * HOUR + 12 * HOUR + 30 * 60 * 1000;
        // Only stores the expiry; the validity result is not needed here.
        valid("trial_subscription", noon);
        // Allows one minute of difference between the computed and the reported minutes left.
        assertEquals((noon - now) / 60000.0, AccountUtils.minutesRemainingExpiration(app), 1);
    }

    @Test
    public void syncKeepsOrDropsTheStatus() throws Exception {
        HostStandIns.install();
        UserSteps.signUp("5551230001", "device-a");
        assertEquals(AccountStatus.VALID, AccountUtils.getAccountStatus(app));
        sync(); // nothing changed on the server since: 304
        assertEquals(AccountStatus.VALID, AccountUtils.getAccountStatus(app));

        // A device id the server does not know, so the next sync is answered 401 and the status
        // drops.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_id", "device-z").commit();
        sync(); // the server doesn't know this device: 401
        assertEquals(AccountStatus.UNKNOWN, AccountUtils.getAccountStatus(app));
    }

    private boolean valid(String state, long expiresAt) {
        // Z with a UTC zone writes the offset as +0000, so the stored string names an exact
        // instant.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("subscriptionState", state)
                .putString("expirationDate", format.format(new Date(expiresAt))).commit();
        return AccountUtils.isAccountValid(app);
    }

    private void sync() throws Exception {
        PowowUtils.startGroupServiceForWork(app, new Intent().putExtra("taskAtHand", Task.CONSUME_DATA));
        HostStandIns.runStartedServices();
    }
}
