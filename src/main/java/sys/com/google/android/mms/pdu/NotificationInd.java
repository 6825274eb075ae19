package sys.com.google.android.mms.pdu;

/** SKELETON (issue 6): an MMS notification that has not been fetched yet. */
public class NotificationInd extends GenericPdu {
}
