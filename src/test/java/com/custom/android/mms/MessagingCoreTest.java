package com.custom.android.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.ContactList;
import com.custom.android.mms.data.Conversation;
import com.custom.android.mms.model.SlideshowModel;
import com.handmark.powow.HostStandIns;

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
    public void threadRecipientsAreContactsFoundByNumberInAnyFormat() throws Exception {
        HostStandIns.install();
        Contact.invalidateCache(); // the store is new, a cache of an earlier test's lookups isn't
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long rawId = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ann Smith");
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, "(555) 123-4567");
        resolver.insert(Data.CONTENT_URI, phone);
        Cursor thread = resolver.query(Uri.parse("content://mms-sms/threadID?recipient=%2B15551234567&recipient=5550000000"),
                null, null, null, null);
        thread.moveToFirst();
        long threadId = thread.getLong(0);
        thread.close();

        ContactList recipients = Conversation.get(RuntimeEnvironment.getApplication(), threadId, true).getRecipients();

        assertEquals("Ann Smith, 5550000000", recipients.formatNames(", "));
        assertTrue(recipients.get(0).existsInDatabase());
        assertFalse(recipients.get(1).existsInDatabase());
        // A group's service number, stored as digits only, is the same recipient as "+1555...".
        assertEquals(recipients.get(0).getRecipientId(), Contact.get("15551234567", false).getRecipientId());
        assertEquals(0, Contact.get("5559999999", false).getRecipientId());
    }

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
