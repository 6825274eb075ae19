/*
 * Provides static helpers for a daily update schedule, for uploading images to the image server,
 * for saving remote images into the device media store, and for finding server image links in
 * message text. Update timing hangs on the "updatedTime" preference: setUpdated stamps it,
 * setUpdatedNeeded zeroes it, and isUpdateNeeded compares it with now minus PowowUtils.DAY.
 * Uploads and downloads both pair a local media-store Uri with its web Uri through
 * addUriImageCache. That list lives in webImageCache, is loaded lazily from the "webImageCache"
 * preference as a JSON array, and is rewritten whole on every add. downloadImage checks the list
 * first, so an image already saved is reused rather than fetched again.
 */
package com.handmark.powow.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.custom.android.mms.model.ImageModel;
import com.handmark.powow.R;
import com.handmark.powow.data.UriImageCache;
import com.handmark.powow.receiver.UpdateReceiver;
import com.handmark.powow.restclient.RequestMethod;
import com.handmark.powow.restclient.RestClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebUtils {
	
	/**
	 * In-memory copy of the saved-image list; null until the first getUriImageCache call, after
	 * which that same list object is returned and appended to, and the preference is not reread.
	 */
	protected static ArrayList<UriImageCache> webImageCache = null;

	/**
	 * Upper bound in pixels on each side of the bitmap requested for upload; smaller images keep
	 * their own size.
	 */
	private static final int MAX_IMAGE_UPLOAD_SIZE = 2048;
	private static final String TAG = "WebUtils";
	
	/**
	 * True once a full PowowUtils.DAY has passed since the stored stamp, and also when none is
	 * stored, since the default 0 is always at or before now minus a day.
	 */
	public static boolean isUpdateNeeded(Context context) {
		Date today = new Date();
	    // The Timestamp round trip yields the same millisecond value as today.getTime().
	    Timestamp ts = new Timestamp(today.getTime());
	    long nowTs = ts.getTime();
	    
		long updateTs = PreferenceManager.getDefaultSharedPreferences(context).getLong("updatedTime", 0);
		return (nowTs - PowowUtils.DAY) >= updateTs;
	}
	
	/**
	 * Stamps the current time, so isUpdateNeeded returns false for the next day; apply writes
	 * asynchronously on API 9 and later, and commit is the synchronous fallback where apply does
	 * not exist.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setUpdated(Context context) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mPrefs.edit();
		Date today = new Date();
		editor.putLong("updatedTime", (new Timestamp(today.getTime())).getTime());
		if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.GINGERBREAD) 
			editor.apply();
		else
			editor.commit();			
	}

	/**
	 * Storing 0 makes the next isUpdateNeeded call return true.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setUpdatedNeeded(Context context) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong("updatedTime", 0);
		if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.GINGERBREAD) 
			editor.apply();
		else
			editor.commit();			
	}
	
	/**
	 * Schedules UpdateReceiver broadcasts every PowowUtils.DAY, the first immediately;
	 * ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, and an alarm set again with
	 * an equal PendingIntent replaces the earlier one.
	 */
	public static void startUpdateService(Context context) {
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, UpdateReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), PowowUtils.DAY, pi);	
	}
	
	/**
	 * Posts the image as multipart to the "upload" path of image_server_url, then writes the same
	 * JPEG bytes into the media store and caches the pairing. Returns "<server>/view/<key>.image",
	 * or null when image is null, no bitmap results, the status is not 200-202, or an exception
	 * occurs before the key is read.
	 */
	public static String uploadImage(Context context, ImageModel image) {
		
		String returnValue = null;
		
		if (image == null)
			return returnValue;
		
		String url = context.getString(R.string.image_server_url);
		Uri imageServer = Uri.parse(url).buildUpon().appendPath("upload").build();
		RestClient client = new RestClient(imageServer.toString());
		
		try {
			// Each side is capped; for example a 3000x1500 image is requested as 2048x1500.
			Bitmap bmp = image.getBitmap(Math.min(MAX_IMAGE_UPLOAD_SIZE, image.getWidth()), Math.min(MAX_IMAGE_UPLOAD_SIZE, image.getHeight()));
			
			client.addHeader("Handmark-Security", context.getString(R.string.image_server_key));
	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (bmp == null)
				return null;
			// JPEG quality 75; bos holds the bytes that are both uploaded and later copied into
			// the media store.
			bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			
			ByteArrayBody data = new ByteArrayBody(bos.toByteArray(), "imageFilename.jpg");
			
		    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		    reqEntity.addPart("image", data);
		    reqEntity.addPart("title", new StringBody("imageFilename"));
	    
		    client.setMultiPartEntity(reqEntity);
	
		    client.execute(RequestMethod.POST);
	
		    // Only 200-202 count as success. A response without "key" throws, and the method then
		    // returns null; a failed local copy after that keeps the key.
		    switch (client.getResponseCode()) {
		    	case 200:
		    	case 201:
		    	case 202:
		    		String response = client.getResponse();
		    		JSONObject json = new JSONObject(response);
		    		returnValue = json.getString("key");
		    		
		    		// This view URL is the web side of the cache entry, so a later downloadImage
		    		// of the returned URL finds the local copy instead of fetching it.
		    		Uri uri = Uri.parse(url).buildUpon().appendPath("view").appendPath(returnValue + ".image").build();
		    		
		    		ContentValues values = new ContentValues();  
			        values.put(MediaStore.Images.Media.DISPLAY_NAME, uri.getLastPathSegment());  
			        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
	
			        // The new row is named "<key>.image"; its content is the already compressed
			        // upload bytes, not a fresh encode.
			        Uri savedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
			        OutputStream out = context.getContentResolver().openOutputStream(savedUri);  
					out.write(bos.toByteArray());  
					out.close();
			        addUriImageCache(context, savedUri, uri);
	
					out.close();
					bos.close();
		            bmp.recycle();
		    		
					
		    	default:
		    		break;
	
		    }
		} catch(Exception e) {
			Diagnostics.e(TAG, e);
		}
		
		if (returnValue == null)
			return null;
		
		return Uri.parse(url).buildUpon().appendPath("view").appendPath(returnValue + ".image").build().toString();
        
	}
	
	/**
	 * Returns a media-store Uri holding the remote image, downsampled toward 300x300, or the
	 * cached Uri when this web Uri was saved before. Returns null when decoding yields no bitmap
	 * or an exception occurs.
	 */
	public static Uri downloadImage(Context context, Uri uri, Handler handle, Runnable runnable) {

		Uri savedUri = null;
		File file = null;
		try {
			UriImageCache cached = getUriImageCacheByWebUri(context, uri);

			if (cached != null) {
				savedUri = cached.getSavedImage();
			} else {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, uri.getLastPathSegment());
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

				savedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
				// The file name the media store gave the new row is looked up in the app's private
				// files directory; the image is fetched and written only when no such file exists
				// there.
				file = context.getFileStreamPath(getFileNameByUri(savedUri, context));
				if (!file.exists()) {					
						Bitmap bmp = decodeSampledBitmap(uri);
						if(bmp != null){	
							OutputStream out = context.getContentResolver().openOutputStream(savedUri);  
							// Quality 100 re-encodes the downsampled bitmap straight into the new
							// row.
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
							addUriImageCache(context, savedUri, uri);
							out.close();
						} else {
							// Removes the row inserted above so no entry without image data is
							// left behind.
							context.getContentResolver().delete(savedUri, null, null);
							savedUri = null;
						}					
				}
			}
			// Posted whenever the try block finishes, including when decoding gave no bitmap, but
			// not after an exception.
			if (handle != null && runnable != null)
				handle.post(runnable);				
			
		} catch(IOException e){
			Diagnostics.e(TAG, e);
			// file is non-null only once a row was inserted and its name resolved, and only then
			// is that row deleted.
			if (file != null)
				context.getContentResolver().delete(savedUri, null, null);
			savedUri = null;	
		}
		catch(Exception e) {
			Diagnostics.e(TAG, e);
			if (file != null)
				context.getContentResolver().delete(savedUri, null, null);
			savedUri = null;
			
		}

		return savedUri;
	}
	
	/**
	 * A content Uri yields the last segment of its DATA column path, or "unknown" when the query
	 * has no row; a file Uri yields its last segment; any other scheme gives "unknown_" plus the
	 * last segment, e.g. "unknown_abc.image".
	 */
	public static String getFileNameByUri(Uri uri, Context context) {
		String fileName = "unknown";//default fileName
		
		Uri filePathUri = uri;

		if (uri.getScheme().compareTo("content") == 0) {
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				filePathUri = Uri.parse(cursor.getString(column_index));
				fileName = filePathUri.getLastPathSegment().toString();			
			}
			cursor.close();
		} else if (uri.getScheme().compareTo("file") == 0) {
			fileName = filePathUri.getLastPathSegment().toString();
		} else {
			fileName = fileName + "_" + filePathUri.getLastPathSegment().toString();
		}

		return fileName;
	}
	
	/**
	 * Appends and persists the whole list, returning false if any step throws; no duplicate check
	 * is made, and lookups return the first entry added for a web Uri.
	 */
	public static boolean addUriImageCache(Context context, Uri savedImage, Uri webImage) {
		boolean success = false;
		try {
			ArrayList<UriImageCache> cache = getUriImageCache(context);
			cache.add(new UriImageCache(savedImage, webImage));
			setUriImageCache(context, cache);
			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Linear scan using Uri.equals on the web side; null when nothing matches.
	 */
	public static UriImageCache getUriImageCacheByWebUri(Context context, Uri webImage) {
		UriImageCache returnValue = null;
		ArrayList<UriImageCache> cache = getUriImageCache(context); 
		for(UriImageCache item: cache) {
			if (item.getWebImage().equals(webImage)) {
				returnValue = item;
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Parses the stored array once; if parsing throws partway, entries read before the failure
	 * stay in the list and later calls return it unchanged.
	 */
	public static ArrayList<UriImageCache> getUriImageCache(Context context) {
		if (webImageCache != null) {
			return webImageCache;
		}

		webImageCache = new ArrayList<UriImageCache>();
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String json = sp.getString("webImageCache", "[]");
				JSONArray jArr= new JSONArray(json);
				for (int i = 0; i < jArr.length() ; i++){
					JSONObject obj = jArr.getJSONObject(i);
					if(obj != null && obj != JSONObject.NULL){						
						webImageCache.add(new UriImageCache(obj));
					}	
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return webImageCache;

	}

	/**
	 * Serialises every entry with toJSON into one array string under "webImageCache", replacing
	 * the old value; failures are only printed, so memory and storage can then differ.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setUriImageCache(Context context, ArrayList<UriImageCache> imageCache) {
		try {
			JSONArray jArr= new JSONArray();
			for (UriImageCache cache: imageCache) {
				jArr.put(cache.toJSON());
			}
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor e = sp.edit();
			e.putString("webImageCache", jArr.toString());

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				e.apply();
			else
				e.commit();		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a default GET connection and returns its stream for the caller to close, or null for a
	 * malformed URL or any connection failure, including a non-HTTP scheme whose failed cast is
	 * caught below.
	 */
	public static InputStream fetchInputStream(String url) {		
		InputStream is = null;		
		URL fileUrl;
		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection)fileUrl.openConnection();			
			if(conn != null) {
				conn.setDoInput(true);
				conn.connect();		
				is = conn.getInputStream();
			}
		} catch (IOException e) {
			Diagnostics.e(TAG, e);
		} catch (Exception e) {
			Diagnostics.e(TAG, e);
		}
		return is;
	}

	/**
	 * Reads the whole response into memory so it can be decoded twice: first for bounds only, then
	 * with the sample size from calculateInSampleSize. Returns null on IO errors, out-of-memory or
	 * any other exception.
	 */
	public static Bitmap decodeSampledBitmap(Uri uri) 
	{
		InputStream is = fetchInputStream(uri.toString());

		Bitmap bmp = null;

		try 
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while((len = is.read(buffer)) > -1 )
			{
				baos.write(buffer, 0, len);
			}
			is.close();
			baos.flush();
			// Two streams over the same bytes are needed because the bounds pass consumes the
			// first.
			InputStream is1 = new ByteArrayInputStream( baos.toByteArray() ); 
			InputStream is2 = new ByteArrayInputStream( baos.toByteArray() );

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Passed as the padding output argument, which the decoder overwrites.
			Rect rect =new Rect(1,1,1,1);
			if(is1 != null){
				BitmapFactory.decodeStream(is1,rect,options);
			}
			options.inSampleSize = calculateInSampleSize(options, 300, 300);		    
			options.inJustDecodeBounds = false;
			if(is2 != null){
				bmp= BitmapFactory.decodeStream(is2,rect,options);
			}

		}
		catch(IOException e)
		{
			Diagnostics.e(TAG, e);
		}
		catch (OutOfMemoryError e) 
		{
			Diagnostics.e(TAG, e);
		}catch (Exception e) 
		{
			Diagnostics.e(TAG, e);
		}

		return bmp;
	}

	/**
	 * Returns 1 when both sides fit the request; otherwise the smaller side divided by its
	 * requested size, rounded. Example: 1200x800 at 300x300 gives round(800/300)=3, while 500x200
	 * gives round(200/300)=1 despite the wide side exceeding 300.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;
		if(height > reqHeight || width > reqWidth)
		{
			// Calculate ratios of height and width to requested height and width
			if(width > height)
			{
				inSampleSize = Math.round((float)height / (float)reqHeight);
			}
			else
			{
				inSampleSize = Math.round((float)width / (float)reqWidth);
			}
		}
		return inSampleSize;
	}

	public static String parseMessageforImageGroupText(String message, Context context){
		String returnValue = null; 
		String imageURL = context.getResources().getString(R.string.image_server_url);
		// The URL is inserted into the regex unquoted, so its dots match any character; the greedy
		// leading .* makes the capture start at the last server URL followed by ".image", and the
		// greedy inner .* runs it to the last ".image". Null when none matches.
		Pattern p = Pattern.compile(".*(" + imageURL + ".*\\.image).*", Pattern.DOTALL);
		Matcher m = p.matcher(message);
		if(m.matches()) {
			returnValue = m.group(1);
		}
		return returnValue;
		
	}
	
	public static String parseMessageforImageDrawChatText(String message, Context context){
		String returnValue = null; 
		String imageURL = context.getString(R.string.drawchat_server_url);
		// The lazy .*? ends the capture at the first ".d" after the URL, even when it begins a
		// longer suffix.
		Pattern p = Pattern.compile(".*(" + imageURL + ".*?\\.d).*", Pattern.DOTALL);
		Matcher m = p.matcher(message);
		if(m.matches()) {
			returnValue = m.group(1);
		}
		return returnValue;
		
	}
	/**
	 * Same match as parseMessageforImageGroupText, but returns an empty string rather than null
	 * when no link is found.
	 */
	public static String getPartialImg(String message,Context context){
		String returnValue = ""; 
		String imageURL = context.getResources().getString(R.string.image_server_url);
		Pattern p = Pattern.compile(".*(" + imageURL + ".*\\.image).*", Pattern.DOTALL);
		Matcher m = p.matcher(message);
		if(m.matches()) {
			returnValue = m.group(1);
		}
		return returnValue;
	}
}
