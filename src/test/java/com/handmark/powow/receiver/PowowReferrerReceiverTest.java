package com.handmark.powow.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.handmark.powow.HostStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.GroupServer;

/** Job 20, the install referrer: the store's broadcast reaches the referrer server. */
@RunWith(RobolectricTestRunner.class)
public class PowowReferrerReceiverTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    @Test
    public void theReferrerReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's package, so only its receiver gets it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=friend"));
        shadowOf(Looper.getMainLooper()).idle();
        // The call runs off the main thread.
        for (int wait = 0; wait < 100 && GroupServer.referrals().isEmpty(); wait++) {
            // At most 100 waits of 50 ms, five seconds; if nothing arrives, get(0) below fails
            // with an index error rather than a failed assertion.
            Thread.sleep(50);
        }
        assertEquals("utm_source=friend", GroupServer.referrals().get(0).get("referrer"));
        assertEquals(app.getPackageName(), GroupServer.referrals().get(0).get("packageName"));
    }
}
