package com.drabenia.android.cartoon.handler;

import java.util.HashMap;

/**
 * One list item of an older answer (SearchDataSet.SearchItem is this class).
 */
public class CartoonItem {
	/**
	 * An item's fields are free-form, keyed by the XML child tag name. get returns null for an
	 * absent key.
	 */
	private HashMap<String, String> mMap = new HashMap<String, String>();

	public CartoonItem() {
	}

	public String get(String Key) {
		// Null for a key never set, and also for one set to null.
		return (String) mMap.get(Key);
	}

	/**
	 * Setting a key again replaces the earlier value.
	 */
	public void set(String Key, String Value) {
		mMap.put(Key, Value);
	}
	
	/**
	 * After clear the map is null, so this item must not be used again.
	 */
	public void clear(){
		mMap.clear();
		mMap = null;
	}
}

