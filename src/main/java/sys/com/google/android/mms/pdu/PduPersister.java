package sys.com.google.android.mms.pdu;

import android.content.Context;
import android.net.Uri;

import sys.com.google.android.mms.MmsException;

/** SKELETON (issue 6): reads MMS from the MMS store. */
public class PduPersister {
    public static PduPersister getPduPersister(Context context) { throw new UnsupportedOperationException("not written yet"); }
    public GenericPdu load(Uri uri) throws MmsException { throw new UnsupportedOperationException("not written yet"); }
}
