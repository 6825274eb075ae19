/*
 * Loads, looks up, saves and deletes team rows in the local SQLite database, in either the main
 * "team" table or the "team_temp" staging table, and maps each row to a Team object. Every static
 * lookup goes through the four-argument all(), which opens a readable database, runs one query
 * sorted by name and closes the database before returning. find, findByName, first and last only
 * pick from that list. getInstance merges server JSON into the object for an existing row, or
 * builds a new one, and writes nothing until save is called. Members are read lazily through
 * Membership rows keyed by this team's id and are cached on the object.
 */
package com.handmark.powow.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.custom.android.mms.LogTag;
import com.handmark.powow.db.DatabaseHelper;
import com.handmark.powow.db.PowowDb;
import com.handmark.powow.utils.Diagnostics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CharSequence is implemented by handing off to toString(), so a team reads as text like "Team
 * A(3)". compareTo looks only at the first character of the name and of the given string, so both
 * must be non-empty.
 */
public class Team implements CharSequence, Comparable<String> {
	private static final String TAG = Team.class.getSimpleName();

	public static ArrayList<Team> all(final Context context) {
		return all(context, null, null);
	}

	public static ArrayList<Team> all(final Context context, final String where, final String[] values) {
		return all(context, where, values, false);
	}

	/**
	 * Errors are logged rather than thrown, and the rows read so far are returned, so a caller
	 * gets an empty list both for an empty table and for a failure. temp selects team_temp instead
	 * of team.
	 */
	public static ArrayList<Team> all(final Context context, final String where, final String[] values, boolean temp) {
		ArrayList<Team> teams = new ArrayList<Team>();

		SQLiteDatabase mDb = null;
		Cursor data = null;
		try {
			// There are up to five attempts with a one-second sleep after each failure, so a
			// database that cannot be opened delays the caller about five seconds before an empty
			// list comes back.
			int count = 0;
			int retries = 5;
			// every attempt, failed or not, counts against the retry limit
			while ( mDb == null && count++ < retries) {
				try {
					mDb = PowowDb.getReadableDatabase(context);
				} catch (Exception e) {
					Log.d(TAG, "Could not get readable database.");
					try {
						Thread.sleep(1000);
					} catch (Exception ignore) {}
					continue;
				}
			}
				
			if (mDb != null) {
				// Rows come back sorted by name, ascending. The indices read below assume
				// DatabaseHelper.TEAM_PROJECTION lists id, name and user id in that order.
				data = mDb.query(
						temp ? "team_temp" : "team",
						DatabaseHelper.TEAM_PROJECTION, where, values, null,
						null, TeamColumns.NAME + " ASC");
				try {
					while (data.moveToNext()) {
						Integer id = data.getInt(0);
						String name = data.getString(1);
						Integer userId = data.getInt(2);

						teams.add(new Team(context, id, name, userId));
					}
				} catch (Exception e) {
					Diagnostics.e(TAG, e);
				} finally {
					// The cursor and the database are both closed here, so the returned teams hold
					// no open handle and each call reopens the database.
					data.close();
					mDb.close();
				}
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}

		if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
			LogTag.debug("Membership.all() %s", teams.toString());
		}
		return teams;
	}

	public static ArrayList<Team> allTemp(final Context context) {
		return all(context, null, null, true);
	}

	/**
	 * Returns teams whose owner user id equals the given user's id. With a null user the filter
	 * uses -1.
	 */
	public static ArrayList<Team> allEditable(final Context context, User self) {
		int id = -1;
		if (self != null)
			id = self.getmId();

		return all(context, TeamColumns.USER_ID + " = ?", new String[] { String
				.valueOf(id) });
	}

	/**
	 * Counts by loading and building every team, so it costs a full table read.
	 */
	public static int count(final Context context) {
		return all(context).size();
	}

	public static Team find(final Context context, final int id) {
		return find(context, id, false);
	}

	public static Team find(final Context context, final int id, boolean temp) {
		Team team = null;
		try {
			ArrayList<Team> teams = all(context, TeamColumns._ID + " = ?",
					new String[] { String.valueOf(id) }, temp);
			team = teams.size() > 0 ? teams.get(0) : null;
		} catch (Exception exc) {
		}
		return team;
	}

	public static Team findByName(final Context context, final String name) {
		Team team = null;
		try {
			// Names are matched exactly in SQL. If several teams share a name, only the first in
			// the sorted result is returned.
			ArrayList<Team> teams = all(context, TeamColumns.NAME + " = ?",
					new String[] { name });
			team = teams.size() > 0 ? teams.get(0) : null;
		} catch (Exception exc) {
		}
		return team;
	}
	
	public static Team findTemp(final Context context, final int id) {
		return find(context, id, true);
	}

	public static Team first(final Context context) {
		Team team = null;
		try {
			ArrayList<Team> teams = all(context);
			team = teams.size() > 0 ? teams.get(0) : null;
		} catch (Exception exc) {
		}
		return team;
	}
	/**
	 * Looks up the JSON "id" in the main table only. A found team is updated in memory from "id",
	 * "name" and "user_id", but nothing is saved. A missing key throws JSONException.
	 */
	public static Team getInstance(final Context context, final JSONObject team) throws JSONException {
		Team teamObj =  find(context,team.getInt("id"));
		if(teamObj==null){
			teamObj = new Team(context, team);
		}else{
			teamObj.setmId(team.getInt("id"));
			teamObj.setmName(team.getString("name"));
			teamObj.setmUserId(team.getInt("user_id"));
		}
		
		return teamObj;
	}
	/**
	 * Same merge, but looked up in team_temp, so a team stored only in the main table yields a new
	 * object.
	 */
	public static Team getInstanceTemp(final Context context, final JSONObject team) throws JSONException {
		Team teamObj =  findTemp(context,team.getInt("id"));
		if(teamObj==null){
			teamObj = new Team(context, team);
		}else{
			teamObj.setmId(team.getInt("id"));
			teamObj.setmName(team.getString("name"));
			teamObj.setmUserId(team.getInt("user_id"));
		}
		
		return teamObj;
	}

	public static Team last(final Context context) {
		Team team = null;
		try {
			ArrayList<Team> teams = all(context);
			// On an empty list get(-1) throws; the catch logs it and returns null.
			team = teams.get(teams.size() - 1);
		} catch (Exception exc) {
			team = null;
			Diagnostics.e(TAG, exc);
		}
		return team;
	}

	protected Context mContext;
	protected int mId;
	protected String mName;
	protected Integer mUserId;
	/**
	 * These lazy caches are filled on first use by getUsers and getMemberships and are never
	 * re-queried. Only setmUsers replaces the user list.
	 */
	protected ArrayList<User> mUsers;
	protected ArrayList<Membership> mMemberships;

	/**
	 * Kept only in memory: save() writes just id, name and user id, and neither the JSON
	 * constructor nor all() sets these.
	 */
	private boolean mSendMemeberLists;
	private String mWelcomeMessage;

	@Override
	public boolean equals(Object o) {
		// Two teams are equal when they are of exactly the same class and have the same id; the
		// name is ignored.
		if (o.getClass() == this.getClass()){
			Team ot = (Team)o;
			if (getmId().equals(ot.getmId())){
				return true;
			}
		}
		return false;
	}
	public Team(final Context context) {
		mContext = context;
		// -1 marks a team built without an id, and isTemporary() reports it until setmId changes
		// it.
		mId = -1;
	}

	/**
	 * "id", "name" and "user_id" must all be present, or JSONException is thrown. The column names
	 * double as the JSON keys.
	 */
	public Team(final Context c, final JSONObject obj) throws JSONException {
		this(
				c,
				obj.getInt("id"),
				obj.getString(TeamColumns.NAME),
				obj.getInt(TeamColumns.USER_ID)
				);
	}

	Team(final Context c, final Integer id, final String name, final Integer userId) {

		mContext = c;
		mId = id;
		mName = name;
		mUserId = userId;

	}

	/**
	 * Deletes only from the main team table. Returns false without deleting when the current
	 * thread already holds the database lock, and true even when no row had this id.
	 */
	public synchronized boolean destroy() {
		boolean ret = false;
		try {
			SQLiteDatabase mDb = PowowDb.getWritableDatabase(mContext);

			if (mDb != null && !mDb.isDbLockedByCurrentThread()) {
				mDb.beginTransaction();
				try {
					mDb.delete("team", TeamColumns._ID
							+ " = ?", new String[] { String.valueOf(mId) });
					ret = true;
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					ret = false;
					Diagnostics.e(TAG, e);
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

	public Context getmContext() {
		return mContext;
	}

	public ArrayList<Membership> getMemberships() {
		if (mMemberships == null) {
			mMemberships = Membership.all(mContext,
					"team_id =?", new String[] { String
							.valueOf(mId) });
		}
		return mMemberships;
	}

	public Integer getmId() {
		return mId;
	}

	public String getmName() {
		return mName;
	}

	public Integer getmUserId() {
		return mUserId;
	}

	public ArrayList<User> getUsers() {
		if (mUsers == null) {
			mUsers = queryUsers();
		}
		return mUsers;
	}

	public boolean isTemporary() {
		return mId == -1;
	}

	/**
	 * Builds a new list on each call and skips memberships whose user cannot be loaded; getUsers
	 * caches the result.
	 */
	public ArrayList<User> queryUsers() {
		ArrayList<User> users = new ArrayList<User>();
		ArrayList<Membership> memberships = getMemberships();
		for (Membership membership : memberships) {
			User user = membership.getUser();
			if (user != null) {
				users.add(user);
			}
		}
		return users;
	}

	public boolean save() {
		return save(false);
	}

	/**
	 * replace inserts the row, or first removes a row that conflicts on a unique column, so saving
	 * a team that already exists overwrites it instead of failing. The id is written as it stands,
	 * including -1.
	 */
	public synchronized boolean save(boolean temp) {
		boolean ret = false;
		ContentValues values = new ContentValues();
		values.put(TeamColumns._ID, mId);
		values.put(TeamColumns.NAME, mName);
		values.put(TeamColumns.USER_ID, mUserId);

		try {
			SQLiteDatabase mDb = PowowDb.getWritableDatabase(mContext);
			
			// Same lock guard as destroy(): when the current thread holds the lock, nothing is
			// written and false is returned.
			if (mDb != null && !mDb.isDbLockedByCurrentThread()) {
				mDb.beginTransaction();
				String table = temp ? "team_temp" : "team";
				
				try {
					mDb.replace(table, null, values);
					ret = true;
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					ret = false;
					Diagnostics.e(TAG, e);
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

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setmId(Integer mId) {
		this.mId = mId;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmUserId(Integer mUserId) {
		this.mUserId = mUserId;
	}

	public void setmUsers(ArrayList<User> mUsers) {
		this.mUsers = mUsers;
	}

	@Override
	public String toString() {
		// On first use getUsers() runs a membership query, so the first toString(), and any
		// CharSequence call that goes through it, reads the database. For example, the name "Team
		// A" with three loaded users gives "Team A(3)".
		return mName + "(" + getUsers().size() + ")";
	}

	@Override
	public char charAt(int index) {
		return toString().charAt(index);
	}

	@Override
	public int length() {
		return toString().length();
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return toString().subSequence(start, end);
	}

	@Override
	public int compareTo(String another) {
		// For example, "Alpha" against "Apple" returns 0, because only "A" and "A" are compared.
		return mName.substring(0, 1).compareTo(another.substring(0, 1));
	}

	public String getmWelcomeMessage() {
		return mWelcomeMessage;
	}

	public void setmWelcomeMessage(String mWelcomeMessage) {
		this.mWelcomeMessage = mWelcomeMessage;
	}

	public boolean ismSendMemeberLists() {
		return mSendMemeberLists;
	}

	public void setmSendMemeberLists(boolean mSendMemeberLists) {
		this.mSendMemeberLists = mSendMemeberLists;
	}

}
