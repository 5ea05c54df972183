/*
 * Holds what BookInfoParser extracts: code, msg, book validity text, one info entry and a list of
 * bookmark entries, each entry a string map keyed by tag name. Auth and pay values passed to their
 * setters are not kept.
 */
package com.drabenia.android.cartoon.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.drabenia.android.common.xml.ParsedData;

public class BookInfoResponse implements ParsedData
{
	private String code = null;
	private String msg = null;
	private String bookValid = null;
	private BookEntry info = null;
	private ArrayList<BookEntry> bookmarks = new ArrayList<BookEntry>();
	
	public void setAuth(String auth)
	{
	}
	
	/**
	 * Entries are inner-class instances, so each one is bound to this response.
	 */
	public BookEntry createEntry() {
		return new BookEntry();
	}
	
	public void addBookmark(BookEntry b) {
		bookmarks.add(b);
	}

	public String getBookValid() {
		return bookValid;
	}
	
	public void setBookValid(String bookValid) {
		this.bookValid = bookValid;
	}

	public void setPay(BookEntry pay) {
	}

	public BookInfoResponse() {
	}

	public String getCode() {
		return code;
	}
	
	public void setCode(String res) {
		code = res;
	}
	
	public void setInfo(BookEntry b) {
		info = b;
	}

	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public BookEntry getInfo() {
		return info;
	}

	/**
	 * One entry per info, pay or bookmark item; putValue on a repeated tag keeps only the last
	 * value.
	 */
	public class BookEntry
    {
		private HashMap<String, String> values = new HashMap<String, String>();

		public void putValue(String tag, String value) {
			values.put(tag, value);
		}
    }
}
