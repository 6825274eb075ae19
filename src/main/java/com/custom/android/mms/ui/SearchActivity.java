/*
 * Each launch or new intent reruns search. The intent's query becomes the title and a recent
 * suggestion, and is matched as a substring of SMS bodies, with each row showing address over
 * body. A tap reads thread_id from the adapter's cursor at that position and opens that
 * conversation.
 */
package com.custom.android.mms.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.custom.android.mms.MmsApp;
import com.handmark.powow.utils.ConvUtils;
import com.handmark.powow.utils.PowowUtils;

/**
 * The text messages whose body holds the "query" extra, newest first; a tap opens the thread. The
 * query joins the recent searches that settings can clear.
 */
public class SearchActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PowowUtils.setTheme(this);
        super.onCreate(savedInstanceState);
        search();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that search reads the new query rather than the one the
        // activity started with.
        setIntent(intent);
        search();
    }

    private void search() {
        String query = getIntent().getStringExtra("query");
        setTitle(query);
        ((MmsApp) getApplication()).getRecentSuggestions().saveRecentQuery(query, null);
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms"),
                new String[] { "_id", "thread_id", "address", "body" }, "body LIKE ?",
                new String[] { "%" + query + "%" }, "date DESC");
        // Hands the cursor to the activity, which deactivates and requeries it across stop and
        // restart and closes it when the activity is destroyed.
        startManagingCursor(cursor);
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[] { "address", "body" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        ConvUtils.openThread(this, cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
    }
}
