/*
 * Turns one row of a thread's combined SMS/MMS cursor into the values a message row shows. The
 * constructor branches on transport_type: SMS fields and delivery status come straight from the
 * row, while for an MMS only the header columns are read. The slideshow is then loaded on a
 * background thread when the message is downloaded. That load sets mSlideshow, mAttachmentType and
 * possibly mBody on the UI thread, then notifies the registered PduLoadedCallback.
 * MessageListAdapter caches items, so these loaded values and the cached formatted text survive
 * rebinding.
 */
package com.custom.android.mms.ui;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.model.SlideModel;
import com.custom.android.mms.model.SlideshowModel;
import com.handmark.powow.data.DrawChatImageModel;
import com.handmark.powow.data.GroupImageModel;
import com.handmark.powow.data.UriImageCache;
import com.handmark.powow.ui.PopupMessageFragment;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.utils.WebUtils;

import java.util.regex.Pattern;

import sys.android.provider.Telephony;
import sys.com.google.android.mms.MmsException;
import sys.com.google.android.mms.pdu.MultimediaMessagePdu;
import sys.com.google.android.mms.pdu.PduPersister;

/** One message of a thread, as its row shows it, read from a row of MessageListAdapter.PROJECTION. */
public class MessageItem {
    public enum DeliveryStatus { NONE, INFO, FAILED, PENDING, RECEIVED }

    public interface PduLoadedCallback {
        void onPduLoaded(MessageItem messageItem);
    }

    private static final String TAG = "MessageItem";
    private static final int IMAGE_SIZE = 300;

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
    /**
     * Only the SMS branch sets this, so an MMS always reports NONE.
     */
    DeliveryStatus mDeliveryStatus = DeliveryStatus.NONE;
    boolean mReadReport;
    String groupImageText;
    String drawChatImageText;

    /**
     * Milliseconds for both kinds, because MessageListAdapter.dateOf multiplies the MMS value by
     * 1000.
     */
    final long mDate;
    private final long mMsgId;
    private final ComposeMessageActivity mActivity;
    private int mMmsStatus;
    private CharSequence mCachedFormattedMessage;
    private PduLoadedCallback mPduLoadedCallback;

    MessageItem(ComposeMessageActivity activity, Cursor cursor, boolean showTimeStamp) {
        mActivity = activity;
        // mType decides the branch below and the isSms/isMms answers. Any value other than "sms"
        // takes the MMS branch.
        mType = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
        mMsgId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mDate = MessageListAdapter.dateOf(cursor);
        mTimestamp = MessageUtils.formatTimeStampString(activity, mDate, false);
        mShowTimeStamp = showTimeStamp;
        mLocked = cursor.getInt(cursor.getColumnIndexOrThrow("locked")) != 0;
        if (isSms()) {
            mBoxId = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            mBody = cursor.getString(cursor.getColumnIndexOrThrow("body"));
            mMessageUri = ContentUris.withAppendedId(Uri.parse("content://sms"), mMsgId);
            // The store's status: -1 none, 0 delivered, 32 pending, 64 failed.
            int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            // The thresholds are checked from the top, for example status 64 or more gives FAILED,
            // 40 gives PENDING, 0 gives RECEIVED and -1 gives NONE.
            mDeliveryStatus = status == -1 ? DeliveryStatus.NONE : status >= 64 ? DeliveryStatus.FAILED
                    : status >= 32 ? DeliveryStatus.PENDING : DeliveryStatus.RECEIVED;
            // hasGroupImage and hasDrawChatImage treat a null result here as "no image".
            groupImageText = WebUtils.parseMessageforImageGroupText(mBody, activity);
            drawChatImageText = WebUtils.parseMessageforImageDrawChatText(mBody, activity);
        } else {
            mMessageType = cursor.getInt(cursor.getColumnIndexOrThrow("m_type"));
            mBoxId = cursor.getInt(cursor.getColumnIndexOrThrow("msg_box"));
            mSubject = cursor.getString(cursor.getColumnIndexOrThrow("sub"));
            mMessageSize = cursor.getInt(cursor.getColumnIndexOrThrow("m_size"));
            mMmsStatus = cursor.getInt(cursor.getColumnIndexOrThrow("st"));
            mMessageUri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, mMsgId);
            // If the message is not downloaded, mSlideshow stays null and mBody stays null,
            // because the MMS branch never reads a body column.
            if (isDownloaded()) {
                loadPdu();
            }
        }
        String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
        // Outgoing folders show "Me". Otherwise the row's address is named through Contact, and a
        // null address falls back to the names of all the conversation's recipients.
        mContact = Telephony.Sms.isOutgoingFolder(mBoxId) ? "Me"
                : address != null ? Contact.get(address, false).getName() : activity.mConversation.getRecipients().formatNames(", ");
    }

    /** Reads the MMS and its slides off the UI thread, then finishes the item on it. */
    private void loadPdu() {
        // A new thread is started for each downloaded MMS item the constructor creates. The
        // persister load and slideshow parsing run here, off the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    MultimediaMessagePdu pdu = (MultimediaMessagePdu) PduPersister.getPduPersister(mActivity).load(mMessageUri);
                    final SlideshowModel slideshow = SlideshowModel.createFromPduBody(mActivity, pdu.getBody());
                    // The fields are assigned on the UI thread, so views bound there never see
                    // them change mid-bind.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mSlideshow = slideshow;
                            mAttachmentType = PopupMessageFragment.getAttachmentType(slideshow);
                            SlideModel first = slideshow.size() > 0 ? slideshow.get(0) : null;
                            if (first != null && first.hasText()) {
                                // The text of the first slide replaces mBody, so an MMS row shows
                                // its first slide's text. Text on later slides is not used here.
                                mBody = first.getText().getText();
                            }
                            // The callback only fires if it was registered before this runnable
                            // runs. A callback set afterwards is never called for this load.
                            if (mPduLoadedCallback != null) {
                                mPduLoadedCallback.onPduLoaded(MessageItem.this);
                            }
                        }
                    });
                } catch (MmsException e) {
                    // On failure nothing is assigned and no callback is made, so the item keeps a
                    // null slideshow.
                    Log.e(TAG, "Can't load " + mMessageUri, e);
                }
            }
        }).start();
    }

    public long getMessageId() {
        return mMsgId;
    }

    /** "sms" or "mms", as the batch bar tags selected ids. */
    public String getMessageType() {
        return mType;
    }

    public ComposeMessageActivity getActivity() {
        return mActivity;
    }

    public boolean isMms() {
        return "mms".equals(mType);
    }

    public boolean isSms() {
        return "sms".equals(mType);
    }

    public boolean isSending() {
        // For example, an SMS in box 4 or 6 is sending, while box 5 is failed and is not. An MMS
        // counts only in box 4.
        return !isFailedMessage() && isOutgoingMessage();
    }

    public boolean isDownloaded() {
        // An SMS never sets mMessageType, so it stays 0 and this returns true.
        return mMessageType != 130;
    }

    /** A failed SMS (box 5). */
    public boolean isFailedMessage() {
        return isSms() && mBoxId == 5;
    }

    /** Still on its way out: an MMS in the outbox (4), an SMS in the outbox, failed or queued (4-6). */
    public boolean isOutgoingMessage() {
        return isMms() ? mBoxId == 4 : mBoxId >= 4 && mBoxId <= 6;
    }

    public boolean isGroup() {
        return mActivity.isGroupChat;
    }

    /** The store's status of a notification: 128 not started, 129 downloading. */
    public int getMmsDownloadStatus() {
        return mMmsStatus;
    }

    public CharSequence getCachedFormattedMessage() {
        return mCachedFormattedMessage;
    }

    public void setCachedFormattedMessage(CharSequence formattedMessage) {
        mCachedFormattedMessage = formattedMessage;
    }

    public boolean hasDrawChatImage() {
        return drawChatImageText != null;
    }

    public boolean hasGroupImage() {
        return groupImageText != null;
    }

    /** The drawing once downloaded (cached under its downloadable link), else null. */
    public Bitmap getDrawChatImage() throws MmsException {
        // Returns null until the drawing's downloadable URI has an entry in the image cache.
        // Otherwise it decodes the saved image, asking for IMAGE_SIZE by IMAGE_SIZE.
        UriImageCache cached = WebUtils.getUriImageCacheByWebUri(mActivity,
                Uri.parse(PowowUtils.drawChatToDownloadable(mActivity, drawChatImageText)));
        return cached == null ? null : new DrawChatImageModel(mActivity, cached.getSavedImage(), null).getBitmap(IMAGE_SIZE, IMAGE_SIZE);
    }

    /** The group picture once downloaded, else null. */
    public Bitmap getGroupImage() throws MmsException {
        UriImageCache cached = WebUtils.getUriImageCacheByWebUri(mActivity, Uri.parse(groupImageText));
        return cached == null ? null : new GroupImageModel(mActivity, cached.getSavedImage(), null).getBitmap(IMAGE_SIZE, IMAGE_SIZE);
    }

    public String getGroupImageText() {
        return groupImageText;
    }

    public String getDrawChatImageText() {
        return drawChatImageText;
    }

    public void setOnPduLoaded(PduLoadedCallback callback) {
        mPduLoadedCallback = callback;
    }
}
