/*
 * Holds a notice reply built by NoticeParser. Code, message, title, date and body are kept as
 * strings and stay null until set, while setOpen accepts the open value and discards it.
 */
package com.drabenia.android.cartoon.api;

import com.drabenia.android.common.xml.ParsedData;

/**
 * 응답 결과를 담아 주는 클래스<br>
 * Desc: NoticeInfo<br>
 */
public class NoticeInfo implements ParsedData {
	private String code = null;
	private String msg = null;
	private String title = null;
	private String date = null;
	private String noticeBody = null;

	public String getNoticeBody() {
		return noticeBody;
	}

	public void setNoticeBody(String noticeBody) {
		this.noticeBody = noticeBody;
	}

	public void setOpen(String open) {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
