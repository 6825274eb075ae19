/*
 * Column names for user rows, with _id from BaseColumns. NAME, PHONE_NUMBER, TYPE and EMAIL also
 * serve as JSON keys in User's JSON constructor.
 */
package com.handmark.powow.data;

import android.provider.BaseColumns;

public interface UserColumns extends BaseColumns {
    public static final String NAME = "name";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String TYPE = "type";
    public static final String THREAD_ID = "thread_id";
    public static final String SELF = "self";
	public static final String EMAIL = "email";
}
