/*
 * Holds a parsed paid-book reply: result code and message, an id, a genre, the myDotori value and
 * an integer sale rate. It also keeps two lists of string-map items, a general list and a "my"
 * list, each filled by its own add method. append merges another set into this one, field by field
 * and list by list.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class PayBookInfoDataSet implements BaseDataSet{
	private String 						mRcode = null;
	private String 						mRmsg = null;
	private String						mPrimaryId = null;
	private String						mMyDotori = null;
	private String						mGenre = null;
	/**
	 * Stays 0 unless setSaleRate is called.
	 */
	private int							mSale_rate = 0;
	
	private ArrayList<Data> 			mList = new ArrayList<Data>();
	/**
	 * PayBookInfoParser routes here only items whose first attribute value is exactly
	 * "mybooklist".
	 */
	private ArrayList<Data> 			mMyList = new ArrayList<Data>();

	public void setPrimaryId(String primaryId) {
		mPrimaryId = primaryId;
	}
	public void setRcode(String rcode) {
		this.mRcode = rcode;
	}

	public void setRmsg(String rmsg) {
		this.mRmsg = rmsg;
	}

	public void setGenre(String mGenre) {
		this.mGenre = mGenre;
	}
	
	public void setMyDotori(String dotori) {
		this.mMyDotori = dotori;
	}
	
	public void setSaleRate(int rate) {
		this.mSale_rate = rate;
	}
	
	public String getPrimaryId( ) {
		return mPrimaryId;
	}

	public String getRcode( ) {
		return mRcode;
	}

	public String getRmsg( ) {
		return mRmsg;
	}
	
	public String getGenre( ) {
		return mGenre;
	}
	
	public String getMyDotori() {
		return mMyDotori;
	}
	
	public int getSaleRate () {
		return mSale_rate;
	}
	
	public Data createItem(){
		return new Data();
	}
	
	public void addItem(Data item) {
		mList.add(item);
	}
	
	public void addMyItem(Data item) {
		mMyList.add(item);
	}
	
	
	/**
	 * The other set's scalar fields replace these, except the sale rate, which keeps this set's
	 * value. Both its lists are appended after these and share the same Data objects.
	 */
	public void append(PayBookInfoDataSet list) {
		if(list != null){
			this.mPrimaryId = list.getPrimaryId();
			this.mRcode = list.getRcode();
			this.mRmsg = list.getRmsg();
			this.mGenre = list.getGenre();
			this.mMyDotori = list.getMyDotori();
			this.mList.addAll(list.getItemList());
			this.mMyList.addAll(list.getMyItemList());
		}
    }
	
	/**
	 * Returns the live list, so edits to it change this set.
	 */
	public ArrayList<Data> getItemList() {
		return mList;
	}
	
	public ArrayList<Data> getMyItemList() {
		return mMyList;
	}
	
	public int getItemCount( ) {
		return mList.size();
	}
	
	public int getMyItemCount( ) {
		return mMyList.size();
	}
	
	public Data getItem(int nIndex) {
		return mList.get(nIndex);
	}
	
	public Data getMyItem(int nIndex) {
		return mMyList.get(nIndex);
	}
	
	public class Data {
		private HashMap<String, String> 	mMap = new HashMap<String, String>();	
		
		public String get(String strName) {
			return mMap.get(strName);
		}
		
		public void set(String strName, String strValue) {
			mMap.put(strName, strValue);
		}
		
		public void clear() {
			mMap.clear();
			// After clear, get or set on this item meets a null map.
			mMap = null;
		}
		
	}
	
}
