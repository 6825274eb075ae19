/*
 * Creates the user, team and membership tables in the powow.sqlite3 file the first time
 * SQLiteOpenHelper opens it, all inside one transaction. The three projection arrays list each
 * table's columns in their creation order, for use in queries. No upgrade steps exist, so the
 * schema stays at version 1.
 */
package com.handmark.powow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.handmark.powow.data.MembershipColumns;
import com.handmark.powow.data.TeamColumns;
import com.handmark.powow.data.UserColumns;
import com.handmark.powow.utils.Diagnostics;

public class DatabaseHelper extends SQLiteOpenHelper implements UserColumns, TeamColumns, MembershipColumns {
	private static final String   NAME                = "powow.sqlite3";
	private static final int      VERSION             = 1;
	private static final String   TAG                 = "DatabaseHelper";
  /**
   * Each projection must stay in step with its CREATE TABLE in onCreateInternal and with the
   * matching temp table that PowowDb builds, or queries will name missing columns.
   */
  public static final String[]  MEMBERSHIP_PROJECTION = new String[] {
            "_id",
            "user_id",
            "team_id",
            "is_active",
            "is_leader",
            "service_phone_number",
        };
  public static final String[]  TEAM_PROJECTION = new String[] {
            "_id",
            "name",
            "user_id"
        };
  public static final String[]  USER_PROJECTION = new String[] {
            "_id",
            "name",
            "phone_number",
            "type",
            "self",
            "email"
        };

	private static void enableForeignKeys(SQLiteDatabase db) {
	  try {
		  if (!db.isReadOnly()) db.execSQL("PRAGMA foreign_keys = ON");
		} catch(SQLiteException e) {
			Diagnostics.e(TAG, e);
			Log.e(LOG_TAG, "Could not enable foreign key support.", e);
		}
	}
	
	private static final String LOG_TAG = DatabaseHelper.class.getSimpleName();
	
	public DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
  public void onCreate(SQLiteDatabase db) {		
		// The transaction is marked successful only if no SQLiteException reaches this method;
		// otherwise endTransaction rolls the creation back.
		db.beginTransaction();
		try {
  		onCreateInternal(db);
  		db.setTransactionSuccessful();
		} catch(SQLiteException e) {
		  Diagnostics.e(TAG, e);
			Log.e(LOG_TAG, "Could not create Powow database.", e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
  public void onOpen(SQLiteDatabase db) {
  }
	  
	@Override
	public synchronized void close() {
		super.close();
	}
  
	/**
	 * Raising VERSION makes SQLiteOpenHelper call this for existing files, which as written leaves
	 * their tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
	  // No upgrades yet
	}
	
	private synchronized void onCreateInternal(SQLiteDatabase db) {
	  enableForeignKeys(db); 
	  try {
			// Each _id is INTEGER PRIMARY KEY, so SQLite assigns one when a row is inserted
			// without it.
			db.execSQL("CREATE TABLE user ("
			 		+ "_id INTEGER PRIMARY KEY, "
					+ "name TEXT, "
					+ "phone_number TEXT, "
					+ "type TEXT, "
					+ "self INTEGER NOT NULL DEFAULT 0, "
					+ "email TEXT"
					+ ")"
					);

			db.execSQL("CREATE TABLE team ("
			 		+ "_id INTEGER PRIMARY KEY, "
			 		+ "name TEXT, "
		      + "user_id INTEGER"
					+ ")"
					);

			db.execSQL("CREATE TABLE membership ("
			    + "_id INTEGER PRIMARY KEY, "
          + "user_id INTEGER, "
          + "team_id INTEGER, "
          + "is_active INTEGER, "
          + "is_leader INTEGER, "
          + "service_phone_number TEXT"
          + ")"
          );
		} catch(SQLiteException e) {
			Diagnostics.e(TAG, e);
			Log.e(LOG_TAG, "Could not enable foreign key support.", e);
		}
	}
}
