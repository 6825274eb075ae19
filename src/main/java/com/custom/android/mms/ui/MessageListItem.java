/*
 * Binds one conversation row to a MessageItem and keeps it in step with content that arrives
 * later. bind() copies the adapter's cached views out of the view holder. It then sends MMS
 * notification items (type 130) to bindNotifInd and all other items to bindCommonMessage, and
 * finishes with the batch-selection checkbox. Body text is built by formatMessage, and the result
 * is cached on the MessageItem. Images arrive three ways: group or draw-chat bitmaps fetched on a
 * background thread, MMS thumbnails delivered through a presenter and ImageLoadedCallback, or a
 * PDU-loaded callback that re-runs binding. User actions reach the owner as android.os.Message
 * objects on the handler set by setMsgListItemHandler. Late callbacks compare message ids or item
 * identity so that a recycled row is left alone.
 */
package com.custom.android.mms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.android.mms.MmsApp;
import com.custom.android.mms.transaction.TransactionService;
import com.custom.android.mms.util.DownloadManager;
import com.custom.android.mms.util.ItemLoadedCallback;
import com.custom.android.mms.util.SmileyParser;
import com.custom.android.mms.util.ThumbnailManager;
import com.handmark.powow.R;
import com.handmark.powow.utils.Diagnostics;
import com.handmark.powow.utils.FontManager;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.utils.WebUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sys.android.provider.Telephony;
import sys.com.google.android.mms.MmsException;

/**
 * A list row that is also the slide view an MMS thumbnail presenter draws into, through setImage
 * and setVideoThumbnail. The row is its own click listener only for the slideshow play button.
 */
public class MessageListItem extends LinearLayout implements SlideViewInterface, View.OnClickListener {
    public static final String EXTRA_URLS = "com.custom.android.mms.ExtraUrls";

    private static final boolean DEBUG = false;
    private static final boolean DEBUG_DONT_LOAD_IMAGES = false;

    private static final String TAG = "MessageListItem";

    /**
     * Values used as Message.what when the row reports a user action to mHandler.
     */
    static final int MSG_LIST_EDIT = 1;
    static final int MSG_LIST_PLAY = 2;
    static final int MSG_LIST_DETAILS = 3;

    /**
     * Codes sent when the error indicator is tapped: MMS items use the same value as
     * MSG_LIST_EDIT, and SMS items use 2.
     */
    static final int MSG_LIST_EDIT_MMS = MSG_LIST_EDIT;
    static final int MSG_LIST_EDIT_SMS = 2;

    private View mMsgListItem;
    
    private Presenter mPresenter;
    
    private View mmsStub;
    private View mMmsView;
    private ImageView mImageView;
    private Button mDownloadButton;
    private View downloading_view_stub;
    private TextView mDownloadingLabel;
    private ImageButton mSlideShowButton;
    private TextView mHeaderName;
    private TextView mHeaderDate;
    
    /**
     * Holds the item whose group or draw-chat image is being downloaded, so rebinding that same
     * item does not start a second download. The UI thread writes it and the download thread
     * clears it, which is why it is volatile.
     */
    private volatile MessageItem mDownloading;
    
    private RelativeLayout mTimestampHeader;
    private RelativeLayout mTitleHeader;

    /**
     * Shared by every row and loaded once, by whichever constructor runs first.
     */
    private static Drawable sDefaultContactImage;

    private MessageItem mMessageItem;
    private TextView mBodyTextView;
    private View mTextViewWrapper;
    private Handler mHandler;
    private LinearLayout mMmsHeader;
    private LinearLayout mMmsParent;

    private ImageView mLockedIndicator;
    private ImageView mDeliveredIndicator;
    private ImageView mDetailsIndicator;
    /**
     * Created on the first MMS bind and reused afterwards, with reset() pointing it at the newly
     * bound message id.
     */
    private ImageLoadedCallback mImageLoadedCallback;
    private CheckBox mEditBox;
    private int mPosition;

    /**
     * Remembers the message id the row held when a thumbnail was requested. onItemLoaded draws the
     * bitmap only if the row still shows that message, because the load can finish after the row
     * has been recycled or unbound.
     */
    private static class ImageLoadedCallback implements ItemLoadedCallback<ThumbnailManager.ImageLoaded> {
        private final MessageListItem mListItem;
        private long mMessageId;

        public ImageLoadedCallback(MessageListItem listItem) {
            mListItem = listItem;
            // Needs the row's message item to be set already; bindCommonMessage creates this only
            // after bind has assigned mMessageItem.
            mMessageId = listItem.getMessageItem().getMessageId();
        }

        public void reset(MessageListItem listItem) {
            mMessageId = listItem.getMessageItem().getMessageId();
        }

        public void onItemLoaded(ThumbnailManager.ImageLoaded imageLoaded, Throwable exception) {
            MessageItem msgItem = mListItem.mMessageItem;
            // Ignore images that arrive for an item that has since been rebound.
            if (msgItem != null && msgItem.getMessageId() == mMessageId) {
                // Video thumbnails and still images both go through showMmsView(true) into the
                // same ImageView.
                if (imageLoaded.mIsVideo) {
                    mListItem.setVideoThumbnail(null, imageLoaded.mBitmap);
                } else {
                    mListItem.setImage(null, imageLoaded.mBitmap);
                }
            }
        }
    }

    public MessageListItem(Context context) {
        super(context);

        if (sDefaultContactImage == null) {
            sDefaultContactImage =
                context.getResources().getDrawable(R.drawable.ic_contact_picture);
        }
    }

    /**
     * Only this constructor, the one used for XML inflation, creates mColorSpan from the timestamp
     * color.
     */
    public MessageListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getContext().getResources().getColor(R.color.timestamp_color);
        mColorSpan = new ForegroundColorSpan(color);

        if (sDefaultContactImage == null) {
            sDefaultContactImage =
                context.getResources().getDrawable(R.drawable.ic_contact_picture);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Binding order matters: the item and position are stored first, the holder's views are copied
     * next, and only then can the type-specific binders and bindBatch use them. Clickable and
     * long-clickable are reset first so a recycled row does not keep flags from its previous
     * message; the binders set long-click again where a download button or playback control needs
     * it.
     */
    public void bind(final MessageItem msgItem, MessageListAdapter.MessageViewHolder view_holder, boolean isLastItem, int position) {
        mMessageItem = msgItem;
        mPosition = position;

        unpackViewHolder(view_holder);

        setLongClickable(false);
        setClickable(false);
        switch (msgItem.mMessageType) {
            case 130: // MMS notification indication
                bindNotifInd();
                break;
            default:
                bindCommonMessage();
                break;
        }
        bindBatch();
    }

    /**
     * Copies view references the adapter has already looked up, so binding avoids repeated
     * findViewById calls. The mms view, image view and download controls are not in the holder and
     * are looked up lazily instead.
     */
    private void unpackViewHolder(MessageListAdapter.MessageViewHolder view_holder) {
        mmsStub = view_holder.mmsStub;
        mMsgListItem = view_holder.mMsgListItem;
        mMmsHeader        = view_holder.mMmsHeader;
        mMmsParent        = view_holder.mMmsParent;
        mTextViewWrapper  = view_holder.mTextViewWrapper;
        mEditBox          = view_holder.mEditBox;
        mLockedIndicator  = view_holder.mLockedIndicator;
        mDeliveredIndicator  = view_holder.mDeliveredIndicator;
        mDetailsIndicator = view_holder.mDetailsIndicator;
        mBodyTextView     = view_holder.mBodyTextView;
        mHeaderName       = view_holder.mHeaderName;
        mHeaderDate       = view_holder.mHeaderDate;
        mTimestampHeader  = view_holder.mTimestampHeader;
        mTitleHeader      = view_holder.mTitleHeader;
    }

    /**
     * The listener is set again on every bind because the checkbox belongs to a recycled row.
     * Making it non-focusable keeps it from taking focus away from the list row.
     */
    public void bindBatch () {
      mEditBox.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
              toggleEditBox();            
          }
      });

      mEditBox.setFocusable(false);
        
      setBatchModeAndSelector ();
    }
    
    /**
     * The checkbox is shown only in batch mode, and its checked state comes from the batch
     * selection, keyed by message id and type.
     */
    private void setBatchModeAndSelector () {
      mEditBox.setVisibility(mMessageItem.getActivity().getBatch().getUtils().isBatchMode() ? View.VISIBLE : View.GONE);
      mEditBox.setChecked(mMessageItem.getActivity().getBatch().getUtils().isSelected(mMessageItem.getMessageId(), mMessageItem.getMessageType()));
    }
    
    /**
     * Runs after the CheckBox has already toggled itself, so isChecked() is the new state. Ids are
     * added with an "mms" or "sms" tag but removed by id alone.
     */
    private void toggleEditBox () {
      if (mEditBox.isChecked()) {
          mMessageItem.getActivity().getBatch().getUtils().addBatchId(mMessageItem.getMessageId(), mMessageItem.isMms() ? "mms" : "sms");
      } else {
          mMessageItem.getActivity().getBatch().getUtils().removeBatchId(mMessageItem.getMessageId());
      }
    }
    
    /**
     * Only the listener and tag that point at the item are cleared. Callbacks that arrive later
     * see a null mMessageItem and skip their work.
     */
    public void unbind() {
        // Clear all references to the message item, which can contain attachments and other
        // memory-intensive objects
        if (mImageView != null) {
            mImageView.setOnClickListener(null);
        }
        if (mSlideShowButton != null) {
            mSlideShowButton.setTag(null);
        }
        mMessageItem = null;
    }

    public MessageItem getMessageItem() {
        return mMessageItem;
    }

    public void setMsgListItemHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Reads the "fontSize" preference, which defaults to 11. The body is drawn 3 larger than the
     * header name and date; with the default that is 14 for the body and 11 for both headers.
     */
    private void setFontSize() {
        int fontSize = PreferenceManager.getDefaultSharedPreferences(mBodyTextView.getContext()).getInt("fontSize", 11);        
        mBodyTextView.setTextSize(fontSize + 3);
        mHeaderName.setTextSize(fontSize);
        mHeaderDate.setTextSize(fontSize);
    }
    
    /**
     * An MMS notification row has no attachment view. It shows the subject, the size and the
     * timestamp, plus either a download button or a "downloading" label.
     */
    private void bindNotifInd() {
        showMmsView(false);
        
        setFontSize();
        
        // Rounds the size up to whole kilobytes: 1 byte gives 1, 1024 gives 1, 1025 gives 2 and 0
        // gives 0.
        final String msgSizeText = getContext().getString(R.string.message_size_label)
            + String.valueOf((mMessageItem.mMessageSize + 1023) / 1024)
            + getContext().getString(R.string.kilobyte);

        // The body argument is null, so the text holds only the subject, then the size line, then
        // the timestamp on the next line.
        mBodyTextView.setText(formatMessage(mMessageItem, mMessageItem.mContact, null,
                    mMessageItem.mSubject,
                    msgSizeText + "\n" + mMessageItem.mTimestamp, mMessageItem.mHighlight,
                    mMessageItem.mTextContentType));

        // The header text is chosen in increasing priority: the sending label or the timestamp
        // first, then "..." for an MMS not yet downloaded, and an error text for failed messages
        // overrides both.
        String timestamp;
        if (mMessageItem.isSending()) {
            timestamp = getContext().getResources().getString(R.string.sending_message);
        } else {
            timestamp = mMessageItem.mTimestamp;
        }
        
        // Timestamp / name header
        if (mMessageItem.isMms() && !mMessageItem.isDownloaded()) {
            timestamp = "...";
        }
        
        if (mMessageItem.isFailedMessage()) {
            if (mMessageItem.isOutgoingMessage()) {
                timestamp = "Error Sending";
            } else {
                timestamp = "Error Receiving";
            }
        }

        mHeaderDate.setText(timestamp); // mTimestamp
        mTimestampHeader.setVisibility(View.VISIBLE);
        mTitleHeader.setVisibility(View.GONE);
        
        // Status 0 or 128 shows the downloading label only when the download manager is set to
        // automatic and mobile data is not suspended; otherwise control falls into the default
        // branch and shows a manual download button. Status 129 always shows the label.
        switch (mMessageItem.getMmsDownloadStatus()) {
            case 0:
            case 128:
                // Show the attachment as downloading when it is fetched automatically.
                DownloadManager downloadManager = DownloadManager.getInstance();
                boolean autoDownload = downloadManager.isAuto();
                TelephonyManager telephony = MmsApp.getApplication().getTelephonyManager();
                boolean dataSuspended = telephony.getDataState() == TelephonyManager.DATA_SUSPENDED;
                if (autoDownload && !dataSuspended) {
                    showDownloadingAttachment();
                    break;
                }
                // Fall-through
            default:
                setLongClickable(true);                
                inflateDownloadControls();
                mDownloadingLabel.setVisibility(View.GONE);
                mDownloadButton.setVisibility(View.VISIBLE);
                // Tapping swaps the button for the label at once and hands the message URI to
                // TransactionService. Nothing here reverts the label if the transaction fails.
                mDownloadButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        mDownloadingLabel.setVisibility(View.VISIBLE);
                        mDownloadButton.setVisibility(View.GONE);
                        // Start the download
                        Intent intent = new Intent(getContext(), TransactionService.class);
                        intent.putExtra("uri", mMessageItem.mMessageUri.toString());
                        intent.putExtra("type", 1);
                        getContext().startService(intent);
                    }
                });
                break;
            case 129:
                showDownloadingAttachment();
                break;
        }
        
        // The locked, delivered and details indicators are hidden after drawRightStatusIndicator
        // runs, so they never show on notification rows whatever it set.
        drawRightStatusIndicator(mMessageItem);
        mLockedIndicator.setVisibility(View.GONE);
        mDeliveredIndicator.setVisibility(View.GONE);
        mDetailsIndicator.setVisibility(View.GONE);
        drawLeftStatusIndicator(mMessageItem.mBoxId);
    }

    private void showDownloadingAttachment() {
        inflateDownloadControls();
        mDownloadingLabel.setVisibility(View.VISIBLE);
        mDownloadButton.setVisibility(View.GONE);
    }

    /**
     * Also re-entered from the PDU-loaded callback once an MMS slideshow has loaded, so each step
     * has to tolerate running a second time on the same row.
     */
    private void bindCommonMessage() {
        
        setFontSize();
        
        // Download controls exist only if this row once showed a notification; a recycled row must
        // hide them.
        if (mDownloadButton != null) {
            mDownloadButton.setVisibility(View.GONE);
            mDownloadingLabel.setVisibility(View.GONE);
        }

        // Formatting is cached on the MessageItem, so scrolling back to a message does not rebuild
        // the spans; the PDU callback clears the cache so the next pass formats again.
        CharSequence formattedMessage = mMessageItem.getCachedFormattedMessage();
        if (formattedMessage == null) {
            formattedMessage = formatMessage(mMessageItem, mMessageItem.mContact, mMessageItem.mBody,
                    mMessageItem.mSubject, mMessageItem.mTimestamp, mMessageItem.mHighlight,
                    mMessageItem.mTextContentType);
            mMessageItem.setCachedFormattedMessage(formattedMessage);
        }
        
        String headerName = getHeaderName(mMessageItem);
        
        // For groups the header name is the sender prefix of the body. For example, a body of
        // "Powow: Ann: hi" has a raw header of "Powow", which this replace turns into "Powow"
        // unchanged, while a header of "Powow: Ann" would become "Ann".
        if (headerName != null && mMessageItem.isGroup()) {
            headerName = headerName.replace("Powow: ", "").replace("POWOW: ", "");
        }
        
        // Determine if we should display the header
        boolean displayedHeader = false;
        boolean displayedTitle  = false;
        
        // Timestamp / name header
        String timestamp;
        if (mMessageItem.isSending()) {
            timestamp = getContext().getResources().getString(R.string.sending_message);
        } else {
            timestamp = mMessageItem.mTimestamp;
        }
        
        // Timestamp
        if (timestamp != null && mMessageItem.mShowTimeStamp) {
            mHeaderDate.setText(timestamp); // mTimestamp
            mTimestampHeader.setVisibility(View.VISIBLE);
            displayedHeader = true;
        }
        
        // Message
        mBodyTextView.setText(formattedMessage);
        
        Typeface type = FontManager.getInstance().getChosen(getContext().getApplicationContext());
        mBodyTextView.setTypeface(type);

        // Title
        if (mMessageItem.isGroup() & ((mMessageItem.mBody != null && mMessageItem.mBody.contains(": ")))) {
            mTitleHeader.setVisibility(View.VISIBLE);
            mHeaderName.setText(headerName);
            displayedTitle = true;

            if (!displayedHeader) {
                mTimestampHeader.setVisibility(View.GONE);
            }
        } else {
            mTitleHeader.setVisibility(View.GONE);
        }
        
        // If displayedTitle & display header are false then hide header.
        if (!displayedHeader & !displayedTitle) {
            mTimestampHeader.setVisibility(View.GONE);
            mTitleHeader.setVisibility(View.GONE);
        }

        // Draw-chat images take precedence over group images. A missing bitmap starts one
        // background download per message shown in the row, guarded by mDownloading, which the
        // download thread clears when it is done.
        if (mMessageItem.isSms()) {
            // Draw-chat images are checked before group images, and the two paths differ only in
            // the attachment type they store: 6 for draw chat, 5 for group.
            if (mMessageItem.hasDrawChatImage()) {
                try {
                    Bitmap bmp = mMessageItem.getDrawChatImage();
                    // Shows an empty image area right away, so a recycled row does not keep
                    // showing the previous message's picture while this one loads.
                    setImage(null, null);
                    if (bmp == null) {
                        // Compares by reference: a download already running for this exact item is
                        // not started again, but any other item starts its own download.
                        if (mDownloading != mMessageItem) {
                            mDownloading = mMessageItem;
                            downloadImage(mMessageItem);
                        }
                    } else {
                        // Storing the attachment type lets setOnClickListener attach a play action
                        // to the image.
                        mMessageItem.mAttachmentType = 6;
                        setImage(null, bmp);
                        setOnClickListener(mMessageItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mMessageItem.hasGroupImage()) {
                try {
                    Bitmap bmp = mMessageItem.getGroupImage();
                    setImage(null, null);
                    if (bmp == null) {
                        if (mDownloading != mMessageItem) {
                            mDownloading = mMessageItem;
                            downloadImage(mMessageItem);
                        }
                    } else {
                        mMessageItem.mAttachmentType = 5;
                        setImage(null, bmp);
                        setOnClickListener(mMessageItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showMmsView(false);
            }
            // SMS items need no PDU-loaded callback.
            mMessageItem.setOnPduLoaded(null);
        } else {
            // Any attachment type other than 0 gets the image area; setImage(null, null) also
            // looks up mSlideShowButton, which drawPlaybackButton needs next.
            if (mMessageItem.mAttachmentType != 0) { // not plain text
                setImage(null, null);
                setOnClickListener(mMessageItem);
                drawPlaybackButton(mMessageItem);
            } else {
                showMmsView(false);
            }
             // Once the slideshow is loaded, we go back and finish binding the message.
            if (mMessageItem.mSlideshow == null) {
                // Fires when the slideshow finishes loading. It rebinds only if the row still
                // shows a message with the same id, and clears the cached text so the body is
                // formatted again.
                mMessageItem.setOnPduLoaded(new MessageItem.PduLoadedCallback() {
                    public void onPduLoaded(MessageItem messageItem) {
                        if (messageItem != null
                                && mMessageItem != null
                                && messageItem.getMessageId() == mMessageItem.getMessageId()) {
                            mMessageItem.setCachedFormattedMessage(null);
                            bindCommonMessage();
                        }
                    }
                });
            } else {
                // One presenter is kept per row; later binds swap in the new slideshow and
                // re-attach this view rather than creating another presenter.
                if (mPresenter == null) {
                    mPresenter = PresenterFactory.getPresenter(
                            "MmsThumbnailPresenter", this, mMessageItem.mSlideshow);
                } else {
                    mPresenter.setModel(mMessageItem.mSlideshow);
                    mPresenter.setView(this);
                }
                // The callback's stored id must be refreshed before present() so the loaded
                // thumbnail is accepted for the current message.
                if (mImageLoadedCallback == null) {
                    mImageLoadedCallback = new ImageLoadedCallback(this);
                } else {
                    mImageLoadedCallback.reset(this);
                }
                mPresenter.present(mImageLoadedCallback);
            }
        }
        
        // Box id 1 is the inbox, as the comments in drawLeftStatusIndicator also note.
        boolean isInbox = mMessageItem.mBoxId == 1;
        boolean isGroupInbox = mMessageItem.isGroup() & isInbox;
        
        // Incoming group system message: use the system message color and small text
        if (isGroupInbox & (mMessageItem.mBody != null && !mMessageItem.mBody.contains(": "))) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.MessageListItem_System_Message, typedValue, true);
            // Color.parseColor needs the attribute to coerce to a color string such as #RRGGBB.
            mBodyTextView.setTextColor(Color.parseColor((String) typedValue.coerceToString()));
            
            // Hide the title container
            mTitleHeader.setVisibility(View.GONE);
            
            if (!displayedHeader) {
                mTimestampHeader.setVisibility(View.GONE);
            }
            
            // The system notice is given the header date's pixel size, so it reads as small text
            // and ignores the font-size preference.
            mBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeaderDate.getTextSize());

            align(Gravity.LEFT);
            resize();
        } else {
            // The system-notice branch sets its own color and layout, so only ordinary messages
            // get the bubble from drawLeftStatusIndicator.
            drawLeftStatusIndicator(mMessageItem.mBoxId);
        }

        drawRightStatusIndicator(mMessageItem);

        requestLayout();
    }
    
    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, in practice the UI thread that binds. The background thread picks a URL
     * and passes it, together with this handler and the runnable, to WebUtils.downloadImage; it
     * then clears mDownloading.
     */
    public void downloadImage(final MessageItem msgItem) {
        final Handler handle = new Handler();
        
        final Runnable runnable = new Runnable() {
            public void run() {
                // A row rebound to another message meanwhile keeps that message's image.
                if (msgItem != null && msgItem == mMessageItem) {
                    try {
                        if (!TextUtils.isEmpty(msgItem.getGroupImageText())) {
                            Bitmap bmp = msgItem.getGroupImage();
                            if (bmp != null) {
                                msgItem.mAttachmentType = 5;
                                setOnClickListener(msgItem);
                                setImage(null, bmp);
                            }
                        }
                        
                        // Runs after the group check, so when both image texts are set the
                        // draw-chat bitmap and type 6 are what the row ends up showing.
                        if (!TextUtils.isEmpty(msgItem.getDrawChatImageText())) {
                            Bitmap bmp = msgItem.getDrawChatImage();
                            if (bmp != null) {
                                msgItem.mAttachmentType = 6;
                                setOnClickListener(msgItem);
                                setImage(null, bmp);
                            }
                        }
                    } catch (MmsException e) {
                        Diagnostics.e(TAG, e);
                    }
                }
            }
        };
        
        Thread downloadThread = new Thread(new Runnable(){
            public void run() {
                // The group image text is used as the URL first. Only when it is empty is the
                // draw-chat text used, after PowowUtils.drawChatToDownloadable converts it.
                String text = msgItem.getGroupImageText();
                if (TextUtils.isEmpty(text)) {
                    text = msgItem.getDrawChatImageText();
                	text = PowowUtils.drawChatToDownloadable(getContext(), text);
                }
                WebUtils.downloadImage(getContext().getApplicationContext(), Uri.parse(text), handle, runnable);
                // Clears the marker only if no newer download has replaced it, so another item's
                // download stays guarded.
                if (mDownloading == msgItem) {
                    mDownloading = null;
                }
            }
        });
        downloadThread.start();
    }
    
    /**
     * Returns the text before the first ": " for a group message that is not in an outgoing
     * folder, for example "Ann" from "Ann: hi", and the contact name otherwise; it returns an
     * empty string for a null item.
     */
    private String getHeaderName(MessageItem msgItem) {
        if (msgItem != null) {
            if (msgItem.mBody != null && !Telephony.Sms.isOutgoingFolder(msgItem.mBoxId) && msgItem.isGroup() && msgItem.mBody.contains(": ")) {
                return msgItem.mBody.substring(0, msgItem.mBody.indexOf(": "));
            } else {
                return msgItem.mContact;
            }
        } else {
            return "";
        }
    }

    /**
     * This and the other empty SlideViewInterface methods below do nothing, because the row shows
     * only a single still thumbnail.
     */
    public void startAudio() {
    }

    public void startVideo() {
    }

    public void setAudio(Uri audio, String name, Map<String, ?> extras) {
    }

    /**
     * Inflates the mms view if needed and shows the bitmap; a null bitmap leaves an empty, visible
     * image area. An OutOfMemoryError while setting the bitmap is logged rather than crashing the
     * list.
     */
    public void setImage(String name, Bitmap bitmap) {
        showMmsView(true);
        
        try {
            mImageView.setImageBitmap(bitmap);
            mImageView.setVisibility(VISIBLE);
        } catch (java.lang.OutOfMemoryError e) {
            Log.e(TAG, "setImage: out of memory: ", e);
        }
    }

    /**
     * The mms layout is inflated from its stub only when something is to be shown. Hiding a row
     * that never inflated it does nothing, so mImageView and mSlideShowButton stay null until the
     * first visible call.
     */
    private void showMmsView(boolean visible) {
        if (mMmsView == null) {
            mMmsView = findViewById(R.id.mms_view);
            if (visible && (mMmsView == null)) {
                mmsStub = findViewById(R.id.mms_layout_view_stub);
                mmsStub.setVisibility(View.VISIBLE);

                mMmsView = findViewById(R.id.mms_view);
            }
        }
        if (mMmsView != null) {
            if (mImageView == null) {
                mImageView = (ImageView) findViewById(R.id.image_view);
            }
            if (mSlideShowButton == null) {
                mSlideShowButton = (ImageButton) findViewById(R.id.play_slideshow_button);
            }
            
            mMmsView.setVisibility(visible ? View.VISIBLE : View.GONE);
            
            if (visible) {
                mImageView.setVisibility(VISIBLE);
            } else {
                mImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Inflates the stub once per row, using a null mDownloadButton as the "not yet inflated"
     * marker; later calls reuse the found views.
     */
    private void inflateDownloadControls() {
        if (mDownloadButton == null) {
            downloading_view_stub = findViewById(R.id.mms_downloading_view_stub);
            downloading_view_stub.setVisibility(View.VISIBLE);

            mDownloadButton = (Button) findViewById(R.id.btn_download_msg);
            mDownloadingLabel = (TextView) findViewById(R.id.label_downloading);
        }
    }

    /**
     * Builds the displayed text in this order: the subject with smileys, then the cleaned body,
     * then bold spans for every highlight match. The highlight runs over the whole buffer, subject
     * included.
     */
    private CharSequence formatMessage(MessageItem msgItem, String contact, String body,
            String subject, String timestamp, Pattern highlight, String contentType) {
        SpannableStringBuilder buf = new SpannableStringBuilder();

        boolean hasSubject = !TextUtils.isEmpty(subject);
        SmileyParser parser = SmileyParser.getInstance();
        if (hasSubject) {
            CharSequence smilizedSubject = parser.addSmileySpans(subject);
            buf.append(TextUtils.replace(
                        getContext().getResources().getString(R.string.inline_subject),
                        new String[] { "%s" },
                        new CharSequence[] { smilizedSubject }));
        }

        if (!TextUtils.isEmpty(body)) {
            // Strips the sender prefix from incoming group bodies. For example, "Ann: hi" has ": "
            // at index 3, so the text from index 5 on, "hi", remains. The index is taken from
            // msgItem.mBody, which matches body when the caller passes mBody.
            if (mMessageItem.mBoxId == 1 && msgItem.isGroup() && body.contains(": ")) {
                body = body.substring(msgItem.mBody.indexOf(": ") + 2, body.length());
            }

            // Removes the embedded image link from the text. If either tag appears anywhere, only
            // the tagged form "[img]link[/img]" is removed; otherwise the bare link is.
            if (msgItem.groupImageText != null) {
                if (body.contains("[img]") || body.contains("[/img]")) {
                    body = body.replace("[img]" + msgItem.groupImageText + "[/img]", "");
                } else {
                    body = body.replace(msgItem.groupImageText, "");
                }
            }

            if (msgItem.drawChatImageText != null) {
                if (body.contains("[img]") || body.contains("[/img]")) {
                    body = body.replace("[img]" + msgItem.drawChatImageText + "[/img]", "");
                } else {
                    body = body.replace(msgItem.drawChatImageText, "");
                }
            }


            // Drops everything up to and including the fixed drawing announcement, then one
            // leading blank line if the rest starts with "\n\n".
            int textAt = body.indexOf("I made you a drawing in POWOW: ");
            if (textAt != -1) {
                body = body.substring(textAt +  "I made you a drawing in POWOW: ".length());
                if (body.indexOf("\n\n") == 0) {
                    body = body.substring(2);
                }
            }

            String triggerString = getContext().getString(R.string.server_trigger_string);
            // The trigger resource is inserted into the regex unescaped, so any regex characters
            // it contains take effect. A match cuts the body just before the parenthesized
            // trigger; for example, "see you (T) later" becomes "see you " when the trigger is T.
            Pattern refresh = Pattern.compile(".*(\\("+ triggerString + "\\)).*", Pattern.CASE_INSENSITIVE);
            Matcher matcher = refresh.matcher(body);

            if (matcher.find()) {
                // Cut the body off at the parenthesized trigger string
                int triggerStart = body.indexOf(matcher.group(1));
                body = body.substring(0, triggerStart);
            }

            // HTML bodies are rendered without smiley spans and without the " - " separator after
            // the subject.
            if ("text/html".equals(contentType)) {
                buf.append(Html.fromHtml(body));
            } else {
                if (hasSubject) {
                    buf.append(" - ");
                }
                buf.append(parser.addSmileySpans(body));
            }
        }

        if (msgItem.isSending()) {
            getContext().getResources().getString(R.string.sending_message);
        }

        if (highlight != null) {
            Matcher m = highlight.matcher(buf.toString());
            while (m.find()) {
                buf.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), 0);
            }
        }

        return buf;
    }

    public void setImageRegionFit(String fit) {
    }

    public void setImageVisibility(boolean visible) {
    }

    public void setText(String name, String text) {
    }

    public void setTextVisibility(boolean visible) {
    }

    public void setVideo(String name, Uri video) {
    }

    /**
     * Works the same way as setImage; the row draws video frames and images in one ImageView.
     */
    public void setVideoThumbnail(String name, Bitmap bitmap) {
        showMmsView(true);

        try {
            mImageView.setImageBitmap(bitmap);
            mImageView.setVisibility(VISIBLE);
        } catch (java.lang.OutOfMemoryError e) {
            Log.e(TAG, "setVideo: out of memory: ", e);
        }
    }

    public void setVideoVisibility(boolean visible) {
    }

    public void stopAudio() {
    }

    public void stopVideo() {
    }

    public void reset() {
    }

    public void setVisibility(boolean visible) {
    }

    public void pauseAudio() {
    }

    public void pauseVideo() {
    }

    public void seekAudio(int seekTo) {
    }

    public void seekVideo(int seekTo) {
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Slideshow (4), audio (3) and video (2) attachments get the play button with a photo, sound
     * or video icon, and a whole-row click that goes to onMessageListItemClick. Any other type
     * hides the button.
     */
    private void drawPlaybackButton(MessageItem msgItem) {
        switch (msgItem.mAttachmentType) {
            case 4: // slideshow
                // fall through
            case 3: // audio
                // fall through
            case 2: // video
                 mSlideShowButton.setImageResource(msgItem.mAttachmentType == 4 ? R.drawable.photo
                         : msgItem.mAttachmentType == 3 ? R.drawable.sound : R.drawable.video);
                // The tag points the button at this item; unbind clears it.
                mSlideShowButton.setTag(msgItem);
                mSlideShowButton.setOnClickListener(this);
                mSlideShowButton.setVisibility(View.VISIBLE);
                setLongClickable(true);

                setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        onMessageListItemClick();
                    }
                });
                break;
            default:
                mSlideShowButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reports mMessageItem rather than the button's tag, so the message sent is whatever the row
     * is bound to when it is tapped.
     */
    public void onClick(View v) {
        // This should only be called from the slide show play button.
        sendMessage(mMessageItem, MSG_LIST_PLAY);
    }

    /**
     * Nothing is sent until setMsgListItemHandler has supplied a handler.
     */
    private void sendMessage(MessageItem messageItem, int message) {
        if (mHandler != null) {
            Message msg = Message.obtain(mHandler, message);
            msg.obj = messageItem;
            msg.sendToTarget();
        }
    }

    // Click handler for the whole list item
    public void onMessageListItemClick() {
        if (mMessageItem != null && mMessageItem.isOutgoingMessage() && mMessageItem.isFailedMessage()) {
            // Failed outgoing messages are handed to the edit handler.
            sendMessage(mMessageItem, MSG_LIST_EDIT);
        } else {
            URLSpan[] spans = mBodyTextView.getUrls();
    
            if (spans.length == 0) {
                sendMessage(mMessageItem, MSG_LIST_DETAILS);
            } else if (spans.length == 1) {
                spans[0].onClick(mBodyTextView);
            } else {
                final URLSpan[] finalSpans = spans;
                ArrayAdapter<URLSpan> adapter =
                    new ArrayAdapter<URLSpan>(getContext(), android.R.layout.select_dialog_item, spans) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            try {
                                // Show each link with the icon of the activity that would open it.
                                URLSpan span = getItem(position);
                                String url = span.getURL();
                                Uri uri = Uri.parse(url);
                                TextView tv = (TextView) v;
                                Drawable d = getContext().getPackageManager().getActivityIcon(new Intent(Intent.ACTION_VIEW, uri));
                                if (d != null) {
                                    // The bounds use the intrinsic height for both sides, so the
                                    // icon is drawn square.
                                    d.setBounds(0, 0, d.getIntrinsicHeight(), d.getIntrinsicHeight());
                                    tv.setCompoundDrawablePadding(10);
                                    tv.setCompoundDrawables(d, null, null, null);
                                }
                                                
                                // Show tel links as a formatted phone number.
                                if (url.startsWith("tel:")) {
                                    // Shows a tel: link as a formatted phone number instead of the
                                    // raw URI.
                                    url = PhoneNumberUtils.formatNumber(url.substring("tel:".length()));
                                }
                    
                                tv.setText(url);
                            } catch (PackageManager.NameNotFoundException ex) {
                            }
                            return v;
                        }
                    };
            
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                        
                DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // List items have indexes 0 and up, while dialog button ids are negative,
                        // so only a real list pick opens a link.
                        if (which >= 0) {
                            finalSpans[which].onClick(mBodyTextView);
                        }
                        dialog.dismiss();
                    }
                };
                    
                b.setTitle(R.string.select_link_title);
                b.setCancelable(true);
                b.setAdapter(adapter, click);
    
                b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                b.show();
            }
        }
    }

    /**
     * Image, video, group (5) and draw-chat (6) attachments make the image open the item through
     * MSG_LIST_PLAY, and a long press opens the context menu. Other types remove the click
     * listener.
     */
    private void setOnClickListener(final MessageItem msgItem) {
        switch(msgItem.mAttachmentType) {
            case 1: // image
            case 2: // video
            case 5:
            case 6:
                mImageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        sendMessage(msgItem, MSG_LIST_PLAY);
                    }
                });                    
                mImageView.setOnLongClickListener(new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        return v.showContextMenu();                        
                    }
                });
                break;
            default:
                mImageView.setOnClickListener(null);
                break;
        }
    }
    
    ForegroundColorSpan mColorSpan = null;  // set in ctor
    /**
     * Field initializers run after the LinearLayout super constructor, so getContext() is already
     * available here.
     */
    TextAppearanceSpan mTextSmallSpan = new TextAppearanceSpan(getContext(), android.R.style.TextAppearance_Small);

    /**
     * Inbox rows get the "they" bubble aligned left with the "they" text color. Boxes 2 to 6 get
     * the "me" bubble aligned right with the "me" color. Any other box id gets the "they" bubble
     * aligned left but keeps its current text color. Each case also recomputes the bubble width.
     */
    private void drawLeftStatusIndicator(int msgBoxId) {
        
        TypedValue typedValue = new TypedValue();
        
        switch (msgBoxId) {
            case 1: //MessageUtils.BOX_INBOX, view is incoming.
                getContext().getTheme().resolveAttribute(R.attr.MessageListItem_Bubble, typedValue, true);
                mTextViewWrapper.setBackgroundResource(typedValue.resourceId);

                align(Gravity.LEFT);
                
                getContext().getTheme().resolveAttribute(R.attr.MessageListItem_Body_They, typedValue, true);
                mBodyTextView.setTextColor(Color.parseColor((String) typedValue.coerceToString()));
                
                resize();
                break;
                
            case 2: //MessageUtils.BOX_SENT:
            case 3: //MessageUtils.BOX_DRAFTS:
            case 4: //MessageUtils.BOX_OUTBOX:
            case 5: //MessageUtils.BOX_UNKNOWN:

            case 6: //MessageUtils.BOX_FAILED:                
                getContext().getTheme().resolveAttribute(R.attr.MessageListItem_Bubble_Me, typedValue, true);
                mTextViewWrapper.setBackgroundResource(typedValue.resourceId);

                align(Gravity.RIGHT);
                
                getContext().getTheme().resolveAttribute(R.attr.MessageListItem_Body_Me, typedValue, true);
                mBodyTextView.setTextColor(Color.parseColor((String) typedValue.coerceToString()));
                
                resize();
                break;

            default:
                getContext().getTheme().resolveAttribute(R.attr.MessageListItem_Bubble, typedValue, true);
                mTextViewWrapper.setBackgroundResource(typedValue.resourceId);

                align(Gravity.LEFT);
                resize();
                break;
        }
        

    }

    /**
     * The bubble width is 85% of the screen width minus 40 px, minus another 50 px in batch mode
     * to make room for the checkbox. For example, a 480 px screen gives (480 - 40) * 0.85 = 374
     * px, or (480 - 90) * 0.85 = 331 px in batch mode. If the batch lookup throws, the 40 px
     * margin alone is used.
     */
    private void resize() {
        if(getContext() instanceof Activity) { // only resize when hosted in an Activity
            //get screen width            
            int resizeAdjuster = 40;
            
            try    {
              resizeAdjuster += mMessageItem.getActivity().getBatch().getUtils().isBatchMode() ? 50 : 0;
            } catch (Exception e) {
              e.printStackTrace();
            }
            
            int width = (int)((((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth() - resizeAdjuster) * .85);
             mMmsParent.setLayoutParams(new LinearLayout.LayoutParams( width, LayoutParams.WRAP_CONTENT));
             mMmsParent.invalidate();
        }
    }

    /**
     * Re-adding the header puts it last among mMsgListItem's children, so calling this repeatedly
     * does not duplicate it; any value other than LEFT or RIGHT leaves it removed. Only the
     * header's gravity follows the requested side, while the parent and the body text always stay
     * left-aligned.
     */
    private void align( int alignment )
    {
        ((ViewGroup)mMsgListItem).removeView(mMmsHeader);
        
        switch ( alignment )
        {
            case Gravity.LEFT:
                ((ViewGroup)mMsgListItem).addView(mMmsHeader);
                break;
                
            case Gravity.RIGHT:
                ((ViewGroup)mMsgListItem).addView(mMmsHeader);
                break;
            
            default:            
                break;
        }

        mMmsParent.setGravity(Gravity.LEFT);        
        mBodyTextView.setGravity(Gravity.LEFT);
        mMmsHeader.setGravity(alignment);
    }

    /*
     * Clicking the error indicator sends the matching edit message (SMS or MMS) to the handler.
     */
    private void setErrorIndicatorClickListener(final MessageItem msgItem) {
      // Any type other than "sms" is reported with the MMS edit code.
      final int messageWhat = (msgItem.mType.equals("sms")) ? MSG_LIST_EDIT_SMS : MSG_LIST_EDIT_MMS;
            
        mDeliveredIndicator.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mHandler != null) {
                    Message msg = Message.obtain(mHandler, messageWhat);
                    msg.obj = msgItem;
                    msg.sendToTarget();
                }
            }
        });
    }
    
    /**
     * Sets three icons from the item's state: a lock for locked messages; an error, delivered or
     * no delivery icon; and a details icon for info status, read reports or delivered MMS.
     */
    private void drawRightStatusIndicator(MessageItem msgItem) {
        
        // Locked icon
        if (msgItem.mLocked) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.MessageListItem_Icon_Locked, typedValue, true);
            mLockedIndicator.setImageResource(typedValue.resourceId);
            mLockedIndicator.setVisibility(View.VISIBLE);
        } else {
            mLockedIndicator.setVisibility(View.GONE);
        }

        // Delivery icon
        Resources.Theme theme = getContext().getTheme();          
        TypedValue typedValue = new TypedValue();
        
        // Failed outgoing messages and failed deliveries get the error icon, which opens the edit
        // handler on tap.
        // Other icons open nothing, also in a row that showed a failed message before.
        mDeliveredIndicator.setOnClickListener(null);
        mDeliveredIndicator.setClickable(false);
        // A failed outgoing message or a failed delivery gets the error icon plus a tap action
        // that asks the handler to edit; a received SMS gets the delivered icon.
        if ((msgItem.isOutgoingMessage() && msgItem.isFailedMessage())
                || msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.FAILED) {
            theme.resolveAttribute(R.attr.MessageListItem_Icon_Error, typedValue, true);
            mDeliveredIndicator.setImageResource(typedValue.resourceId);
            setErrorIndicatorClickListener(msgItem);
            mDeliveredIndicator.setVisibility(View.VISIBLE);
        } else if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.FAILED) {
            theme.resolveAttribute(R.attr.MessageListItem_Icon_Error, typedValue, true);
            mDeliveredIndicator.setImageResource(typedValue.resourceId);
            mDeliveredIndicator.setVisibility(View.VISIBLE);
        } else if (msgItem.isSms() && msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.RECEIVED){
            theme.resolveAttribute(R.attr.MessageListItem_Icon_Delivered, typedValue, true);
            mDeliveredIndicator.setImageResource(typedValue.resourceId);            
            mDeliveredIndicator.setVisibility(View.VISIBLE);
        } else {
            mDeliveredIndicator.setVisibility(View.GONE);
        }

        // Message details icon
        if (msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.INFO
                || msgItem.mReadReport
                || (msgItem.isMms() && msgItem.mDeliveryStatus == MessageItem.DeliveryStatus.RECEIVED)) {
                    mDetailsIndicator.setImageResource(R.drawable.ic_sms_mms_details);
                    mDetailsIndicator.setVisibility(View.VISIBLE);
        } else {
            mDetailsIndicator.setVisibility(View.GONE);
        }
    }
        
}
