package com.custom.android.mms.util;

/** SKELETON (issue 6): turns smiley texts into smiley images. */
public class SmileyParser {
    public static SmileyParser getInstance() { throw new UnsupportedOperationException("not written yet"); }
    public CharSequence addSmileySpans(CharSequence text) { throw new UnsupportedOperationException("not written yet"); }
}
