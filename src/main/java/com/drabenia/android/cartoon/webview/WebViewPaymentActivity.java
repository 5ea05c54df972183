package com.drabenia.android.cartoon.webview;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.common.BaseActivity;

/**
 * Payment page of a premium webtoon, novel or web novel: shows the url its caller names (with the
 * list type and the menu's extras) in a WebView with the user's login state; the page does the
 * paying and its close() ends the screen.
 */
public class WebViewPaymentActivity extends BaseActivity {
	private WebView webView;

	public class JsBridge {
		@JavascriptInterface
		public void close() {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_viewer_frame);
		webView = (WebView) findViewById(R.id.viewer_webview);

		WebSettings settings = webView.getSettings();
		// Nothing typed on the payment page is kept for form autofill.
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only a failed main page is swapped for the bundled error page; a failed image or
				// script leaves the page as it is.
				if (request.isForMainFrame()) view.loadUrl("file:///android_asset/error.html");
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new JsBridge(), "NateCartoonJs");

		// Done before loadUrl, and only when auto login is on.
		if (AuthManager.isAutoLoginEnabled(this)) {
			AuthManager.refreshLoginState(this);
		}

		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.stopLoading();
		webView.destroy();
	}
}
