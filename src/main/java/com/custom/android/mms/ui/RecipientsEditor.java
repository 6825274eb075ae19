/*
 * Writes a ContactList into the field as comma-separated entries and reads numbers back from
 * whatever the user typed. getNumbers undoes the "Name <number>" form by taking the text between
 * the angle brackets.
 */
package com.custom.android.mms.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.ContactList;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients field of the compose screen: numbers separated by commas, each a plain number or
 * "Name <number>" as populate writes a contact with a name.
 */
public class RecipientsEditor extends EditText {
    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate(ContactList list) {
        List<String> entries = new ArrayList<String>();
        for (Contact contact : list) {
            String name = contact.getName();
            // A contact whose name is empty, or equals its number, gets the bare number, so the
            // number isn't shown twice.
            entries.add(TextUtils.isEmpty(name) || name.equals(contact.getNumber()) ? contact.getNumber()
                    : name + " <" + contact.getNumber() + ">");
        }
        setText(TextUtils.join(", ", entries));
    }

    public List<String> getNumbers() {
        List<String> numbers = new ArrayList<String>();
        // Commas and semicolons both split entries. For example, "Ann <555>; 123" gives "555" and
        // "123". Blank entries, such as one after a trailing comma, are dropped.
        for (String entry : getText().toString().split("[,;]")) {
            int open = entry.indexOf('<');
            String number = (open >= 0 && entry.indexOf('>') > open ? entry.substring(open + 1, entry.indexOf('>')) : entry).trim();
            if (number.length() > 0) {
                numbers.add(number);
            }
        }
        return numbers;
    }
}
