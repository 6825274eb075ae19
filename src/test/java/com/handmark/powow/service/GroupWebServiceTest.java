package com.handmark.powow.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.UserSteps;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.utils.PowowUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupWebServiceTest {
    /**
     * Taken when the test instance is built, after Robolectric has set up the application for this
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void syncStoresTheAccountAndReplacesTheLastOne() throws Exception {
        HostStandIns.install();
        // Signing up device-b first gives the server a second account, whose number then joins the
        // group; the later sign-up leaves 5551230001 as the phone's own account.
        UserSteps.signUp("5552220001", "device-b");
        UserSteps.signUp("5551230001", "device-a");
        // The address book already knows the number the server gives the group: the sync names it after the group.
        Uri known = UserSteps.contact("Trail line", "15550100003");
        UserSteps.group("Hikers", "5552220001", "5552220002");
        // The contact is read back through its URI to see that the sync renamed it after the
        // group.
        Cursor contact = app.getContentResolver().query(known, new String[] { Contacts.DISPLAY_NAME }, null, null, null);
        contact.moveToFirst();
        assertEquals(app.getString(R.string.app_name) + ": Hikers", contact.getString(0));
        contact.close();
        assertEquals("5551230001", User.findBySelf(app).getmPhoneNumber());
        // Three matches the three memberships below: the creator and the two numbers given to
        // group.
        assertEquals("[Hikers(3)]", Team.all(app).toString());
        // The leader row carries the service number 15550100003 and the member rows an empty one;
        // every group is owned by 5551230001.
        assertEquals("[leader 15550100003 of Hikers by 5551230001, member  of Hikers by 5551230001, member  of Hikers by 5551230001]",
                memberships());
        assertEquals("[5552220001 5552220001, 5551230001 5551230001, Friend 5552220002 5552220002]", User.all(app).toString());

        // The same phone store now synced for the group's member: nothing of the first account stays.
        UserSteps.phone("5552220001", "device-b");
        PowowUtils.startGroupServiceForWork(app, new Intent().putExtra("taskAtHand", GroupWebService.Task.CONSUME_DATA));
        HostStandIns.runStartedServices();
        // Exactly one self row shows that the first account's self user was replaced, not kept
        // beside the new one.
        assertEquals(1, User.all(app, "self = 1", null).size());
        assertEquals("5552220001", User.findBySelf(app).getmPhoneNumber());
        // The same three memberships, but the service number has moved from the leader row to a
        // member row.
        assertEquals("[leader  of Hikers by 5551230001, member 15550100003 of Hikers by 5551230001, member  of Hikers by 5551230001]",
                memberships());
    }

    /**
     * Formats each membership as role, service number, group name and the phone number of the
     * team's owner, in the store's order, so one string comparison checks them all.
     */
    private String memberships() {
        List<String> found = new ArrayList<String>();
        for (Membership m : Membership.all(app)) {
            found.add((m.isLeader() ? "leader " : "member ") + m.getmServicePhoneNumber() + " of " + m.getTeam().getmName()
                    + " by " + User.find(app, m.getTeam().getmUserId()).getmPhoneNumber());
        }
        return found.toString();
    }
}
