/*
 * Turns login outcomes into numeric result codes, and those codes into fixed user messages.
 * convertAuthCode classifies the raw token text and HTTP status of a token request.
 * convertAuthSuccessCode checks a successful login's SSO link state against the configured service
 * type. getAuthMessage maps a code from either method to display text. The class keeps no state,
 * so the methods can be called in any order; both convert methods swallow exceptions and return
 * their starting code.
 */
package com.sollara.infra.auth.xauth;

import app.auth.config.OAuthConfig;
import app.auth.session.UserData;

import com.sollara.infra.common.log.InfraMobileLog;

/**
 * Maps login API responses to result codes and user messages.
 */
public class XAuthResponseBase implements XAuthResponse,XauthResponseCode{
    
	/**
	 * Checks a successful login against the app service type and the user's SSO link state.
	 * @return 200 on success, 400 without configuration or service type, 500 on error,
	 *         800/801/802 when the required account link is missing
	 */
    @Override
    public int convertAuthSuccessCode(String tp, OAuthConfig conf , UserData userData){
        // Starts at 500, so any exception below, such as from a null userData, comes back as 500
        // through the empty catch.
        int retCode = 500;
		try {
			if(conf == null){
				retCode = 400;
			} else {
				
				String userType = userData.getUserType();
				String token 	= userData.getAuthToken();
				String tokenSecret = userData.getAuthTokenSecret();
				String sso 		= userData.getSso();
				
				String appServiceType = conf.getLoginType();
				
				
				InfraMobileLog.info("AUTH RESULT",
		                "[200] convertAuthSuccessCode...........");
		            
				InfraMobileLog.info("AUTH RESULT",
		                "userType=" + userType);
				
				
				// Token and secret are logged only as null or a mask, not their values.
				InfraMobileLog.info("AUTH RESULT",
		                "token=" + (token == null ? null : "****"));
			
				InfraMobileLog.info("AUTH RESULT",
		                "tokenSecret=" + (tokenSecret == null ? null : "****"));
				
				InfraMobileLog.info("AUTH RESULT",
		                "sso=" + sso);

				InfraMobileLog.info("AUTH RESULT",
		                "appServiceType=" + appServiceType);
				
				
				// A missing or empty SSO state passes before the service type is checked, so a
				// blank service type gives 400 only when an SSO state is present.
				if(sso == null || "".equals(sso)){
					retCode = 200;
				} else {
					if(appServiceType == null || "".equals(appServiceType)){
						retCode = 400;
					} else if("NCALL".equals(appServiceType)){
						retCode = 200;
					} else if("NATE".equals(appServiceType) && "CYWORLD".equals(userType)){
						if("CO".equals(sso)) retCode = 801;
						else if("NO".equals(sso)) retCode = 801;
						else retCode = 200;
					} else if("CYWORLD".equals(appServiceType) && "NATE".equals(userType)){
						if("NO".equals(sso)) retCode = 802;
						else if("CO".equals(sso)) retCode = 802;
						else retCode = 200;
					} else if("NATECYWORLD".equals(appServiceType)){
						// The combined service type accepts only "NC"; for example, sso "CO" gives
						// 800.
						if(!"NC".equals(sso)) retCode = 800;
						else retCode = 200;
					} else {
						// Any other non-empty service type lands here with 200, as does a single
						// service type whose user type is not the crossed one.
						retCode = 200;
					}
				}
			}
		} catch (Exception e) {
		}
		return retCode;
    }
    
	/**
	 * Converts an XAuth response text and HTTP status into a result code.
	 * 
	 * @param otpKey OTP number, empty when none was entered
	 * @param statusCode HTTP response code
	 * @param token response token or failure text
	 * @param tokenSecret response token secret
	 * @return result code
	 */
	@Override
	public int convertAuthCode(String otpKey,int statusCode, String token , String tokenSecret) {
		
		// Starts at 500, which only an exception in the body can leave in place, since every
		// branch assigns a code.
		int xauthResCode = 500;
		try {
			
			InfraMobileLog.info("AUTH RESULT",
	                "["+statusCode+"] convertAuthCode...........");
			
			InfraMobileLog.info("AUTH RESULT",
	                "token=" + (token == null ? null : "****"));
		
			InfraMobileLog.info("AUTH RESULT",
	                "tokenSecret=" + (tokenSecret == null ? null : "****"));
			
			// A missing or empty token means there is no usable response text, giving 400 whatever
			// the status.
			if(token == null || "".equals(token)){
				xauthResCode = 400;
			} else {
				// Trimming lets response text with surrounding whitespace or line breaks still
				// match the exact literals below.
				token = token.trim();
				
				// Account-state failures, 810 to 850, match either the full failure text or the
				// bare keyword; the later checks accept only the full text.
				if("OAuth Failed: [AUTH]OTP_USER".equals(token) || "OTP_USER".equals(token)){
					xauthResCode = 810;
				} else if("OAuth Failed: [AUTH]BFA_USER".equals(token) || "BFA_USER".equals(token)){
					xauthResCode = 820;
				} else if("OAuth Failed: [AUTH]ABUSE_USER".equals(token) || "ABUSE_USER".equals(token)){
					xauthResCode = 830;	
				} else if("OAuth Failed: [AUTH]WAIT_USER".equals(token) || "WAIT_USER".equals(token)){
					xauthResCode = 840;	
				} else if("OAuth Failed: [AUTH]STOP_USER".equals(token) || "STOP_USER".equals(token)){
					xauthResCode = 850;
				} else if("OAuth Failed: Invalid consumer".equals(token) || "OAuth Failed: Invalid consumer key".equals(token)){
					// Consumer and key-version failures are checked before the credential ones,
					// and none of these failure checks looks at statusCode.
					xauthResCode = 900;
				} else if("OAuth Failed: INVALID Key Version".equals(token)){
					xauthResCode = 901;
				} else if("OAuth Failed: [AUTH]WRONG_ID_PWD".equals(token)){
					// A wrong ID/password or wrong-parameter report is split by whether an OTP was
					// entered: a non-empty otpKey gives 911 or 912, otherwise 902 or 903.
					if(otpKey != null && !"".equals(otpKey)){
						xauthResCode = 911;
					} else {
						xauthResCode = 902;
					}
				} else if("OAuth Failed: [AUTH]WRONG_PARAM".equals(token)){
					if(otpKey != null && !"".equals(otpKey)){
						xauthResCode = 912;
					} else {
						xauthResCode = 903;
					}
				} else if("OAuth Failed: [AUTH]OTP_KEY_ERROR".equals(token)){
					// OTP key errors give 913 or 914 whatever otpKey holds.
					xauthResCode = 913;
				} else if("OAuth Failed: [AUTH]OTP_KEY_ERROR_LIMIT".equals(token)){
					xauthResCode = 914;
				} else {
					// Text not recognised as a failure is treated as a token, and it counts as
					// success only with HTTP 200 and a non-empty secret; for example, status 401
					// with a normal token still gives 400.
					if(200 != statusCode){
						xauthResCode = 400;
					} else if(tokenSecret == null || "".equals(tokenSecret)){
						xauthResCode = 400;
					} else {
						xauthResCode = 200;
					}
				} 
				
			}
		} catch (Exception e) {
		}
		return xauthResCode;
	}

	@Override
	public String getAuthMessage(int xauthCode) {
		
		InfraMobileLog.info("AUTH RESULT",
                "getAuthMessage ["+xauthCode+"]...........");
		
		String msg = "";
		// Code 200 yields an empty string, meaning there is nothing to show.
		if(xauthCode == 200){
			msg = "";
		} else {
			// Each listed code has its own fixed text, except that 902 and 903 share one text and
			// 400 shares the default text; unlisted codes such as 500 and 810 fall to the default.
			switch (xauthCode) {
				case 400:
					msg = "\uc8c4\uc1a1\ud569\ub2c8\ub2e4.\n\uc77c\uc2dc\uc801\uc73c\ub85c \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4.\n\uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ud574 \uc8fc\uc138\uc694.";
					break;
				case 501:
					msg = "\uc778\ud130\ub137\uc5d0 \uc5f0\uacb0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ub124\ud2b8\uc6cd \uc0c1\ud0dc\ub97c \ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ud574 \uc8fc\uc138\uc694.";
					break;
				case 502:
					msg = "\uad6d\uc81c\ub85c\ubc0d\uc9c0\uc5ed \uc11c\ube44\uc2a4 \ubd88\uac00";
					break;
				case 800:
					msg = "\ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uc5f0\ub3d9\uc774 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544, \uc11c\ube44\uc2a4 \uc0ac\uc6a9\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\uc5f0\ub3d9 \ud6c4 \uc774\uc6a9\ud574 \uc8fc\uc138\uc694.";
					break;
				case 801:
					msg = "\ub124\uc774\ud2b8 \uc5f0\ub3d9\uc774 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544, \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\ub124\uc774\ud2b8 \uc544\uc774\ub514\ub85c \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694.";
					break;
				case 802:
					msg = "\uc2f8\uc774\uc6d4\ub4dc \uc5f0\ub3d9\uc774 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544, \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\uc2f8\uc774\uc6d4\ub4dc \uc544\uc774\ub514\ub85c \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694.";
					break;
				case 820:
					msg = "\ucd5c\ub300 \uc778\uc99d \uc624\ub958 \ud69f\uc218 \ucd08\uacfc\ub85c \ub85c\uadf8\uc778\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\uc11c\ube44\uc2a4 \uc774\uc6a9\uc744 \uc704\ud574 \uc6f9\uc73c\ub85c \uc774\ub3d9\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
					break;
				case 830:
					msg = "\ud68c\uc6d0\ub2d8\uc740 \uac1c\uc778\uc815\ubcf4 \ubcf4\ud638\ub97c \uc704\ud558\uc5ec \ubcf8\uc778\ud655\uc778\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc11c\ube44\uc2a4 \uc774\uc6a9\uc744 \uc704\ud574 \uc6f9\uc73c\ub85c \uc774\ub3d9\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
					break;
				case 840:
					msg = "\uc11c\ub958\uc81c\ucd9c\uacfc \uad00\ub9ac\uc790 \uc2b9\uc778 \ud6c4 \uc815\uc0c1\uc801\uc778 \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.";
					break;
				case 850:
					msg = "\ud68c\uc6d0\ub2d8\uc740 \ud604\uc7ac \uc11c\ube44\uc2a4 \uc774\uc6a9 \uc81c\ud55c\uc774 \ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4.";
					break;
				case 900:
					msg = "\uc11c\ube44\uc2a4 \uc81c\uacf5 \uad8c\ud55c\uc774 \uc5c6\ub294 \uc0ac\uc5c5\uc790\uc785\ub2c8\ub2e4.\n\uc790\uc138\ud55c \ub0b4\uc6a9\uc740 \ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uace0\uac1d\uc13c\ud130\uc5d0 \ubb38\uc758\ud574\uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4.";
					break;
				case 901:
					msg = "\ub85c\uadf8\uc778\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694.";
					break;
				case 902:
					msg = "\uc544\uc774\ub514 \ub610\ub294 \ube44\ubc00\ubc88\ud638\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud574 \uc8fc\uc138\uc694.";
					break;
				case 903:
					msg = "\uc544\uc774\ub514 \ub610\ub294 \ube44\ubc00\ubc88\ud638\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud574 \uc8fc\uc138\uc694.";

					break;
				case 911:
					msg = "U-OTP \uc778\uc99d\ubc88\ud638\ub294 7\uc790\ub9ac \uc22b\uc790\uc785\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694.";
					break;
				case 912:
					msg = "U-OTP \uc778\uc99d\ubc88\ud638\ub294 7\uc790\ub9ac \uc22b\uc790\uc785\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694";
					break;
				case 913:
					msg = "U-OTP \uc778\uc99d\ubc88\ud638\uac00 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694.";
					break;
				case 914:
					msg = "U-OTP \ucd5c\ub300 \uc778\uc99d\uc624\ub958 \ud69f\uc218\ub97c \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4.\nU-OTP \ud504\ub85c\uadf8\ub7a8\uc758 \uc778\uc99d\ud0a4\uc624\ub958\ud69f\uc218\ucd08\uae30\ud654 \uba54\ub274\ub97c \uc774\uc6a9\ud558\uc5ec \uc624\ub958\ud69f\uc218 \ucd08\uae30\ud654 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud558\uc5ec \uc8fc\uc138\uc694.";
					break;	
				default:
					msg = "\uc8c4\uc1a1\ud569\ub2c8\ub2e4.\n\uc77c\uc2dc\uc801\uc73c\ub85c \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4.\n\uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ud574 \uc8fc\uc138\uc694.";
					break;
			}
		}
		return msg;
	}
    
}
