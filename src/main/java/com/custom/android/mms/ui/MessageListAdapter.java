package com.custom.android.mms.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** SKELETON (issue 7): binds the messages of a thread to MessageListItem rows. */
public class MessageListAdapter extends CursorAdapter {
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

    public MessageListAdapter(Context context, Cursor c) {
        super(context, c, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) { throw new UnsupportedOperationException("not written yet"); }

    @Override
    public void bindView(View view, Context context, Cursor cursor) { throw new UnsupportedOperationException("not written yet"); }
}
