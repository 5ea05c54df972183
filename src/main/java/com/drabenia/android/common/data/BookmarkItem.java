/*
 * Maps one bookmark element with Simple XML. Its bmseq and page children are required and kept as
 * strings, so a missing child makes deserialization fail.
 */
package com.drabenia.android.common.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class BookmarkItem {

	@Element(name="bmseq")
	private String bmseq;

	@Element(name="page")
	private String page;

	public String getBmseq() {
		return bmseq;
	}

	public void setBmseq(String bmseq) {
		this.bmseq = bmseq;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	

}
