package sys.android.provider;

import android.net.Uri;

/** SKELETON (issue 6): the phone's SMS/MMS provider contract, as this app uses it. */
public final class Telephony {
    public static final class Sms {
        public static boolean isOutgoingFolder(int messageType) { throw new UnsupportedOperationException("not written yet"); }
    }

    public static final class Mms {
        public static final Uri CONTENT_URI = Uri.parse("content://mms");
    }

    public static final class Carriers {
        public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
    }
}
