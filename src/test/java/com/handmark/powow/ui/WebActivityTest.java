/*
 * Follows an account whose trial has expired from the invalid-account alert to the billing web
 * page. It checks that the page's JavaScript bridge drives the action bar and that, on success, it
 * starts a sync that leaves the account paid and valid. Server answers come from GroupServer, and
 * started services run only when HostStandIns.runStartedServices is called, so each sync is a
 * start followed by that call. The end checks the web view client: links under the billing address
 * load in place, and others leave as a VIEW intent.
 */
package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.UserSteps;
import com.handmark.powow.R;
import com.handmark.powow.service.GroupWebService;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.PowowUtils;
import com.markupartist.android.widget.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.GroupServer;

/** Job 14, the account web page: the page's success call syncs the account. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Signed up in setUp and used as the key for every server subscription change below.
     */
    private static final String PHONE = "5553330000";

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        UserSteps.signUp(PHONE, "device-1");
    }

    @Test
    public void theBillingPageSuccessSyncsTheNewSubscription() throws Exception {
        // The trial expired a minute ago (60000 ms), so the first sync should leave the account
        // invalid.
        GroupServer.setSubscription(PHONE, "trial_subscription", System.currentTimeMillis() - 60000);
        // This activity only serves as a context for starting the service and showing the alert.
        WebActivity any = Robolectric.buildActivity(WebActivity.class).setup().get();
        PowowUtils.startGroupServiceForWork(any, new Intent().putExtra("taskAtHand", GroupWebService.Task.CONSUME_DATA));
        HostStandIns.runStartedServices();
        assertTrue(!AccountUtils.isAccountValid(any));

        AccountUtils.alertInvalidAccountStatus(any);
        // Tapping the alert's positive button is expected to start a WebActivity whose url extra
        // is the user's billings page, with the user id in digits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent billing = shadowOf(any).getNextStartedActivity();
        assertTrue(billing.getStringExtra("url").matches("http://localhost:18080/users/\\d+/billings"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, billing).setup().get();
        ActionBar bar = (ActionBar) page.findViewById(R.id.actionbar);

        // The page registers a JavaScript interface named "app", and its methods are reached by
        // reflection because its class is not referenced here.
        Object app = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("app");
        app.getClass().getMethod("setDoneVisibility", boolean.class).invoke(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        // After setDoneVisibility(true), exactly one action is expected on the bar.
        assertEquals(1, bar.getActionsChildCount());

        // The server now holds a full subscription that ends in a day (86400000 ms), so the sync
        // started by success should mark the account paid and valid.
        GroupServer.setSubscription(PHONE, "full_subscription", System.currentTimeMillis() + 86400000L);
        app.getClass().getMethod("success").invoke(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The first service started after success must carry the CONSUME_DATA task, and get(0)
        // throws if none was started.
        assertEquals(GroupWebService.Task.CONSUME_DATA, HostStandIns.runStartedServices().get(0).getSerializableExtra("taskAtHand"));
        assertTrue(AccountUtils.isPaidAccount(page));
        assertTrue(AccountUtils.isAccountValid(page));

        // A link on the page: the account server's next page loads here, another site in the browser.
        WebView view = (WebView) page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, billing.getStringExtra("url") + "/new");
        assertEquals(billing.getStringExtra("url") + "/new", shadowOf(view).getLastLoadedUrl());
        // For a host other than the account server, the last loaded URL stays the "/new" page and
        // a browser intent is started instead.
        client.shouldOverrideUrlLoading(view, "http://outside.example/offer");
        assertEquals(billing.getStringExtra("url") + "/new", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://outside.example/offer", browser.getDataString());
    }
}
