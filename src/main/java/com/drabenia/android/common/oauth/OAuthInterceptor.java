/*
 * Adds a User-Agent header and a placeholder Authorization header to each outgoing OkHttp request.
 * It then has the OAuth consumer sign the built request and passes the signed copy down the chain.
 * A signing failure is rethrown as IOException, so OkHttp reports it as a failed call.
 */
package com.drabenia.android.common.oauth;

import android.content.Context;
import android.os.Build;

import com.drabenia.android.cartoon.CartoonApplication;
import com.drabenia.android.common.identity.AppInfo;

import java.io.IOException;

import oauth.signpost.exception.OAuthException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OAuthInterceptor implements Interceptor {

	private final static String HEADERS_USER_AGENT = "User-Agent";
	private final static String HEADERS_AUTHORIZATION = "Authorization";
	private final static String HEADERS_AUTHORIZATION_OAUTH = "OAuth";

	private final OkHttpOAuthConsumer oauthConsumer;
	private static String userAgent;

	public OAuthInterceptor(OkHttpOAuthConsumer oauthConsumer) {
		this.oauthConsumer = oauthConsumer;
	}

	/**
	 * Lazily builds and caches "<label>/<versionName>/<versionCode> <MODEL> Android
	 * <SDK>/<RELEASE>". If anything throws, it returns only "<SDK>/<RELEASE>", e.g. "30/11",
	 * without caching it, so the next call tries again.
	 */
	public static String getUserAgent() {
		if (userAgent == null) {
			synchronized (Object.class) {
				if (userAgent == null) {
					try {
						Context context = CartoonApplication.getInstance().getApplicationContext();
						StringBuffer sb = new StringBuffer();
						sb.append("NatePann").append("/").append(AppInfo.getVersionName(context)).append("/").append(AppInfo.getVersionCode(context));
						sb.append(" ").append(android.os.Build.MODEL).append(" Android ").append(Build.VERSION.SDK_INT).append("/")
								.append(android.os.Build.VERSION.RELEASE);
						userAgent = sb.toString();
					} catch (Exception e) {
						return Build.VERSION.SDK_INT + "/" + android.os.Build.VERSION.RELEASE;
					}
				}
			}
		}
		return userAgent;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request original = chain.request();
		Request.Builder requestBuilder = original.newBuilder();

		// Add useragent to header.
		requestBuilder.addHeader(HEADERS_USER_AGENT, getUserAgent());

		// Add oauth sign to header.
		requestBuilder.addHeader(HEADERS_AUTHORIZATION, HEADERS_AUTHORIZATION_OAUTH);
		// The adapter's setHeader replaces all values of a name, so a signature the signer writes
		// as Authorization overwrites the placeholder. unwrap returns that rebuilt request, not
		// the one passed in.
		final Request signedRequest;
		try {
			signedRequest = (Request) oauthConsumer.sign(requestBuilder.build()).unwrap();
		} catch (OAuthException e) {
			throw new IOException("Could not sign request", e);
		}
		return chain.proceed(signedRequest);
	}
}
