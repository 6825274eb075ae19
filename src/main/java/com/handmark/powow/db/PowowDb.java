/*
 * Wraps a DatabaseHelper to replace the user, team and membership tables as a whole. Callers run
 * createTempTables, fill the *_temp tables, then call saveTempTables to swap them in, and
 * cleanUpTables drops any temp tables left behind. The static getters instead open a database
 * through a fresh helper on each call. Instance methods are synchronized on the PowowDb object and
 * share one helper, so close ends their handle until the next call reopens it.
 */
package com.handmark.powow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.handmark.powow.utils.Diagnostics;

import java.io.Closeable;

public class PowowDb implements Closeable {
  private static final String TAG = "PowowDb";    
    
  private DatabaseHelper mOpenHelper;
  
  /**
   * Returns null for a null context. The helper is not kept, so the caller holds the only
   * reference to the returned database.
   */
  public static synchronized SQLiteDatabase getReadableDatabase(Context context) {
    SQLiteDatabase db = null;
    if (context != null) {
      DatabaseHelper helper = new DatabaseHelper(context);
      if (helper != null) db = helper.getReadableDatabase();
    }
    return db;
  }

  public static synchronized SQLiteDatabase getWritableDatabase(Context context) {
    SQLiteDatabase db = null;
    if (context != null) {
      DatabaseHelper helper = new DatabaseHelper(context);
      if (helper != null) db = helper.getWritableDatabase();
    }
    return db;
  }

  public PowowDb(Context context) {
    mOpenHelper = new DatabaseHelper(context);
  } 

  /**
   * Touches only the *_temp tables. IF EXISTS makes it return true even when none exist, and it
   * returns false only if a drop throws.
   */
  public synchronized boolean cleanUpTables() {
    boolean success = false;
    SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
    if (mDb != null) {
      mDb.beginTransaction();
      try {
        mDb.execSQL("DROP TABLE IF EXISTS team_temp");
        mDb.execSQL("DROP TABLE IF EXISTS user_temp");
        mDb.execSQL("DROP TABLE IF EXISTS membership_temp");

        mDb.setTransactionSuccessful();
        success = true;
      }
      catch (Exception e) {
        Diagnostics.e(TAG, e);
      }
      finally {
        mDb.endTransaction();
      }
    }
  
    return success;
  }

  @Override
  public synchronized void close() {
    mOpenHelper.close();
  }
  
  public synchronized boolean createTempTables() {
    boolean success = false;
    SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
    if (!mDb.isReadOnly()) mDb.execSQL("PRAGMA foreign_keys = ON");
    if (mDb != null) {
      mDb.beginTransaction();
      try {
        // Dropping first lets a repeated call start from empty tables instead of failing on
        // CREATE.
        mDb.execSQL("DROP TABLE IF EXISTS team_temp");
        mDb.execSQL("DROP TABLE IF EXISTS user_temp");
        mDb.execSQL("DROP TABLE IF EXISTS membership_temp");

        // The temp schemas copy DatabaseHelper's, since saveTempTables renames them to the live
        // table names.
        mDb.execSQL("CREATE TABLE user_temp ("
             + "_id INTEGER PRIMARY KEY, "
             + "name TEXT, "
             + "phone_number TEXT, "
             + "type TEXT, "
             + "self INTEGER NOT NULL DEFAULT 0,"
             + "email TEXT"
             + ")"
             );

        mDb.execSQL("CREATE TABLE team_temp ("
             + "_id INTEGER PRIMARY KEY, "
             + "name TEXT, "
             + "user_id INTEGER"
             + ")"
             );

        mDb.execSQL("CREATE TABLE membership_temp ("
            + "_id INTEGER PRIMARY KEY, "
            + "user_id INTEGER, "
            + "team_id INTEGER, "
            + "is_active INTEGER, "
            + "is_leader INTEGER, "
            + "service_phone_number TEXT"
            + ")"
            );

        mDb.setTransactionSuccessful();
        success = true;
      }
      catch (Exception e) {
        Diagnostics.e(TAG, e);
      }
      finally {
        mDb.endTransaction();
      }
    }
    
    return success;
  }
  
  public synchronized boolean saveTempTables() {
    boolean success = false;
    SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
    if (mDb != null) {
      mDb.beginTransaction();
      try {
        // The drops and renames share one transaction. If a rename fails, for example because
        // createTempTables never ran, the exception is caught and the drops roll back, which keeps
        // the old tables and returns false.
        mDb.execSQL("DROP TABLE IF EXISTS team");
        mDb.execSQL("DROP TABLE IF EXISTS user");
        mDb.execSQL("DROP TABLE IF EXISTS membership");

        mDb.execSQL("ALTER TABLE team_temp RENAME TO team");
        mDb.execSQL("ALTER TABLE user_temp RENAME TO user");
        mDb.execSQL("ALTER TABLE membership_temp RENAME TO membership");

        mDb.setTransactionSuccessful();
        success = true;
      }
      catch (Exception e) {
        Diagnostics.e(TAG, e);
      }
      finally {
        mDb.endTransaction();
      }
    }
    
    return success;
  }
}
