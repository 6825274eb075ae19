/*
 * Adapts the cursor of one thread's messages to MessageListItem views. newView inflates the row
 * and stores its sub-views in a MessageViewHolder tag. bindView then fetches or creates the
 * MessageItem for the cursor's row and binds it. Items are cached by transport type and id until
 * the content changes, so work done once per message, such as an MMS load, is not repeated on
 * every scroll.
 */
package com.custom.android.mms.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.powow.R;

import java.util.HashMap;

/**
 * Binds the messages of a thread (content://mms-sms/conversations/<thread>) to MessageListItem
 * rows. The cursor is requeried when the store changes.
 */
public class MessageListAdapter extends CursorAdapter {
    /** The columns of a thread's sms and mms rows that MessageItem reads. */
    static final String[] PROJECTION = { "transport_type", "_id", "thread_id", "address", "body", "date",
            "type", "status", "locked", "sub", "m_type", "msg_box", "m_size", "st" };

    /** A message shows its time when it is the first, or comes this long after the one before. */
    private static final long TIMESTAMP_GAP = 15 * 60 * 1000;

    /**
     * Filled once per inflated row in newView and kept as the view's tag, so bindView does no
     * findViewById lookups.
     */
    public static class MessageViewHolder {
        public View mmsStub;
        public View mMsgListItem;
        public LinearLayout mMmsHeader;
        public LinearLayout mMmsParent;
        public View mTextViewWrapper;
        public CheckBox mEditBox;
        public ImageView mLockedIndicator;
        public ImageView mDeliveredIndicator;
        public ImageView mDetailsIndicator;
        public TextView mBodyTextView;
        public TextView mHeaderName;
        public TextView mHeaderDate;
        public RelativeLayout mTimestampHeader;
        public RelativeLayout mTitleHeader;
    }

    /**
     * Each MessageItem is given this activity.
     */
    private final ComposeMessageActivity mActivity;
    /** Items by "sms"/"mms" and id, so that a loaded MMS and a formatted body outlive a rebind. */
    private final HashMap<String, MessageItem> mMessageItems = new HashMap<String, MessageItem>();
    private Handler mMsgListItemHandler;

    public MessageListAdapter(ComposeMessageActivity activity, Cursor c) {
        super(activity, c, true);
        mActivity = activity;
    }

    public void setMsgListItemHandler(Handler handler) {
        mMsgListItemHandler = handler;
    }

    /** When a message was sent or received, in ms (the mms table keeps seconds). */
    static long dateOf(Cursor cursor) {
        long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        // For example, an MMS date of 1200 becomes 1,200,000 ms, while an SMS date passes through
        // unchanged.
        return "mms".equals(cursor.getString(cursor.getColumnIndexOrThrow("transport_type"))) ? date * 1000 : date;
    }

    @Override
    protected void onContentChanged() {
        // The cache is cleared before super requeries, so items rebuilt afterwards read the new
        // rows and recompute their timestamps.
        mMessageItems.clear();
        super.onContentChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout's root must be a MessageListItem, since bindView casts the view to it.
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
        MessageViewHolder holder = new MessageViewHolder();
        holder.mmsStub = view.findViewById(R.id.mms_layout_view_stub);
        holder.mMsgListItem = view.findViewById(R.id.msg_list_item);
        holder.mMmsHeader = (LinearLayout) view.findViewById(R.id.mms_header);
        holder.mMmsParent = (LinearLayout) view.findViewById(R.id.mms_parent);
        holder.mTextViewWrapper = view.findViewById(R.id.text_view_wrapper);
        holder.mEditBox = (CheckBox) view.findViewById(R.id.edit_box);
        holder.mLockedIndicator = (ImageView) view.findViewById(R.id.locked_indicator);
        holder.mDeliveredIndicator = (ImageView) view.findViewById(R.id.delivered_indicator);
        holder.mDetailsIndicator = (ImageView) view.findViewById(R.id.details_indicator);
        holder.mBodyTextView = (TextView) view.findViewById(R.id.text_view);
        holder.mHeaderName = (TextView) view.findViewById(R.id.header_name);
        holder.mHeaderDate = (TextView) view.findViewById(R.id.header_date);
        holder.mTimestampHeader = (RelativeLayout) view.findViewById(R.id.timestamp_header);
        holder.mTitleHeader = (RelativeLayout) view.findViewById(R.id.title_header);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        MessageListItem row = (MessageListItem) view;
        row.setMsgListItemHandler(mMsgListItemHandler);
        // The arguments are evaluated left to right, so getMessageItem has already restored the
        // cursor's position before isLast and getPosition are read.
        row.bind(getMessageItem(cursor), (MessageViewHolder) view.getTag(), cursor.isLast(), cursor.getPosition());
    }

    private MessageItem getMessageItem(Cursor cursor) {
        // The type prefix keeps an SMS and an MMS with the same id apart, for example "sms42" and
        // "mms42".
        String key = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"))
                + cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        MessageItem item = mMessageItems.get(key);
        if (item == null) {
            long date = dateOf(cursor);
            // At the first row, moveToPrevious fails, so the time is shown. Otherwise the gap is
            // strict: a message 16 minutes after the previous one shows its time, while one
            // exactly 15 minutes after does not.
            boolean showTimeStamp = !cursor.moveToPrevious() || date - dateOf(cursor) > TIMESTAMP_GAP;
            // This move is needed in both cases. After a failed moveToPrevious the cursor sits
            // before the first row, and the constructor below must read the original row.
            cursor.moveToNext();
            item = new MessageItem(mActivity, cursor, showTimeStamp);
            mMessageItems.put(key, item);
        }
        return item;
    }
}
