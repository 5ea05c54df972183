/*
 * Holds a parsed item list: code, msg and entries that each map a child tag name to its text.
 * Entries are made by newItem and appended by addItem.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class ItemListResult implements ParsedData {
	private String code;
	private String msg;
	
	public ItemEntry getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * get returns null for a missing key.
	 */
	public class ItemEntry {
		private HashMap<String, String> values = new HashMap<String, String>();
		
		public String get(String key) {
			return values.get(key);
		}
		
		/**
		 * After clear the map is null, so any later get or put on this entry throws
		 * NullPointerException.
		 */
		public void clear() {
			values.clear();
			values = null;
		}
		
		public void put(String key, String value) {
			values.put(key, value);
		}
	}
	
	private ArrayList<ItemEntry> items = new ArrayList<ItemEntry>();
	
	
	/**
	 * Walks the entries backwards clearing each one, then drops the list itself. Afterwards size,
	 * getItem, addItem and copyFrom throw NullPointerException, so the object cannot be refilled.
	 */
	public void clearItems() {
		int size = items.size();
		for (int i = size - 1; i >= 0; i--) {
			ItemEntry item = items.get(i);
			if (item != null) {
				item.clear();
			}
		}
		items.clear();
		items = null;
	}

	public void addItem(ItemEntry listItem) {
		items.add(listItem);
	}
	
	/**
	 * Appends the other result's entries to this one, sharing the same entry objects, and
	 * overwrites code and msg; a null argument leaves this result unchanged.
	 */
	public void copyFrom(ItemListResult other) {
		if (other == null) {
			return;
		}
		code = other.getCode();
		msg = other.getMsg();
		items.addAll(other.getItems());
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public ItemEntry newItem() {
		return new ItemEntry();
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getCode() {
		return code;
	}
	
	public int size() {
		return items.size();
	}
	
	public ArrayList<ItemEntry> getItems() {
		return items;
	}
	
	public String getMsg() {
		return msg;
	}
	
}
