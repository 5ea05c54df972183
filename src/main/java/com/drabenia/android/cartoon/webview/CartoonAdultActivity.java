/*
 * Runs the adult verification web page and returns its outcome to the caller. onCreate reads the
 * target URL and caller flags, then configures the WebView and loads the page after a short delay.
 * While pages load, URLs carrying adult_exp are parsed into adultExp and userId. When the page
 * calls the script bridge's close(), the activity finishes with OK only if those values are
 * present and the user id matches the current session key. Otherwise it finishes canceled.
 */
package com.drabenia.android.cartoon.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.auth.ui.AuthManager;
import app.auth.ui.OAuthConfigFactory;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.prefs.AppPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class CartoonAdultActivity extends BaseActivity {

	/****************************************************************************
	 * Inner Class
	 ****************************************************************************/
	public class WebControl {

		/**
		 * Exposed to page scripts as webviewControl. close() succeeds only if an earlier URL
		 * supplied a non-empty adult_exp.
		 */
		@JavascriptInterface
		public void close() {
			if (adultExp != null && !adultExp.equals(""))
				finishWithAdultAuth();
			else
				finishCanceled();
		}
	}

	private WebView webView = null;

	private String url = null;
	/**
	 * isPayment, bsNo and isTaste are only echoed back to the caller in the OK result.
	 */
	private boolean isPayment = false;
	private String bsNo = null;
	/**
	 * adultExp and userId stay null until parseAdultParams finds them in a loaded URL.
	 */
	private String adultExp = null;
	private String userId = null;
	private boolean isTaste = false;

	/****************************************************************************
	 * Private Methods
	 ****************************************************************************/

	/**
	 * Close Activity with RESULT_CANCELED
	 */
	private void finishCanceled() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Close Activity with RESULT_OK and Adult Exp., or cancel if the user id does not match the login.
	 */
	private void finishWithAdultAuth() {
		// A missing user_id counts as a mismatch, so the result is canceled.
		if (userId == null || !userId.equals(AuthManager.getSessionKey(this))) {
			Toast.makeText(this, userId + " 로그인한 ID와 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
			finishCanceled();
		} else {
			// Saved before the result is set, so the caller can read the stored value as soon as
			// it gets RESULT_OK.
			AppPreferences.saveAdultExp(userId, adultExp);
			Toast.makeText(this, "성인인증이 완료되었습니다.", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent();
			intent.putExtra("isPayment", isPayment);
			intent.putExtra("isTaste", isTaste);
			intent.putExtra("bsno", bsNo);

			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Read Intent Extras
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		isPayment = intent.getBooleanExtra("isPayment", false);
		bsNo = intent.getStringExtra("bsno");
		isTaste = intent.getBooleanExtra("isTaste", false);
	}

	/**
	 * Initialize WebView
	 */
	private void initWebView() {
		// requestFeature must come before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.sklogin_webview);
		webView = (WebView) findViewById(R.id.webview);
		webView.clearCache(true); // 일단 캐시 지우고

		webView.setWebViewClient(new WebViewClient() {
			// An empty value means the next http navigation is handed straight to the WebView. It
			// is reset each time a page finishes.
			private String lastUrl = "";

			@Override
			public void onPageFinished(WebView view, String url) {
				// Reaching the fixed close page ends the activity without setting a result, which
				// leaves it canceled.
				if (url.equals("https://cert.vno.co.kr/IPIN/close.cb")) {
					finish();
				}

				lastUrl = "";
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Parsing here also covers loads started by loadUrl, which never reach
				// shouldOverrideUrlLoading.
				if (url.contains("adult_exp"))
					parseAdultParams(url);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
				// A blank page replaces the browser's own error page before the dialog appears.
				view.loadData("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body></body></html>", "text/html", "utf-8");
				switch (errorCode) {
				case ERROR_AUTHENTICATION:
				case ERROR_BAD_URL:
				case ERROR_CONNECT:
				case ERROR_FAILED_SSL_HANDSHAKE:
				case ERROR_FILE_NOT_FOUND:
				case ERROR_HOST_LOOKUP:
				case ERROR_PROXY_AUTHENTICATION:
				case ERROR_REDIRECT_LOOP:
				case ERROR_TIMEOUT:
				case ERROR_TOO_MANY_REQUESTS:
				case ERROR_UNKNOWN:
				case ERROR_UNSUPPORTED_AUTH_SCHEME:
				case ERROR_UNSUPPORTED_SCHEME:
				case ERROR_FILE:
				case ERROR_IO:

					AlertDialog.Builder ad = new AlertDialog.Builder(CartoonAdultActivity.this);
					ad.setPositiveButton("확인", (dialogInterface, i) -> finish());
					ad.setCancelable(false);
					ad.setMessage(description + "\n 잠시 후 다시 시도해 주세요.");
					ad.show();

					break;
				}
			}

			@TargetApi(23)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
				// Errors on images, scripts and other subresources are ignored. Only main-page
				// failures reach the dialog.
				if (!req.isForMainFrame())
					return;
				onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
			}

			@TargetApi(23)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
				return shouldOverrideUrlLoading(view, req.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("adult_exp"))
					parseAdultParams(url);

				// After a page finishes, the first http URL loads normally and is remembered. For
				// example, a click sets lastUrl and returns false. A redirect before that page
				// finishes is then reloaded through loadUrl instead.
				if ("".equals(lastUrl) && url.startsWith("http")) {
					lastUrl = url;
					return false;
				}

				// Any failure here, including a missing package, is swallowed and the URL still
				// counts as handled.
				if (url.startsWith("intent://")) {
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						// If the target app is not installed, its store page opens instead.
						Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
						if (existPackage != null) {
							startActivity(intent);
						} else {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
							startActivity(marketIntent);
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
				} else if (url.startsWith("market://")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));

						startActivity(intent);
						return true;
					} catch (Exception e) {
						// A failed store launch falls through to return false, so the WebView
						// tries the URL itself.
						e.printStackTrace();
					}
				} else if (url.startsWith("http")) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		// Together with clearCache above, every page is fetched fresh.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		OAuthConfigFactory.createOAuthConfig(this);
		AuthManager.refreshLoginState(this);

		// Runs on the creating thread's looper after 500 ms, once the OAuth setup above has run.
		new Handler().postDelayed(() -> {
			webView.setWebChromeClient(new WebChromeClient());

			// Fall back to the default adult verification page
			if (url == null || url.equals(""))
				url = "https://member.portal.example/mobile/Auth/adult.sk?mode=adult_g&app=comics";
			// The parameters are appended with '&', so a supplied url must already have a query
			// string, as the default one does. Both the return URL and the error URL use the same
			// encoded value.
			try {
				String redirectUrl = "https://member.portal.example/CloseWebview.sk";
				String encodeRet = URLEncoder.encode(redirectUrl, "UTF-8");
				String encodeErr = URLEncoder.encode(redirectUrl, "UTF-8");

				url = url + "&r_url=" + encodeRet + "&e_url=" + encodeErr;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// Registered before loadUrl so the first page can call it.
			webView.addJavascriptInterface(new WebControl(), "webviewControl");
			webView.loadUrl(url);
		}, 500);
	}

	/**
	 * Scans every query parameter. A later adult_exp or user_id overwrites an earlier one, and a
	 * field is left unchanged when its name is absent. Malformed URLs are ignored. The findings
	 * land in the fields, and the returned value stays null.
	 */
	public String parseAdultParams(String url) {
		String result = null;
		try {
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
			for (NameValuePair p : params) {
				if (p.getName().equals("adult_exp")) {
					adultExp = p.getValue();
				}
				if (p.getName().equals("user_id")) {
					userId = p.getValue();
				}
			}
		} catch (URISyntaxException e) {
		}

		return result;
	}

	/****************************************************************************
	 * Android LifeCycle
	 ****************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initWebView, because the delayed load reads url.
		readIntentExtras();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null if the activity is destroyed before initWebView assigned it.
		if (webView != null) {
			webView.stopLoading();
			webView.destroyDrawingCache();
			webView.destroy();
		}
	}

	/**
	 * Back Key Event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// While a page is still loading, Back stops it instead of navigating. With no
				// history left, or on any exception, the default handling finishes the activity as
				// canceled.
				if (webView.getProgress() != 100) {
					webView.stopLoading();
					return true;
				}

				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			} catch (Exception ex) {
			}
		}

		return super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
