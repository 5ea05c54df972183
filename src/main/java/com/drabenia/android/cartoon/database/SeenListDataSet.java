/*
 * Maps each seen id to its Data record and, as records are added, remembers the id with the
 * greatest date string. getLastSeenId returns "" until a record with a non-empty date is added.
 */
package com.drabenia.android.cartoon.database;

import java.util.HashMap;

public class SeenListDataSet {
	private HashMap<String, Data>	mSeenList			= null;
	private String					mLastestSeenId		= "";
	private String					mLastestSeenDate	= "";
	
	
	public SeenListDataSet() {
		mSeenList = new HashMap<String, SeenListDataSet.Data>();
	}
	
	public String getLastSeenId() {
		return mLastestSeenId;
	}
	
	public Data createData() {
		return new Data();
	}
	
	public void addData(String id, Data data) {
		String	seenDate	= data.get(ComicDatabase.SaveList.DATE);
		
		// SaveList.DATE is the same "_date" key as SeenList.DATE, and it must be set on the
		// record. Dates compare as strings, so the order is chronological only for a fixed-width,
		// year-first format. Re-adding an id does not recompute the latest.
		if(mLastestSeenDate.compareTo(seenDate) < 0) {
			mLastestSeenId		= id;
			mLastestSeenDate	= seenDate;
		}
		
		mSeenList.put(id, data);
	}
	
	public int getDataCount() {
		return mSeenList.size();
	}
	
	public Data getData(String id) {
		return mSeenList.get(id);
	}
	
	/**
	 * Clears every record's map and then drops the map itself, so the set cannot be used again
	 * after this.
	 */
	public void clear() {
		int					count	= mSeenList.size();
		Object[]			keys	= mSeenList.keySet().toArray();
		
		for(int i = 0; i < count; ++i) {
			Data	data	= mSeenList.get(keys[i]);
			
			data.clear();
		}
		
		mSeenList.clear();
		mSeenList			= null;
	}
	
	public class Data {
		private HashMap<String, String> 	mMap = null;
		
		public Data() {
			mMap = new HashMap<String, String>();
		}
		
		public String get(String key) {
			return mMap.get(key);
		}
		
		public void set(String key, String value) {
			mMap.put(key, value);
		}
		
		public void clear() {
			mMap.clear();
			mMap = null;
		}
	}
}
