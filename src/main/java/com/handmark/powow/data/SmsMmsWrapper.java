package com.handmark.powow.data;

/** One message of the phone's store by id, with whether it is an sms or an mms. */
public class SmsMmsWrapper {
	public long id;
	public boolean isMms;

	public SmsMmsWrapper(long id, boolean isMms) {
		this.id = id;
		this.isMms = isMms;
	}
}
