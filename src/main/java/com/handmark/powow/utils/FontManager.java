package com.handmark.powow.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.handmark.powow.ui.AppearancePreferenceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps a static map from font key (file name without .ttf/.otf) to "package/file", filled by
 * scanning the "fonts" asset folder of every installed app.
 */
public class FontManager {
	
	/** logging tag*/
	private static String TAG = FontManager.class.getSimpleName();
	
	/** singleton */
	private static FontManager mInstance = null;
	
	/** map of key and package/font information */
	private static HashMap<String,String> mFontNames = new HashMap<String,String>();
	
	/** has loading been completed */
	private static boolean loaded = false;
	
	/** default key */
	public static String DEFAULT_KEY = "Roboto-Regular";
	
	/** default value */
	public static String DEFAULT_VALUE = "com.handmark.powow/Roboto-Regular.ttf";
	
	/** last used Typeface */
	 public static Typeface lastLoaded = null;

	/** last name of font */
	 public static String lastLoadedName = "";
	
	/** 
	 * private constructor
	 */
	private FontManager() { }
	
	/**
	 * Get instance of the class
	 * @return FontManager single instance
	 */
	public static FontManager getInstance() 
	{
		if (mInstance == null)
		{
			mInstance = new FontManager();
		}
		
		return mInstance;
	}
	
	/**
	 * Clear font map and reset loaded value
	 */
	public static void clear()
	{
		// A new map and loaded reset, so the next init rescans every package.
		mFontNames = new HashMap<String,String>();
		loaded = false;
	}
	
	/**
	 * Is loading complete
	 * @return boolean true if font loading has completed
	 */
	public static boolean isLoaded()
	{
		return loaded;
	}
	
	/**
	 * get all installed apps
	 * get font information
	 * add to map for future reference
	 * @param context Context from which we can get a package manager, etc
	 */
	public static void init(Context context)
	{
		if (!loaded) {
			try {
				List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
				for (ApplicationInfo appInfo : apps)
				{
					String pkg = appInfo.packageName;
					Context packageContext = context.createPackageContext(pkg, 0);
					String[] files = packageContext.getAssets().list("fonts");
					for (String file : files)
					{
						// The test ignores case but the replace calls below do not, so "Foo.TTF"
						// is listed under the key "Foo.TTF".
						if (file.toLowerCase().endsWith(".ttf") || file.toLowerCase().endsWith(".otf"))
						{
							String key = file.replace(".ttf", "");
							key = key.replace(".otf", "");
							Log.d(TAG, "Key: "+key+", Package: "+pkg+", Font: "+file);
							// A key found in a later package overwrites the earlier entry, so each
							// name maps to one package.
							mFontNames.put(key, pkg + "/" + file);
						}
					}
				}
				Log.d(TAG, "Font loading complete.");	
				// Set only after every package is scanned. Any exception stops the scan with
				// loaded still false and keeps the entries found so far, so the next call scans
				// again.
				loaded = true;
			} catch (Exception e)
			{
				Log.e(TAG, "Error initializing fonts.", e);
			}
		}
	}
	
	/**
	 * Get list of fonts
	 * @param context Context from which we can get a package manager, etc
	 * @return CharSequence[] array of keys to access font map
	 */
	public CharSequence[] getEntries(Context context)
	{
		init(context);
		String[] entries = new String[mFontNames.size()];
		Set<String> keys = mFontNames.keySet();
		//Set is unsorted, so convert to a List and sort.
		ArrayList<String> sortedKeys = new ArrayList<String>(keys);
		// Natural String order, so uppercase names sort before lowercase ones.
		Collections.sort(sortedKeys);
		CharSequence[] retValues = sortedKeys.toArray(entries);
		for (int i = 0; i < retValues.length; i++) {
			retValues[i] = retValues[i].toString().replace(".ttf", "");
			retValues[i] = retValues[i].toString().replace(".otf", "");
		}
		return retValues;
	}
	
	/**
	 * Get full set of font info
	 * @param context Context from which we can get a package manager, etc
	 * @return CharSequence[] array of package/font values, in the order of the entries
	 */
	public CharSequence[] getEntryValues(Context context)
	{
		init(context);
		// Values follow the sorted key order of getEntries, so index i here matches index i there.
		CharSequence[] entries = getEntries(context);
		String[] entryValues = new String[entries.length];
		for (int i = 0; i < entryValues.length; i++)
		{
			entryValues[i] = mFontNames.get(entries[i]);
		}
		return entryValues;
	}
	
	/**
	 * Get typeface for an actual value
	 * @param context Context from which we can get a package manager, etc
	 * @param fontInfo the font information from which we can derive the Typeface
	 * @return Typeface returns Typeface or null 
	 */
	public Typeface getTypeface(Context context, String fontInfo)
	{
		Typeface type = null;
		// fontInfo must contain a '/'; without one, reading index 1 throws before the try block.
		String[] parts = fontInfo.split("/");
		String packName = parts[0]; 
		String fileName = parts[1];
		if (fileName != null && packName != null) {
			// The default font yields null, so callers keep the system typeface.
			if (fontInfo.equals(FontManager.DEFAULT_VALUE)) {
				type = null;
			} else {
				try {
					// One-entry cache: asking twice in a row for the same value returns the same
					// Typeface without reading the asset again.
					if (fontInfo.equals(FontManager.lastLoadedName)) {
						type = FontManager.lastLoaded;
					} else {
						Context packageContext = context.createPackageContext(packName, 0);
						type = Typeface.createFromAsset(packageContext.getAssets(), "fonts/" + fileName);
						FontManager.lastLoadedName = fontInfo;
						FontManager.lastLoaded = type;
					}
				} catch (Exception e) {
					Log.e(TAG,  "Error loading font ["+fileName+"] from package ["+packName+"].", e);
					mFontNames.remove(nameFromValue(fontInfo));
				}
			}
		}
		return type;
	}

	/**
	 * Get typeface for user selection
	 * @param context Context from which we can get a package manager, etc
	 * @return Typeface returns Typeface selected by user (or default)
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public Typeface getChosen(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);	    
	    Typeface type = null;
	    String fontInfo = prefs.getString(AppearancePreferenceActivity.FONT_CHOICE, FontManager.DEFAULT_VALUE);
	    type = getTypeface(context, fontInfo);	
	    // The default value also lands here, since getTypeface returns null for it; the key is
	    // then removed and null is returned.
	    if (type == null) {
    		SharedPreferences.Editor mEditor = prefs.edit();
		    mEditor.remove(AppearancePreferenceActivity.FONT_CHOICE);
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		    {
			    mEditor.apply();
		    } else
		    {
		    	mEditor.commit();
		    }
			fontInfo = FontManager.DEFAULT_VALUE;
			type = getTypeface(context, fontInfo);
		}
	    
	    return type;
	}
	
	/**
	 * Get beautified key for a value
	 * @param value String actual value
	 * @return String beautified key for the value
	 */
	public static String nameFromValue(String value)
	{
		// Example: "com.handmark.powow/Roboto-Regular.ttf" gives "Roboto-Regular". The value must
		// contain a '/'.
		return value.split("/")[1].replace(".ttf", "").replace(".otf", "");
	}
}
