/*
 * Routes login outcomes to screens and dialogs. showLoginResultDialog is the hub, branching on the
 * result code. Code 200 shows a completion dialog and then runs finishLoginFlow. Code 810 opens
 * OTP. Code 820 leads to the BFA dialog and code 830 to the abuse dialog, each with a redirect
 * taken from stored data. Any other code shows error text, and certain codes return the user to
 * login afterward. The abuse and BFA screens receive their URL as a "redirectUrl" extra along with
 * a "type" extra.
 */
package app.auth.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;
import com.sollara.infra.auth.ui.activity.abuse.AbUseActivity;
import com.sollara.infra.auth.ui.activity.bfa.BFAActivity;
import com.sollara.infra.auth.ui.activity.login.BaseLoginActivity;
import com.sollara.infra.auth.ui.activity.otp.OTPActivity;

import app.common.log.Logger;
import app.auth.config.OAuthConfigProvider;

import java.util.StringTokenizer;

public class AuthNavigator {
	
	/**
	 * Opens the login screen on the path that is not a back call.
	 */
	public static void launchLogin(Activity activity) {
		launchLoginScreen(activity,false);
	}

	/**
	 * Passes an empty rsaPasswd. That value is read only on the 810 path, where it becomes the OTP
	 * extra.
	 */
	public static void handleLoginResult(Activity activity, int resultCode) {
		showLoginResultDialog(activity, resultCode, "");
	}

	public static void handleLoginResultWithMessage(Activity activity, int resultCode, String message) {
		showLoginResultDialog(activity, resultCode, message);
	}

	/**
	 * The current activity is finished after the OTP screen starts, so Back does not return to it.
	 */
	public static void openOtpScreen(Activity activity, String rsaPasswd) {
		Intent intent = new Intent(activity,OTPActivity.class);
		intent.putExtra("rsaPasswd", rsaPasswd);
		activity.startActivity(intent);
		activity.finish();
	}
	
	public static void launchLoginScreen(Activity activity,boolean isBackCall) {
		Intent refresh = null;
		if(isBackCall) {
			
		} else {
			// CLEAR_TOP reuses an existing login activity in the task. The transition is then
			// suppressed with (0, 0), and the caller is finished.
			refresh = new Intent(activity, LoginNateActivity.class);
			
		}
		refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(refresh);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
	
	/**
	 * The configured login activity is restarted with after_login only when no login is in
	 * progress; a context that is no BaseLoginActivity (the OTP screen) has none. The finish
	 * broadcast is always sent.
	 */
	public static void finishLoginFlow(Context context)
	{
		if(!(context instanceof BaseLoginActivity) || !((BaseLoginActivity)context).loginInProgress)
		{
			Class loginActivity = OAuthConfigProvider.getInstance().getLoginActivity();
			Intent callB = new Intent(context,loginActivity);
			callB.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			callB.putExtra("after_login", true);
			context.startActivity(callB);
			
		}
		
		// Listeners registered through LocalBroadcastManager for this action receive it
		// in-process.
		Intent intent = new Intent("com.sollara.infra.auth.login.FINISH");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	//abuse screen
	public static void openAbuseScreen(Context context , String redirectUrl) {
		Intent intent = new Intent(context,AbUseActivity.class);
		intent.putExtra("type", "ABUSE");
		intent.putExtra("redirectUrl", redirectUrl);
		context.startActivity(intent);
		
	}
	
	public static void showErrorWithRedirect(Context context , String redirectUrl , int errCode) {
		
		// A null or empty URL falls back to the default portal address.
		if(redirectUrl == null || "".equals(redirectUrl))
		{
	    	redirectUrl = "http://m.portal.example";
		}
		
		Logger.log("redirect url........."+redirectUrl);
		AlertDialogs.showNoticeWithAbuseLink(context, "알림", AuthManager.getErrorMessage(errCode), redirectUrl);
		
		
	}
	
	/**
	 * Behaves the same as handleLoginResult, passing an empty rsaPasswd.
	 */
	public static void handleLoginResultWithDefault(Activity activity, int resultCode) {
		showLoginResultDialog(activity, resultCode, "");
	}

	public static void showLoginResultDialog(final Activity activity, int resultCode, final String rsaPasswd) {
		if (resultCode == 200) {
			String loginCompleteMessage;
			// The completion text depends on isLoginRequired. One variant mentions changing the
			// phone number, and the other asks the user to log out on a shared device.
			if (AuthManager.isLoginRequired(activity))
				loginCompleteMessage = "로그인이 완료 되었습니다.\n\n휴대폰번호 변경시 설정>내 프로필에서 번호를 변경 해 주세요.";
			else
				loginCompleteMessage = "로그인이 완료 되었습니다.\n\n본인 단말이 아닌 경우 앱 사용 후 반드시 로그아웃을 해 주세요.";
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle("알림");
			alertDialog.setMessage(loginCompleteMessage);
			// finishLoginFlow runs before dismiss, so the next screen starts while the dialog is
			// still open.
			alertDialog.setPositiveButton("확인", (dialog, which) -> {
				finishLoginFlow(activity);
				dialog.dismiss();
			});
			alertDialog.show();
		} else if (resultCode == 810) {
			openOtpScreen(activity,rsaPasswd);
		} else if (resultCode == 820) {

			String redirectUrl = "";

			try {
				// Only the text before the first ';' is used; for example, "a;b" becomes "a". If
				// an exception occurs, redirectUrl stays "", and showBfaErrorWithRedirect replaces
				// that with the default.
				String savedUrl = AuthManager.getUserName(activity);

				if(savedUrl == null || "".equals(savedUrl)) {
					redirectUrl = "http://m.portal.example";
				} else {
					StringTokenizer stringTokenizer = new StringTokenizer(savedUrl, ";");
					redirectUrl = stringTokenizer.nextToken();
				}
			} catch (Exception e) {

			}

			showBfaErrorWithRedirect(activity,redirectUrl, resultCode);
		} else if (resultCode == 830) {

			String redirectUrl = "";

			try {
				// This follows the same extraction as the 820 branch, but it leads to the abuse
				// dialog.
				String savedUrl = AuthManager.getUserName(activity);

				if(savedUrl == null || "".equals(savedUrl)) {
					redirectUrl = "http://m.portal.example";
				} else {
					StringTokenizer stringTokenizer = new StringTokenizer(savedUrl, ";");
					redirectUrl = stringTokenizer.nextToken();
				}
			} catch (Exception e) {

			}

			showErrorWithRedirect(activity,redirectUrl, resultCode);
		} else {
			String message;
			// Codes 501 and 502 use the generic network message from resources instead of the
			// status text.
			if (resultCode == 501 || resultCode == 502) {
				message = activity.getResources().getString(R.string.network_common_error_dialog_main) + "\n" + activity.getResources().getString(R.string.network_common_error_dialog_sub);
			} else {
				message = AuthManager.getErrorMessage(resultCode);
			}

			// After OK, these seven codes send the user back to login. Any other code shows a
			// notice that only dismisses.
			if (resultCode == 802 || resultCode == 804
					|| resultCode == 801 || resultCode == 803
					|| resultCode == 800
					|| resultCode == 913 || resultCode == 914) {
				AlertDialogs.showNoticeThenLogin(activity, "알림", message);
			} else {
				AlertDialogs.showNotice(activity, "알림", message);
			}
		}
	}
	
	//bfa screen
	public static void openBfaScreen(Context context , String redirectUrl) {
		Intent intent = new Intent(context,BFAActivity.class);
		intent.putExtra("type", "BFA");
		intent.putExtra("redirectUrl", redirectUrl);
		context.startActivity(intent);
		
	}
	
	/**
	 * This mirrors showErrorWithRedirect, including the empty-URL fallback, but offers the BFA
	 * screen.
	 */
	public static void showBfaErrorWithRedirect(Context context , String redirectUrl , int errCode) {
		
		if(redirectUrl == null || "".equals(redirectUrl))
		{
	    	redirectUrl = "http://m.portal.example";
		}
		
		Logger.log("redirect url........."+redirectUrl);
		AlertDialogs.showNoticeWithBfaLink(context, "알림", AuthManager.getErrorMessage(errCode), redirectUrl);
		
	}
}
