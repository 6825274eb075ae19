/*
 * Checks that SmileyParser leaves a message's text unchanged and puts an ImageSpan over each
 * smiley it knows: ":-)" and ":P" get images, ":-x" does not.
 */
package com.custom.android.mms.util;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The spans that message texts are shown with: smiley images. */
@RunWith(RobolectricTestRunner.class)
public class SpansTest {
    @Test
    public void smileysBecomeImagesOverTheirOwnText() {
        CharSequence shown = SmileyParser.getInstance().addSmileySpans("hi :-) and :P, not :-x");
        assertEquals("hi :-) and :P, not :-x", shown.toString());
        Spanned spans = (Spanned) shown;
        ImageSpan[] images = spans.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(2, images.length);
        // "hi " is 3 characters, so ":-)" spans 3 up to the exclusive end 6. "hi :-) and " is 11,
        // so ":P" spans 11 to 13.
        assertEquals(3, spans.getSpanStart(images[0]));
        assertEquals(6, spans.getSpanEnd(images[0]));
        assertEquals(11, spans.getSpanStart(images[1]));
        assertEquals(13, spans.getSpanEnd(images[1]));
    }
}
