/*
 * A static facade over UserDataManager and PortalLoginManager for session queries. Most getters
 * load UserData on each call and return one stored field, and several return fields whose names
 * differ from the getter's own name. The static loggedIn flag is shared between refreshLoginState
 * and the background task that updates it.
 */
package app.auth.ui;

import android.content.Context;
import android.os.AsyncTask;

import app.auth.session.UserData;
import app.auth.session.UserDataManager;
import app.nate.login.PortalLoginManager;
import app.nate.login.StatusMessages;

public class AuthManager {
	/**
	 * Starts false and is changed only by LoadSessionTask, which sets it to the latest
	 * loginAppToWeb result.
	 */
	private static boolean loggedIn;
	
	
	public static String getErrorMessage(int statusCode) {

		return StatusMessages.describeStatus(statusCode);
	}

	public static void saveSession(Context context, String sessionKey) {
		UserDataManager.getInstance().saveAutoLogin(context, sessionKey);
	}

	// Starts the check in the background and returns the result of the previous check
	public static boolean refreshLoginState(Context context) {
		new LoadSessionTask().execute(context);
		return loggedIn;
	}
	
	public static String getUserId(Context context) {
		UserData ud = UserDataManager.getInstance().loadUserData(context);
		// Returns the stored auth token, not a field named after a user id.
		return ud.getAuthToken();
	}
	
	public static String getUserName(Context context) {
		UserData ud = UserDataManager.getInstance().loadUserData(context);
		// Returns the stored auth token secret. AuthNavigator reads this value as a ';'-separated
		// redirect list.
		return ud.getAuthTokenSecret();
	}
		
	public static String getUserType(Context context) {
		UserData ud = UserDataManager.getInstance().loadUserData(context);
		// Returns the auto-login field.
		return ud.getAutoLogin();
	}
	
	public static String getSessionKey(Context context) {
		return UserDataManager.getInstance().getAuthedUserId(context);
	}
	
	public static String getAccountToken(Context context) {
		UserData ud = UserDataManager.getInstance().loadUserData(context);
		// Returns the stored user id field, not a token.
		return ud.getUserNateId();
	}
	
	public static String getAccountSecret(Context context) {
		UserData ud = UserDataManager.getInstance().loadUserData(context);
		// Returns the user type field.
		return ud.getUserType();
	}
	
	
	public static boolean isMemberAccount(Context context) {
		UserData ud = UserDataManager.getInstance().loadUserData(context);
		// Any auto-login value other than "0", including null, counts as a member account.
		return !"0".equals(ud.getAutoLogin());
	}
	
	public static boolean isAutoLoginEnabled(Context context) {
		return UserDataManager.getInstance().isLogin(context);
	}
	
	public static boolean isLoginRequired(Context context) {
		return UserDataManager.getInstance().isLoginTypeP(context);
	}
	
	public static boolean isAdultAuthenticated(Context context) {
		UserData ud = UserDataManager.getInstance().loadUserData(context);
		// Returns the save-id flag from the stored data.
		return ud.isSaveId();
	}
	
	/**
	 * True when the login manager reports the token as not valid.
	 */
	public static boolean isSessionExpired(Context context) {
		PortalLoginManager nateLoginManager = new PortalLoginManager(context);
		return !nateLoginManager.isTokenValid(context);
	}
	
	public static void clearSession(Context context) {
		PortalLoginManager nateLoginManager = new PortalLoginManager(context);
		// The account data is cleared before the login manager is reset.
		UserDataManager.getInstance().clearAccount(context);
		nateLoginManager.initialize();
	}

	private static class LoadSessionTask extends AsyncTask<Context, Void, Void> {
		@Override
		protected Void doInBackground(Context... params) {
			// The context passed to execute serves both to build the manager and as the call
			// argument. The result replaces the shared flag.
			loggedIn = new PortalLoginManager(params[0]).loginAppToWeb(params[0], true);
			return null;
		}
	}
}
