/*
 * Shows a content detail page in a WebView under a scaled custom title bar, and lets the page's
 * script drive navigation through a JavaScript bridge. parseIntent picks the start URL from the
 * intent extras. setupTitleBar then sizes the title views to the screen, setupWebView configures
 * and loads the page, and a background task sends a stats request. onNewIntent repeats that
 * sequence for a reused instance. Bridge calls run on the main thread through the shared handler
 * and are ignored unless the current page shares the start URL's host. Adult-gated links pass
 * through a confirmation popup and a result-returning activity, whose request code and the stored
 * pendingUrl pick the viewer or payment screen.
 */
package com.drabenia.android.cartoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.popup.NetworkPopup;
import com.drabenia.android.cartoon.webview.WebViewAdultActivity;
import com.drabenia.android.cartoon.webview.WebViewPaymentActivity;
import com.drabenia.android.common.BaseActivity;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDetailActivity extends BaseActivity{
	private TextView	titleView;
	private WebView		webView;

	/**
	 * Ratios of the real screen size to a 720x1280 reference, set by computeScreenScale; they stay
	 * 0 until it runs, so scaleWidth and scaleHeight return 0 before then.
	 */
	private double		widthScale	= 0;
	private double		heightScale	= 0;
	/**
	 * Divisor in toPixels, taken from DisplayMetrics in computeScreenScale.
	 */
	private int			densityDpi	= 0;
	private ImageView			adultIcon;

	private RelativeLayout 		titleLayout;

	/**
	 * Expected to be "1", "2" or "3". It chooses the URL source in parseIntent and the stats key
	 * in StatTask, and is forwarded to the viewer and payment screens.
	 */
	private String				type;
	
	/**
	 * Start page: loaded by setupWebView and on every onResume, and used by isStartHost as the
	 * reference host.
	 */
	private String				url;
	/**
	 * "1" hides the adult icon in the title bar; any other non-null value shows it.
	 */
	private String				adult;
	private String				title;

	/**
	 * URL saved by the bridge before the adult popup, so onActivityResult can open it once the
	 * result arrives.
	 */
	private String				pendingUrl;
	
	private String				contentsNo;
	
	private NetworkPopup    adultPopup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setupTitleBar and setupWebView, which read adult, title and url.
		parseIntent(this.getIntent());

		adultPopup = new NetworkPopup(this);
		setContentView(R.layout.web_detail_frame);

		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		webView = (WebView) findViewById(R.id.detail_webview);
		webView.setScrollbarFadingEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		setupTitleBar();
		setupWebView();
		startStatTask();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the start page each time the activity resumes, so the first start requests it
		// both here and in setupWebView, and returning from another screen drops any navigation
		// made inside the WebView.
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Reached when goMenu relaunches this activity with FLAG_ACTIVITY_SINGLE_TOP while it is
		// on top; the new extras replace the page, title and stats request.
		parseIntent(intent);
		setupTitleBar();
		setupWebView();
		startStatTask();
	}
	
	// 통계
	Handler					handler		= new Handler();
	/**
	 * Non-null while a stats request is pending; startStatTask uses it as its guard.
	 */
	private StatTask statTask = null;

	/**
	 * Sends one GET to the stats endpoint. The last argument is chosen from type, and no request
	 * is made for any other type. The returned 0 is not used.
	 */
	private class StatTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(String... unused) {
			cartoonStore = new OAuthClient();
			// For example, type "2" sends the key "novel_info".
			if (type.equals("1")) {
				cartoonStore.get(WebDetailActivity.this, "https://api.portal.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", null, null, "primium_info");

			} else if (type.equals("2")) {
				cartoonStore.get(WebDetailActivity.this, "https://api.portal.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", null, null, "novel_info");

			} else if (type.equals("3")) {
				cartoonStore.get(WebDetailActivity.this, "https://api.portal.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1", null, null, "webnovel_info");

			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer unused) {
			// Clears statTask so a later startStatTask, for instance from onNewIntent, can send
			// again.
			cancelStatTask();
		}
	}

	/**
	 * Cancels the task only if it is not already cancelled, and always drops the reference.
	 */
	private void cancelStatTask() {
		if (statTask != null) {
			if (!statTask.isCancelled()) {
				statTask.cancel(true);
			}
			statTask = null;
		}
	}

	private void startStatTask() {
		// A new intent that arrives while a request is still pending does not start a second one.
		if (statTask != null) {
			return;
		}

		statTask = new StatTask();
		statTask.execute();
	}
	
	/**
	 * Example: widthScale 1.5 and densityDpi 480 give 1.5 / 480 * 160 = 0.5, so 36 becomes 18.
	 */
	public int toPixels(int px){
		return (int) (px * (float) (widthScale / densityDpi * 160.0));
	}
	
	/**
	 * Example: a 1920-pixel-high screen gives heightScale 1.5, so 96 becomes 144.
	 */
	public int scaleHeight(int px) {
		return (int) (px * heightScale);
	}

	/**
	 * A missing type extra throws NullPointerException. A type other than "1" to "3" leaves url at
	 * its previous value, which is null on first creation.
	 */
	private void parseIntent(Intent intent){
		adult = intent.getStringExtra("adult");
		title = intent.getStringExtra("title");
		type = intent.getStringExtra("type");
		contentsNo = intent.getStringExtra("contentsNo");
		
		if(type.equals("1")){
			url = intent.getStringExtra("url");
			
		}else if(type.equals("2")){
			// Types "2" and "3" build the URL from contentsNo when it is present, and fall back to
			// the url extra only when it is null or empty.
			if(contentsNo == null || contentsNo.equals("")){
				url = intent.getStringExtra("url");
			}else{
				url = "https://novel.portal.example/Book/Detail/"+contentsNo;
			}

		}else if(type.equals("3")){
			if(contentsNo == null || contentsNo.equals("")){
				url = intent.getStringExtra("url");
			}else{
				url = "https://webnovel.portal.example/book/app/Detail.cub?ps="+contentsNo;
			}
		}
	}
	
	/**
	 * Offers a retry after a main-frame load error. OK dismisses the popup and reloads the failed
	 * URL; cancel only dismisses, leaving the error page showing. Both clear popupWindow so the
	 * next call creates a new window.
	 */
	public void showNetworkPopup(final String url) {

		popupView = getLayoutInflater().inflate(R.layout.popup_network, null);
		okButton = (ImageView) popupView.findViewById(R.id.network_popup_ok);
		cancelButton = (ImageView) popupView.findViewById(R.id.network_popup_cancel);

		if (popupView != null) {
			if (popupWindow == null) {
				popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// -1 selects the default popup animation.
				popupWindow.setAnimationStyle(-1);
			}

			okButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					// This url is the parameter (the failed request), not the start-page field.
					webView.loadUrl(url);
				}

			});

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});

			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}
	}

	
	private void setupTitleBar(){
		// Must come first, because every size below depends on the scale factors it sets.
		computeScreenScale();

		// Example at 1080x1920: 600 x 1.5 = 900 pixels wide and 96 x 1.5 = 144 high, centred in
		// the title layout.
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(scaleWidth(600), scaleHeight(96));
		adultIcon = new ImageView(this);
		adultIcon.setLayoutParams(new FrameLayout.LayoutParams(scaleWidth(40), scaleHeight(40)));
		adultIcon.setBackgroundResource(R.drawable.icon_adult_t);
		titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setLayoutParams(titleParam);
		linear.setGravity(Gravity.CENTER);
		if (adult.equals("1")) {
			adultIcon.setVisibility(View.GONE);
		} else {
			adultIcon.setVisibility(View.VISIBLE);
		}
		titleView = new TextView(this);
		titleView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleView.setTextColor(Color.parseColor("#ffffff"));
		titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
		// The toPixels result is applied as a dip size, e.g. 18 dip for the example scale above.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, toPixels(36));
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		linear.addView(adultIcon);
		linear.addView(titleView);
		titleView.setText(title);
		// Clearing first makes onNewIntent replace the title row rather than stack a second one.
		titleLayout.removeAllViews();
		titleLayout.addView(linear);
	}
	
	/**
	 * Compares the hosts of the start URL and the page URL, ignoring case. A null on either side,
	 * or a start URL without a host, gives false; for example "A.example" matches "a.example".
	 */
	private boolean isStartHost(String pageUrl) {
		if (pageUrl == null || url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	/**
	 * WebView calls these methods on a background thread, so every method except close posts its
	 * work to handler before touching views or starting activities.
	 */
	public class JsBridge {
		@android.webkit.JavascriptInterface
		public void close() {
			finish();
		}
		
		@android.webkit.JavascriptInterface
		public void checkLogin(final int position, final String url) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isStartHost(webView.getUrl())) {
						return;
					}
					if(AuthManager.isAutoLoginEnabled(WebDetailActivity.this) == false){
						Intent i = new Intent(WebDetailActivity.this, LoginNateActivity.class);
						startActivity(i);
					}else{
						pendingUrl = url;
						
						if(position == 0){
							showAdultPopup(1);
						}else if(position == 1){
							Intent intent = new Intent(WebDetailActivity.this, WebViewerActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("type", type);
							startActivity(intent);
						}
					}	
				}
			});
		}
		
		@android.webkit.JavascriptInterface
		public void checkLogin(final int isAdult, final String url, final int position) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isStartHost(webView.getUrl())) {
						return;
					}
					if(AuthManager.isAutoLoginEnabled(WebDetailActivity.this) == false){
						Intent i = new Intent(WebDetailActivity.this, LoginNateActivity.class);
						startActivity(i);
					}else{
						pendingUrl = url;
						
						if(isAdult == 0){
							showAdultPopup(position);
						}else if(isAdult == 1){
							Intent intent;
							if(position == 1){
								intent = new Intent(WebDetailActivity.this, WebViewerActivity.class);
							}else{
								intent = new Intent(WebDetailActivity.this, WebViewPaymentActivity.class);
							}
							intent.putExtra("url", url);
							intent.putExtra("type", type);
							startActivity(intent);
						}
					}	
				}
			});
		}
		
		@android.webkit.JavascriptInterface
		public void goMenu(final String json){
			if(json != null && json.equals("") == false){
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!isStartHost(webView.getUrl())) {
							return;
						}
						try {
							JSONObject menuInfo = new JSONObject(json);
							// Taken before any branch runs; each copy loop below drains it once,
							// which works because only one branch executes.
							Iterator<String> i = menuInfo.keys();

							String pageType = menuInfo.getString("pageType");
							String menuType = menuInfo.getString("type");

							// Returns a choice to the caller and closes: menu type "1", "2" and
							// "3" map to 7, 8 and 9, anything else to 1. For example
							// {"pageType":"1","type":"2"} yields menutype 8.
							if (pageType.equals("1")) {
								int type = 1;
								if (menuType.equals("1")) {
									type = 7;
								} else if (menuType.equals("2")) {
									type = 8;
								} else if (menuType.equals("3")) {
									type = 9;
								}
								
								Intent data = new Intent();
								data.putExtra("type", menuType);
								data.putExtra("menutype", type);
								setResult(RESULT_OK, data);
								finish();

							} else if (pageType.equals("2")) {
								Intent intent = new Intent(WebDetailActivity.this, WebDetailActivity.class);
								// With this activity on top, the relaunch arrives through
								// onNewIntent, so the JSON must carry the extras parseIntent
								// reads, including "type".
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Copies every key as a string extra, reading each value with
								// getString; the loop ends when next() throws
								// NoSuchElementException after the last key.
								while (true) {
									try {
										String name = String.valueOf(i.next());
										intent.putExtra(name, menuInfo.getString(name));
									} catch (NoSuchElementException e) {
										break;
									}
								}
								startActivity(intent);
							} else if (pageType.equals("3")) {
								Intent intent = new Intent(WebDetailActivity.this, WebViewerActivity.class);
								while (true) {
									try {
										String name = String.valueOf(i.next());
										intent.putExtra(name, menuInfo.getString(name));
									} catch (NoSuchElementException e) {
										break;
									}
								}
								startActivity(intent);
							} else if (pageType.equals("4")) {
								Intent intent = new Intent(WebDetailActivity.this, WebViewPaymentActivity.class);
								while (true) {
									try {
										String name = String.valueOf(i.next());
										intent.putExtra(name, menuInfo.getString(name));
									} catch (NoSuchElementException e) {
										break;
									}
								}
								startActivity(intent);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

	}

	@SuppressWarnings("deprecation")
	public void setupWebView() {
		final WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Delegates to the string overload. Its false return lets the WebView load every
				// navigation itself.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				switch (error.getErrorCode()) {
					case ERROR_HOST_LOOKUP:
						Log.e("WebviewErrorCode", "ERROR_HOST_LOOKUP");
						break;
					case ERROR_UNSUPPORTED_AUTH_SCHEME:
						Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_AUTH_SCHEME");
						break;
					case ERROR_AUTHENTICATION:
						Log.e("WebviewErrorCode", "ERROR_AUTHENTICATION");
						break;
					case ERROR_PROXY_AUTHENTICATION:
						Log.e("WebviewErrorCode", "ERROR_PROXY_AUTHENTICATION");
						break;
					case ERROR_CONNECT:
						Log.e("WebviewErrorCode", "ERROR_CONNECT");
						break;
					case ERROR_IO:
						Log.e("WebviewErrorCode", "ERROR_IO");
						break;
					case ERROR_TIMEOUT:
						Log.e("WebviewErrorCode", "ERROR_TIMEOUT");
						break;
					case ERROR_REDIRECT_LOOP:
						Log.e("WebviewErrorCode", "ERROR_REDIRECT_LOOP");
						break;
					case ERROR_UNSUPPORTED_SCHEME:
						Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_SCHEME");
						break;
					case ERROR_FAILED_SSL_HANDSHAKE:
						Log.e("WebviewErrorCode", "ERROR_FAILED_SSL_HANDSHAKE");
						break;
					case ERROR_BAD_URL:
						Log.e("WebviewErrorCode", "ERROR_BAD_URL");
						break;
					case ERROR_FILE:
						Log.e("WebviewErrorCode", "ERROR_FILE");
						break;
					case ERROR_FILE_NOT_FOUND:
						Log.e("WebviewErrorCode", "ERROR_FILE_NOT_FOUND");
						break;
					case ERROR_TOO_MANY_REQUESTS:
						Log.e("WebviewErrorCode", "ERROR_TOO_MANY_REQUESTS");
						break;
					case ERROR_UNKNOWN:
						Log.e("WebviewErrorCode", "ERROR_UNKNOWN");
						break;
				}

				Log.e("WebviewError", error.getDescription() + " - " + request.getUrl().toString());
				// Subresource failures are only logged. A failed main frame swaps in the bundled
				// error page and offers a retry of the failed URL.
				if (!request.isForMainFrame()) {
					return;
				}
				webView.loadUrl("file:///android_asset/error.html");
				showNetworkPopup(request.getUrl().toString());
			}
		});
		webView.setWebChromeClient(new WebChromeClient());

		webView.addJavascriptInterface(new JsBridge(), "NateCartoonJs");
		
		// The login state is refreshed only when auto-login is enabled, before the page loads.
		if(AuthManager.isAutoLoginEnabled(WebDetailActivity.this) == true){
			AuthManager.refreshLoginState(WebDetailActivity.this);
		}
		
		webView.loadUrl(url);
	}

	/**
	 * Example: widthScale 1.5 turns 600 into 900.
	 */
	public int scaleWidth(int width){
		return (int)(width * widthScale);
	}

	@SuppressWarnings("deprecation")
	public void computeScreenScale() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Display display = this.getWindowManager().getDefaultDisplay();   
		int realWidth;    
		int realHeight;

		// raw display size through the hidden getRawWidth/getRawHeight methods
		try {
			Method mGetRawH = Display.class.getMethod("getRawHeight");
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			realWidth = (Integer) mGetRawW.invoke(display);
			realHeight = (Integer) mGetRawH.invoke(display);
		} catch (Exception e) {
			//this may not be 100% accurate, but it's all we've got

			realWidth = dm.widthPixels;
			realHeight = dm.heightPixels;
		}

		densityDpi = dm.densityDpi;

		widthScale = realWidth / 720.0;
		heightScale = realHeight / 1280.0;
	}

	/**
	 * Shared by showNetworkPopup and its button listeners; popupWindow is nulled whenever the
	 * popup is dismissed.
	 */
	private View	popupView;
	private PopupWindow popupWindow;
	private ImageView okButton;
	private ImageView cancelButton;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		if(requestCode == 1 && resultCode == RESULT_OK){
			intent = new Intent(this, WebViewerActivity.class);
		}else if(requestCode == 0 && resultCode == RESULT_OK){
			intent = new Intent(this, WebViewPaymentActivity.class);
		}else{
			return;
		}
		
		intent.putExtra("type", type);
		intent.putExtra("url", pendingUrl);
		startActivity(intent);
	}
	
	/**
	 * Each call replaces the listeners from the previous one. OK starts the adult check for result
	 * with position as the request code; a negative position would start it without delivering a
	 * result.
	 */
	private void showAdultPopup(final int position){
		adultPopup.setMessageType(1);
		adultPopup.show();

		adultPopup.getOkButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				startActivityForResult(new Intent(WebDetailActivity.this, WebViewAdultActivity.class), position);
				adultPopup.dismissPopup();
			}
		});
		
		adultPopup.getCancelButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adultPopup.dismissPopup();		
			}
		});
		
	}
}
