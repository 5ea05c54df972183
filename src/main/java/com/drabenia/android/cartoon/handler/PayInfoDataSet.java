/*
 * Holds a parsed payment-info reply: a result code, a result message and a type string, plus an
 * ordered list of string-map items. append merges another set into this one, and clear empties
 * both the list and each item's map.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class PayInfoDataSet implements BaseDataSet{
	private String 						rMsg = null;
	private String 						rCode = null;
	private String						Type = null;
	
	private ArrayList<PayInfoItem> 	mItemList = new ArrayList<PayInfoItem>();
	
	
	public void clear() {

		// Walks from the end, calling each item's clear. Items shared through append are emptied
		// in the other set as well.
		for(int i=(mItemList.size()-1); i>=0; i--){
			PayInfoItem item = mItemList.get(i);
			if(item != null)
				item.clear();
		}
		
		mItemList.clear();
	}
	
	
	public int getItemCount( ) {
		return mItemList.size();
	}
	
	public PayInfoItem createItem( ) {
		return new PayInfoItem();
	}
	
	public void addItem( PayInfoItem item ) {
		mItemList.add(item);
	}
	
	
	/**
	 * The other set's code, message and type replace these. Its items are added after these as the
	 * same objects, not copies.
	 */
	public void append( PayInfoDataSet list) {
		if(list != null) {
			rCode	 	= list.getResultCode();
			rMsg 		= list.getResultMsg();
			Type = list.getType();
			
			mItemList.addAll(list.getItemList());
		}
	}
	

	/**
	 * Returns the live list, so edits to it change this set.
	 */
	public ArrayList<PayInfoItem> getItemList(){
		return mItemList;
	}
	
	
	public PayInfoItem getItem( int index ) {
		return mItemList.get(index);
	}
	
	
	public String getResultCode( ) {
		return rCode;
	}
	
	
	public String getResultMsg( ) {
		return rMsg;
	}
	
	public String getType( ) {
		return Type;
	}
	
	
	public void setResultCode( String rCode ) {
		this.rCode = rCode;
	}
	
	
	public void setResultMsg( String rMsg ) {
		this.rMsg = rMsg;
	}
	
	public void setType( String Type ) {
		this.Type = Type;
	}
	
	
	public class PayInfoItem {
		private HashMap<String, String> 	mMap = new HashMap<String, String>();	
		
		public String get( String key ) {
			return mMap.get(key);
		}
		
		public void set( String key, String item ) {
			mMap.put(key, item);
		}
		
		public void clear() {
			mMap.clear();
			// After clear, get or set on this item meets a null map.
			mMap = null;
		}
	}

}
