/*
 * Lists the members of a group being edited, followed by one extra "add members" row backed by a
 * GroupAddItem kept as the list's last element. addUser, removeUser and setUsers change that list
 * and notify the view; the first two also tell the host screen to enable saving. getUsers returns
 * a copy without the trailing add item. getView picks the row form from getItemViewType and reuses
 * inflated rows through ViewHolder tags, and callbacks to the host cast the context to
 * GroupManagement.
 */
package com.handmark.powow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.powow.R;
import com.handmark.powow.data.GroupAddItem;
import com.handmark.powow.data.User;
import com.handmark.powow.ui.GroupManagement;

import java.util.ArrayList;

public class GroupManagementUsersListAdapter extends ArrayAdapter {

    private ArrayList<User> users;
    private LayoutInflater inflater;

    private static final int TYPE_USER = 0;
    private static final int TYPE_ADD = 1;

    /**
     * Appends the add item to the caller's own list, which the base adapter also holds, so the
     * caller sees it too and the adapter counts it as the last row.
     */
    public GroupManagementUsersListAdapter(Context context, int textViewResourceId, ArrayList<User> users) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.users.add(new GroupAddItem());
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Skips a user the list already contains, as judged by User's equals. Inserting at size minus
     * one keeps the add item last: with [A, add], adding B gives [A, B, add]; the empty branch
     * runs only if the add item is missing.
     */
    public void addUser(User user) {
        if (!users.contains(user)) {
            if (users.isEmpty()) {
                users.add(user);
            } else {
                users.add(users.size() - 1, user);
            }
            ((GroupManagement) getContext()).enableSaveButton();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Index is a list position; only member rows bind this call, so the row buttons never remove
     * the add item.
     */
    public void removeUser(int index) {
        users.remove(index);
        ((GroupManagement) getContext()).enableSaveButton();
        this.notifyDataSetChanged();
    }

    public void setUsers(ArrayList<User> users) {
        // The backing list that the base adapter counts is refilled, so both read the same rows.
        this.users.clear();
        this.users.addAll(users);
        this.users.add(new GroupAddItem());
        this.notifyDataSetChanged();
    }

    /**
     * Clones the list and drops its last element, the add item, so callers get members only: [A,
     * B, add] returns [A, B] and leaves the adapter's list intact.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<User> getUsers() {
        ArrayList<User> tempUsers = (ArrayList<User>) users.clone();
        tempUsers.remove(users.size() - 1);
        return tempUsers;
    }

    /**
     * Member rows and the add row share one layout; this type decides how getView fills it.
     */
    @Override
    public int getItemViewType(int position) {
        return (users.get(position) instanceof GroupAddItem) ? TYPE_ADD : TYPE_USER;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolder holder;
        // Holder lookups run only at inflation; recycled rows reuse the holder tagged on them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_management_user_row, null);
            holder = new ViewHolder();
            holder.row = (LinearLayout) convertView;
            holder.primaryText = (TextView) convertView.findViewById(R.id.recipients_name);
            holder.secondaryText = (TextView) convertView.findViewById(R.id.recipients_phone);
            holder.btn = (Button) convertView.findViewById(R.id.recipients_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            // Both the row and its plus button open the host's adder dialog, given this row's
            // position.
            case TYPE_ADD:
                holder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GroupManagement) getContext()).createAdderDialog(position);
                    }
                });
                holder.primaryText.setText(getContext().getString(R.string.group_add_members));
                holder.secondaryText.setVisibility(View.GONE);
                holder.btn.setBackgroundResource(R.drawable.button_plus);
                holder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GroupManagement) getContext()).createAdderDialog(position);
                    }
                });
                break;
            case TYPE_USER:
                final User user = users.get(position);
                // The view may have shown the add row: its row listener goes, a member's row opens nothing.
                holder.row.setOnClickListener(null);
                holder.primaryText.setText(user.getmName());
                holder.secondaryText.setVisibility(View.VISIBLE);
                holder.secondaryText.setText(user.getmPhoneNumber());
                holder.btn.setBackgroundResource(R.drawable.button_minus);
                holder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeUser(position);
                    }
                });
                break;
        }

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout row;
        public TextView primaryText;
        public TextView secondaryText;
        public Button btn;
    }
}
