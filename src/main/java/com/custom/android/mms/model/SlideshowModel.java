package com.custom.android.mms.model;

import android.content.Context;

import sys.com.google.android.mms.MmsException;
import sys.com.google.android.mms.pdu.PduBody;

/** SKELETON (issue 6): the slides of an MMS. */
public class SlideshowModel {
    public static SlideshowModel createFromPduBody(Context context, PduBody body) throws MmsException { throw new UnsupportedOperationException("not written yet"); }
    public SlideModel get(int location) { throw new UnsupportedOperationException("not written yet"); }
    public int size() { throw new UnsupportedOperationException("not written yet"); }
}
