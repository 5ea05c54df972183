/*
 * Presents an immutable OkHttp Request to the signing library. Each setter builds a new Request
 * and swaps it into the single field, so unwrap returns the latest version, and callers must use
 * that rather than the request they passed in.
 */
package com.drabenia.android.common.oauth;

import java.io.IOException;
import java.io.InputStream;

import java.util.HashMap;
import java.util.Map;

import oauth.signpost.http.HttpRequest;

import okhttp3.Request;

/**
 * Adapts an OkHttp request to the signing library's request interface.
 */
public class OkHttpRequestAdapter implements HttpRequest {
	private Request request;

	public OkHttpRequestAdapter(Request request) {
		this.request = request;
	}

	@Override
	public String getHeader(String name) {
		return request.header(name);
	}

	@Override
	public String getRequestUrl() {
		return request.url().toString();
	}

	@Override
	public String getMethod() {
		return request.method();
	}

	@Override
	public void setHeader(String name, String value) {
		request = request.newBuilder().header(name, value).build();
	}

	@Override
	public Object unwrap() {
		return request;
	}

	@Override
	public String getContentType() {
		return (request.body() != null && request.body().contentType() != null)
				? request.body().contentType().toString()
				: null;
	}

	@Override
	public InputStream getMessagePayload() throws IOException {
		if (request.body() == null) {
			return null;
		}

		// Copies the whole body into a fresh in-memory buffer on each call and returns a stream
		// over that copy.
		okio.Buffer buffer = new okio.Buffer();
		request.body().writeTo(buffer);
		return buffer.inputStream();
	}

	@Override
	public void setRequestUrl(String url) {
		request = request.newBuilder().url(url).build();
	}

	@Override
	public Map<String, String> getAllHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		for (String name : request.headers().names()) {
			// header(name) yields the last value of a name, so a repeated header appears once with
			// its final value.
			headers.put(name, request.header(name));
		}
		return headers;
	}
}
