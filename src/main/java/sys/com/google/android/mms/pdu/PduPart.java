package sys.com.google.android.mms.pdu;

import android.net.Uri;

/** One part of an MMS: its content type, the uri of its data and, for a text part, its text. */
public class PduPart {
    private final String mContentType;
    private final Uri mDataUri;
    private final String mText;

    public PduPart(String contentType, Uri dataUri, String text) {
        mContentType = contentType;
        mDataUri = dataUri;
        mText = text;
    }

    public String getContentType() {
        return mContentType;
    }

    public Uri getDataUri() {
        return mDataUri;
    }

    public String getText() {
        return mText;
    }
}
