/*
 * Column names for team rows, with _id inherited from BaseColumns.
 */
package com.handmark.powow.data;

import android.provider.BaseColumns;

public interface TeamColumns extends BaseColumns {
	public static final String NAME = "name";
	public static final String USER_ID = "user_id";

}
