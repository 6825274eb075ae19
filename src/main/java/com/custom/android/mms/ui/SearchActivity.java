package com.custom.android.mms.ui;

import android.app.ListActivity;

/** SKELETON (issue 7): the messages whose text holds the "query" extra. */
public class SearchActivity extends ListActivity {
}
