/*
 * Holds one parsed event list response: result code, message, total count and an ordered list of
 * items, each mapping child tag names to their text. EventParser fills it through createItem,
 * addItem and the setters, and append merges another set into this one.
 */
package com.drabenia.android.cartoon.handler;

import android.util.Log;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class EventDataSet implements BaseDataSet {

	private String rMsg = null;
	private String rCode = null;
	private String totalcount = null;
	private ArrayList<EventItem> mItemList;

	public EventDataSet() {
		mItemList = new ArrayList<EventItem>();
	}

	/**
	 * Walks items from last to first, emptying and nulling each item's map, then empties the list.
	 * A cleared item throws NullPointerException on get or set, and this includes items shared
	 * with another set through append.
	 */
	public void clear() {
		EventItem item;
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

	public EventItem createItem() {
		return new EventItem();
	}

	public void addItem(EventItem item) {
		mItemList.add(item);
	}

	public void removeItem(EventItem item) {
		mItemList.remove(item);
	}

	/**
	 * Overwrites all three result fields with the other set's values, nulls included, and adds
	 * references to its items. The two sets then share the same item objects.
	 */
	public void append(EventDataSet dataset) {
		if (dataset != null) {
			rCode = dataset.getResultCode();
			rMsg = dataset.getResultMsg();
			totalcount = dataset.getResultTotalCount();
			mItemList.addAll(dataset.getItemList());
		}
	}

	/**
	 * Returns the live list, so changes made through it change this set.
	 */
	public ArrayList<EventItem> getItemList() {
		return mItemList;
	}

	public EventItem getItem(int index) {
		return mItemList.get(index);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
	 */
	public EventItem removeItem(int index) {
		return mItemList.remove(index);
	}

	public String getResultCode() {
		return rCode;
	}

	public String getResultMsg() {
		return rMsg;
	}
	
	public String getResultTotalCount() {
		return totalcount;
	}

	public void setResultCode(String rCode) {
		this.rCode = rCode;
	}
	
	public void setResultMsg(String rMsg) {
		this.rMsg = rMsg;
	}

	public void setResultTotalCount(String count) {
		// Logs the value before and after storing it, at verbose level.
		Log.v("EventDataSet", "###############  totalcount =" + count + "   #################");
		this.totalcount = count;
		Log.v("EventDataSet", "###############  string totalcount =" +  this.totalcount + "   #################");
	}

	public class EventItem {
		private HashMap<String, String> mMap = new HashMap<String, String>();

		public EventItem() {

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
