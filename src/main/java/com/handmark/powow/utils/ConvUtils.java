/*
 * Keeps two per-thread lists in default shared preferences as JSON arrays: favorites under
 * "Favorites", and zipped (muted or blacklisted) threads under "Mutes". Each list is read once
 * into a static cache. The add, remove and replace methods change that cached list in place and
 * then write the whole list back, so cache and preferences match only while every change goes
 * through these methods. The lists supply the comma-separated ids for conversation-list SQL
 * selections, and showZippedDialog lets the user choose a zip state for one thread.
 */
package com.handmark.powow.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.custom.android.mms.LogTag;
import com.handmark.powow.data.ThreadWrapper;
import com.handmark.powow.data.Zipped;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ConvUtils {

	/**
	 * Static caches, filled lazily by the getters and shared by every caller in the process; null
	 * means not yet loaded.
	 */
	protected static ArrayList<ThreadWrapper> favorites;
	protected static ArrayList<Zipped> zipped;
	
	/**
	 * Favorite Methods
	 */
	
	public static boolean addFavoriteThreadIds(Context context, String threadId) {
		// No duplicate check is made, so adding a thread twice stores it twice; true means the
		// list was handed to setFavoriteThreadIds, which only prints its own errors.
		boolean ret = false;
		try{
			ArrayList<ThreadWrapper> favorites = getFavoriteThreadIds(context);
			favorites.add(new ThreadWrapper(threadId));
			setFavoriteThreadIds(context, favorites);
			ret = true;
		} catch (Exception e) {}
		return ret;
	}
	
	public static boolean removeFavoriteThreadIds(Context context, String threadId) {
		boolean ret = false;
		try {
			ArrayList<ThreadWrapper> favorites = getFavoriteThreadIds(context);
			// indexOf gives -1 for a thread not in the list and remove(-1) throws, so an absent id
			// returns false and nothing is saved.
			favorites.remove(favorites.indexOf(new ThreadWrapper(threadId)));
			setFavoriteThreadIds(context, favorites);
			ret = true;
		} catch (Exception e) {}
		return ret;
	}
	
	public static String getFavoriteThreadIdsString(Context context) {
		StringBuilder ids = new StringBuilder();
		for (ThreadWrapper fav : getFavoriteThreadIds(context)) {
			ids.append(fav.getThreadId());
			ids.append(",");
		}
		String s = "";
		try{
		  // Drops the trailing comma, so ids 3 and 7 give "3,7"; with no favorites the builder is
		  // empty, delete throws, and the empty string is returned.
		  s = ids.delete(ids.length() - 1, ids.length()).toString();
		}catch(Exception e){}
		
		return s;
	}
	
	public static boolean isFavorite(Context context, String threadId) {
		// contains compares by equals against a wrapper built from the id.
		return getFavoriteThreadIds(context).contains(new ThreadWrapper(threadId));
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setFavoriteThreadIds(Context context, ArrayList<ThreadWrapper> favorites) {
		try {			
			JSONArray jArr = new JSONArray();
			for (ThreadWrapper favorite : favorites) {
				jArr.put(favorite.toJSON());
			}
			SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
			sp.putString("Favorites", jArr.toString());
			// apply() is asynchronous and exists from Gingerbread; earlier versions commit
			// synchronously.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				sp.apply();
			else
				sp.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}
	
	public static ArrayList<ThreadWrapper> getFavoriteThreadIds(Context context) {
		// Returns the cached list itself, so callers that modify it change the cache.
		if(favorites != null) 
			return favorites;
		
		favorites = new ArrayList<ThreadWrapper>();
		try{			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing key parses as an empty array; a malformed entry stops loading and keeps
			// the entries read before it.
			JSONArray jArr = new JSONArray(sp.getString("Favorites", "[]"));
			for (int i = 0; i < jArr.length(); i++) {
				favorites.add(new ThreadWrapper(jArr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favorites;
	}
	
	/**
	 * Zipped Methods
	 */
	
	public static boolean addZippedThreadId(Context context, String threadId, boolean blacklist) {
		boolean ret = false;
		try {
			ArrayList<Zipped> mutes = getZippedThreadIds(context);
			// A thread that is already zipped gets a second entry here; replaceZippedThreadID
			// removes the old one first.
			mutes.add(new Zipped(threadId, blacklist));
			setZippedThreadIds(context, mutes);
			ret = true;
		} catch (Exception e) {}
		return ret;
	}
	
	public static boolean removeZippedThreadId(Context context, String threadId) {
		boolean ret = false;
		try {
			ArrayList<Zipped> mutes = getZippedThreadIds(context);
			// remove(Object) drops the first equal entry and quietly returns false when none
			// exists, so an absent id is still saved and reported as true.
			mutes.remove(new Zipped(threadId));
			setZippedThreadIds(context, mutes);
			ret = true;
		} catch (Exception e) {}
		return ret;
	}
	
	public static boolean replaceZippedThreadID(Context context, String threadId, boolean blacklist) {
		boolean ret = false;
		try {
			ArrayList<Zipped> mutes = getZippedThreadIds(context);
			// Removing before adding keeps one entry per thread, carrying the new blacklist flag.
			mutes.remove(new Zipped(threadId));
			mutes.add(new Zipped(threadId, blacklist));
			setZippedThreadIds(context, mutes);
			ret = true;
		} catch (Exception e) {}
		return ret;
	}
	
	public static boolean isZipped(Context context, String threadId) {
		return getZippedThreadIds(context).contains(new Zipped(threadId));
	}
	
	public static String getZippedThreadIdsString(Context context, boolean blacklistOnly) {
		StringBuilder ids = new StringBuilder();
		for (Zipped mute : getZippedThreadIds(context)) {
			// With blacklistOnly false every entry is listed; with true only blacklisted ones, so
			// muted 4 and blacklisted 9 give "4,9" or "9".
			if((blacklistOnly && mute.isBlacklist()) || !blacklistOnly){
				ids.append(mute.getThreadId());
				ids.append(",");
			}
		}

		String s = "";
		
		try {
			s = ids.delete(ids.length() - 1, ids.length()).toString();
		}catch(Exception e){}
		
		return s;
	}
	
	public static boolean isBlacklisted(Context context, String threadId) {
		// Both calls return the same cached list, so the index found still applies.
		int index = getZippedThreadIds(context).indexOf(new Zipped(threadId));
		if(index != -1)
			return getZippedThreadIds(context).get(index).isBlacklist();
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setZippedThreadIds(Context context, ArrayList<Zipped> mutes) {
		try {			
			JSONArray jArr = new JSONArray();
			for (Zipped mute : mutes) {
				jArr.put(mute.toJSON());
			}
			SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
			sp.putString("Mutes", jArr.toString());
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				sp.apply();
			else
				sp.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}
	
	public static ArrayList<Zipped> getZippedThreadIds(Context context) {
		if(zipped != null) 
			return zipped;
		
		zipped = new ArrayList<Zipped>();
		try{			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			JSONArray jArr = new JSONArray(sp.getString("Mutes", "[]"));
			for (int i = 0; i < jArr.length(); i++) {
				zipped.add(new Zipped(jArr.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zipped;
	}
	
	public static Zipped getZipByThreadId(Context context, String threadId){
		int index = getZippedThreadIds(context).indexOf(new Zipped(threadId));
		if(index != -1)
			return getZippedThreadIds(context).get(index);
		// A thread that is not zipped gets a fresh Zipped with id "-1" rather than null, so
		// callers such as showZippedDialog can use it without a null test.
		return new Zipped("-1");
	}
	
	/*
	 * Zipped Dialogs and selection calls
	 */
	
	public static void showZippedDialog(final Context context, final String threadId, String name, final Handler mHandle, final Runnable mRunnable) {
		 
		 Zipped zip = getZipByThreadId(context, threadId);
		 
		 CharSequence[] zipLabels = Zipped.getLabels();
		 
			// The one-element array lets the anonymous listeners record the choice. It stays -1
			// until the user taps an item, even though the getChecked item shows as checked, so
			// submitting an untouched dialog passes -1 to the switch.
			final int[] selection = new int[] {-1};
			int check = zip.getChecked();
			
			if (Log.isLoggable("Mms:app", Log.INFO)) {
				LogTag.debug("Flurry Log: conversation:zip");
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder
			.setTitle("Zip It " + name + "!")
			.setCancelable(false)
			.setSingleChoiceItems(zipLabels, check, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			       selection[0] = which;
			    }
			})
			.setNeutralButton("Submit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						HashMap<String, String> params = new HashMap<String, String>();
							// Mute and None take effect at once and post the callback; Blacklist
							// only opens a confirmation, and its change and callback happen on
							// Yes.
							switch(selection[0]){
							//Mute
							case Zipped.ZIP_MUTE:
								params.put("Type", "Mute");
								PowowUtils.flurryServiceEvent(context, PowowUtils.FLURRY_ZIPPED, params);
								replaceZippedThreadID(context, threadId, false);
								if(mHandle != null && mRunnable != null)
									mHandle.post(mRunnable);
								break;
							//Blacklist
							case Zipped.ZIP_BLACKLIST:
								//AlertDialog
								AlertDialog.Builder bld = new AlertDialog.Builder(context);
								bld
								.setCancelable(false)
								.setTitle("Blacklist?")
								.setMessage("Are you sure you want to blacklist this person?  You will not receive notifications from them and they will not appear in the conversation list.")
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										HashMap<String, String> params = new HashMap<String, String>();
										params.put("Type", "Zipped");
										PowowUtils.flurryServiceEvent(context, PowowUtils.FLURRY_ZIPPED, params);
										replaceZippedThreadID(context, threadId, true);
										if(mHandle != null && mRunnable != null)
											mHandle.post(mRunnable);
										dialog.dismiss();
									}
								})
								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								AlertDialog alert = bld.create();
								alert.show();
								break;
							
							//None
							case Zipped.ZIP_NONE:
								params.put("Type", "None");
								PowowUtils.flurryServiceEvent(context, PowowUtils.FLURRY_ZIPPED, params);
								removeZippedThreadId(context, threadId);
								if(mHandle != null && mRunnable != null)
									mHandle.post(mRunnable);
								break;
							default:
								break;
						}
						// The chooser closes after every submit, including the blacklist case,
						// while the confirmation dialog stays open.
						dialog.dismiss();
					}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();				
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
	 }
	
	/**
	 * Selections for DB queries
	 * */
	
	public static String getConversationListThreadSelection(Context context, PowowUtils.Filter filter){
		// Null for a null filter, or when nothing is selected or excluded. Favorites 3,7 with
		// blacklisted 9 give "_id IN (3,7) AND _id NOT IN (9)"; any filter other than FAVORITES or
		// ZIPPED gives just "_id NOT IN (9)"; ZIPPED lists every zipped id and hides none.
		String selection = null;
		if (filter != null) {
			switch(filter){
			case FAVORITES:
				selection = "_id IN (" + getFavoriteThreadIdsString(context) + ")";
				break;
			case ZIPPED:
				selection = "_id IN (" + getZippedThreadIdsString(context, false) + ")";
				break;
			default:
				break;
			}
			//remove blacklisted if not in the zipped view
			if(filter != PowowUtils.Filter.ZIPPED){
				String zippedThreadIds = getZippedThreadIdsString(context, true);
				if(zippedThreadIds != null && !TextUtils.isEmpty(zippedThreadIds)){
					if(selection == null) 
						selection = "";
					else
						selection += " AND ";
					selection += "_id NOT IN (" + zippedThreadIds + ")";
						
				} 
			}
		}
		return selection;
	}
	
	public static void openThread(Context context, long threadId) {
		context.startActivity(PowowUtils.createComposeIntent(context, threadId));
		
	}
	
}
