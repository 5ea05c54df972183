package com.drabenia.android.cartoon.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabenia.android.cartoon.R;

/**
 * WebView screen for the terms of use ("legal"), the privacy policy ("privacy") and the service
 * centre ("service_center") pages of the settings screen, chosen by the "type" extra. Leaving it
 * returns RESULT_OK, on which SettingActivity (request 1001) goes home if the user is no longer
 * logged in.
 */
public class PolicyActivity extends Activity {
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_frame);

		webView = (WebView) findViewById(R.id.policy_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(pageUrl(getIntent().getStringExtra("type")));
	}

	/**
	 * Any type other than "privacy" or "service_center", including null when the extra is missing,
	 * falls back to the terms page.
	 */
	private String pageUrl(String type) {
		if ("privacy".equals(type)) {
			return "https://m.comics.example/policy/privacy";
		} else if ("service_center".equals(type)) {
			return "https://m.helpdesk.portal.example/m/main.jsp";
		}
		return "https://m.comics.example/policy/legal";
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page's own history; only with none left does the screen report
		// RESULT_OK and close.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
