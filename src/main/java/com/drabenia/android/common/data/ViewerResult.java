/*
 * Adds four optional viewer elements to the base Result: auth, book_valid, cmn and counted. Each
 * is kept as a string and stays null when its element is absent.
 */
package com.drabenia.android.common.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ViewerResult extends Result {

    @Element(name="auth", required=false)
    private String auth;

    /**
     * The book_valid element is held in bookVaild and exposed by getBookVaild and setBookVaild.
     */
    @Element(name="book_valid", required=false)
    private String bookVaild;

    @Element(name="cmn", required=false)
    private String cmn;

    @Element(name="counted", required=false)
    private String counted;
    
	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getBookVaild() {
		return bookVaild;
	}

	public void setBookVaild(String bookVaild) {
		this.bookVaild = bookVaild;
	}

	public String getCmn() {
		return cmn;
	}

	public void setCmn(String cmn) {
		this.cmn = cmn;
	}

	public String getCounted() {
		return counted;
	}

	public void setCounted(String counted) {
		this.counted = counted;
	}
}
