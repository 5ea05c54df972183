package com.sollara.infra.auth.xauth;

import app.auth.config.OAuthConfig;
import app.auth.session.UserData;

/**
 * Maps login results to result codes and messages (implemented by XAuthResponseBase).
 */
public interface XAuthResponse {
	public int convertAuthSuccessCode(String tp, OAuthConfig conf, UserData userData);

	public int convertAuthCode(String otpKey, int statusCode, String token, String tokenSecret);

	/**
	 * Message text for a code the convert methods return.
	 */
	public String getAuthMessage(int xauthCode);
}
