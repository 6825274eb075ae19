/*
 * Drives the inbox and QuickChat home-screen widgets through Robolectric's widget manager shadow.
 * receive() inserts SMS rows into the inbox provider, and createWidget renders a widget. tap()
 * clicks a button, drains the main looper, then reads the widget's views again. The inbox test
 * follows paging, deleting, opening, removal and emptying on two widgets over one inbox. The
 * QuickChat test saves a configuration and checks which screens its buttons start.
 */
package com.handmark.powow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.ui.PowowComposeMessageActivity;
import com.handmark.powow.ui.PowowConversationListsShellActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 16, the widgets: the inbox widget pages, deletes and opens; QuickChat is configured and launches. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * The date is in milliseconds, and the widget shows the highest date first.
     */
    private void receive(String from, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", from);
        sms.put("body", body);
        sms.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private View tap(int widgetId, int button) {
        widgets.getViewFor(widgetId).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The views are fetched again after idling because the click's update can replace the
        // widget's views.
        return widgets.getViewFor(widgetId);
    }

    @Test
    public void theInboxWidgetPagesDeletesAndOpens() throws Exception {
        receive("5550001", "first", 1000);
        receive("5550002", "second", 2000);
        receive("5550003", "third", 3000);
        int id = widgets.createWidget(PowowWidget.class, R.layout.powow_widget);
        // The newest message, "third" at date 3000, shows first.
        assertEquals("third", text(widgets.getViewFor(id), R.id.message_body));

        // A second inbox widget keeps its own page.
        int other = widgets.createWidget(PowowWidget.class, R.layout.powow_widget);
        // Next moves to the older "second", counted "2/3" from 1, while the other widget stays on
        // "third".
        assertEquals("second", text(tap(id, R.id.next), R.id.message_body));
        assertEquals("2/3", text(widgets.getViewFor(id), R.id.count));
        assertEquals("third", text(widgets.getViewFor(other), R.id.message_body));
        // From page 2, prev goes to page 1 ("third"), and the second prev wraps round to page 3
        // ("first").
        tap(id, R.id.prev);
        assertEquals("first", text(tap(id, R.id.prev), R.id.message_body));

        // Deleting "first" on page 3 of 3 leaves two messages, and the widget shows "1/2" with
        // "third", back at the start.
        View afterDelete = tap(id, R.id.delete);
        assertEquals("1/2", text(afterDelete, R.id.count));
        assertEquals("third", text(afterDelete, R.id.message_body));

        tap(id, R.id.open);
        assertEquals(PowowConversationListsShellActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A removed widget's page is forgotten.
        tap(id, R.id.next);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, PowowWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PowowWidget.getPreferences(app).getPosition(id));

        // Deleting the last message left empties the widget.
        tap(other, R.id.delete);
        View empty = tap(other, R.id.delete);
        assertEquals("No Messages", text(empty, R.id.message_body));
        assertEquals("0/0", text(empty, R.id.count));

        // To a group's member, a sender without digits is still no group.
        UserSteps.signUp("5551230001", "device-a");
        UserSteps.group("Hikers", "5552220001");
        // This sender has no digits, so its address "SHOP" is expected to show as the contact name
        // with the message body.
        receive("SHOP", "Order: shipped", 4000);
        View shop = widgets.getViewFor(widgets.createWidget(PowowWidget.class, R.layout.powow_widget));
        assertEquals("SHOP", text(shop, R.id.contact_name));
        assertEquals("Order: shipped", text(shop, R.id.message_body));
    }

    @Test
    public void quickChatIsConfiguredAndItsButtonsLaunch() {
        int id = widgets.createWidget(QuickChatWidget.class, R.layout.quickchat_widget);
        QuickChatWidgetConfigure configure = Robolectric.buildActivity(QuickChatWidgetConfigure.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                .setup().get();
        // Clicking quick_camera switches the camera button off, and done stores that, returns
        // RESULT_OK and redraws the widget with the camera hidden.
        configure.findViewById(R.id.quick_camera).performClick();
        configure.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        // The default is true, so only a stored false passes.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("quickchat_camera_" + id, true));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.quick_camera).getVisibility());

        tap(id, R.id.quick_draw);
        Intent draw = shadowOf(app).getNextStartedActivity();
        assertEquals(PowowComposeMessageActivity.class.getName(), draw.getComponent().getClassName());
        // The draw button opens compose with a redirect extra of "drawing".
        assertEquals("drawing", draw.getStringExtra("redirect"));
        tap(id, R.id.quick_launch);
        assertEquals(PowowConversationListsShellActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
