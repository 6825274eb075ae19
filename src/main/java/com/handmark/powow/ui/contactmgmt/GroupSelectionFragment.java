/*
 * Lists every team from Team.all with a check box, and tracks the checked teams in the adapter's
 * selected_teams list. That list is seeded in onCreate from the hosting ContactManagement
 * activity's groupsFromCallingActivity. Each tap toggles a team and reports the new size through
 * OnGroupSelectedListener, which onAttach requires the activity to implement. getSelectedGroups
 * maps each selected team to a contact built from the user's membership phone number in that team.
 * Rows reuse ContactListAdapter's view holder, showing only the name and the check box.
 */
package com.handmark.powow.ui.contactmgmt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.custom.android.mms.data.Contact;
import com.handmark.powow.R;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.utils.ContactManagementUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectionFragment extends SherlockListFragment {

	/**
	 * Assigned in onAttach, which runs before onCreate, so onCreate can already report the initial
	 * count.
	 */
	OnGroupSelectedListener mListener;
	private GroupListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.group_selector_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The constructor casts this list to ArrayList, so Team.all must return one or the cast
		// throws.
		mAdapter = new GroupListAdapter (getActivity().getApplicationContext(),
				R.layout.contact_list_item, Team.all(getActivity()));
		mAdapter.selected_teams = ContactManagementUtils.getGroupsFromActivity(
				((ContactManagement) getActivity()).groupsFromCallingActivity,
				getActivity());
		setListAdapter(mAdapter);
		// Reports the seeded count so the host shows it before any tap.
		mListener.updateGroupSelectionCount(mAdapter.selected_teams.size());
	}

	/**
	 * Interface for interacting with the hosting activity
	 * 
	 */
	public interface OnGroupSelectedListener {
		public void updateGroupSelectionCount(int count);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.selection);
		GroupListAdapter adapter = (GroupListAdapter) getListAdapter();
		// position indexes straight into the adapter's items, in list order.
		Team team = adapter.items.get(position);
		if (checkBox.isChecked()) {
			// Removes the first entry equal to this team.
			adapter.selected_teams.remove(team);
			checkBox.setChecked(false);
		} else {
			adapter.selected_teams.add(team);
			checkBox.setChecked(true);
		}

		mListener.updateGroupSelectionCount(adapter.selected_teams.size());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (OnGroupSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnGroupSelectedListener");
		}
	}

	/**
	 * Keeps items and the selection as public lists so the fragment can read and change them
	 * directly.
	 */
	private class GroupListAdapter extends ArrayAdapter<Team> {

		public ArrayList<Team> items;
		public ArrayList<Team> selected_teams = new ArrayList<Team>();
		
		public GroupListAdapter (Context context, int textViewResourceId, List <Team> items) {
			super(context, textViewResourceId, items);
			this.items = (ArrayList<Team>) items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows come with a holder already stored as their tag; new rows get one from
			// initializeContactViewHolder.
			View view = convertView;
			if (view == null) {
				view = ContactListAdapter.initializeContactViewHolder(parent);
			}

			Team item = items.get(position);
			if (item != null) {
				ContactListAdapter.ContactViewHolder view_holder = (ContactListAdapter.ContactViewHolder) view
						.getTag();

				String contact_name = item.getmName();

				view_holder.contact_name.setText(contact_name);
				view_holder.contact_name.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				view_holder.contact_name.setTextColor(getResources().getColor(
						R.color.White));

				view_holder.header_letter.setOnClickListener(null);
				// The holder is shared with the contact list, so parts used only there are hidden
				// and the header is made inert.
				view_holder.header_letter.setVisibility(View.GONE);
				view_holder.header_letter.setEnabled(false);
				view_holder.details.setVisibility(View.GONE);
				view_holder.expander.setVisibility(View.GONE);

				view_holder.avatar_view.setVisibility(View.GONE);
				view_holder.group_check_box.setVisibility(View.VISIBLE);
				// The check state is set on every bind, because a recycled row still carries the
				// previous team's state.
				if (selected_teams.contains(item)) {
					view_holder.group_check_box.setChecked(true);
				} else {
					view_holder.group_check_box.setChecked(false);
				}
			}
			return view;
		}
	}

	/**
	 * For each selected team, it finds the user's membership in that team and uses that
	 * membership's service phone number as the contact; the user record is looked up again on
	 * every pass.
	 */
	public ArrayList<ParcelableContact> getSelectedGroups() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		GroupListAdapter adapter = (GroupListAdapter) getListAdapter();
		for (Team team : adapter.selected_teams) {
			User user = User.findBySelf(getActivity());
			Membership membership = Membership.findByTeamIdAndUserId(getActivity(), team.getmId(), user.getmId());
			contacts.add(Contact.get(membership.getmServicePhoneNumber(), true));
		}
		return ContactManagementUtils.getParcelableGroupContacts(contacts);
	}

}
