package com.handmark.powow.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.custom.android.mms.data.Contact;
import com.custom.android.mms.ui.MessageUtils;
import com.handmark.powow.R;

/**
 * One message read from the phone's SMS/MMS store (PowowMessageUtils reads it). It travels to the
 * popup and its pages as a Bundle (toBundle, and the (Context, Bundle) constructor).
 */
public class SmsMmsMessage {
	public static final int MESSAGE_TYPE_SMS = 0;
	public static final int MESSAGE_TYPE_MMS = 1;

	private static final String ID = "id";
	private static final String THREAD_ID = "thread_id";
	private static final String TIMESTAMP = "timestamp";
	private static final String TYPE = "type";
	private static final String ADDRESS = "address";
	private static final String BODY = "body";

	private final Context context;
	private final long messageId;
	private final long threadId;
	private final long timestamp;
	private final int messageType;
	private final String fromAddress;
	private final String messageBody;

	public SmsMmsMessage(Context context, long messageId, long threadId, long timestamp, int messageType,
			String fromAddress, String messageBody) {
		this.context = context;
		this.messageId = messageId;
		this.threadId = threadId;
		this.timestamp = timestamp;
		this.messageType = messageType;
		this.fromAddress = fromAddress;
		this.messageBody = messageBody;
	}

	public SmsMmsMessage(Context context, Bundle bundle) {
		this(context, bundle.getLong(ID), bundle.getLong(THREAD_ID), bundle.getLong(TIMESTAMP), bundle.getInt(TYPE),
				bundle.getString(ADDRESS), bundle.getString(BODY));
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putLong(ID, messageId);
		bundle.putLong(THREAD_ID, threadId);
		bundle.putLong(TIMESTAMP, timestamp);
		bundle.putInt(TYPE, messageType);
		bundle.putString(ADDRESS, fromAddress);
		bundle.putString(BODY, messageBody);
		return bundle;
	}

	/** This message's row: content://mms/<id> or content://sms/<id>. */
	private Uri getUri() {
		return ContentUris.withAppendedId(Uri.parse(messageType == MESSAGE_TYPE_MMS ? "content://mms" : "content://sms"),
				messageId);
	}

	/** Marks the message read and seen in the store. */
	public void setMessageRead() {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		values.put("seen", 1);
		context.getContentResolver().update(getUri(), values, null, null);
	}

	public void delete() {
		context.getContentResolver().delete(getUri(), null, null);
	}

	public long getThreadId() {
		return threadId;
	}

	public long getMessageId() {
		return messageId;
	}

	/** MESSAGE_TYPE_SMS or MESSAGE_TYPE_MMS (1). */
	public int getMessageType() {
		return messageType;
	}

	/** What the popup shows for an MMS whose picture can't be loaded. */
	public int getMmsRes() {
		return R.drawable.photo;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public String getContactName() {
		return Contact.get(fromAddress, true).getName();
	}

	public CharSequence getFormattedTimestamp() {
		return MessageUtils.formatTimeStampString(context, timestamp, false);
	}

	/**
	 * A group's messages come from its service number as "Name: text"; this is the text. A body
	 * without ": " is a line of the group itself and is returned whole.
	 */
	public CharSequence getMessageBodyWithoutName() {
		int colon = messageBody.indexOf(": ");
		return colon < 0 ? messageBody : messageBody.substring(colon + 2);
	}

	/** The sender's name of a group message ("Name: text"), else the contact's name. */
	public CharSequence getNameFromMessage() {
		int colon = messageBody.indexOf(": ");
		return colon < 0 ? getContactName() : messageBody.substring(0, colon);
	}
}
