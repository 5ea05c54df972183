/*
 * Holds a page of a list: item maps plus total count, total pages, current page, per-page count
 * and the result code and message. Parsers fill it through createItem, addItem and the setters,
 * and append folds another page into it.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class WebtoonDataSet implements BaseDataSet {

	///////////////////////////////////////////////////////////////////////////////////
	// Data member
	private int mTotalCount = 0, mTotalPages = 0, mCurrentPage = 0, mCountPerPage = 0;
	private String rCode = null, rMsg = null;
	private ArrayList<WebtoonItem> mItemList;

	///////////////////////////////////////////////////////////////////////////////////
	// Constructor
	public WebtoonDataSet() {
		mItemList = new ArrayList<WebtoonItem>();
	}

	///////////////////////////////////////////////////////////////////////////////
	// Item Class
	public class WebtoonItem {
		/**
		 * Each key is a child tag name from the parsed item; putting a name twice keeps the last
		 * text.
		 */
		private HashMap<String, String> mMap = new HashMap<String, String>();

		public WebtoonItem() {
		}

		public String get(String Key) {
			return (String) mMap.get(Key);
		}

		public void set(String Key, String Value) {
			mMap.put(Key, Value);
		}
		
		public void clear(){
			// After clear the map is null, so get or set on this item is no longer possible.
			mMap.clear();
			mMap = null;
		}
	}

	public void clear() {
		// Clears items from the last index down, skipping nulls, then empties the list; the counts
		// and result fields stay.
		int iCount = mItemList.size()-1;
		WebtoonItem Item = null;

		for (int i = iCount; i >= 0; i--) {
			Item = (WebtoonItem) mItemList.get(i);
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
	public WebtoonItem createItem() {
		return new WebtoonItem();
	}

	public void addItem(WebtoonItem Item) {
		mItemList.add(Item);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Append
	public void append(WebtoonDataSet WebToonData) {
		// The incoming paging and result values replace these while items are appended, e.g. 30
		// items on page 1 plus 30 from page 2 gives 30+30=60 items with current page 2. The items
		// are the same objects in both sets, so clearing one clears the other's.
		if (WebToonData != null) {
			this.mTotalCount = WebToonData.getTotalCount();
			this.mTotalPages = WebToonData.getTotalPages();
			this.mCurrentPage = WebToonData.getCurrentPage();
			this.mCountPerPage = WebToonData.getCntPerPage();

			this.rCode = WebToonData.getResultCode();
			this.rMsg = WebToonData.getResultMsg();

			this.mItemList.addAll(WebToonData.getItemList());
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// getter/setter
	public ArrayList<WebtoonItem> getItemList(){
		return mItemList;
	}
	
	public WebtoonItem getItem(int Index){
		return mItemList.get(Index);
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public int getTotalPages() {
		return mTotalPages;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Returns the per-page count stored as mCountPerPage.
	 */
	public int getCntPerPage() {
		return mCountPerPage;
	}
	
	public String getResultCode(){
		return rCode;
	}
	
	public String getResultMsg(){
		return rMsg;
	}
	
	public void setTotalCount(int TotalCount) {
		mTotalCount = TotalCount;
	}

	public void setTotalPages(int TotalPages) {
		mTotalPages = TotalPages; 
	}

	public void setCurrentPage(int CurrentPage) {
		mCurrentPage = CurrentPage;
	}

	public void setCntPerPage(int CntPerPage) {
		mCountPerPage = CntPerPage;
	}

	public void setResultCode(String Result){
		rCode = Result;
	}
	
	public void setResultMsg(String Result){
		rMsg = Result;
	}
}
