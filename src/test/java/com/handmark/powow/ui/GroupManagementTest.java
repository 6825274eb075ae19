package com.handmark.powow.ui;

import static com.handmark.powow.UserSteps.click;
import static com.handmark.powow.UserSteps.dialog;
import static com.handmark.powow.UserSteps.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.adapter.GroupManagementUsersListAdapter;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.ui.contactmgmt.ParcelableContact;
import com.handmark.powow.utils.ActionBarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupManagementTest {
    /**
     * Taken when the test instance is built, before setUp, and valid for the whole test because
     * Robolectric sets the application up first.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
        // Every test acts as owner 5551230001, the number that appears as Ann among the members.
        UserSteps.signUp("5551230001", "device-a");
    }

    @Test
    public void groups() throws Exception {
        GroupManagement screen = Robolectric.buildActivity(GroupManagement.class,
                ActionBarUtils.createGroupManagementIntent(app)).setup().get();
        ((EditText) screen.findViewById(R.id.groups_name)).setText("Hikers");
        browse(screen, new ParcelableContact("7", "Bea", "5552220001"), new ParcelableContact("8", "Cid", "5552220002"));
        // The creator is not listed, so after browsing the rows are Bea, Cid and the add row;
        // tapping Bea's row must open no dialog.
        row(screen, 0).performClick(); // a member's row, in the view that the add row had
        assertNull(dialog());
        // A first save asks for the owner's name, then offers the profile, then the welcome
        // message, so the dialogs below are answered in that order.
        screen.findViewById(R.id.save_button).performClick();
        ((EditText) dialog().findViewById(R.id.add_name)).setText("Ann");
        click(AlertDialog.BUTTON_POSITIVE); // "Set Name"
        click(AlertDialog.BUTTON_NEGATIVE); // profile: "Later"
        // Runs any service the steps so far have started, as the system would between dialogs.
        HostStandIns.runStartedServices();
        ((EditText) dialog().findViewById(R.id.welcome_message)).setText("Hikes on Sundays");
        click(AlertDialog.BUTTON_POSITIVE); // "Send Group Invite"
        HostStandIns.runStartedServices();
        assertShellNext(screen);
        // Ann is the name set above, listed first as the creator, before the two picked contacts.
        Team team = Team.findByName(app, "Hikers");
        assertEquals("[Ann 5551230001, Bea 5552220001, Cid 5552220002]", team.getUsers().toString());

        // Edited as the group list's edit button opens it: Cid removed, Dan added as a new contact.
        String serviceNumber = Membership.findByTeamIdAndUserId(app, team.getmId(), User.findBySelf(app).getmId())
                .getmServicePhoneNumber();
        // Opened with the group's service number, as the group list does, so the screen loads
        // Hikers for editing.
        screen = Robolectric.buildActivity(GroupManagement.class,
                new Intent(app, GroupManagement.class).putExtra("serviceNumber", serviceNumber)).setup().get();
        // Rows are Bea, Cid and the add row; removing Cid makes row 1 the add row, which the next
        // line taps.
        row(screen, 1).findViewById(R.id.recipients_remove).performClick();
        row(screen, 1).performClick(); // the add row
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the add row's menu; the screen then starts the contacts app's insert activity
        // for a result.
        shadowOf(dialog().getListView()).performItemClick(1); // "Create new Contact"
        shadowOf(Looper.getMainLooper()).idle();
        Intent insert = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(insert, GroupManagement.RESULT_OK, new Intent().setData(UserSteps.contact("Dan", "5552220003")));
        screen.findViewById(R.id.save_button).performClick();
        click(AlertDialog.BUTTON_NEGATIVE); // the welcome message: "Cancel"
        click(AlertDialog.BUTTON_NEUTRAL); // "Yes"
        // The second save brings the welcome dialog back, and this time the invite is sent.
        screen.findViewById(R.id.save_button).performClick();
        click(AlertDialog.BUTTON_POSITIVE); // "Send Group Invite"
        HostStandIns.runStartedServices();
        assertShellNext(screen);
        assertEquals("[Ann 5551230001, Bea 5552220001, Dan 5552220003]", Team.findByName(app, "Hikers").getUsers().toString());

        screen = Robolectric.buildActivity(GroupManagement.class,
                new Intent(app, GroupManagement.class).putExtra("serviceNumber", serviceNumber)).setup().get();
        // The action bar widget's ids come from its library's R class, not the app's.
        ViewGroup actions = (ViewGroup) screen.findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_actions);
        actions.getChildAt(1).findViewById(com.markupartist.android.widget.actionbar.R.id.actionbar_item).performClick();
        click(AlertDialog.BUTTON_POSITIVE); // "Delete"
        HostStandIns.runStartedServices();
        assertShellNext(screen);
        // Hikers was the only group, so the count drops to zero.
        assertEquals(0, Team.count(app));
    }

    @Test
    public void refusedNamesAndNumbers() throws Exception {
        // An existing group gives otherGroup, a service number that belongs to another group.
        UserSteps.group("Hikers", "5552220001");
        String otherGroup = Membership.all(app).get(0).getmServicePhoneNumber();
        GroupManagement screen = Robolectric.buildActivity(GroupManagement.class,
                ActionBarUtils.createGroupManagementIntent(app)).setup().get();
        click(AlertDialog.BUTTON_POSITIVE); // closes the list of groups to edit
        EditText name = (EditText) screen.findViewById(R.id.groups_name);
        name.setText("Runners");
        browse(screen, new ParcelableContact("9", "Eve", "5552230099"));
        // With Eve removed the list holds no members, so the save is refused by the screen itself.
        row(screen, 0).findViewById(R.id.recipients_remove).performClick();
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("Your group needs to have at least one member.", message());
        click(AlertDialog.BUTTON_NEUTRAL);

        // The fixed numbers each meet a refusal rule or a duplicate; the 28 fillers built below
        // bring the list past the member limit.
        String[] numbers = { "(555) 123-0001", "5552220002", "555-222-0002", "+44 20 7946 0958", "25552220003",
                "8005552220", otherGroup, "1 555 222 0004" };
        ParcelableContact[] chosen = new ParcelableContact[36];
        for (int i = 0; i < chosen.length; i++) {
            // Beyond the eight fixed numbers, index i gives 5552230000 + i, e.g. i = 8 gives
            // 5552230008, so the fillers are distinct.
            String number = i < numbers.length ? numbers[i] : String.valueOf(5552230000L + i);
            // Names equal numbers, so refusal messages and member strings show the number.
            chosen[i] = new ParcelableContact("9", number, number);
        }
        // Dialogs shown before browsing are skipped, and the one just after them is the add row's
        // menu that browse opens, hence before + 1.
        int before = ShadowDialog.getShownDialogs().size();
        browse(screen, chosen);
        List<String> refused = new ArrayList<String>();
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(before + 1, ShadowDialog.getShownDialogs().size())) {
            refused.add(shadowOf((AlertDialog) shown).getMessage().toString());
        }
        // Six of the eight fixed numbers are refused: the creator's own, the second spelling of
        // 5552220002, the three numbers reported as international, and otherGroup.
        assertEquals("[As the creator of the group, you are already a member., "
                + "Contact 5552220002 is already using that phone number, please select a different phone number for this contact and try again., "
                + "This international number is not allowed., This international number is not allowed., "
                + "This international number is not allowed., Groups cannot contain phone numbers belonging to other groups.]",
                refused.toString());
        // The two accepted fixed numbers lead the list ahead of the 28 fillers, 30 members in all.
        List<User> members = ((GroupManagementUsersListAdapter) screen.getListAdapter()).getUsers();
        assertEquals("[5552220002 5552220002, 1 555 222 0004 1 555 222 0004]", members.subList(0, 2).toString());
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("Too Many Members", shadowOf(dialog()).getTitle().toString()); // 30 members and the creator
        click(AlertDialog.BUTTON_NEUTRAL);

        row(screen, 0).findViewById(R.id.recipients_remove).performClick(); // 29 members and the creator
        refused.clear();
        // Too short, 201 characters, and the existing group's name; the long name is a char array
        // of 201 nulls, each replaced by x.
        for (String tried : new String[] { "Hi", new String(new char[201]).replace('\0', 'x'), "Hikers" }) {
            name.setText(tried);
            screen.findViewById(R.id.save_button).performClick();
            refused.add(message());
            click(AlertDialog.BUTTON_NEUTRAL);
        }
        assertEquals("[Enter a group name that is between 3 and 200 characters long., "
                + "Enter a group name that is between 3 and 200 characters long., "
                + "This name is already being used by one of your other groups. Enter a different name.]", refused.toString());
        name.setText("hikers"); // the screen's checks pass it, the server refuses it
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("Your Name", shadowOf(dialog()).getTitle().toString()); // every check passed
        ((EditText) dialog().findViewById(R.id.add_name)).setText("Ann");
        click(AlertDialog.BUTTON_POSITIVE); // "Set Name"
        click(AlertDialog.BUTTON_NEGATIVE); // profile: "Later"
        HostStandIns.runStartedServices();
        click(AlertDialog.BUTTON_POSITIVE); // "Send Group Invite"
        HostStandIns.runStartedServices();
        // The refusal arrives only after the services run, as a generic message, and the screen
        // stays open for another save.
        assertEquals("Something went wrong. Please try again later.", message());
        click(AlertDialog.BUTTON_NEUTRAL);
        // The owner's name and profile were handled on the first attempt, so this save goes
        // straight to the invite dialog.
        name.setText("Runners"); // saved again, the group is created
        screen.findViewById(R.id.save_button).performClick();
        click(AlertDialog.BUTTON_POSITIVE); // "Send Group Invite"
        HostStandIns.runStartedServices();
        assertShellNext(screen);
        // 29 members and the creator.
        assertEquals(30, Team.findByName(app, "Runners").getUsers().size());
    }

    @Test
    public void membersAreDuplicatedFromTheGroupsTapped() throws Exception {
        // Two groups of one member each; only Runners' member should be copied.
        UserSteps.group("Hikers", "5552220001");
        UserSteps.group("Runners", "5552220002");
        GroupManagement screen = Robolectric.buildActivity(GroupManagement.class,
                ActionBarUtils.createGroupManagementIntent(app)).setup().get();
        click(AlertDialog.BUTTON_POSITIVE); // closes the list of groups to edit
        row(screen, 0).performClick(); // the add row
        shadowOf(dialog().getListView()).performItemClick(2); // "Duplicate from Group"
        shadowOf(Looper.getMainLooper()).idle();
        // Each tapped row is scrolled away and its view reused for the other group, as a list does.
        ListView groups = dialog().getListView();
        // Passing the previous row as convertView makes one view show Hikers, then Runners, then
        // Hikers again; only Runners' member may be copied, so each tick must follow the group,
        // not the recycled view.
        View row = groups.getAdapter().getView(0, null, groups);
        row.performClick(); // Hikers ticked
        row = groups.getAdapter().getView(1, row, groups);
        row.performClick(); // Runners ticked
        row = groups.getAdapter().getView(0, row, groups);
        row.performClick(); // Hikers unticked
        click(AlertDialog.BUTTON_POSITIVE); // "Duplicate"
        assertEquals("[Friend 5552220002 5552220002]", ((GroupManagementUsersListAdapter) screen.getListAdapter()).getUsers().toString());
    }

    /** Browse for Contacts from the add row, and the contact picker's answer. */
    private static void browse(GroupManagement screen, ParcelableContact... chosen) {
        // The add row is always last, so count - 1 reaches it whatever members are listed; item 0
        // of its menu is Browse for Contacts.
        row(screen, screen.getListAdapter().getCount() - 1).performClick();
        shadowOf(dialog().getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the menu started no activity for a result, and the test then fails here.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<ParcelableContact> contacts = new ArrayList<ParcelableContact>();
        for (ParcelableContact contact : chosen) {
            contacts.add(contact);
        }
        // The picked contacts travel in the contacts extra, the picker's answer that the screen
        // reads.
        shadowOf(screen).receiveResult(picker, GroupManagement.RESULT_OK, new Intent().putParcelableArrayListExtra("contacts", contacts));
    }

    /**
     * Idles first so pending list changes are laid out; position is an index among the list's
     * child views.
     */
    private static View row(GroupManagement screen, int position) {
        ListView list = screen.getListView();
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    /**
     * Takes the next started activity from this screen's shadow, so each call checks one new
     * start.
     */
    private static void assertShellNext(GroupManagement screen) {
        assertEquals(PowowConversationListsShellActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
