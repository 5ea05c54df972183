/*
 * Holds a flat response: a code and a map from tag name to text, which stays null until setData
 * and again after clearData.
 */
package com.drabenia.android.cartoon.api;

import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class MapResult implements ParsedData {
	private String code;
	private HashMap<String, String> data = null;
	
	public void clearData(){
		if (data != null) {
			data.clear();
			data = null;
		}
	}
	
	/**
	 * Stores the given map itself, not a copy.
	 */
	public void setData(HashMap<String, String> data) {
		this.data = data;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setMsg(String msg) {
	}
	
	public String getCode() {
		return code;
	}
	
	public HashMap<String, String> getData() {
		return data;
	}
}
