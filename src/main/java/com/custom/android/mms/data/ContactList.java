package com.custom.android.mms.data;

import java.util.ArrayList;
import java.util.List;

/** SKELETON (issue 6): the recipients of a conversation. */
public class ContactList extends ArrayList<Contact> {
    private static final long serialVersionUID = 1L;

    public static ContactList getByNumbers(List<String> numbers, boolean canBlock) { throw new UnsupportedOperationException("not written yet"); }
    public String formatNames(String separator) { throw new UnsupportedOperationException("not written yet"); }
}
