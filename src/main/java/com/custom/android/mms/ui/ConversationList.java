/*
 * Lists the message threads from Threads.CONTENT_URI that ConvUtils selects for the current
 * filter, newest first, and keeps the list current. onActivityCreated builds the adapter and an
 * AsyncQueryHandler, and onStart must follow it because it runs the first query through that
 * handler. Every refresh goes through startAsyncQuery: on start, when the content observer fires
 * and when the "Favorites" or "Mutes" preference changes. onQueryComplete hands the new cursor to
 * the adapter, and when mNeedToMarkAsSeen is set it also marks the inbox rows read and seen, then
 * refreshes the notifications.
 */
package com.custom.android.mms.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony.Threads;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.android.mms.data.Conversation;
import com.custom.android.mms.transaction.MessagingNotification;
import com.handmark.powow.R;
import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.GroupUtils;
import com.handmark.powow.utils.PowowUtils;

/**
 * The threads of the phone's store that the fragment's filter selects, newest first: names,
 * snippet, date, unread in bold. A tap opens the thread; the context menu's items carry the
 * filter's ordinal as their group, since one fragment per filter can share an activity. The list
 * follows the store, and the favourites and zips that the filters select by.
 */
public class ConversationList extends ListFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The column order is relied on by index: bindView reads 0 as the thread id, 1 as the date, 4
     * as the snippet and 5 as the read flag, so reordering this array breaks the rows.
     */
    private static final String[] PROJECTION = { "_id", "date", "message_count", "recipient_ids", "snippet", "read" };

    /**
     * Subclasses set this in onCreate, before onStart's first query; its ordinal is also the
     * context menu's group id.
     */
    protected PowowUtils.Filter filter = PowowUtils.Filter.ALL;
    /** When set, the next query marks every received message as read and seen. */
    protected boolean mNeedToMarkAsSeen;

    private ThreadListAdapter mListAdapter;
    private AsyncQueryHandler mQueryHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListAdapter = new ThreadListAdapter(getActivity());
        setListAdapter(mListAdapter);
        registerForContextMenu(getListView());
        final Context context = getActivity().getApplicationContext();
        // The handler holds the application context rather than the activity, so its callbacks do
        // not keep the activity itself.
        mQueryHandler = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // changeCursor closes the previous cursor, so each requery replaces the old one
                // without leaking it.
                mListAdapter.changeCursor(cursor);
                if (mNeedToMarkAsSeen) {
                    // The flag is cleared before the updates are issued, so each request gives one
                    // marking pass. Each update sets read=1 and seen=1 on every SMS or MMS inbox
                    // row where either flag is 0.
                    mNeedToMarkAsSeen = false;
                    ContentValues values = new ContentValues();
                    values.put("read", 1);
                    values.put("seen", 1);
                    startUpdate(0, null, Uri.parse("content://sms/inbox"), values, "read = ? OR seen = ?", new String[] { "0", "0" });
                    startUpdate(0, null, Uri.parse("content://mms/inbox"), values, "read = ? OR seen = ?", new String[] { "0", "0" });
                }
            }

            @Override
            protected void onUpdateComplete(int token, Object cookie, int result) {
                // Runs once for each finished update, so a marking pass refreshes the
                // notifications twice, once after SMS and once after MMS.
                MessagingNotification.blockingUpdateAllNotifications(context);
            }
        };
    }

    /** The first query runs here, after a subclass has set the filter in onCreate. */
    @Override
    public void onStart() {
        super.onStart();
        startAsyncQuery();
        // Registration comes after the first query, and onStop removes it, so preference changes
        // requery only while the fragment is started.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("Favorites".equals(key) || "Mutes".equals(key)) {
            startAsyncQuery();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null closes the last cursor.
        mListAdapter.changeCursor(null);
    }

    protected void startAsyncQuery() {
        // Any operation with token 0 that has not started yet is dropped before the new query is
        // queued. The new query reads the filter as it is at this moment.
        mQueryHandler.cancelOperation(0);
        mQueryHandler.startQuery(0, null, Threads.CONTENT_URI, PROJECTION,
                ConvUtils.getConversationListThreadSelection(getActivity(), filter), null, "date DESC");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ConvUtils.openThread(getActivity(), id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The row id is the thread's _id (column 0 of the projection), so it can be used directly
        // as the thread id.
        long threadId = ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
        Conversation conv = Conversation.get(getActivity(), threadId, true);
        // Item ids 1 (View), 5 and 6 (favourite toggle), 7 (Zip It) and 8 (Call) are shared by all
        // filters. The group tells which fragment's menu was used.
        int group = filter.ordinal();
        menu.setHeaderTitle(conv.getRecipients().formatNames(", "));
        menu.add(group, 1, 0, "View");
        if (ConvUtils.isFavorite(getActivity(), String.valueOf(threadId))) {
            menu.add(group, 6, 0, "Remove Favorite");
        } else {
            menu.add(group, 5, 0, "Favorite");
        }
        menu.add(group, 7, 0, "Zip It");
        // Call is offered only for a single recipient that GroupUtils does not treat as a group
        // chat.
        if (conv.getRecipients().size() == 1 && !GroupUtils.isGroupChat(getActivity(), conv)) {
            menu.add(group, 8, 0, "Call");
        }
    }

    private class ThreadListAdapter extends CursorAdapter {
        ThreadListAdapter(Context context) {
            // With FLAG_REGISTER_CONTENT_OBSERVER, a change in the store calls onContentChanged
            // below instead of requerying the cursor itself.
            super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        }

        @Override
        protected void onContentChanged() {
            // The requery goes through the async handler, and onQueryComplete swaps in the result.
            startAsyncQuery();
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.conversation_list_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Conversation conv = Conversation.get(context, cursor.getLong(0), true);
            TextView from = (TextView) view.findViewById(R.id.from);
            from.setText(GroupUtils.isGroupChat(context, conv) ? GroupUtils.getTeamName(context, conv)
                    : conv.getRecipients().formatNames(", "));
            // Column 5 is "read". A value of 0, meaning the thread has unread messages, shows the
            // names in bold.
            from.setTypeface(null, cursor.getInt(5) == 0 ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) view.findViewById(R.id.date)).setText(MessageUtils.formatTimeStampString(context, cursor.getLong(1), false));
            ((TextView) view.findViewById(R.id.subject)).setText(cursor.getString(4));
        }
    }
}
