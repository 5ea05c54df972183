package com.sollara.infra.auth.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserData;
import app.auth.session.UserDataManager;
import app.nate.login.PortalLoginManager;

import com.sollara.infra.auth.impl.MobileLoginUtil;
import com.sollara.infra.common.log.InfraMobileLog;

/**
 * 
 * <pre>
 * 사용자 관련 util
 * </pre>
 *
 */
public class AuthUserUtil {

	/**
	 * 
	 * <pre>
	 * 로그아웃
	 * </pre>
	 *
	 * @param context
	 */
	public static void logout(Context context) {
	    
		PortalLoginManager mLogin = new PortalLoginManager(context);
		mLogin.initialize();
	}
	
	/**
	 * 
	 * <pre>
	 * 로그인 상태 체크.
	 * </pre>
	 *
	 * @param context
	 * @return <li>true : 로그인 </li>
	 * 			<li>false : 비 로그인</li>
	 */
	public static boolean isLogined(Context context) {
	    return UserDataManager.getInstance().isLogin(context);
	}
	
	
	/**
	 * 
	 * <pre>
	 * 자동 로그인 설정
	 * </pre>
	 *
	 * @param context
	 * @param auto_login
	 */
	public static void setAutoLogin(Context context, String auto_login) {
	    UserDataManager.getInstance().saveAutoLogin(context, auto_login);
	}
	
	/**
	 * 
	 * <pre>
	 * 자동 로그인 설정값
	 * </pre>
	 *
	 * @param context
	 */
	public static String getAutoLogin(Context context) {
	    return UserDataManager.getInstance().loadUserData(context).getAutoLogin();
	}
	
	/**
	 * 
	 * <pre>
	 * 자동 로그인 여부 ("0" 이 아니면 자동 로그인)
	 * </pre>
	 * @param context
	 */
	public static boolean isAutoLogin(Context context) {
		// Only the exact value "0" disables auto-login, so null or any other value counts as
		// enabled.
		String autoLogin = UserDataManager.getInstance().loadUserData(context).getAutoLogin();
		return !"0".equals(autoLogin);
	}
	
	/**
	 * 
	 * <pre>
	 * 사용자 아이디 저장 설정
	 * </pre>
	 *
	 * @param context
	 * @param isSave
	 */
	public static void setSaveId(Context context, boolean isSave) {
	    UserDataManager.getInstance().setSaveUserId(context, isSave);
	}
	
	/**
	 * 
	 * <pre>
	 * 사용자 아이디를 저장여부를 알려줌.
	 * </pre>
	 *
	 * @param context
	 * @return <li>true : 저장됨 </li>
	 * 			<li>false : 저장하지 않음 </li>
	 */
	public static boolean isSaveUserId(Context context) {
	    return UserDataManager.getInstance().loadUserData(context).isSaveId();
	}
	
	
	/**
	 * 
	 * <pre>
	 * 앱 서비스 타입 조회
	 * </pre>
	 *
	 * @param context
	 */
	public static String getAppType(Context context) {
	    OAuthConfig conf = OAuthConfigProvider.getInstance();
	    return conf.getLoginType();
	}
	
	/**
	 * 
	 * <pre>
	 * 사용자 타입 조회
	 * </pre>
	 *
	 * @param context
	 */
	public static String getUserType(Context context) {
	    
	    return UserDataManager.getInstance().loadUserData(context).getUserType();
	}
	
	
	/**
	 * 
	 * <pre>
	 * 로그인 아이디 조회
	 * </pre>
	 *
	 * @param context
	 * @return userId
	 */
	public static String getUserLoginId(Context context) {
		return UserDataManager.getInstance().getAuthedUserId(context);
	}
	
	/**
	 * 
	 * <pre>
	 * 사용자 Cy 아이디 조회
	 * </pre>
	 *
	 * @param context
	 */
	public static String getUserCyId(Context context) {
	    return UserDataManager.getInstance().loadUserData(context).getUserCyId();
	}
	
	/**
	 * 
	 * <pre>
	 * 사용자 네이트 아이디 조회
	 * </pre>
	 *
	 * @param context
	 */
	public static String getUserNateId(Context context) {
	    return UserDataManager.getInstance().loadUserData(context).getUserNateId();
	}
	
	/**
	 * 
	 * <pre>
	 * 인증 토큰 조회
	 * </pre>
	 *
	 * @param context
	 */
	public static String getAuthToken(Context context) {
		
	    UserData user = UserDataManager.getInstance().loadUserData(context);
	    return user.getAuthToken();
	}
	
	/**
	 * 
	 * <pre>
	 * 인증 토큰 시크릿 조회
	 * </pre>
	 *
	 * @param context
	 */
	public static String getAuthTokenSecret(Context context) {
		
	    UserData user = UserDataManager.getInstance().loadUserData(context);
	    return user.getAuthTokenSecret();
	}
	
	/**
	 * 
	 * <pre>
	 * 결과 코드별 인증 메시지 조회
	 * </pre>
	 *
	 * @param code
	 * @return String msg
	 */
	public static String getAuthMessage(int code) {
		
		return MobileLoginUtil.getAuthMessage(code);
		
	}
	
	/**
	 * Adopts the user passed in by another app's intent. This happens only when that data carries
	 * a non-empty token and secret and its user id differs from the stored one. It returns true
	 * whenever a save was attempted, even if the save failed.
	 */
	public static boolean isLaunchedByOthers(Context context) {
		UserData newUserData = getNewUserData(context);
	    UserData oldUserData = UserDataManager.getInstance().loadUserData(context);
	    
	    InfraMobileLog.debug("AuthUtil","oldUser...............");
	    InfraMobileLog.debug("AuthUtil",oldUserData.toString());
	    
	    boolean launched = false;
	    
	    if(newUserData != null && isNewUser(context, newUserData, oldUserData)) {
	    	setNewUser(context, newUserData);
	    	launched = true;
	    }
	    
	    
	    return launched;
	}
	private static UserData getNewUserData(Context context) {
		UserData userData = null;
		try {
			
			// The context must be an Activity. Otherwise the cast fails, and the catch makes this
			// return null.
			Intent intent = ((Activity)context).getIntent();
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				userData = (UserData)bundle.getParcelable("parcelable_userdata");
				
				// Incoming data without both a token and a secret is ignored.
				if(userData != null && userData.getAuthToken() != null && !"".equals(userData.getAuthToken()) 
						&& userData.getAuthTokenSecret() != null && !"".equals(userData.getAuthTokenSecret())) {
					InfraMobileLog.debug("AuthUtil","from...............");
					InfraMobileLog.debug("AuthUtil",userData.toString());
					return userData;
				}
				
			}
			
		} catch(Exception e) {
			InfraMobileLog.e("aaa", "exception..isNewUser");
		}
	    
	    return null;
	}
	
	private static boolean isNewUser(Context context,UserData newUserData, UserData oldUserData) {
		
	    // A missing user id on either side counts as a different user, so the incoming data
	    // replaces the stored data.
	    if(newUserData == null || newUserData.getUserId() == null ) {
	    	return true;
	    }
	    
	    if(oldUserData == null || oldUserData.getUserId() == null ) {
	    	return true;
	    }

	    if(!newUserData.getUserId().equals(oldUserData.getUserId())) {
	    	return true;
	    }
	    
		return false;
	}

	private static void setNewUser(Context context, UserData userData) {
	    try {
	    	// Save failures are only logged, and the caller is not told.
	    	UserDataManager.getInstance().saveAccountData(context, userData);
	    	InfraMobileLog.debug("AuthUtil","newUser..................");
	    	InfraMobileLog.debug("AuthUtil",UserDataManager.getInstance().loadUserData(context).toString());
	    } catch(Exception e) {
	    	InfraMobileLog.e("aaa", "exception..setNewUser");
	    }
	}
}
