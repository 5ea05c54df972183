/*
 * Runs a search screen that takes one of two paths, chosen by searchType. Types 2 and 4 query a
 * JSON search API through HttpTask and show paged results in a pull-to-refresh list. Types 1, 3
 * and 5 load a search results page in a WebView and send a background stat request. performSearch
 * is the entry point from the keyboard search action and from tab clicks (through updateTabs), and
 * it calls either resetResults, which issues requestPage, or loadWebSearch plus startStatTask. API
 * replies arrive on responseHandler, which fills dataList, refreshes the adapter and always ends
 * with cancelRequest, which clears searchTask so the next request can start. The shared fields
 * page, hasMore and loading decide whether a pull fetches another page.
 */
package com.drabenia.android.cartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.android.cartoon.adapter.SearchListAdapter;
import com.drabenia.android.cartoon.api.ItemListResponse;
import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.api.ResponseParser2;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.HttpUtility;
import com.drabenia.android.common.net.RequestData;
import app.auth.ui.AuthManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String SEARCH_API_URL = "https://openapi.example/OApi/RestApiSSL/NC/300100/app_search/v1";
	private static final String SEARCH_STAT_URL = "https://openapi.example/OApi/RestApiSSL/NC/300100/comic_dummy_stat/v1";
	private ItemListResponse dataList;
	private ResponseParser2 apiHelper;
	/**
	 * Non-null while an API request is in flight; requestPage refuses to start another until
	 * cancelRequest sets it back to null.
	 */
	private HttpTask searchTask = null;
	private RequestData searchRequest = null;
	private HashMap<String,String> requestParams = null;	
	/**
	 * Set true on entry to handleMessage and false on most outcomes; an REC001 reply leaves it
	 * true, which makes later pulls only stop the spinner.
	 */
	private boolean loading;
	/**
	 * Makes onResume open the soft keyboard on the first resume only.
	 */
	private boolean firstResume;
	private PopupWindow popupWindow;
	private View popupView;
	private ImageView okButton;
	private ImageView cancelButton;
	
	private String searchText = "";
	/**
	 * Zero-based page index, sent to the API as a string; each pull adds one, and each failed
	 * reply takes one away but never goes below 0.
	 */
	private int page = 0;
	/**
	 * Set true by resetResults and by each REC100 reply, and cleared by every pull, so one pull
	 * triggers at most one page request until the next success.
	 */
	private boolean hasMore = false;
	
	private EditText searchInput;
	private TextView pCartoonTab,cartoonTab,webnovelTab,baroBookTab,webtoonTab;
	private TextView searchMsg;
	private ImageView bannerImage;
	private PullToRefreshListView pullRefreshList;
	private SearchListAdapter listAdapter;
	private ListView listView;
	private WebView webView;
	private ScalableLayout noSearchLayout;
	
	/**
	 * Tab code: 2 and 4 use the API (sending type C or W), while 1, 3 and 5 load web pages;
	 * onCreate hides the tabs for 3, 4 and 5.
	 */
	private int searchType = 1;
	/**
	 * Host of the last URL built by loadWebSearch; the JavaScript bridge acts only while the
	 * WebView shows an https page on this host.
	 */
	private String searchPageHost = null;
	
	private Handler refreshHandler = new Handler();
	/**
	 * Ends the pull-to-refresh spinner; posted with a delay by scheduleRefreshDone.
	 */
	private final Runnable stopRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			pullRefreshList.setRefreshing(false);
			pullRefreshList.onRefreshComplete();
		}
	};
	
	/**
	 * Receives HttpTask results on the main thread, where m.what is -1 on a network error and 200
	 * when a reply was parsed. Every failure branch takes page back by one and shows the retry
	 * popup.
	 */
	private Handler responseHandler = new Handler() {
		public void handleMessage(Message m) {
			loading = true;
			
			// -1: 통신 오류, 200: 정상 응답
			switch(m.what) {
				case -1:
					loading = false;
					if (page != 0) page--;
					showRetryPopup();
				break;
				case 200:
					ItemListResponse resp = (ItemListResponse) m.obj;
					if (resp == null) {
						loading = false;
						if (page != 0) page--;
						showRetryPopup();
					} else {
						String code = resp.getCode();
						if (code != null) {
							// REC100 is the success code: the reply's items are copied into
							// dataList and hasMore is reopened so the next pull can fetch the
							// following page.
							if (code.equals("REC100")) {
								if (code.equals("REC100")) {
									dataList.copyFrom(resp);
									refreshList();
									loading = false;
									hasMore = true;
								} else {
									loading = false;
									if (page != 0) page--;
									showRetryPopup();
								}
							} else {
								loading = false;
								if (page != 0) page--;
								// REC001 sets loading back to true right after the common reset.
								// REC020 shows the server message in the no-results layout, and
								// REC021 shows the message as a toast over the list as it stands.
								if (code.equals("REC001")) {
									loading = true;
								} else if (code.equals("REC020")) {
									String msg = resp.getMsg();
									searchMsg.setText(msg);
									noSearchLayout.setVisibility(View.VISIBLE);
								} else if (code.equals("REC021")) {
									cartoonHelper.hideLoading();
									String msg = resp.getMsg();
									refreshList();
									loading = false;
									Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SearchActivity.this, "실패", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							loading = false;
							if (page != 0) page--;
							showRetryPopup();
						}
					}
				break;
				default:
					loading = false;
					if (page != 0) page--;
					showRetryPopup();
				break;
			}
			// Runs after every message to release searchTask; when refreshList has already cleared
			// it, this call does nothing.
			cancelRequest();
		}
	};

    Handler jsHandler = new Handler();
    /**
     * 웹 페이지에서 호출하는 JavaScript Bridge 클래스
     */
    public class SearchJsBridge {
        @JavascriptInterface
        public void goMenu(final String json) {
            if ( json != null && !json.equals("") ) {
                jsHandler.post(() -> {
                    if (webView == null || !isSearchPage(webView.getUrl())) return;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String type = jsonObject.getString("pageType");

                        // 브라우져
                        if ( type.equals("2") ) {
                            Intent intent = new Intent(SearchActivity.this, WebDetailActivity.class);

                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext())
                            {
                                String key = String.valueOf(iterator.next());
                                String value = jsonObject.getString(key);
                                intent.putExtra(key, value);
                            }
                            startActivity(intent);
                        }
                    }
                    catch (JSONException error) {}
                });
            }
        }

        @JavascriptInterface
        public void close() {
        }
    }
	
	/**
	 * Non-null while a stat request runs; it is cleared in onPostExecute so the next web search
	 * can send one again.
	 */
	private SearchStatTask statTask = null;

	/**
	 * Returns true only for an https URL whose host equals searchPageHost, ignoring case; a null
	 * URL, or no web search yet, returns false. An http URL on the same host also returns false.
	 */
	private boolean isSearchPage(String url) {
		if (url == null || searchPageHost == null) return false;
		Uri uri = Uri.parse(url);
		return "https".equalsIgnoreCase(uri.getScheme()) && searchPageHost.equalsIgnoreCase(uri.getHost());
	}
	
	/**
	 * Does nothing while a request is in flight. Each call builds a new parameter map, and only
	 * types 2 and 4 add the type parameter. HttpTask parses the reply with apiHelper and reports
	 * it to responseHandler.
	 */
	private void requestPage(String page) {
		if (searchTask != null) return;
		
		requestParams = new HashMap<String,String>();
		
		if(searchType == 2){
			requestParams.put("type", "C");
		}else if(searchType == 4){
			requestParams.put("type", "W");
		}
		
		requestParams.put("searchStr", searchText);
		requestParams.put("page", page);
		
		searchRequest = new RequestData();
		searchRequest.setUrl(SEARCH_API_URL);
		searchRequest.setParams(requestParams);
		
		searchTask = new HttpTask(this, responseHandler, apiHelper);
		searchTask.execute(searchRequest);
	}
	
	/**
	 * Prepares a new API search. It cancels any request in flight, hides the WebView and drops the
	 * reference to it, releases the adapter and empties dataList. It then requests the current
	 * page, which performSearch has already set to 0. The first reply then builds a new adapter in
	 * refreshList.
	 */
	private void resetResults() {
		cancelRequest();
		
		if(webView != null){
			webView.setVisibility(View.GONE);
			webView = null;
		}
		
		if (listAdapter != null) {
			listAdapter.release();
			listAdapter = null;
		}
		if (dataList != null) {
			dataList.clear();
		}
		
		pullRefreshList.setVisibility(View.VISIBLE);
		requestPage(String.valueOf(page));
		// Set before the reply arrives, so a pull made during the request only stops the spinner,
		// because loading or searchTask still blocks it.
		hasMore = true;
	}
	
	/**
	 * Creates the adapter the first time after a reset, and on later calls tells the existing
	 * adapter that dataList has changed.
	 */
	private void refreshList() {
		cancelRequest();
		if (listAdapter == null) {
			listAdapter = new SearchListAdapter(this,dataList);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Removing the pending runnable first keeps only one stop scheduled, so the spinner always
	 * ends 1000 ms after the latest call.
	 */
	private void scheduleRefreshDone() {
		refreshHandler.removeCallbacks(stopRefreshRunnable);
		refreshHandler.postDelayed(stopRefreshRunnable, 1000);
	}
	
	/**
	 * Turns all five tabs gray, then red for the tab matching searchType. It then runs the search
	 * again with the current input, so switching tabs searches at once.
	 */
	private void updateTabs() {
		pCartoonTab.setTextColor(Color.parseColor("#999999"));
		cartoonTab.setTextColor(Color.parseColor("#999999"));
		webnovelTab.setTextColor(Color.parseColor("#999999"));
		baroBookTab.setTextColor(Color.parseColor("#999999"));
		webtoonTab.setTextColor(Color.parseColor("#999999"));
		
		if(searchType == 1){
			pCartoonTab.setTextColor(Color.parseColor("#f22100"));
		}else if(searchType == 2){
			cartoonTab.setTextColor(Color.parseColor("#f22100"));
		}else if(searchType == 5){
			webnovelTab.setTextColor(Color.parseColor("#f22100"));
		}else if(searchType == 3){
			baroBookTab.setTextColor(Color.parseColor("#f22100"));
		}else if(searchType == 4){
			webtoonTab.setTextColor(Color.parseColor("#f22100"));
		}

		performSearch();
	}
	
	/**
	 * Used for types 1, 3 and 5. Each call looks up the WebView in the layout again and sets its
	 * settings, client and bridge again. This is needed because resetResults drops the field.
	 */
	private void loadWebSearch(){
		pullRefreshList.setVisibility(View.GONE);
		webView = (WebView)findViewById(R.id.search_webview);
		webView.setVisibility(View.VISIBLE);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);


		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			// Logs the error code by name. Only a failure of the main frame replaces the page with
			// the bundled error page and offers a popup whose OK button reloads the failed URL.
			// Errors on subresources are only logged.
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
				switch (error.getErrorCode()) {
					case ERROR_AUTHENTICATION: {
						Log.e("WebviewErrorCode", "ERROR_AUTHENTICATION");
						break;
					}
					case ERROR_BAD_URL: {
						Log.e("WebviewErrorCode", "ERROR_BAD_URL");
						break;
					}
					case ERROR_CONNECT: {
						Log.e("WebviewErrorCode", "ERROR_CONNECT");
						break;
					}
					case ERROR_FAILED_SSL_HANDSHAKE: {
						Log.e("WebviewErrorCode", "ERROR_FAILED_SSL_HANDSHAKE");
						break;
					}
					case ERROR_FILE: {
						Log.e("WebviewErrorCode", "ERROR_FILE");
						break;
					}
					case ERROR_FILE_NOT_FOUND: {
						Log.e("WebviewErrorCode", "ERROR_FILE_NOT_FOUND");
						break;
					}
					case ERROR_HOST_LOOKUP: {
						Log.e("WebviewErrorCode", "ERROR_HOST_LOOKUP");
						break;
					}
					case ERROR_IO: {
						Log.e("WebviewErrorCode", "ERROR_IO");
						break;
					}
					case ERROR_PROXY_AUTHENTICATION: {
						Log.e("WebviewErrorCode", "ERROR_PROXY_AUTHENTICATION");
						break;
					}
					case ERROR_REDIRECT_LOOP: {
						Log.e("WebviewErrorCode", "ERROR_REDIRECT_LOOP");
						break;
					}
					case ERROR_TIMEOUT: {
						Log.e("WebviewErrorCode", "ERROR_TIMEOUT");
						break;
					}
					case ERROR_TOO_MANY_REQUESTS: {
						Log.e("WebviewErrorCode", "ERROR_TOO_MANY_REQUESTS");
						break;
					}
					case ERROR_UNKNOWN: {
						Log.e("WebviewErrorCode", "ERROR_UNKNOWN");
						break;
					}
					case ERROR_UNSUPPORTED_AUTH_SCHEME: {
						Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_AUTH_SCHEME");
						break;
					}
					case ERROR_UNSUPPORTED_SCHEME: {
						Log.e("WebviewErrorCode", "ERROR_UNSUPPORTED_SCHEME");
						break;
					}
				}
				if (request.isForMainFrame()) {
					webView.loadUrl("file:///android_asset/error.html");
					showErrorPopup(request.getUrl().toString());
				}
			}

			// Passes the call to the String overload, which returns false, so the WebView loads
			// every link itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				return this.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				boolean handler = false;

				return handler;
			}
		});

        webView.setWebChromeClient(new WebChromeClient());

        webView.addJavascriptInterface(new SearchJsBridge(), "NateCartoonJs");
		
		if(AuthManager.isAutoLoginEnabled(this)){
			AuthManager.refreshLoginState(this);
		} 

		String text = searchInput.getText().toString();
		String url = text;
		
		// Appends the URL-encoded input to a fixed search address for each web type; any other
		// type would leave url as the raw input text.
		if(searchType == 1){
			url = "https://mpremiumwebtoon.example/contents/result.asp?searchText=";
			url += HttpUtility.urlEncode(text);
		}else if(searchType == 3){
			url = "https://mnovel.example/Book/Search?searchString=";
			url += HttpUtility.urlEncode(text);
		}else if(searchType == 5){
			url = "https://mwebnovel.example/book/app/Search.cub?eSearchStr=";
			url += HttpUtility.urlEncode(text);
		}
		
		// The host is recorded before loading, so bridge calls from the new page pass
		// isSearchPage.
		searchPageHost = Uri.parse(url).getHost();
		webView.loadUrl(url);
	}
	
	/**
	 * At most one stat request runs at a time; a second web search made while one is running sends
	 * no stat.
	 */
	private void startStatTask() {
		if (statTask != null) return;

		statTask = new SearchStatTask();
		statTask.execute();
	}

	private void cancelStatTask() {
		if (statTask != null) {
			if (!statTask.isCancelled()) statTask.cancel(true);
			statTask = null;
		}
	}
	
	private class SearchStatTask extends AsyncTask<String, Integer, Integer> {

		protected void onPreExecute() {

		}

		/**
		 * Reads searchType on the background thread and sends one GET to the stat URL with a tag
		 * for the type. Types 2 and 4 send nothing, and the returned 0 is not used.
		 */
		protected Integer doInBackground(String... args) {
			cartoonStore = new OAuthClient();

			if(searchType == 1){
				cartoonStore.get(SearchActivity.this, SEARCH_STAT_URL, null, null, "serch_01");
			}else if(searchType == 3){
				cartoonStore.get(SearchActivity.this, SEARCH_STAT_URL, null, null, "serch_02");
			}else if(searchType == 5){
				cartoonStore.get(SearchActivity.this, SEARCH_STAT_URL, null, null, "serch_03");
			}

			return 0;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Integer result) {
			cancelStatTask();
		}
	}

	/**
	 * Acts only when a task exists, so it can be called again without harm. Besides cancelling the
	 * task, it drops the request data and stops the refresh spinner and the loading indicator.
	 */
	private void cancelRequest() {
		if (searchTask != null) {
			if (!searchTask.isCancelled()) searchTask.cancel(true);
			
			if (requestParams != null) {
				requestParams.clear();
				requestParams = null;
			}
			
			searchRequest = null;
			
			searchTask.reset();
			searchTask = null;
			pullRefreshList.onRefreshComplete();
			cartoonHelper.hideLoading();
		}
	}

	/**
	 * While a popup is showing, back is swallowed, so the popup closes only through its buttons.
	 */
	@Override
	public void onBackPressed() {
		if (popupWindow == null || !popupWindow.isShowing()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.input_delete:
				searchInput.setText("");
				break;
			case R.id.p_cartoon_tab:
				searchType = 1;
				updateTabs();
				break;
			case R.id.cartoon_tab:
				searchType = 2;
				updateTabs();
				break;
			case R.id.webnovel_tab:
				searchType = 5;
				updateTabs();
				break;
			case R.id.barobook_tab:
				searchType = 3;
				updateTabs();
				break;
			case R.id.webtoon_tab:
				searchType = 4;
				updateTabs();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		apiHelper = new ResponseParser2();
		dataList = new ItemListResponse();
		loading = false;
		firstResume = true;
		
		this.setContentView(R.layout.search_frame);

		searchInput = (EditText)findViewById(R.id.input_search);
		// Only the keyboard's search action starts a search; other editor actions return false and
		// are handled as the default.
		searchInput.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				performSearch();
				return true;
			}
			return false;
		});
		
		pCartoonTab = (TextView)findViewById(R.id.p_cartoon_tab);
		cartoonTab = (TextView)findViewById(R.id.cartoon_tab);
		webnovelTab = (TextView)findViewById(R.id.webnovel_tab);
		baroBookTab = (TextView)findViewById(R.id.barobook_tab);
		webtoonTab = (TextView)findViewById(R.id.webtoon_tab);

		// These tabs stay hidden, and only the tabs for types 1 and 2 get click listeners below.
		webtoonTab.setVisibility(View.GONE);
		baroBookTab.setVisibility(View.GONE);
		webnovelTab.setVisibility(View.GONE);

		bannerImage = (ImageView)findViewById(R.id.search_banner);
		bannerImage.setOnClickListener(view -> {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.comics.example/main2/"));
			startActivity(intent);
		});
		
		pCartoonTab.setOnClickListener(this);
		cartoonTab.setOnClickListener(this);
		searchMsg = (TextView)findViewById(R.id.search_msg);
		noSearchLayout = (ScalableLayout)findViewById(R.id.nosearch_layout);
		pullRefreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Example: with hasMore true, no loading and no task in flight, page goes from 0 to 1 and
		// "1" is requested. Otherwise, or when hasMore is false, the spinner is only scheduled to
		// stop after one second. hasMore is cleared in both branches of the outer check.
		pullRefreshList.setOnRefreshListener(refreshView -> {
			if (hasMore) {
				if (!loading && searchTask == null) {
					page++;
					requestPage(String.valueOf(page));
				} else {
					scheduleRefreshDone();
				}
				hasMore = false;
			} else {
				scheduleRefreshDone();
			}
		});

		listView = pullRefreshList.getRefreshableView();
		// The list stays hidden until an API search calls resetResults.
		pullRefreshList.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		System.gc();

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listAdapter == null) return;

		// The item is read at one less than the clicked position, and clicks that find no item are
		// ignored. An is_toon value of "0" opens the cartoon detail with btno and paytype; any
		// other value opens the webtoon detail with btno only.
		ItemListResponse.ResponseItem curItem = listAdapter.getItem(position-1);
		if (curItem == null) return;
		
		Intent switchActivityIntent = null;
		if (curItem.getValue("is_toon").equals("0")) {
			switchActivityIntent = new Intent();
			switchActivityIntent.putExtra("btno", curItem.getValue("btno"));
			switchActivityIntent.putExtra("paytype", curItem.getValue("pay_method"));
			switchActivityIntent.setClass(this, CartoonDetailActivity.class);
		} else {
			switchActivityIntent = new Intent(this, WebtoonDetailActivity.class);
			switchActivityIntent.putExtra("btno", curItem.getValue("btno"));
		}
		
        startActivity(switchActivityIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (firstResume) {
			// The 100 ms delay gives the input field time to be attached before the keyboard is
			// requested.
			searchInput.postDelayed(() -> {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInput, 0);
			}, 100);
		}
		firstResume = false;
	}
	
	/**
	 * Hides the keyboard and the no-results layout first. Input that is empty or only whitespace
	 * hides both result views and shows a toast. Otherwise API types restart at page 0 and web
	 * types load the page and send a stat.
	 */
	public void performSearch() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		noSearchLayout.setVisibility(View.GONE);
		
		if (searchInput.getText().toString().trim().equals("")) {
			pullRefreshList.setVisibility(View.GONE);
			if(webView != null) webView.setVisibility(View.GONE);
			Toast.makeText(this, "검색어를 입력해 주세요.", Toast.LENGTH_SHORT).show();
		} else {
			searchText = searchInput.getText().toString();

			if(searchType == 2 || searchType == 4){
				page = 0;
				cartoonHelper.show2(false);
				resetResults();
			}else{
				pullRefreshList.setVisibility(View.GONE);
				loadWebSearch();
				startStatTask();
			}
		}
	}
	
	/**
	 * Inflates a new popup view each time. A PopupWindow is created only when none exists, and
	 * both buttons set it to null when they dismiss it, so the next failure builds a new one. OK
	 * requests the current page again.
	 */
	public void showRetryPopup() {
		popupView = getLayoutInflater().inflate(R.layout.popup_network, null);
		okButton = (ImageView) popupView.findViewById(R.id.network_popup_ok);
		cancelButton = (ImageView) popupView.findViewById(R.id.network_popup_cancel);
		if (popupView != null) {
			if (popupWindow == null) {
				popupWindow = new PopupWindow(popupView, -1, -1);
				popupWindow.setAnimationStyle(-1);
			}
			okButton.setOnClickListener(view -> {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				requestPage(String.valueOf(page));
			});
			cancelButton.setOnClickListener(view -> {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Built the same way as the retry popup, but OK reloads the failed URL in the WebView instead
	 * of calling the API.
	 */
	public void showErrorPopup(String url) {
		popupView = getLayoutInflater().inflate(R.layout.popup_network, null);
		okButton = (ImageView) popupView.findViewById(R.id.network_popup_ok);
		cancelButton = (ImageView) popupView.findViewById(R.id.network_popup_cancel);
		if (popupView != null) {
			if (popupWindow == null) {
				popupWindow = new PopupWindow(popupView, -1, -1);
				popupWindow.setAnimationStyle(-1);
			}
			okButton.setOnClickListener(view -> {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				webView.loadUrl(url);
			});
			cancelButton.setOnClickListener(view -> {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}
	}
}
