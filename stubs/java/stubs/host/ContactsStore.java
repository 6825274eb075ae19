// Stand-in for the phone's contacts store: the platform's contacts provider behind the authority
// com.android.contacts. The phone itself can't be had here, so contacts, raw contacts and their
// data rows live in one SQLite database of this app, reached through the ContactsContract URIs and
// columns that the app uses: Contacts (and a contact's photo), RawContacts, Data, Phone and
// PhoneLookup. One raw contact makes one contact; nothing is joined across accounts. The tests and
// the start register it under Robolectric (HostStandIns).
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

public class ContactsStore extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    /** The only contact columns that an update through Contacts may change, as on the platform. */
    private static final String[] CONTACT_OPTIONS = { "starred", "custom_ringtone", "send_to_voicemail",
            "times_contacted", "last_time_contacted" };

    private static final int CONTACTS = 1, CONTACTS_ID = 2, CONTACT_PHOTO = 3, RAW_CONTACTS = 4,
            RAW_CONTACTS_ID = 5, DATA = 6, DATA_ID = 7, PHONES = 8, PHONES_ID = 9, PHONE_LOOKUP = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/phones/#", PHONES_ID);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name_raw_contact_id INTEGER, display_name TEXT, photo_id INTEGER, photo_uri TEXT,"
                        + " photo_thumb_uri TEXT, lookup TEXT, has_phone_number INTEGER DEFAULT 0,"
                        + " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
                        + " last_time_contacted INTEGER DEFAULT 0, custom_ringtone TEXT,"
                        + " send_to_voicemail INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1)");
                // version and dirty keep their defaults after insert, and data_version likewise,
                // unlike the platform's provider, which raises the versions on each change.
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, sourceid TEXT, deleted INTEGER DEFAULT 0,"
                        + " starred INTEGER DEFAULT 0, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER DEFAULT 0,"
                        + " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
                for (int i = 1; i <= 14; i++) {
                    data.append(", data").append(i).append(" TEXT");
                }
                db.execSQL(data.append(", data15 BLOB)").toString());
                db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id,"
                        + " account_name, account_type, display_name, photo_id, photo_uri, photo_thumb_uri, lookup,"
                        + " has_phone_number, contacts.starred AS starred, times_contacted, last_time_contacted,"
                        + " custom_ringtone, send_to_voicemail, in_visible_group FROM data"
                        + " JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                        + " JOIN contacts ON raw_contacts.contact_id = contacts._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, unlike the platform's provider, which names a MIME type such
        // as Contacts.CONTENT_TYPE for the contacts directory.
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(table(match), projection, where(match, selection),
                whereArgs(match, uri, selectionArgs), null, null, sortOrder, match == CONTACT_PHOTO ? "1" : null);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: {
                v.remove("contact_id");
                long rawId = db.insertOrThrow("raw_contacts", "account_name", v);
                ContentValues contact = new ContentValues();
                contact.put("name_raw_contact_id", rawId);
                contact.put("lookup", "0r" + rawId);
                long contactId = db.insertOrThrow("contacts", null, contact);
                ContentValues link = new ContentValues();
                link.put("contact_id", contactId);
                db.update("raw_contacts", link, "_id = ?", args(String.valueOf(rawId), null));
                result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
                break;
            }
            case DATA: {
                Long rawId = v.getAsLong("raw_contact_id");
                if (rawId == null || v.getAsString("mimetype") == null) {
                    throw new IllegalArgumentException("raw_contact_id and mimetype are required");
                }
                if (Phone.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype")) && !v.containsKey(Phone.NORMALIZED_NUMBER)
                        && v.getAsString(Phone.NUMBER) != null) {
                    // PhoneNumberUtils.normalizeNumber only strips formatting and adds no country
                    // code, whereas the platform's provider stores the number's E.164 form in this
                    // column.
                    v.put(Phone.NORMALIZED_NUMBER, PhoneNumberUtils.normalizeNumber(v.getAsString(Phone.NUMBER)));
                }
                long id = db.insertOrThrow("data", null, v);
                aggregate(db, contactsOf(db, "SELECT contact_id FROM raw_contacts WHERE _id = ?", String.valueOf(rawId)));
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
                break;
            }
            default:
                throw new UnsupportedOperationException("Can't insert into " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = match(uri);
        String where = where(match, selection);
        String[] whereArgs = whereArgs(match, uri, selectionArgs);
        int count;
        switch (match) {
            case CONTACTS: case CONTACTS_ID: {
                // Only the contact options change here, as on the platform; a name changes through
                // its data row.
                ContentValues options = new ContentValues();
                for (String option : CONTACT_OPTIONS) {
                    if (values.containsKey(option)) {
                        options.put(option, values.getAsString(option));
                    }
                }
                count = options.size() == 0 ? 0 : db.update("contacts", options, where, whereArgs);
                break;
            }
            case DATA: {
                TreeSet<Long> contacts = contactsOf(db, "SELECT contact_id FROM view_data WHERE " + where, whereArgs);
                // Values go into the data rows unchanged, so a changed phone number keeps the
                // normalized number set at insert, while the platform's provider works it out
                // again on update.
                count = db.update("data", values, "_id IN (SELECT _id FROM view_data WHERE " + where + ")", whereArgs);
                aggregate(db, contacts);
                break;
            }
            default:
                throw new UnsupportedOperationException("Can't update " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Every delete throws here, while the platform's provider deletes contacts, raw contacts
        // and data rows.
        throw new UnsupportedOperationException("Can't delete " + uri);
    }

    /**
     * Works out each contact's summary from its data rows: the structured name (or the first
     * phone number) as display name, whether it has a phone number, and its photo.
     */
    private void aggregate(SQLiteDatabase db, TreeSet<Long> contactIds) {
        for (Long contactId : contactIds) {
            String id = String.valueOf(contactId);
            ContentValues v = new ContentValues();
            // A structured name without data1 is built here only from given and family names
            // (data2, data3), while the platform also uses prefix, middle name and suffix and
            // writes the result into the data row.
            String name = first(db, "SELECT COALESCE(data1, TRIM(COALESCE(data2, '') || ' ' || COALESCE(data3, '')))"
                    + " FROM view_data WHERE contact_id = ? AND mimetype = ?", id, StructuredName.CONTENT_ITEM_TYPE);
            String number = first(db, "SELECT data1 FROM view_data WHERE contact_id = ? AND mimetype = ?",
                    id, Phone.CONTENT_ITEM_TYPE);
            String photoId = first(db, "SELECT _id FROM view_data WHERE contact_id = ? AND mimetype = ?"
                    + " AND data15 NOT NULL", id, Photo.CONTENT_ITEM_TYPE);
            String photoUri = photoId == null ? null
                    : ContactsContract.Contacts.CONTENT_URI + "/" + contactId + "/" + ContactsContract.Contacts.Photo.CONTENT_DIRECTORY;
            // Only a structured name or a phone number can name a contact here, whereas the
            // platform also falls back to nickname, organisation and email address.
            v.put("display_name", name != null && !name.isEmpty() ? name : number);
            v.put("has_phone_number", number != null ? 1 : 0);
            v.put("photo_id", photoId);
            v.put("photo_uri", photoUri);
            v.put("photo_thumb_uri", photoUri);
            db.update("contacts", v, "_id = ?", args(id, null));
        }
    }

    private static String first(SQLiteDatabase db, String sql, String... args) {
        Cursor c = db.rawQuery(sql + " ORDER BY _id LIMIT 1", args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static TreeSet<Long> contactsOf(SQLiteDatabase db, String sql, String... args) {
        TreeSet<Long> ids = new TreeSet<Long>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                if (!c.isNull(0)) {
                    ids.add(c.getLong(0));
                }
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** The table or view that a URI reads. */
    private static String table(int match) {
        switch (match) {
            case CONTACTS: case CONTACTS_ID:
                return "contacts";
            case RAW_CONTACTS: case RAW_CONTACTS_ID:
                return "raw_contacts";
            case PHONE_LOOKUP:
                // One row per phone number that matches loosely, as the platform compares numbers:
                // "+1 555-010-0001" finds a contact saved as "(555) 010-0001".
                return "(SELECT contact_id AS _id, contact_id, _id AS data_id, display_name, data1 AS number,"
                        + " data2 AS type, data3 AS label, data4 AS normalized_number, photo_id, photo_uri,"
                        + " photo_thumb_uri, lookup, has_phone_number, starred, custom_ringtone, send_to_voicemail,"
                        + " in_visible_group, times_contacted, last_time_contacted FROM view_data"
                        + " WHERE mimetype = ? AND PHONE_NUMBERS_EQUAL(data1, ?, 0))";
            default:
                return "view_data";
        }
    }

    /** The rows that the URI itself picks, and the caller's selection. */
    private static String where(int match, String selection) {
        switch (match) {
            case CONTACTS_ID: case RAW_CONTACTS_ID: case DATA_ID:
                return and("_id = ?", selection);
            case PHONES:
                return and("mimetype = ?", selection);
            case PHONES_ID:
                return and("mimetype = ? AND _id = ?", selection);
            case CONTACT_PHOTO:
                return and("contact_id = ? AND mimetype = ? AND data15 NOT NULL", selection);
            default:
                return selection == null || selection.isEmpty() ? null : selection;
        }
    }

    /** The URI's own arguments first (a phone lookup's are those of its table), then the caller's. */
    private static String[] whereArgs(int match, Uri uri, String[] selectionArgs) {
        switch (match) {
            case CONTACTS_ID: case RAW_CONTACTS_ID: case DATA_ID:
                return args(uri.getLastPathSegment(), selectionArgs);
            case PHONES:
                return args(Phone.CONTENT_ITEM_TYPE, selectionArgs);
            case PHONES_ID:
                return args(Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment(), selectionArgs);
            case CONTACT_PHOTO:
                return args(uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE, selectionArgs);
            case PHONE_LOOKUP:
                return args(Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment(), selectionArgs);
            default:
                return selectionArgs;
        }
    }

    private static String and(String own, String selection) {
        return selection == null || selection.isEmpty() ? own : "(" + own + ") AND (" + selection + ")";
    }

    private static String[] args(Object... parts) {
        ArrayList<String> all = new ArrayList<String>();
        for (Object part : parts) {
            if (part instanceof String[]) {
                all.addAll(Arrays.asList((String[]) part));
            } else if (part != null) {
                all.add((String) part);
            }
        }
        return all.toArray(new String[0]);
    }
}
