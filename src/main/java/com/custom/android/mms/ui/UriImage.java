package com.custom.android.mms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.handmark.powow.utils.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An image by Uri, resized to fit. */
public class UriImage {
    /**
     * The image at uri as JPEG bytes, scaled down to fit widthLimit x heightLimit and compressed
     * until it fits byteLimit; null when it can't be read or never fits. width and height are the
     * size the caller expects; the image's own bounds are read from its data.
     */
    public static byte[] getResizedImageData(int width, int height, int widthLimit, int heightLimit,
            int byteLimit, Uri uri, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, context, options);
            options.inSampleSize = Math.max(1, WebUtils.calculateInSampleSize(options, widthLimit, heightLimit));
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(uri, context, options);
            if (bitmap == null) {
                return null;
            }
            if (bitmap.getWidth() > widthLimit || bitmap.getHeight() > heightLimit) {
                float scale = Math.min((float) widthLimit / bitmap.getWidth(), (float) heightLimit / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            for (int quality = 90; quality > 0; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= byteLimit) {
                    return out.toByteArray();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
