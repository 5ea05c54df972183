/*
 * Holds the code, a list of items and a map of loose fields read by DataListParser, each item a
 * string map keyed by tag. The message passed to setMessage is not kept.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class DataListResponse implements ParsedData
{
	private String code;
	private ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Stays null until the parser sees a data end tag.
	 */
	private HashMap<String, String> data = null;

	public void setMessage(String msg) {
	}

	public void setCode(String res) {
		code = res;
	}

	public void setData(HashMap<String, String> data) {
		this.data = data;
	}

	public Item createItem() {
		return new Item();
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public String getCode() {
		return code;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public class Item
    {
		private HashMap<String, String> values = new HashMap<String, String>();

		/**
		 * Returns null for a missing tag.
		 */
		public String getValue(String tag) {
			return values.get(tag);
		}

		public void putValue(String tag, String value)
		{
			values.put(tag, value);
		}
    }
}
