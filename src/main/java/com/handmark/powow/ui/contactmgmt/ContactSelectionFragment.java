/*
 * Shows the device contacts that have a phone number as an expandable, check-box list, and keeps
 * the picked numbers per contact id in the adapter's selected_contacts table. onCreate builds the
 * adapter and starts a cursor loader over the contacts provider. onLoadFinished swaps in each
 * cursor and, on the first delivery only, seeds the table from the hosting ContactManagement
 * activity. Group-row and child-row clicks toggle entries in the table; when the host does not
 * allow groups, every new pick first passes verifyContact, which can reject it with a dialog.
 * Every change reports the total number count through OnContactSelectedListener, and
 * getSelectedContacts turns the table into parcelable contacts.
 */
package com.handmark.powow.ui.contactmgmt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.android.mms.data.Contact;
import com.handmark.powow.R;
import com.handmark.powow.utils.ContactManagementUtils;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * This is the contact list portion of the contact selection screen.
 *
 */
public class ContactSelectionFragment extends ExpandableListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	/**
	 * Set in onAttach, which runs before onCreate, so it is ready for the first onLoadFinished and
	 * for every click.
	 */
	OnContactSelectedListener mListener;
	/**
	 * True when the host's allowGroups is false; only then does verifyContact apply its
	 * member-limit and number checks.
	 */
	private boolean triggeredFromGroup;
	/**
	 * Makes the seeding from the activity happen once, so later cursor deliveries do not overwrite
	 * what the user has picked since.
	 */
	private boolean activityContactsLoaded;
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.contact_selector_fragment, null);
		return view;
	}
	
	/**
	 * Interface for interacting with the hosting activity
	 *
	 */
	public interface OnContactSelectedListener {
		public void updateContactSelectionCount(int count);
	}

	private static final String TAG = "ContactSelectionFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContactManagement activity = (ContactManagement) getActivity();
		// onAttach has already required the activity to be a listener; this cast further requires
		// it to be a ContactManagement.
		ContactSelectionFragment.this.triggeredFromGroup = !activity.allowGroups;
		activityContactsLoaded = false;
		mAdapter = new ContactListAdapter ( getActivity(), null );
		setListAdapter( mAdapter );
		
		// Loader id 0 with no arguments; the query itself is built in onCreateLoader, and results
		// arrive in onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		super.onContentChanged();
	}
	
	/**
	 * Column order matters: the click handlers read index 0 as the contact id and index 1 as the
	 * display name.
	 */
	static final String[] PROJECTION = { ContactsContract.Contacts._ID,
		ContactsContract.Contacts.DISPLAY_NAME,
		ContactsContract.Contacts.HAS_PHONE_NUMBER };

	// This is the select criteria
	static final String SELECTION = "(("+ ContactsContract.Contacts.DISPLAY_NAME	+ " NOTNULL) AND ("
	+ ContactsContract.Contacts.DISPLAY_NAME + " != ? ) AND ("
	+ ContactsContract.Contacts.DISPLAY_NAME + " NOT LIKE ? ) " +
		" AND ("
	+ ContactsContract.Contacts.DISPLAY_NAME + " NOT LIKE ? )" +
	" AND ("
	+ ContactsContract.Contacts.HAS_PHONE_NUMBER + " != 0 ))";

	/**
	 * Bound in order to the three placeholders of SELECTION: names equal to the empty string are
	 * dropped, then names matching either prefix pattern.
	 */
	static final String[] selectionArgs = new String[]{"", "POWOW: %", "Powow: %"};
	
	/**
	 * Sorted by display name with the localized collation, ascending.
	 */
	static final String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
			+ " COLLATE LOCALIZED ASC";
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(),
				ContactsContract.Contacts.CONTENT_URI,
				PROJECTION,
				SELECTION,
				selectionArgs,
				sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		ContactListAdapter adapter = (ContactListAdapter) mAdapter;
		adapter.changeCursor(data);
		
		if (activityContactsLoaded == false) {
			// The adapter's table is replaced here, so any selection made before the first load is
			// discarded.
			adapter.selected_contacts = ContactManagementUtils.getContactsFromActivity(((ContactManagement) getActivity()).contactsFromCallingActivity);
			mListener.updateContactSelectionCount(countSelected(adapter.selected_contacts));
			activityContactsLoaded = true;
		}
		
		// Fast scroll is only switched on when a cursor was delivered.
		if (data!=null) {
			getExpandableListView().setFastScrollEnabled(true);
			getExpandableListView().setScrollingCacheEnabled(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		View root = getView();
		// getView is null once the fragment's view is gone, so the list view is only touched while
		// it exists.
		if(root != null) {
			getExpandableListView().setFastScrollEnabled(false);
			getExpandableListView().setScrollingCacheEnabled(false);
		}
		((ContactListAdapter) mAdapter).changeCursor(null);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (OnContactSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnContactSelectedListener");
		}
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * A child row is one phone number of the contact in the group row: id and name come from the
	 * group cursor, the number from the row's text. Checked rows are removed from the contact's
	 * list; unchecked rows are appended after verification. The count given to verifyContact is
	 * the number of contact ids in the table.
	 */
	@Override
	public boolean onChildClick(ExpandableListView l, View v,
			int groupPosition, int childPosition, long id) {
		
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.child_selection);
		ContactListAdapter adapter = (ContactListAdapter) getExpandableListAdapter();
		Cursor c = (Cursor) adapter.getGroup(groupPosition);
		long contact_id = c.getLong(0);
		TextView phoneNumberView = (TextView) v.findViewById(R.id.child_number);
		
		String displayName = c.getString(1);
		String phone_number = phoneNumberView.getText().toString();
		
		ArrayList<Contact> numbers;
		
		Contact contact = new Contact(phone_number, displayName, contact_id);
		
		if (adapter.selected_contacts.containsKey(contact_id)) {
			numbers = adapter.selected_contacts.get(contact_id);
		} else {
			numbers = new ArrayList<Contact>();
		}
		
		if (checkBox.isChecked()) {
			// Numbers match by PhoneNumberUtils.compare, so differently formatted forms of one
			// number count as equal.
			for (Contact number : numbers) {
				if (PhoneNumberUtils.compare(contact.getNumber(), number.getNumber())) {
					numbers.remove(number);
					// Stopping right after the removal keeps the loop from stepping on a list it
					// has just changed, which would throw ConcurrentModificationException.
					break;
				}
			}
			
			// Contacts with no numbers left lose their key, so every key in the table maps to at
			// least one number.
			if (numbers.isEmpty()) {
				adapter.selected_contacts.remove(contact_id);
			} else {
				adapter.selected_contacts.put(contact_id, numbers);
			}
			
			checkBox.setChecked(false);
		} else {
			// If verification fails, the table and the check box stay unchanged, but the count is
			// still reported below.
			if (verifyContact(contact, adapter.selected_contacts.size())) {
				numbers.add(contact);
				adapter.selected_contacts.put(contact_id, numbers);
				checkBox.setChecked(true);	
			}
		}
		
		mListener.updateContactSelectionCount(countSelected(adapter.selected_contacts));
		return super.onChildClick(l, v, groupPosition, childPosition, id);
	}
	
	/**
	 * Only handles rows whose check box is visible; other rows return false and are left to the
	 * list's own handling. Unchecking drops the whole contact entry with all its numbers. Checking
	 * replaces the entry with a one-number list built from the row's phone number. Returning true
	 * marks the click as consumed.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView l, View v, int groupPosition,
			long id) {

		boolean handled = false;
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.selection);
		
		if (checkBox.getVisibility() == View.VISIBLE) {
			ContactListAdapter adapter = (ContactListAdapter) getExpandableListAdapter();
			Cursor c = (Cursor) adapter.getGroup(groupPosition);
			long contact_id = c.getLong(0);
			TextView phoneNumberView = (TextView) v
					.findViewById(R.id.phone_number);
			String displayName = c.getString(1);
			String phone_number = phoneNumberView.getText().toString();
			if (checkBox.isChecked()) {
				adapter.selected_contacts.remove(contact_id);
				checkBox.setChecked(false);
			} else {
				Contact contact = new Contact(phone_number,
						displayName, contact_id);
	
				if (verifyContact(contact, adapter.selected_contacts.size())) {
					ArrayList<Contact> numbers = new ArrayList<Contact>();
					numbers.add(contact);
					adapter.selected_contacts.put(contact_id, numbers);
					checkBox.setChecked(true);
				}
			}
	
			mListener.updateContactSelectionCount(countSelected(adapter.selected_contacts));
			handled = true;
		} 
		return handled;
	}
	
	/**
	 * Counts numbers, not contacts: {5: [a, b], 9: [c]} gives 2 + 1 = 3.
	 */
	private int countSelected(Hashtable<Long, ArrayList<Contact>> selected_contacts) {
		int count = 0;
		for (Map.Entry<Long, ArrayList<Contact>> element : selected_contacts.entrySet()) {
			count = count + element.getValue().size();
		}
		
		return count;
	}


	
	/**
	 * Applies only when triggeredFromGroup is set; otherwise every contact passes. The checks run
	 * in order: member limit, the user's own number, international number, group number. The first
	 * one that fails shows its message and rejects the contact.
	 */
	private boolean verifyContact(Contact contact, int currentCount) {
		if (triggeredFromGroup) {
			if (checkMaxMembers(currentCount)) {
				String userPhoneNumber = PowowUtils.getPhonenumber(getActivity()); 
				if (PhoneNumberUtils.compare(userPhoneNumber, contact.getNumber())) {
					PowowUtils.alertError(getActivity(), "As the creator of the group, you are already a member.");
					return false;
				}
				if (checkForInternational(contact)) return false; 
				if (checkForGroupNumber(contact)) return false;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true, and shows a dialog, when GroupUtils reports the number as a group chat; if the
	 * lookup throws, the error is logged and the number is allowed.
	 */
	private boolean checkForGroupNumber(Contact newMember) {
		try {
			if (GroupUtils.isGroupChat(getActivity(), newMember.getNumber())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
		       return true;
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
		
		return false;
	}

	/**
	 * Returns true to reject the contact, after alerting the user.
	 */
	private boolean checkForInternational(Contact newMember) {
		if (isInternational(newMember)) {
			PowowUtils.alertError(getActivity(), "This international number is not allowed.");
			return true;
		}
		return false;
	}
	
	/**
	 * Works on the digits-only number. It is international if it is longer than the length
	 * resource plus one, or shorter than that length. At exactly one digit more, it must start
	 * with the country-prefix resource, and its first character is then dropped. Last, the first
	 * three digits are looked up in the list of disallowed area codes. Any exception is logged,
	 * and the number counts as not international.
	 */
	private boolean isInternational(Contact newMember) {
		try {
			String phoneNumber = cleanNumber(newMember.getNumber());
			int nanpNumberLength = Integer.parseInt(getActivity().getString(R.string.NANP_number_lenght));
			if (phoneNumber.length() > nanpNumberLength + 1 || phoneNumber.length() < nanpNumberLength) {
				return true;
			} else if (phoneNumber.length() == nanpNumberLength + 1) {
				if (phoneNumber.startsWith(getActivity().getString(R.string.NANP_ITU_country_prefix))) {
					phoneNumber = phoneNumber.substring(1);
				} else {
					return true;
				}
			} 
			// The resource is split on a comma followed by one space, so entries must be separated
			// exactly that way.
			List<String> npasNotAllowed = Arrays.asList(getActivity().getString(R.string.NPAs_not_allowed).split(", ")); 
			if (npasNotAllowed.contains(phoneNumber.substring(0, 3))) {
				return true;
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}

		return false;
	}

	/**
	 * Separators are stripped first, then everything that is not a digit, '+' included: "+1 (234)
	 * 567-8900" becomes "12345678900".
	 */
	private String cleanNumber(String dirtyNumber) {
		String number = PhoneNumberUtils.stripSeparators(dirtyNumber);
		StringBuilder correctNumber = new StringBuilder();
		for (char digit : number.toCharArray()) {
			if (Character.isDigit(digit)) {
				correctNumber.append(digit);
			}
		}
		return correctNumber.toString();
	}

	/** Check the number of participants and see if we've reached the max yet
	 * @param count the number of currently selected contacts
	 * 
	 * @return true if there is room for one more member false if there isn't enough room
	 */
	private boolean checkMaxMembers(int count) {
		// count is what the caller passes, here the size of the selection table: a count of 29
		// allows one more, while 30 or more shows the dialog and refuses.
		boolean result;
		
		//30 is the max here because I'm already a member of the group so
		//there actually can be 31 numbers in the participants field in group chats
		if (count > 29) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
		     result = false;
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Reads the table from the current list adapter; the conversion is done by
	 * ContactManagementUtils.
	 */
	public ArrayList<ParcelableContact> getSelectedContacts() {
		ContactListAdapter adapter = (ContactListAdapter) getExpandableListAdapter();
		return ContactManagementUtils.getParcelableContacts(adapter.selected_contacts);
	}
}
