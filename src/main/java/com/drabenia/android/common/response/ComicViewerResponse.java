/*
 * Maps a data XML element from the viewer call onto a result plus optional info, pay and bookmark
 * sections through Simple XML. Unknown elements are ignored because strict is false. failed()
 * builds a response locally with code -1 and a failure message for when the call does not go
 * through.
 */
package com.drabenia.android.common.response;

import com.drabenia.android.common.data.ComicBookmark;
import com.drabenia.android.common.data.ComicInfo;
import com.drabenia.android.common.data.ComicPay;
import com.drabenia.android.common.data.ViewerResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@SuppressWarnings("serial")
@Root(name="data", strict=false)

public class ComicViewerResponse implements ResultHolder {
	
	/**
	 * Required: parsing fails when result is absent, whereas each of the three optional sections
	 * stays null when missing.
	 */
	@Element(name="result")
	private ViewerResult result;
	
	@Element(name="info", required=false)
	private ComicInfo info;
	
	@Element(name="pay", required=false)
	private ComicPay pay;
	
	@Element(name="bookmark", required=false)
	private ComicBookmark bookmark;
	
	/**
	 * Simple XML creates the object through this no-argument constructor.
	 */
	public ComicViewerResponse(){}
	
	public ComicViewerResponse(ViewerResult vresult){
		result = vresult;
	}
	
	public ViewerResult getResult() {
		return result;
	}
	
	public void setInfo(ComicInfo comicInfo) {
		info = comicInfo;
	}
	
	public void setPay(ComicPay comicPay) {
		pay = comicPay;
	}

	public ComicBookmark getBookmark() {
		return bookmark;
	}

	public ComicInfo getInfo() {
		return info;
	}
	
	public ComicPay getPay() {
		return pay;
	}

	/**
	 * Only result is set; info, pay and bookmark stay null, so callers need to check the code
	 * before reading them.
	 */
	public static ComicViewerResponse failed() {
		ComicViewerResponse response = new ComicViewerResponse();
		response.result = new ViewerResult();
		response.result.setMessage("통신실패");
		response.result.setCode("-1");
		
		return response;
    }
}
