package sys.com.google.android.mms.pdu;

/** An MMS notification (m_type 130) whose content has not been fetched yet. */
public class NotificationInd extends GenericPdu {
}
