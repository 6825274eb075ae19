package com.custom.android.mms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * View for a single slide: image, text, video and audio parts, each with its own setter and
 * visibility switch.
 */
public interface SlideViewInterface extends ViewInterface {

    public void setImage(String src, Bitmap bitmap);

    public void setImageRegionFit(String fit);    
    
    public void setImageVisibility(boolean visible);
    
    public void setText(final String name, String text);

    public void setTextVisibility(boolean visible);    
    
    /**
     * Sets the thumbnail to be shown as preview.
     * 
     * The thumbnail should be used to represent the video as preview
     * when the actual video frames are not available.
     */    
    public void setVideoThumbnail(String name, Bitmap bitmap);
    
    public void setVideo(String name, Uri video);

    public void setVideoVisibility(boolean visible);
    
    /**
     * Audio is given as a Uri, a name and free-form extras, unlike video, which takes a name and a
     * Uri.
     */
    public void setAudio(Uri audio, String name, Map<String, ?> extras);
    
    public void startAudio();
    public void startVideo();
    
    public void stopAudio();
    public void stopVideo();
    
    public void pauseAudio();
    public void pauseVideo();
    
    /**
     * Seek is separate for audio and video, so each is moved on its own.
     */
    public void seekAudio(int seekTo);
    public void seekVideo(int seekTo);
    
}
