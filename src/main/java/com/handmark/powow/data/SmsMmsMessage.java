package com.handmark.powow.data;

import android.content.Context;
import android.os.Bundle;

/** SKELETON (issue 5): one message read from the phone's SMS/MMS store. */
public class SmsMmsMessage {
    public SmsMmsMessage(Context context, Bundle bundle) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Bundle toBundle() { throw new UnsupportedOperationException("not written yet"); }
    public void setMessageRead() { throw new UnsupportedOperationException("not written yet"); }
    public void delete() { throw new UnsupportedOperationException("not written yet"); }
    public long getThreadId() { throw new UnsupportedOperationException("not written yet"); }
    public long getMessageId() { throw new UnsupportedOperationException("not written yet"); }
    public int getMessageType() { throw new UnsupportedOperationException("not written yet"); }
    public int getMmsRes() { throw new UnsupportedOperationException("not written yet"); }
    public long getTimestamp() { throw new UnsupportedOperationException("not written yet"); }
    public String getMessageBody() { throw new UnsupportedOperationException("not written yet"); }
    public String getFromAddress() { throw new UnsupportedOperationException("not written yet"); }
    public String getContactName() { throw new UnsupportedOperationException("not written yet"); }
    public CharSequence getFormattedTimestamp() { throw new UnsupportedOperationException("not written yet"); }
    public CharSequence getMessageBodyWithoutName() { throw new UnsupportedOperationException("not written yet"); }
    public CharSequence getNameFromMessage() { throw new UnsupportedOperationException("not written yet"); }
}
