package com.drabenia.android.cartoon.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabenia.android.common.BaseActivity;

/**
 * The payment page of a comic (flat-fee pass or volumes) in a WebView. Opened from the detail
 * screen, the viewer and the my page with the extras url (optional), product, btno, bsno and
 * isDetail; the page's close() or the back key returns to the caller. Billing itself happens on
 * the page.
 */
public class CartoonPaymentActivity extends BaseActivity {

	private WebView webView = null;

	public class WebControl {
		@JavascriptInterface
		public void close() {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// The default URL ends in ?, so the parameters are appended directly. A url extra must
		// likewise end in ? or &.
		if (url == null || url.equals(""))
			url = "https://m.webtoon-service.example/application2/pay/payment.php?";
		// Extras are appended without URL encoding; bsno is added only when the extra is present.
		url = url + "product=" + intent.getStringExtra("product") + "&btno=" + intent.getStringExtra("btno");
		if (intent.getStringExtra("bsno") != null)
			url = url + "&bsno=" + intent.getStringExtra("bsno");

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The page ends this screen by calling webviewControl.close().
		webView.addJavascriptInterface(new WebControl(), "webviewControl");
		setContentView(webView);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the page history and leaves only from the first page.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed last, since the view is not used after onDestroy.
		webView.destroy();
	}
}
