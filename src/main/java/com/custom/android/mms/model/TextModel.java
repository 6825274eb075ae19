package com.custom.android.mms.model;

/** SKELETON (issue 6): the text of an MMS slide. */
public class TextModel {
    public String getText() { throw new UnsupportedOperationException("not written yet"); }
}
