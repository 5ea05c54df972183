/*
 * Keeps the signed-in account in one process-wide UserData cache, backed by a private
 * SharedPreferences file. The write methods first commit changes to the file and then mirror them
 * into the cache. loadUserData refills the cache from the file whenever the cached user id or name
 * is empty. Before reading, it lets recoverAccountData re-encrypt values stored under an older
 * key. The id and name values are stored AES-encrypted under an MD5 of the device id, while tokens
 * and flags are stored as given. The shared UserData is created only in getInstance, so instance
 * methods rely on it having run.
 */
package app.auth.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import app.auth.config.OAuthConfig;
import app.common.log.Logger;
import com.sollara.infra.common.util.SecureUtil;
import app.common.util.DeviceInfoUtil;

public class UserDataManager {
	private static final String TAG = "UserDataManager";

	// SharedPreferences 파일명 및 키
	private static final String KEY_PREFERENCE_NAME = "SOLLARA_ACCOUNTDATA";
	/**
	 * Marks the one-time conversion in recoverAccountData as done: conversion runs only while this
	 * key is empty, and it is set to the app's version name when the conversion commits.
	 */
	private static final String KEY_APP_VERSION = "APP_VERSION_INFO";
	private static final String KEY_ID_SAVED = "USER_ISSAVEID";
	private static final String KEY_AUTO_LOGIN = "USER_AUTOLOGIN";
	private static final String KEY_USER_NATE_ID = "USER_NATE_ID";
	private static final String KEY_USER_NATE_ID_ENCRYPT = "USER_NATE_ID_ENCRYPT";
	private static final String KEY_USER_CYWORLD_ID = "USER_CYWORLD_ID";
	private static final String KEY_USER_CYWORLD_ID_ENCRYPT = "USER_CYWORLD_ID_ENCRYPT";
	private static final String KEY_AUTHED_USER_ID = "AUTHED_USER_ID";
	private static final String KEY_AUTHED_USER_ID_ENCRYPT = "AUTHED_USER_ID_ENCRYPT";
	private static final String KEY_AUTHED_USER_NAME = "AUTHED_USER_NAME";
	private static final String KEY_AUTHED_USER_NAME_ENCRYPT = "AUTHED_USER_NAME_ENCRYPT";
	private static final String KEY_AUTHED_USER_TYPE = "AUTHED_USER_TYPE";
	private static final String KEY_AUTHED_ACCESS_TOKEN = "AUTHED_ACCESS_TOKEN";
	private static final String KEY_AUTHED_ACCESS_TOKEN_SECRET = "AUTHED_ACCESS_TOKEN_SECRET";
	private static final String KEY_AUTHED_SSO = "AUTHED_SSO";
	private static final String KEY_AUTHED_NATE_UNITED_YN = "AUTHED_NATE_UNITED_YN";
	private static final String KEY_AUTHED_CYWORLD_UNITED_YN = "AUTHED_CYWORLD_UNITED_YN";
	private static final String KEY_AUTHED_LOGIN_USER_TYPE = "AUTHED_LOGIN_USER_TYPE";
	private static final String KEY_AUTHED_ADULT_AUTH_EXP = "AUTHED_ADULT_AUTH_EXP";
	private static final String KEY_AUTHED_USER_STAT = "AUTHED_USER_STAT";
	private static final String KEY_AUTH_CUCKOO_TOKEN = "AUTH_CUCKOO_TOKEN";

	/**
	 * Shared by every instance and method as the in-memory account state; volatile so the
	 * double-checked creation in getInstance publishes it fully.
	 */
	private static volatile UserData userData = null;
	private static volatile UserDataManager instance;
	/**
	 * Per-instance cache for getCuckooToken, where null means not read yet; clearAccount and
	 * resetAccount set it back to null.
	 */
	private String cuckooToken = null;
	/**
	 * Double-checked locking creates each of the two statics at most once; userData is created
	 * first, so it already exists when an instance is returned.
	 */
	public static UserDataManager getInstance() {
		if (userData == null) {
			synchronized (UserDataManager.class) {
				if (userData == null) {
					userData = new UserData();
				}
			}
		}

		if (instance == null) {
			synchronized (UserDataManager.class) {
				if (instance == null) {
					instance = new UserDataManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null for null or empty input without calling SecureUtil; otherwise the key string's
	 * bytes (platform default charset) are the AES key and the result is passed through unchanged,
	 * so callers treat null as "not decryptable with this key".
	 */
	private String decrypt(String cipherText, String key) {
		if (cipherText == null || cipherText.length() == 0) {
			return null;
		}
		String plainText = SecureUtil.decryptByAES(key.getBytes(), cipherText);
		Logger.log(TAG, "복호화[" + cipherText + "]");
		return plainText;
	}

	/**
	 * One-time conversion of account values stored under the key from
	 * DeviceInfoUtil.readPhoneState into values encrypted by encryptWithDeviceKey. When it returns
	 * early, nothing is committed and the version marker stays empty, so the next loadUserData
	 * tries again.
	 */
	private void recoverAccountData(Context context, SharedPreferences sharePref) {
		String verInfo = sharePref.getString(KEY_APP_VERSION, "");
		if (!"".equals(verInfo)) return;

		String authedUserId = sharePref.getString(KEY_AUTHED_USER_ID, null);
		String authedUserIdEncrypt = sharePref.getString(KEY_AUTHED_USER_ID_ENCRYPT, null);
		String NateId = sharePref.getString(KEY_USER_NATE_ID, null);
		String NateIdEncrypt = sharePref.getString(KEY_USER_NATE_ID_ENCRYPT, null);
		String authedUserName = sharePref.getString(KEY_AUTHED_USER_NAME, null);
		String authedUserNameEncrypt = sharePref.getString(KEY_AUTHED_USER_NAME_ENCRYPT, null);

		// Without a plain or encrypted user id nothing is written, not even the version, so this
		// check repeats on every load until an id is saved.
		if ((authedUserId != null && !"".equals(authedUserId))	|| (authedUserIdEncrypt != null && !"".equals(authedUserIdEncrypt))) {
			// 복호화 처리
			Logger.log(TAG,"====================암복호화 복구로직===================");
			Logger.log(TAG,"==AuthUserID:[" + authedUserId + "],Encrypted:[" + authedUserIdEncrypt + "]==");
			Logger.log(TAG,"==NateID:[" + NateId + "],Encrypted:[" + NateIdEncrypt + "]==");
			Logger.log(TAG,"==UserName:[" + authedUserName + "],Encrypted:[" + authedUserNameEncrypt + "]==");

			String readPhoneState = null;
			try {
				readPhoneState = DeviceInfoUtil.readPhoneState(context);
				Logger.log(TAG,"====================READ_PHONE_STAT 권한있음===================");
			}catch (Exception e){
				e.printStackTrace();
				Logger.log(TAG,"===================READ_PHONE_STAT 권한없음=====================");
				return;
			}

			// A null phone-state value also skips all writes, leaving the marker empty.
			if (readPhoneState != null) {
				String storedIMEI = SecureUtil
						.enctyptByMD5(readPhoneState);
				Editor editor = sharePref.edit();
				// The plain key holds a value here; if that value decrypts under the old key, it
				// was ciphertext stored in the plain key rather than plain text.
				if (authedUserId != null && !"".equals(authedUserId)) {
					String decryptedEVal = decrypt(
							authedUserId, storedIMEI);
					String encryptedEVal;
					if(decryptedEVal != null){
						Logger.log(TAG,"===================평문키 암호화됨 복호처리=====================");
						// Peels layers until decrypt returns null and treats the last value as
						// plain text. Example: a value encrypted twice decrypts twice, the third
						// decrypt gives null, and loop holds the plain id, which is re-encrypted.
						String loop = authedUserId;
						do {
							String userIdTemp = decrypt(loop, storedIMEI);
							if(userIdTemp != null){
								loop = userIdTemp;
							}else{
								Logger.log(TAG, "====== 평문키 KEY_AUTHED_USER_ID: " + loop);
								encryptedEVal = encryptWithDeviceKey(context, loop);
								// The plain key is removed so only the re-encrypted copy remains
								// after commit.
								editor.remove(KEY_AUTHED_USER_ID);
								editor.putString(KEY_AUTHED_USER_ID_ENCRYPT, encryptedEVal);
								break;
							}
						} while (true);
						// The same peeling is applied to the name and to NateId; a null value
						// gives null from decrypt at once, and encryptWithDeviceKey then writes ""
						// to the encrypted key.
						loop = authedUserName;
						do {
							String userNameTemp = decrypt(loop,	storedIMEI);
							if(userNameTemp != null){
								loop = userNameTemp;
							}else{
								Logger.log(TAG, "====== 평문키 KEY_AUTHED_USER_NAME: " + loop);
								encryptedEVal = encryptWithDeviceKey(context, loop);
								editor.remove(KEY_AUTHED_USER_NAME);
								editor.putString(KEY_AUTHED_USER_NAME_ENCRYPT, encryptedEVal);
								break;
							}
						} while (true);
						loop = NateId;
						do {
							String nateIdTemp = decrypt(loop,	storedIMEI);
							if(nateIdTemp != null){
								loop = nateIdTemp;
							}else{
								Logger.log(TAG, "====== 평문키 KEY_USER_NATE_ID: " + loop);
								encryptedEVal = encryptWithDeviceKey(context, loop);
								editor.remove(KEY_USER_NATE_ID);
								editor.putString(KEY_USER_NATE_ID_ENCRYPT, encryptedEVal);
								break;
							}
						} while (true);
					}else{
						// Not decryptable with the old key, so the stored values are taken as
						// plain text and encrypted directly; null or empty values become "".
						Logger.log(TAG,"===================평문키 암호화 되지 않은 평문처리=====================");
						String encryptedAuthedUserIdSk2 = encryptWithDeviceKey(
								context, authedUserId);
						editor.remove(KEY_AUTHED_USER_ID);
						editor.putString(KEY_AUTHED_USER_ID_ENCRYPT,
								encryptedAuthedUserIdSk2);
						String encryptedAuthedUserNameSk2 = encryptWithDeviceKey(
								context, authedUserName);
						editor.remove(KEY_AUTHED_USER_NAME);
						editor.putString(KEY_AUTHED_USER_NAME_ENCRYPT,
								encryptedAuthedUserNameSk2);
						String encryptedNateIdSk2 = encryptWithDeviceKey(
								context, NateId);
						editor.remove(KEY_USER_NATE_ID);
						editor.putString(KEY_USER_NATE_ID_ENCRYPT,
								encryptedNateIdSk2);
					}
				} else if (authedUserIdEncrypt != null) {
					if (!"".equals(authedUserIdEncrypt) && decrypt(authedUserIdEncrypt, storedIMEI) != null) {
						Logger.log(TAG,"===================암호키 암호화됨 복호처리=====================");
						String decryptTempVal;
						String encryptedTempVal;

						decryptTempVal = decrypt(authedUserIdEncrypt, storedIMEI);
						Logger.log(TAG, "====== 암호키 KEY_AUTHED_USER_ID_ENCRYPT: " + decryptTempVal);
						encryptedTempVal = encryptWithDeviceKey(context, decryptTempVal);
						editor.putString(KEY_AUTHED_USER_ID_ENCRYPT, encryptedTempVal);

						// A null or empty name or NateId decrypts to null and is stored as "".
						decryptTempVal = decrypt(authedUserNameEncrypt, storedIMEI);
						Logger.log(TAG, "====== 암호키 KEY_AUTHED_USER_NAME_ENCRYPT: " + decryptTempVal);
						encryptedTempVal = encryptWithDeviceKey(context, decryptTempVal);
						editor.putString(KEY_AUTHED_USER_NAME_ENCRYPT, encryptedTempVal);

						decryptTempVal = decrypt(NateIdEncrypt, storedIMEI);
						Logger.log(TAG, "====== 암호키 KEY_USER_NATE_ID_ENCRYPT: " + decryptTempVal);
						encryptedTempVal = encryptWithDeviceKey(context, decryptTempVal);
						editor.putString(KEY_USER_NATE_ID_ENCRYPT, encryptedTempVal);
					}
				}

				// 앱버전 정보 기록
				try {
					// Recorded in every branch that reaches here; a NameNotFoundException leaves
					// the marker unset, so the conversion runs again on the next load.
					String verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					Logger.log(TAG, "====== 앱버전 정보 기록: " + verName);
					editor.putString(KEY_APP_VERSION, verName);
				} catch (PackageManager.NameNotFoundException nnfe) {}
				// commit writes all the removals and puts of this pass at once and synchronously.
				editor.commit();
			}
		}
	}

	/**
	 * Inverse of encryptWithDeviceKey with the same key derivation; returns "" instead of null for
	 * empty input or a failed decrypt, so the cached fields are never set to null from here.
	 */
	private String decryptWithDeviceKey(Context context, String value) {
		if (value == null || value.length() == 0) {
			return "";
		}
		// Must derive exactly the same key as encryptWithDeviceKey; if either changes, stored
		// values fail to decrypt and load as "".
		String imei = DeviceInfoUtil.getDeviceId(context);
		String ui = SecureUtil.enctyptByMD5(imei);
		String result = decrypt(value, ui);
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns "" for null or empty input and when encryption yields null, so saveAccountData
	 * writes "" rather than null for missing ids.
	 */
	private String encryptWithDeviceKey(Context context, String value) {
		String encryptedTempVal = "";
		if (value == null || value.length() == 0) {
			return encryptedTempVal;
		}

		String imei = DeviceInfoUtil.getDeviceId(context);
		String derivedKey = SecureUtil.enctyptByMD5(imei);
		encryptedTempVal = SecureUtil.encryptByAES(derivedKey.getBytes(), value);
		Logger.log(TAG, "암호화[" + value + "]");
		if (encryptedTempVal == null) {
			encryptedTempVal = "";
		}
		return encryptedTempVal;
	}

	/**
	 * Joins five fields with semicolons. Example: SDK 30, client key "abc" and version name "2.1"
	 * give "Android;30;<MD5 of device id>;abc;2.1"; if package info is not found, the version
	 * falls back to "1.0".
	 */
	public synchronized String buildUserAgent(Context context, OAuthConfig oAuthConfig) {
		int sdkVersion = Build.VERSION.SDK_INT;
		String imei = DeviceInfoUtil.getDeviceId(context);
		String clientkey = oAuthConfig.getClientKey();
		String appVersion = "1.0";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
		}

		return new StringBuffer().append("Android").append(";").append(sdkVersion).append(";")
				.append(SecureUtil.enctyptByMD5(imei)).append(";").append(clientkey).append(";").append(appVersion).toString();
	}

	/**
	 * Logs out in the file and then in the cache. With save-id on (default true) and stored type
	 * "CYWORLD", the Cyworld id is kept; any other non-empty type keeps the Nate id; an empty type
	 * clears both. KEY_AUTHED_USER_TYPE is not blanked, so the next clear can make the same
	 * choice.
	 */
	public void clearAccount(Context context) {
		String authedUserType;

		try {
			SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			boolean isSaveId = prefs.getBoolean(KEY_ID_SAVED, true);
			if (isSaveId) {
				// 로그인 시 타입 가져오기
				authedUserType = prefs.getString(KEY_AUTHED_USER_TYPE, "");
				if (!"".equals(authedUserType)) {
					if ("CYWORLD".equals(authedUserType)) {
						editor.putString(KEY_USER_NATE_ID, "");
						editor.putString(KEY_USER_NATE_ID_ENCRYPT, "");
					} else {
						editor.putString(KEY_USER_CYWORLD_ID, "");
						editor.putString(KEY_USER_CYWORLD_ID_ENCRYPT, "");
					}
				} else {
					editor.putString(KEY_USER_NATE_ID, "");
					editor.putString(KEY_USER_CYWORLD_ID, "");
					editor.putString(KEY_USER_NATE_ID_ENCRYPT, "");
					editor.putString(KEY_USER_CYWORLD_ID_ENCRYPT, "");
				}
			} else {
				editor.putString(KEY_USER_NATE_ID, "");
				editor.putString(KEY_USER_CYWORLD_ID, "");
				editor.putString(KEY_USER_NATE_ID_ENCRYPT, "");
				editor.putString(KEY_USER_CYWORLD_ID_ENCRYPT, "");
			}
			editor.putString(KEY_AUTHED_USER_ID, "");
			editor.putString(KEY_AUTHED_USER_NAME, "");
			editor.putString(KEY_AUTHED_USER_ID_ENCRYPT, "");
			editor.putString(KEY_AUTHED_USER_NAME_ENCRYPT, "");
			editor.putString(KEY_AUTHED_ACCESS_TOKEN, "");
			editor.putString(KEY_AUTHED_ACCESS_TOKEN_SECRET, "");
			editor.putString(KEY_AUTHED_SSO, "");
			editor.putString(KEY_AUTHED_NATE_UNITED_YN, "");
			editor.putString(KEY_AUTHED_CYWORLD_UNITED_YN, "");
			editor.putString(KEY_AUTHED_LOGIN_USER_TYPE, "");//유저 타입
			editor.putString(KEY_AUTHED_ADULT_AUTH_EXP, "");//성인인증 유효기간
			editor.putString(KEY_AUTHED_USER_STAT, "");//사용자계정상태
			// This blanks the stored token and resets the cuckooToken field cached in this object,
			// so getCuckooToken reads the stored value again.
			editor.putString(KEY_AUTH_CUCKOO_TOKEN, "");
			// Set before commit so the next getCuckooToken rereads the now-empty stored value.
			cuckooToken = null;
			editor.commit();

			// This half reads the cached flags, not the file; a null or empty cached type takes
			// the else branch and clears only the Cyworld id. Any exception is swallowed, so a
			// failure after commit leaves the file cleared but the cache unchanged.
			if (userData.isSaveId()) {
				if ("CYWORLD".equals(userData.getUserType())) {
					userData.setUserNateId("");
				} else {
					userData.setUserCyId("");
				}
			} else {
				userData.setUserNateId("");
				userData.setUserCyId("");
			}
			userData.setUserId("");
			userData.setAuthToken("");
			userData.setAuthTokenSecret("");
			userData.setUserName("");
			userData.setSso("");
			userData.setNateUnitedYn("");
			userData.setCyworldUnitedYn("");
			userData.setLoginUserType("");//계정유형
			userData.setCookieExpiredTime(0);
			userData.setUserStatYn("");//사용자계정상태
			userData.setAdultAuthExp("");//성인인증 유효시간
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the time only in the cached UserData; it is never written to the file, and
	 * saveAccountData and loadUserData reset it to 0.
	 */
	public void saveLoginTime(Context context, long loginTime) {
		try {
			userData.setCookieExpiredTime(loginTime);

		} catch (Exception e) {
		}
	}

	/**
	 * Stores a fresh login: the four id and name values encrypted, type, tokens and flags as
	 * given. The file is committed before the cache is updated, so an exception during the file
	 * part (e.g. null parsedData) leaves both unchanged, silently.
	 */
	public void saveAccountData(Context context,final UserData parsedData) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = prefs.edit();

			editor.putString(KEY_USER_NATE_ID_ENCRYPT, encryptWithDeviceKey(context, parsedData.getUserNateId()));
			editor.putString(KEY_USER_CYWORLD_ID_ENCRYPT, encryptWithDeviceKey(context, parsedData.getUserCyId()));
			editor.putString(KEY_AUTHED_USER_ID_ENCRYPT, encryptWithDeviceKey(context, parsedData.getUserId()));
			editor.putString(KEY_AUTHED_USER_NAME_ENCRYPT, encryptWithDeviceKey(context, parsedData.getUserName()));
			editor.putString(KEY_AUTHED_USER_TYPE, parsedData.getUserType());
			editor.putString(KEY_AUTHED_SSO, parsedData.getSso());
			editor.putString(KEY_AUTHED_ACCESS_TOKEN, parsedData.getAuthToken());
			editor.putString(KEY_AUTHED_ACCESS_TOKEN_SECRET, parsedData.getAuthTokenSecret());
			editor.putString(KEY_AUTHED_NATE_UNITED_YN, parsedData.getNateUnitedYn());
			editor.putString(KEY_AUTHED_CYWORLD_UNITED_YN, parsedData.getCyworldUnitedYn());
			editor.putString(KEY_AUTHED_LOGIN_USER_TYPE, parsedData.getLoginUserType());//계정유형
			editor.putString(KEY_AUTHED_USER_STAT, parsedData.getUserStatYn());//사용자계정상태
			editor.putString(KEY_AUTHED_ADULT_AUTH_EXP, parsedData.getAdultAuthExp());//성인 인증 유효기간
			editor.commit();

			userData.setUserNateId(parsedData.getUserNateId());//NateID
			userData.setUserCyId(parsedData.getUserCyId());//싸이ID
			userData.setUserId(parsedData.getUserId());
			userData.setUserName(parsedData.getUserName());//유저이름
			userData.setUserType(parsedData.getUserType());//유저타입(Nate,Cyworld)
			userData.setSso(parsedData.getSso());
			userData.setAuthToken(parsedData.getAuthToken());//AccessToken
			userData.setAuthTokenSecret(parsedData.getAuthTokenSecret());//AccessTokenSecret
			userData.setNateUnitedYn(parsedData.getNateUnitedYn());//네이트통합계정 여부
			userData.setCyworldUnitedYn(parsedData.getCyworldUnitedYn());//싸이통합계정 여부
			userData.setLoginUserType(parsedData.getLoginUserType());//계정유형
			userData.setUserStatYn(parsedData.getUserStatYn());//사용자계정상태
			userData.setAdultAuthExp(parsedData.getAdultAuthExp());//성인 인증 유효기간
			// A new login starts with no expiry time until saveLoginTime sets one.
			userData.setCookieExpiredTime(0);

		} catch (Exception e) {
		}
	}

	/**
	 * clearAccount and resetAccount read this flag from the file to decide which saved login id
	 * survives.
	 */
	public void setSaveUserId(Context context, boolean isSaveId) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putBoolean(KEY_ID_SAVED, isSaveId);
			editor.commit();
			userData.setSaveId(isSaveId);
		} catch (Exception e) {
		}
	}

	/**
	 * Stored as the given string; loadUserData uses "2" when the key was never written.
	 */
	public void saveAutoLogin(Context context, String isAutoLogin) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			editor.putString(KEY_AUTO_LOGIN, isAutoLogin);
			editor.commit();
			userData.setAutoLogin(isAutoLogin);

		} catch (Exception e) {
		}
	}

	/**
	 * Same file changes as clearAccount. In the cache an empty type clears both ids, while a null
	 * type fails both comparisons and clears only the Cyworld id.
	 */
	public void resetAccount(Context context) {
		String authedUserType;

		try {
			SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			boolean isSaveId = prefs.getBoolean(KEY_ID_SAVED, true);
			if (isSaveId) {
				// 로그인 시 타입 가져오기
				authedUserType = prefs.getString(KEY_AUTHED_USER_TYPE, "");
				if (!"".equals(authedUserType)) {
					if ("CYWORLD".equals(authedUserType)) {
						editor.putString(KEY_USER_NATE_ID, "");
						editor.putString(KEY_USER_NATE_ID_ENCRYPT, "");
					} else {
						editor.putString(KEY_USER_CYWORLD_ID, "");
						editor.putString(KEY_USER_CYWORLD_ID_ENCRYPT, "");
					}
				} else {
					editor.putString(KEY_USER_NATE_ID, "");
					editor.putString(KEY_USER_CYWORLD_ID, "");
					editor.putString(KEY_USER_NATE_ID_ENCRYPT, "");
					editor.putString(KEY_USER_CYWORLD_ID_ENCRYPT, "");
				}
			} else {
				editor.putString(KEY_USER_NATE_ID, "");
				editor.putString(KEY_USER_CYWORLD_ID, "");
				editor.putString(KEY_USER_NATE_ID_ENCRYPT, "");
				editor.putString(KEY_USER_CYWORLD_ID_ENCRYPT, "");
			}
			editor.putString(KEY_AUTHED_USER_ID, "");
			editor.putString(KEY_AUTHED_USER_ID_ENCRYPT, "");
			editor.putString(KEY_AUTHED_USER_NAME, "");
			editor.putString(KEY_AUTHED_USER_NAME_ENCRYPT, "");
			editor.putString(KEY_AUTHED_ACCESS_TOKEN, "");
			editor.putString(KEY_AUTHED_ACCESS_TOKEN_SECRET, "");
			editor.putString(KEY_AUTHED_SSO, "");
			editor.putString(KEY_AUTHED_NATE_UNITED_YN, "");
			editor.putString(KEY_AUTHED_CYWORLD_UNITED_YN, "");
			editor.putString(KEY_AUTHED_LOGIN_USER_TYPE, "");
			editor.putString(KEY_AUTHED_ADULT_AUTH_EXP, "");
			editor.putString(KEY_AUTHED_USER_STAT, "");
			editor.putString(KEY_AUTH_CUCKOO_TOKEN, "");
			cuckooToken = null;
			editor.commit();

			if (userData.isSaveId()) {
				if ("".equals(userData.getUserType())) {
					userData.setUserNateId("");
					userData.setUserCyId("");
				} else {
					if ("CYWORLD".equals(userData.getUserType())) {
						userData.setUserNateId("");
					} else {
						userData.setUserCyId("");
					}
				}
			} else {
				userData.setUserNateId("");
				userData.setUserCyId("");
			}
			userData.setUserId("");
			userData.setAuthToken("");
			userData.setAuthTokenSecret("");
			userData.setUserName("");
			userData.setSso("");
			userData.setNateUnitedYn("");
			userData.setCyworldUnitedYn("");
			userData.setLoginUserType("");
			userData.setCookieExpiredTime(0);
			userData.setAdultAuthExp("");
			userData.setUserStatYn("");
		} catch (Exception e) {
		}
	}

	/**
	 * Read from preferences once and then cached until clearAccount or resetAccount resets it.
	 * Other writes to KEY_AUTH_CUCKOO_TOKEN made after the first read are not seen.
	 */
	public String getCuckooToken(Context context) {
		// A missing key yields "", which is non-null and therefore cached as well.
		if(cuckooToken == null) {
			SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
			cuckooToken = prefs.getString(KEY_AUTH_CUCKOO_TOKEN, "");
		}
		return cuckooToken;
	}

	/**
	 * Goes through loadUserData, so the file is read when the cache lacks an id or name.
	 */
	public String getLoginUserType(Context context){
		UserData userData = loadUserData(context);
		if(userData != null)
			return userData.getLoginUserType();
		else
			return null;
	}

	/**
	 * Returns the shared cache, reloading it from the file only when user id or name is null or
	 * empty. After a logout this holds on every call, so the file is reread and recoverAccountData
	 * rechecks each time. Exceptions are only logged and can leave the cache partly filled.
	 */
	public UserData loadUserData(Context context) {
		if (userData.getUserId() == null || userData.getUserId().equals("")
				|| userData.getUserName() == null || userData.getUserName().equals("")) {
			String encMdStr = "";
			try {
				// SharedPreferences에서 데이터 추출 후 복호화 하여 setting
				SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
				//암복호화 복호화 로직
				recoverAccountData(context, prefs);

				Editor editor = prefs.edit();

				encMdStr = prefs.getString(KEY_USER_NATE_ID_ENCRYPT, "");
				userData.setUserNateId(decryptWithDeviceKey(context, encMdStr));
				encMdStr = prefs.getString(KEY_USER_CYWORLD_ID_ENCRYPT, "");
				userData.setUserCyId(decryptWithDeviceKey(context, encMdStr));
				encMdStr = prefs.getString(KEY_AUTHED_USER_ID_ENCRYPT, "");
				userData.setUserId(decryptWithDeviceKey(context, encMdStr));
				encMdStr = prefs.getString(KEY_AUTHED_USER_NAME_ENCRYPT, "");
				userData.setUserName(decryptWithDeviceKey(context, encMdStr));
				// Defaults when keys are absent: save-id true and auto login "2".
				userData.setSaveId(prefs.getBoolean(KEY_ID_SAVED, true));
				userData.setAutoLogin(prefs.getString(KEY_AUTO_LOGIN, "2"));
				userData.setUserType(prefs.getString(KEY_AUTHED_USER_TYPE, ""));
				userData.setSso(prefs.getString(KEY_AUTHED_SSO, ""));
				userData.setAuthToken(prefs.getString(KEY_AUTHED_ACCESS_TOKEN, ""));
				userData.setAuthTokenSecret(prefs.getString(KEY_AUTHED_ACCESS_TOKEN_SECRET, ""));
				userData.setNateUnitedYn(prefs.getString(KEY_AUTHED_NATE_UNITED_YN, ""));
				userData.setCyworldUnitedYn(prefs.getString(KEY_AUTHED_CYWORLD_UNITED_YN, ""));
				userData.setLoginUserType(prefs.getString(KEY_AUTHED_LOGIN_USER_TYPE, ""));//계정유형
				userData.setAdultAuthExp(prefs.getString(KEY_AUTHED_ADULT_AUTH_EXP, ""));//성인인증 유효기간
				userData.setUserStatYn(prefs.getString(KEY_AUTHED_USER_STAT, ""));//사용자계정상태
				userData.setCookieExpiredTime(0);

				Logger.log("UserData", userData.toString());
				editor.commit();
			} catch (Exception e) {
				Logger.error(e.getLocalizedMessage());
			}
		}
		return userData;
	}

	/**
	 * Returns the decrypted id as loaded, "" when none is stored; the branch below leaves the
	 * returned value unchanged.
	 */
	public String getAuthedUserId(Context context) {
		UserData userData = loadUserData(context);
		String authedUserId = userData.getUserId();
		if (authedUserId != null && authedUserId.indexOf("@") == -1) {
			"CYWORLD".equals(userData.getUserType());
		}
		return authedUserId;
	}

	/**
	 * True only when both token and secret are non-null and non-empty; the debug lines print
	 * "****" instead of the values.
	 */
	public boolean isLogin(Context context) {
		UserData userData = loadUserData(context);
		if (userData != null) {
			Logger.debug("isLogin......authToken=" + (userData.getAuthToken() == null ? null : "****"));
			Logger.debug("isLogin......authTokenSecret=" + (userData.getAuthTokenSecret() == null ? null : "****"));
			if (userData.getAuthToken() == null || "".equals(userData.getAuthToken()) || userData.getAuthTokenSecret() == null ||
					"".equals(userData.getAuthTokenSecret())) {
				return false;
			}
			return true;
		}
		return false;
	}

	public boolean isLoginTypeP(Context context){
		String loginType = getLoginUserType(context);
		// Case-sensitive match; a null or empty login type gives false.
		if("P".equals(loginType)){
			return true;
		}
		return false;
	}
}
