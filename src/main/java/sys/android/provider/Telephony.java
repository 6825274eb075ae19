package sys.android.provider;

import android.net.Uri;

/** The phone's SMS/MMS provider contract, as this app uses it. */
public final class Telephony {
    public static final class Sms {
        private static final int MESSAGE_TYPE_SENT = 2;
        private static final int MESSAGE_TYPE_OUTBOX = 4;
        private static final int MESSAGE_TYPE_FAILED = 5;
        private static final int MESSAGE_TYPE_QUEUED = 6;

        /** Whether a message of this type (box) is one the user sends. */
        public static boolean isOutgoingFolder(int messageType) {
            return messageType == MESSAGE_TYPE_SENT || messageType == MESSAGE_TYPE_OUTBOX
                    || messageType == MESSAGE_TYPE_FAILED || messageType == MESSAGE_TYPE_QUEUED;
        }
    }

    public static final class Mms {
        public static final Uri CONTENT_URI = Uri.parse("content://mms");
    }

    public static final class Carriers {
        public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
    }
}
