/*
 * Sends signed requests to the API and keeps the last reply. post and get both add the same client
 * parameters, build default headers and an OAuth 1.0 HMAC-SHA1 Authorization header, then store
 * the HTTP reply in lastResponse; parseResponse later hands that reply to an XmlParser and reset
 * drops it. Signing gathers every parameter plus the oauth_ fields as NameValuePair2 objects,
 * which createSignature sorts, joins and signs through hmacSha1. Because lastResponse is shared, a
 * request and its parseResponse must run on the same instance with no other request in between.
 */
package com.drabenia.android.cartoon.api;

import android.content.Context;
import android.util.Base64;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.common.xml.ParsedData;
import com.drabenia.android.common.xml.XmlParser;
import com.drabenia.android.common.xml.XmlTag;
import com.drabenia.android.common.net.DeviceInfo;
import com.drabenia.android.common.net.HttpUtility;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.identity.ClientInfo;

import app.auth.session.UserDataManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Desc: OAuthClient<br>
 */
public class OAuthClient implements XmlTag {
	/**
	 * Reply of the most recent post or get. It is set to null when that request throws or when
	 * reset is called, and only parseResponse reads it.
	 */
	private HttpUtility.Response2 lastResponse = null;

	/**
	 * Returns the HTTP status code, or 0 when the request threw or took 10 seconds or more. A null
	 * params becomes a new map; otherwise the caller's own map gains the ndruk, ndrbn and st_param
	 * entries.
	 */
	public int post(Context context, String url, Map<String, String> headers,
			Map<String, String> params) {
		if (params == null)
			params = new HashMap<String, String>();

		params.put("ndruk", Util.getNdrl(context));
		params.put(
				"ndrbn",
				Util.getBuildNumber(context)
						+ "."
						+ context.getResources().getString(R.string.STATISTICS_PRELOAD_CODE));
		// Unlike get, the client info here is built with an empty value.
		ClientInfo clientInfo = new ClientInfo(context, "");
		params.put("st_param", clientInfo.toString());

		Map<String, String> http_headers = new HashMap<String, String>();
		http_headers.put("Content-Type", "text/xml");
		http_headers.put("User-Agent", DeviceInfo.getDeviceInfo(context));
		http_headers.put("Host", "api.host.example");
		// The signature covers every entry of params, so all parameters must be added before this
		// line; one added later would be sent but not signed.
		http_headers.put("Authorization", createAuthHeader(context, url, params));

		// Caller headers are applied last, so they replace defaults of the same name,
		// Authorization included.
		if (headers != null)
			http_headers.putAll(headers);

		long startTimeMillis;
		try {
			startTimeMillis = System.currentTimeMillis();
			this.lastResponse = HttpUtility.getInstance().post(url, http_headers, params);
			// A slow call still leaves its reply in lastResponse, so parseResponse can read it
			// even though 0 is returned.
			if (10000L <= System.currentTimeMillis() - startTimeMillis)
				return 0;
		} catch (Exception err) {
			err.printStackTrace();
			this.lastResponse = null;
		}
		// A failed request clears lastResponse, so 0 is returned here.
		if (this.lastResponse == null)
			return 0;
		return this.lastResponse.getStatusCode();
	}

	/**
	 * Follows the same flow as post, but builds the Authorization header inline, signs it with the
	 * GET method and builds the client info from paramValue. Returns the status code, or 0 on an
	 * exception or a call of 10 seconds or more.
	 */
	public int get(Context context, String url, Map<String, String> headers,
			Map<String, String> params, String paramValue) {
		if (params == null)
			params = new HashMap<String, String>();

		params.put("ndruk", Util.getNdrl(context));
		params.put(
				"ndrbn",
				Util.getBuildNumber(context)
						+ "."
						+ context.getResources().getString(R.string.STATISTICS_PRELOAD_CODE));
		ClientInfo clientInfo = new ClientInfo(context, paramValue);
		params.put("st_param", clientInfo.toString());

		Map<String, String> http_headers = new HashMap<String, String>();
		http_headers.put("Content-Type", "text/xml");
		http_headers.put("User-Agent", DeviceInfo.getDeviceInfo(context));
		http_headers.put("Host", "api.host.example");

		// Getting the Authorization Header

		String auth_oathVersion = "1.0";
		String auth_consumerKey = context.getResources().getString(R.string.sklogin_consumer_key);
		String auth_signatureMethod = "HMAC-SHA1";
		long auth_timestamp = System.currentTimeMillis() / 1000;
		String auth_signature = null;
		String auth_oathHeader = "OAuth ";

		// Creating Random Key for each call
		Random random = new Random();
		String auth_nonce = "";
		// Builds a 32-character lowercase hex nonce from 8 random values below 0xFFFF, each
		// written as 4 hex digits, lowest digit first; for example r = 6699 (0x1A2B) gives "b2a1".
		for (int i = 0; i < 8; i++) {
			int r = random.nextInt(0xFFFF);
			for (int j = 1; j < 5; j++) {
				int modCalc = r % 16;
				if (modCalc == 15)
					auth_nonce += "f";
				else if (modCalc == 14)
					auth_nonce += "e";
				else if (modCalc == 13)
					auth_nonce += "d";
				else if (modCalc == 12)
					auth_nonce += "c";
				else if (modCalc == 11)
					auth_nonce += "b";
				else if (modCalc == 10)
					auth_nonce += "a";
				else
					auth_nonce += modCalc;
				r /= 16;
			}
		}

		List<NameValuePair2> nameValuePairs = new ArrayList<NameValuePair2>();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			nameValuePairs.add(new NameValuePair2(key, params.get(key)));
		}

		// Each oauth_ field is written to the header and also added to the signed pairs. The
		// header order here differs from createAuthHeader, which does not matter because
		// createSignature sorts the pairs.
		auth_oathHeader += (percentEncode("oauth_version") + "=\"" + percentEncode(auth_oathVersion) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_version", auth_oathVersion));

		auth_oathHeader += (percentEncode("oauth_nonce") + "=\"" + percentEncode(auth_nonce) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_nonce", auth_nonce));

		auth_oathHeader += (percentEncode("oauth_timestamp") + "=\""
				+ percentEncode(String.valueOf(auth_timestamp)) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_timestamp", String.valueOf(auth_timestamp)));

		auth_oathHeader += (percentEncode("oauth_consumer_key") + "=\""
				+ percentEncode(auth_consumerKey) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_consumer_key", context.getResources()
				.getString(R.string.sklogin_consumer_key)));

		auth_oathHeader += (percentEncode("oauth_signature_method") + "=\""
				+ percentEncode(auth_signatureMethod) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_signature_method", auth_signatureMethod));

		// Like createAuthHeader, oauth_token is added only when a user is logged in, matching the
		// token secret used in the signature.
		if (UserDataManager.getInstance().isLogin(context)) {
			auth_oathHeader += (percentEncode("oauth_token") + "=\""
					+ percentEncode(UserDataManager.getInstance().loadUserData(context).getAuthToken()) + "\",");
			nameValuePairs.add(new NameValuePair2("oauth_token", UserDataManager.getInstance()
					.loadUserData(context).getAuthToken()));
		}
		// The signature covers the request parameters and the oauth_ fields but not
		// oauth_signature itself, which is appended last with no trailing comma.
		auth_signature = createSignature(context, url, nameValuePairs, "GET");
		auth_oathHeader += (percentEncode("oauth_signature") + "=\""
				+ percentEncode(auth_signature) + "\"");

		http_headers.put("Authorization", auth_oathHeader);

		if (headers != null)
			http_headers.putAll(headers);

		long startTimeMillis;
		try {
			startTimeMillis = System.currentTimeMillis();
			this.lastResponse = HttpUtility.getInstance().get(url, http_headers, params);
			if (10000L <= System.currentTimeMillis() - startTimeMillis)
				return 0;
		} catch (Exception err) {
			err.printStackTrace();
			this.lastResponse = null;
		}
		if (this.lastResponse == null)
			return 0;
		return this.lastResponse.getStatusCode();
	}

	/**
	 * Builds the POST Authorization header from a fresh nonce, a timestamp in seconds, and the
	 * oauth_ fields written as name="value" pairs separated by commas. The signature covers those
	 * fields plus every entry of paramMap.
	 */
	private String createAuthHeader(Context context, String url, Map<String, String> paramMap) {
		String auth_header = "OAuth ";
		String auth_consumerKey = context.getResources().getString(R.string.sklogin_consumer_key);
		long auth_timestamp = System.currentTimeMillis() / 1000;
		String auth_oathVersion = "1.0";
		String auth_signatureMethod = "HMAC-SHA1";
		String auth_signature = null;
		String auth_nonce = "";

		// Creating Random Key for each call
		Random random = new Random();
		for (int i = 0; i < 8; i++) {
			int r = random.nextInt(0xFFFF);
			for (int j = 1; j < 5; j++) {
				int modCalc = r % 16;
				if (modCalc == 15)
					auth_nonce += "f";
				else if (modCalc == 14)
					auth_nonce += "e";
				else if (modCalc == 13)
					auth_nonce += "d";
				else if (modCalc == 12)
					auth_nonce += "c";
				else if (modCalc == 11)
					auth_nonce += "b";
				else if (modCalc == 10)
					auth_nonce += "a";
				else
					auth_nonce += modCalc;
				r /= 16;
			}
		}

		List<NameValuePair2> nameValuePairs = new ArrayList<NameValuePair2>();
		// A null paramMap signs only the oauth_ fields.
		if (paramMap != null) {
			for (String key : paramMap.keySet()) {
				nameValuePairs.add(new NameValuePair2(key, paramMap.get(key)));
			}
		}

		auth_header += (percentEncode("oauth_version") + "=\"" + percentEncode(auth_oathVersion) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_version", auth_oathVersion));

		auth_header += (percentEncode("oauth_nonce") + "=\"" + percentEncode(auth_nonce) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_nonce", auth_nonce));

		auth_header += (percentEncode("oauth_timestamp") + "=\""
				+ percentEncode(String.valueOf(auth_timestamp)) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_timestamp", String.valueOf(auth_timestamp)));

		auth_header += (percentEncode("oauth_consumer_key") + "=\""
				+ percentEncode(auth_consumerKey) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_consumer_key", context.getResources()
				.getString(R.string.sklogin_consumer_key)));

		if (UserDataManager.getInstance().isLogin(context)) {
			auth_header += (percentEncode("oauth_token") + "=\""
					+ percentEncode(UserDataManager.getInstance().loadUserData(context).getAuthToken()) + "\",");
			nameValuePairs.add(new NameValuePair2("oauth_token", UserDataManager.getInstance()
					.loadUserData(context).getAuthToken()));
		}

		auth_header += (percentEncode("oauth_signature_method") + "=\""
				+ percentEncode(auth_signatureMethod) + "\",");
		nameValuePairs.add(new NameValuePair2("oauth_signature_method", auth_signatureMethod));

		// The header is signed as POST, so it fits only post; get builds its own header for GET.
		auth_signature = createSignature(context, url, nameValuePairs, "POST");
		auth_header += (percentEncode("oauth_signature") + "=\""
				+ percentEncode(auth_signature) + "\"");

		return auth_header;
	}

	/**
	 * URL-encodes str as UTF-8, then adjusts the form encoding: "a b*~" becomes "a+b*%7E" from
	 * URLEncoder and then "a%20b%2A~". Returns null if the encoding is refused.
	 */
	public static String percentEncode(String str) {
		try {
			return URLEncoder.encode(str, "utf-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Sorts the caller's list in place, so the base string is the same whatever order the map
	 * yields keys. It then builds METHOD&URL&PARAMS, each part percent-encoded, and signs it with
	 * the consumer secret plus, when a user is logged in, that user's token secret. Returns the
	 * Base64 HMAC-SHA1, or "" if signing fails.
	 */
	public static String createSignature(Context context, String url, List<NameValuePair2> list,
			String method) {
		String signature;

		/*
		 * 1. Collecting the method, url and parameters and sorting them
		 */

		Collections.sort(list);
		int listCount = list.size();
		String parameters = "";

		for (int i = 0; i < listCount; i++) {
			if (i != 0)
				parameters += "&";
			parameters += percentEncode(list.get(i).name) + "=" + percentEncode(list.get(i).value);
		}

		// The joined pairs are encoded a second time as a whole, so "a=1&b=2" becomes
		// "a%3D1%26b%3D2" and their separators cannot be confused with the base string's own.
		parameters = percentEncode(parameters);
		url = percentEncode(url);

		String auth_signatureBaseString = percentEncode(method) + "&" + url + "&" + parameters;

		/*
		 * 2. Generating signing key
		 */

		String auth_tokenSecret = "";

		// The key is the encoded consumer secret, then "&", then the encoded token secret only
		// when a user is logged in.
		String signingKey = percentEncode(context.getResources().getString(
				R.string.sklogin_consumer_key_secret))
				+ "&" + auth_tokenSecret;
		if (UserDataManager.getInstance().isLogin(context))
			signingKey += percentEncode(UserDataManager.getInstance().loadUserData(context).getAuthTokenSecret());

		/*
		 * 5. Generating OAuth signature
		 */

		try {
			signature = hmacSha1(auth_signatureBaseString, signingKey);
			return signature;
		} catch (SignatureException e) {
			e.printStackTrace();
		}

		// A failed signature yields an empty string, which is still sent as oauth_signature.
		return "";
	}

	/**
	 * Computes the HMAC-SHA1 of value under key, both turned into bytes with the platform default
	 * charset, and returns it Base64-encoded. Any failure is rethrown as SignatureException.
	 */
	public static String hmacSha1(String value, String key) throws SignatureException {
		byte[] rawHmac;
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			rawHmac = mac.doFinal(value.getBytes());
		} catch (Exception e) {
			throw new SignatureException("Failed to Generate HMAC : " + e.getMessage());
		}

		// NO_WRAP keeps the result on one line so it fits inside a header value.
		return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
	}

	/**
	 * Holds one name/value pair for signing; its ordering drives the sort in createSignature.
	 */
	public final class NameValuePair2 implements Comparable<NameValuePair2> {
		private String name = null;
		private String value = null;

		public NameValuePair2(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public int compareTo(NameValuePair2 obj) {
			// Orders by name, then by value when names are equal: ("a","2") comes before
			// ("b","1"), and ("a","1") before ("a","2").
			int result = name.compareTo(obj.name);
			if (result == 0)
				result = value.compareTo(obj.value);
			return result;
		}
	}

	/**
	 * parses the last response body with the given parser
	 */
	public ParsedData parseResponse(XmlParser parser) {
		// Returns the parser's result for the last reply, or null when there is no reply or when
		// reading or parsing throws.
		ParsedData result = null;

		try {
			if (this.lastResponse != null) {
				ByteArrayOutputStream baos;
				InputStream is = this.lastResponse.getBodyStream();
				baos = new ByteArrayOutputStream();
				byte buffer[] = new byte[4096];
				int read;
				while (0 < (read = is.read(buffer))) {
					baos.write(buffer, 0, read);
				}
				is.close();

				parser.parse(this.lastResponse.getBodyStream());
				result = parser.getResult();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return result;
	}

	/**
	 * reset client data
	 */
	public void reset() {
		// After reset, parseResponse returns null until another request completes.
		this.lastResponse = null;
	}
}
