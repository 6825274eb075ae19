/*
 * Carries one contact's id, display name and phone number between Android components as a
 * Parcelable. writeToParcel stores the three values as a single string array in the order id,
 * name, number, and the private Parcel constructor reads them back in that same order. CREATOR is
 * the entry point Android uses to rebuild instances.
 */
package com.handmark.powow.ui.contactmgmt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *	This object acts as a POJO to hold a contact's phone number
 *	displayName, and contactId.  
 *
 */
public class ParcelableContact implements Parcelable {
	
	String phone_number;
	String displayName;
	String contactId;
	
	/**
	 * The arguments come in the order id, name, number, which is not the order of the fields.
	 */
	public ParcelableContact(String id, String name, String number) {
		phone_number = number;
		displayName = name;
		contactId = id;
	}
	public String getPhoneNumber() {
		return phone_number;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getContactId() {
		return contactId;
	}
	
	public int describeContents () { 
		return 0; 
	} 
	public void writeToParcel (Parcel dest, int flags) { 
		// The index order here must match the reading constructor, or the fields come back
		// swapped.
		String[] contact = new String[3];  
		contact[0] = this.contactId;
		contact[1] = this.displayName;
		contact[2] = this.phone_number;
		dest.writeStringArray(contact);
	}
	
	private ParcelableContact(Parcel in) {
		// readStringArray fills an array of the length that was written, which is three here.
		String[] contact = new String[3];
		in.readStringArray(contact);
		this.contactId = contact[0];
		this.displayName = contact[1];
		this.phone_number = contact[2];
	}
	
	/**
	 * Android looks up this static field by name to rebuild objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelableContact> CREATOR = new Parcelable.Creator<ParcelableContact>() {
		public ParcelableContact createFromParcel(Parcel in) {
			return new ParcelableContact(in);
		}

		public ParcelableContact[] newArray(int size) {
			return new ParcelableContact[size];
		}
	};
}
