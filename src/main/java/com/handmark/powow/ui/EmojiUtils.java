package com.handmark.powow.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji images and the emoji keyboard. The images live in the emoji plugin (package
 * com.handmark.emoji); EmojiConstants maps code points to the plugin's drawables. Without the plugin,
 * text stays as it is.
 */
public class EmojiUtils {
    public interface EmojiListener {
        void emojiPressed(int unicodeCodePoint);
        void backspace();
    }

    private static final String EMOJI_PACKAGE = "com.handmark.emoji";
    private static final int KEYBOARD_COLUMNS = 7;

    /** The plugin's versionCode, as compose found it installed. */
    private static int versionCode;
    /** The plugin's own Context, whose resources hold the emoji drawables; null without the plugin. */
    private static Context emojiContext;
    /** The versionCode that EmojiConstants was filled for. */
    private static int loadedVersionCode;

    private final Context mContext;

    public EmojiUtils(Context context) {
        mContext = context;
        if (emojiContext == null || loadedVersionCode != versionCode) {
            try {
                emojiContext = context.createPackageContext(EMOJI_PACKAGE, 0);
                EmojiConstants.init(emojiContext);
                loadedVersionCode = versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                emojiContext = null;
            }
        }
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /** A new plugin version may number its drawables anew: the tables are filled again. */
    public static void setVersionCode(int code) {
        versionCode = code;
    }

    /** A grid of the plugin's emoji, sized from sizePx (the shorter screen side), under a backspace key. */
    public View getKeyboard(final EmojiListener listener, int sizePx) {
        final int cell = sizePx / KEYBOARD_COLUMNS;
        final List<Integer> codePoints = new ArrayList<Integer>();
        for (int i = 0; i < EmojiConstants.u2i.size(); i++) {
            if (EmojiConstants.u2i.valueAt(i) != 0) {
                codePoints.add(EmojiConstants.u2i.keyAt(i));
            }
        }

        LinearLayout keyboard = new LinearLayout(mContext);
        keyboard.setOrientation(LinearLayout.VERTICAL);

        ImageButton backspace = new ImageButton(mContext);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.backspace();
            }
        });
        keyboard.addView(backspace, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cell));

        GridView grid = new GridView(mContext);
        grid.setNumColumns(KEYBOARD_COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return codePoints.size();
            }

            @Override
            public Object getItem(int position) {
                return codePoints.get(position);
            }

            @Override
            public long getItemId(int position) {
                return codePoints.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView key = convertView != null ? (ImageView) convertView : new ImageView(mContext);
                key.setLayoutParams(new GridView.LayoutParams(cell, cell));
                key.setImageDrawable(getEmoji(codePoints.get(position)));
                return key;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.emojiPressed(codePoints.get(position));
            }
        });
        keyboard.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sizePx / 2));
        return keyboard;
    }

    /** The plugin's drawable for the code point, or null. */
    private Drawable getEmoji(int codePoint) {
        int res = EmojiConstants.u2i.get(codePoint);
        return res == 0 ? null : emojiContext.getResources().getDrawable(res);
    }

    /**
     * The source with an image span over each emoji (a Unicode code point or a SoftBank
     * private-use character) that the plugin draws; the text itself, and so its length, is kept.
     */
    public SpannableStringBuilder convertUnicode(Context context, CharSequence source, TextView view) {
        SpannableStringBuilder converted = new SpannableStringBuilder(source);
        if (emojiContext == null) {
            return converted;
        }
        int size = (int) view.getTextSize();
        for (int i = 0; i < source.length(); ) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            Integer softbank = EmojiConstants.softbank2integer.get(source.charAt(i));
            Drawable emoji = getEmoji(softbank != null ? softbank : codePoint);
            if (emoji != null) {
                emoji.setBounds(0, 0, size, size);
                converted.setSpan(new ImageSpan(emoji), i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
        return converted;
    }
}
