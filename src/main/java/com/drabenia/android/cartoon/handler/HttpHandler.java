/*
 * Sends a signed POST and hands the body of the last response to a parser. connect adds the
 * "ndruk" parameter and builds an OAuth 1.0 Authorization header signed with HMAC-SHA1. It then
 * posts through HttpUtility and keeps the response in mHttpResponse, which parseData or parseData2
 * then feed to a BaseDataParser. Signing turns every request parameter plus the oauth_ fields into
 * SignatureParameter entries, which GetOauthSignature sorts, percent-encodes through urlencode and
 * signs. Calls must run as connect, then a parse method, because they share mHttpResponse.
 */
package com.drabenia.android.cartoon.handler;

import android.content.Context;
import android.util.Log;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.handler.BaseDataHandler;
import com.drabenia.android.common.handler.BaseDataParser;
import com.drabenia.android.common.handler.BaseDataSet;
import com.drabenia.android.common.net.DeviceInfo;
import com.drabenia.android.common.net.HttpUtility;

import android.util.Base64;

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

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHandler implements BaseDataHandler 
{	
	/**
	 * Holds the response of the latest connect. It is reset to null before each post and stays
	 * null if posting throws, in which case both parse methods return null.
	 */
	private HttpUtility.Response2 mHttpResponse = null;
	private int delaycount = 0;
	
	public HttpHandler() {
		
	}

	public void release() {
		
		mHttpResponse = null;
	}

	@Override
	public int connect(Context context, String url,
			Map<String, String> headerMap, Map<String, String> parameterMap){
		// The caller's map is changed in place: "ndruk" is added to it, and the map is both sent
		// as the body and signed.
		if (parameterMap == null) {
			parameterMap = new HashMap<String, String>();
		}
		
		android.util.Log.v("HttpHandler", "NDRUK="+Util.getNdrl(context));
		parameterMap.put("ndruk", Util.getNdrl(context));
		
		Map<String, String> headers = new HashMap<String, String>();			
	    headers.put("Content-Type", "text/xml");
		headers.put("User-Agent", DeviceInfo.getDeviceInfo(context));
	    headers.put("Host", "openapi.drabenia.com");

	    //oauth 1.0설정	
	    //1. nonce 설정
	    Random random = new Random();
	    int no;
	    int nonlength = 8;
	    String oauthNonce = "";    

	    Log.v("connect","############################ connect start ############################");
	    	
	    // each random value contributes four lowercase hex digits, least significant first
	    for (int index = 0; index < nonlength; index++) {
	    	// nextInt(65535) yields 0 to 65534, which is at most four hex digits, so each pass
	    	// adds exactly four characters and the nonce is 32 long. For example, 300 is 0x12C and
	    	// adds "c", "2", "1", "0", giving "c210".
	    	no = random.nextInt(65535);
	    	int temp = no;
	    	for (int i = 1 ; i <5; i++) {
	    		int value = temp % 16;
	    		if (value == 15) {    			
	    			oauthNonce += "f";
				} else if ( value == 14) {					
					oauthNonce += "e";
				} else if ( value == 13) {				
					oauthNonce += "d";
				} else if ( value == 12) {					
					oauthNonce += "c";
				} else if ( value == 11) {				
					oauthNonce += "b";
				} else if ( value == 10) {				
					oauthNonce += "a";
				} else {				
					oauthNonce += value;
				}
	    		temp = temp / 16;	    		
	    	}	
	    }
	    
	    //2. timestamp설정

	    long timestamp = System.currentTimeMillis()/1000;
	    
	    // Every request parameter goes into the signature as well as the body. Each oauth_ field
	    // is added to this list as it is appended to the header.
	    List<SignatureParameter> SignatureList = new ArrayList<HttpHandler.SignatureParameter>();
	    if(parameterMap != null)
	    {
	    	for(String key : parameterMap.keySet())
	    	{
	    		SignatureList.add(new SignatureParameter(key, parameterMap.get(key)));
	    	}
	    }
	    String AuthString = "OAuth ";
	    
	    // Each header entry is written as encoded name, =, quoted encoded value and a comma; the
	    // signature entry comes last and has no comma.
	    AuthString += urlencode("oauth_version") + "=\"" + urlencode("1.0") + "\",";
	    SignatureList.add(new SignatureParameter("oauth_version", "1.0"));

	    AuthString += urlencode("oauth_nonce") + "=\"" + urlencode(oauthNonce) + "\",";
	    SignatureList.add(new SignatureParameter("oauth_nonce", oauthNonce));
	    
	    AuthString += urlencode("oauth_timestamp") + "=\"" + urlencode(String.valueOf(timestamp)) + "\",";
	    SignatureList.add(new SignatureParameter("oauth_timestamp", String.valueOf(timestamp)));
			    		    		    	
	    AuthString += urlencode("oauth_consumer_key") + "=\"" + urlencode(context.getResources().getString(R.string.sklogin_consumer_key)) + "\",";
	    SignatureList.add(new SignatureParameter("oauth_consumer_key", context.getResources().getString(R.string.sklogin_consumer_key)));

	    // oauth_token goes into both the header and the signature only for a logged-in user.
	    // Otherwise the request is signed with the consumer credentials alone.
	    if(UserDataManager.getInstance().isLogin(context))
	    {
	    	AuthString += urlencode("oauth_token") + "=\"" + urlencode(UserDataManager.getInstance().loadUserData(context).getAuthToken()) + "\",";
	    	SignatureList.add(new SignatureParameter("oauth_token", UserDataManager.getInstance().loadUserData(context).getAuthToken()));
	    }

	    AuthString += urlencode("oauth_signature_method") + "=\"" + urlencode("HMAC-SHA1") + "\",";
	    SignatureList.add(new SignatureParameter("oauth_signature_method", "HMAC-SHA1"));
	    
	    // The signature covers only the entries in SignatureList at this point, so a field
	    // appended later would be sent unsigned.
	    AuthString += urlencode("oauth_signature") + "=\"" + urlencode(GetOauthSignature(context, url, SignatureList)) + "\"";

	    headers.put("Authorization",AuthString);
		// Caller headers are merged last and replace same-named defaults, including Authorization.
		if (headerMap != null) {
			headers.putAll(headerMap);
		}
		
		
		mHttpResponse = null;
		try {
			long beginTime = System.currentTimeMillis();
			mHttpResponse = HttpUtility.getInstance().post(url, headers, parameterMap);
			long EndTime = System.currentTimeMillis() - beginTime;

			long Timeout = 10000;

			// A post that takes 10000 ms or more returns 0, while mHttpResponse keeps whatever the
			// post returned.
			if (Timeout <= EndTime) {				
				return 0;
			}
		} catch (Exception e) {
			
			
		}		
		
		Log.v("connect","############################ connect end ############################");
		// Returns 0 when posting threw or gave no response, otherwise the HTTP status code.
		return (mHttpResponse == null ? 0 : mHttpResponse
					.getStatusCode());
	}
	
	private long initialize() {
		final long beginTime = System.currentTimeMillis();
		return System.currentTimeMillis() - beginTime;
	}

	@Override
	public BaseDataSet parseData(BaseDataParser parser) {
		BaseDataSet result = null;

		try {
			if (mHttpResponse != null) {
				// The body is read 4096 bytes at a time only so it can be logged as text; the
				// parser is then given getBodyStream again. Any exception prints its stack trace
				// and the method returns null.
				ByteArrayOutputStream  out = new ByteArrayOutputStream(); 
			    byte[] buf = new byte[4096];
			    int ret = 0;
			    
				InputStream is = mHttpResponse.getBodyStream();
				while((ret = is.read(buf)) > 0){
					out.write(buf, 0, ret);
				}
				is.close();
				
				Log.d("body", new String(out.toByteArray()));
				
				
				parser.parseData(mHttpResponse.getBodyStream());																				
				result = parser.getParsedData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	@Override
	public BaseDataSet parseData2(BaseDataParser parser) {
		BaseDataSet result = null;

		try {
			if (mHttpResponse != null) {
				ByteArrayOutputStream  out = new ByteArrayOutputStream();
				// Decodes the whole body with the platform default charset and passes the text to
				// the parser's parseData2.
				String str = new String(mHttpResponse.getBodyStream().readAllBytes());
				parser.parseData2(str);				
				result = parser.getParsedData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	@Override
	public boolean parseHttpStatus(Context cxt) {
		
		// Reports success in every case.
		boolean mResult = true;			
		return mResult;
	}
	
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
	
	/**
	 * Sorts the list in place by key, then by value. It joins the encoded pairs as key=value with
	 * "&", encodes that string again, and forms "POST&" + encoded URL + "&" + the result. For
	 * example, b=2 and a=1 become "a=1&b=2" and then "a%3D1%26b%3D2". The key is the encoded
	 * consumer secret plus "&", followed by the encoded token secret when a user is logged in.
	 */
	public static String GetOauthSignature(Context context,String URL,List<SignatureParameter> SignatureList)
	{
		String Oauth_Signature = "";
		
		String QueryString = "";		
		Collections.sort(SignatureList);
		int size = SignatureList.size();
		for(int i = 0; i < size; i++)
		{
			if(i != 0)			
			{
				QueryString += "&";
			}
			QueryString += urlencode(SignatureList.get(i).key)+"="+urlencode(SignatureList.get(i).value);			
		}
				
		String newQueryString = urlencode(QueryString);
		String newURL = urlencode(URL);
		
		String BaseString = "";
		BaseString += urlencode("POST") + "&" + newURL + "&" + newQueryString;
		
		String Key = "";
		
		Key += urlencode(context.getResources().getString(R.string.sklogin_consumer_key_secret)) + "&";
		
		

	    if(UserDataManager.getInstance().isLogin(context))
	    {
	    	Key += urlencode(UserDataManager.getInstance().loadUserData(context).getAuthTokenSecret());
	    }

		// On an HMAC failure the stack trace prints and an empty signature is returned.
		try {
			Oauth_Signature = Base64_HMACSHA1(BaseString, Key);
		} catch (SignatureException e) {
			e.printStackTrace();
		}			   	    	
		return Oauth_Signature;
	}
	
	/**
	 * Gives the sort order used for signing. Keys must be non-null, and values must be non-null
	 * too, since urlencode and compareTo both dereference them.
	 */
	public final class SignatureParameter implements Comparable<SignatureParameter> {
		
		public SignatureParameter(String key, String value) 
		{
			this.key = key;
			this.value = value;
		}
		
		private String key = null;
		private String value = null;
		
		@Override
		public int compareTo(SignatureParameter another) {
			int compared = this.key.compareTo(another.key);
			if(compared == 0)
			{
				compared = this.value.compareTo(another.value);
			}
			return compared;
		}
	}
	
	/**
	 * Both strings become bytes in the platform default charset. Any failure is rethrown as
	 * SignatureException, and the digest is Base64-encoded on a single line because of NO_WRAP.
	 */
	public static String Base64_HMACSHA1( String basestring,String key) throws SignatureException
	{
	    byte[] rawSignature;
	    try
	    {
	    	final SecretKeySpec sigingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
	    	final Mac mac = Mac.getInstance( HMAC_SHA1_ALGORITHM );
	    	mac.init( sigingKey );
	        rawSignature = mac.doFinal( basestring.getBytes() );
	    }
	    catch (Exception e) 
	    {
	    	throw new SignatureException( "Failed to Generate HMAC : " + e.getMessage());
	    }
	    return Base64.encodeToString( rawSignature, Base64.NO_WRAP );
	}
	
	/**
	 * Turns form encoding into the percent-encoding OAuth signs. For example, "a b*~" comes out of
	 * URLEncoder as "a+b*%7E" and is returned as "a%20b%2A~". If UTF-8 is rejected, the error is
	 * logged and null is returned.
	 */
	public static String urlencode(String original)
	{
		String encoded = null;
		try {
			encoded = URLEncoder.encode(original, "utf-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			Log.e("HttpUtility.urlencode",e.toString());
		}
		return encoded;
	}

}
