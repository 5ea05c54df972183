/*
 * Retrofit declarations for two form-encoded POST calls, one fetching viewer info for a bsno and
 * one fetching an image URL for a page, each wrapped in an RxJava Observable of the full Response.
 */
package com.drabenia.android.common.interfaces;

import com.drabenia.android.common.response.UrlResponse;
import com.drabenia.android.common.response.ComicViewerResponse;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ComicService {

	@FormUrlEncoded
	@POST("app_comics_view/v1")
	Observable<Response<ComicViewerResponse>> getViewerInfo(@Field("bsno") String bsno);

	/**
	 * Every field, page included, is sent as a string.
	 */
	@FormUrlEncoded
	@POST("app_comics_image/v1")
	Observable<Response<UrlResponse>> getImageUrl(
		@Field("btno") String btno,
		@Field("bsno") String bsno,
		@Field("auth") String auth,
		@Field("page") String page
	);
}
