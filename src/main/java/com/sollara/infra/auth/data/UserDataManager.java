/*
 * Stores the signed-in account's fields in a private SharedPreferences file and mirrors them in
 * one process-wide UserData object. Each setter writes the file, commits, then copies the same
 * values into that shared object. getUserData rereads the file only when the cached user id or
 * name is null or empty. The two clear methods blank the token, id, name and SSO entries but may
 * keep one of the two login ids when save-id is on. The query methods all derive their answers
 * from getUserData. Every preference access swallows exceptions, so callers get no sign of
 * failure.
 */
package com.sollara.infra.auth.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sollara.infra.auth.conf.Configuration;
import com.sollara.infra.common.log.InfraMobileLog;
import com.sollara.infra.common.util.SecureUtil;

public class UserDataManager {
	/**
	 * These keys are public, and setUserExplicitly accepts any key, so callers can write these
	 * same entries directly.
	 */
	public final static String KEY_USER_NATE_ID = "USER_NATE_ID";
	public final static String KEY_USER_CYWORLD_ID = "USER_CYWORLD_ID";
	public final static String KEY_USER_ISSAVEID = "USER_ISSAVEID";
	public final static String KEY_USER_AUTOLOGIN = "USER_AUTOLOGIN";
	public final static String KEY_AUTHED_USER_TYPE = "AUTHED_USER_TYPE";
	public final static String KEY_AUTHED_USER_ID = "AUTHED_USER_ID";
	public final static String KEY_AUTHED_USER_NAME = "AUTHED_USER_NAME";
	public final static String KEY_AUTHED_SSO = "AUTHED_SSO";
	public final static String KEY_AUTHED_ACCESS_TOKEN = "AUTHED_ACCESS_TOKEN";
	public final static String KEY_AUTHED_ACCESS_TOKEN_SECRET = "AUTHED_ACCESS_TOKEN_SECRET";
	/**
	 * Name of the private preference file that every method here opens.
	 */
	private final static String DEFAULT_PREFERENCE_FILENAME = "SOLLARA_ACCOUNTDATA";

	private static volatile UserDataManager userDataManager;
	/**
	 * The shared object is created only in getInstance, so getInstance must run before any
	 * instance method that touches it. getUserData returns this object itself, so later clears
	 * show through references returned earlier.
	 */
	private static volatile UserData staticUserData;

	/**
	 * Both fields are created lazily with a double-checked lock on the class. volatile makes the
	 * published objects visible to other threads, and the UserData is created before any manager
	 * is handed out here.
	 */
	public static UserDataManager getInstance() {
		if (staticUserData == null) {
			synchronized (UserDataManager.class) {
				if (staticUserData == null) {
					staticUserData = new UserData();
				}
			}
		}
		if (userDataManager == null) {
			synchronized (UserDataManager.class) {
				if (userDataManager == null) {
					userDataManager = new UserDataManager();
				}
			}
		}
		return userDataManager;
	};

	public void setSaveUserId(Context context, boolean bool) {
		try {
			SharedPreferences userSettings = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor userDataEditor = userSettings.edit();
			userDataEditor.putBoolean(KEY_USER_ISSAVEID, bool);
			// commit writes synchronously, but its boolean result is ignored, so the cache is
			// updated even when the write reports false.
			userDataEditor.commit();
			staticUserData.setSaveId(bool);
		} catch (Exception e) {
		}
	}

	/**
	 * The auto-login flag is stored as a string, and isAutoLogin treats only "0" as off.
	 */
	public void setAutoLogin(Context context, String string) {
		try {
			SharedPreferences userSettings = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor userDataEditor = userSettings.edit();
			userDataEditor.putString(KEY_USER_AUTOLOGIN, string);
			userDataEditor.commit();
			staticUserData.setAutoLogin(string);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes eight fields to both the file and the cache; save-id and auto-login are left alone
	 * and have their own setters.
	 */
	public void setUserData(Context context, UserData userData) {
		try {
			SharedPreferences userSettings = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor userDataEditor = userSettings.edit();
			userDataEditor.putString(KEY_USER_NATE_ID, userData.getUserNateId());
			userDataEditor.putString(KEY_USER_CYWORLD_ID, userData.getUserCyId());
			userDataEditor.putString(KEY_AUTHED_USER_ID, userData.getUserId());
			userDataEditor.putString(KEY_AUTHED_USER_NAME,
					userData.getUserName());
			userDataEditor.putString(KEY_AUTHED_USER_TYPE,
					userData.getUserType());
			userDataEditor.putString(KEY_AUTHED_SSO, userData.getSso());
			userDataEditor.putString(KEY_AUTHED_ACCESS_TOKEN,
					userData.getAuthToken());
			userDataEditor.putString(KEY_AUTHED_ACCESS_TOKEN_SECRET,
					userData.getAuthTokenSecret());
			userDataEditor.commit();
			// The cache is filled only after commit returns, so an exception while writing leaves
			// the cache on its old values.
			staticUserData.setUserNateId(userData.getUserNateId());
			staticUserData.setUserCyId(userData.getUserCyId());
			staticUserData.setUserId(userData.getUserId());
			staticUserData.setUserName(userData.getUserName());
			staticUserData.setUserType(userData.getUserType());
			staticUserData.setSso(userData.getSso());
			staticUserData.setAuthToken(userData.getAuthToken());
			staticUserData.setAuthTokenSecret(userData.getAuthTokenSecret());
		} catch (Exception e) {
		}
	}

	/**
	 * The cache is reloaded only when the id or name is missing. After a clear, the file also
	 * holds "" for both, so every later call rereads it until setUserData runs. Missing keys read
	 * as "", and save-id reads as true.
	 */
	public UserData getUserData(Context context) {
		if (staticUserData.getUserId() == null
				|| staticUserData.getUserId().equals("")
				|| staticUserData.getUserName() == null
				|| staticUserData.getUserName().equals("")) {
			try {
				SharedPreferences userSettings = context
						.getSharedPreferences(DEFAULT_PREFERENCE_FILENAME,
								Context.MODE_PRIVATE);
				staticUserData.setUserNateId(userSettings.getString(
						KEY_USER_NATE_ID, ""));
				staticUserData.setUserCyId(userSettings.getString(
						KEY_USER_CYWORLD_ID, ""));
				staticUserData.setSaveId(userSettings.getBoolean(
						KEY_USER_ISSAVEID, true));
				staticUserData.setAutoLogin(userSettings.getString(
						KEY_USER_AUTOLOGIN, ""));
				staticUserData.setUserType(userSettings.getString(
						KEY_AUTHED_USER_TYPE, ""));
				staticUserData.setUserId(userSettings.getString(
						KEY_AUTHED_USER_ID, ""));
				staticUserData.setUserName(userSettings.getString(
						KEY_AUTHED_USER_NAME, ""));
				staticUserData.setSso(userSettings
						.getString(KEY_AUTHED_SSO, ""));
				staticUserData.setAuthToken(userSettings.getString(
						KEY_AUTHED_ACCESS_TOKEN, ""));
				staticUserData.setAuthTokenSecret(userSettings.getString(
						KEY_AUTHED_ACCESS_TOKEN_SECRET, ""));
			} catch (Exception e) {
			}
		}
		return staticUserData;
	}

	/**
	 * With save-id on: a stored type "CYWORLD" keeps the Cyworld id and clears the Nate id; any
	 * other non-empty type keeps the Nate id; an empty type clears both. With save-id off, both
	 * are cleared. The type, save-id and auto-login entries stay as they are.
	 */
	public void clearUserData(Context context) {
		try {
			SharedPreferences userSettings = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor userDataEditor = userSettings.edit();

			// The file is cleared using its own stored flag and type, while the cache below is
			// cleared using the cached values, and the two can differ.
			if (userSettings.getBoolean(KEY_USER_ISSAVEID, true)) {
				String userType = userSettings.getString(KEY_AUTHED_USER_TYPE,
						"");

				if ("".equals(userType)) {
					userDataEditor.putString(KEY_USER_NATE_ID, "");
					userDataEditor.putString(KEY_USER_CYWORLD_ID, "");
				} else if ("CYWORLD".equals(userType)) {
					userDataEditor.putString(KEY_USER_NATE_ID, "");
				} else {
					userDataEditor.putString(KEY_USER_CYWORLD_ID, "");
				}
			} else {
				userDataEditor.putString(KEY_USER_NATE_ID, "");
				userDataEditor.putString(KEY_USER_CYWORLD_ID, "");
			}

			userDataEditor.putString(KEY_AUTHED_USER_ID, "");
			userDataEditor.putString(KEY_AUTHED_ACCESS_TOKEN, "");
			userDataEditor.putString(KEY_AUTHED_ACCESS_TOKEN_SECRET, "");
			userDataEditor.putString(KEY_AUTHED_USER_NAME, "");
			userDataEditor.putString(KEY_AUTHED_SSO, "");
			userDataEditor.commit();
			if (staticUserData.isSaveId()) {
				if ("".equals(staticUserData.getUserType())) {
					staticUserData.setUserNateId("");
					staticUserData.setUserCyId("");
				} else if ("CYWORLD".equals(staticUserData
						.getUserType())) {
					staticUserData.setUserNateId("");
				} else {
					staticUserData.setUserCyId("");
				}
			} else {
				staticUserData.setUserNateId("");
				staticUserData.setUserCyId("");
			}

			staticUserData.setUserId("");
			staticUserData.setAuthToken("");
			staticUserData.setAuthTokenSecret("");
			staticUserData.setUserName("");
			staticUserData.setSso("");
		} catch (Exception e) {
		}
	}

	/**
	 * Writes only to the file, not the cache, so the value reaches getUserData only when a missing
	 * cached id or name forces a reload.
	 */
	public void setUserExplicitly(Context context, String key, String value) {
		try {
			SharedPreferences userSettings = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor userDataEditor = userSettings.edit();

			userDataEditor.putString(key, value);

			userDataEditor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the file exactly as clearUserData does.
	 */
	public void clearAuthToken(Context context) {
		try {
			SharedPreferences userSettings = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor userDataEditor = userSettings.edit();

			if (userSettings.getBoolean(KEY_USER_ISSAVEID, true)) {
				String userType = userSettings.getString(KEY_AUTHED_USER_TYPE,
						"");

				if ("".equals(userType)) {
					userDataEditor.putString(KEY_USER_NATE_ID, "");
					userDataEditor.putString(KEY_USER_CYWORLD_ID, "");
				} else if ("CYWORLD".equals(userType)) {
					userDataEditor.putString(KEY_USER_NATE_ID, "");
				} else {
					userDataEditor.putString(KEY_USER_CYWORLD_ID, "");
				}
			} else {
				userDataEditor.putString(KEY_USER_NATE_ID, "");
				userDataEditor.putString(KEY_USER_CYWORLD_ID, "");
			}

			userDataEditor.putString(KEY_AUTHED_USER_ID, "");
			userDataEditor.putString(KEY_AUTHED_ACCESS_TOKEN, "");
			userDataEditor.putString(KEY_AUTHED_ACCESS_TOKEN_SECRET, "");
			userDataEditor.putString(KEY_AUTHED_USER_NAME, "");
			userDataEditor.putString(KEY_AUTHED_SSO, "");
			userDataEditor.commit();

			// This branch has no empty-type case, so with save-id on and an empty cached type,
			// only the Cyworld id is cleared in memory.
			if (staticUserData.isSaveId()) {
				if ("CYWORLD".equals(staticUserData
						.getUserType())) {
					staticUserData.setUserNateId("");
				} else {
					staticUserData.setUserCyId("");
				}
			} else {
				staticUserData.setUserNateId("");
				staticUserData.setUserCyId("");
			}

			staticUserData.setUserId("");
			staticUserData.setAuthToken("");
			staticUserData.setAuthTokenSecret("");
			staticUserData.setUserName("");
			staticUserData.setSso("");
		} catch (Exception e) {
		}
	}

	public boolean isAutoLogin(Context context) {
		UserData userData = getUserData(context);
		// An unset auto-login reads as "", so it counts as on.
		if (userData.getAutoLogin().equals("0")) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isSaveUserId(Context context) {
		UserData userData = getUserData(context);
		return userData.isSaveId();
	}

	/**
	 * Counts as logged in only when the token and the secret are both non-null and non-empty.
	 */
	public boolean isLogin(Context context) {
		boolean ret = false;

		UserData userData = getUserData(context);
		if (userData != null) {
			if (userData.getAuthToken() != null
					&& !"".equals(userData.getAuthToken())
					&& userData.getAuthTokenSecret() != null
					&& !"".equals(userData.getAuthTokenSecret())) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Example: id "abc" with type "CYWORLD" gets "@" and a fixed domain appended. An id that
	 * already contains "@", an id with another type, or a null id is returned unchanged.
	 */
	public String getUserLoginId(Context context) {
		UserData userData = getUserData(context);
		String loginId = userData.getUserId();
		
		if (loginId != null) {
			if (loginId.indexOf("@") == -1) {
				if ("CYWORLD".equals(userData.getUserType())) {
					loginId = loginId + "@" + "cyworld.com";
				}
			}
		}
		return loginId;
	}

	/**
	 * Builds "Android;<SDK_INT>;<MD5 of device id>;<consumer key>;<app version>", for example
	 * "Android;28;<hash>;<key>;2.3". The method is synchronized on the manager.
	 */
	public String getUserAgent(Context context, Configuration conf) {
		synchronized (this) {
			int SDKVersion = Build.VERSION.SDK_INT;
			// A null device id falls back to this value before it is hashed.
			String deviceID = "";

			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (mTelephonyMgr.getDeviceId() != null){
				deviceID = mTelephonyMgr.getDeviceId();
			}
			
			String svcCode = conf.getOAuthConsumerKey();

			// Used when the package lookup throws NameNotFoundException.
			String versionName = "1.0";
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

			StringBuffer httpUserAgent = new StringBuffer();
			
			httpUserAgent.append("Android");
			httpUserAgent.append(";" + SDKVersion);
			httpUserAgent.append(";" + SecureUtil.enctyptByMD5(deviceID));
			httpUserAgent.append(";" + svcCode);
			httpUserAgent.append(";" + versionName);

			return httpUserAgent.toString();
		}
	}
}
