package sys.com.google.android.mms.pdu;

/** SKELETON (issue 6): a PDU read from the MMS store. */
public class GenericPdu {
}
