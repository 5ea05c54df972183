/*
 * Holds a parsed payment reply: code, message, a dotori string map and a list of payment items,
 * each item a string map keyed by tag. clearItems empties every item's map before emptying the
 * list.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class PaymentResponse implements ParsedData
{
	private String code = null;
	private String msg = null;
	
	private ArrayList<PaymentItem> items = new ArrayList<PaymentItem>();
	/**
	 * Starts empty and is replaced by the parser's map once a dotori section is read.
	 */
	private HashMap<String, String> dotori = new HashMap<String, String>();
	
	public PaymentResponse() {
		
	}
	
	public void setCode(String res) {
		code = res;
	}
	
	public PaymentItem createItem() {
		return new PaymentItem();
	}
	
	/**
	 * Returns a fresh map that is not attached to this response until setDotori is called.
	 */
	public HashMap<String, String> createDotori() {
		return new HashMap<String, String>();
	}
	
	public void setDotori(HashMap<String, String> dotori) {
		this.dotori = dotori;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getCode() {
		return code;
	}
	
	public HashMap<String, String> getDotori() {
		return dotori;
	}
	
	public ArrayList<PaymentItem> getItems() {
		return items;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public PaymentItem getItem(int i){
		return items.get(i);
	}
	
	public void clearItems() {
		PaymentItem item = null;
		
		// Emptying each item first clears objects that may still be referenced elsewhere.
		for (int i = items.size() - 1; i >= 0; i--)
    	{
    		item = items.get(i);
    		if (item != null)
    		{
    			item.clear();
    		}
    	}
		items.clear();
	}
	
	public void addItem(PaymentItem item) {
		items.add(item);
	}

	
	public class PaymentItem
    {
		private HashMap<String, String> values = new HashMap<String, String>();

		public void clear()
	    {
			values.clear();
	    	values = null;
	    }
		
		public String getValue(String tag)
		{
			// Returns null for a missing tag.
			return values.get(tag);
		}
		
		public void putValue(String tag, String value)
		{
			values.put(tag, value);
		}
    }
}
