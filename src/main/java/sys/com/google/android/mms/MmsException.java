package sys.com.google.android.mms;

/** A failure while reading or building an MMS. */
public class MmsException extends Exception {
    private static final long serialVersionUID = 1L;

    public MmsException() {
    }

    public MmsException(String message) {
        super(message);
    }

    public MmsException(Throwable cause) {
        super(cause);
    }

    public MmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
