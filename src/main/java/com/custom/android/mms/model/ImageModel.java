/*
 * Reads an image's size once at construction by decoding only its bounds, and rejects a uri that
 * holds no image. getBitmap decodes on demand: first by power-of-two subsampling, then by exact
 * scaling to fit a box. Each decode opens a new stream from the content resolver and closes it
 * afterwards.
 */
package com.custom.android.mms.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import sys.com.google.android.mms.MmsException;

/** An image of an MMS slide, read from its uri (an MMS part, or any image a resolver opens). */
public class ImageModel {
    private final Context mContext;
    private final Uri mUri;
    private final int mWidth;
    private final int mHeight;

    /**
     * The region argument is never read.
     */
    public ImageModel(Context context, Uri uri, RegionModel region) throws MmsException {
        mContext = context;
        mUri = uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap but fills outWidth and outHeight, which is why
        // decode doesn't throw on a null bitmap in this mode.
        options.inJustDecodeBounds = true;
        decode(options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new MmsException("Not an image: " + uri);
        }
        mWidth = options.outWidth;
        mHeight = options.outHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** The image scaled down, keeping its proportions, to fit within maxWidth x maxHeight; null if it can't be read. */
    public Bitmap getBitmap(int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while both halved sides still reach the box. Example: 2000x1500
        // into 480x480 gives 2 (1000x750 fits), then stops because 2000/4 = 500 but 1500/4 = 375
        // is below 480.
        while (mWidth / (options.inSampleSize * 2) >= maxWidth && mHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        try {
            Bitmap bitmap = decode(options);
            // Capped at 1, so a small image is never enlarged. Continuing the example, the
            // 1000x750 decode gives min(0.48, 0.64) = 0.48, which scales it to 480x360.
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                // Math.max(1, ...) keeps a very thin image from rounding to a 0-pixel side.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            return bitmap;
        } catch (MmsException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws MmsException {
        InputStream input = null;
        try {
            input = mContext.getContentResolver().openInputStream(mUri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            if (bitmap == null && !options.inJustDecodeBounds) {
                throw new MmsException("Can't decode " + mUri);
            }
            return bitmap;
        } catch (IOException e) {
            throw new MmsException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
