/*
 * Holds an OAuth token and token secret, either given directly or parsed from a form-encoded
 * string such as oauth_token=a&oauth_token_secret=b, plus a transient SecretKeySpec set
 * separately.
 */
package app.auth.oauth;

import java.net.URLDecoder;

import javax.crypto.spec.SecretKeySpec;

abstract class OAuthTokenParams {
	private String tokenSecret;
	private String token;

	private transient SecretKeySpec secretKey;
	String[] params = null;

	OAuthTokenParams(String s) {
		params = s.split("&");
		this.tokenSecret = getParam("oauth_token_secret");
		this.token = getParam("oauth_token");
	}

	public OAuthTokenParams(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getParam(String key) {
		for (String p : params) {
			if (p.startsWith(key + "=")) {
				// Only the text between the first and second '=' is URL-decoded, so x=a=b gives a,
				// and a bare key gives null.
				String[] ret = p.split("=");
				if (ret.length > 1)
					return URLDecoder.decode(p.split("=")[1].trim());
				else
					return null;
			}
		}
		return null;
	}

	SecretKeySpec getSecretKey() {
		return this.secretKey;
	}

	void setSecretKey(SecretKeySpec secretKey) {
		this.secretKey = secretKey;
	}
	
	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

}
