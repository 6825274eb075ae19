package com.custom.android.mms.model;

import android.content.Context;

import java.util.ArrayList;

import sys.com.google.android.mms.MmsException;
import sys.com.google.android.mms.pdu.PduBody;
import sys.com.google.android.mms.pdu.PduPart;

/** The slides of an MMS. */
public class SlideshowModel {
    private static final String TEXT_PLAIN = "text/plain";

    private final ArrayList<SlideModel> mSlides = new ArrayList<SlideModel>();

    /**
     * Lays the parts out in their order: a slide takes an image or video, a text and an audio,
     * and a part of a kind that the slide already holds begins the next slide. Other parts (the
     * SMIL layout, vCards) are not shown.
     */
    public static SlideshowModel createFromPduBody(Context context, PduBody body) throws MmsException {
        SlideshowModel slideshow = new SlideshowModel();
        SlideModel slide = null;
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            String type = part.getContentType() == null ? "" : part.getContentType().toLowerCase();
            if (!type.startsWith("image/") && !type.startsWith("video/") && !type.startsWith("audio/")
                    && !type.equals(TEXT_PLAIN)) {
                continue;
            }
            ImageModel image = type.startsWith("image/") ? new ImageModel(context, part.getDataUri(), null) : null;
            if (slide == null || !slide.add(type, part.getDataUri(), part.getText(), image)) {
                slide = new SlideModel();
                slide.add(type, part.getDataUri(), part.getText(), image);
                slideshow.mSlides.add(slide);
            }
        }
        return slideshow;
    }

    /** The slide at location, or null when there is none (a message with nothing to show). */
    public SlideModel get(int location) {
        return location < mSlides.size() ? mSlides.get(location) : null;
    }

    public int size() {
        return mSlides.size();
    }
}
