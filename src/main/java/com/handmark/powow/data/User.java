/*
 * Loads, saves and deletes user rows in the local SQLite database, in either the "user" table or
 * the "user_temp" staging table, and maps each row to a User. Every static lookup goes through the
 * four-argument all(), which opens a readable database once, reads every matching row and closes
 * the database. find, findBySelf, first, last and the hasIdAsSelf checks choose from that list.
 * getInstance merges server JSON into the object for an existing row, or builds a new one without
 * saving it. Teams are reached lazily through Membership rows keyed by this user's id, and
 * equality compares phone numbers rather than ids.
 */
package com.handmark.powow.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.custom.android.mms.LogTag;
import com.handmark.powow.db.DatabaseHelper;
import com.handmark.powow.db.PowowDb;
import com.handmark.powow.utils.Diagnostics;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable: mContext and the cached lists are left out, so a deserialized user has no context.
 */
public class User implements CharSequence, GroupListItem, Serializable {
	private static final long serialVersionUID = 5209264253639703871L;

	private static final String TAG = User.class.getSimpleName();

	public static ArrayList<User> all(final Context context) {
		return all(context, null, null);
	}

	public static ArrayList<User> all(final Context context, final String where, final String[] values) {
		return all(context, where, values, false);
	}

	/**
	 * Unlike Team.all there is no retry and no ORDER BY, so rows come in whatever order SQLite
	 * returns, and first() and last() depend on that order. The indices read below assume
	 * DatabaseHelper.USER_PROJECTION lists id, name, phone, type, self and email in that order.
	 */
	public static ArrayList<User> all(final Context context, final String where, final String[] values, boolean temp) {
		ArrayList<User> users = new ArrayList<User>();

		try {
			SQLiteDatabase mDb = PowowDb.getReadableDatabase(context);
			if (mDb != null) {
				Cursor data = mDb.query(temp ? "user_temp" : "user",
						DatabaseHelper.USER_PROJECTION, where, values, null, null,
						null);
				try {
					while (data.moveToNext()) {
						Integer id = data.getInt(0);
						String name = data.getString(1);
						String phoneNumber = data.getString(2);
						String type = data.getString(3);
						// self is stored as an integer, and only 1 counts as true.
						boolean self = data.getInt(4) == 1 ? true : false;
						String email = data.getString(5);

						users.add(new User(context, id, name, phoneNumber,
								type, self, email
						));
					}
				} catch (Exception e) {
					Diagnostics.e(TAG, e);
				} finally {
					data.close();
					mDb.close();
				}
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}

		if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
			LogTag.debug("Membership.all() %s", users.toString());
		}
		return users;
	}

	public static ArrayList<User> allTemp(final Context context) {
		return all(context, null, null, true);
	}

	public static int count(final Context context) {
		return all(context).size();
	}

	public static User find(final Context context, final int id) {
		return find(context, id, false);
	}

	public static User find(final Context context, final int id, boolean temp) {
		User user = null;
		try {
			ArrayList<User> users = all(context, UserColumns._ID + " = ?",
					new String[] { String.valueOf(id) }, temp);
			user = users.size() > 0 ? users.get(0) : null;
		} catch (Exception e) {
			user = null;
			Diagnostics.e(TAG, e);
		}
		return user;
	}

	/**
	 * Finds a row with self = 1. If several rows are marked, only one is returned.
	 */
	public static User findBySelf(final Context context) {
		User user = null;
		try {
			ArrayList<User> users = all(context, UserColumns.SELF + " = ?",
					new String[] { "1" });
			user = users.size() > 0 ? users.get(0) : null;
		} catch (Exception e) {
			user = null;
			Diagnostics.e(TAG, e);
		}
		return user;
	}



	public static User first(final Context context) {
		User user = null;
		try {
			ArrayList<User> users = all(context);
			user = users.size() > 0 ? users.get(0) : null;
		} catch (Exception e) {
			user = null;
			Diagnostics.e(TAG, e);
		}
		return user;
	}

	/**
	 * An existing user keeps its stored self flag; the self argument is used only when a new
	 * object is built. When updating, "id", "phone_number" and "email" must be present or
	 * JSONException is thrown. A missing "name" falls back to the phone number, and "type" changes
	 * only when present. Nothing is saved.
	 */
	public static User getInstance( final Context context, final JSONObject user, final boolean self) throws JSONException {
		User userObj = find(context, user.getInt("id") ,false);
		if(userObj==null){
			userObj = new User(context, user, self);
		}else{
			userObj.setmId(user.getInt("id"));
			userObj.setmName(user.has("name")?user.getString("name"):user.getString("phone_number"));
			
			userObj.setmPhoneNumber(user.getString("phone_number"));
			userObj.setmEmail(user.getString("email"));
			
			if(user.has("type"))
				userObj.setmType(user.getString("type"));
		}
		
		return userObj;
	}
	/**
	 * Same merge, but looked up in user_temp.
	 */
	public static User getInstanceTemp( final Context context, final JSONObject user, final boolean self) throws JSONException {
		User userObj = find(context, user.getInt("id") ,true);
		if(userObj==null){
			userObj = new User(context, user, self);
		}else{
			userObj.setmId(user.getInt("id"));
			userObj.setmName(user.has("name")?user.getString("name"):user.getString("phone_number"));
			
			userObj.setmPhoneNumber(user.getString("phone_number"));
			userObj.setmEmail(user.getString("email"));
			
			if(user.has("type"))
				userObj.setmType(user.getString("type"));
		}
		
		return userObj;
	}

	/**
	 * True when a row has both this id and self = 1.
	 */
	public static boolean hasIdAsSelf(final Context context, final int id) {
		return all(context, UserColumns._ID + " = ? AND " + UserColumns.SELF
				+ " = ?", new String[] { String.valueOf(id), "1" }).size() > 0;
	}

	public static boolean hasIdAsSelfTemp(final Context context, final int id) {
		return all(context, UserColumns._ID + " = ? AND " + UserColumns.SELF
				+ " = ?", new String[] { String.valueOf(id), "1" }, true).size() > 0;
	}

	
	public static User last(final Context context) {
		User user = null;
		try {
			ArrayList<User> users = all(context);
			// On an empty list get(-1) throws. The exception is swallowed without logging and null
			// is returned.
			user = users.get(users.size() - 1);
		} catch (Exception exc) {
		}
		return user;
	}

	protected transient Context mContext;
	/**
	 * Boxed, so a user from the no-arg constructor has a null id. getmId() unboxes it, so the id
	 * must be set before that call.
	 */
	protected Integer mId;
	protected String mName;
	protected String mPhoneNumber;
	protected String mType;
	protected boolean mSelf;
	protected String mEmail;
	protected transient ArrayList<Membership> mMemberships;

	protected transient ArrayList<Team> mTeams;

	/**
	 * Leaves every field unset, including the context that save, destroy and getMemberships pass
	 * to the database.
	 */
	public User() {

	}

	public User(final Context c, final Integer id, final String name,
			final String phone, final String type, final boolean self, final String email ) {

		mContext = c;
		mId = id;
		mName = name;
		mPhoneNumber = phone;
		mType = type;
		mSelf = self;
		mEmail = email;
	}

	/**
	 * A missing or null "name" falls back to the phone number, so
	 * {"id":7,"phone_number":"5551234"} gives the name "5551234". A missing "type" becomes "", and
	 * a missing or null "email" becomes null. "id" and "phone_number" are required.
	 */
	public User(final Context c, final JSONObject obj, final boolean self) throws JSONException {
		this(
				c,
				obj.getInt("id"),
				
				obj.has(UserColumns.NAME) && !obj.isNull(UserColumns.NAME) ? obj.getString(UserColumns.NAME) : obj.getString(UserColumns.PHONE_NUMBER),
				obj.getString(UserColumns.PHONE_NUMBER),
				obj.has(UserColumns.TYPE) ? obj.getString(UserColumns.TYPE) : "",
				self,
				obj.has(UserColumns.EMAIL) && !obj.isNull(UserColumns.EMAIL) ? obj.getString(UserColumns.EMAIL) : null
		);
	}
	@Override
	public char charAt(int index) {
		return toString().charAt(index);
	}

	/**
	 * Deletes only from the user table. Returns false if the current thread holds the database
	 * lock, and true even when no row had this id.
	 */
	public synchronized boolean destroy() {
		boolean ret = false;
		try {
			SQLiteDatabase mDb = PowowDb.getWritableDatabase(mContext);
			if (mDb != null && !mDb.isDbLockedByCurrentThread()) {
				mDb.beginTransaction();
				try {
					mDb.delete("user", UserColumns._ID
							+ " = ?", new String[] { String.valueOf(mId) });
					ret = true;
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					Diagnostics.e(TAG, e);
					ret = false;
				} finally {
					mDb.endTransaction();
					mDb.close();
				}
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
		return ret;
	}

	public ArrayList<Membership> getMemberships() {
		if (mMemberships == null) {
			// Queries memberships by this user's id once. The cached list is not refreshed
			// afterwards.
			mMemberships = Membership.all(mContext,
					"user_id =?", new String[] { String
							.valueOf(mId) });
		}
		return mMemberships;
	}

	public int getmId() {
		return mId;
	}

	public String getmName() {
		return mName;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public boolean getmSelf() {
		return mSelf;
	}

	public String getmType() {
		return mType;
	}

	public ArrayList<Team> getTeams() {
		if (mTeams == null) {
			mTeams = queryTeams();
		}
		return mTeams;
	}

	@Override
	public int length() {
		return toString().length();
	}

	/**
	 * Builds a new list on each call and skips memberships whose team cannot be loaded; getTeams
	 * caches the result.
	 */
	public ArrayList<Team> queryTeams() {
		ArrayList<Team> teams = new ArrayList<Team>();
		ArrayList<Membership> memberships = getMemberships();
		for (Membership membership : memberships) {
			Team team = membership.getTeam();
			if (team != null) {
				teams.add(team);
			}
		}
		return teams;
	}

	public boolean save() {
		return save(false);
	}

	public synchronized boolean save(boolean temp) {
		boolean ret = false;
		ContentValues values = new ContentValues();
		values.put(UserColumns._ID, mId);
		values.put(UserColumns.NAME, mName);
		values.put(UserColumns.PHONE_NUMBER, mPhoneNumber);
		values.put(UserColumns.TYPE, mType);
		// self is written as 1 or 0, to match the read in all() and the self = "1" filters.
		values.put(UserColumns.SELF, mSelf ? 1 : 0);
		values.put(UserColumns.EMAIL, mEmail);


		try {
			SQLiteDatabase mDb = PowowDb.getWritableDatabase(mContext);
			if (mDb != null && !mDb.isDbLockedByCurrentThread()) {
				mDb.beginTransaction();
				String table = temp ? "user_temp" : "user";
				try {
					// replace removes a row that conflicts on a unique column before inserting, so
					// repeated saves overwrite the row instead of failing.
					mDb.replace(table, null, values);
					ret = true;
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					Diagnostics.e(TAG, e);
					ret = false;
				} finally {
					mDb.endTransaction();
					mDb.close();
				}
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
		return ret;
	}

	public boolean saveTemp() {
		return save(true);
	}


	public void setmId(int mId) {
		this.mId = mId;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public void setmSelf(boolean mSelf) {
		this.mSelf = mSelf;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return toString().subSequence(start, end);
	}

	@Override
	public String toString() {
		// For example, name "Pat" and phone "5551234" give "Pat 5551234"; every CharSequence
		// method works on this string.
		return mName + " " + mPhoneNumber;
	}

	/**
	 * Two users are equal when both phone numbers are non-null and PhoneNumberUtils.compare
	 * matches them, which ignores formatting such as "(555) 123-4567" versus "555-123-4567". Ids
	 * are not compared. In every other case, and on an exception, identity decides.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			if (o == null || !(o instanceof User))
				return super.equals(o);

			String test = ((User) o).getmPhoneNumber();
			String test2 = this.getmPhoneNumber();

			if (test != null && test2 != null)
				return PhoneNumberUtils.compare(test, test2);
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
		return super.equals(o);
	}

}
