package com.sollara.infra.auth.impl;

import com.sollara.infra.auth.xauth.XAuthResponse;
import com.sollara.infra.auth.xauth.XAuthResponseBase;

/**
 * 
 * Auth Util 클래스
 * 
 * MobileLoginUtil 클래스는 AUTH 유틸관련 클래스이다. 
 * 
 */
public class MobileLoginUtil {
	
	/**
	 * 결과 코드값으로 결과 메시지 가져오는 유틸
	 * 
	 * @param result 결과코드
	 * @return 결과 메시지
	 */
	public static String getAuthMessage(int result) {
		// A new XAuthResponseBase is built on each call just to look up the message.
		XAuthResponse xResponse = new XAuthResponseBase();
		return xResponse.getAuthMessage(result);
	}
}
