/*
 * Builds Retrofit service proxies that exchange XML over OkHttp, with OAuth signing on each
 * request. Each create method builds a new OAuth consumer from the app's string resources and the
 * values AuthManager returns for this context, and wraps it in an OAuthInterceptor. When
 * DebugFlags.enabled is set, it also adds a Stetho interceptor. It then pairs an RxJava call
 * adapter with a Simple XML converter. The retrofit field is overwritten by whichever create
 * method ran last.
 */
package com.drabenia.android.common;

import android.content.Context;

import app.auth.ui.AuthManager;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.common.oauth.OAuthInterceptor;
import com.drabenia.android.common.oauth.OkHttpOAuthConsumer;
import com.drabenia.android.common.debug.DebugFlags;
import com.drabenia.android.common.interfaces.ComicService;
import com.drabenia.android.common.interfaces.TransientService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class ServiceFactory {

    private Context context;
    private Retrofit retrofit;

    public ServiceFactory(Context context) {
        this.context = context;
    }
    
    /**
     * Uses a fixed base URL and sets no timeouts, so OkHttp's defaults apply. Credentials are read
     * once here, so a service keeps the AuthManager values from the moment it was created.
     */
    public ComicService createComicService() {
    	OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(context.getResources().getString(R.string.sklogin_consumer_key), context.getResources().getString(R.string.sklogin_consumer_key_secret));
        consumer.setTokenWithSecret(AuthManager.getUserId(context), AuthManager.getUserName(context));

        OkHttpClient.Builder _builder = new OkHttpClient.Builder()
                .addInterceptor(new OAuthInterceptor(consumer));

        // As a network interceptor, Stetho sees the request as it goes out on the wire, after
        // every application interceptor has run.
        if(DebugFlags.enabled) {
            _builder.addNetworkInterceptor(new StethoInterceptor());
        }

        OkHttpClient okHttpClient = _builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://openapi.comics.example/OApi/RestApiSSL/NC/300100/")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();

        return retrofit.create(ComicService.class);
    }

    /**
     * url becomes the Retrofit base URL; Retrofit rejects a base URL whose path does not end in a
     * slash.
     */
    public TransientService createTransientService(String url) {
        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(context.getResources().getString(R.string.sklogin_consumer_key), context.getResources().getString(R.string.sklogin_consumer_key_secret));
        consumer.setTokenWithSecret(AuthManager.getUserId(context), AuthManager.getUserName(context));

        // Application interceptors run in the order they are added, so OAuthInterceptor handles
        // the uncompressed request and GzipInterceptor compresses it afterwards.
        OkHttpClient.Builder _builder = new OkHttpClient.Builder()
                .addInterceptor(new OAuthInterceptor(consumer))
                .addInterceptor(new GzipInterceptor());

        if(DebugFlags.enabled) {
            _builder.addNetworkInterceptor(new StethoInterceptor());
        }

        // Connecting and writing give up after 1 second, and reading after 5.
        // retryOnConnectionFailure lets OkHttp retry a failed connection before it reports the
        // error.
        OkHttpClient okHttpClient = _builder.connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();

        return retrofit.create(TransientService.class);
    }

    /**
     * Compresses outgoing request bodies with gzip and marks them with a Content-Encoding header.
     */
    public final class GzipInterceptor implements Interceptor {

        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override public MediaType contentType() {
                    return body.contentType();
                }

                // A length of -1 makes OkHttp send the body with chunked transfer encoding instead
                // of a Content-Length header.
                @Override public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink writes the gzip trailer; without this the compressed
                    // body would end early.
                    gzipSink.close();
                }
            };
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, such as a GET, pass through unchanged. So do requests that
            // already declare an encoding, which prevents compressing a body twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .header("Accept-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }
    }
}
