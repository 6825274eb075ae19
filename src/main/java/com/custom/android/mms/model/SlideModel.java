package com.custom.android.mms.model;

import android.net.Uri;

import com.handmark.powow.data.DrawChatImageModel;
import com.handmark.powow.data.GroupImageModel;

/** One slide of an MMS: at most one image or video, one text and one audio. */
public class SlideModel {
    private ImageModel mImage;
    private TextModel mText;
    private Uri mVideo;
    private Uri mAudio;

    /** Adds what a part holds; false when this slide already has that kind, so the part begins the next slide. */
    boolean add(String contentType, Uri dataUri, String text, ImageModel image) {
        if (contentType.startsWith("image/") || contentType.startsWith("video/")) {
            if (mImage != null || mVideo != null) {
                return false;
            }
            if (image != null) {
                mImage = image;
            } else {
                mVideo = dataUri;
            }
        } else if (contentType.startsWith("audio/")) {
            if (mAudio != null) {
                return false;
            }
            mAudio = dataUri;
        } else {
            if (mText != null) {
                return false;
            }
            mText = new TextModel(text);
        }
        return true;
    }

    public boolean hasImage() {
        return mImage != null;
    }

    public boolean hasText() {
        return mText != null;
    }

    public boolean hasVideo() {
        return mVideo != null;
    }

    public boolean hasAudio() {
        return mAudio != null;
    }

    public boolean hasGroupImage() {
        return mImage instanceof GroupImageModel;
    }

    public boolean hasDrawChatImage() {
        return mImage instanceof DrawChatImageModel;
    }

    public ImageModel getImage() {
        return mImage;
    }

    public TextModel getText() {
        return mText;
    }
}
