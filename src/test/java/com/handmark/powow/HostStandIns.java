package com.handmark.powow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.telephony.SmsManager;

import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.GroupUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.host.BillingStandIn;
import stubs.host.ContactsStore;
import stubs.host.GroupServer;
import stubs.host.MediaStoreImages;
import stubs.host.SmsMmsStore;

/**
 * The host's part for a test or the start: puts the phone's stores, the billing service and the
 * app's servers (stubs.host) in place, runs the services the app starts (Robolectric only records
 * them) and hands the radio's "sent" results back to the app.
 */
public final class HostStandIns {
    private HostStandIns() {
    }

    /**
     * Registers the SMS/MMS store for sms, mms and mms-sms, the contacts store for
     * com.android.contacts, the media store's pictures and the billing service for the app's bind
     * intent, and starts the servers afresh, with nothing kept from an earlier test.
     */
    public static void install() throws Exception {
        Robolectric.buildContentProvider(SmsMmsStore.class).create(providerInfo(SmsMmsStore.AUTHORITIES));
        Robolectric.buildContentProvider(ContactsStore.class).create(providerInfo(ContactsStore.AUTHORITY));
        Robolectric.buildContentProvider(MediaStoreImages.class).create(providerInfo(MediaStoreImages.AUTHORITY));
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BillingStandIn.class), new BillingStandIn().onBind(bind));
        BillingStandIn.clearPurchasesForTest();
        // The app keeps favourites, zips and group members' recipient ids in static lists, which
        // would outlive an earlier test's preferences and stores.
        ConvUtils.getFavoriteThreadIds(app).clear();
        ConvUtils.getZippedThreadIds(app).clear();
        GroupUtils.resetMemberCache();
        GroupServer.stop();
        GroupServer.start(app);
    }

    private static ProviderInfo providerInfo(String authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities;
        return info;
    }

    /**
     * Runs every service the app has started, and those they start in turn, as the system would:
     * an IntentService handles its intent to the end before the next one. Returns the intents run.
     */
    public static List<Intent> runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> ran = new ArrayList<Intent>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            if (controller.get() instanceof IntentService) {
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(controller.get(), intent);
            } else {
                controller.startCommand(0, 1);
            }
            controller.destroy();
            ran.add(intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ran;
    }

    /** The radio reports the last SMS the app sent as sent, through the app's sent intent. */
    public static boolean deliverLastSentSms() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        PendingIntent sent = null;
        if (sms.getLastSentTextMessageParams() != null) {
            sent = sms.getLastSentTextMessageParams().getSentIntent();
            sms.clearLastSentTextMessageParams();
        } else if (sms.getLastSentMultipartTextMessageParams() != null) {
            sent = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
            sms.clearLastSentMultipartTextMessageParams();
        }
        if (sent == null) {
            return false;
        }
        sent.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
