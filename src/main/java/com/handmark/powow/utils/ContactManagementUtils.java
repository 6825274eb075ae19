/*
 * Converts contacts between the address-book Contact type, the ParcelableContact form that travels
 * in intent extras, and groups (Teams). Going out, contacts are flattened to one ParcelableContact
 * per phone number, with the person id as a string. Coming back, getContactsFromActivity regroups
 * them by that id into a Hashtable, and getGroupsFromActivity maps group numbers back to Teams
 * through their Membership.
 */
package com.handmark.powow.utils;

import android.content.Context;
import android.content.Intent;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.ContactList;
import com.handmark.powow.data.Membership;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.User;
import com.handmark.powow.ui.contactmgmt.ParcelableContact;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class ContactManagementUtils {

	public static ArrayList<ParcelableContact> getParcelableContacts(
			Hashtable<Long, ArrayList<Contact>> contactSet) {
		ArrayList<ParcelableContact> response = new ArrayList<ParcelableContact>();

		// Each number becomes its own entry carrying its map key as id: person 5 with two numbers
		// yields two entries with id "5". Hashtable iteration order is unspecified, so the output
		// order is too.
		for (Map.Entry<Long, ArrayList<Contact>> phones : contactSet.entrySet()) {
			for (Contact phone : phones.getValue()) {
				response.add(new ParcelableContact(
						phones.getKey().toString(),
						phone.getName(), phone.getNumber()));
			}
		}
		return response;
	}
	
	public static ArrayList<ParcelableContact> getParcelableGroupContacts(
			ArrayList<Contact> contacts) {
		ArrayList<ParcelableContact> response = new ArrayList<ParcelableContact>();

			for (Contact phone : contacts) {
				response.add(new ParcelableContact(Long.toString(phone.getmPersonId()),
						phone.getName(), phone.getNumber()));
			}
		
		return response;
	}
	
	public static Intent packContactsOnIntent(ContactList contactList, Context context) {
		Intent response = new Intent();
		// An empty list returns an intent with neither extra, so receivers must expect both keys
		// to be absent; a number counts as a group only when its Membership has a team.
		if (contactList.size() > 0) {
			ArrayList<ParcelableContact> groups = new ArrayList<ParcelableContact>();
			ArrayList<ParcelableContact> contacts = new ArrayList<ParcelableContact>();
			
			for(Contact contact : contactList) {
				Membership membership = Membership.findByServiceNumber(context, contact.getNumber());
				if(membership !=null && membership.getTeam() != null) { 
					groups.add(new ParcelableContact(Long.toString(contact.getmPersonId()),
							contact.getName(), contact.getNumber()));
				} else {
					contacts.add(new ParcelableContact(Long.toString(contact.getmPersonId()),
							contact.getName(), contact.getNumber()));
				}
			}
			
			response.putExtra("groups", groups);
			response.putExtra("contacts", contacts);
		}
		return response;
	}
	
	public static Intent packContactsOnIntent(ArrayList<User> users) {
		Intent response = new Intent();
		if (users.size() > 0) {
			ArrayList<ParcelableContact> contacts = new ArrayList<ParcelableContact>();
			
			for(User user : users) {
				// Users without a name are skipped, and so are numbers whose contact lacks a
				// positive person id or a name.
				if(user.getmName() == null)
					continue;
				Contact contact = Contact.get(user.getmPhoneNumber(), true);
				if(contact.getmPersonId() > 0 && contact.getName() != null) {
					contacts.add(new ParcelableContact(Long.toString(contact.getmPersonId()),
							contact.getName(), contact.getNumber()));
				}
			}
			response.putExtra("contacts", contacts);
		}
		return response;
	}
	
	public static ArrayList<Team> getGroupsFromActivity(ArrayList<ParcelableContact> groupsFromCallingActivity, Context context) {
		ArrayList<Team> response = new ArrayList<Team>();
		// Null input gives an empty list; numbers with no Membership are dropped.
		if (groupsFromCallingActivity != null) {
			for (ParcelableContact contact : groupsFromCallingActivity) {
				Membership membership = Membership.findByServiceNumber(context, contact.getPhoneNumber());
				if(membership != null)
					response.add(membership.getTeam());
			}
		}
		return response;
	}
	
	public static Hashtable<Long, ArrayList<Contact>> getContactsFromActivity(
			ArrayList<ParcelableContact> contactsFromCallingActivity) {
		Hashtable<Long, ArrayList<Contact>> response = new Hashtable<Long, ArrayList<Contact>>();
		if (contactsFromCallingActivity != null) {
			for (ParcelableContact parcelableContact : contactsFromCallingActivity) {
				// Long.parseLong throws NumberFormatException on a non-numeric id, which ends the
				// whole conversion.
				Contact contact = new Contact(parcelableContact.getPhoneNumber(),
						parcelableContact.getDisplayName(),
						Long.parseLong(parcelableContact.getContactId()));
				ArrayList<Contact> numbers;
				// Numbers sharing an id collect in one list, so entries ("5", a) and ("5", b) end
				// as {5: [a, b]}, reversing getParcelableContacts.
				if (response.containsKey(contact.getmPersonId())) {
					numbers = response.get(contact.getmPersonId());
				} else {
					numbers = new ArrayList<Contact>();
				}
				numbers.add(contact);
				response.put(contact.getmPersonId(), numbers);
			}
		}
		return response;
	}
}
