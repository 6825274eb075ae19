/*
 * Exercises the contact picker and the group editor that feeds it, for a user signed up in setUp.
 * The picker loads contacts on a background loader, so loaded() polls until enough rows exist
 * before any click. Picks come back as a "contacts" list of ParcelableContact in the result
 * intent, and chosen() flattens that list to a sorted string so the assertions do not depend on
 * pick order. The tests cover picking across the contacts and groups tabs, the thirty-member limit
 * of a group, and the numbers a group refuses.
 */
package com.handmark.powow.ui.contactmgmt;

import static com.handmark.powow.UserSteps.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.custom.android.mms.data.ContactList;
import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.adapter.GroupManagementUsersListAdapter;
import com.handmark.powow.ui.GroupManagement;
import com.handmark.powow.utils.ActionBarUtils;
import com.handmark.powow.utils.ContactManagementUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactManagementTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        // This number is the signed-up user's own, which the refusal test later meets as the group
        // creator's.
        UserSteps.signUp("5551230001", "device-a");
    }

    @Test
    public void contactsAndGroups() throws Exception {
        UserSteps.group("Hikers", "5552220001"); // its phone contact "POWOW: Hikers" is not listed
        UserSteps.contact("Bea", "5552220001");
        UserSteps.contact("Cid", "5552220002", "5552220009");
        // Opened as compose opens it for a message with no recipients yet.
        Intent intent = ContactManagementUtils.packContactsOnIntent(new ContactList(), app).setClass(app, ContactManagement.class);
        // Turned once, as a rotation recreates the screen.
        ContactManagement picker = Robolectric.buildActivity(ContactManagement.class, intent).setup().recreate().get();
        // Two rows, Bea and Cid.
        ExpandableListView list = loaded(picker, 2);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        click(list, 0); // Bea
        list.expandGroup(1); // Cid's two numbers
        shadowOf(Looper.getMainLooper()).idle();
        // After Cid expands, the rows are Bea 0, Cid 1 and Cid's numbers 2 and 3, so row 3 is the
        // number ending 0009.
        click(list, 3); // Cid's second number
        UserSteps.contact("Abe", "5552220004"); // added while the list is open, so it loads again
        // Abe sorts first after the reload, so Bea moves to row 1, the row the next assertion
        // reads.
        list = loaded(picker, 3);
        assertEquals("Bea's one number shows no expander", View.GONE, list.getChildAt(1).findViewById(R.id.expander).getVisibility());

        // The second tab lists groups, and picking Hikers makes a third choice after Bea and Cid's
        // second number, hence "Add (3)".
        picker.getSupportActionBar().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = (ListView) picker.findViewById(android.R.id.list);
        groups.performItemClick(groups.getChildAt(0), 0, 0); // Hikers
        Button add = (Button) picker.findViewById(R.id.add);
        assertEquals("Add (3)", add.getText().toString());
        add.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The group returns under its phone contact's name with its own number, not its members'
        // numbers.
        assertEquals("[Bea 555-222-0001, Cid 555-222-0009, POWOW: Hikers 15550100002]",
                chosen(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void aGroupTakesThirtyMembers() throws Exception {
        // i runs from 10 to 40 inclusive, making 31 contacts, one more than a group takes.
        for (int i = 10; i <= 40; i++) {
            UserSteps.contact("Member " + i, "55522300" + i);
        }
        GroupManagement group = Robolectric.buildActivity(GroupManagement.class,
                ActionBarUtils.createGroupManagementIntent(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        group.getListView().getChildAt(0).performClick(); // the add row
        shadowOf(dialog().getListView()).performItemClick(0); // "Browse for Contacts"
        shadowOf(Looper.getMainLooper()).idle();
        // Browse starts the picker for a result, and its intent carries whatever the group screen
        // put in it.
        Intent browse = shadowOf(group).getNextStartedActivityForResult().intent;
        ContactManagement picker = Robolectric.buildActivity(ContactManagement.class, browse).setup().get();
        ExpandableListView list = loaded(picker, 1);
        for (int row = 0; row < 31; row++) {
            // Each row's view is built from the adapter rather than taken from the list's
            // children, so rows beyond those laid out can still be clicked.
            list.performItemClick(list.getExpandableListAdapter().getGroupView(row, false, null, list), row, row);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The 31st pick is expected to raise "Too Many Members". After it is dismissed, only 30
        // come back and Member 40, clicked last, is not among them.
        assertEquals("Too Many Members", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.add).performClick();
        // The test holds both activities, so it hands the picker's result to the group screen
        // itself.
        shadowOf(group).receiveResult(browse, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        List<?> members = ((GroupManagementUsersListAdapter) group.getListAdapter()).getUsers();
        assertEquals(30, members.size());
        assertFalse(members.toString().contains("Member 40"));
    }

    @Test
    public void aGroupRefusesTheCreatorInternationalAndOtherGroupsNumbers() throws Exception {
        // Hikers owns 15550100002, so D Hikers line holds a number that belongs to another group.
        UserSteps.group("Hikers", "5552220001");
        UserSteps.contact("A Me", "555-123-0001");
        UserSteps.contact("B Abroad", "+44 20 7946 0958");
        UserSteps.contact("C Toll free", "800-555-0100");
        UserSteps.contact("D Hikers line", "15550100002");
        UserSteps.contact("E Friend", "5552220003");
        Intent intent = new Intent(app, ContactManagement.class).putExtra("allowGroups", false);
        ContactManagement picker = Robolectric.buildActivity(ContactManagement.class, intent).setup().get();
        ExpandableListView list = loaded(picker, 1);
        // Names are prefixed A to E so the rows sort in this order. The toll-free 800 number gets
        // the same international refusal as the foreign number.
        String[] refused = { "As the creator of the group, you are already a member.",
                "This international number is not allowed.", "This international number is not allowed.",
                "Groups cannot contain phone numbers belonging to other groups." };
        // The loop runs one past refused.length, so row 4, E Friend, is clicked with no alert to
        // dismiss and becomes the only pick.
        for (int row = 0; row <= refused.length; row++) {
            list.performItemClick(list.getExpandableListAdapter().getGroupView(row, false, null, list), row, row);
            shadowOf(Looper.getMainLooper()).idle();
            if (row < refused.length) {
                assertEquals(refused[row], UserSteps.message());
                UserSteps.click(AlertDialog.BUTTON_NEUTRAL);
            }
        }
        picker.findViewById(R.id.add).performClick();
        assertEquals("[E Friend 555-222-0003]", chosen(shadowOf(picker).getResultIntent()));
    }

    private static String chosen(Intent result) {
        List<String> chosen = new ArrayList<String>();
        for (ParcelableContact contact : result.<ParcelableContact>getParcelableArrayListExtra("contacts")) {
            chosen.add(contact.getDisplayName() + " " + contact.getPhoneNumber());
        }
        // Sorting makes the expected string independent of pick order. Numbers come back as the
        // picker formats them, for example 555-222-0001.
        Collections.sort(chosen);
        return chosen.toString();
    }

    private static void click(ExpandableListView list, int row) {
        // Passes the list's own item id so the click reports what a tap on that row would, then
        // idles so posted work runs.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contacts arrive from a loader on a background thread; the list once it shows this many. */
    private static ExpandableListView loaded(ContactManagement picker, int contacts) throws InterruptedException {
        ExpandableListView list = (ExpandableListView) picker.findViewById(android.R.id.list);
        // Polls at most 250 times at 20 ms, about five seconds, while the list has no children or
        // fewer groups than asked. On timeout it returns the list anyway and the caller's
        // assertions fail.
        for (int i = 0; i < 250 && (list.getChildCount() == 0 || list.getExpandableListAdapter().getGroupCount() < contacts); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}
