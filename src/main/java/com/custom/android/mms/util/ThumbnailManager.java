package com.custom.android.mms.util;

import android.graphics.Bitmap;

/** MMS thumbnails: what a thumbnail load hands back to its ItemLoadedCallback. */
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
