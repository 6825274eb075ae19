/*
 * Holds one thread id string, converts it to and from JSON under the key "threadId", and treats
 * two wrappers with equal ids as equal.
 */
package com.handmark.powow.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadWrapper{
	protected String threadId;


	public ThreadWrapper(JSONObject jObj) throws JSONException {

		threadId = jObj.getString("threadId");
	}
	public ThreadWrapper(String tId){
		threadId = tId;
	}
	
	public JSONObject toJSON() throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("threadId", threadId);
		return jObj;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setthreadId(String threadId) {
		this.threadId = threadId;
	}
	@Override
	public boolean equals(Object o) {
		// Any exception, such as from a non-wrapper argument or a null id on the argument, falls
		// back to an identity comparison.
		try{
			return ((ThreadWrapper) o).getThreadId().equals(getThreadId());
		}catch(Exception e){
			return super.equals(o);
		}
	}
}
