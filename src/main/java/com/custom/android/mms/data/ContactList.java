/*
 * Builds recipient lists from numbers through Contact's cache, so the same number always yields
 * the same cached Contact, and joins their display names.
 */
package com.custom.android.mms.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The recipients of a conversation. */
public class ContactList extends ArrayList<Contact> {
    private static final long serialVersionUID = 1L;

    /**
     * One entry per number, in order, with duplicates kept; an empty list of numbers gives an
     * empty ContactList.
     */
    public static ContactList getByNumbers(List<String> numbers, boolean canBlock) {
        ContactList list = new ContactList();
        for (String number : numbers) {
            list.add(Contact.get(number, canBlock));
        }
        return list;
    }

    /** The recipients' names joined by separator, e.g. "Ann, Bob". */
    public String formatNames(String separator) {
        ArrayList<String> names = new ArrayList<String>();
        for (Contact contact : this) {
            names.add(contact.getName());
        }
        return TextUtils.join(separator, names);
    }
}
