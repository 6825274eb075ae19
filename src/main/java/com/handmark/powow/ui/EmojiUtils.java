package com.handmark.powow.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

/** SKELETON (issue 5): emoji keyboard and emoji images from the emoji plugin package. */
public class EmojiUtils {
    public interface EmojiListener {
        void emojiPressed(int unicodeCodePoint);
        void backspace();
    }

    private static int versionCode;

    public EmojiUtils(Context context) {
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int code) {
        versionCode = code;
    }

    public View getKeyboard(EmojiListener listener, int sizePx) { throw new UnsupportedOperationException("not written yet"); }

    public SpannableStringBuilder convertUnicode(Context context, CharSequence source, TextView view) {
        return new SpannableStringBuilder(source);
    }
}
