package com.handmark.powow.data;

import android.view.View;

/** One button of the batch bar: its title and what a tap does. */
public class BatchItem {
	private CharSequence title;
	private View.OnClickListener listener;

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
