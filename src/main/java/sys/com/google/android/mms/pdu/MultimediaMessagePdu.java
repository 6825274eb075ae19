package sys.com.google.android.mms.pdu;

/** An MMS whose content is in the store, with its body of parts. */
public class MultimediaMessagePdu extends GenericPdu {
    private final PduBody mBody;

    public MultimediaMessagePdu(PduBody body) {
        mBody = body;
    }

    public PduBody getBody() {
        return mBody;
    }
}
