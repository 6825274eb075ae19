package com.handmark.powow.utils;

import android.content.Context;

import com.handmark.powow.data.SmsMmsMessage;
import com.handmark.powow.data.SmsMmsWrapper;

import java.util.List;

/** SKELETON (issue 5): helpers over the phone's SMS/MMS store. */
public class PowowMessageUtils {
    public static void sendSMS(Context context, String number, String body) { throw new UnsupportedOperationException("not written yet"); }
    public static SmsMmsMessage getLastMessageFromInbox(Context context) { throw new UnsupportedOperationException("not written yet"); }
    public static List<SmsMmsWrapper> getMessageIdsFromInbox(Context context, int limit) { throw new UnsupportedOperationException("not written yet"); }
    public static List<SmsMmsWrapper> getSmsIdsFromInbox(Context context, int limit, int threadId) { throw new UnsupportedOperationException("not written yet"); }
    public static List<SmsMmsWrapper> getMmsIdsFromInbox(Context context, int limit, int threadId) { throw new UnsupportedOperationException("not written yet"); }
    public static SmsMmsMessage getMessageDetailsById(Context context, SmsMmsWrapper wrapper) { throw new UnsupportedOperationException("not written yet"); }
    public static void deleteVerifySMS(Context context) { throw new UnsupportedOperationException("not written yet"); }
}
