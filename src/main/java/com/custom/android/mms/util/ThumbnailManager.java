package com.custom.android.mms.util;

import android.graphics.Bitmap;

/** SKELETON (issue 6): loads MMS thumbnails in the background. */
public class ThumbnailManager {
    public static class ImageLoaded {
        public final Bitmap mBitmap;
        public final boolean mIsVideo;

        public ImageLoaded(Bitmap bitmap, boolean isVideo) {
            mBitmap = bitmap;
            mIsVideo = isVideo;
        }
    }
}
