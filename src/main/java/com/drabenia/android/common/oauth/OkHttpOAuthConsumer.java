/*
 * Binds the signing library's consumer to OkHttp: when the base class signs an object it calls
 * wrap. wrap adapts an OkHttp Request and rejects anything else with IllegalArgumentException.
 */
package com.drabenia.android.common.oauth;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.http.HttpRequest;

import okhttp3.Request;

/**
 * OAuth consumer that signs OkHttp requests.
 */
public class OkHttpOAuthConsumer extends AbstractOAuthConsumer {
	public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}

	@Override
	protected HttpRequest wrap(Object request) {
		if (!(request instanceof Request)) {
			throw new IllegalArgumentException("This consumer expects requests of type " + Request.class.getCanonicalName());
		}
		return new OkHttpRequestAdapter((Request) request);
	}
}
