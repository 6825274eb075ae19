package com.custom.android.mms.ui;

import android.support.v4.app.ListFragment;

import com.handmark.powow.utils.PowowUtils;

/** SKELETON (issue 7): the thread list that PowowConversationList builds on. */
public class ConversationList extends ListFragment {
    protected PowowUtils.Filter filter = PowowUtils.Filter.ALL;
    protected boolean mNeedToMarkAsSeen;

    protected void startAsyncQuery() { throw new UnsupportedOperationException("not written yet"); }
}
