/*
 * Pairs the uri of a locally saved image with the web uri it came from, and converts both to and
 * from JSON strings. Equality looks only at the web uri, so two entries that hold different saved
 * files for the same web image are equal.
 */
package com.handmark.powow.data;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class UriImageCache {

	private Uri savedImage;
	private Uri webImage;

	public UriImageCache(JSONObject jObj) throws JSONException {

		savedImage = Uri.parse(jObj.getString("savedImage"));
		webImage = Uri.parse(jObj.getString("webImage"));
	}

	public UriImageCache(Uri saved, Uri web) {
		savedImage = saved;
		webImage = web;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jObj = new JSONObject();
		// Both uris must be non-null here, since toString is called on each.
		jObj.put("savedImage", savedImage.toString());
		jObj.put("webImage", webImage.toString());
		return jObj;
	}

	@Override
	public boolean equals(Object o) {
		try {
			return ((UriImageCache) o).getWebImage().equals(getWebImage());
		} catch (Exception e) {
			return super.equals(o);
		}
	}

	public Uri getSavedImage() {
		return savedImage;
	}

	public void setSavedImage(Uri savedImage) {
		this.savedImage = savedImage;
	}

	public Uri getWebImage() {
		return webImage;
	}

	public void setWebImage(Uri webImage) {
		this.webImage = webImage;
	}
}
