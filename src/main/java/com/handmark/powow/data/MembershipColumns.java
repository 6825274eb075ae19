package com.handmark.powow.data;

import android.provider.BaseColumns;

/**
 * The Interface MembershipColumns.
 */
public interface MembershipColumns extends BaseColumns {
	
	/** The user id. */
	public static String USER_ID = "user_id";
	
	/** The team id. */
	public static String TEAM_ID = "team_id";
	
	/** The is active. */
	public static String IS_ACTIVE = "is_active";
	
	/** The is leader. */
	public static String IS_LEADER = "is_leader";
	
	/** The service phone number. */
	public static String SERVICE_PHONE_NUMBER = "service_phone_number";
}
