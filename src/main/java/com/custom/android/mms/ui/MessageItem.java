package com.custom.android.mms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import com.custom.android.mms.model.SlideshowModel;

import java.util.regex.Pattern;

import sys.com.google.android.mms.MmsException;

/** SKELETON (issue 7): one message of a thread, as its row shows it. */
public class MessageItem {
    public enum DeliveryStatus { NONE, INFO, FAILED, PENDING, RECEIVED }

    public interface PduLoadedCallback {
        void onPduLoaded(MessageItem messageItem);
    }

    int mMessageType;
    int mMessageSize;
    String mContact;
    String mSubject;
    String mTimestamp;
    Pattern mHighlight;
    String mTextContentType;
    Uri mMessageUri;
    int mBoxId;
    String mBody;
    boolean mShowTimeStamp;
    int mAttachmentType;
    SlideshowModel mSlideshow;
    String mType;
    boolean mLocked;
    DeliveryStatus mDeliveryStatus;
    boolean mReadReport;
    String groupImageText;
    String drawChatImageText;

    public long getMessageId() { throw new UnsupportedOperationException("not written yet"); }
    public String getMessageType() { throw new UnsupportedOperationException("not written yet"); }
    public ComposeMessageActivity getActivity() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isMms() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isSms() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isSending() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isDownloaded() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isFailedMessage() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isOutgoingMessage() { throw new UnsupportedOperationException("not written yet"); }
    public boolean isGroup() { throw new UnsupportedOperationException("not written yet"); }
    public int getMmsDownloadStatus() { throw new UnsupportedOperationException("not written yet"); }
    public CharSequence getCachedFormattedMessage() { throw new UnsupportedOperationException("not written yet"); }
    public void setCachedFormattedMessage(CharSequence formattedMessage) { throw new UnsupportedOperationException("not written yet"); }
    public boolean hasDrawChatImage() { throw new UnsupportedOperationException("not written yet"); }
    public boolean hasGroupImage() { throw new UnsupportedOperationException("not written yet"); }
    public Bitmap getDrawChatImage() throws MmsException { throw new UnsupportedOperationException("not written yet"); }
    public Bitmap getGroupImage() throws MmsException { throw new UnsupportedOperationException("not written yet"); }
    public String getGroupImageText() { throw new UnsupportedOperationException("not written yet"); }
    public String getDrawChatImageText() { throw new UnsupportedOperationException("not written yet"); }
    public void setOnPduLoaded(PduLoadedCallback callback) { throw new UnsupportedOperationException("not written yet"); }
}
