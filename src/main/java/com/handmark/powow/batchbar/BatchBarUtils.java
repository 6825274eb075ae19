/*
 * Holds the selection state behind a BatchBar: a batch-mode flag and two lists holding the
 * selected ids and their optional type strings. Mode and id changes post onUpdate, selector
 * changes post onSelect, and toggles post onToggle, all through runOnUiThread, so the Context must
 * be an Activity. The lists start null, are created lazily by initBatchIds and return to null in
 * clearBatchIds.
 */
package com.handmark.powow.batchbar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

public class BatchBarUtils {
	protected Context context;
	protected BatchBar batchBar;
	protected boolean batchMode;
	/**
	 * batchIds and batchIdTypes stay the same length; the type at index i belongs to the id at
	 * index i.
	 */
	protected ArrayList<Long> batchIds;
	protected Runnable onSelect;
	protected Runnable onUpdate;
	protected Runnable onToggle;
	protected ArrayList<String> batchIdTypes;
	protected BatchSelector selector;
	
	public BatchBarUtils(Context context, BatchBar bBar){
		this.context = context;
		batchBar = bBar;
		

	}
	
	public BatchBar getBatchBar(){
		return batchBar;
	}
	
	public boolean anySelected(){
		return (getBatchIds()!=null && getBatchIds().size()>0);
	}
	
	/**
	 * Posts onSelect, flips the mode and bar visibility, then posts onToggle and refreshes the
	 * adapter so rows redraw for the new mode.
	 */
	public void toggleBatch(CursorAdapter adp){
		setBatchSelector(BatchSelector.NONE);
		if(isBatchMode()){
			setBatchMode(false);
			getBatchBar().getBatchView().setVisibility(View.GONE);
			
		}else{
			setBatchMode(true);
			getBatchBar().getBatchView().setVisibility(View.VISIBLE);
			getBatchBar().getBatchView().invalidate();
		}
		
		if(onToggle!=null){
			((Activity)context).runOnUiThread(onToggle);
		}
		
		if(adp!=null)
			adp.notifyDataSetChanged();
		
	}
	
	public void toggleSelected(CursorAdapter adp){
		// Any selection picks DESELECT_ALL; only an empty or null list picks SELECT_ALL.
		if(anySelected()){
			setBatchSelector(BatchSelector.DESELECT_ALL);
		}else{		
		setBatchSelector(BatchSelector.SELECT_ALL);
		}
	}
	
	public void setBatchSelector(BatchSelector bs){
		
		((Activity)context).runOnUiThread(onSelect);
	}
	
	public BatchSelector getBatchSelector(){
		return selector;
	}
	
	public void updateBatchedElements(){
		((Activity)context).runOnUiThread(onUpdate);
	}
	
	
	public void setOnUpdate(Runnable r){
		onUpdate  = r;
	}
	public void setOnSelect(Runnable r){
		onSelect  = r;
	}
	public void setOnToggle(Runnable r){
		onToggle  = r;
	}

	
	
	public boolean isBatchMode() {
		return batchMode;
	}

	public void setBatchMode(boolean batch) {
		// Entering batch mode starts from an empty selection, while leaving keeps the ids.
		// Entering posts onUpdate twice, once from clearBatchIds.
		batchMode = batch;
		if(batch)
		clearBatchIds();
		updateBatchedElements();
	}
	
	
	public void addBatchId(long id){
		addBatchId(id,null);
	}
	
	public void addBatchId(long id, String type){
		addBatchId(id,type,true);
	}
	
	/**
	 * An id already present is added again only when type is non-null and differs from the type
	 * stored at its first occurrence.
	 */
	public void addBatchId(long id, String type, boolean update){
		// Short-circuit order matters: the type lookup runs only when the list exists and holds
		// the id, and indexOf finds the first occurrence.
		if(batchIds==null || !batchIds.contains(id) || (type!=null && !type.equals(batchIdTypes.get(batchIds.indexOf(id))))){
			if(batchIds==null)
				initBatchIds();
			batchIdTypes.add(type);
			batchIds.add(id);
			if(update)
				updateBatchedElements();
		}
	}
	
	
	public void removeBatchId(long id){
		if(batchIds==null)
			initBatchIds();
		if(batchIds.contains(id)){
			try{
			batchIdTypes.remove(batchIds.indexOf(id));
			}catch(Exception ex){}
			// indexOf returns an int, so this removes by index and takes only the first matching
			// entry.
			batchIds.remove(batchIds.indexOf(id));
		}

		updateBatchedElements();
	}


	public void clearBatchIds() {
		batchIds = null;
		batchIdTypes = null;
		updateBatchedElements();
	}
	
	public void initBatchIds(){
		batchIds = new ArrayList<Long>();
		batchIdTypes = new ArrayList<String>();
	}
	
	
	
	public ArrayList<Long> getBatchIds(){
		
		return batchIds;
		
	}
	public ArrayList<Long> getBatchIds(String type){
		if(batchIds==null)
			initBatchIds();
		ArrayList<Long> results = new ArrayList<Long>();
		for(int i =0; i<batchIds.size();i++){
			if(TextUtils.equals(batchIdTypes.get(i), type)){
				results.add(batchIds.get(i));
			}
		}
		
		return results;
	}
    
    public String getBatchIdsString(){
    	return getBatchIdsString(null);
    }
	
	public String getBatchIdsString(String type){
		if(batchIds==null)
			initBatchIds();
		StringBuilder ids = new StringBuilder();   
		// A null type means every id whatever its type, unlike getBatchIds(null), which keeps only
		// null-typed entries.
		for (Long item : (type==null)?getBatchIds():getBatchIds(type)) {
			ids.append(item);
			ids.append(",");
		}
		String allIds = "";
		try{
			// Drops the trailing comma, so ids 5 and 7 give "5,7". With no ids, delete(-1,0)
			// throws and the empty string is returned.
			allIds = ids.delete(ids.length()-1,ids.length()).toString();	
		}catch(Exception ex){}
		return allIds;
	}
	
	/**
	 * Checks if Id is selected
	 * @param id cursor Id
	 * @param type object type (example):User will be "User"
	 * @return selected status
	 */
	public boolean isSelected(Long id, String type){
		if(batchIds==null)
			initBatchIds();
		boolean selected = false;
		for(int i=0; i<batchIds.size();i++){
			Long tempId = batchIds.get(i);
			if(tempId.equals(id)){
				String tempType = batchIdTypes.get(i);
				if(TextUtils.equals(tempType, type))
					return true;			
			}
		}
		
		return selected;

	}
	
	public enum BatchSelector {
		NONE, SELECT_ALL,DESELECT_ALL
	} 

}
