/*
 * Turns a login result code into the next screen or popup and starts the auth-related activities.
 * startNavigation finishes the caller on 200 and opens the OTP screen on 810. On 820 or 830 it
 * shows a link popup whose URL is taken from the stored token secret; any other code gets a
 * message popup. Many methods cast the Context to Activity, so callers must pass an Activity.
 */
package com.sollara.infra.auth.ui.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserData;
import app.auth.session.UserDataManager;
import app.auth.ui.AlertDialogs;

import com.sollara.infra.auth.data.UserDataParcel;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;
import com.sollara.infra.auth.ui.activity.abuse.AbUseActivity;
import com.sollara.infra.auth.ui.activity.bfa.BFAActivity;
import com.sollara.infra.auth.ui.activity.otp.OTPActivity;
import com.sollara.infra.common.log.InfraMobileLog;

import java.net.URLDecoder;
import java.util.StringTokenizer;

public class AuthNavigation {
	
	public static void startLoginResultNavigation(Context context, int result, String loginRsaPwd) {
		startNavigation(context, result, loginRsaPwd);
	}
	
	/**
	 * Passes an empty password, so an 810 result starts OTP with an empty rsaPasswd extra.
	 */
	public static void startLoginOptResultNavigation(Context context, int result) {
		startNavigation(context, result,"");
	}
	
	public static void startNavigation(Context context, int result, String loginRsaPwd) {
		
		if(result != 200) {
			if(result == 810) {
				startOtpLoginActivity(context, loginRsaPwd);
			} else if(result == 820) {
				//접근 통제 팝업
				String redirectUrl;
				try {
					// The token secret is URL-decoded and only the text before the first ';' is
					// kept, so "x;y" gives "x". Any exception falls back to the default address.
					// Examples are a null secret, or a value of just ";", where nextToken finds no
					// token.
					redirectUrl = URLDecoder.decode( AuthUserUtil.getAuthTokenSecret(context) );
					
					if(redirectUrl != null && !"".equals(redirectUrl)) {
						StringTokenizer stk = new StringTokenizer(redirectUrl, ";");
						redirectUrl = stk.nextToken();
					}
					
				} catch ( Exception e ) {
					redirectUrl = "http://m.drabenia.com";
				}
				
			    showBfaConfirmDialog(context, redirectUrl, result);
			} else if(result == 830) {
				// 어뷰징 팝업
				String redirectUrl;
				try {
					// Same extraction as for 820, but it feeds the abuse popup.
					redirectUrl = URLDecoder.decode( AuthUserUtil.getAuthTokenSecret(context) );
					
					if(redirectUrl != null && !"".equals(redirectUrl)) {
						StringTokenizer stk = new StringTokenizer(redirectUrl, ";");
						redirectUrl = stk.nextToken();
					}
					
				} catch ( Exception e ) {
					redirectUrl = "http://m.drabenia.com";
				}
				
			    showAbuseConfirmDialog(context, redirectUrl, result);
			} else {
				String message = AuthUserUtil.getAuthMessage(result);
				
				// Codes 800, 801, 802, 913 and 914 use the notice that leads on to login; every
				// other failure code gets a plain notice.
				if(result == 802 || result == 801 || result == 800) {
					AlertDialogs.showNoticeThenLogin((Activity)context, "알림", message);
				} else if(result == 913 || result == 914) {
					AlertDialogs.showNoticeThenLogin((Activity)context, "알림", message);
				} else {
					AlertDialogs.showNotice(context, "알림", message);
				}
			}
		} else {
			((Activity)context).finish();
		}
	}
	
	public static boolean checkLoginStatus(Context context) {
		InfraMobileLog.debug("------------------------checkLoginStatus");
		// Returns false in every case, after logging the stored user data.
		InfraMobileLog.debug(UserDataManager.getInstance().loadUserData(context).toString());
		
		if(!AuthUserUtil.isLogined(context)) {
		}
		
		return false;
	}
	
	public static boolean checkLoginStatusForMain(Activity activity) {
		InfraMobileLog.debug("------------------------checkStartMainActivity");
		InfraMobileLog.debug(UserDataManager.getInstance().loadUserData(activity).toString());
		
		// startMainActivity sets after_login. When the flag is present only the login state
		// counts; otherwise an auto-login value of "0" also returns false.
		boolean afterLogin = activity.getIntent().getBooleanExtra("after_login", false);
		
		if(afterLogin) {
			if(!AuthUserUtil.isLogined(activity)) {
				return false;
			}
		} else {
			if("0".equals(AuthUserUtil.getAutoLogin(activity))) {
				return false;
			}
			
			if(!AuthUserUtil.isLogined(activity)) {
				return false;
			}
		}
		
		return true;
	}
	
	public static void startLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginNateActivity.class);
		// CLEAR_TOP removes any activities above an existing login screen in the stack. The zero
		// transition plus finish swaps screens without animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(0, 0);
		((Activity)context).finish();
	}
	
	public static void startOtpLoginActivity(Context context, String rsaPasswd) {
		Intent intent = new Intent(context, OTPActivity.class);
		intent.putExtra("rsaPasswd", rsaPasswd);
		context.startActivity(intent);
		((Activity)context).finish();
	}
	
	public static void startMainActivity(Context context) {
		// The config's login activity is started and marked with after_login, so
		// checkLoginStatusForMain skips the auto-login check.
		Class<?> mainClass = OAuthConfigProvider.getInstance().getLoginActivity();
		Intent intent = new Intent(context, mainClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("after_login", true);
		context.startActivity(intent);
		((Activity)context).finish();
	}
	
	public static void showBfaConfirmDialog(Context context, String url, int result) {
		// A null or empty URL falls back to the default address before the notice is shown.
		if(url == null || "".equals(url)) {
			url = "http://m.drabenia.com";
		}
		
		InfraMobileLog.info("redirect url........." + url);
		
		String redirectUrl = url;
		String message = AuthUserUtil.getAuthMessage(result);
		AlertDialogs.showNoticeWithBfaLink(context, "알림", message, redirectUrl);
	}
	
	public static void startBfaActivity(Context context, String url) {
		Intent intent = new Intent(context, BFAActivity.class);
		// Passes type "BFA" and the redirect URL as extras and, unlike the login starters, leaves
		// the calling screen open.
		intent.putExtra("type", "BFA");
		intent.putExtra("redirectUrl", url);
		context.startActivity(intent);
	}
	
	public static void showAbuseConfirmDialog(Context context, String url, int result) {
		if(url == null || "".equals(url)) {
			url = "http://m.drabenia.com";
		}
		
		InfraMobileLog.info("redirect url........." + url);
		
		String redirectUrl = url;
		String message = AuthUserUtil.getAuthMessage(result);
		AlertDialogs.showNoticeWithAbuseLink(context, "알림", message, redirectUrl);
	}
	
	public static void startAbuseActivity(Context context, String url) {
		Intent intent = new Intent(context, AbUseActivity.class);
		// Same as startBfaActivity but with type "ABUSE" and the abuse screen.
		intent.putExtra("type", "ABUSE");
		intent.putExtra("redirectUrl", url);
		context.startActivity(intent);
	}
	
	/**
	 * Sends the stored user data, parcelled under parcelable_userdata, to another app's main
	 * activity in a new task. AuthUserUtil.getNewUserData reads the same key on the receiving
	 * side.
	 */
	public static void startNewApplication(Context context, ComponentName compName) {
		UserData user = UserDataManager.getInstance().loadUserData(context);
		UserDataParcel userParcel = new UserDataParcel(user);
		
		InfraMobileLog.debug("before");
		InfraMobileLog.debug(user.toString());
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(compName);
		intent.putExtra("parcelable_userdata", userParcel);
		
		try {
			context.startActivity(intent);
		} catch(Exception e) {
			// Shown when starting fails, for example when no such component is installed.
			Toast.makeText(context, "어플 깔려 있는지 확인", Toast.LENGTH_LONG).show();
		}
	}
}
