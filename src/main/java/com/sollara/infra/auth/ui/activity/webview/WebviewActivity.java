/*
 * Screen that shows the page passed in the "url" intent extra in a JavaScript-enabled WebView. The
 * WebView client decides where each navigation goes. Non-web schemes go to other apps or to the
 * Play Store, the site's mobile root URL closes the screen, and anything else loads in place. The
 * page can also close the screen through the webviewControl script bridge, and the menu offers a
 * close item.
 */
package com.sollara.infra.auth.ui.activity.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.common.log.Logger;

import com.drabenia.android.cartoon.R;

import java.net.URISyntaxException;

public class WebviewActivity extends Activity {

	private WebView webView = null;
	private String url = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUrl must run first, because initWebView loads this.url as its last step.
		initUrl();
		initWebView();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final boolean result = super.onCreateOptionsMenu(menu);
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.xml.sklogin_webview_menu, menu);

		return result;
	}

	@Override
	protected void onDestroy() {
		Logger.info("onDestroy....");
		super.onDestroy();

		if (webView != null) {
			webView.stopLoading();
			webView.destroyDrawingCache();
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Logger.info("onKeyDown.... progress [" + webView.getProgress() + "]"
						+ ", canGoBack [" + webView.canGoBack() + "]");

				// A back press while a page is still loading (progress below 100) only stops the
				// load. A later press moves back in history, and with no history left the default
				// handler closes the activity.
				if (webView.getProgress() != 100) {
					webView.stopLoading();
					return true;
				}

				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			} catch (final Exception e) {
				// ignore
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.sklogin_webview_menu_close:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Exposed to page script as webviewControl, so a page can call webviewControl.close() to end
	 * this activity.
	 */
	public class WebviewControl {
		@JavascriptInterface
		public void close() {
			finish();
		}
	}

	private void initUrl() {
		this.url = getIntent().getStringExtra("url");
	}

	/**
	 * Returns true when the URL was dealt with outside the WebView and must not load in it. http
	 * and https URLs, and URIs that fail to parse, return false so the WebView loads them itself.
	 */
	private boolean handleExternalUrl(final String args) {
		final String scheme = Uri.parse(args).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			return false;
		}
		Intent intent = null;
		try {
			intent = Intent.parseUri(args, Intent.URI_INTENT_SCHEME);
		} catch (final URISyntaxException e) {
			return false;
		}

		// Adding the browsable category and clearing component and selector limit the target to
		// browsable activities chosen by resolution, not by the page.
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);

		boolean useMarket = false;
		// If nothing resolves but the intent names a package, for example an intent: URI carrying
		// package=some.app, it is replaced by a Play Store details view for that package.
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			final String packageName = intent.getPackage();
			if (packageName != null) {
				useMarket = true;
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
				intent.setPackage("com.android.vending");
			}
		}

		if (useMarket) {
			try {
				startActivity(intent);
			} catch (final ActivityNotFoundException e) {
				// ignore
			}
			return true;
		}

		// Otherwise the intent is launched. If startActivityIfNeeded returns false, the WebView
		// handles the URL; if no activity is found, the error is swallowed and the URL still
		// counts as handled.
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (startActivityIfNeeded(intent, -1)) {
				return true;
			}
		} catch (final ActivityNotFoundException e) {
			return true;
		}

		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.sklogin_webview);

		webView = (WebView) findViewById(R.id.webview);
		webView.clearCache(true);

		final WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);

		settings.setJavaScriptEnabled(true);

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// TEXT_AUTOSIZING exists only from API 19, so older devices use NARROW_COLUMNS.
		if (Build.VERSION.SDK_INT < 19) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}

		webView.setWebViewClient(new WebViewClient() {
			private String currentUrl = "";

			@Override
			public void onPageFinished(final WebView view, final String url) {
				Logger.info("onPageFinished", "[onPageFinished] " + url);
				this.currentUrl = "";
			}

			@Override
			public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
				super.onReceivedError(view, request, error);
				Toast.makeText(WebviewActivity.this, "페이지 로딩에 실패했습니다.", Toast.LENGTH_SHORT).show();
			}

			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
				// API 24 and newer pass a request object. Forwarding it to the String overload
				// keeps one routing path on every version.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				Logger.info("shouldOverrideUrlLoading", "[shouldOverrideUrlLoading] " + url);
				Logger.verbose("currentUrl...." + this.currentUrl);

				if (handleExternalUrl(url)) {
					return true;
				}

				// Navigating to the site's mobile root, over http or https, closes the activity
				// instead of loading that page.
				if (url.equalsIgnoreCase("http://m.portal.example/") || url.equalsIgnoreCase("https://m.portal.example/")) {
					finish();
					return true;
				}

				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient());

		webView.addJavascriptInterface(new WebviewControl(), "webviewControl");

		webView.loadUrl(this.url);
	}
}
