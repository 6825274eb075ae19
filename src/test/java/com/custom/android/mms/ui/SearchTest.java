/*
 * Puts two SMS in the inbox, types "noon" into the shell's search box and fires the IME search
 * action. The activity that action starts is run as SearchActivity, which should list only the
 * matching message and add one entry to the suggestions provider's history. Tapping the result
 * opens compose on conversation 1. Then the settings screen's clear-history item, once confirmed,
 * leaves the history empty. history polls the provider because these writes are checked by polling
 * rather than right away.
 */
package com.custom.android.mms.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.android.mms.SuggestionsProvider;
import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.ui.PowowConversationListsShellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The history table of SuggestionsProvider, queried directly to count the saved searches.
     */
    private static final Uri HISTORY = Uri.parse("content://" + SuggestionsProvider.AUTHORITY + "/suggestions");

    /**
     * Up to 200 queries, 10 ms apart, stopping once the count equals expected. count starts at -1
     * so the provider is queried at least once even when 0 is expected. The last count is
     * returned, so the caller's assertEquals shows the actual number.
     */
    private int history(Application app, int expected) throws InterruptedException {
        int count = -1;
        for (int i = 0; i < 200 && count != expected; i++) {
            Cursor c = app.getContentResolver().query(HISTORY, null, null, null, null);
            count = c.getCount();
            c.close();
            Thread.sleep(10);
        }
        return count;
    }

    @Test
    public void drawerSearchFindsTheMessageAndSettingsClearTheHistory() throws Exception {
        HostStandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        for (String body : new String[] { "see you at noon", "running late" }) {
            ContentValues values = new ContentValues();
            values.put("address", "5551234");
            values.put("body", body);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }

        PowowConversationListsShellActivity shell = Robolectric.buildActivity(PowowConversationListsShellActivity.class).setup().get();
        EditText box = (EditText) shell.findViewById(R.id.search_box);
        box.setText("noon");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(shell).getNextStartedActivity();
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ListView list = results.getListView();
        // The layout pass gives the list child views, which getChildAt needs.
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getCount());
        assertEquals("see you at noon", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        assertEquals(1, history(app, 1));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("compose opens on the thread", "content://mms-sms/conversations/1",
                shadowOf(results).getNextStartedActivity().getDataString());

        MessagingPreferenceActivity settings = Robolectric.buildActivity(MessagingPreferenceActivity.class).setup().get();
        ListView prefs = settings.getListView();
        // Finds the list position that holds the clear-history preference and clicks it by
        // position, with no view.
        for (int i = 0; i < prefs.getCount(); i++) {
            if (settings.findPreference("pref_key_clear_search_history") == prefs.getItemAtPosition(i)) {
                prefs.performItemClick(null, i, i);
            }
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so the clear runs after the confirmation. history then waits for the
        // count to reach 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history(app, 0));
    }
}
