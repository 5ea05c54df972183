/*
 * Holds one version-check response as separate string fields: result code, message, app type,
 * version, comment, live and confirm flags, insert data and download link. It also keeps a list of
 * VersionList items, each mapping names to text. Every field starts as an empty string, so the
 * getters return "" until a setter runs. append copies another set's values into this one and adds
 * that set's items.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class MainVersionDataSet implements BaseDataSet {
	
	private String rcode = "";
	private String rmsg = "";
	private String app_type = "";
	private String ver = "";
	private String comment = "";
	private String is_live = "";
	private String is_confirm = "";
	private String insert_data = "";
	private String download_link = "";
	private ArrayList<VersionList> mItemList;
	
	public void setResultDownloadlink(String str) {
		this.download_link = str;
	}
	
	public void setResultCode(String str) {
		this.rcode = str;
	}
	
	public void setResultMsg(String str) {
		this.rmsg = str;
	}
	
	public void SetResultAppType(String str) {
		this.app_type = str;
	}
	
	public void SetResultVerSion(String str) {
		this.ver = str;
	}
	public void SetResultComment(String str) {
		this.comment = str;
	}
	public void SetResultIsLive(String str) {
		this.is_live = str;
	}
	
	public void SetResultIsConfirm(String str) {
		this.is_confirm = str;
	}
	
	public void SetInsertData(String str) {
		this.insert_data = str;
	}
	
	public String GetResultDownloadLink() {
		return this.download_link;
	}
	
	public String GetResultCode() {
		return this.rcode;
	}
	
	public String GetResultMsg() {
		return this.rmsg;
	}
	
	public String GetResultApptype() {
		return this.app_type;
	}
	
	public String GetResultVersion() {
		return this.ver;
	}
	
	public String GetResultComment() {
		return this.comment;
	}
	
	public String GetResultIsLive() {
		return this.is_live;
	}
	
	public String GetResultIsComfirm() {
		return this.is_confirm;
	}
	
	public String GetResultInsertData() {
		return this.insert_data;
	}
	
	public MainVersionDataSet()
	{
		// The list is created here and never replaced, so getItemList never returns null.
		mItemList = new ArrayList<VersionList>();
	}
	
	public VersionList createItem() {
		return new VersionList();
	}

	public void addItem(VersionList item) {
		mItemList.add(item);
	}
	
	/**
	 * Copies eight scalar fields, nulls included, but leaves download_link as it was. Item
	 * references are shared with the other set, not copied.
	 */
	public void append(MainVersionDataSet dataset) {
		if(dataset != null){
			this.rcode = dataset.GetResultCode();
			this.rmsg = dataset.GetResultMsg();
			this.app_type = dataset.GetResultApptype();
			this.ver = dataset.GetResultVersion();
			this.comment = dataset.GetResultComment();
			this.is_live = dataset.GetResultIsLive();
			this.is_confirm = dataset.GetResultIsComfirm();
			this.insert_data = dataset.GetResultInsertData();
			mItemList.addAll(dataset.getItemList());
		}
	}
	
	/**
	 * Returns the live list, so additions or removals through it change this set.
	 */
	public ArrayList<VersionList> getItemList() {
		return mItemList;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public VersionList getItem(int index) {
		return mItemList.get(index);
	}
	public class VersionList {
		private HashMap<String, String> mMap = new HashMap<String, String>();

		public VersionList() {
			
		}
		
		public String get(String key) {
			return mMap.get(key);
		}
		
		public void set(String key, String val) {
			mMap.put(key, val);
		}
		
		/**
		 * After clear the map is null, so get and set on this item throw NullPointerException.
		 */
		public void clear() {
			mMap.clear();
			mMap = null;
		}
	}
}
