/*
 * Holds a detail page: descriptive strings such as title, writer and thumb, paging counts, result
 * code and message, and a list of items that each keep arbitrary string fields in a map. Parsers
 * fill it with setters, createItem and addItem, and append copies every field from another set and
 * concatenates its items.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class WebDetailDataSet implements BaseDataSet {

	///////////////////////////////////////////////////////////////////////////////////
	// Data member
	private String rCode = null, rMsg = null;
	private String mPrimaryId = null ,mTitle = null, mSubTitle = null, mThumb = null, 
					mOutline = null, mWriter = null, mBeginId = null, mPoint = null;
	private int mTotalCount = 0, mTotalPages = 0, mCurrentPage = 0, mCountPerPage = 0;
	private ArrayList<WebDetailItem> mItemList;

	///////////////////////////////////////////////////////////////////////////////////
	// Constructor
	public WebDetailDataSet() {
		mItemList = new ArrayList<WebDetailItem>();
	}

	///////////////////////////////////////////////////////////////////////////////
	// Item Class
	public class WebDetailItem {
		/**
		 * Keys are the child tag names the parser saw; a repeated name keeps only the last value.
		 */
		private HashMap<String, String> mMap = new HashMap<String, String>();

		public WebDetailItem() {
		}

		public String get(String Key) {
			// Gives null for a key that was never set.
			return (String) mMap.get(Key);
		}

		public void set(String Key, String Value) {
			mMap.put(Key, Value);
		}
		
		public void clear(){
			// The map is dropped after clearing, so the item cannot be read or written again after
			// clear.
			mMap.clear();
			mMap = null;
		}
	}

	public void clear() {
		// Goes from the last index down, skipping null entries, and clears each item before
		// emptying the list; the header, paging and result fields are left as they are.
		int iCount = mItemList.size()-1;
		WebDetailItem Item = null;

		for (int i = iCount; i >= 0; i--) {
			Item = (WebDetailItem) mItemList.get(i);
			if (Item != null)
				Item.clear();
		}
		mItemList.clear();
	}

	public int getItemCount() {
		return mItemList.size();
	}

	///////////////////////////////////////////////////////////////////////////////////
	// 아이템 관리(생성 / 추가)
	public WebDetailItem createItem() {
		return new WebDetailItem();
	}

	public void addItem(WebDetailItem Item) {
		mItemList.add(Item);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Append
	public void append(WebDetailDataSet WebData) {
		// Every scalar field, nulls included, is replaced by the incoming set's value while its
		// items are added after the current ones, e.g. 10 items plus a set of 10 with current page
		// 2 gives 20 items and page 2. Items are shared by reference, so clear on either set
		// empties them in both.
		if (WebData != null) {
			this.rCode = WebData.getResultCode();
			this.rMsg = WebData.getResultMsg();
			this.mPrimaryId = WebData.getPrimaryId();
			this.mTitle = WebData.getTitle();
			this.mSubTitle = WebData.getSubTitle();
			this.mThumb = WebData.getThumb();
			this.mOutline = WebData.getOutline();
			this.mWriter = WebData.getWriter();
			this.mBeginId = WebData.getBeginId();
			this.mPoint = WebData.getPoint();

			this.mTotalCount = WebData.getTotalCount();
			this.mTotalPages = WebData.getTotalPages();
			this.mCurrentPage = WebData.getCurrentPage();
			this.mCountPerPage = WebData.getCountPerPage();

			this.mItemList.addAll(WebData.getItemList());
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// getter/setter
	public ArrayList<WebDetailItem> getItemList(){
		// Returns the live list, not a copy.
		return mItemList;
	}
	
	public WebDetailItem getItem(int Index){
		// Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() minus 1.
		return mItemList.get(Index);
	}

	public void	setResultCode(String Result){
		rCode = Result;
	}

	public void	setResultMsg(String Result){
		rMsg = Result;
	}

	public void setPrimaryId(String PrimaryId){
		mPrimaryId = PrimaryId;
	}

	public void setTitle(String Title){
		mTitle = Title;
	}

	public void setSubTitle(String SubTitle){
		mSubTitle = SubTitle;
	}

	public void setThumb(String Thumb){
		mThumb = Thumb;
	}

	public void setOutline(String Outline){
		mOutline = Outline;
	}

	public void setWriter(String Writer){
		mWriter = Writer;
	}
	
	public void setBeginId(String BeginId){
		mBeginId = BeginId;
	}
	
	public void setPoint(String Point){
		mPoint = Point;
	}
	
	public void setTotalCount(int TotalCount){
		mTotalCount = TotalCount;
	}

	public void setTotalPages(int TotalPages){
		mTotalPages = TotalPages;
	}

	public void setCountPerPage(int CountPerPage){
		mCountPerPage = CountPerPage;
	}

	public void setCurrentPage(int CurrentPage){
		mCurrentPage = CurrentPage;
	}

	public String getResultCode(){
		return rCode;
	}
	
	public String getResultMsg(){
		return rMsg;
	}

	public String getPrimaryId(){
		return mPrimaryId;
	}
	
	public String getTitle(){
		return mTitle;
	}

	public String getSubTitle(){
		return mSubTitle;
	}
	
	public String getThumb(){
		return mThumb;
	}
	
	public String getOutline(){
		return mOutline;
	}
	
	public String getWriter(){
		return mWriter;
	}
	
	public String getBeginId(){
		return mBeginId;
	}
	
	public String getPoint(){
		return mPoint;
	}
	
	public int getTotalCount(){
		return mTotalCount;
	}
	
	public int getTotalPages(){
		return mTotalPages;
	}
	
	public int getCountPerPage(){
		return mCountPerPage;
	}
	
	public int getCurrentPage(){
		return mCurrentPage;
	}
}
