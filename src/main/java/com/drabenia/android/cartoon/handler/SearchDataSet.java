/*
 * Holds one page of search results: a list of items plus the search key, page, total count and
 * result code and message. Parsers create items with createItem, fill them and add them, and
 * append folds a later page into an existing set.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchDataSet implements BaseDataSet {

	///////////////////////////////////////////////////////////////////////////////////
	// Data member
	private String mSearchKey = null;
	private int mPage = 0;
	private int mTotalCount = 0;
	private String rCode = null, rMsg = null;
	private ArrayList<SearchItem> mItemList;

	///////////////////////////////////////////////////////////////////////////////////
	// Constructor
	public SearchDataSet() {
		mItemList = new ArrayList<SearchItem>();
	}

	///////////////////////////////////////////////////////////////////////////////
	// Item Class
	public class SearchItem extends CartoonItem {
	}

	public void clear() {
		// Walks from the last index down, skipping null entries, and clears each item before
		// emptying the list; the key, page, count and result fields keep their values.
		int iCount = mItemList.size()-1;
		SearchItem Item = null;

		for (int i = iCount; i >= 0; i--) {
			Item = (SearchItem) mItemList.get(i);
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
	public SearchItem createItem() {
		return new SearchItem();
	}

	public void addItem(SearchItem Item) {
		mItemList.add(Item);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Append
	public void append(SearchDataSet SearchData) {
		// Scalar fields are overwritten by the incoming set while items are concatenated, e.g. 20
		// items on page 1 plus 20 items from page 2 leaves 40 items and page 2. The item objects
		// are shared, not copied, so clearing either set clears them in both.
		if (SearchData != null) {

			this.mTotalCount = SearchData.getTotalCount();
			this.mSearchKey = SearchData.getSearchKey();
			this.mPage = SearchData.getPage();

			this.rMsg = SearchData.getResultMsg();
			this.rCode = SearchData.getResultCode();

			this.mItemList.addAll(SearchData.getItemList());
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// getter/setter
	public ArrayList<SearchItem> getItemList() {
		// Returns the live list, so changes made by the caller change this set.
		return mItemList;
	}

	public SearchItem getItem(int Index) {
		return mItemList.get(Index);
	}
	
	public int getTotalCount() {
		return mTotalCount;
	}

	public String getSearchKey() {
		return mSearchKey;
	}

	public int getPage() {
		return mPage;
	}

	public String getResultMsg(){
		return rMsg;
	}
	
	public String getResultCode(){
		return rCode;
	}
	
	public void setTotalCount(int TotalCount) {
		mTotalCount = TotalCount;
	}

	public void setSearchKey(String SearchKey) {
		mSearchKey = SearchKey; 
	}

	public void setPage(int Page) {
		mPage = Page;
	}

	public void setResultMsg(String ResultMsg){
		rMsg = ResultMsg;
	}
	
	public void setResultCode(String Result){
		rCode = Result;
	}
}
