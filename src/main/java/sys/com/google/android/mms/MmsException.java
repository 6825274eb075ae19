package sys.com.google.android.mms;

/** A failure while reading or building an MMS. */
public class MmsException extends Exception {
    private static final long serialVersionUID = 1L;

    public MmsException(String message) {
        super(message);
    }

    public MmsException(Throwable cause) {
        super(cause);
    }
}
