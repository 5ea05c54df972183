/*
 * Keeps saved-list rows in order as Data records and moves between them by their ID column.
 * findData, getNextId and getPrevId each scan from the start and act on the first record whose ID
 * equals the given id. That id must not be null, since equals is called on it.
 */
package com.drabenia.android.cartoon.database;

import java.util.ArrayList;
import java.util.HashMap;

public class SaveListDataSet {
	private ArrayList<Data>	mList = null;
	
	
	public SaveListDataSet() {
		mList = new ArrayList<SaveListDataSet.Data>();
	}
	
	public Data createData() {
		return new Data();
	}
	
	public void addData(Data data) {
		mList.add(data);
	}
	
	public int getDataCount() {
		return mList.size();
	}
	
	public ArrayList<Data> getDataList() {
		return mList;
	}
	
	public Data getData(int index) {
		return mList.get(index);
	}
	
	public void clear() {
		mList.clear();
	}
	
	public Data findData(String id) {
		int	count	= mList.size();
		
		for(int i = 0; i < count; ++i) {
			Data	data	= mList.get(i);
			
			if(id.equals(data.get(ComicDatabase.SaveList.ID))) {
				return data;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the ID of the record after the first match. With IDs a, b, c, getNextId("b") gives
	 * "c", and getNextId("c") or an unknown id gives null.
	 */
	public String getNextId(String id) {
		int	count	= mList.size();
		
		for(int i = 0; i < count; ++i) {
			if(id.equals(mList.get(i).get(ComicDatabase.SaveList.ID))) {
				i += 1;
				
				if(i >= count) {
					return null;
				} else {
					return mList.get(i).get(ComicDatabase.SaveList.ID);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Mirror of getNextId: with IDs a, b, c, getPrevId("b") gives "a", and the first record or an
	 * unknown id gives null.
	 */
	public String getPrevId(String id) {
		int	count	= mList.size();
		
		for(int i = 0; i < count; ++i) {
			if(id.equals(mList.get(i).get(ComicDatabase.SaveList.ID))) {
				i -= 1;
				
				if(i < 0) {
					return null;
				} else {
					return mList.get(i).get(ComicDatabase.SaveList.ID);
				}
			}
		}
		
		return null;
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
		
		public void clear() {
			mMap.clear();
			mMap = null;
		}
	}
}
