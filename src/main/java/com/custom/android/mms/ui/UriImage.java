package com.custom.android.mms.ui;

import android.content.Context;
import android.net.Uri;

/** SKELETON (issue 7): an image by Uri, resized to fit. */
public class UriImage {
    public static byte[] getResizedImageData(int width, int height, int widthLimit, int heightLimit,
            int byteLimit, Uri uri, Context context) { throw new UnsupportedOperationException("not written yet"); }
}
