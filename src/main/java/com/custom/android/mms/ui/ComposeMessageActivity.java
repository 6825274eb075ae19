/*
 * Loads one conversation from the intent and binds its messages to the list through
 * MessageListAdapter. The send and voice buttons switch with whether the editor holds text;
 * subclasses supply that switching. Sending first turns a new message into a thread, then sends
 * one SMS per recipient of that thread. Attachments go through sub-activities, and each result is
 * uploaded or turned into a link in the editor text. Rows report edit, play and details requests
 * back through mMessageListItemHandler.
 */
package com.custom.android.mms.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.ContactList;
import com.custom.android.mms.data.Conversation;
import com.custom.android.mms.model.ImageModel;
import com.custom.android.mms.transaction.MessagingNotification;
import com.handmark.drawchat.DrawChat;
import com.handmark.powow.R;
import com.handmark.powow.batchbar.BatchBar;
import com.handmark.powow.data.Team;
import com.handmark.powow.data.UriImageCache;
import com.handmark.powow.ui.MapActivity;
import com.handmark.powow.ui.contactmgmt.ContactManagement;
import com.handmark.powow.utils.ContactManagementUtils;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowMessageUtils;
import com.handmark.powow.utils.PowowUtils;
import com.handmark.powow.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashSet;

import sys.android.provider.Telephony;
import sys.com.google.android.mms.MmsException;

/**
 * The compose screen: the messages of one conversation (a thread Uri in the intent's data, an
 * "address" extra, or neither for a new message typed to the recipients editor), the text editor,
 * send and voice buttons, pictures, drawings and locations sent as links, batch delete.
 */
public abstract class ComposeMessageActivity extends SherlockActivity implements View.OnClickListener {
    private static final String TAG = "Mms/compose";

    private static final int MENU_EDIT_GROUP = 7;
    private static final int MENU_BATCH = 31;
    private static final int MENU_FONT_SIZE = 32;

    private static final int REQUEST_CONTACTS = 1235;
    /**
     * The attach requests run 100 to 103 in the same order as the attach dialog's items, so
     * attach(REQUEST_PICTURE + which) maps item 0 to the picture picker, 1 to the camera, 2 to the
     * drawing and 3 to the location. Reordering either list breaks the mapping.
     */
    private static final int REQUEST_PICTURE = 100;
    private static final int REQUEST_PHOTO = 101;
    private static final int REQUEST_DRAWING = 102;
    private static final int REQUEST_LOCATION = 103;

    /** Where the camera writes a photo: the temp-file provider that DrawChat's camera also uses. */
    private static final Uri PHOTO_URI = Uri.parse("content://powow_mms_temp_file/scrapSpace");

    protected EditText mTextEditor;
    protected Conversation mConversation;
    /**
     * Not set in this class; together with GroupUtils.isTeamAdmin it decides whether Edit Group is
     * offered.
     */
    protected boolean isGroupChat;
    protected Team team;
    protected LinearLayout fontBar;
    protected View mBottomPanel;
    protected MessageListAdapter mMsgListAdapter;
    protected View mVoiceButton;
    protected View mSendButton;
    protected RecipientsEditor mRecipientsEditor;
    /**
     * True from startActivityForResult until onActivityResult clears it, whatever the result code.
     */
    protected boolean mWaitingForSubActivity;
    protected BatchBar batch;

    private ListView mMsgListView;
    private View mRecipientsPanel;

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs on every change: any text shows the send button and an empty editor shows voice,
        // including right after sendMessage clears the editor.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                enableSendButton();
            } else {
                enableVoiceButton();
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /** What the rows ask for (MessageListItem's MSG_LIST_*); msg.obj is the MessageItem. */
    private final Handler mMessageListItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageItem item = (MessageItem) msg.obj;
            switch (msg.what) {
                case MessageListItem.MSG_LIST_EDIT:
                    editMessageItem(item);
                    break;
                case MessageListItem.MSG_LIST_PLAY: // also MSG_LIST_EDIT_SMS, for a failed SMS
                    // A failed outgoing message is put back in the editor rather than opened.
                    if (item.isOutgoingMessage() && item.isFailedMessage()) {
                        editMessageItem(item);
                    } else {
                        viewAttachment(item);
                    }
                    break;
                case MessageListItem.MSG_LIST_DETAILS:
                    showMessageDetails(item);
                    break;
            }
        }
    };

    public abstract void enableSendButton();

    public abstract void enableVoiceButton();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // layout use it.
        PowowUtils.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_message_activity);

        mMsgListView = (ListView) findViewById(android.R.id.list);
        mBottomPanel = findViewById(R.id.bottom_panel);
        mTextEditor = (EditText) findViewById(R.id.embedded_text_editor);
        mSendButton = findViewById(R.id.send_button);
        mVoiceButton = findViewById(R.id.voice_button);
        mRecipientsPanel = findViewById(R.id.recipients_panel);
        mRecipientsEditor = (RecipientsEditor) findViewById(R.id.recipients_editor);

        mTextEditor.addTextChangedListener(mTextEditorWatcher);
        mSendButton.setOnClickListener(this);
        findViewById(R.id.add_contacts).setOnClickListener(this);
        // The editor starts empty and the watcher fires only on changes, so the initial voice
        // state is set by hand.
        enableVoiceButton();

        // The adapter starts without a cursor; setConversation supplies one.
        mMsgListAdapter = new MessageListAdapter(this, null);
        mMsgListAdapter.setMsgListItemHandler(mMessageListItemHandler);
        mMsgListView.setAdapter(mMsgListAdapter);
        // Each row moving to the scrap heap is unbound before the list reuses it for another
        // message.
        mMsgListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            public void onMovedToScrapHeap(View view) {
                ((MessageListItem) view).unbind();
            }
        });
        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MessageListItem) view).onMessageListItemClick();
            }
        });

        Intent intent = getIntent();
        long threadId = 0;
        // A thread uri's last segment is the id, for example .../conversations/42 gives 42. An
        // "address" extra finds or creates that number's thread. With neither, 0 means a new
        // message.
        if (intent.getData() != null) {
            threadId = ContentUris.parseId(intent.getData());
        } else if (intent.hasExtra("address")) {
            threadId = android.provider.Telephony.Threads.getOrCreateThreadId(this, intent.getStringExtra("address"));
        }
        setConversation(threadId);

        // QuickChat's widget opens a new message straight at the drawing or the camera.
        if (savedInstanceState == null) {
            // Checked only when savedInstanceState is null, so recreating the screen, for example
            // on rotation, doesn't launch the drawing or camera again.
            if ("drawing".equals(intent.getStringExtra("redirect"))) {
                attach(REQUEST_DRAWING);
            } else if ("camera".equals(intent.getStringExtra("redirect"))) {
                attach(REQUEST_PHOTO);
            }
        }
    }

    /** Shows the thread's messages; thread 0 is a new message, typed to the recipients editor. */
    private void setConversation(long threadId) {
        // Thread 0 has no recipients, so isPreparedForSending and sendMessage rely on the
        // recipients editor until a thread exists.
        mConversation = Conversation.get(this, threadId, true);
        mRecipientsPanel.setVisibility(threadId > 0 ? View.GONE : View.VISIBLE);
        // A new message gets no cursor, so the list is empty.
        mMsgListAdapter.changeCursor(threadId > 0 ? getContentResolver().query(
                Conversation.getUri(threadId), MessageListAdapter.PROJECTION, null, null, null) : null);
        if (threadId > 0) {
            markAsRead(threadId);
        }
    }

    /** The thread's received messages are read once shown here, and the notification stops counting them. */
    private void markAsRead(long threadId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        values.put("seen", 1);
        // Only rows still unread or unseen are touched, and the notification is rebuilt only when
        // at least one row changed. Reopening an already read thread therefore costs no rescan.
        if (getContentResolver().update(Conversation.getUri(threadId), values, "read = ? OR seen = ?", new String[] { "0", "0" }) > 0) {
            MessagingNotification.blockingUpdateAllNotifications(this);
        }
    }

    /** The compose intent is single-top: another conversation gets a screen of its own. */
    @Override
    protected void onNewIntent(Intent intent) {
        // onCreate reads the intent only once, so reusing this instance would keep showing the old
        // thread.
        finish();
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Drops the adapter's cursor before the screen goes away.
        mMsgListAdapter.changeCursor(null);
        super.onDestroy();
    }

    public void onClick(View v) {
        // A click on send while isPreparedForSending is false is ignored.
        if (v == mSendButton && isPreparedForSending()) {
            sendMessage();
        } else if (v.getId() == R.id.add_contacts) {
            // The numbers typed so far are passed as Contacts to ContactManagement, keyed by
            // REQUEST_CONTACTS.
            Intent intent = ContactManagementUtils.packContactsOnIntent(
                    ContactList.getByNumbers(mRecipientsEditor.getNumbers(), false), this);
            startActivityForResult(intent.setClass(this, ContactManagement.class), REQUEST_CONTACTS);
        }
    }

    protected boolean isPreparedForSending() {
        // A new message counts the typed numbers, an existing thread its recipients. Example: two
        // typed numbers and the text "hi" give true; the same numbers with an empty editor give
        // false.
        int recipients = mRecipientsPanel.getVisibility() == View.VISIBLE ? mRecipientsEditor.getNumbers().size()
                : mConversation.getRecipients().size();
        return recipients > 0 && mTextEditor.getText().length() > 0;
    }

    /**
     * Sends the text, with the signature when it is enabled, as an SMS to every recipient (a group's
     * recipient is its service number), each copy kept in the conversation's thread. A new message
     * first becomes the conversation of its recipients.
     */
    private void sendMessage() {
        if (mRecipientsPanel.getVisibility() == View.VISIBLE) {
            // Must run before the send loop: a new message has no recipients until its thread is
            // loaded. The HashSet drops a number typed twice, and setConversation then hides the
            // recipients panel because the id is above 0.
            setConversation(android.provider.Telephony.Threads.getOrCreateThreadId(this,
                    new HashSet<String>(mRecipientsEditor.getNumbers())));
            // Menus are rebuilt so onPrepareOptionsMenu runs again now that there is a thread.
            invalidateOptionsMenu();
        }
        String text = mTextEditor.getText().toString();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String signature = sp.getString("powow_signature", "");
        // The signature is added only when enabled and non-empty, for example "hi" with signature
        // "Ann" becomes "hi\nAnn".
        if (sp.getBoolean("signature_enabled", false) && !TextUtils.isEmpty(signature)) {
            text += "\n" + signature;
        }
        PowowUtils.flurryServiceEvent(this, PowowUtils.FLURRY_SEND_MESSAGE);
        // One SMS per recipient, each stored under this thread's id, so three recipients get three
        // separate messages.
        for (Contact recipient : mConversation.getRecipients()) {
            PowowMessageUtils.sendSMS(this, recipient.getNumber(), text, mConversation.getThreadId());
        }
        // Clearing the editor fires the watcher, which switches back to the voice button.
        mTextEditor.setText("");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Edit Group appears only in a group chat whose conversation GroupUtils reports the user
        // administers.
        if (isGroupChat && GroupUtils.isTeamAdmin(this, mConversation)) {
            menu.add(0, MENU_EDIT_GROUP, 0, "Edit Group");
        }
        menu.add(0, MENU_BATCH, 0, "Select Messages");
        menu.add(0, MENU_FONT_SIZE, 0, "Font Size");
        return super.onPrepareOptionsMenu(menu);
    }

    /** A result is pending, so leaving for the other screen doesn't close this one. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Set before super so the flag is already true while the other screen is starting.
        mWaitingForSubActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, cancelled ones too, before the result code is checked.
        mWaitingForSubActivity = false;
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICTURE:
            case REQUEST_DRAWING:
                // The gallery and the drawing screen return the image's uri in the result intent.
                uploadImage(data.getData(), requestCode == REQUEST_DRAWING);
                break;
            case REQUEST_PHOTO:
                // The camera wrote its photo to PHOTO_URI, given as EXTRA_OUTPUT, so that fixed
                // uri is read rather than the result's data.
                uploadImage(PHOTO_URI, false);
                break;
            case REQUEST_LOCATION:
                // The location screen returns only the map part of a url, which
                // MapActivity.URL_PREPEND completes before it goes into the text.
                insertText(MapActivity.URL_PREPEND + data.getStringExtra("locationUrl"));
                break;
        }
    }

    /** Pictures and drawings go out as links to the image server, locations as map links. */
    protected void showAddAttachmentDialog(boolean replace) {
        new AlertDialog.Builder(this).setTitle("Attach")
                .setItems(new CharSequence[] { "Picture", "Capture picture", "Drawing", "Location" },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                attach(REQUEST_PICTURE + which);
                            }
                        })
                .show();
    }

    private void attach(int request) {
        Intent intent;
        switch (request) {
            case REQUEST_PICTURE:
                // Any app that can return an image may answer.
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                break;
            case REQUEST_PHOTO:
                // EXTRA_OUTPUT makes the camera write the full-size photo through TempFileProvider
                // instead of returning a thumbnail.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, PHOTO_URI);
                break;
            case REQUEST_DRAWING:
                intent = new Intent(this, DrawChat.class);
                break;
            // Every other code, REQUEST_LOCATION included, opens the map.
            default:
                intent = new Intent(this, MapActivity.class);
                break;
        }
        startActivityForResult(intent.putExtra("flurry_key", PowowUtils.getFlurryKey(this)), request);
    }

    /**
     * Uploads the image off the UI thread, then puts its link in the text: a picture's link as it
     * is, a drawing's as the draw-chat link after the drawing line, the text typed so far below.
     */
    private void uploadImage(final Uri image, final boolean drawing) {
        // An indeterminate dialog stays up until the UI-thread step below dismisses it, on success
        // and on failure alike.
        final ProgressDialog progress = ProgressDialog.show(this, null, "Uploading…", true);
        new Thread(new Runnable() {
            public void run() {
                String url = null;
                try {
                    // Runs on the worker thread because the upload uses the network. An ImageModel
                    // that can't read the uri throws MmsException, which leaves the link null.
                    url = WebUtils.uploadImage(getApplicationContext(), new ImageModel(getApplicationContext(), image, null));
                } catch (MmsException e) {
                    Log.e(TAG, "Can't read " + image, e);
                }
                final String link = url;
                // The dialog and the editor may only be touched on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progress.dismiss();
                        // A null link, whether from the read failure or from the upload, only
                        // shows a toast, and the editor is left as it was.
                        if (link == null) {
                            Toast.makeText(ComposeMessageActivity.this, "The image couldn't be sent", Toast.LENGTH_LONG).show();
                        } else if (drawing) {
                            String typed = mTextEditor.getText().toString();
                            // Replaces the editor's text, for example "look" becomes the drawing
                            // line, then the link, a blank line, and "look".
                            mTextEditor.setText(PowowUtils.DRAWCHAT_MESSAGE + PowowUtils.imageStashrToDrawChat(getApplicationContext(), link)
                                    + (typed.length() > 0 ? "\n\n" + typed : ""));
                        } else {
                            insertText(link);
                        }
                    }
                });
            }
        }).start();
    }

    private void insertText(String text) {
        // Separates the text from what is already typed by one space, for example "see" becomes
        // "see <link>".
        mTextEditor.append(mTextEditor.length() > 0 ? " " + text : text);
    }

    /** A failed message goes back to the editor, and its row is deleted. */
    private void editMessageItem(MessageItem item) {
        // The body is copied before the row is deleted; if it isn't sent again, the message is
        // gone.
        mTextEditor.setText(item.mBody);
        getContentResolver().delete(item.mMessageUri, null, null);
    }

    /** Opens a row's picture: the downloaded copy of a group picture or drawing, or an MMS's first media part. */
    private void viewAttachment(MessageItem item) {
        Uri uri = null;
        String type = "image/*";
        // Type 5 reads the group image text, and higher types the draw-chat text turned into a
        // downloadable uri. Either one is looked up in the downloaded-image cache.
        if (item.mAttachmentType >= 5) {
            UriImageCache cached = WebUtils.getUriImageCacheByWebUri(this, Uri.parse(item.mAttachmentType == 5
                    ? item.getGroupImageText() : PowowUtils.drawChatToDownloadable(this, item.getDrawChatImageText())));
            uri = cached.getSavedImage();
        } else {
            // Leaves out the SMIL layout and plain-text parts and takes the first remaining part,
            // whose content type becomes the viewer's type.
            Cursor part = getContentResolver().query(Uri.withAppendedPath(item.mMessageUri, "part"),
                    new String[] { "_id", "ct" }, "ct != ? AND ct != ?", new String[] { "application/smil", "text/plain" }, null);
            if (part.moveToFirst()) {
                uri = ContentUris.withAppendedId(Uri.parse("content://mms/part"), part.getLong(0));
                type = part.getString(1);
            }
            part.close();
        }
        if (uri != null) {
            // Nothing opens when no picture was found. The read grant lets the viewer app open the
            // content uri.
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }

    private void showMessageDetails(MessageItem item) {
        // An outgoing message lists all of the conversation's recipients, and an incoming one its
        // sender.
        String who = Telephony.Sms.isOutgoingFolder(item.mBoxId) ? "To: " + mConversation.getRecipients().formatNames(", ")
                : "From: " + item.mContact;
        new AlertDialog.Builder(this).setTitle("Message details")
                .setMessage("Type: " + (item.isSms() ? "Text message" : "Multimedia message") + "\n" + who
                        + "\nDate: " + MessageUtils.formatTimeStampString(this, item.mDate, true))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    protected void confirmDeleteDialog(DialogInterface.OnClickListener listener, boolean multiple, boolean locked) {
        // The message combines the count and the lock state, for example multiple and locked gives
        // "The selected messages will be deleted. Locked messages too."
        new AlertDialog.Builder(this).setTitle("Delete")
                .setMessage((multiple ? "The selected messages will be deleted." : "The message will be deleted.")
                        + (locked ? " Locked messages too." : ""))
                .setPositiveButton("Delete", listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Deletes the messages selected in the batch bar. They are taken when the listener is made, since
     * the bar clears its selection as it closes, before the user confirms.
     */
    protected class DeleteMessageListener implements DialogInterface.OnClickListener {
        private final ArrayList<Long> mSmsIds;
        private final ArrayList<Long> mMmsIds;

        public DeleteMessageListener(boolean batch) {
            // With batch false both lists stay empty, so a confirm deletes nothing.
            mSmsIds = batch ? getBatch().getUtils().getBatchIds("sms") : new ArrayList<Long>();
            mMmsIds = batch ? getBatch().getUtils().getBatchIds("mms") : new ArrayList<Long>();
        }

        public void onClick(DialogInterface dialog, int whichButton) {
            // Each message is deleted by its own uri, one provider call per id.
            for (long id : mSmsIds) {
                getContentResolver().delete(ContentUris.withAppendedId(Uri.parse("content://sms"), id), null, null);
            }
            for (long id : mMmsIds) {
                getContentResolver().delete(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id), null, null);
            }
        }
    }

    public BatchBar getBatch() {
        if (batch == null) {
            // Looked up on first use and then reused.
            batch = (BatchBar) findViewById(R.id.batchbar);
        }
        return batch;
    }

    public ListView getListView() {
        return mMsgListView;
    }

    protected boolean isRecipientCallable() {
        // Only a conversation with exactly one recipient can be called; a group or a new message
        // with none can't.
        return mConversation.getRecipients().size() == 1;
    }

    protected void log(String message) {
        Log.d(TAG, message);
    }

    protected void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mTextEditor.getWindowToken(), 0);
    }

    protected void showKeyboard(View view) {
        view.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The ad area shows only while there is room for it, and never once the app is bought. */
    protected void toggleAds(boolean show) {
        // Shown only when show is true and PowowUtils.isPurchased is false; otherwise the area is
        // removed from the layout.
        findViewById(R.id.ad_placeholder).setVisibility(show && !PowowUtils.isPurchased(this) ? View.VISIBLE : View.GONE);
    }
}
