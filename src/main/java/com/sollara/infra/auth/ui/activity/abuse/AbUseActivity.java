/*
 * Shows the page named by the launching intent's "redirectUrl" extra in a WebView, with a progress
 * bar and URL label that stay up until loading reaches 100. onCreate reads the extra, then
 * initWebView builds the layout, configures the WebView and loads the page. The chrome client
 * turns script alerts into toasts and drives the progress views; the view client shows each
 * starting URL and uses lastUrl to choose who loads a navigation.
 */
package com.sollara.infra.auth.ui.activity.abuse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.android.cartoon.R;
import app.common.log.Logger;

public class AbUseActivity extends Activity {
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private TextView urlText = null;

	/**
	 * Overwritten in onCreate; getStringExtra yields null when the extra is absent.
	 */
	private String redirectUrl = "";

	private void readRedirectUrl() {
		redirectUrl = getIntent().getStringExtra("redirectUrl");
	}

	private void initWebView(){

		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.sklogin_abuse);

		progressBar = (ProgressBar)this.findViewById(R.id.progress);
		urlText = (TextView)this.findViewById(R.id.url);

		webView = (WebView)this.findViewById(R.id.webview);

		WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);
		// Cached copies are used even when expired; the network is used only on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// Both clients are set before loadUrl so the first load already reports to them.
		webView.setWebChromeClient(new AbUseChromeClient());
		webView.setWebViewClient(new AbUseWebViewClient());

		webView.loadUrl(redirectUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Must precede initWebView, which loads redirectUrl.
		readRedirectUrl();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		Logger.debug("onDestroy....");
		super.onDestroy();
		if(webView!=null) {
			webView.stopLoading();
			webView.destroyDrawingCache();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug("onKeyDown....webview.canGoBack()="+ webView.canGoBack());
		// Back first halts any page load, ignoring failures, and the key still goes to the default
		// handling below.
		if ((keyCode == KeyEvent.KEYCODE_BACK )) {
			try {
				webView.stopLoading();
			}
			catch (Exception e ){}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	public class AbUseChromeClient extends WebChromeClient{

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
			Toast.makeText(AbUseActivity.this, message, Toast.LENGTH_LONG).show();
			result.confirm();

			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Logger.debug("onProgressChanged...."+ newProgress);
			progressBar.setProgress(newProgress);
            // Any value under 100 shows both views again, e.g. a new navigation reporting 10.
            if (newProgress == 100) {
            	urlText.setVisibility(View.GONE);
            	progressBar.setVisibility(View.GONE);
            } else {
            	progressBar.setVisibility(View.VISIBLE);
            	urlText.setVisibility(View.VISIBLE);
            }
		}

	}

	public class AbUseWebViewClient extends WebViewClient{

		/**
		 * Empty means the next navigation is handed back to the WebView.
		 */
		private String lastUrl = "";
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("onPageStarted", "[onPageStarted] "+url);
			urlText.setText(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug("onPageFinished", "[onPageFinished] "+url);
			lastUrl = "";
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Routes the request-based callback to the String overload so both paths share one
			// rule.
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("shouldOverrideUrlLoading", "[shouldOverrideUrlLoading] "+url);
			Logger.info("currentUrl...."+lastUrl);
			// The first navigation after a page finishes is left to the WebView; later ones are loaded explicitly.
			if ( "".equals(lastUrl)) {
				// Example: after a page finishes, a link to A stores A and returns false; a
				// redirect to B before A finishes finds A stored, so B is loaded here and true is
				// returned.
				lastUrl = url;
				return false;
			}

			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
			super.onReceivedError(view, req, rerr);
			// Shown for every error this callback reports, each as a short toast.
			Toast.makeText(AbUseActivity.this,"페이지 로딩에 실패했습니다.", Toast.LENGTH_SHORT).show();
		}
	}

}
