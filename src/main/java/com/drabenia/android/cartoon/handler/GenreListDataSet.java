/*
 * Holds one parsed genre list response: result code, message and an ordered list of items, each
 * mapping child tag names to text. GenreListParser fills it, and append merges another set into
 * it.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class GenreListDataSet implements BaseDataSet {

	private String rMsg = null;
	private String rCode = null;
	private ArrayList<GenreListItem> mItemList;

	public GenreListDataSet() {
		mItemList = new ArrayList<GenreListItem>();
	}

	/**
	 * Walks items from last to first, emptying and nulling each item's map, then empties the list.
	 * A cleared item throws NullPointerException on get or set.
	 */
	public void clear() {
		GenreListItem item;
		for (int i = mItemList.size() - 1; i >= 0; i--) {
			item = mItemList.get(i);
			if (item != null) {
				item.clear();
			}
		}
		mItemList.clear();
	}


	public int getItemCount() {
		return mItemList.size();
	}

	public GenreListItem createItem() {
		return new GenreListItem();
	}

	public void addItem(GenreListItem item) {
		mItemList.add(item);
	}

	/**
	 * Takes over the other set's result code and message, nulls included, and adds references to
	 * its items. Clearing either set then clears items the other still holds.
	 */
	public void append(GenreListDataSet dataset) {
		if (dataset != null) {
			rCode = dataset.getResultCode();
			rMsg = dataset.getResultMsg();
			mItemList.addAll(dataset.getItemList());
		}
	}

	public ArrayList<GenreListItem> getItemList() {
		return mItemList;
	}

	public GenreListItem getItem(int index) {
		return mItemList.get(index);
	}

	public String getResultCode() {
		return rCode;
	}

	public String getResultMsg() {
		return rMsg;
	}
	
	
	public void setResultCode(String rCode) {
		this.rCode = rCode;
	}
	
	public void setResultMsg(String rMsg) {
		this.rMsg = rMsg;
	}

	public class GenreListItem {
		private HashMap<String, String> mMap = new HashMap<String, String>();

		public GenreListItem() {

		}

		public String get(String key) {
			return mMap.get(key);
		}

		public void set(String key, String value) {
			mMap.put(key, value);
		}
		
		public void clear(){
			mMap.clear();
			mMap = null;
			
		}
	}
}
