// Stand-in for the phone's SMS/MMS store: the platform's telephony provider behind the authorities
// sms, mms and mms-sms. The phone itself can't be had here, so messages, MMS parts and addresses,
// threads and canonical addresses live in one SQLite database of this app, reached through the
// android.provider.Telephony URIs and columns that an SMS app uses. The tests and the start
// register it under Robolectric (HostStandIns).
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class SmsMmsStore extends ContentProvider {
    public static final String AUTHORITIES = "sms;mms;mms-sms";

    private static final String[] SMS_COLUMNS = { "_id", "thread_id", "address", "person", "date",
            "date_sent", "protocol", "read", "status", "type", "reply_path_present", "subject", "body",
            "service_center", "locked", "sub_id", "error_code", "creator", "seen" };
    private static final String[] PDU_COLUMNS = { "_id", "thread_id", "date", "date_sent", "msg_box",
            "read", "m_id", "sub", "sub_cs", "ct_t", "ct_l", "exp", "m_cls", "m_type", "v", "m_size",
            "pri", "rr", "rpt_a", "resp_st", "st", "tr_id", "retr_st", "retr_txt", "retr_txt_cs",
            "read_status", "ct_cls", "resp_txt", "d_tm", "d_rpt", "locked", "sub_id", "seen",
            "creator", "text_only" };
    private static final String[] CONVERSATION_PROJECTION = { "transport_type", "_id", "thread_id",
            "address", "body", "date", "date_sent", "read", "seen", "type", "status", "locked",
            "error_code", "sub", "sub_cs", "m_type", "msg_box", "m_size", "st", "ct_t" };
    private static final List<String> BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES = Arrays.asList("", "inbox", "sent", "drafts", "outbox");

    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri MMS_URI = Uri.parse("content://mms");
    private static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");

    private static final int SMS = 1, SMS_ID = 2, SMS_BOX = 3, SMS_BOX_ID = 4, MMS = 5, MMS_ID = 6,
            MMS_BOX = 7, MMS_BOX_ID = 8, MMS_PARTS_OF = 9, MMS_ADDR = 10, PART = 11, PART_ID = 12,
            CONVERSATIONS = 13, CONVERSATION = 14, THREAD_ID = 15, CANONICAL_ADDRESSES = 16,
            CANONICAL_ADDRESS = 17;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "#", SMS_ID);
        for (String box : BOXES.subList(1, BOXES.size())) {
            MATCHER.addURI("sms", box, SMS_BOX);
            MATCHER.addURI("sms", box + "/#", SMS_BOX_ID);
        }
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "#", MMS_ID);
        for (String box : MMS_BOXES.subList(1, MMS_BOXES.size())) {
            MATCHER.addURI("mms", box, MMS_BOX);
            MATCHER.addURI("mms", box + "/#", MMS_BOX_ID);
        }
        MATCHER.addURI("mms", "#/part", MMS_PARTS_OF);
        MATCHER.addURI("mms", "#/addr", MMS_ADDR);
        MATCHER.addURI("mms", "part", PART);
        MATCHER.addURI("mms", "part/#", PART_ID);
        MATCHER.addURI("mms-sms", "conversations", CONVERSATIONS);
        MATCHER.addURI("mms-sms", "conversations/#", CONVERSATION);
        MATCHER.addURI("mms-sms", "threadID", THREAD_ID);
        MATCHER.addURI("mms-sms", "canonical-addresses", CANONICAL_ADDRESSES);
        MATCHER.addURI("mms-sms", "canonical-address/#", CANONICAL_ADDRESS);
    }

    /** The sms and pdu tables differ in their box column, date unit and snippet column. */
    private static final class Messages {
        final String table, boxColumn;
        final List<String> boxes, columns;
        final Uri uri;

        Messages(String table, String boxColumn, List<String> boxes, String[] columns, Uri uri) {
            this.table = table;
            this.boxColumn = boxColumn;
            this.boxes = boxes;
            this.columns = Arrays.asList(columns);
            this.uri = uri;
        }
    }

    private static final Messages SMS_TABLE = new Messages("sms", "type", BOXES, SMS_COLUMNS, SMS_URI);
    private static final Messages PDU_TABLE = new Messages("pdu", "msg_box", MMS_BOXES, PDU_COLUMNS, MMS_URI);

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "mmssms.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                        + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
                        + " read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
                        + " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT,"
                        + " locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0,"
                        + " creator TEXT, seen INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER,"
                        + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT,"
                        + " sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT,"
                        + " m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER,"
                        + " resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
                        + " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT,"
                        + " d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                        + " seen INTEGER DEFAULT 0, creator TEXT, text_only INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, seq INTEGER DEFAULT 0,"
                        + " ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT,"
                        + " ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)");
                db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id INTEGER,"
                        + " address TEXT, type INTEGER, charset INTEGER)");
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                        + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT,"
                        + " snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0,"
                        + " type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The platform's telephony provider reports a MIME type for its sms and mms URIs, and a
        // part's own content type for a part, whereas this stub returns null for every URI.
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        Cursor cursor;
        Uri notify = MMS_SMS_URI;
        switch (match) {
            case SMS: case SMS_ID: case SMS_BOX: case SMS_BOX_ID:
            case MMS: case MMS_ID: case MMS_BOX: case MMS_BOX_ID: {
                Messages m = messagesOf(match);
                Where where = restriction(m, uri, match).and(selection, selectionArgs);
                cursor = db.query(m.table, projection, where.sql, where.args(), null, null,
                        sortOrder != null ? sortOrder : "date DESC");
                notify = m.uri;
                break;
            }
            case MMS_PARTS_OF: {
                Where where = new Where("mid = ?", uri.getPathSegments().get(0)).and(selection, selectionArgs);
                cursor = db.query("part", projection, where.sql, where.args(), null, null,
                        sortOrder != null ? sortOrder : "seq");
                notify = MMS_URI;
                break;
            }
            case PART: case PART_ID: {
                Where where = (match == PART_ID ? new Where("_id = ?", uri.getLastPathSegment()) : new Where())
                        .and(selection, selectionArgs);
                cursor = db.query("part", projection, where.sql, where.args(), null, null, sortOrder);
                notify = MMS_URI;
                break;
            }
            case MMS_ADDR: {
                Where where = new Where("msg_id = ?", uri.getPathSegments().get(0)).and(selection, selectionArgs);
                cursor = db.query("addr", projection, where.sql, where.args(), null, null, sortOrder);
                notify = MMS_URI;
                break;
            }
            case CONVERSATIONS:
                // The threads table rows come back as they are, which the platform gives only when
                // the URI carries simple=true; without that parameter, the platform instead
                // returns each thread's latest message.
                cursor = db.query("threads", projection, selection, selectionArgs, null, null,
                        sortOrder != null ? sortOrder : "date DESC");
                break;
            case CONVERSATION:
                cursor = queryConversation(db, Long.parseLong(uri.getLastPathSegment()), projection,
                        selection, selectionArgs, sortOrder);
                break;
            case THREAD_ID: {
                MatrixCursor ids = new MatrixCursor(new String[] { "_id" });
                ids.addRow(new Object[] { threadIdFor(db, uri.getQueryParameters("recipient")) });
                return ids;
            }
            case CANONICAL_ADDRESSES: case CANONICAL_ADDRESS: {
                Where where = (match == CANONICAL_ADDRESS ? new Where("_id = ?", uri.getLastPathSegment())
                        : new Where()).and(selection, selectionArgs);
                cursor = db.query("canonical_addresses", projection, where.sql, where.args(), null, null, sortOrder);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), notify);
        return cursor;
    }

    /** The sms and mms rows of one thread, each with transport_type "sms" or "mms". */
    private Cursor queryConversation(SQLiteDatabase db, long threadId, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : CONVERSATION_PROJECTION;
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (Messages m : new Messages[] { SMS_TABLE, PDU_TABLE }) {
            String transport = m == SMS_TABLE ? "sms" : "mms";
            sql.append(sql.length() == 0 ? "SELECT " : " UNION ALL SELECT ");
            for (String column : columns) {
                if (column.equals("transport_type")) {
                    sql.append("'").append(transport).append("'");
                } else {
                    sql.append(m.columns.contains(column) ? column : "NULL");
                }
                sql.append(" AS ").append(column).append(", ");
            }
            sql.append(m == SMS_TABLE ? "date" : "date * 1000").append(" AS normalized_date FROM ")
                    .append(m.table).append(" WHERE thread_id = ?");
            args.add(String.valueOf(threadId));
            if (selection != null) {
                sql.append(" AND (").append(selection).append(")");
                if (selectionArgs != null) {
                    args.addAll(Arrays.asList(selectionArgs));
                }
            }
        }
        sql.append(" ORDER BY ").append(sortOrder != null ? sortOrder : "normalized_date ASC");
        return db.rawQuery(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The platform's provider lets only the default SMS app write messages, whereas this stub
     * checks no caller and accepts inserts from any of them.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        ContentValues v = new ContentValues(values);
        switch (match) {
            case SMS: case SMS_BOX: case MMS: case MMS_BOX: {
                Messages m = messagesOf(match);
                int box = match == SMS_BOX || match == MMS_BOX ? m.boxes.indexOf(uri.getLastPathSegment())
                        : v.containsKey(m.boxColumn) ? v.getAsInteger(m.boxColumn) : 1;
                v.put(m.boxColumn, box);
                if (!v.containsKey("date")) {
                    v.put("date", m == SMS_TABLE ? System.currentTimeMillis() : System.currentTimeMillis() / 1000);
                }
                if (!v.containsKey("read")) {
                    v.put("read", box == 1 ? 0 : 1);
                }
                if (!v.containsKey("seen")) {
                    v.put("seen", box == 1 ? 0 : 1);
                }
                // An sms without a thread gets its address's thread. An mms carries its recipients in
                // addr rows, so its writer gives the thread id.
                Long threadId = v.getAsLong("thread_id");
                if (m == SMS_TABLE && (threadId == null || threadId <= 0) && v.getAsString("address") != null) {
                    v.put("thread_id", threadIdFor(db, Arrays.asList(v.getAsString("address"))));
                }
                long id = db.insertOrThrow(m.table, null, v);
                refreshThread(db, v.getAsLong("thread_id"), false);
                notifyChange(m.uri);
                return ContentUris.withAppendedId(m.uri, id);
            }
            case MMS_PARTS_OF: {
                v.put("mid", Long.parseLong(uri.getPathSegments().get(0)));
                String type = v.getAsString("ct");
                if (!"text/plain".equals(type) && !"application/smil".equals(type)) {
                    File file = new File(getContext().getDir("parts", Context.MODE_PRIVATE),
                            "PART_" + System.currentTimeMillis() + "_" + System.nanoTime());
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        throw new IllegalStateException("Can't create " + file, e);
                    }
                    v.put("_data", file.getPath());
                }
                long id = db.insertOrThrow("part", null, v);
                refreshThreadsOf(db, PDU_TABLE, "_id = ?", new String[] { uri.getPathSegments().get(0) }, false);
                notifyChange(MMS_URI);
                return ContentUris.withAppendedId(Uri.parse("content://mms/part"), id);
            }
            case MMS_ADDR: {
                v.put("msg_id", Long.parseLong(uri.getPathSegments().get(0)));
                long id = db.insertOrThrow("addr", null, v);
                notifyChange(MMS_URI);
                return Uri.parse(uri + "/" + id);
            }
            default:
                throw new IllegalArgumentException("Can't insert into " + uri);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        switch (match) {
            case SMS: case SMS_ID: case SMS_BOX: case SMS_BOX_ID:
            case MMS: case MMS_ID: case MMS_BOX: case MMS_BOX_ID: {
                Messages m = messagesOf(match);
                Where where = restriction(m, uri, match).and(selection, selectionArgs);
                return updateMessages(db, m, values, where);
            }
            case CONVERSATION: {
                int count = 0;
                for (Messages m : new Messages[] { SMS_TABLE, PDU_TABLE }) {
                    ContentValues own = new ContentValues(values);
                    for (String key : values.keySet()) {
                        if (!m.columns.contains(key)) {
                            own.remove(key);
                        }
                    }
                    Where where = new Where("thread_id = ?", uri.getLastPathSegment()).and(selection, selectionArgs);
                    count += own.size() == 0 ? 0 : updateMessages(db, m, own, where);
                }
                return count;
            }
            default:
                throw new UnsupportedOperationException("Can't update " + uri);
        }
    }

    private int updateMessages(SQLiteDatabase db, Messages m, ContentValues values, Where where) {
        TreeSet<Long> threads = threadsOf(db, m, where.sql, where.args());
        int count = db.update(m.table, values, where.sql, where.args());
        if (values.containsKey("thread_id")) {
            threads.add(values.getAsLong("thread_id"));
        }
        for (Long threadId : threads) {
            refreshThread(db, threadId, true);
        }
        notifyChange(m.uri);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        switch (match) {
            case SMS: case SMS_ID: case SMS_BOX: case SMS_BOX_ID:
            case MMS: case MMS_ID: case MMS_BOX: case MMS_BOX_ID: {
                Messages m = messagesOf(match);
                Where where = restriction(m, uri, match).and(selection, selectionArgs);
                return deleteMessages(db, m, where);
            }
            default:
                throw new UnsupportedOperationException("Can't delete " + uri);
        }
    }

    private int deleteMessages(SQLiteDatabase db, Messages m, Where where) {
        TreeSet<Long> threads = threadsOf(db, m, where.sql, where.args());
        if (m == PDU_TABLE) {
            String ids = "SELECT _id FROM pdu" + (where.sql != null ? " WHERE " + where.sql : "");
            deletePartFiles(db, "mid IN (" + ids + ")", where.args());
            db.delete("part", "mid IN (" + ids + ")", where.args());
            db.delete("addr", "msg_id IN (" + ids + ")", where.args());
        }
        int count = db.delete(m.table, where.sql, where.args());
        for (Long threadId : threads) {
            refreshThread(db, threadId, true);
        }
        notifyChange(m.uri);
        return count;
    }

    private void deletePartFiles(SQLiteDatabase db, String selection, String[] args) {
        Cursor c = db.query("part", new String[] { "_data" }, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    new File(c.getString(0)).delete();
                }
            }
        } finally {
            c.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != PART_ID) {
            throw new FileNotFoundException("No file at " + uri);
        }
        String path = null;
        synchronized (this) {
            Cursor c = helper.getWritableDatabase().query("part", new String[] { "_data" }, "_id = ?",
                    new String[] { uri.getLastPathSegment() }, null, null, null);
            try {
                if (c.moveToFirst()) {
                    path = c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No data file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** The thread of a recipient set: the same set, in any order, always gets the same thread. */
    private long threadIdFor(SQLiteDatabase db, List<String> recipients) {
        if (recipients == null || recipients.isEmpty()) {
            throw new IllegalArgumentException("No recipients");
        }
        TreeSet<Long> ids = new TreeSet<Long>();
        for (String recipient : recipients) {
            ids.add(canonicalAddressId(db, recipient.trim()));
        }
        StringBuilder key = new StringBuilder();
        for (Long id : ids) {
            key.append(key.length() == 0 ? "" : " ").append(id);
        }
        ContentValues thread = new ContentValues();
        thread.put("recipient_ids", key.toString());
        thread.put("date", System.currentTimeMillis());
        return findOrInsert(db, "threads", "recipient_ids = ?", key.toString(), thread);
    }

    /** Phone numbers match loosely, as the platform compares them; other addresses ignoring case. */
    private long canonicalAddressId(SQLiteDatabase db, String address) {
        boolean phone = !address.contains("@") && PhoneNumberUtils.isWellFormedSmsAddress(address);
        ContentValues row = new ContentValues();
        row.put("address", address);
        return findOrInsert(db, "canonical_addresses",
                phone ? "PHONE_NUMBERS_EQUAL(address, ?, 0)" : "address = ? COLLATE NOCASE", address, row);
    }

    /** The first row that the selection finds, or else a new one. */
    private static long findOrInsert(SQLiteDatabase db, String table, String selection, String arg, ContentValues row) {
        Cursor c = db.query(table, new String[] { "_id" }, selection, new String[] { arg }, null, null, "_id");
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        return db.insertOrThrow(table, null, row);
    }

    private TreeSet<Long> threadsOf(SQLiteDatabase db, Messages m, String selection, String[] args) {
        TreeSet<Long> threads = new TreeSet<Long>();
        Cursor c = db.query(true, m.table, new String[] { "thread_id" }, selection, args, null, null, null, null);
        try {
            while (c.moveToNext()) {
                if (!c.isNull(0)) {
                    threads.add(c.getLong(0));
                }
            }
        } finally {
            c.close();
        }
        return threads;
    }

    private void refreshThreadsOf(SQLiteDatabase db, Messages m, String selection, String[] args, boolean dropEmpty) {
        for (Long threadId : threadsOf(db, m, selection, args)) {
            refreshThread(db, threadId, dropEmpty);
        }
    }

    /**
     * Keeps a thread's summary in step with its messages: count (drafts left out), date and snippet
     * of the latest message, unread inbox messages, failed sms and attachments. A thread whose last
     * message was deleted goes too.
     */
    private void refreshThread(SQLiteDatabase db, Long threadId, boolean dropEmpty) {
        if (threadId == null || threadId <= 0) {
            return;
        }
        String[] id = { String.valueOf(threadId) };
        Cursor latest = db.rawQuery("SELECT date, body, 0 FROM sms WHERE thread_id = ?1"
                + " UNION ALL SELECT date * 1000, sub, sub_cs FROM pdu WHERE thread_id = ?1"
                + " ORDER BY 1 DESC LIMIT 1", id);
        try {
            if (!latest.moveToFirst()) {
                if (dropEmpty) {
                    db.delete("threads", "_id = ?", id);
                }
                notifyChange(MMS_SMS_URI);
                return;
            }
            ContentValues v = new ContentValues();
            v.put("date", latest.getLong(0));
            v.put("snippet", latest.getString(1));
            v.put("snippet_cs", latest.getInt(2));
            db.update("threads", v, "_id = ?", id);
        } finally {
            latest.close();
        }
        db.execSQL("UPDATE threads SET"
                + " message_count = (SELECT COUNT(*) FROM sms WHERE thread_id = ?1 AND type != 3)"
                + " + (SELECT COUNT(*) FROM pdu WHERE thread_id = ?1 AND msg_box != 3),"
                + " read = NOT EXISTS (SELECT 1 FROM sms WHERE thread_id = ?1 AND type = 1 AND read = 0)"
                + " AND NOT EXISTS (SELECT 1 FROM pdu WHERE thread_id = ?1 AND msg_box = 1 AND read = 0),"
                + " error = (SELECT COUNT(*) FROM sms WHERE thread_id = ?1 AND type = 5),"
                + " has_attachment = EXISTS (SELECT 1 FROM part JOIN pdu ON part.mid = pdu._id"
                + " WHERE pdu.thread_id = ?1 AND part.ct NOT IN ('text/plain', 'application/smil'))"
                + " WHERE _id = ?1", id);
        notifyChange(MMS_SMS_URI);
    }

    private static Messages messagesOf(int match) {
        return match <= SMS_BOX_ID ? SMS_TABLE : PDU_TABLE;
    }

    /** What the URI itself selects: one row by id, a box, or both. */
    private static Where restriction(Messages m, Uri uri, int match) {
        List<String> segments = uri.getPathSegments();
        Where where = new Where();
        if (match == SMS_BOX || match == SMS_BOX_ID || match == MMS_BOX || match == MMS_BOX_ID) {
            where = where.and(m.boxColumn + " = ?", new String[] { String.valueOf(m.boxes.indexOf(segments.get(0))) });
        }
        if (match == SMS_ID || match == SMS_BOX_ID || match == MMS_ID || match == MMS_BOX_ID) {
            where = where.and("_id = ?", new String[] { uri.getLastPathSegment() });
        }
        return where;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (!uri.equals(MMS_SMS_URI)) {
            getContext().getContentResolver().notifyChange(MMS_SMS_URI, null);
        }
    }

    /** A WHERE clause with its arguments, built up by AND. */
    private static final class Where {
        final String sql;
        final List<String> argList;

        Where() {
            this(null, new ArrayList<String>());
        }

        Where(String sql, String arg) {
            this(sql, new ArrayList<String>(Arrays.asList(arg)));
        }

        private Where(String sql, List<String> args) {
            this.sql = sql;
            this.argList = args;
        }

        Where and(String clause, String[] args) {
            if (clause == null || clause.isEmpty()) {
                return this;
            }
            List<String> all = new ArrayList<String>(argList);
            if (args != null) {
                all.addAll(Arrays.asList(args));
            }
            return new Where(sql == null ? clause : "(" + sql + ") AND (" + clause + ")", all);
        }

        String[] args() {
            return argList.isEmpty() ? null : argList.toArray(new String[0]);
        }
    }
}
