/*
 * Holds a parsed list response: code, msg and ordered entries, each a map from child tag name to
 * text.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class ListResult implements ParsedData {
	private String code = null;	
	private String msg = null;	
	private ArrayList<ListItem> items = new ArrayList<ListItem>();

	public ListItem getItem(int position) {
		return items.get(position);
	}

	/**
	 * One entry; get returns null for a missing key.
	 */
	public class ListItem {
		private HashMap<String, String> values = new HashMap<String, String>();
		
		public String get(String key) {
			return values.get(key);
		}
		
		/**
		 * Nulls the map, so any later get, put or getInt on this entry throws
		 * NullPointerException.
		 */
		public void clear() {
			values.clear();
			values = null;
		}
		
		public void put(String key, String value) {
			values.put(key, value);
		}

		/**
		 * Missing, "NULL" and "" give 0 and "15" gives 15; other non-numeric text makes
		 * Integer.parseInt throw NumberFormatException.
		 */
		public int getInt(String key) {
			if (values.get(key) == null || values.get(key).equals("NULL")|| values.get(key).equals("")) {
				return 0;
			}
			return Integer.parseInt(values.get(key));
		}
	}

	/**
	 * Clears every entry's map, so entry references that callers still hold become unusable. It
	 * then empties the list, which stays usable for addItem.
	 */
	public void clearItems() {
		int size = items.size();
		for (int i = size - 1; i >= 0; i--) {
			ListItem item = items.get(i);
			if (item != null) {
				item.clear();
			}
		}
		items.clear();
	}

	public void addItem(ListItem item) {
		items.add(item);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ListItem newItem() {
		return new ListItem();
	}

	public void setCounted(String string) {

	}

	public String getCode() {
		return code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * getItems items를 불러오는거
	 */
	public ArrayList<ListItem> getItems() {
		return items;
	}
	/**
	 * getMsg msg를 불러오는거
	 */
	public String getMsg() {
		return msg;
	}
}
