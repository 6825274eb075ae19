/*
 * Builds one regular expression from the smiley texts, plus a map from each text to its drawable.
 * It then marks every match in a text with an ImageSpan for that drawable, leaving the characters
 * unchanged. A single instance is made lazily over the application context and reused.
 */
package com.custom.android.mms.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.custom.android.mms.MmsApp;
import com.handmark.powow.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Turns smiley texts such as ":-)" into smiley images. */
public class SmileyParser {
    /**
     * Paired by index with SMILEY_RES_IDS, so both arrays need the same length and order. A
     * repeated text would keep only the last drawable in the map.
     */
    private static final String[] SMILEY_TEXTS = {
        ":-)", ":)", ";-)", ";)", ":-(", ":(", ":-D", ":D", ":-P", ":P"
    };
    private static final int[] SMILEY_RES_IDS = {
        R.drawable.smiley_happy, R.drawable.smiley_happy,
        R.drawable.smiley_winking, R.drawable.smiley_winking,
        R.drawable.smiley_sad, R.drawable.smiley_sad,
        R.drawable.smiley_laughing, R.drawable.smiley_laughing,
        R.drawable.smiley_tongue, R.drawable.smiley_tongue
    };

    private static SmileyParser sInstance;

    private final Context mContext;
    private final Pattern mPattern;
    private final HashMap<String, Integer> mSmileyToRes = new HashMap<String, Integer>();

    private SmileyParser(Context context) {
        mContext = context;
        StringBuilder pattern = new StringBuilder();
        for (int i = 0; i < SMILEY_TEXTS.length; i++) {
            mSmileyToRes.put(SMILEY_TEXTS[i], SMILEY_RES_IDS[i]);
            // Pattern.quote stops "(" and ")" from acting as regex syntax. The quoted texts are
            // joined with "|" into one alternation, so any of them matches.
            pattern.append(pattern.length() == 0 ? "" : "|").append(Pattern.quote(SMILEY_TEXTS[i]));
        }
        mPattern = Pattern.compile(pattern.toString());
    }

    /** The parser, made on first use over the application's resources. */
    public static synchronized SmileyParser getInstance() {
        if (sInstance == null) {
            sInstance = new SmileyParser(MmsApp.getApplication());
        }
        return sInstance;
    }

    /** text with each smiley text shown as its image (the text stays, under an ImageSpan). */
    public CharSequence addSmileySpans(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The match runs over the original text; the builder holds the same characters, so match
        // offsets index it directly.
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            // The pattern is built only from the map's keys, so every match has an entry and the
            // unboxing never meets null.
            int resId = mSmileyToRes.get(matcher.group());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a smiley out of its
            // image span.
            builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
