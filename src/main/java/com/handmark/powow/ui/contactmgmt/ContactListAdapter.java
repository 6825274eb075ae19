/*
 * Adapter for an expandable contact list, where each group row is a contact from the supplied
 * cursor and each child row is one of that contact's phone numbers. Phone numbers are not held in
 * memory; getChildrenCursor runs a fresh query against the phone data provider each time they are
 * needed, and callers close the result. A group's view type combines three facts: whether the row
 * starts a new initial-letter section, whether the contact has more than one number, and whether
 * its id is a key in selected_contacts. Check boxes are set by matching numbers against
 * selected_contacts with PhoneNumberUtils.compare. Child counts are cached per group position, and
 * an AlphabetIndexer over the display name supplies fast-scroll sections.
 */
package com.handmark.powow.ui.contactmgmt;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.custom.android.mms.data.Contact;
import com.handmark.powow.R;
import com.handmark.powow.utils.Diagnostics;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

class ContactListAdapter extends CursorTreeAdapter implements SectionIndexer {
	private static final String TAG = "ContactListAdapter";

	private Context mContext;
	/**
	 * Maps a contact id to the Contact entries chosen for it; the presence of a key marks the
	 * whole group row as selected, and the numbers in its list decide which child rows are
	 * checked. In this class the field is only created and read.
	 */
	public Hashtable<Long, ArrayList<Contact>> selected_contacts;

	/**
	 * START rows show the section letter and CONT rows hide it; WITH_CHILDREN means two or more
	 * numbers; SELECTED means the contact id is a key in selected_contacts.
	 */
	private static final int VIEW_TYPE_GROUP_START = 0;
	private static final int VIEW_TYPE_GROUP_CONT = 1;
	private static final int VIEW_TYPE_GROUP_START_WITH_CHILDREN = 2;
	private static final int VIEW_TYPE_GROUP_CONT_WITH_CHILDREN = 3;
	private static final int VIEW_TYPE_GROUP_START_SELECTED = 4;
	private static final int VIEW_TYPE_GROUP_CONT_SELECTED = 5;
	private static final int VIEW_TYPE_GROUP_START_WITH_CHILDREN_SELECTED = 6;
	private static final int VIEW_TYPE_GROUP_CONT_WITH_CHILDREN_SELECTED = 7;

	private static final int VIEW_TYPE_CHILD = 0;
	private static final int VIEW_TYPE_CHILD_SELECTED = 1;

	/**
	 * Caches getChildrenCount results by group position, so the phone query runs once per row
	 * instead of on every layout pass.
	 */
	private SparseIntArray childrenCount;

	// Column indices of the contacts (group) cursor.
	private static final int CURSOR_COLUMNS_CONTACT_ID = 0;
	/**
	 * These indices are fixed, so the group cursor's projection must list the contact id first and
	 * the display name second.
	 */
	private static final int CURSOR_COLUMNS_CONTACT_DISPLAY_NAME = 1;

	private AlphabetIndexer alphaIndexer;

	public ContactListAdapter(Context context, Cursor c) {
		// false turns off automatic requery, so new data arrives only through changeCursor.
		super(c, context, false);

		selected_contacts = new Hashtable<Long, ArrayList<Contact>>();
		childrenCount = new SparseIntArray();

		mContext = context;

		// The three section methods dereference alphaIndexer, so they need a non-null cursor from
		// here or from changeCursor.
		if (c != null) {
			/*
			 * Create a new AlphabetIndexer. Any fast-scroll overlay will use
			 * the alphabet, plus the characters shown below, as section headers
			 * for the list.
			 */
			alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex(Contacts.DISPLAY_NAME), " #ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The cached counts are keyed by the old cursor's positions.
		childrenCount.clear();
		super.changeCursor(cursor);

		if (cursor != null) {
			// The indexer reads the cursor it was built on, so it is rebuilt for each new cursor;
			// a null cursor leaves the previous indexer in place.
			alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(Contacts.DISPLAY_NAME), " #ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return alphaIndexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return alphaIndexer.getSections();
	}

	/**
	 * Returns VIEW_TYPE_CHILD_SELECTED when the number at childPosition matches any number stored
	 * for this contact; contacts with no key in selected_contacts return early without running the
	 * phone query.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int type = VIEW_TYPE_CHILD;

		Cursor cursor = getCursor();
		// Leaves the shared group cursor at groupPosition.
		cursor.moveToPosition(groupPosition);

		long contact_id = cursor.getLong(CURSOR_COLUMNS_CONTACT_ID);
		if (!selected_contacts.containsKey(contact_id)) {
			return type;
		}

		Cursor children_cursor = getChildrenCursor(cursor);
		if ((children_cursor == null) || (children_cursor.getCount() <= 0)) {
			return type;
		}

		children_cursor.moveToPosition(childPosition);

		int phone_column = children_cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
		String formatted_number = children_cursor.getString(phone_column);

		ArrayList<Contact> phones = selected_contacts.get(contact_id);
		// compare ignores formatting characters, so a stored number and the provider's differently
		// punctuated copy can still match.
		for (Contact phone: phones) {
			if (PhoneNumberUtils.compare(phone.getNumber(), formatted_number)) {
				type = VIEW_TYPE_CHILD_SELECTED;
				break;
			}
		}
		children_cursor.close();

		return type;
	}

	/**
	 * Must equal the number of distinct values getChildType returns: 0 and 1.
	 */
	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * One type for each of the eight combinations of start or continuation, with or without
	 * children, selected or not, numbered 0 to 7.
	 */
	@Override
	public int getGroupTypeCount() {
		return 8;
	}

	@Override
	public int getGroupType(int position) {
		return internalGetGroupType(position);
	}

	/**
	 * Example: a row named "Bob" after "Anna", with two numbers, whose contact is selected, gives
	 * isNewGroup true and count 2, so the result is VIEW_TYPE_GROUP_START_WITH_CHILDREN_SELECTED
	 * (6).
	 */
	private int internalGetGroupType(int position) {
		int type = -1;

		// Done before this method positions the cursor, because getChildrenCount moves the cursor
		// itself on a cache miss.
		int count = getChildrenCount(position);
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		long contact_id = cursor.getLong(CURSOR_COLUMNS_CONTACT_ID);
		boolean isSelected = selected_contacts.containsKey(contact_id);

		// The first row has no predecessor to compare with, so it always starts a section and
		// isNewGroup is never asked to read position -1.
		if (position == 0) {
			if (count == 0) {
				if (isSelected) {
					type = VIEW_TYPE_GROUP_START_SELECTED;
				} else {
					type = VIEW_TYPE_GROUP_START;
				}
			} else {
				if (isSelected) {
					type = VIEW_TYPE_GROUP_START_WITH_CHILDREN_SELECTED;
				} else {
					type = VIEW_TYPE_GROUP_START_WITH_CHILDREN;
				}
			}

			return type;
		}

		boolean isNewGroup = isNewGroup(cursor, position);

		if (isNewGroup) {
			if (count == 0) {
				if (isSelected) {
					type = VIEW_TYPE_GROUP_START_SELECTED;
				} else {
					type = VIEW_TYPE_GROUP_START;
				}
			} else {
				if (isSelected) {
					type = VIEW_TYPE_GROUP_START_WITH_CHILDREN_SELECTED;
				} else {
					type = VIEW_TYPE_GROUP_START_WITH_CHILDREN;
				}
			}
		} else {
			if (count == 0) {
				if (isSelected) {
					type = VIEW_TYPE_GROUP_CONT_SELECTED;
				} else {
					type = VIEW_TYPE_GROUP_CONT;
				}
			} else {
				if (isSelected) {
					type = VIEW_TYPE_GROUP_CONT_WITH_CHILDREN_SELECTED;
				} else {
					type = VIEW_TYPE_GROUP_CONT_WITH_CHILDREN;
				}
			}
		}

		return type;
	}

	/**
	 * Compares the upper-cased first characters of this row and the previous one. A name beginning
	 * with a digit never counts as new, so every digit-led name after row 0 shares the section
	 * above it. Requires position >= 1 and a non-empty display name. Example: "bob" after "Anna"
	 * compares "B" with "A" and returns true.
	 */
	private boolean isNewGroup(Cursor cursor, int position) {
		boolean isNewGroup = false;

		String current_initial = cursor.getString(CURSOR_COLUMNS_CONTACT_DISPLAY_NAME).substring(0, 1).toUpperCase();
		
		if (!Character.isDigit(current_initial.charAt(0))) {
			cursor.moveToPosition(position - 1);
			String previous_initial = cursor.getString(CURSOR_COLUMNS_CONTACT_DISPLAY_NAME).substring(0, 1).toUpperCase();

			// Callers keep reading the current row after this returns, so the cursor must be put
			// back.
			cursor.moveToPosition(position);

			isNewGroup = current_initial.compareTo(previous_initial) != 0;
		}

		return isNewGroup;
	}

	/**
	 * Default avatar, loaded on the first contact without a photo and reused for every later one.
	 */
	private Drawable mDefaultContactImage;

	/**
	 * Returns the contact's photo decoded from the provider, or null when the contact has none. A
	 * failure while closing the stream is logged, and the decoded bitmap is still returned. This
	 * runs on the calling thread during every group bind.
	 */
	public Bitmap loadContactPhoto(long contactId) {
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		InputStream input = Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
		if (input == null) {
			return null;
		}
		Bitmap photo = BitmapFactory.decodeStream(input);
		try {
			input.close();
		} catch (IOException e) {
			Diagnostics.e(TAG, e);
		}
		return photo;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		return null;
	}

	/**
	 * Builds group rows here instead of through newGroupView: it inflates a row on first use,
	 * toggles the section header according to the view type, then binds.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(groupPosition);

		int nViewType = internalGetGroupType(groupPosition);

		// initialize convertView before using
		if (convertView == null) {
			convertView = initializeContactViewHolder(parent);
		}

		ContactViewHolder view_holder = (ContactViewHolder) convertView.getTag();
		
		// Only START types show the letter. bindGroupView uses header_letter.isEnabled() to decide
		// whether to set its text, so the enabled state must be set before binding.
		if( (nViewType == VIEW_TYPE_GROUP_START) 
			|| (nViewType == VIEW_TYPE_GROUP_START_WITH_CHILDREN) 
			|| (nViewType == VIEW_TYPE_GROUP_START_SELECTED)
			|| (nViewType == VIEW_TYPE_GROUP_START_WITH_CHILDREN_SELECTED)){
			view_holder.header_letter.setVisibility(View.VISIBLE);
			view_holder.header_letter.setEnabled(true);
			// Registering a listener makes the header clickable, so a tap on it is handled here
			// and does nothing.
			view_holder.header_letter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					return;
				}
			});
		}
		else{
			// A recycled row may still show a header from an earlier START position, so it is
			// cleared explicitly.
			view_holder.header_letter.setOnClickListener(null);
			view_holder.header_letter.setVisibility(View.GONE);
			view_holder.header_letter.setEnabled(false);
		}

		bindGroupView(convertView, mContext, cursor, isExpanded);

		return convertView;
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

		ContactViewHolder view_holder = (ContactViewHolder) view.getTag();

		String contact_name = cursor.getString(CURSOR_COLUMNS_CONTACT_DISPLAY_NAME);
		String first_letter = contact_name.substring(0, 1).toUpperCase();
		// A name that starts with a digit gets the "#" header, matching the "#" section of the
		// indexer alphabet.
		if (view_holder.header_letter.isEnabled()) {
			if (Character.isDigit(first_letter.charAt(0))) {
				first_letter = "#";
			}
			view_holder.header_letter.setText(first_letter);
		}

		view_holder.contact_name.setText(contact_name);

		// getChildrenCount reports 0 for single-number contacts, so this branch runs only for two
		// or more numbers. The row shrinks to the name and an expander, and selection is shown on
		// the child rows.
		if (getChildrenCount(cursor.getPosition()) > 1) {
			view_holder.details.setVisibility(View.GONE);
			// The name fills the row height because the details line is hidden.
			view_holder.contact_name.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			view_holder.expander.setVisibility(View.VISIBLE);
			if (isExpanded) {
				view_holder.expander.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expander_open_holo_dark));
			} else {
				// A collapsed row uses a separate expander icon when the contact has a selected
				// number, so the selection stays visible without expanding.
				if (selected_contacts.containsKey(cursor.getLong(CURSOR_COLUMNS_CONTACT_ID))) {
					view_holder.expander.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expander_close_holo_dark_selected));
				} else {
					view_holder.expander.setImageDrawable(mContext.getResources().getDrawable(R.drawable.expander_close_holo_dark));
				}
			}

			view_holder.group_check_box.setVisibility(View.GONE);
		} else {
			view_holder.details.setVisibility(View.VISIBLE);
			view_holder.contact_name.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

			// A contact with at most one number shows its first phone row inline, using the
			// group's own check box.
			Cursor phones_cursor = getChildrenCursor(cursor);
			if ((phones_cursor != null) && (phones_cursor.getCount() > 0)) {
				phones_cursor.moveToFirst();

				view_holder.expander.setVisibility(View.GONE);
				view_holder.group_check_box.setVisibility(View.VISIBLE);

				int type = phones_cursor.getInt(phones_cursor.getColumnIndex(Phone.TYPE));
				CharSequence phone_type = Phone.getTypeLabel(context.getResources(), type, "Undefined");
				view_holder.phone_type.setText(phone_type + " ");

				int number_column = phones_cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
				String formatted_number = phones_cursor.getString(number_column);

				if (selected_contacts.containsKey(cursor.getLong(CURSOR_COLUMNS_CONTACT_ID))) {
					view_holder.group_check_box.setChecked(true);
				} else {
					view_holder.group_check_box.setChecked(false);
				}

				view_holder.phone_number.setText(PhoneNumberUtils.formatNumber(formatted_number));
			}
			if (phones_cursor != null) {
				phones_cursor.close();
			}
		}

		// Trigger the QuickContact dialog when the picture is clicked
		Drawable pic = null;
		// Each bind queries the provider for the photo; a contact without one gets the shared
		// default image.
		Bitmap b = loadContactPhoto(cursor.getLong(CURSOR_COLUMNS_CONTACT_ID));
		if (b != null) {
			pic = new BitmapDrawable(context.getResources(), b);
		} else {
			if (mDefaultContactImage == null) {
				mDefaultContactImage = context.getResources().getDrawable(R.drawable.single_default_dark);
			}
			pic = mDefaultContactImage;
		}

		view_holder.avatar_view.setImageDrawable(pic);
		view_holder.avatar_view.assignContactUri(ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(CURSOR_COLUMNS_CONTACT_ID)));

		// TODO: Find out how to decide the color of the border based on whether
		// the contact is plain, selected, disabled, etc.
		view_holder.avatar_view.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Tag of child rows; getChildView tells child rows from group rows by the class of the tag.
	 */
	static private class ChildViewHolder {
		TextView child_phone_type;
		TextView child_number;
		CheckBox child_check_box;
	}

	/**
	 * Tag of group rows, filled in once by initializeContactViewHolder so that binding avoids
	 * repeated findViewById calls.
	 */
	static public class ContactViewHolder {
		TextView contact_name;
		TextView phone_type;
		TextView phone_number;
		TextView header_letter;
		CheckBox group_check_box;
		QuickContactBadge avatar_view;
		View details;
		ImageView expander;
		/**
		 * A child row inflated together with each group row; getChildView reuses it when it is
		 * handed a group row as convertView.
		 */
		View child_view;
	}

	/**
	 * Queries the phone rows of the contact at the group cursor's current row, filtered by contact
	 * id. If the query throws, the error is logged and null is returned. With no sort order given,
	 * child positions rely on the provider returning the rows in the same order on every query.
	 */
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		Cursor c = null;
		
		try {
			String PROJECTION[] = new String[] {
					Phone._ID, 
					Phone.NUMBER, 
					Phone.TYPE
					};
	
			ContentResolver resolver = mContext.getContentResolver();
	
			c = resolver.query(CommonDataKinds.Phone.CONTENT_URI, PROJECTION, CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { groupCursor.getString(CURSOR_COLUMNS_CONTACT_ID) }, null);
		}
		catch (Exception e) {
			Diagnostics.e(TAG, e);
		}

		return c;
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		return null;
	}

	/**
	 * Takes the contact id from the group cursor's current row, so getChildView must have moved
	 * that cursor to the group first.
	 */
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		ChildViewHolder view_holder = (ChildViewHolder) view.getTag();

		int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
		CharSequence phone_type = Phone.getTypeLabel(mContext.getResources(), type, "Undefined");
		view_holder.child_phone_type.setText(phone_type + " ");

		int number_column = cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
		String formatted_number = cursor.getString(number_column);

		// Cleared first because child views are recycled; only a matching selected number checks
		// it again.
		view_holder.child_check_box.setChecked(false);
		view_holder.child_number.setText(PhoneNumberUtils.formatNumber(formatted_number));

		Cursor parent_cursor = getCursor();
		long contact_id = parent_cursor.getLong(CURSOR_COLUMNS_CONTACT_ID);
		if (selected_contacts.containsKey(contact_id)) {
			ArrayList<Contact> child_contacts = selected_contacts.get(contact_id);
			for (Contact contact : child_contacts) {
				if (PhoneNumberUtils.compare(contact.getNumber(), formatted_number)) {
					view_holder.child_check_box.setChecked(true);
					return;
				}
			}
		}
	}

	/**
	 * Picks a reusable view, queries the group's phones again, binds the row at childPosition,
	 * then closes the query.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			Object obj_view_holder = convertView.getTag();
			// A recycled group row cannot serve as a child, so its spare child_view is used
			// instead.
			if (obj_view_holder.getClass() == ContactViewHolder.class) {
				ContactViewHolder viewer = (ContactViewHolder) obj_view_holder;
				view = viewer.child_view;
			} else if (obj_view_holder.getClass() == ChildViewHolder.class) {
				view = convertView;
			}
		}

		if (view == null) {
			view = initializeChildViewHolder(parent);
		}

		Cursor cursor = getCursor();
		cursor.moveToPosition(groupPosition);

		Cursor phones_cursor = getChildrenCursor(cursor);
		if (phones_cursor != null) {
			phones_cursor.moveToPosition(childPosition);
			bindChildView(view, mContext, phones_cursor, isLastChild);
			phones_cursor.close();
		}

		return view;
	}

	/**
	 * Counts the contact's phone rows once per position and caches the result. A count of one is
	 * stored as 0, so single-number contacts render as plain rows: 3 numbers give 3, while 1 or 0
	 * numbers give 0. If the query returns null, 0 is returned and nothing is cached, so the next
	 * call queries again. On a miss, the group cursor is left at groupPosition.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;

		// The default of -1 marks a position that has not been cached yet.
		if (childrenCount.get(groupPosition, -1) >= 0) {
			count = childrenCount.get(groupPosition);
		} else {
			Cursor cursor = getCursor();
			cursor.moveToPosition(groupPosition);
			Cursor c = getChildrenCursor(cursor);

			if (c != null) {
				count = c.getCount();
				if (count <= 1) {
					count = 0;
				}

				childrenCount.put(groupPosition, count);

				c.close();
			}
		}

		return count;
	}

	/**
	 * Inflates a child row without attaching it to parent, and tags it with its holder.
	 */
	static private View initializeChildViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View child_view = inflater.inflate(R.layout.contact_child_list_item, parent, false);

		ChildViewHolder view_holder = new ChildViewHolder();

		view_holder.child_phone_type = (TextView) child_view.findViewById(R.id.child_phone_type);
		view_holder.child_number = (TextView) child_view.findViewById(R.id.child_number);
		view_holder.child_check_box = (CheckBox) child_view.findViewById(R.id.child_selection);

		child_view.setTag(view_holder);

		return child_view;
	}

	/**
	 * Inflates a group row and tags it with its holder; the holder also gets a fresh child row for
	 * getChildView to reuse.
	 */
	static public View initializeContactViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View convertView = inflater.inflate(R.layout.contact_list_item, parent, false);

		ContactViewHolder view_holder = new ContactViewHolder();

		view_holder.contact_name = (TextView) convertView.findViewById(R.id.contact_name);
		view_holder.phone_type = (TextView) convertView.findViewById(R.id.phone_type);
		view_holder.phone_number = (TextView) convertView.findViewById(R.id.phone_number);
		view_holder.header_letter = (TextView) convertView.findViewById(R.id.header_letter);
		view_holder.group_check_box = (CheckBox) convertView.findViewById(R.id.selection);
		view_holder.details = convertView.findViewById(R.id.phone_details);
		view_holder.expander = (ImageView) convertView.findViewById(R.id.expander);
		view_holder.avatar_view = (QuickContactBadge) convertView.findViewById(R.id.avatar);
		view_holder.child_view = initializeChildViewHolder(parent);

		convertView.setTag(view_holder);

		return convertView;
	}
}
