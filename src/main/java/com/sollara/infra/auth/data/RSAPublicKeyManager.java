/*
 * Keeps the RSA public keys in a private SharedPreferences file and fetches fresh ones from the
 * server. getRSAPublicKeyFromServer posts a random sequence number, checks that the server echoes
 * it back as the first field, and returns the parsed keys without saving them. A caller stores
 * them with setRSAPublicKey, reads them back with getRSAPublicKey, tests them with
 * isEnableRSAPublicKey and blanks them with clearRSAPublicKey. The persistent state lives in the
 * preference file, so the single shared instance has no instance fields.
 */
package com.sollara.infra.auth.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollara.infra.auth.conf.Configuration;
import com.sollara.infra.auth.http.HttpClientWrapper;
import com.sollara.infra.auth.http.HttpParameter;
import com.sollara.infra.auth.http.HttpResponse;
import com.sollara.infra.auth.http.RequestMethod;

import java.security.SecureRandom;
import java.util.StringTokenizer;

/**
 * 공개키 Manager
 */
public class RSAPublicKeyManager {

	/** Preference Key:Common Public Key */
	public static final String KEY_COMMON_RSA_PUBLICKEY = "commonRsaPublicKey";
	/** Preference Key:Nate RSA Public Key */
	public static final String KEY_NATE_RSA_PUBLICKEY = "nateRsaPublicKey";
	/** Preference Key:cyRsaPublicKey */
	public static final String KEY_CYWORLD_RSA_PUBLICKEY = "cyRsaPublicKey";
	/** Preference Key:Version */
	public static final String KEY_VERSION = "version";

	/** 공개키를 저장하는 Preference 파일명 */
	private static String DEFAULT_PREFERENCE_FILENAME = "SOLLARA_COMMONDATA";

	/** RSA Public Key Manager */
	private static volatile RSAPublicKeyManager rsaPublicKeyManager = null;

	/**
	 * RSAPublicKeyManager 객체를 반환한다.
	 * 
	 * @return 객체
	 */
	public static RSAPublicKeyManager getInstance() {
		// Double-checked locking: the volatile field makes the unlocked first read see a fully
		// built instance, and the second check inside the lock stops two threads that both saw
		// null from each creating an instance.
		if (rsaPublicKeyManager == null) {
			synchronized (RSAPublicKeyManager.class) {
				if (rsaPublicKeyManager == null) {
					rsaPublicKeyManager = new RSAPublicKeyManager();
				}
			}
		}

		return rsaPublicKeyManager;
	}

	/**
	 * 공개키를 반환한다.
	 * @param context 
	 * @return 공개키
	 */
	public RSAPublicKey getRSAPublicKey(Context context) {
		// Missing keys read as empty strings, and if reading fails, the fields not yet set keep
		// their empty defaults, so the result is never null.
		RSAPublicKey rsaPublicKey = new RSAPublicKey();
		try {
			SharedPreferences sp = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			rsaPublicKey.setCommonRsaPublicKey(sp.getString(
					KEY_COMMON_RSA_PUBLICKEY, ""));
			rsaPublicKey.setNateAuthPublicKey(sp.getString(
					KEY_NATE_RSA_PUBLICKEY, ""));
			rsaPublicKey.setCyworldAuthPublicKey(sp.getString(
					KEY_CYWORLD_RSA_PUBLICKEY, ""));
			rsaPublicKey.setKeyVersion(sp.getString(KEY_VERSION, ""));
		} catch (Exception e) {
		}
		return rsaPublicKey;
	}

	/**
	 * 공개키를 삭제한다.
	 * @param context
	 */
	public void clearRSAPublicKey(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor spe = sp.edit();

			// Blanks the keys rather than removing them, so later reads return empty strings and
			// isEnableRSAPublicKey reports false; commit writes synchronously before returning.
			spe.putString(KEY_COMMON_RSA_PUBLICKEY, "");
			spe.putString(KEY_NATE_RSA_PUBLICKEY, "");
			spe.putString(KEY_CYWORLD_RSA_PUBLICKEY, "");
			spe.putString(KEY_VERSION, "");
			spe.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 공개키를 설정한다.
	 * 
	 * @param context
	 * @param rsaPublicKey 공개키
	 */
	public void setRSAPublicKey(Context context, RSAPublicKey rsaPublicKey) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					DEFAULT_PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor spe = sp.edit();

			spe.putString(KEY_COMMON_RSA_PUBLICKEY,
					rsaPublicKey.getCommonRsaPublicKey());
			spe.putString(KEY_NATE_RSA_PUBLICKEY,
					rsaPublicKey.getNateAuthPublicKey());
			spe.putString(KEY_CYWORLD_RSA_PUBLICKEY,
					rsaPublicKey.getCyworldAuthPublicKey());
			spe.putString(KEY_VERSION, rsaPublicKey.getKeyVersion());
			spe.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 공개키가 존재하는지 여부를 확인한다.
	 * @param context
	 * @return 공개키가 존재하면 true, 없으면 false
	 */
	public boolean isEnableRSAPublicKey(Context context) {
		RSAPublicKey rsaPublicKey = getRSAPublicKey(context);

		// Only the common key and the version decide the result; empty Nate or Cyworld keys still
		// count as present.
		if (rsaPublicKey.getCommonRsaPublicKey() == null
				|| rsaPublicKey.getCommonRsaPublicKey().length() <= 0) {
			return false;
		}

		if (rsaPublicKey.getKeyVersion() == null
				|| rsaPublicKey.getKeyVersion().length() <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * 서버로부터 공개키를 반환받는다.
	 * 
	 * @param conf
	 * @return 공개키
	 * @throws Exception 네트워크 접속 실패 또는 응답이 올바르지 않을 때
	 */
	public RSAPublicKey getRSAPublicKeyFromServer(Configuration conf)
			throws Exception {

		HttpClientWrapper http = new HttpClientWrapper(conf);
		HttpResponse response = null;
		RSAPublicKey rsaPublicKey = new RSAPublicKey();

		rsaPublicKey.setCommonRsaPublicKey("");
		rsaPublicKey.setNateAuthPublicKey("");
		rsaPublicKey.setCyworldAuthPublicKey("");
		rsaPublicKey.setKeyVersion("");

		String responseStr = "";
		// The random value sent with the request must come back as the first response field, which
		// ties the reply to this request.
		String rand = getRandomSeq();
		try {
			String url = conf.getOAuthCommonKeyURL();
			response = http.request(RequestMethod.POST, url, new HttpParameter[] { new HttpParameter(
					"rand", rand) });
			responseStr = response.asString();

		} catch (Exception e) {
			throw e;
		} finally {
			if (response != null) {
				response.disconnect();
			}
		}
		
		http.shutdown();

		try {
			// 응답 형식: rand|^|통합키|^|네이트키|^|싸이월드키|^|버전
			StringTokenizer st = new StringTokenizer(responseStr, "|^|");
			String[] result = new String[st.countTokens()];
			for (int i = 0; i < result.length; i++) {
				result[i] = st.nextToken().trim();
			}

			// A reply with fewer than five tokens fails on indexing here or below, and a
			// mismatched echo throws; either way the exception reaches the caller and no partly
			// filled key is returned.
			if (!result[0].equals(rand)) {
				throw new Exception();
			}

			rsaPublicKey.setCommonRsaPublicKey(result[1]);
			rsaPublicKey.setNateAuthPublicKey(result[2]);
			rsaPublicKey.setCyworldAuthPublicKey(result[3]);
			rsaPublicKey.setKeyVersion(result[4]);

		} catch (Exception e) {
			throw e;
		}
		
		return rsaPublicKey;
	}

	/**
	 * 8자리형태의 임의의 시퀀스 숫자 반환
	 * 
	 * @return 임의의 시퀀스 숫자
	 */
	private String getRandomSeq() {
		// nextInt yields 0 to 99999999; a seven-digit value gets one leading zero, so 1234567
		// becomes "01234567".
		int seq = new SecureRandom().nextInt(100000000);
		String str_seq = new Integer(seq).toString();
		if (str_seq.length() < 8) {
			str_seq = "0" + str_seq;
		}
		return str_seq;
	}
}
