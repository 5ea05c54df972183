/*
 * Maps a data XML element holding one required result; failed() builds a response locally with
 * code -1 and a failure message when the request does not go through.
 */
package com.drabenia.android.common.response;

import com.drabenia.android.common.data.UrlResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@SuppressWarnings("serial")
@Root(name="data", strict=false)
public class UrlResponse implements ResultHolder {

	@Element(name="result")
	public UrlResult result;
	
	public UrlResult getResult() {
		return result;
	}
    
    public static UrlResponse failed() {
    	UrlResponse response = new UrlResponse();
		response.result = new UrlResult();
		response.result.setMessage("통신실패");
		response.result.setCode("-1");
		
		return response;
    }
}
