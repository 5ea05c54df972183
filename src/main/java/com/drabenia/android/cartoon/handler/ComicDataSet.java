/*
 * Holds one parsed comic response for ComicParser. Identifiers, title, round, subtitle,
 * neighbouring rounds, thumbnail, result code and message are stored as strings. It also keeps two
 * lists of map records: item records go into the comic list, and image records into the image
 * list. Only the image list has a getter. clear empties every record and both lists and then nulls
 * the lists, so nothing may be added or read after it.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class ComicDataSet implements BaseDataSet{
	
	private String mRcode;
	private String mRmsg;
	
	private String mPrimaryId;
	private String mCartoonId;
	
	private String mTitle;
	private String mRound;
	private String mSubTitle;
	
	/**
	 * Taken directly from the prev_round and next_round tags; unlike the viewer data set, nothing
	 * is derived from the round.
	 */
	private String mPrevRound;
	private String mNextRound;
	private String mThumbBook;
	
	private ArrayList<Data> mComicList = new ArrayList<Data>();
	private ArrayList<Data> mImageList = new ArrayList<Data>();
	 
	public ComicDataSet(){
		
	}
	
	public void setResultCode(String code){
		mRcode = code;
	}
	
	public void setResultMsg(String msg){
		mRmsg = msg;
	}
	
	public void setPrimaryId(String id){
		mPrimaryId = id;
	}
	
	public void setCartoonId(String id){
		mCartoonId = id;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	public void setRound(String round){
		mRound = round;
	}
	
	public void setPrevRound(String round){
		mPrevRound = round;
	}
	
	public void setNextRound(String round){
		mNextRound = round;
	}
	
	public void setThumbBook(String url){
		mThumbBook = url;
	}
	
	public void setSubTitle(String subTitle){
		mSubTitle = subTitle;
	}
	
	public String getResultCode(){
		return mRcode;
	}
	public String getResultMsg(){
		return mRmsg;
	}
	
	public String getPrimaryId(){
		return mPrimaryId;
	}
	
	public String getCartoonId(){
		return mCartoonId;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public String getRound(){
		return mRound;
	}
	
	public String getPrevRound(){
		return mPrevRound;
	}
	
	public String getNextRound(){
		return mNextRound;
	}
	
	public String getThumbBook(){
		return mThumbBook;
	}

	public String getSubTitle(){
		return mSubTitle;
	}
	
	/**
	 * Each record is cleared before its list is emptied and nulled. A cleared Data has a null map,
	 * so a caller still holding one gets NullPointerException on get or set.
	 */
	public void clear() {
		for(int i=mComicList.size()-1;i>=0;i--){
			Data data = mComicList.get(i);
			if(data != null){
				data.clear();
			}
		}
		mComicList.clear();
		mComicList = null;
		
		for(int i=mImageList.size()-1;i>=0;i--){
			Data data = mImageList.get(i);
			if(data != null){
				data.clear();
			}
		}
		mImageList.clear();
		mImageList = null;
		
	}
	
	public Data createData(){
		return new Data();
	}
	
	public void addComicData(Data comicData){
		mComicList.add(comicData);
	}
	
	public void addImageData(Data comicData){
		mImageList.add(comicData);
	}
	
	public ArrayList<Data> getImageData() {
		return mImageList;
	}

	public class Data{
		
		/**
		 * The key is the child tag name and the value is its text. For image records, the single
		 * key is images.
		 */
		private HashMap<String, String> mMap = new HashMap<String, String>();
		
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
