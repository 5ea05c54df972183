/*
 * Holds a payment reply: code, message, a list of PayItems that each map attribute names to text,
 * and a dotori map of names to text. PayInfoParser creates the items and the map through
 * createItem and createDotori, then stores them with addItem and setDotori.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

/**
 * 응답 결과를 담아 주는 클래스<br>
 * Desc: PayInfoResult<br>
 */
public class PayInfoResult implements ParsedData {
	private String code = null;
	private String msg = null;

	private ArrayList<PayItem> items = new ArrayList<PayItem>();
	private HashMap<String, String> dotori = new HashMap<String, String>();

	public PayItem getItem(int index) {
		return items.get(index);
	}

	/**
	 * Empties every item's map and drops it before clearing the list, so an item kept elsewhere
	 * throws NullPointerException on a later getAttribute or setAttribute.
	 */
	public void clear() {
		for (int i = (items.size() - 1); i >= 0; --i) {
			PayItem item = items.get(i);
			if (item != null)
				item.clear();
		}
		items.clear();
	}

	public void addItem(PayItem item) {
		items.add(item);
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Keeps the given map itself, replacing the empty one made at construction.
	 */
	public void setDotori(HashMap<String, String> dotori) {
		this.dotori = dotori;
	}

	public HashMap<String, String> createDotori() {
		return new HashMap<String, String>();
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public PayItem createItem() {
		return new PayItem();
	}

	public String getCode() {
		return code;
	}

	public HashMap<String, String> getDotori() {
		return dotori;
	}

	/**
	 * Returns the live list, so changes made by the caller affect this result.
	 */
	public ArrayList<PayItem> getItems() {
		return items;
	}

	public String getMsg() {
		return msg;
	}

	public class PayItem {
		private HashMap<String, String> attributes = new HashMap<String, String>();

		public String getAttribute(String name) {
			return attributes.get(name);
		}

		public void clear() {
			attributes.clear();
			attributes = null;
		}

		public void setAttribute(String name, String value) {
			attributes.put(name, value);
		}
	}
}
