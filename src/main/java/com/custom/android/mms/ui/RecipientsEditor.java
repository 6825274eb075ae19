package com.custom.android.mms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.custom.android.mms.data.ContactList;

import java.util.List;

/** SKELETON (issue 7): the recipients field of the compose screen. */
public class RecipientsEditor extends EditText {
    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void populate(ContactList list) { throw new UnsupportedOperationException("not written yet"); }
    public List<String> getNumbers() { throw new UnsupportedOperationException("not written yet"); }
}
