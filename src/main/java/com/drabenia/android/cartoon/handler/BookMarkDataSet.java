/*
 * Holds the result code and message of a bookmark request. append overwrites both with another
 * set's values and ignores null.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

public class BookMarkDataSet implements BaseDataSet {

	private String rCode = null;
	private String rMsg = null;

	public void append(BookMarkDataSet dataset) {
		if (dataset != null) {
			rCode = dataset.getResultCode();
			rMsg = dataset.getResultMsg();
		}
	}

	public String getResultCode() {
		return rCode;
	}

	public String getResultMsg() {
		return rMsg;
	}

	public void setResultCode(String code) {
		rCode = code;
	}

	public void setResultMsg(String msg) {
		rMsg = msg;
	}
}
