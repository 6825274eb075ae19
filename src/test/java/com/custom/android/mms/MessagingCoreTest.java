/*
 * Checks that a conversation's recipients are matched to stored contacts by phone number, whatever
 * the number's format. The test writes one contact with a formatted number straight into the
 * contacts provider. It then creates a thread with that number in international form plus an
 * unknown one, and reads the recipients back through Conversation and Contact.
 */
package com.custom.android.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Telephony.Threads;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.data.ContactList;
import com.custom.android.mms.data.Conversation;
import com.handmark.powow.HostStandIns;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the messaging core that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MessagingCoreTest {
    @Test
    public void threadRecipientsAreContactsFoundByNumberInAnyFormat() throws Exception {
        HostStandIns.install();
        Contact.invalidateCache(); // the store is new, a cache of an earlier test's lookups isn't
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A raw contact row comes first; its id, taken from the returned uri's last segment, ties
        // the name and number data rows to the same contact.
        long rawId = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, rawId);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ann Smith");
        resolver.insert(Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        // Stored formatted, while the thread below uses "+15551234567", so the match has to see
        // past punctuation and the country prefix.
        phone.put(Phone.NUMBER, "(555) 123-4567");
        resolver.insert(Data.CONTENT_URI, phone);
        long threadId = Threads.getOrCreateThreadId(RuntimeEnvironment.getApplication(),
                new LinkedHashSet<String>(Arrays.asList("+15551234567", "5550000000")));

        ContactList recipients = Conversation.get(RuntimeEnvironment.getApplication(), threadId, true).getRecipients();

        // Names come in the thread's order: the matched contact shows its display name, and the
        // unknown one falls back to its number.
        assertEquals("Ann Smith, 5550000000", recipients.formatNames(", "));
        assertTrue(recipients.get(0).existsInDatabase());
        assertFalse(recipients.get(1).existsInDatabase());
        // A group's service number, stored as digits only, is the same recipient as "+1555...".
        assertEquals(recipients.get(0).getRecipientId(), Contact.get("15551234567", false).getRecipientId());
        // A number with no contact gets recipient id 0.
        assertEquals(0, Contact.get("5559999999", false).getRecipientId());
    }
}
