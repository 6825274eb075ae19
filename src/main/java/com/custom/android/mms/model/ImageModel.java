package com.custom.android.mms.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import sys.com.google.android.mms.MmsException;

/** SKELETON (issue 6): an image of an MMS slide. */
public class ImageModel {
    public ImageModel(Context context, Uri uri, RegionModel region) throws MmsException { throw new UnsupportedOperationException("not written yet"); }
    public Bitmap getBitmap(int maxWidth, int maxHeight) { throw new UnsupportedOperationException("not written yet"); }
    public int getWidth() { throw new UnsupportedOperationException("not written yet"); }
    public int getHeight() { throw new UnsupportedOperationException("not written yet"); }
}
