/*
 * Holds a result code, a message and a list of map-backed items, and can merge another set into
 * itself. Unlike the other data sets, clear empties the list but keeps it, so the set stays usable
 * after clearing. The cleared items themselves are not usable.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class DibListDataSet implements BaseDataSet {
	
	private String rMsg = null;
	private String rCode = null;
	
	private ArrayList<DibListItem> mItemList = new ArrayList<DibListItem>();
	
	public void clear(){
		for(int i= mItemList.size()-1; i >=0; i--){
			DibListItem item = mItemList.get(i);
			if(item != null){
				item.clear();
			}
		}
		mItemList.clear();
	}
	
	public int getItemCount(){
		return mItemList.size();
	}
	
	public DibListItem createItem(){
		return new DibListItem();
	}
	
	public void addItem(DibListItem item){
		mItemList.add(item);
	}
	
	/**
	 * Overwrites the code and message with the other set's values and adds its item objects to
	 * this list, so both sets then share those items. A null argument changes nothing.
	 */
	public void append(DibListDataSet dataSet){
		if(dataSet != null) {
			rCode = dataSet.getResultCode();
			rMsg = dataSet.getResultMsg();
			mItemList.addAll(dataSet.getItemList());
		}
	}
	
	public ArrayList<DibListItem> getItemList(){
		return mItemList;
	}
	
	/**
	 * An index outside 0 to getItemCount()-1 makes ArrayList throw IndexOutOfBoundsException.
	 */
	public DibListItem getItem(int idx){
		return mItemList.get(idx);
	}
	
	public String getResultCode(){
		return rCode;
	}
	
	public String getResultMsg(){
		return rMsg;
	}
	
	public void setResultCode(String resultCode){
		rCode = resultCode;
	}
	
	public void setResultMsg(String resultMsg){
		rMsg = resultMsg;
	}
	
	public class DibListItem{
		
		private HashMap<String, String> mMap = new HashMap<String, String>();
		
		public DibListItem(){
			
		}
		
		public String get(String strName){
			return mMap.get(strName);
		}
		
		public void set(String strName, String strValue){
			mMap.put(strName, strValue);
		}
		
		public void clear(){
			mMap.clear();
			mMap = null;
		}
	}

}
