package com.custom.android.mms.model;

/** The text of an MMS slide. */
public class TextModel {
    private final String mText;

    public TextModel(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
