/*
 * Holds last-seen rows in insertion order as Data records. Each record is a string map keyed by
 * column name plus a check flag that setCheck toggles. getDataList hands out the live list, so
 * changes made through it affect this set.
 */
package com.drabenia.android.cartoon.database;

import java.util.ArrayList;
import java.util.HashMap;

public class LastSeenDataSet {
	private ArrayList<Data>	mDataList	= null;
	
	
	public LastSeenDataSet() {
		mDataList = new ArrayList<LastSeenDataSet.Data>();
	}
	
	public Data createData() {
		return new Data();
	}
	
	public void addData(Data data) {
		mDataList.add(data);
	}
	
	public int getDataCount() {
		return mDataList.size();
	}
	
	public ArrayList<Data> getDataList() {
		return mDataList;
	}
	
	public Data getData(int index) {
		return mDataList.get(index);
	}

	public void clear() {
		mDataList.clear();
	}
	
	public class Data {
		private HashMap<String, String> 	mMap 		= null;
		private boolean						mIsChecked 	= false;
		
		public Data() {
			mMap = new HashMap<String, String>();
		}
		
		public void setCheck() {
			mIsChecked = !mIsChecked;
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
		
		public void set(String key, String value) {
			mMap.put(key, value);
		}
		
		/**
		 * Drops the map entirely, so get or set on this record afterwards fails; the outer clear
		 * only empties the list and does not call this.
		 */
		public void clear() {
			mMap.clear();
			mMap = null;
		}
	}
}
