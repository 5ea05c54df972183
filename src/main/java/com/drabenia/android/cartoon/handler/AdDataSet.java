/*
 * Holds the two values read from an ad response, an image path and a click URL; both stay null
 * until set.
 */
package com.drabenia.android.cartoon.handler;

import com.drabenia.android.common.handler.BaseDataSet;

public class AdDataSet implements BaseDataSet { //XML data set class
	
	private String mImagePath = null;
	private String mClickUrl = null;
	
	public String getImagePath() {
		return mImagePath;
	}
	
	public String getClickUrl() {
		return mClickUrl;
	}

	public void setImagePath(String path) {
		mImagePath = path;
	}
	
	public void setClickUrl(String url) {
		mClickUrl = url;
	}

}
