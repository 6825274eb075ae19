package sys.com.google.android.mms.pdu;

import java.util.ArrayList;

/** The parts of an MMS, in the order the store holds them. */
public class PduBody {
    private final ArrayList<PduPart> mParts = new ArrayList<PduPart>();

    public void addPart(PduPart part) {
        mParts.add(part);
    }

    public PduPart getPart(int index) {
        return mParts.get(index);
    }

    public int getPartsNum() {
        return mParts.size();
    }
}
