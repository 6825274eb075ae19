/*
 * Shows one button per BatchItem inside this LinearLayout itself, and creates a BatchBarUtils in
 * the constructor to hold the selection state. Each item is inflated from batchbar_button, gets
 * the item's title and click listener, and carries the item as the button's tag. Index-based
 * lookups then recover both the Button and its BatchItem from the child at that position.
 */
package com.handmark.powow.batchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.powow.R;
import com.handmark.powow.data.BatchItem;

public class BatchBar extends LinearLayout {
	protected LinearLayout mBarView;	
	protected LayoutInflater mInflater;
	protected BatchBarUtils batchUtils;
	protected Context context;
	
	
	public BatchBar(Context context, AttributeSet atts){
		super(context, atts);
		this.context = context;
		mBarView =  this;
		mInflater = LayoutInflater.from(context);
		batchUtils = new BatchBarUtils(context, this);
	}
	
	
	
	public void addBatchItem(BatchItem bItem){
		int index =getChildCount();
		addBatchItem(bItem,index);
		
	}

	public void addBatchItem(BatchItem bItem, int index) {
		addView(inflateBatchItem(bItem), index);
	}

	public void replaceBatchItem(BatchItem bItem, int index) {
		removeViewAt(index);
		addView(inflateBatchItem(bItem), index);
	}



	private View inflateBatchItem(BatchItem bItem) {
		// attachToRoot is false, so the child is not added yet and the caller can insert it at the
		// index it chooses.
		View child = mInflater.inflate(R.layout.batchbar_button, this,false);
		Button button = (Button)child.findViewById(R.id.batchbar_button);
		button.setText(bItem.getTitle());
		button.setOnClickListener(bItem.getListener());
		button.setTag(bItem);
		return child;
	}


	
	
	public int getItemsCount() {
		return getChildCount();
	}
	
	
	public LinearLayout getBatchView(){
		
		return this;
	}
	
	public Button getButtonAt(int index){
		// Expects every child to have been built by inflateBatchItem, so each holds a
		// batchbar_button.
		return (Button)getChildAt(index).findViewById(R.id.batchbar_button);
	}
	
	
	public BatchItem getBatchItemAt(int index){
		return (BatchItem)getButtonAt(index).getTag();
	}


	public void setUtils(BatchBarUtils bUtils) {

		this.batchUtils = bUtils;
	}
	
	public BatchBarUtils getUtils(){
		return this.batchUtils;
	}

}
