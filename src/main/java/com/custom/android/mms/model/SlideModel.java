package com.custom.android.mms.model;

/** SKELETON (issue 6): one slide of an MMS. */
public class SlideModel {
    public boolean hasImage() { throw new UnsupportedOperationException("not written yet"); }
    public boolean hasText() { throw new UnsupportedOperationException("not written yet"); }
    public boolean hasVideo() { throw new UnsupportedOperationException("not written yet"); }
    public boolean hasAudio() { throw new UnsupportedOperationException("not written yet"); }
    public boolean hasGroupImage() { throw new UnsupportedOperationException("not written yet"); }
    public boolean hasDrawChatImage() { throw new UnsupportedOperationException("not written yet"); }
    public ImageModel getImage() { throw new UnsupportedOperationException("not written yet"); }
    public TextModel getText() { throw new UnsupportedOperationException("not written yet"); }
}
