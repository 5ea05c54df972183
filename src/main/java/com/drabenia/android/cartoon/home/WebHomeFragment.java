/*
 * Hosts the home web page in a WebView and turns calls from its JavaScript into native navigation.
 * Page events come in through the WebViewClient. Calls from the page come in through HomeJsBridge,
 * registered as "NateCartoonJs"; each navigation call is posted to a Handler and runs only while
 * the WebView still shows the home host. onActivityCreated must run initWebView before loading the
 * url, because webView is only looked up there. Setup ends with a single StatsTask.
 */
package com.drabenia.android.cartoon.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.CartoonDetailActivity;
import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.WebDetailActivity;
import com.drabenia.android.cartoon.WebtoonDetailActivity;
import com.drabenia.android.common.identity.PreferenceHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebHomeFragment extends WebPageFragment {
	/**
	 * Message 1 is the only message handled; it steps the WebView back one page. The bridge
	 * methods also post their work here.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1) {
				goBack();
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only when auto login is on does each finished page run the page's getrndstr() script
			// through cancelStatsTask.
			if (AuthManager.isAutoLoginEnabled(getActivity())) {
				cancelStatsTask();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			logErrorCode(errorCode, description);
			
			// The failing address is kept in url before controller.onRefresh(), so the shown error
			// page does not replace it as the page to load.
			webView.loadUrl("file:///android_asset/error.html");
			url = failingUrl;
			controller.onRefresh();
		}

		@Override
		public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
			// Only main-frame errors are forwarded, so a failed image or script never swaps the
			// page for the error page.
			if (request.isForMainFrame()) {
				onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Records each followed link as MainActivity's homeTitle. Returning false lets the
			// WebView load the link itself.
			setCurrentUrl(url);
			return false;
		}
	};

	Handler menuHandler = new Handler();

	public WebHomeFragment() {
		super();
		url = "https://m.comics.example/application2/home/";
	}
	
	public WebHomeFragment(String url) {
		super();
		this.url = url;
	}
	
	private void switchMainFragment(Fragment fragment, int menuType) {
		if(getActivity() == null) {
			return;
		}
		if(getActivity() instanceof MainActivity) {
			MainActivity ac = (MainActivity)getActivity();
			ac.setSideMenuSelection(menuType);
			ac.showFragment(fragment);
		}
	}
	
	private void saveRndStr(String rndstr) {
		// Null, empty and "0" values are ignored, so an existing stored value is not overwritten
		// by them.
		if(rndstr != null && !rndstr.equals("") && !rndstr.equals("0")){
			final String SESSION_KEY = AuthManager.getSessionKey(getActivity());
			PreferenceHelper.putString(SESSION_KEY, rndstr);
		}
	}
	
	private void setCurrentUrl(String url) {
		if(getActivity() == null) {
			return;
		}
		if(getActivity() instanceof MainActivity) {
			MainActivity ac = (MainActivity)getActivity();
			ac.homeTitle = url;
		}
	}

	private boolean isHomeHost(String pageUrl) {
		// Compares only the host, ignoring case. An address with no host, or a null address, gives
		// false.
		return pageUrl != null && "m.comics.example".equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	private void toggleLogin() {
		if (AuthManager.isAutoLoginEnabled(getActivity())) {
			AuthManager.refreshLoginState(getActivity());
		} else {
			AuthManager.clearSession(getActivity());
		}
	}
	
	private void initWebView() {
		webView = (WebView)getActivity().findViewById(R.id.web_home);
		
		webView.setScrollbarFadingEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		if (url == null || url.equals(""))
			url = "https://m.comics.example/application2/home/";
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		
		webView.setWebViewClient(webViewClient);
		// While there is history, both the down and up back events are consumed, so the activity
		// never gets that back press. Only the down event steps back, so one press goes back one
		// page.
		webView.setOnKeyListener((v, keyCode, event) -> {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					messageHandler.sendEmptyMessage(1);
				}
				return true;
			}
			return false;
		});
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new HomeJsBridge(), "NateCartoonJs");
	}
	
	private void loadIndexData() {
		// A task already made is not replaced, so stats are requested at most once for this
		// fragment instance.
		if (statsTask != null)
			return;
		
		statsTask = new StatsTask();
		statsTask.execute("main_index_02");
	}

	private void goBack() {
		webView.goBack();
	}

	public class HomeJsBridge {

		@JavascriptInterface
		public void close() {
		}

		@JavascriptInterface
		public void goCartoon(String type) {
			// Posting moves the work from the JavaScript bridge thread onto the handler's thread.
			// The host is checked when the post runs, against the page shown at that moment.
			messageHandler.post(() -> {
                if (!isHomeHost(webView.getUrl())) return;
                ComicListFragment fl = new ComicListFragment(type);
                // Type "A" selects side-menu entry 3. Any other type, including an unknown one,
                // selects entry 4.
                if(type.equals("A")) {
                    switchMainFragment(fl, 3);
                } else {
                    switchMainFragment(fl, 4);
                }
            });
		}
		
		@JavascriptInterface
		public void goCartoon(final String payType, final String btno) {
			messageHandler.post(() -> {
                if (!isHomeHost(webView.getUrl())) return;
                Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
                intent.putExtra("btno", btno);
                intent.putExtra("paytype", payType);
                startActivity(intent);
            });
		}
		
		@JavascriptInterface
		public void goWeb(final String url) {
			messageHandler.post(() -> {
                if (!isHomeHost(webView.getUrl())) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            });
		}
		
		@JavascriptInterface
		public void goWebtoon(final String btno) {
			messageHandler.post(() -> {
                if (!isHomeHost(webView.getUrl())) return;
                Intent intent = new Intent(getActivity(), WebtoonDetailActivity.class);
                intent.putExtra("btno", btno);
                startActivity(intent);
            });
		}
		
		@JavascriptInterface
		public void setRdnstr(final String rdnstr) {
			saveRndStr(rdnstr);
		}
		
		@JavascriptInterface
		public void goMenu(final String json) {
			if (json == null || json.equals(""))
				return;
			
			menuHandler.post(() -> {
                if (!isHomeHost(webView.getUrl())) return;
                try {
					// A missing "pageType" or "type" key throws JSONException, which is swallowed
					// below, so the call does nothing.
					JSONObject obj = new JSONObject(json);
					String pageType = obj.getString("pageType");
					String type = obj.getString("type");
					
					if(pageType.equals("1")) {
						String url = obj.getString("url");

						WebListFragment fl = new WebListFragment(url, type);
						// Any type other than "1" to "3" builds the fragment but never shows it.
						if (type.equals("1")) { 
							// 프리미엄웹툰
							switchMainFragment(fl, 7);
						} else if (type.equals("2")) {
							// 소설
							switchMainFragment(fl, 8);
						} else if (type.equals("3")) {
							// 웹소설
							switchMainFragment(fl, 9);
						}
					}
					else if(pageType.equals("2")) {
						// Because "pageType" and "type" were read above, the key set is never
						// empty, so the first next() cannot fail. Every key, "pageType" and "type"
						// included, becomes a string extra.
						Iterator<String> it = obj.keys();
						
						Intent intent = new Intent(getActivity(), WebDetailActivity.class);
						do
						{
							String key = String.valueOf(it.next());
							String value = obj.getString(key);
							
							intent.putExtra(key, value);
						} while (it.hasNext());
						// Started from the activity rather than the fragment, so the result for
						// request 4097 goes to the activity.
						getActivity().startActivityForResult(intent, 4097);
					}
				} catch (JSONException e) { }
            });
		}
	}
	
	@Override
	public void onDestroy()
	{
		// The WebView is stopped and destroyed before super.onDestroy(). It is skipped if the view
		// was never set up.
		if(webView!=null) {
			webView.stopLoading();
			webView.destroy();
		}

		System.gc();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.web_home_frame, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Login state is refreshed or cleared before the first load, so the page loads with the
		// current session.
		initWebView();
		toggleLogin();
		
		webView.loadUrl(url);
		
		loadIndexData();
	}
	
	public void cancelStatsTask() {
		// Runs the page's own getrndstr() function in the loaded document.
		webView.loadUrl("javascript:getrndstr();");
	}
}
