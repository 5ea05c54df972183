package com.drabenia.android.common.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The result block that every Retrofit response carries: its code (REC100 on success) and message.
 */
@Root
public class Result {

    /**
     * Both elements are optional: an answer lacking one parses with that field left null.
     */
    @Element(name="code", required=false)
    private String code;

    @Element(name="msg", required=false)
    private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
