package com.custom.android.mms.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.handmark.powow.ui.EmojiTransformationMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The spans that message texts are shown with: smiley images, and emoji without the emoji plugin. */
@RunWith(RobolectricTestRunner.class)
public class SpansTest {
    @Test
    public void smileysBecomeImagesOverTheirOwnText() {
        CharSequence shown = SmileyParser.getInstance().addSmileySpans("hi :-) and :P, not :-x");
        assertEquals("hi :-) and :P, not :-x", shown.toString());
        Spanned spans = (Spanned) shown;
        ImageSpan[] images = spans.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(2, images.length);
        assertEquals(3, spans.getSpanStart(images[0]));
        assertEquals(6, spans.getSpanEnd(images[0]));
        assertEquals(11, spans.getSpanStart(images[1]));
        assertEquals(13, spans.getSpanEnd(images[1]));
    }

    @Test
    public void emojiTextKeepsItsCharactersWithoutThePlugin() {
        Context app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        String text = "party \uD83C\uDF89 time";
        CharSequence shown = new EmojiTransformationMethod(app, view).getTransformation(text, view);
        assertEquals(text.length(), shown.length());
        assertEquals(text, new StringBuilder(shown).toString());
    }
}
