package com.drabenia.android.common.oauth;

import okhttp3.Request;

/**
 * OAuth consumer that signs OkHttp requests.
 */
public class OkHttpOAuthConsumer extends c.a.a_2 {
	public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}

	@Override
	protected c.a.e.b_2 b(Object request) {
		if (!(request instanceof Request)) {
			throw new IllegalArgumentException("This consumer expects requests of type " + Request.class.getCanonicalName());
		}
		return new OkHttpRequestAdapter((Request) request);
	}
}
