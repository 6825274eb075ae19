package sys.com.google.android.mms.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** SKELETON (issue 6): ContentResolver calls that log and survive SQLite errors. */
public final class SqliteWrapper {
    public static Cursor query(Context context, ContentResolver resolver, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) { throw new UnsupportedOperationException("not written yet"); }
    public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) { throw new UnsupportedOperationException("not written yet"); }
}
