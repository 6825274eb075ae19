package com.handmark.powow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.BillingStandIn;
import stubs.host.ContactsStore;
import stubs.host.GroupServer;
import stubs.host.SmsMmsStore;

/** Puts the phone's stores and the app's servers (stubs.host) in place for a test or the start. */
public final class HostStandIns {
    private HostStandIns() {
    }

    /**
     * Registers the SMS/MMS store for sms, mms and mms-sms, the contacts store for
     * com.android.contacts and the billing service for the app's bind intent, and starts the
     * servers afresh, with nothing kept from an earlier test.
     */
    public static void install() throws Exception {
        Robolectric.buildContentProvider(SmsMmsStore.class).create(providerInfo(SmsMmsStore.AUTHORITIES));
        Robolectric.buildContentProvider(ContactsStore.class).create(providerInfo(ContactsStore.AUTHORITY));
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BillingStandIn.class), new BillingStandIn().onBind(bind));
        BillingStandIn.clearPurchasesForTest();
        GroupServer.stop();
        GroupServer.start(RuntimeEnvironment.getApplication());
    }

    private static ProviderInfo providerInfo(String authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities;
        return info;
    }
}
