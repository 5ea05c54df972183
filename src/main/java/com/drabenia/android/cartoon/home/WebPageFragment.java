package com.drabenia.android.cartoon.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabenia.android.cartoon.CommentCallback;
import com.drabenia.android.cartoon.api.OAuthClient;

/**
 * Fragment that shows a page in webView and registers itself with the hosting CommentCallback as
 * soon as it is created.
 */
public class WebPageFragment extends ContentFragment implements CommentCallback.ActionCallback {
    public WebView webView = null;
	public CommentCallback controller;
	public String url;

    /**
     * Logs the symbolic name of a WebView load error, then its description; codes not listed below
     * log only the description.
     */
    public void logError(WebResourceError wError) {
        switch (wError.getErrorCode()) {
            //A generic error
            case WebViewClient.ERROR_UNKNOWN:
                Log.e("WebviewErrorCode", "ERROR_UNKNOWN");
                break;
            //The server or proxy hostname lookup failed
            case WebViewClient.ERROR_HOST_LOOKUP:
                Log.e("WebviewErrorCode", "ERROR_HOST_LOOKUP");
                break;
            //Unsupported authentication scheme (not basic or digest)
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_AUTH_SCHEME");
                break;
            //User authentication failed on server
            case WebViewClient.ERROR_AUTHENTICATION:
                Log.e("WebviewErrorCode", "ERROR_AUTHENTICATION");
                break;
            //User authentication failed on proxy
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                Log.e("WebviewErrorCode", "ERROR_PROXY_AUTHENTICATION");
                break;
            //Failed to connect to the server
            case WebViewClient.ERROR_CONNECT:
                Log.e("WebviewErrorCode", "ERROR_CONNECT");
                break;
            //Failed to read or write to the server
            case WebViewClient.ERROR_IO:
                Log.e("WebviewErrorCode", "ERROR_IO");
                break;
            //Connection timed out
            case WebViewClient.ERROR_TIMEOUT:
                Log.e("WebviewErrorCode", "ERROR_TIMEOUT");
                break;
            //Too many redirects
            case WebViewClient.ERROR_REDIRECT_LOOP:
                Log.e("WebviewErrorCode", "ERROR_REDIRECT_LOOP");
                break;
            //Unsupported URI scheme
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_SCHEME");
                break;
            //Failed to perform SSL handshake
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                Log.e("WebviewErrorCode", "ERROR_FAILED_SSL_HANDSHAKE");
                break;
            //Malformed URL
            case WebViewClient.ERROR_BAD_URL:
                Log.e("WebviewErrorCode", "ERROR_BAD_URL");
                break;
            //Generic file error
            case WebViewClient.ERROR_FILE:
                Log.e("WebviewErrorCode", "ERROR_FILE");
                break;
            //File not found
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                Log.e("WebviewErrorCode", "ERROR_FILE_NOT_FOUND");
                break;
            // Has no comment of its own, unlike the cases above; the description logged after the
            // switch carries the detail.
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                Log.e("WebviewErrorCode", "ERROR_TOO_MANY_REQUESTS");
                break;
        }
        Log.e("WebviewError", wError.getDescription().toString());
	}
    /**
     * Same mapping as logError for callers that only have the raw int code; logs the failing URL
     * in place of a description.
     */
    public void logErrorCode(int errorCode , String fallingUrl) {
        switch (errorCode) {
            //A generic error
            case WebViewClient.ERROR_UNKNOWN:
                Log.e("WebviewErrorCode", "ERROR_UNKNOWN");
                break;
            //The server or proxy hostname lookup failed
            case WebViewClient.ERROR_HOST_LOOKUP:
                Log.e("WebviewErrorCode", "ERROR_HOST_LOOKUP");
                break;
            //Unsupported authentication scheme (not basic or digest)
            case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_AUTH_SCHEME");
                break;
            //User authentication failed on server
            case WebViewClient.ERROR_AUTHENTICATION:
                Log.e("WebviewErrorCode", "ERROR_AUTHENTICATION");
                break;
            //User authentication failed on proxy
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                Log.e("WebviewErrorCode", "ERROR_PROXY_AUTHENTICATION");
                break;
            //Failed to connect to the server
            case WebViewClient.ERROR_CONNECT:
                Log.e("WebviewErrorCode", "ERROR_CONNECT");
                break;
            //Failed to read or write to the server
            case WebViewClient.ERROR_IO:
                Log.e("WebviewErrorCode", "ERROR_IO");
                break;
            //Connection timed out
            case WebViewClient.ERROR_TIMEOUT:
                Log.e("WebviewErrorCode", "ERROR_TIMEOUT");
                break;
            //Too many redirects
            case WebViewClient.ERROR_REDIRECT_LOOP:
                Log.e("WebviewErrorCode", "ERROR_REDIRECT_LOOP");
                break;
            //Unsupported URI scheme
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_SCHEME");
                break;
            //Failed to perform SSL handshake
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                Log.e("WebviewErrorCode", "ERROR_FAILED_SSL_HANDSHAKE");
                break;
            //Malformed URL
            case WebViewClient.ERROR_BAD_URL:
                Log.e("WebviewErrorCode", "ERROR_BAD_URL");
                break;
            //Generic file error
            case WebViewClient.ERROR_FILE:
                Log.e("WebviewErrorCode", "ERROR_FILE");
                break;
            //File not found
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                Log.e("WebviewErrorCode", "ERROR_FILE_NOT_FOUND");
                break;
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                Log.e("WebviewErrorCode", "ERROR_TOO_MANY_REQUESTS");
                break;
        }
        Log.e("WebviewError" , fallingUrl);
    }
	
	/**
	 * Holds the running stats request; cancelStatsTask resets it to null so a new task can be
	 * started.
	 */
	public StatsTask statsTask = null;
	/**
	 * Sends one stats GET off the main thread; params[0] is passed as the last argument of
	 * OAuthClient.get, and the result is always 0.
	 */
	public class StatsTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {}

		@Override
		protected void onProgressUpdate(Integer... values) {}

		@Override
		protected Integer doInBackground(String... params) {
			// A fresh client is built per run, so nothing is shared between overlapping tasks.
			model = new OAuthClient();
			model.get(
					getActivity(),
					"https://openapi.portal.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", 
					null, 
					null, 
					params[0]);
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// By onPostExecute the task is already finished, so this mainly clears the statsTask
			// reference.
			cancelStatsTask();
		}		
	}
	
	/**
	 * Safe to call repeatedly: a null statsTask is skipped and an already cancelled task is not
	 * cancelled twice.
	 */
	private void cancelStatsTask() {
		if (statsTask != null) {
			if (!statsTask.isCancelled())
				statsTask.cancel(true);
			statsTask = null;
		}
	}
	
	/**
	 * Stores the callback and immediately hands this fragment to it, so callback must not be null.
	 */
	public void setController(CommentCallback callback) {
		controller = callback;
		controller.onItemResult(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the activity does not implement
		// CommentCallback.
		setController((CommentCallback)getActivity());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Loads on every onStart, so coming back to the fragment reloads the page. ComicListFragment
		// shows no page (its onStart reloads its list after this), so it has no webView.
		if (webView != null)
			webView.loadUrl(url);
	}

	@Override
	public void onFinish() {
		
	}
}
