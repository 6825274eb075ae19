/*
 * Carries the details of an app update: a url, whether it is required, a description, a number and
 * a reminder time. These are read from and written to JSON under the same keys. The market flag is
 * not kept in JSON. setUrl derives it from the url, so both constructors set it.
 */
package com.handmark.powow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {
	protected String url;
	protected Boolean required;
	protected String description;
	protected String number;
	protected Boolean market;
	protected long reminderTime;

	/**
	 * All five keys must be present, or JSONException is thrown.
	 */
	public Update(JSONObject jObj) throws JSONException {

		setUrl(jObj.getString("url"));
		setRequired(jObj.getBoolean("required"));
		setDescription(jObj.getString("description"));
		setNumber(jObj.getString("number"));
		setReminderTime(jObj.getLong("reminder_time"));

	}

	public Update(String url, Boolean required, String description,
			String number, long time) {
		setUrl(url);
		setRequired(required);
		setDescription(description);
		setNumber(number);
		setReminderTime(time);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		// True whenever "market" appears anywhere in the url. A null url throws
		// NullPointerException here.
		market = url.contains("market");
	}

	public Boolean isRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Boolean isMarket() {
		return market;
	}

	public long getReminderTime() {
		return reminderTime;
	}

	public void setReminderTime(long reminderTime) {
		this.reminderTime = reminderTime;
	}

	/**
	 * Returns the JSON as a string, unlike the other wrappers, which return a JSONObject. The
	 * derived market flag is left out.
	 */
	public String toJSON() throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("url", url);
		jObj.put("required", required);
		jObj.put("description", description);
		jObj.put("number", number);
		jObj.put("reminder_time", reminderTime);
		return jObj.toString();
	}
}
