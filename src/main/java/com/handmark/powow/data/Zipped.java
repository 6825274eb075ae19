/*
 * Stores a thread id with a blacklist flag, reads and writes both through JSON, and maps that
 * state to one of three choices: mute, blacklist or none. A thread id of "-1" counts as not
 * zipped, so getChecked returns ZIP_NONE for it. getLabels returns display text in the same order
 * as the ZIP_ constants, so getChecked's result can index it.
 */
package com.handmark.powow.data;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class Zipped extends ThreadWrapper {
	
	public static final int ZIP_MUTE = 0;
	public static final int ZIP_BLACKLIST = 1;
	public static final int ZIP_NONE = 2;
	
	private static CharSequence[] labels = {"Mute Notifications", "Blacklist", "None"};
	private static CharSequence[] subLabels = {"No notifications from this contact", "No notifications, hide their messages", "Receive notifications and messages as usual"};

	protected boolean blacklist;
	
	
	public Zipped(JSONObject jObj) throws JSONException {
		super(jObj);
		// A missing key defaults to false, while a key whose value is not a boolean makes
		// getBoolean throw.
		if(jObj.has("blacklist")){
			blacklist = jObj.getBoolean("blacklist");
		}
		else{
			blacklist = false;
		}
	}
	
	public Zipped(String tId, boolean blacklist){
		super(tId);
		this.blacklist = blacklist;
	}
	
	public Zipped(String tId){
		super(tId);
		blacklist = false;
	}
	
	public boolean isBlacklist(){
		return blacklist;
	}
	
	public void setBlacklist(boolean blacklist){
		this.blacklist = blacklist;
	}
	
	@Override
	public JSONObject toJSON() throws JSONException{
		return super.toJSON().put("blacklist", blacklist);
	}
	
	public static CharSequence[] getLabels(){
		CharSequence [] finals = new CharSequence[labels.length];
		
		for(int i=0; i<labels.length; i++){
			SpannableStringBuilder text = new SpannableStringBuilder(labels[i]+"\n"+subLabels[i]);
			// The smaller 10 dip span starts at the newline, for example from index 9 to the end
			// for "Blacklist", so only the sub-label shrinks.
			text.setSpan(new AbsoluteSizeSpan(10, true), labels[i].length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			finals[i] = text;
		}
		
		return finals;
		
	}
	
	public int getChecked(){
		return isZipped()? (blacklist? ZIP_BLACKLIST: ZIP_MUTE) : ZIP_NONE;
	}

	public boolean isZipped() {
		return !threadId.equals("-1");
	}
}
