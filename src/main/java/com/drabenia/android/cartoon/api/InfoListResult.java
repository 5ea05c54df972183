/*
 * Holds one parsed response: code and msg strings, an optional single info entry and an ordered
 * list of entries, each a map from child tag name to text.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class InfoListResult implements ParsedData {
	private String code = null;	
	private String msg = null;	
	private InfoEntry info;

	public class InfoEntry {
		private HashMap<String, String> values = new HashMap<String, String>();
		
		/**
		 * A missing key comes back as "" rather than null.
		 */
		public String get(String key) {
			if (values.get(key) == null)
				return "";
			return values.get(key);
		}
		
		public void put(String key, String value) {
			values.put(key, value);
		}
		
		/**
		 * Missing, "NULL" and "" all yield 0 and "42" yields 42; any other non-numeric text, such
		 * as "4a", makes Integer.parseInt throw NumberFormatException.
		 */
		public int getInt(String key) {
			if (values.get(key) == null || values.get(key).equals("NULL")|| values.get(key).equals("")) {
				return 0;
			}
			return Integer.parseInt(values.get(key));
		}
	}
	
	public InfoEntry newInfo() {
		return new InfoEntry();
	}
	
	public InfoEntry getInfo() {
		return info;
	}
	
	public void setInfo(InfoEntry info) {
		this.info = info;
	}

	private ArrayList<InfoEntry> list = new ArrayList<InfoEntry>();
	
	public InfoEntry getItem(int position) {
		return list.get(position);
	}
	
	public void addItem(InfoEntry item) {
		list.add(item);
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * Keeps the given list itself, so later changes to it show through here.
	 */
	public void setItems(ArrayList<InfoEntry> items) {
		list = items;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getCode() {
		return code;
	}
	
	public int size() {
		return list.size();
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this result.
	 */
	public ArrayList<InfoEntry> getItems() {
		return list;
	}
	
	public String getMsg() {
		return msg;
	}
}
