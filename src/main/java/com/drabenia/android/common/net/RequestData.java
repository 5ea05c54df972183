/*
 * Mutable holder for one request's URL and parameters, read by HttpTask. clear empties the map in
 * place, so any other holder of the same map also sees it emptied.
 */
package com.drabenia.android.common.net;

import java.util.HashMap;

public class RequestData {

	private String url;
	private HashMap<String, String> params;

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public void clear() {
		this.url = null;
		if (this.params != null) {
			this.params.clear();
		}
		this.params = null;
	}
}
