package com.handmark.powow.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.custom.android.mms.LogTag;
import com.custom.android.mms.data.Contact;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.handmark.powow.R;
import com.handmark.powow.db.DatabaseHelper;
import com.handmark.powow.db.PowowDb;
import com.handmark.powow.utils.Diagnostics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Membership.
 */
public class Membership {

	/** The Constant TAG. */
	private static final String TAG = "Membership";
	
	/** The m context. */
	protected Context mContext;
	
	/** The m id. */
	protected Integer mId;
	
	/** The m is active. */
	protected boolean mIsActive;
	
	/** The m is leader. */
	protected boolean mIsLeader;
	
	/** The m service phone number. */
	protected String mServicePhoneNumber;
	
	/** The m team. */
	protected Team mTeam;
	
	/** The m team id. */
	protected Integer mTeamId;
	
	/** The m user. */
	protected User mUser;
	
	/** The m user id. */
	protected Integer mUserId;
	
	/**
	 * All.
	 *
	 * @param context the context
	 * @return the array list
	 */
	public static ArrayList<Membership> all(Context context) {
		return Membership.all(context, null, null);
	}

	/**
	 * All.
	 *
	 * @param context the context
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @return the array list
	 */
	public static ArrayList<Membership> all(Context context, String selection,
			String[] selectionArgs) {
		return Membership.all(context, selection, selectionArgs, false);
	}

    /**
     * All.
     *
     * @param context       the context
     * @param selection     the selection
     * @param selectionArgs the selection args
     * @param temp          the temp
     * @return the array list
     */
    public static ArrayList<Membership> all(Context context, String selection,
                                            String[] selectionArgs, boolean temp) {
        // Returns an empty list, never null, when the database is unavailable, the query fails or
        // no row matches. Rows read before a cursor error are still returned.
        ArrayList<Membership> memberships = new ArrayList<Membership>();

        // read only
        try {
            SQLiteDatabase mDb = PowowDb.getReadableDatabase(context);
            // The read is skipped when this thread already holds the database lock, so a call made
            // from inside another write transaction yields an empty list.
            if (mDb != null && !mDb.isDbLockedByCurrentThread()) {
                Cursor data = mDb.query(temp ? "membership_temp" : "membership",
                        DatabaseHelper.MEMBERSHIP_PROJECTION, selection, selectionArgs,
                        null, null, null);
                try {
                    // Column indexes 0 to 5 follow the order of
                    // DatabaseHelper.MEMBERSHIP_PROJECTION: id, user id, team id, active, leader,
                    // service number. Reordering that projection changes what lands in each field.
                    while (data.moveToNext()) {
                        Integer id = data.getInt(0);
                        Integer userId = data.getInt(1);
                        Integer teamId = data.getInt(2);
                        // Flags are stored as integers and only the value 1 counts as true,
                        // matching the 1/0 that save() writes.
                        boolean isActive = data.getInt(3) == 1;
                        boolean isLeader = data.getInt(4) == 1;
                        String servicePhoneNumber = data.getString(5);
                        memberships.add(new Membership(context, id, userId, teamId,
                                isActive, isLeader, servicePhoneNumber));
                    }
                } catch (Exception e) {
                    Diagnostics.e(TAG, e);
                } finally {
                    data.close();
                    // The database handle is closed after every read, so each call opens its own.
                    mDb.close();
                }
            }
        } catch (Exception e) {
            Diagnostics.e(TAG, e);
        }

        if (Log.isLoggable("Mms:app", Log.VERBOSE)) {
            LogTag.debug("Membership.all() %s", memberships.toString());
        }

        return memberships;
    }

	/**
	 * All recipient ids.
	 *
	 * @param context the context
	 * @param leadersOnly indicate just leaders or all
	 * @return the array list
	 */
	public static ArrayList<String> allRecipientIds(Context context, boolean leadersOnly) {
		ArrayList<String> recipientIds = new ArrayList<String>();
		for (Membership membership : Membership.all(context)) {
			// Memberships saved with no service number hold "" (see save()), and they add no
			// recipient.
			if (!membership.mServicePhoneNumber.equals("")) {
				if (leadersOnly) {
					if (membership.isLeader() == false) {
						continue;
					}
				}

				// Only digits are passed to the contact lookup, so "+1 (555) 123-4567" is looked
				// up as "15551234567".
				Contact c = Contact.get(PhoneNumberUtil.normalizeDigitsOnly(membership.mServicePhoneNumber), false);
				recipientIds.add(String.valueOf(c.getRecipientId()));
			}
		}
		return recipientIds;
	}

	/**
	 * All recipient ids.
	 *
	 * @param context
	 *            the context
	 * @return a comma delimited string of recipient ids
	 */
	public static String allRecipientIdsString(Context context) {
		StringBuilder sb = new StringBuilder();
		// Leaders and non-leaders are both included here.
		for (String recipientId : Membership.allRecipientIds(context, false)) {
			sb.append(recipientId);
			sb.append(",");
		}
		String s = "";
		try {
			// This drops the trailing comma, so ids 5 and 9 give "5,9". With no ids the delete
			// starts at -1 and throws, which leaves "" as the result.
			s = sb.delete(sb.length() - 1, sb.length()).toString();
		} catch (Exception e) {
			// there are no recipients
		}
		return s;
	}

    /**
     * All temp.
     *
     * @param context the context
     * @return the array list
     */
    public static ArrayList<Membership> allTemp(Context context) {
        return Membership.all(context, null, null, true);
    }

	/**
	 * Count.
	 * 
	 * @param context
	 *            the Context
	 * @return the number of memberships
	 */
	public static int count(Context context) {
		return all(context).size();
	}
	
	/**
	 * Exists.
	 *
	 * @param context the context
	 * @param threadId the thread id
	 * @return true, if successful
	 */
	public static boolean exists(Context context, int threadId) {
		return Membership.findByThreadId(context, threadId) != null;
	}

	/**
	 * Exists.
	 *
	 * @param context the context
	 * @param serviceNumber the service number
	 * @return true, if successful
	 */
	public static boolean exists(Context context, String serviceNumber) {
		return Membership.findByServiceNumber(context, serviceNumber) != null;
	}

    /**
     * Find.
     *
     * @param context the context
     * @param id      the id
     * @return the membership
     */
    public static Membership find(Context context, int id) {
        return find(context, id, false);
    }

	/**
	 * Find.
	 *
	 * @param context the context
	 * @param id the id
     * @param temp   the temp
	 * @return the membership
	 */
	public static Membership find(Context context, int id, boolean temp) {
		Membership membership = null;
		try {
		    ArrayList<Membership> memberships = all(context, "_id = ?",
				    new String[]{String.valueOf(id)}, temp);

			if (memberships.size() > 0) {
				membership = memberships.get(0);
			}

		} catch (Exception e) {
			Diagnostics.e(TAG, e);
            membership = null;
		}
		return membership;
	}
	
    /**
     * Find membership by userid and teamid.
     *
     * @param context the context
     * @param teamId  the team id
     * @param userId  the user id
     * @return the membership
     */
    public static Membership findByTeamIdAndUserId(Context context, int teamId, int userId) {
        Membership membership = null;
        try {
            ArrayList<Membership> memberships = all(context, "team_id = ? AND user_id = ?",
                    new String[]{String.valueOf(teamId), String.valueOf(userId)});
            if (memberships.size() > 0) {
                membership = memberships.get(0);
            }

        } catch (Exception e) {
            membership = null;
            Diagnostics.e(TAG, e);
        }
        return membership;
    }

	/**
	 * Find by thread id.
	 *
	 * @param context the context
	 * @param threadId the thread id
	 * @return the membership
	 */
	public static Membership findByThreadId(Context context, int threadId) {
		Membership membership = null;
		try {
			ArrayList<Membership> memberships = all(context, "thread_id = ?",
					new String[] { String.valueOf(threadId) });
			if (memberships.size() > 0) {
				membership = memberships.get(0);
			}

		} catch (Exception e) {
            membership = null;
			Diagnostics.e(TAG, e);
		}
		return membership;
	}

	/**
	 * Find by service number.
	 *
	 * @param context the context
	 * @param serviceNumber the service number
	 * @return the membership
	 */
	public static Membership findByServiceNumber(Context context, String serviceNumber) {
		Membership membership = null;
		try {
            // Punctuation and spaces are stripped so the pattern compares digits with the
            // digits-only numbers stored by save(). "+1 (555) 123-4567" becomes "15551234567".
            String tempNumber = serviceNumber.replaceAll("[^\\d]", "");
			if (Log.isLoggable("Mms:app", Log.INFO)) {
				LogTag.debug("Membership - findByServiceNumber() - before query %s", "number = " + serviceNumber + " : formatted = " + tempNumber );
			}
			// The leading wildcard makes this a suffix match. A stored number with extra leading
			// digits, such as a country code, still matches a shorter local number. When several
			// rows match, the first one returned is used. A number without digits matches none.
			ArrayList<Membership> results = all(context, "service_phone_number LIKE ?",
					new String[] { "%" + tempNumber });

			if (tempNumber.length() > 0 && !results.isEmpty()) {
				membership = results.get(0);
			}
		} catch (Exception e) {
            membership = null;
			Diagnostics.e(TAG, e);
            LogTag.error("Membership.java - findByServiceNumber() - error: %s", e.toString());
		}
		return membership;
	}

    /**
     * Find temp.
     *
     * @param context the context
     * @param id      the id
     * @return the membership
     */
    public static Membership findTemp(Context context, int id) {
        return find(context, id, true);
    }

	/**
	 * First.
	 *
	 * @param context the context
	 * @return the membership
	 */
	public static Membership first(Context context) {
		Membership membership = null;
		try {
			membership = Membership.all(context).get(0);
		} catch (Exception e) {
            membership = null;
			Diagnostics.e(TAG, e);
		}
		return membership;
	}

	/**
	 * Gets the single instance of Membership.
	 *
	 * @param context the context
	 * @param json the json
	 * @return single instance of Membership
	 * @throws JSONException the jSON exception
	 */
    public static Membership getInstance(Context context, JSONObject json)
            throws JSONException {
        // An existing row is updated in memory only, and a new JSON object is not stored either.
        // The caller must call save() or saveTemp() to persist the result.
        Membership membership = Membership.find(context, json.getInt("id"));
        if (membership == null) {
            membership = new Membership(context, json);
        } else {
            membership.setmId(json.getInt("id"));
            membership.setmUserId(json.getInt("user_id"));
            membership.setmTeamId(json.getInt("team_id"));

            // default to true when is_active is missing
            membership.setActive(json.has("is_active") ? json
                    .getBoolean("is_active") : true);

            // is_leader is required. A missing key throws JSONException here, while is_active
            // falls back to true.
            membership.setLeader(json.getBoolean("is_leader"));
            // When service_number is absent, the number already loaded from the database is kept.
            if (json.has("service_number")) {
                membership.setmServicePhoneNumber(json.getString("service_number"));
            }
        }
        return membership;
    }

    /**
     * Gets the single instance of Membership.
     *
     * @param context the context
     * @param json    the json
     * @return single instance of Membership
     * @throws JSONException the jSON exception
     */
    public static Membership getInstanceTemp(Context context, JSONObject json)
            throws JSONException {
        // This looks up membership_temp instead of membership. The merge rules are the same as in
        // getInstance().
        Membership membership = Membership.findTemp(context, json.getInt("id"));
        if (membership == null) {
            membership = new Membership(context, json);
        } else {
            membership.setmId(json.getInt("id"));
            membership.setmUserId(json.getInt("user_id"));
            membership.setmTeamId(json.getInt("team_id"));

            // default to true when is_active is missing
            membership.setActive(json.has("is_active") ? json
                    .getBoolean("is_active") : true);

            membership.setLeader(json.getBoolean("is_leader"));
            if (json.has("service_number")) {
                membership.setmServicePhoneNumber(json.getString("service_number"));
            }
        }
        return membership;
    }

	/**
	 * Last.
	 *
	 * @param context the context
	 * @return the membership
	 */
	public static Membership last(Context context) {
		Membership membership = null;
		try {
			ArrayList<Membership> memberships = Membership.all(context);
			// With an empty list the index is -1. The exception is caught and null is returned, as
			// first() does for an empty table.
			membership = memberships.get(memberships.size() - 1);
		} catch (Exception e) {
            membership = null;
			Diagnostics.e(TAG, e);
		}
		return membership;
	}

	/**
	 * Instantiates a new membership.
	 *
	 * @param context the context
	 * @param json    the json
	 * @throws JSONException the jSON exception
	 */
	public Membership(Context context, JSONObject json) throws JSONException {
		super();
        this.mContext = context;
		this.mId = json.getInt("id");
		this.mUserId = json.getInt("user_id");
		this.mTeamId = json.getInt("team_id");

        // default to true when is_active is missing
		this.mIsActive = json.has("is_active") ? json.getBoolean("is_active") : true;
        this.mIsLeader = json.getBoolean("is_leader");

        // Without service_number the field stays null. save() stores it as "", and findContact()
        // and insertContact() expect it to be set.
        if (json.has("service_number")) {
            this.mServicePhoneNumber = json.getString("service_number");
        }
	}

	/**
	 * Instantiates a new membership.
	 */
	Membership() {
		super();
	}

	/**
	 * Instantiates a new membership.
	 *
	 * @param context the context
	 * @param id the id
	 * @param userId the user id
	 * @param teamId the team id
	 * @param isActive the is active
	 * @param isLeader the is leader
	 * @param servicePhoneNumber the service phone number
	 */
    Membership(Context context, Integer id, Integer userId, Integer teamId, boolean isActive,
               boolean isLeader, String servicePhoneNumber) {
		super();
        this.mContext = context;
		this.mId = id;
		this.mUserId = userId;
		this.mTeamId = teamId;
		this.mIsActive = isActive;
		this.mIsLeader = isLeader;
		this.mServicePhoneNumber = servicePhoneNumber;
	}

	/**
	 * Destroy.
	 *
	 * @return true, if successful
	 */
	public synchronized boolean destroy() {
        boolean ret = false;
		try {
			SQLiteDatabase mDb = PowowDb.getWritableDatabase(mContext);
			// Returns false without deleting when no writable database is available or this thread
			// already holds the lock.
			if (mDb != null && !mDb.isDbLockedByCurrentThread()) {
				mDb.beginTransaction();
				try {
					// Only the membership table is touched, so a copy in membership_temp with the
					// same id remains.
					mDb.delete("membership", "_id = ?",
							new String[] { String.valueOf(this.mId) });
					ret = true;
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					Diagnostics.e(TAG, e);
				} finally {
					mDb.endTransaction();
					mDb.close();
				}
			}
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
			ret = false;
		}
        return ret;
	}

    /**
     * Gets the m id.
     *
     * @return the m id
     */
    public Integer getmId() {
		return mId;
	}

	/**
	 * Gets the m service phone number.
	 *
	 * @return the m service phone number
	 */
	public String getmServicePhoneNumber() {
		return mServicePhoneNumber;
	}

	/**
	 * Gets the m team id.
	 *
	 * @return the m team id
	 */
	public Integer getmTeamId() {
		return mTeamId;
	}

	/**
	 * Gets the m user id.
	 *
	 * @return the m user id
	 */
	public Integer getmUserId() {
		return mUserId;
	}

	/**
	 * Gets the team.
	 *
	 * @return the team
	 */
	public Team getTeam() {
		// The team is loaded once and cached. A null result is queried again on the next call.
		// mTeamId must be set before this is called.
		if (this.mTeam == null) {
			this.mTeam = Team.find(mContext, mTeamId.intValue());
		}
		return this.mTeam;
	}

	/**
	 * Gets the user.
	 *
	 * @return the user
	 */
	public User getUser() {
		if (this.mUser == null) {
			// The user is cached the same way. mUserId must be set before this is called.
			this.mUser = User.find(mContext, mUserId.intValue());
		}
		return this.mUser;
	}
	
	/**
	 * Checks if is active.
	 *
	 * @return true, if is active
	 */
	public boolean isActive() {
		return mIsActive;
	}
	
	/**
	 * Checks if is leader.
	 *
	 * @return true, if is leader
	 */
	public boolean isLeader() {
		return mIsLeader;
	}

	/**
	 * Find the Contact using a service number.
	 *
	 * @return the contact id
	 */
	public String findContact() {
		String key = null;
		ContentResolver localContentResolver = mContext.getContentResolver();

		if (localContentResolver != null) {			
			// Looks up the number through the phone lookup filter, so formatting differences in
			// the stored contact number do not prevent a match.
			Cursor contactLookupCursor = localContentResolver.query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(mServicePhoneNumber)), new String[] {
							Phone.DISPLAY_NAME, ContactsContract.Data._ID},
					null, null, null);
			try {
				// Only the first matching contact's id is used. With no match, the result stays
				// null.
				while (contactLookupCursor.moveToNext()) {
					key = contactLookupCursor.getString(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
					break;
				}
			} catch (Exception ex) {
				Diagnostics.e(TAG, ex);
			} finally {
				contactLookupCursor.close();
			}
		}
		return key;
	}

	/**
	 * Insert a new Contact.
	 *
	 * @throws RemoteException the remote exception
	 * @throws OperationApplicationException the operation application exception
	 */
	public synchronized void insertContact() throws RemoteException, OperationApplicationException {
		try {
			ContentValues values = new ContentValues();
			
			// Field attributes
			values.putNull(RawContacts.ACCOUNT_TYPE);
			// A null account type and name create a raw contact that belongs to no sync account,
			// stored on the device only.
			values.putNull(RawContacts.ACCOUNT_NAME);
			
			// Create a Contacts record
			Uri rawContactUri = mContext.getContentResolver().insert(RawContacts.CONTENT_URI, values);
			// The data rows below need this raw contact id, so the raw contact must be inserted
			// first.
			long rawContactId = ContentUris.parseId(rawContactUri);
			
			// Contact display name
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.DISPLAY_NAME, mContext.getString(R.string.app_name) + ": " + this.getTeam().getmName());
			mContext.getContentResolver().insert(Data.CONTENT_URI, values);			
			
			// Create the Phone record
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, PhoneNumberUtils.formatNumber(this.mServicePhoneNumber));
			// The custom type is why a label is supplied on the next line.
			values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
			values.put(Phone.LABEL, mContext.getString(R.string.powow_group_number));
			mContext.getContentResolver().insert(Data.CONTENT_URI, values);
			
		} catch (Exception ex) {
			Diagnostics.e(TAG,ex);
		}
	}

	/**
	 * Update Contact.
	 *
	 * @param key the key
	 */
	public synchronized void updateContact(String key) {
		try {
			// Update the Contact record
			ContentValues values = new ContentValues();
			values.clear();
			values.put(StructuredName.DISPLAY_NAME, mContext.getString(R.string.app_name) + ": " + this.getTeam().getmName());

			// The name lives in the contact's structured-name data row, matched by the contact id
			// that findContact() returned.
			mContext.getContentResolver().update(
					Data.CONTENT_URI, values,
					Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
					new String[] { key, StructuredName.CONTENT_ITEM_TYPE });
		} catch (Exception ex) {
			Diagnostics.e(TAG, ex);
		}
	}

	/**
	 * Creates the Contact.
	 */
	public void createContact() {
		Team team = this.getTeam(); 
		
		try {
			// Without a team there is no display name to build, so no contact is created or
			// updated.
			if (team != null) {
				String key = findContact();
				
				if (key != null) {
					updateContact(key);
				} else {
					insertContact();
				}
				// The contact cache is cleared so later lookups see the new or renamed contact.
				Contact.invalidateCache();
			}
		} catch (Exception ex) {
			Diagnostics.e(TAG, ex);
		}
	}

    /**
     * Save.
     *
     * @return true, if successful
     */
    public boolean save() {
        return save(false);
    }

	/**
	 * Save.
	 *
	 * @param temp whether to save to the temp table
	 * @return true, if successful
	 */
    public synchronized boolean save(boolean temp) {
        boolean ret = false;
		ContentValues values = new ContentValues();
		values.put(MembershipColumns._ID, mId);
		values.put(MembershipColumns.USER_ID, mUserId);
		values.put(MembershipColumns.TEAM_ID, mTeamId);

        values.put(MembershipColumns.IS_ACTIVE, this.mIsActive ? 1 : 0);
        values.put(MembershipColumns.IS_LEADER, this.mIsLeader ? 1 : 0);
		// Numbers are stored as digits only, for example "(555) 123-4567" becomes "5551234567".
		// This is what the suffix match in findByServiceNumber() relies on. A null number is
		// stored as "".
		values.put(MembershipColumns.SERVICE_PHONE_NUMBER, mServicePhoneNumber != null
				? mServicePhoneNumber.replaceAll("[^\\d]", "")
				: "");
		try {
			SQLiteDatabase mDb = PowowDb.getWritableDatabase(mContext);
			if (mDb != null && !mDb.isDbLockedByCurrentThread()) {
				mDb.beginTransaction();

                String table = temp ? "membership_temp" : "membership";

                try {
					// replace() inserts the row or overwrites the existing row with the same _id,
					// so saving twice never creates a duplicate. The result is false if no
					// writable database is available or this thread already holds the lock.
					mDb.replace(table, null, values);
					ret = true;
					mDb.setTransactionSuccessful();
				} catch (Exception e) {
					Diagnostics.e(TAG, e);
				} finally {
					mDb.endTransaction();
					mDb.close();
				}
			}
		} catch (Exception e) {
			ret = false;
			Diagnostics.e(TAG, e);
		}
        return ret;
	}

    /**
     * Save temp.
     *
     * @return true, if successful
     */
    public boolean saveTemp() {
        return save(true);
    }

	/**
	 * Sets the active.
	 *
	 * @param isActive the new active
	 */
	public void setActive(boolean isActive) {
		this.mIsActive = isActive;
	}
	
	/**
	 * Sets the leader.
	 *
	 * @param isLeader the new leader
	 */
	public void setLeader(boolean isLeader) {
		this.mIsLeader = isLeader;
	}

	/**
	 * Sets the m id.
	 *
	 * @param id the new m id
	 */
	public void setmId(Integer id) {
		this.mId = id;
	}

	/**
	 * Sets the m service phone number.
	 *
	 * @param servicePhoneNumber the new m service phone number
	 */
	public void setmServicePhoneNumber(String servicePhoneNumber) {
		this.mServicePhoneNumber = servicePhoneNumber;
	}

	/**
	 * Sets the m team id.
	 *
	 * @param teamId the new m team id
	 */
	public void setmTeamId(Integer teamId) {
		this.mTeamId = teamId;
	}

	/**
	 * Sets the m user id.
	 *
	 * @param userId the new m user id
	 */
	public void setmUserId(Integer userId) {
		this.mUserId = userId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Membership [mId=" + this.mId + ", mIsActive="
				+ this.mIsActive + ", mIsLeader=" + this.mIsLeader
				+ ", mServicePhoneNumber=" + this.mServicePhoneNumber
				+ ", mTeam=" + this.mTeam + ", mTeamId=" + this.mTeamId
				+ ", mUser=" + this.mUser + ", mUserId=" + this.mUserId + "]";
	}

}
