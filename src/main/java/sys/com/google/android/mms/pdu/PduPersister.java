package sys.com.google.android.mms.pdu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Mms;

import sys.com.google.android.mms.MmsException;
import sys.com.google.android.mms.util.SqliteWrapper;

/** Reads MMS from the phone's MMS store: the message row of content://mms/<id> and its parts. */
public class PduPersister {
    private static final int MESSAGE_TYPE_NOTIFICATION_IND = 130;
    /**
     * Column order matters: loadParts reads the id, content type and text by index 0, 1 and 2.
     */
    private static final String[] PART_PROJECTION = {
        Mms.Part._ID, Mms.Part.CONTENT_TYPE, Mms.Part.TEXT
    };

    private static PduPersister sPersister;

    private final Context mContext;
    private final ContentResolver mContentResolver;

    private PduPersister(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    public static synchronized PduPersister getPduPersister(Context context) {
        if (sPersister == null) {
            // The application context is kept rather than the caller's, since the instance lives
            // in a static field for the rest of the process.
            sPersister = new PduPersister(context.getApplicationContext());
        }
        return sPersister;
    }

    /**
     * Loads the message at uri (content://mms/<id>): a NotificationInd when it has not been fetched
     * yet, else a MultimediaMessagePdu whose body holds the message's parts.
     */
    public GenericPdu load(Uri uri) throws MmsException {
        Cursor c = SqliteWrapper.query(mContext, mContentResolver, uri,
                new String[] { Mms.MESSAGE_TYPE }, null, null, null);
        int messageType;
        try {
            // A null cursor (an SQLiteException caught by SqliteWrapper) and an empty one (no such
            // message) both end here; the finally block still closes a non-null cursor.
            if (c == null || !c.moveToFirst()) {
                throw new MmsException("Bad uri: " + uri);
            }
            messageType = c.getInt(0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // A notification has no parts to read; every other type, known or not, falls through to
        // the parts query.
        if (messageType == MESSAGE_TYPE_NOTIFICATION_IND) {
            return new NotificationInd();
        }
        return new MultimediaMessagePdu(loadParts(uri));
    }

    private PduBody loadParts(Uri messageUri) throws MmsException {
        Cursor c = SqliteWrapper.query(mContext, mContentResolver,
                messageUri.buildUpon().appendPath("part").build(), PART_PROJECTION, null, null, null);
        if (c == null) {
            throw new MmsException("Can't read the parts of " + messageUri);
        }
        PduBody body = new PduBody();
        try {
            while (c.moveToNext()) {
                Uri dataUri = Uri.withAppendedPath(Mms.CONTENT_URI, "part/" + c.getLong(0));
                body.addPart(new PduPart(c.getString(1), dataUri, c.getString(2)));
            }
        } finally {
            c.close();
        }
        return body;
    }
}
