package sys.com.google.android.mms.pdu;

/** SKELETON (issue 6): a fetched MMS with its body. */
public class MultimediaMessagePdu extends GenericPdu {
    public PduBody getBody() { throw new UnsupportedOperationException("not written yet"); }
}
