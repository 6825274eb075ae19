package sys.android.drm.mobile1;

import java.util.Date;

public class DrmConstraintInfo {

    /**
     * -1 marks a constraint that is absent or unknown; each field holds it until set.
     */
    private int count = -1;
    private long startDate = -1;
    private long endDate = -1;
    private long interval = -1;

    /**
     * Package-private, so instances can only be created within this package.
     */
    DrmConstraintInfo() {
    }

    /**
     * Gets the usage count constraint. If no count constraint is defined in
     * the constraint information or the constraint information is not
     * available, a value of <code>-1</code> will be returned.
     *
     * @return The usage count constraint.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets the start date of the time based constraint. If there is no
     * starting date constraint defined in the constraint information or
     * the constraint information is not available, <code>null</code>
     * will be returned.
     *
     * @return The start date of the time based constraint.
     */
    public Date getStartDate() {
        // Only exactly -1 maps to null; any other value, even negative, becomes a Date in
        // milliseconds since the epoch.
        return (startDate == -1) ? null : new Date(startDate);
    }

    /**
     * Gets the end date of the time based constraint. If there is no
     * ending date constraint defined in the constraint information or
     * the constraint information is not available, <code>null</code>
     * will be returned.
     *
     * @return The end date of the time based constraint.
     */
    public Date getEndDate() {
        return (endDate == -1) ? null : new Date(endDate);
    }

    /**
     * Gets the timed interval constraint. A timed interval constraint
     * indicates that once the content has been used, the user has "interval"
     * amount of time to consume the content before the license expires. A
     * value of <code>-1</code> will be returned if the constraint information
     * is not available or no such constraint is defined for the license.
     *
     * @return The timed interval constraint.
     */
    public long getInterval() {
        return interval;
    }
}
