/*
 * Retrofit GET to a caller-given URL; @Streaming keeps the image body from being buffered whole in
 * memory.
 */
package com.drabenia.android.common.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface TransientService {
	@Streaming
	@GET
	Call<ResponseBody> imageDownload(@Url String url);
}
