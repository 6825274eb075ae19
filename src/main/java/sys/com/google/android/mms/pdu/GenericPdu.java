package sys.com.google.android.mms.pdu;

/** A message read from the MMS store; its subclass tells what kind it is. */
public class GenericPdu {
}
