/*
 * Holds one parsed viewer response: string fields filled by CartoonViewerParser, plus lists of
 * item, table-of-contents and image records, each record a string-to-string map. Records are made
 * with createData, filled by the parser and attached with addItemData, addTocData or addImageData.
 * getImageDoUrl derives an image path from an index, a volume and a base URL. clear empties every
 * record and list and then nulls the lists, so it must be the last call on an instance.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class CartoonViewerDataSet implements BaseDataSet{
	
	/**
	 * Result code, book numbers and page start as empty strings, and the other fields stay null
	 * until their tag is parsed. The thumbnail URL is built from getBtno, so a response without
	 * btno gives the prefix followed directly by _m.jpg.
	 */
	private String mRcode = "";
	private String mRmsg;
	
	private String mUserid;
	private String mBsno = "";
	private String mBtno = "";
	/**
	 * Raw volume text. The parser also derives the round label from it and uses its number to find
	 * the neighbouring volumes among the items.
	 */
	private String mVolume;
	private String mVolumeTxt;
	private String mPageTotal;
	private String mIsReverse;
	private String mLeftRightBoundary;
	private String mPage = "";
	private String mBookValid;
	private String mPayno;
	private String mIsFlatfee;
	private String mImageFileList2;
	private String mImgExt;
	private String mOpenPages;
	
	private String mTitle;
	private String mRound;
	
	/**
	 * The parser sets these to the bsno of the item whose volume is one below or one above
	 * mVolume. They stay null when no such item exists.
	 */
	private String mNextRound;
	private String mPrevRound;
	private String mThumbUrl;
	private String mPayMethod;
	
	private ArrayList<Data> mItemList = new ArrayList<Data>();
	private ArrayList<Data> mImageList = new ArrayList<Data>();
	private ArrayList<Data> mTocList = new ArrayList<Data>();
	 
	public CartoonViewerDataSet(){
		
	}
	
	public void setRcode(String code){
		mRcode = code;
	}
	
	public void setRmsg(String msg){
		mRmsg = msg;
	}
	
	public void setUserId(String id){
		mUserid = id;
	}
	
	public void setBsno(String bsno){
		mBsno = bsno;
	}
	
	public void setBtno(String btno){
		mBtno = btno;
	}
	
	public void setVolume(String volume){
		mVolume = volume;
	}
	
	public void setVolumeTxt(String txt){
		mVolumeTxt = txt;
	}
	
	public void setPageTotal(String total){
		mPageTotal = total;
	}
	
	public void setIsReverse(String isReverse){
		mIsReverse = isReverse;
	}
	
	public void setLeftRightBoundary(String boundary){
		mLeftRightBoundary = boundary;
	}
	
	public void setPage(String page){
		mPage = page;
	}
	
	public void setBookValid(String valid){
		mBookValid = valid; 
	}
	
	public void setPayno(String payno){
		mPayno = payno;
	}
	
	public void setIsFlatfee(String isFlatfee){
		mIsFlatfee = isFlatfee;
	}
	
	public void setImgFileList(String fileList){
		mImageFileList2 = fileList;
	}
	
	public void setImgExt(String ext){
		mImgExt = ext;
	}
	
	public void setOpenPages(String openPages){
		mOpenPages = openPages;
	}
	
	public void setRound(String round){
		mRound = round;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	/**
	 * Writes the same field as setVolumeTxt, so the later of the two calls wins and getSubTitle
	 * and getVolumeTxt always return the same value.
	 */
	public void setSubTitle(String subTitle){
		mVolumeTxt = subTitle;
	}
	
	public void setPrevRound(String round){
		mPrevRound = round;
	}
	
	public void setNextRound(String round){
		mNextRound = round;
	}
	
	public void setThumbBook(String url){
		mThumbUrl = url;
	}
	
	public void setPayMethod(String payMethod){
		mPayMethod = payMethod;
		
	}
	
	public String getRcode(){
		return mRcode;
	}
	public String getRmsg(){
		return mRmsg;
	}
	
	public String getUserId(){
		return mUserid;
	}
	
	public String getBsno(){
		return mBsno;
	}
	
	public String getBtno(){
		return mBtno;
	}
	
	public String getVolume(){
		return mVolume;
	}
	
	public String getVolumeTxt(){
		return mVolumeTxt;
	}
	
	public String getPageTotal(){
		return mPageTotal;
	}
	
	public String getIsReverse(){
		return mIsReverse;
	}
	
	public String getLeftRightBoundary(){
		return mLeftRightBoundary;
	}
	
	public String getPage(){
		return mPage;
	}
	
	public String getBookValid(){
		return mBookValid;
	}
	
	public String getPayno(){
		return mPayno;
	}
	
	public String getIsFlatfee(){
		return mIsFlatfee;
	}
	
	public String getImgFileList(){
		return mImageFileList2;
	}
	
	public String getImgExt(){
		return mImgExt;
	}
	
	public String getOpenPages(){
		return mOpenPages;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public String getSubTitle(){
		return mVolumeTxt;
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
		return mThumbUrl;
	}

	public String getPayMethod(){
		return mPayMethod;
	}
	
	/**
	 * Clears each record's map, then empties and nulls the three lists. Afterwards the list
	 * getters return null, the add methods throw NullPointerException, and the cleared records can
	 * no longer be read or written.
	 */
	public void clear() {
		for(int i=mItemList.size()-1;i>=0;i--){
			Data data = mItemList.get(i);
			if(data != null){
				data.clear();
			}
		}
		mItemList.clear();
		mItemList = null;
		
		for(int i=mImageList.size()-1;i>=0;i--){
			Data data = mImageList.get(i);
			if(data != null){
				data.clear();
			}
		}
		mImageList.clear();
		mImageList = null;
		
		for(int i=mTocList.size()-1;i>=0;i--){
			Data data = mTocList.get(i);
			if(data != null){
				data.clear();
			}
		}
		mTocList.clear();
		mTocList = null;
	}
	
	public Data createData(){
		return new Data();
	}
	
	public void addItemData(Data comicData){
		mItemList.add(comicData);
	}
	
	public void addImageData(Data comicData){
		mImageList.add(comicData);
	}
	
	public void addTocData(Data comicData){
		mTocList.add(comicData);
	}
	
	public ArrayList<Data> getImageData() {
		return mImageList;
	}
	
	public ArrayList<Data> getTocData(){
		return mTocList;
	}
	
	public ArrayList<Data> getItemData(){
		return mItemList;
	}
	
	// builds <url>/450/<vol>/<three-digit image number>.jpg
	public String getImageDoUrl(int imgIdx, String vol, String url){
		// Index 7 gives 007.jpg, 42 gives 042.jpg, 123 gives 123.jpg, and 1234 keeps all four
		// digits. With url u and vol 3, index 7 yields u/450/3/007.jpg. A trailing slash in url
		// gives a double slash.
		String strImgNumber = null;
		if(imgIdx<10){
			strImgNumber = "00"+imgIdx+".jpg";
		}else if(imgIdx>=10&&imgIdx<100){
			strImgNumber = "0"+imgIdx+".jpg";
		}else if(imgIdx>=100){
			strImgNumber = imgIdx+".jpg";
		}

		String strUrl = url +"/450/"+ vol +"/" +strImgNumber;
		return strUrl;
	}
	
	public class Data{
		
		/**
		 * Maps a child tag name to its text. A repeated tag keeps only its last value.
		 */
		private HashMap<String, String> mMap = new HashMap<String, String>();
		
		public String get(String strName){
			return mMap.get(strName);
		}
		
		public void set(String strName, String strValue){
			mMap.put(strName, strValue);
		}
		
		/**
		 * Nulls the map, so any later get or set on this record throws NullPointerException.
		 */
		public void clear(){
			mMap.clear();
			mMap = null;
		}
	}
}
