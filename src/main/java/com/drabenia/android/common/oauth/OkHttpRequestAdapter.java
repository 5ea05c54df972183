package com.drabenia.android.common.oauth;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;

/**
 * Adapts an OkHttp request to the signing library's request interface.
 */
public class OkHttpRequestAdapter implements c.a.e.b_2 {
	private Request request;

	public OkHttpRequestAdapter(Request request) {
		this.request = request;
	}

	@Override
	public String a(String name) {
		return request.header(name);
	}

	@Override
	public String a() {
		return request.url().toString();
	}

	@Override
	public String getMethod() {
		return request.method();
	}

	@Override
	public void a(String name, String value) {
		// OkHttp requests are immutable, so each header set replaces the held request with a
		// rebuilt copy; b() returns the newest one.
		request = request.newBuilder().header(name, value).build();
	}

	@Override
	public Object b() {
		return request;
	}

	@Override
	public String d() {
		// Returns null when there is no body or the body has no content type.
		return (request.body() != null && request.body().contentType() != null)
				? request.body().contentType().toString()
				: null;
	}

	@Override
	public InputStream c() throws IOException {
		// Returns null when there is no body.
		if (request.body() == null) {
			return null;
		}

		d.c_2 buffer = new d.c_2();
		// Copies the body into a buffer so it can be read while the request still holds its own
		// body.
		request.body().writeTo(buffer);
		return buffer.l();
	}
}
