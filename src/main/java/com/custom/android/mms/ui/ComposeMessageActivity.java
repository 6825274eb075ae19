package com.custom.android.mms.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.custom.android.mms.data.Conversation;
import com.handmark.powow.batchbar.BatchBar;
import com.handmark.powow.data.Team;

/** SKELETON (issue 7): the compose screen that PowowComposeMessageActivity builds on. */
public class ComposeMessageActivity extends SherlockActivity implements View.OnClickListener {
    protected EditText mTextEditor;
    protected Conversation mConversation;
    protected boolean isGroupChat;
    protected Team team;
    protected LinearLayout fontBar;
    protected View mBottomPanel;
    protected MessageListAdapter mMsgListAdapter;
    protected View mVoiceButton;
    protected View mSendButton;
    protected RecipientsEditor mRecipientsEditor;
    protected boolean mWaitingForSubActivity;
    protected BatchBar batch;

    public BatchBar getBatch() { throw new UnsupportedOperationException("not written yet"); }
    public ListView getListView() { throw new UnsupportedOperationException("not written yet"); }
    public void onClick(View v) { }
    protected boolean isRecipientCallable() { throw new UnsupportedOperationException("not written yet"); }
    protected void log(String message) { }
    protected void hideKeyboard() { throw new UnsupportedOperationException("not written yet"); }
    protected void showKeyboard(View view) { throw new UnsupportedOperationException("not written yet"); }
    protected void toggleAds(boolean show) { throw new UnsupportedOperationException("not written yet"); }
    protected void showAddAttachmentDialog(boolean replace) { throw new UnsupportedOperationException("not written yet"); }
    protected boolean isPreparedForSending() { throw new UnsupportedOperationException("not written yet"); }
    protected void confirmDeleteDialog(DialogInterface.OnClickListener listener, boolean multiple, boolean locked) { throw new UnsupportedOperationException("not written yet"); }

    protected class DeleteMessageListener implements DialogInterface.OnClickListener {
        public DeleteMessageListener(boolean batch) { throw new UnsupportedOperationException("not written yet"); }

        public void onClick(DialogInterface dialog, int whichButton) { throw new UnsupportedOperationException("not written yet"); }
    }
}
