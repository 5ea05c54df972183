/*
 * Holds a parsed mark list: a result code and message plus an ordered list of items. Each item is
 * a string map with a checked flag. append merges another set into this one, and clear empties
 * both the list and every item's map.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class MarkListDataSet implements BaseDataSet {
	private String 						rMsg = null;
	private String 						rCode = null;
	
	
	private ArrayList<MarkListItem> 	mItemList = new ArrayList<MarkListItem>();
	
	
	public void clear() {

		// Walks from the end and drops each item's map. Items shared with another set through
		// append are therefore emptied there too.
		for(int i=(mItemList.size()-1); i>=0; i--){
			MarkListItem item = mItemList.get(i);
			if(item != null)
				item.clear();
		}
		
		mItemList.clear();
	}
	
	
	public int getItemCount(){
		return mItemList.size();
	}

	public MarkListItem createItem() {
		return new MarkListItem();
	}
	
	public void addItem(MarkListItem item) {
		mItemList.add(item);
    }
	
	
	public void removeItem(MarkListItem item) {
		mItemList.remove(item);
    }
	
	
	/**
	 * Copies references, so the other set's items become shared with this set. Its code and
	 * message replace this set's.
	 */
	public void append(MarkListDataSet list) {
		if(list != null) {
			rCode	 	= list.getResultCode();
			rMsg 		= list.getResultMsg();
			
			mItemList.addAll(list.getItemList());
		}
    }
	

	/**
	 * Returns the live list, so changes to it change this set.
	 */
	public ArrayList<MarkListItem> getItemList(){
		return mItemList;
	}
	
	
	public MarkListItem getItem(int index) {
		return mItemList.get(index);
	}
	
	
	public MarkListItem removeItem(int index) {
		return mItemList.remove(index);
	}
	
	
	public String getResultCode( ) {
		return rCode;
	}
	
	
	public String getResultMsg( ) {
		return rMsg;
	}
	
	
	public void setResultCode( String rCode ) {
		this.rCode = rCode;
	}
	
	
	public void setResultMsg( String rMsg ) {
		this.rMsg = rMsg;
	}
	
	
	public class MarkListItem {
		private HashMap<String, String> 	mMap = new HashMap<String, String>();	
		private boolean						mIsChecked =false;

		public void setCheck() {
			// Toggles the flag, so false becomes true and true becomes false.
			mIsChecked = (mIsChecked == true) ? false : true;
		}
		
		public void clearCheck() {
			mIsChecked = false;
		}
		
		public boolean isChecked() {
			return mIsChecked;
		}
		
		public String get(String key) {
			return mMap.get(key);
		}
		
		public void set(String key, String item) {
			mMap.put(key, item);
		}
		
		public void clear() {
			mMap.clear();
			// After this, get or set on the item meets a null map, so clear only items that are no
			// longer read.
			mMap = null;
		}
	}
	
}
