/*
 * Stores recent search queries as a SearchRecentSuggestionsProvider, and its constructor registers
 * the authority and mode that MmsApp's suggestions helper also uses.
 */
package com.custom.android.mms;

import android.content.SearchRecentSuggestionsProvider;

/** Keeps the recent message searches (MmsApp.getRecentSuggestions). */
public class SuggestionsProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.handmark.powow.SuggestionsProvider";
    public static final int MODE = DATABASE_MODE_QUERIES;

    public SuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
