/*
 * Holds a star-point reply filled by StarPointParser. Code, message, star point and bmseq are kept
 * as strings and stay null until set, while setRecount accepts its value and discards it.
 */
package com.drabenia.android.cartoon.api;

import com.drabenia.android.common.xml.ParsedData;

/**
 * 응답 결과를 담아 주는 클래스<br>
 * Desc: StarPointInfo<br>
 */
public class StarPointInfo implements ParsedData {
	private String code = null;
	private String msg = null;
	private String starPoint = null;
	private String bmseq = null;

	public String getBmseq() {
		return bmseq;
	}

	public void setBmseq(String bmseq) {
		this.bmseq = bmseq;
	}

	public void setRecount(String recount) {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStarPoint() {
		return starPoint;
	}

	public void setStarPoint(String starPoint) {
		this.starPoint = starPoint;
	}
}
