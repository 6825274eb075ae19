package sys.android.drm.mobile1;

/**
 * Represents an exception in the DRM framework.
 */
public class DrmException extends Exception {

	/**
	 * A fixed value keeps serialized instances matching this class across builds.
	 */
	private static final long serialVersionUID = -1438316379409071206L;

	/**
	 * Instantiates an exception with the given exception message.
	 *
	 * @param message The exception message string.
	 */
    public DrmException(String message) {
        super(message);
    }

}
