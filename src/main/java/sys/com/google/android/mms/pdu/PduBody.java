package sys.com.google.android.mms.pdu;

/** SKELETON (issue 6): the parts of an MMS. */
public class PduBody {
}
