/*
 * Collects bookmark entries together with the response's result code and message. Each entry is a
 * map of tag name to text plus a checked flag. A parser creates items through createItem, fills
 * them and adds them. append merges another set's items onto this one.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class BookMarkListDataSet implements BaseDataSet {

	private ArrayList<BookMarkListItem> mItemList = new ArrayList<BookMarkListItem>();
	private String rMsg = null;
	private String rCode = null;

	public class BookMarkListItem {

		private HashMap<String, String> mMap = new HashMap<String, String>();
		private boolean mIsChecked = false;

		/**
		 * Flips the flag rather than setting it, so calling it twice leaves the item unchecked.
		 */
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

		/**
		 * Also drops the map, so get or set on this item afterwards fails.
		 */
		public void clear() {
			mMap.clear();
			mMap = null;
		}
	}

	public void clear() {
		int nSize = mItemList.size() - 1;

		for (int i = nSize; i >= 0; --i) {
			BookMarkListItem webtoonItem = mItemList.get(i);
			if (webtoonItem != null) {
				webtoonItem.clear();
			}
		}

		mItemList.clear();
	}

	public int getItemCount() {
		return mItemList.size();
	}

	public BookMarkListItem createItem() {
		return new BookMarkListItem();
	}

	public void addItem(BookMarkListItem item) {
		mItemList.add(item);
	}

	/**
	 * The other set's items go after the existing ones, while its code and message replace the
	 * current values.
	 */
	public void append(BookMarkListDataSet dataset) {
		if (dataset != null) {
			rCode = dataset.getResultCode();
			rMsg = dataset.getResultMsg();
			mItemList.addAll(dataset.getItemList());
		}
	}

	public ArrayList<BookMarkListItem> getItemList() {
		return mItemList;
	}

	public BookMarkListItem getItem(int index) {
		return mItemList.get(index);
	}

	public String getResultCode() {
		return rCode;
	}

	public String getResultMsg() {
		return rMsg;
	}

	public void setResultCode(String code) {
		rCode = code;
	}

	public void setResultMsg(String msg) {
		rMsg = msg;
	}
}
