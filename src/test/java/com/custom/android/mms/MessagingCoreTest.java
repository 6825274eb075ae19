package com.custom.android.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.custom.android.mms.model.SlideshowModel;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sys.com.google.android.mms.pdu.PduBody;
import sys.com.google.android.mms.pdu.PduPart;

/** The rules of the messaging core that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MessagingCoreTest {
    @Test
    public void slideshowGivesEachImageItsOwnSlideWithTheTextAfterIt() throws Exception {
        File png = File.createTempFile("part", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        PduBody body = new PduBody();
        body.addPart(new PduPart("application/smil", null, "<smil/>"));
        body.addPart(new PduPart("image/png", Uri.fromFile(png), null));
        body.addPart(new PduPart("text/plain", null, "first"));
        body.addPart(new PduPart("image/png", Uri.fromFile(png), null));
        body.addPart(new PduPart("text/plain", null, "second"));

        SlideshowModel slideshow = SlideshowModel.createFromPduBody(RuntimeEnvironment.getApplication(), body);

        assertEquals(2, slideshow.size());
        assertTrue(slideshow.get(0).hasImage());
        assertEquals("first", slideshow.get(0).getText().getText());
        assertEquals(40, slideshow.get(0).getImage().getWidth());
        assertEquals("second", slideshow.get(1).getText().getText());
        assertFalse(slideshow.get(1).hasVideo());
    }
}
