/*
 * Holds the app-info reply that AppInfoParser fills. Code, app type, version and download link are
 * stored, while the setters for insert date, comment, confirm and live flags, number and message
 * accept a value and discard it. An item made with createItem is kept only once addItem is called.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

/**
 * 응답 결과를 담아 주는 클래스<br>
 * Desc: AppInfo<br>
 */
public class AppInfo implements ParsedData {
	/**
	 * Fields start as empty strings, so a getter returns "" for a tag the reply lacked.
	 */
	private String code = "";
	private String appType = "";
	private String version = "";
	private String downloadLink = "";

	private ArrayList<AppItem> items = new ArrayList<AppItem>();

	public String getAppType() {
		return this.appType;
	}

	public void addItem(AppItem item) {
		items.add(item);
	}

	public void setInsertDate(String insertDate) {
	}

	public String getCode() {
		return this.code;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setComment(String comment) {
	}

	public String getVersion() {
		return version;
	}

	public void setIsConfirm(String isConfirm) {
	}

	public AppItem createItem() {
		return (AppItem) new AppItem();
	}

	public void setIsLive(String isLive) {
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setNo(String no) {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public void setMsg(String msg) {
	}

	/**
	 * Each attribute name maps to one value, so setting the same name again replaces the earlier
	 * value.
	 */
	public class AppItem {
		private HashMap<String, String> attributes = new HashMap<String, String>();

		public void setAttribute(String name, String value) {
			attributes.put(name, value);
		}
	}
}
