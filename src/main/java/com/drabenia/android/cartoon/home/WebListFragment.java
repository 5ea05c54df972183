/*
 * Shows one of three web list pages, picked by menuType "1", "2" or "3", and handles calls from
 * the page's JavaScript. menuType chooses the side-menu title, the default address and the stats
 * code. menuType and url are restored from saved state before any of these are used. The host of
 * the first loaded address is kept as startHost. ListJsBridge, registered as "NateCartoonJs", acts
 * only while the WebView still shows that host. It can switch lists, open detail or payment
 * screens, or route through a login check. In that check, a not-logged-in user is sent to the
 * login screen, and a logged-in user gets either a confirm popup or the viewer.
 */
package com.drabenia.android.cartoon.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.WebDetailActivity;
import com.drabenia.android.cartoon.WebViewerActivity;
import com.drabenia.android.cartoon.popup.NetworkPopup;
import com.drabenia.android.cartoon.webview.WebViewAdultActivity;
import com.drabenia.android.cartoon.webview.WebViewPaymentActivity;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebListFragment extends WebPageFragment {
	private String menuType;
	private TextView titleView = null;
	private NetworkPopup popup = null;
	/**
	 * Set once in onActivityCreated. It stays null until then, and while null every bridge call is
	 * ignored.
	 */
	private String startHost = null;
	
	Handler menuHandler = new Handler();
	
	public WebListFragment() {
		super();
	}

	public WebListFragment(String url, String menuType) {
		super();
		this.menuType = menuType;
		this.url = url;
	}

	private void showLoginPopup(final int viewType, final String url) {
		// Each call sets the button listeners again, so a click uses the viewType and url of the
		// latest call.
		popup.setMessageType(1);
		popup.show();

		popup.getOkButton().setOnClickListener(v -> {
			// MainActivity's result handler opens the viewer (1) or payment (0) for its url and menuType.
			MainActivity main = (MainActivity) getActivity();
			main.url = url;
			main.menuType = menuType;
			Intent intent = new Intent(main, WebViewAdultActivity.class);
			// viewType is passed as the request code, so the result comes back to MainActivity
			// under 1 or 0.
			main.startActivityForResult(intent, viewType);

			popup.dismissPopup();
		});

		popup.getCancelButton().setOnClickListener(v -> popup.dismissPopup());
	}

	private void cancelStatsTaskAuth() {
		if (AuthManager.isAutoLoginEnabled(getActivity())) {
			AuthManager.refreshLoginState(getActivity());
		}
	}
	
	private void applyTypeSettings() {
		titleView = (TextView)getActivity().findViewById(R.id.sidemenu_title);
		
		// Any menuType other than "1" to "3" leaves the title unchanged and url as it was. A null
		// menuType throws here.
		if (menuType.equals("1")) {
			titleView.setText("프리미엄 웹툰");
			
			if (url == null || url.equals("")) {
				url = "https://mpremiumwebtoon.example/contents/serial.asp";
			}
		} else if (menuType.equals("2")) {
			titleView.setText("소설");
			
			if (url == null || url.equals("")) {
				url = "https://mnovel.example/Book/List";
			}
		} else if (menuType.equals("3")) {
			titleView.setText("웹소설");
			
			if (url == null || url.equals("")) {
				url = "https://mwebnovel.example/app/List.cub";
			}
		}
	}
	
	private void initWebView() {
		webView = (WebView)getActivity().findViewById(R.id.premium_webview);
		
		webView.setScrollbarFadingEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Form data is not saved and zoom is allowed, unlike the home page.
		webView.setVerticalScrollBarEnabled(false);
		
		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false lets the WebView follow every link in place. Nothing records the
				// new address.
				return false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				logErrorCode(errorCode, description);
				
				webView.loadUrl("file:///android_asset/error.html");
				// As on the home page, the failing address is kept in url before
				// controller.onRefresh(). That url is also what onSaveInstanceState stores.
				url = failingUrl;
				controller.onRefresh();
			}

			@Override
			public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
				if (!request.isForMainFrame())
					return;
				onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.addJavascriptInterface(new ListJsBridge(), "NateCartoonJs");
	}
	
	private void loadListData() {
		if (statsTask != null)
			return;
		
		String code = "";
		
		// The stats code follows menuType. An unknown type sends an empty code.
		if (menuType.equals("1")) {
			code = "primium_list";
		} else if (menuType.equals("2")) {
			code = "novel_list";
		} else if (menuType.equals("3")) {
			code = "webnovel_list";
		}
		
		statsTask = new StatsTask();
		statsTask.execute(code);
	}
	
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// These keys must match those written in onSaveInstanceState, or the restore reads
			// null.
			menuType = savedInstanceState.getString("svae_type");
			url = savedInstanceState.getString("save_web_url");
		}
	}
	
	@Override
	public void onDestroy()
	{
		if(webView!=null) {
			webView.stopLoading();
			webView.destroy();
		}

		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPause() {
        super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_list_frame, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Restoring first lets a saved menuType and url override the constructor values before
		// they select the title and default address.
		restoreState(savedInstanceState);
		
		initWebView();
		applyTypeSettings();
		cancelStatsTaskAuth();
		
		popup = new NetworkPopup(getActivity());
		
		// Computed after applyTypeSettings, so when no url was given, the host comes from the
		// type's default address.
		startHost = Uri.parse(url).getHost();
		webView.loadUrl(url);
		
		loadListData();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("svae_type", menuType);
		outState.putString("save_web_url", url);
	}
	
	private boolean isStartHost(String pageUrl) {
		return pageUrl != null && startHost != null && startHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	public class ListJsBridge {

		@JavascriptInterface
		public void close() {
		}

		@JavascriptInterface
		public void goMenu(final String json) {
			if (json == null || json.equals(""))
				return;
			
			menuHandler.post(() -> {
                // The page shown when the post runs must be on startHost, so pages reached on
                // other hosts cannot trigger navigation.
                if (!isStartHost(webView.getUrl())) return;
                try
                {
                    JSONObject obj = new JSONObject(json);

                    Iterator<String> it = obj.keys();
                    String pageType = obj.getString("pageType");
                    String type = obj.getString("type");

                    if (pageType.equals("1")) {
                        // Types other than "1" to "3" select side-menu entry 1.
                        int menuTypePosition = 1;
                        if (type.equals("1")) {
                            // 프리미엄 웹툰
                            menuTypePosition = 7;
                        } else if (type.equals("2")) {
                            // 소설
                            menuTypePosition = 8;
                        } else if (type.equals("3")) {
                            // 웹소설
                            menuTypePosition = 9;
                        }
                        ((MainActivity) getActivity()).setSideMenuSelection(menuTypePosition);
                        MainActivity ms = ((MainActivity) getActivity());
                        // The new fragment gets a null url, so its own applyTypeSettings picks the
                        // default address for type.
                        ms.showFragment(new WebListFragment(null, type));
                    }
                    else if (pageType.equals("2")) {
                        Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                        // The key set always holds "pageType" and "type", so next() cannot fail on
                        // the first pass. Every key becomes a string extra.
                        do {
                            String key = String.valueOf(it.next());
                            String value = obj.getString(key);

                            intent.putExtra(key, value);
                        } while (it.hasNext());

                        getActivity().startActivityForResult(intent, 4097);
                    }
					else if (pageType.equals("4")) {
						// pageType "4" passes all keys to the payment screen, without a request
						// code, so no result comes back. Other pageType values do nothing.
						Intent intent = new Intent(getActivity(), WebViewPaymentActivity.class);

						do {
							String key = String.valueOf(it.next());
							String value = obj.getString(key);

							intent.putExtra(key, value);
						} while (it.hasNext());

						getActivity().startActivity(intent);
					}
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            });
		}
		
		@JavascriptInterface
		public void checkLogin(final int checkCode, final String url) {
			menuHandler.post(() -> {
                if (!isStartHost(webView.getUrl())) return;
                // Without auto login, the login screen opens whatever checkCode is. With auto
                // login, a code other than 0 or 1 does nothing.
                if (AuthManager.isAutoLoginEnabled(getActivity())) {
                    if (checkCode == 0) {
                        // This two-argument form always passes viewType 1 to the popup. For
                        // example, checkLogin(0, u) makes the OK button start the adult screen
                        // with request code 1.
                        showLoginPopup(1, url);
                    } else if (checkCode == 1) {
                        Intent intent = new Intent(getActivity(), WebViewerActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", menuType);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginNateActivity.class);
                    startActivity(intent);
                }
            });
		}

		@JavascriptInterface
		public void checkLogin(final int checkCode, final String url, final int viewType) {
			menuHandler.post(() -> {
                if (!isStartHost(webView.getUrl())) return;
                if (AuthManager.isAutoLoginEnabled(getActivity())) {
                    if (checkCode == 0) {
                        showLoginPopup(viewType, url);
                    } else if (checkCode == 1) {
                    	Intent intent;
                    	// viewType 1 opens the viewer. Any other value, 0 included, opens the
                    	// payment screen with the same url and menuType.
                    	if (viewType == 1) {
                    		intent = new Intent(getActivity(), WebViewerActivity.class);
                    	} else {
                    		intent = new Intent(getActivity(), WebViewPaymentActivity.class);
                    	}

						intent.putExtra("url", url);
						intent.putExtra("type", menuType);
						startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginNateActivity.class);
                    startActivity(intent);
                }
            });
		}
	}
}
