/*
 * Lets the user build a new texting group or edit an existing one, then hands the result to a
 * background group service and waits for its result broadcast. Members come from the contact
 * browser, a newly created contact, other groups' member lists, or a contact passed in by the
 * launching intent; all but the duplicated ones pass the self, duplicate, international and
 * group-number checks before joining the list adapter. Saving may first detour through a name
 * prompt, a profile warning and an account update, and the update's success broadcast calls save
 * again so the group step resumes. Each of the four service requests first marks a
 * group-management call pending and passes its team, users or self through the application object
 * rather than the intent. The receiver acts only while such a call is pending.
 */
package com.handmark.powow.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.powow.PowowApp;
import com.handmark.powow.R;
import com.handmark.powow.adapter.GroupManagementUsersListAdapter;
import com.handmark.powow.adapter.TeamsListAdapter;
import com.handmark.powow.data.GroupAddItem;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.service.GroupWebService.Task;
import com.handmark.powow.ui.contactmgmt.ContactManagement;
import com.handmark.powow.ui.contactmgmt.ParcelableContact;
import com.handmark.powow.utils.AccountUtils;
import com.handmark.powow.utils.AccountUtils.AccountStatus;
import com.handmark.powow.utils.ActionBarUtils;
import com.handmark.powow.utils.ContactManagementUtils;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.FontManager;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowUtils;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupManagement extends PowowListActivity {
    /**
     * Extra key set on the insert-contact intent that createAdderDialog starts for a new contact.
     */
    public static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";
    private static final String TAG = "GroupManagement";

    /**
     * Members shown and sent, excluding the group's creator. pruneUsers replaces it with a fresh
     * list, so after the first prune it is a different object from the list passed to the adapter
     * in onCreate.
     */
    protected ArrayList<User> users = new ArrayList<User>();
    protected Context mContext;
    protected GroupManagement gm;
    protected EditText groupName;
    protected Button saveButton;
    protected GroupManagementUsersListAdapter listAdapter;
    /**
     * The group being edited, or null while a new group has not been sent; save creates it on the
     * new-group path, and a cancelled or refused create sets it back to null.
     */
    protected Team team;
    protected String serviceNumber;
    /**
     * True whenever the launching intent carried a non-null serviceNumber, even if no membership
     * matched it.
     */
    protected boolean isEditing;
    protected AlertDialog alertDialogForGroups;
    /**
     * Number of stored groups, read in onCreate before bindHeader so the header can decide whether
     * to offer the group-list action.
     */
    protected int groupCount;
    protected ActionBar actionBar;
    protected TextView screenTitle;
    /**
     * Set when a member is added on this screen or a group is ticked for duplication. For an
     * existing group it decides whether save shows the welcome-message dialog or sends the update
     * directly. Only ever set to true in this class.
     */
    private boolean addedSomeone = false;

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PowowUtils.isGroupManagementCall()) {
                    PowowUtils.groupManagementCallCompleted();
                    Bundle b = intent.getExtras();

                    boolean success = b.getBoolean("powow.success", false);
                    String message = b.getString("powow.response_message");
                    String errorMessage = message != null ? message : getString(R.string.unknown_problem);

                    // The progress dialog is hidden before branching, so each outcome starts with
                    // nothing showing.
                    dismissLoading();

                    // The task tells which request finished. A successful account update re-runs
                    // save, so a group save that was interrupted by the profile prompt continues;
                    // any other success finishes to the conversation list.
                    Task task = PowowUtils.getTask(intent);
                    if (success) {
                        hideProgressDialog();
                        switch (task) {
                            case UPDATE_ACCOUNT:
                                save();
                                break;
                            default:
                                saveButton.setEnabled(false);
                                dismissLoading();
                                finishAndGoToConversationList();
                                break;
                        }
                    } else {
                        // On a failed account update the email saved on self is blanked, so save
                        // and displayCreateProfileDialog later see no stored address.
                        if(task == Task.UPDATE_ACCOUNT){
                            User self = User.findBySelf(GroupManagement.this);
                            self.setmEmail("");
                            self.save();
                        }
                        // A refused create leaves no group on the server, so the next save runs
                        // the new-group path again, as a cancelled create does.
                        if (task == Task.CREATE_TEAM)
                            team = null;

                        // The dialog cannot be cancelled, so only its OK button closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupManagement.this);
                        builder.setMessage(errorMessage)
                                .setCancelable(false)
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // When the server reports the address already in use, the
                                        // profile form reopens with an empty email field so
                                        // another address can be entered.
                                        if(errorMessage.contains("already in use")){
                                            User self = User.findBySelf(GroupManagement.this);
                                            displayCreateProfileDialog(self, "");
                                        }
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // Re-enables saving after a failure so the user can try again; save
                        // disabled it when the request began.
                        saveButton.setEnabled(true);
                        dismissLoading();
                    }
                }
            }
        };
    }

    /**
     * Reads isEditing, team and groupCount, which onCreate sets before calling it. Compose and
     * delete actions appear only for an existing group, the group-list action only when at least
     * one group is stored, and the title names the group while editing.
     */
    public void bindHeader() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setClickable(true);
        actionBar.setHomeAction(new ActionBar.IntentAction(this,
                ActionBarUtils.createConversationListIntent(this), R.drawable.header_logo));
        if (isEditing && team != null) {
            actionBar.addAction(new ComposeAction());
            actionBar.addAction(new GroupDeleteAction());
        }
        if (groupCount > 0) {
            actionBar.addAction(new GroupListAction());
        }

        screenTitle = (TextView) findViewById(R.id.group_title_text);
        if (isEditing) {
            screenTitle.setText("Editing \"" + team.getmName() + "\"");
        } else {
            screenTitle.setText("New Group");
        }
    }

    /**
     * Header action that opens the delete confirmation.
     */
    private class GroupDeleteAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.icon_delete_group;
        }

        @Override
        public void performAction(View view) {
            deleteGroup();
        }

    }

    /**
     * Header action that opens the dialog of editable groups.
     */
    private class GroupListAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.icon_viewall_groups;
        }

        @Override
        public void performAction(View view) {
            showGroupList();
        }

    }

    /**
     * The back key shares this path, which asks before discarding changes.
     */
    public void cancel(View view) {
        checkFinishAndStartActivity(null);
    }

    @Override
    public void onBackPressed() {
        cancel(null);
    }

    /**
     * Decides whether leaving needs a confirmation. For a stored group it compares the group's
     * members, minus the first, against the pruned list with ArrayList.equals, so the same people
     * in another order count as a change. A team object whose id is still -1 always counts as
     * changed. For a new group it reports a change unless the name is empty and no member with a
     * phone number remains: an empty name and no members return false, so leaving skips the
     * prompt.
     */
    private boolean hasChanged() {
        boolean changed = true;
        pruneUsers();
        // don't count the team creator as a team member
        if (team != null && team.getmId() != -1) {
            @SuppressWarnings("unchecked")
            ArrayList<User> tempUsers = (ArrayList<User>) team.getUsers().clone();
            // Works on a copy so the team's own list stays intact; the first entry is the one
            // removed.
            tempUsers.remove(0);
            changed = !(tempUsers.equals(users));
        }

        if (team == null) {
            changed = !(groupName.getText().toString().equals("") && users.size() == 0);
        }
        return changed;
    }

    /**
     * Lists the groups the current user may edit, or a message when there are none. The dialog's
     * item listener only dismisses it. The dialog is kept in alertDialogForGroups so
     * dismissDialogForGroups can close it later.
     */
    public void showGroupList() {
        User self = User.findBySelf(this);
        ArrayList<Team> teams = Team.allEditable(this, self);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Edit Group");
        if (teams == null || teams.size() < 1) {
            builder.setMessage("No groups to edit, please add a group first.");
        } else {
            builder.setAdapter(
                    new TeamsListAdapter(this, R.layout.powow_team_row, teams, self.getmId()),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogForGroups = builder.create();
        alertDialogForGroups.show();
    }

    /**
     * Closes the group list if it is showing; does nothing when it was never shown or is already
     * gone.
     */
    public void dismissDialogForGroups() {
        if (alertDialogForGroups != null && alertDialogForGroups.isShowing())
            alertDialogForGroups.dismiss();
    }

    /**
     * Offers every stored group for duplicating its members. teamsToClone starts empty and is
     * filled by MultiChoiceAdapter as rows are tapped; the duplicate button passes it to
     * cloneGroupMembers. The builder's item listener is empty because each row's own click
     * listener does the toggling. With no groups a warning replaces the list.
     */
    public void showGroupCloneList() {
        ArrayList<Team> teams = Team.all(this);

        final ArrayList<Team> teamsToClone = new ArrayList<Team>();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(teams.size() > 0)
        {
            builder.setTitle(R.string.clone_group_select_dialog);

            // add a checkbox list
            builder.setAdapter(new MultiChoiceAdapter(getApplicationContext(), teams, teamsToClone),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            // add OK and Cancel buttons
            builder.setPositiveButton(R.string.clone_group_duplicate_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // user clicked OK
                            cloneGroupMembers(teamsToClone);
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(R.string.clone_group_cancel_btn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        else
        {
            builder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.dialog_warning_title)
                    .setMessage(R.string.clone_group_empty_list_msg)
                    .setNeutralButton(R.string.dialog_ok_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Copies members of each chosen group into the list adapter. Self is skipped by id and anyone
     * the adapter already contains is skipped, and if self cannot be found nothing is added.
     * Members taken this way do not go through verifyAndAddMember. Save is enabled even when the
     * selection is empty.
     */
    public void cloneGroupMembers(ArrayList<Team> teams)
    {
        User self = User.findBySelf(getApplicationContext());

        enableSaveButton();

        for(Team t : teams)
        {
            // This local list shadows the field; only the adapter changes here, and the field
            // catches up on the next prune.
            ArrayList<User> users = t.getUsers();

            for(User u : users)
            {
                // skip the creator of the group or duplicates
                if(self != null && u.getmId() != self.getmId() && !listAdapter.getUsers().contains(u)) {
                    listAdapter.addUser(u);
                    addedSomeone = true;
                }
            }
        }
    }

    /**
     * Asks for confirmation, then sends the delete to the group service with the start_delete_team
     * flag and the team handed over through the application object. The result arrives in the
     * receiver, whose success branch leaves for the conversation list.
     */
    public void deleteGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This is a permanent action.  Are you sure you want to delete this group?")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog stays up until the receiver hides it.
                        showProgressDialog("", "Saving.  Please wait...");
                        PowowUtils.lockForGroupManagementCall();
                        PowowApp app = (PowowApp) getApplication();
                        Intent i = new Intent();
                        i.putExtra("taskAtHand", Task.CREATE_ACCOUNT);
                        i.putExtra("start_delete_team", true);

                        app.setTeam(team);

                        PowowUtils.startGroupServiceForWork(GroupManagement.this, i);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hides the progress dialog; the dialogs and the receiver call it under this name.
     */
    public void dismissLoading() {
        hideProgressDialog();
    }

    /**
     * Does nothing unless GroupUtils reports the group feature authenticated. A new group must
     * pass the name length, unique name, non-empty and size checks, each showing its own alert and
     * stopping; an existing group goes straight to save.
     */
    public void save(View view) {
        if(GroupUtils.groupAuthenticated(getApplicationContext())) {
            // check to see if it's new or editing existing group
            if (team == null) {
                // check to see if there is a name and it isn't empty
                String groupName = ((EditText) findViewById(R.id.groups_name)).getText().toString();

                // Example: "ab" with 2 characters fails, "abc" passes, and a 201-character name
                // fails.
                if (groupName == null || TextUtils.isEmpty(groupName) || groupName.length() < 3 || groupName.length() > 200) {
                    PowowUtils.alertError(this, "Enter a group name that is between 3 and 200 characters long.");
                    return;
                }

                // make sure this group name hasn't been used yet
                Team t = Team.findByName(getApplicationContext(), groupName);
                if (t != null) {
                    PowowUtils.alertError(this, "This name is already being used by one of your other groups. Enter a different name.");
                    return;
                }

                // check to make sure they are not creating an empty group
                if (users.size() <= 0 || users.get(0).getmName() == null) {
                    PowowUtils.alertError(this, "Your group needs to have at least one member.");
                    return;
                }

                // Limit the group size to 30 with the creator, whom the count's add row stands for
                if(listAdapter.getCount() > 30){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Too Many Members")
                            .setMessage("Your group cannot have more than 30 members.")
                            .setCancelable(false)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }
            }
            save();
        }
    }

    /**
     * Returns true as soon as one member has a phone number, and false for an empty list.
     */
    protected boolean checkUsers() {
        boolean hasPhoneNumbers = false;

        for (User user : users) {
            if (user.getmPhoneNumber() != null) {
                hasPhoneNumbers = true;
                break;
            }
        }

        return hasPhoneNumbers;
    }

    /**
     * Any result other than RESULT_OK is ignored. Request code 0 is the contact browser started
     * from createAdderDialog, which returns the whole chosen set; any other code is treated as a
     * single new contact whose URI is in the result data.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // The browser was seeded with the current members, so its result replaces the
                // list: the adapter is cleared, the add row put back first, and each returned
                // contact run through the member checks again.
                listAdapter.clear();
                listAdapter.addUser(new GroupAddItem());

                ArrayList<ParcelableContact> contacts = data
                        .getParcelableArrayListExtra("contacts");
                for (ParcelableContact contact : contacts) {
                    User user = new User();
                    user.setmId(Integer.parseInt(contact.getContactId()));
                    user.setmName(contact.getDisplayName());
                    user.setmPhoneNumber(contact.getPhoneNumber());

                    verifyAndAddMember(user);
                }
            } else {
                // Reads the new contact's display name and id, then every phone row for that id,
                // making one candidate User per number together with a "type - number" label for
                // the chooser.
                final Uri contactUri = data.getData();
                Cursor c = getContentResolver().query(contactUri,
                        new String[]{Phone.DISPLAY_NAME, Phone._ID},
                        null,
                        null,
                        null);

                final ArrayList<User> tempUsers = new ArrayList<User>();
                final ArrayList<String> tempStrings = new ArrayList<String>();

                try {
                    // Errors in either query are logged and swallowed; whatever candidates were
                    // collected before the error are still used below.
                    c.moveToFirst();

                    final String displayName = c.getString(0);
                    final String contactId = c.getString(1);

                    // Get all phone numbers of the contact
                    Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null,
                            Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    try {
                        while (phone.moveToNext()) {
                            String number = phone.getString(phone
                                    .getColumnIndex(Phone.NUMBER));

                            int phoneType = phone
                                    .getInt(phone.getColumnIndex(Phone.TYPE));

                            // "Undefined" is the label passed for a custom phone type.
                            final String phoneTypeStr = (String) Phone.getTypeLabel(
                                    getResources(),
                                    phoneType,
                                    "Undefined");

                            User user = new User();
                            user.setmId(Integer.parseInt(contactId));
                            user.setmName(displayName);
                            user.setmPhoneNumber(number);

                            tempUsers.add(user);

                            tempStrings.add(phoneTypeStr + " - " + number);
                        }
                    } catch (Exception e) {
                        Diagnostics.e(TAG, e);
                    } finally {
                        phone.close();
                    }
                } catch (Exception e) {
                    Diagnostics.e(TAG, e);
                } finally {
                    c.close();
                }

                // Several numbers open a chooser whose item index matches tempUsers, one number is
                // added directly, and none shows an alert.
                if (tempUsers.size() > 1) {
                    // more than one number present show dialog for selection
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select users Phone");
                    builder.setItems(tempStrings.toArray(new String[0]), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            verifyAndAddMember(tempUsers.get(item));
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (tempUsers.size() == 1) {
                    verifyAndAddMember(tempUsers.get(0));
                } else {
                    // No Number associated with contact inform the user.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("No Phone Number associated with contact")
                            .setCancelable(false)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Runs the checks in order: the device's own number, a number already in the list, a refused
     * number, a group's number. Each check shows its own alert and returns true to stop the chain,
     * so at most one alert appears. Only a user passing all four is added, which also sets
     * addedSomeone.
     */
    private void verifyAndAddMember(User user) {
        // PhoneNumberUtils.compare matches numbers written in different formats, so the device's
        // own number typed another way is still caught.
        if (PhoneNumberUtils.compare(
                PowowUtils.getPhonenumber(getApplicationContext()),
                user.getmPhoneNumber())) {
            PowowUtils.alertError(this, "As the creator of the group, you are already a member.");
        } else {
            if (!checkForDuplicates(user)) {
                if (!checkForInternational(user)) {
                    if(!checkForGroupNumber(user))
                    {
                        listAdapter.addUser(user);
                        addedSomeone = true;
                    }
                }
            }
        }
    }

    /**
     * If GroupUtils throws, the error is logged and the number is treated as not belonging to a
     * group.
     */
    private boolean checkForGroupNumber(User newMember)
    {
        boolean isGroup = false;

        try
        {
            // check whether this phone number belongs to a group
            if(GroupUtils.isGroupChat(getApplicationContext(), newMember.getmPhoneNumber()))
            {
                // if found inform user can't have a group number added
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Invalid Phone Number")
                        .setMessage("Groups cannot contain phone numbers belonging to other groups.")
                        .setCancelable(false)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                isGroup = true;
            }
        }
        catch(Exception e)
        {
            Diagnostics.e(TAG, e);
        }

        return isGroup;
    }
    /**
     * Compares against every entry the adapter holds; the alert names the member who already has
     * the number.
     */
    private boolean checkForDuplicates(User newMember) {
        boolean isDuplicate = false;

        for(User member : listAdapter.getUsers()){
            if(PhoneNumberUtils.compare(member.getmPhoneNumber(), newMember.getmPhoneNumber())){
                PowowUtils.alertError(this, "Contact " + member.getmName()
                        + " is already using that phone number, please select a different phone number for this contact and try again.");
                isDuplicate = true;
                break;
            }
        }

        return isDuplicate;
    }

    /**
     * Pairs isInternational with its alert; true means the member is refused.
     */
    private boolean checkForInternational(User newMember) {
        boolean isInternational = false;

        if(isInternational(newMember))
        {
            PowowUtils.alertError(this, "This international number is not allowed.");
            isInternational = true;
        }

        return isInternational;
    }

    /**
     * Keeps only the digits, then accepts lengths N or N+1, where N is read from a string
     * resource. Any exception, for instance from parsing that resource, is logged and leaves the
     * result false, so the number passes this check.
     */
    private boolean isInternational(User newMember)
    {
        boolean isInvalidInternational = false;
        try{

            String internationalAttempt = cleanNumber(newMember.getmPhoneNumber());

            int nanpNumberLength = Integer.parseInt(getApplicationContext().getString(R.string.NANP_number_lenght));

            // only numbers of NANP length, with or without the country prefix, are allowed
            if (internationalAttempt.length() <= (nanpNumberLength + 1)
                    && internationalAttempt.length() >= nanpNumberLength) {
                // number includes a country prefix
                if (internationalAttempt.length() == (nanpNumberLength + 1)) {
                    // must have the NANP country code
                    if (internationalAttempt.startsWith(getApplicationContext().getString(R.string.NANP_ITU_country_prefix))){
                        // strip the country code
                        internationalAttempt = internationalAttempt
                                .substring(1);
                    }
                    else {
                        // A number of N+1 digits that does not begin with the prefix resource is
                        // refused here without the NPA check.
                        return true;
                    }
                }
                // check for NPAs not allowed
                List<String> npasNotAllowed = Arrays
                        .asList(getApplicationContext().getString(R.string.NPAs_not_allowed).split(
                                ", "));
                // The first three digits left after any prefix is stripped, the NPA, are looked up
                // in the NPAs_not_allowed resource, which is split on ", ".
                if (npasNotAllowed.contains(internationalAttempt.substring(0, 3))) {
                    isInvalidInternational = true;
                }
            } else {
                // Lengths outside the range, such as N-1 or N+2 digits, are refused.
                isInvalidInternational = true;
            }
        }
        catch(Exception e){
            Diagnostics.e(TAG, e);
        }

        return isInvalidInternational;
    }

    /**
     * stripSeparators removes separators, and the loop then drops anything left that is not a
     * digit, such as a leading '+'. Example: "+1 (555) 010-0199" becomes "15550100199".
     */
    private String cleanNumber(String dirtyNumber){

        String number = PhoneNumberUtils.stripSeparators(dirtyNumber);
        StringBuilder correctNumber = new StringBuilder();

        for (char digit : number.toCharArray()) {
            if (Character.isDigit(digit)) {
                correctNumber.append(digit);
            }
        }

        return correctNumber.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_management);

        mContext = getApplicationContext();
        gm = this;
        groupName = (EditText) findViewById(R.id.groups_name);

        saveButton = (Button) findViewById(R.id.save_button);
        // Save starts disabled; enableSaveButton and the failure and cancel paths turn it back on.
        saveButton.setEnabled(false);

        boolean fromPopup = false;
        
        // An editing launch passes the group's service number; the group comes from its
        // membership, and entries whose id equals the team's user id, as well as null entries, are
        // left out of users. The name field is then locked.
        if (getIntent().hasExtra("serviceNumber")) {
            serviceNumber = getIntent().getStringExtra("serviceNumber");
            isEditing = serviceNumber != null;
            Membership membership = Membership.findByServiceNumber(mContext, serviceNumber);
            if(membership != null && membership.getTeam() != null){
                team = membership.getTeam();
                ArrayList<User> teamUsers = membership.getTeam().getUsers();
                if (team != null && teamUsers != null) {
                    for(User u : teamUsers){
                        if(u != null && u.getmId() != team.getmUserId()){
                            users.add(u);
                        }
                    }
                }
                groupName.setText(team.getmName());
                groupName.setEnabled(false);
                groupName.setFocusable(false);
            }
        }

        groupCount = Team.count(getApplicationContext());

        bindHeader();
        // The adapter is built over users, which already holds an edited group's members.
        setListAdapter(new GroupManagementUsersListAdapter(this, R.layout.group_management_user_row, users));
        listAdapter = (GroupManagementUsersListAdapter) getListAdapter();
        
        // check to see if started from group popup
        if (getIntent().hasExtra("group_create") && getIntent().getBooleanExtra("group_create", false)) {
            fromPopup = true;

            setIntent(getIntent().putExtra("group_create", false));
            if (getIntent().hasExtra("user_displayname") && getIntent().hasExtra("user_number")) {
                final String phoneNumber = getIntent().getStringExtra("user_number");
                final String name = getIntent().getStringExtra("user_displayname");
                final long user_id = getIntent().getLongExtra("user_id", 0);

                User user = new User();
                user.setmId((int)user_id);
                user.setmName(name);
                user.setmPhoneNumber(phoneNumber);

                verifyAndAddMember(user);
            }
        }
        
        // The editable-groups list opens on its own only for a plain new-group launch, when groups
        // exist, group messaging is on and the account status is VALID.
        if(groupCount > 0 && PowowUtils.isGroupMessagingEnabled(getApplicationContext()) 
        		&& AccountUtils.getAccountStatus(getApplicationContext()) == AccountStatus.VALID 
        		&& !fromPopup && !isEditing)
        {
        	showGroupList();
        }   
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Records a page view with the activity's tracker each time the screen starts.
		PowowUtils.trackPageView(super.getTracker(), "/GroupManagement.java");
	}
    
    protected void promptToSwitchSingle()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Exit without saving?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
    }

    /**
     * Rebuilds users from the adapter, keeping only entries with a phone number, so entries
     * without one never reach the service or the change check.
     */
    protected void pruneUsers() {
        ArrayList<User> tempUsers = new ArrayList<User>();
        for (User user : listAdapter.getUsers()) {
            if (user.getmPhoneNumber() != null) {
                tempUsers.add(user);
            }
        }
        users = tempUsers;
    }

    /**
     * Steps run in order, and each detour ends by calling save again or by re-enabling the button.
     * A self whose name equals its phone number or the text "null" is first asked for a name;
     * then, unless dismissed earlier, a self with no email sees the profile warning; only then are
     * members pruned and the group sent. A new group, or an edit that added someone, goes through
     * the welcome-message dialog; an edit that added no one is sent as an update at once.
     */
    protected void save() {
        showProgressDialog("", "Saving.  Please wait...");
        // Disabled for the whole save; each branch that stops without sending re-enables it.
        saveButton.setEnabled(false);

        User self = User.findBySelf(this);
        if (self != null
                && (self.getmName().equals(
                    self.getmPhoneNumber()) || self.getmName().equals("null"))) {
            promptForName(self);
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean displayCreateProfile = true; // All users get displayed
                                                 // unless dismissed
            if (sp.contains("display_create_profile")) {
                displayCreateProfile = sp.getBoolean("display_create_profile", true);
            }
            // The stored text "null" counts as no email, as do null and empty.
            if (displayCreateProfile && self != null && (self.getmEmail() == null || TextUtils.isEmpty(self.getmEmail()) || self.getmEmail().equalsIgnoreCase("null"))) {
                displayProfileWarning(self);
            } else {
                pruneUsers();
                // The name is read from the field again; on an edit it is the locked name of the
                // group.
                String teamName = ((EditText) findViewById(R.id.groups_name)).getText().toString();

                if (team == null) {
                    // The team object is made here but sent only when the welcome dialog is
                    // confirmed; cancelling that dialog sets it back to null.
                    team = new Team(mContext);
                    team.setmName(teamName);
                    setInviteMessage(self, teamName, true);
                } else {
                    if(addedSomeone)
                    {
                        setInviteMessage(self, teamName, false);
                        saveButton.setEnabled(false);
                    }
                    else {
                        // An edit with no new member needs no welcome message, so team and users
                        // go straight to the service as an update.
                        PowowUtils.lockForGroupManagementCall();
                        PowowApp app = (PowowApp) getApplication();
                        Intent i = new Intent();
                        i.putExtra("taskAtHand", Task.UPDATE_TEAM);
                        i.putExtra("start_create_team", true);

                        // Team and users reach the service through the application object, not the
                        // intent.
                        app.setTeam(team);
                        app.setUsers(users);

                        PowowUtils.startGroupServiceForWork(this, i);
                    }
                }
            }
        }
    }

    /**
     * Shows the welcome-message dialog, does nothing if self is null, and shows no dialog if the
     * layout lacks the message or hint view. Send checks the text, appends the opt-out footer and
     * sends CREATE_TEAM or UPDATE_TEAM with the team and pruned users. Cancel asks for
     * confirmation; its No rebuilds this dialog with the default text, so edits to the message are
     * lost.
     */
    private void setInviteMessage(final User self, final String teamName, final boolean isCreate) {
        if (self != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(teamName);

            LayoutInflater inflater = getLayoutInflater();
            ScrollView welcomeView = (ScrollView) inflater
                    .inflate(R.layout.custom_welcome_message, getListView(), false);

            final EditText welcomeMessage = (EditText) welcomeView.findViewById(R.id.welcome_message);
            TextView hintText = (TextView) welcomeView.findViewById(R.id.group_welcome_hint_text);
            if (hintText != null && welcomeMessage != null) {
                if (!isCreate) {
                    hintText.setText("Send a welcome message to your new group member(s)!");
                }
                // Default text names self and the group, each cut to 14 characters by
                // formatNameForInvite.
                welcomeMessage.setText("Hi, it's " + formatNameForInvite(self.getmName(), 14)
                        + ". I added you to my '" + formatNameForInvite(teamName, 14)
                        + "' group. Use this number to txt the group.");

                final CheckBox sendToAll = (CheckBox) welcomeView.findViewById(R.id.send_to_all);
                builder.setView(welcomeView)
                        .setPositiveButton("Send Group Invite",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (TextUtils.isEmpty(welcomeMessage.getText()
                                                .toString())) {
                                            PowowUtils.alertError(GroupManagement.this,
                                                    "Please complete all required fields.");
                                            saveButton.setEnabled(true);
                                            dismissLoading();
                                        } else if (welcomeMessage.getText().toString().length() > 303) {
                                            PowowUtils
                                                    .alertError(GroupManagement.this,
                                                            "The Welcome message must be between 1 and 303 characters.");
                                            saveButton.setEnabled(true);
                                            dismissLoading();
                                        } else {
                                            // The footer is added after the check, so the stored
                                            // message can be longer than 303 characters.
                                            team.setmWelcomeMessage(welcomeMessage.getText()
                                                    .toString() + " (txt PWLEAVE to opt out, PWHELP for commands)");

                                            team.setmSendMemeberLists(false);
                                            team.setmSendMemeberLists(sendToAll.isChecked());

                                            saveButton.setEnabled(false);
                                            Task task;
                                            String action = "Creating";
                                            if (isCreate) {
                                                task = Task.CREATE_TEAM;
                                            } else {
                                                task = Task.UPDATE_TEAM;
                                                action = "Updating";
                                            }
                                            showProgressDialog(getString(R.string.app_name), action
                                                    + " Group");
                                            // The lock is taken only on this path; the error
                                            // branches above re-enable saving without calling the
                                            // service.
                                            PowowUtils.lockForGroupManagementCall();
                                            PowowApp app = (PowowApp) getApplication();
                                            Intent i = new Intent();
                                            i.putExtra("taskAtHand", task);
                                            i.putExtra("start_create_team", true);

                                            app.setTeam(team);
                                            app.setUsers(users);

                                            PowowUtils.startGroupServiceForWork(
                                                    GroupManagement.this, i);
                                            dialog.dismiss();
                                        }
                                    }
                                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        GroupManagement.this);

                                // The wording depends on whether a create or an update would be
                                // abandoned.
                                String message = "This group will not be updated unless you send a notification message to the members. Are you sure you want to cancel the update of this group?";
                                if (isCreate) {
                                    message = "This group will not be created unless you send a notification message to the members. Are you sure you want to cancel the creation of this group?";
                                }
                                builder.setMessage(message)
                                        .setIcon(R.drawable.ic_dialog_alert)
                                        .setTitle("Cancel Group?")
                                        .setNeutralButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // A cancelled create clears team, so the next
                                                // save runs the new-group path again; an update
                                                // keeps the group it edits.
                                                if (isCreate)
                                                    team = null;
                                                dismissLoading();
                                                saveButton.setEnabled(true);
                                                dialog.cancel();
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton("No",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                            int which) {
                                                        // Rebuilds the whole welcome dialog from scratch
                                                        // rather than reshowing the old one.
                                                        setInviteMessage(self, teamName, isCreate);
                                                    }
                                                });

                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        });

                AlertDialog alertWelcome = builder.create();
                alertWelcome.show();
            }
        }
    }

    /**
     * Asks for a display name. Set Name passes it to validateName, which loops back here on bad
     * input and re-runs save on success; Cancel re-enables saving and hides the progress dialog
     * that save showed.
     */
    private void promptForName(final User self) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Your Name");

        LinearLayout addName =
                (LinearLayout) getLayoutInflater().inflate(R.layout.add_name, null);
        final EditText nameField = (EditText) addName.findViewById(R.id.add_name);

        builder.setView(addName).setPositiveButton("Set Name", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                validateName(self, nameField.getText().toString());
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                saveButton.setEnabled(true);
                dismissLoading();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Empty names and names over 200 characters show an alert and reopen the prompt; exactly 200
     * characters pass. A valid name is saved on self before save runs again.
     */
    private void validateName(final User self, String name) {
        if (TextUtils.isEmpty(name)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please complete all required fields.")
                    .setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            promptForName(self);
                        }
                    });
            builder.show();
        } else if (name.length() > 200) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Enter a name that is less than 200 characters long.")
                    .setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            promptForName(self);
                        }
                    });
            builder.show();
        } else {
            self.setmName(name);
            self.save();
            save();
        }
    }

    /**
     * Example with desiredLength 14: "Weekend Soccer Team", 19 characters, becomes its first 11
     * characters plus "...", "Weekend Soc...", 14 in all; a name of 14 or fewer characters is
     * returned as it is.
     */
    private String formatNameForInvite(String name, int desiredLength) {
        String output = name;
        if (name.length() > desiredLength) {
            output = name.substring(0, desiredLength - 3) + "...";
        }
        return output;
    }

    /**
     * Checkbox list over the given teams that writes selections straight into the shared
     * teamsToClone list. The checkboxes are not clickable, so taps land on the row, whose listener
     * toggles both the box and the list.
     */
    private class MultiChoiceAdapter extends BaseAdapter
    {
        private ArrayList<Team> mTeams = null;
        private ArrayList<Team> mTeamsToClone = null;
        private LayoutInflater mInflater = null;
        private Context mContext = null;

        public MultiChoiceAdapter(Context context, ArrayList<Team> teams, ArrayList<Team> teamsToClone)
        {
            mTeams = teams;
            mTeamsToClone = teamsToClone;
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount()
        {
            return mTeams.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            final ViewHolder vh;
            if (row == null)
            {
                row = mInflater.inflate(R.layout.checkbox_row, parent, false);

                vh = new ViewHolder();
                vh.textView = (TextView) row.findViewById(R.id.checkbox_row_text_view);
                vh.checkbox = (CheckBox) row.findViewById(R.id.checkbox_row_checkbox);

                vh.textView.setText(mTeams.get(position));
                // The position is stored as the checkbox's id so the click listener, made once per
                // inflated row, reads the row's current team when clicked.
                vh.checkbox.setId(position);
                vh.checkbox.setClickable(false);
                // Ticked state is restored from the shared list, so a row scrolled back into view
                // shows what was chosen.
                vh.checkbox.setChecked(mTeamsToClone.contains(mTeams.get(position)));

                row.setTag(vh);
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View tableRow) {
                        // A recycled row shows another team: the checkbox's id holds the
                        // position it shows now.
                        if(!vh.checkbox.isChecked()){
                            // Ticking a group sets addedSomeone even before the Duplicate button
                            // is pressed.
                            mTeamsToClone.add(mTeams.get(vh.checkbox.getId()));
                            addedSomeone = true;
                            vh.checkbox.setChecked(true);
                        }
                        else{
                            mTeamsToClone.remove(mTeams.get(vh.checkbox.getId()));
                            vh.checkbox.setChecked(false);
                        }
                    }
                });
            }
            else
            {
                vh = (ViewHolder) row.getTag();
                vh.textView.setText(mTeams.get(position));
                vh.checkbox.setId(position);
                vh.checkbox.setClickable(false);
                vh.checkbox.setChecked(mTeamsToClone.contains(mTeams.get(position)));
            }

            // Each bound row gets the typeface FontManager returns for this context.
            Typeface type = FontManager.getInstance().getChosen(mContext);
            vh.textView.setTypeface(type);

            return row;
        }

        class ViewHolder
        {
            public TextView textView;
            public CheckBox checkbox;
        }
    }

    /**
     * Offers three ways to add members while the list has room: a count of 29 opens the menu, 30
     * shows the limit alert. The menu index is reused as the request code, so onActivityResult
     * sees 0 for the contact browser and 1 for a new contact; duplication starts no activity.
     */
    public void createAdderDialog(final int position) {
        // Limit the group size
        if (listAdapter.getCount() > 29) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Too Many Members")
                    .setMessage("Your group cannot have more than 30 members.")
                    .setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // setup the alert builder
            CharSequence[] items = {
                    "Browse for Contacts", "Create new Contact", "Duplicate from Group"
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Group Members");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0:
                            // The browser is seeded with the current members and told to leave
                            // groups out; its result replaces the member list in onActivityResult.
                            Intent intent = ContactManagementUtils
                                    .packContactsOnIntent(listAdapter.getUsers());
                            intent.putExtra("allowGroups", false);
                            intent.setClass(getApplicationContext(), ContactManagement.class);
                            startActivityForResult(intent, item);
                            break;
                        case 1: {
                            Intent i = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
                            i.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);
                            startActivityForResult(i, item);
                            break;
                        }
                        case 2: // duplicate a group list
                            showGroupCloneList();
                            break;
                    }
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Turns display_create_profile off and records when the warning was shown before showing it,
     * so save shows it at most once until that preference is set true again. Create Profile opens
     * the profile form; Later sends an account update without a password through
     * CancelProfileCreationListener.
     */
    @TargetApi(9)
    public void displayProfileWarning(final User self) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                mContext.getApplicationContext()).edit();
        edit.putBoolean("display_create_profile", false);
        Time time = new Time();
        time.setToNow();
        edit.putLong("create_profile_last_displayed", time.toMillis(true));

        // apply writes asynchronously and exists from API 9, matching the TargetApi annotation;
        // older platforms fall back to commit.
        if (Build.VERSION.SDK_INT >= 9) {
            edit.apply();
        } else {
            edit.commit();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_dialog_alert)
                .setTitle(R.string.profile_create_dialog_title)
                .setMessage(R.string.profile_create_dialog_text)
                .setCancelable(false)
                .setPositiveButton("Create Profile", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        displayCreateProfileDialog(self, "");
                        dialog.cancel();
                    }
                }).setNegativeButton("Later", new CancelProfileCreationListener(self));
        builder.show();
    }

    /**
     * Reuses the account layout with its name field removed. An email passed in wins; otherwise
     * self's stored email is filled in unless it is empty or the text "null". Finish hands the
     * three fields to validateProfile; Later sends the account update without a password.
     */
    private void displayCreateProfileDialog(final User self, String email) {
        RelativeLayout inputWrapper = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.manage_account_dialog, null);
        final EditText emailText = (EditText) inputWrapper.findViewById(R.id.email);
        final EditText passText = (EditText) inputWrapper.findViewById(R.id.password);
        EditText nameText = (EditText) inputWrapper.findViewById(R.id.name);
        final EditText confirmPassText = (EditText) inputWrapper
                .findViewById(R.id.confirm_password);
        nameText.setVisibility(View.GONE);
        inputWrapper.removeView(nameText);
        String positiveBtn = "Finish";
        if (!TextUtils.isEmpty(email)) {
            emailText.setText(email);
        } else if(self.getmEmail() != null && !TextUtils.isEmpty(self.getmEmail()) && !self.getmEmail().equalsIgnoreCase("null")){
            emailText.setText(self.getmEmail());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("")
                .setTitle(R.string.profile_preferences_title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(inputWrapper)
                .setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        validateProfile(self, emailText.getText().toString(), passText.getText()
                                .toString(), confirmPassText.getText().toString());
                    }
                }).setNegativeButton("Later", new CancelProfileCreationListener(self));
        builder.show();
    }

    /**
     * Each failed check shows an alert and reopens the form with the typed email filled in. The
     * email is saved on self as soon as it is valid, before the password checks, so it stays even
     * if the password is refused. The password must be non-empty, at least 4 characters ("abc"
     * fails, "abcd" passes) and equal to the confirmation; a passing form sends the account update
     * with it.
     */
    public void validateProfile(final User self, final String email, final String password,
            final String confPassword) {
        if (!PowowUtils.isValidEmail(email)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Must enter a valid email")
                    .setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            displayCreateProfileDialog(self, email);
                        }
                    });
            builder.show();
        } else {
            if (self != null) {
                self.setmEmail(email);
                self.save();
            }
            if (password.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Must enter a valid password")
                        .setCancelable(false)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                displayCreateProfileDialog(self, email);
                            }
                        });
                builder.show();
            } else if (password.length() < 4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Enter a password that is at least 4 characters long.")
                        .setCancelable(false)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                displayCreateProfileDialog(self, email);
                            }
                        });
                builder.show();
            } else if (!password.equals(confPassword)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Your password and password confirmation need to match.")
                        .setCancelable(false)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                displayCreateProfileDialog(self, email);
                            }
                        });
                builder.show();
            } else {
                submitAccountUpdate(self, password);
            }
        }
    }

    /**
     * Marks a group-management call pending, hands self over through the application object and
     * starts an UPDATE_ACCOUNT task; the receiver's success branch then re-runs save. An empty
     * password sends a plain profile update, otherwise a confirmed update with the password given
     * as both password and confirmation. If starting fails the pending mark is cleared and the
     * error logged.
     */
    private void submitAccountUpdate(User self, String password) {
        try {
            PowowUtils.lockForGroupManagementCall();
            Intent i = new Intent();
            PowowApp app = (PowowApp) getApplication();
            app.setSelf(self);
            if (TextUtils.isEmpty(password)) {
                i.putExtra("start_update_account", true);
                showProgressDialog("", "Saving.  Please wait...");

            } else {
                i.putExtra("start_update_account_confirm", true);
                i.putExtra("updatepassword", password);
                i.putExtra("updatepasswordconfirm", password);
                showProgressDialog(getString(R.string.app_name), "Creating Profile");
            }
            i.putExtra("taskAtHand", Task.UPDATE_ACCOUNT);
            PowowUtils.startGroupServiceForWork(this, i);
        } catch (Exception e) {
            // no response capture
            PowowUtils.groupManagementCallCompleted();
            Diagnostics.e(TAG, e);
        }
    }

    /**
     * Later button of both profile dialogs: it still sends an account update, without a password,
     * so its success re-runs save through the receiver.
     */
    private class CancelProfileCreationListener implements DialogInterface.OnClickListener {
        private User self;

        public CancelProfileCreationListener(User self) {
            this.self = self;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            submitAccountUpdate(self, "");
            dialog.cancel();
        }
    }

    /**
     * Called by cloneGroupMembers after members are duplicated.
     */
    public void enableSaveButton()
    {
        saveButton.setEnabled(true);
    }

    /**
     * Header action shown while editing; it opens a fresh group screen through the same
     * leave-without-saving check.
     */
    private class ComposeAction implements ActionBar.Action {

        @Override
        public int getDrawable() {
            return R.drawable.icon_add_group;
        }

        @Override
        public void performAction(View view) {
            Intent intent = ActionBarUtils.createGroupManagementIntent(GroupManagement.this);
            checkFinishAndStartActivity(intent);
        }

    }

    /**
     * Leaves at once when hasChanged reports nothing changed, otherwise asks first. hasChanged
     * prunes users as a side effect.
     */
    public void checkFinishAndStartActivity(final Intent intent) {
        if(!hasChanged()){
            finishAndStartActivity(intent);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Leave without saving?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishAndStartActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reached after a successful group request in the receiver.
     */
    public void finishAndGoToConversationList() {
        Intent i = new Intent(getApplicationContext(), PowowConversationListsShellActivity.class);
        finishAndStartActivity(i);
    }
}
