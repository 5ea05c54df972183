/*
 * Runs a tabbed screen with four top tabs (recent reads, payment history, bookmarks, saved
 * downloads), each split into sub tabs that show either a web page or a native list. A click goes
 * through onClick to selectTab or a sub-tab update and then to refreshContent. refreshContent
 * clears the old content with cancelPendingWork, then loads a URL into the inherited web view or
 * fills the shared ListView from the local history store or a server request. Server requests run
 * one at a time through loadListByType, whose HttpTask reports to one of three Handlers, and each
 * handler calls cancelRequest to free the slot. The mainTab, subTab and payKind fields are the
 * shared state every branch reads. Item clicks, JavaScript bridge calls and WebView callbacks use
 * that state to open viewer, payment, login or adult-verification screens.
 */
package com.drabenia.android.cartoon.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.android.cartoon.CartoonViewerActivity;
import com.drabenia.android.cartoon.MainActivity;
import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.SettingActivity;
import com.drabenia.android.cartoon.WebDetailActivity;
import com.drabenia.android.cartoon.WebViewerActivity;
import com.drabenia.android.cartoon.WebtoonViewerActivity;
import com.drabenia.android.cartoon.adapter.MyCartoonAdapter;
import com.drabenia.android.cartoon.adapter.MyCartoonListAdapter;
import com.drabenia.android.cartoon.adapter.MyWebtoonAdapter;
import com.drabenia.android.cartoon.adapter.MyWebtoonListAdapter;
import com.drabenia.android.cartoon.adapter.PurchaseAdapter;
import com.drabenia.android.cartoon.adapter.PurchaseSummaryAdapter;
import com.drabenia.android.cartoon.api.BookInfoParser;
import com.drabenia.android.cartoon.api.BookInfoResponse;
import com.drabenia.android.cartoon.api.ListResponseParser;
import com.drabenia.android.cartoon.api.ListResult;
import com.drabenia.android.cartoon.api.PayInfoParser;
import com.drabenia.android.cartoon.api.PayInfoResult;
import com.drabenia.android.cartoon.api.PaymentParser;
import com.drabenia.android.cartoon.api.PaymentResponse;
import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.cartoon.database.CacheList;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.drabenia.android.cartoon.popup.NetworkPopup;
import com.drabenia.android.cartoon.webview.CartoonPaymentActivity;
import com.drabenia.android.cartoon.webview.MyPageAdultActivity;
import com.drabenia.android.cartoon.webview.WebViewAdultActivity;
import com.drabenia.android.cartoon.webview.WebViewPaymentActivity;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.identity.DateUtils;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;
import app.auth.ui.AuthManager;
import app.nate.login.PortalLoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageFragment extends WebPageFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RetryCallback {

	/**
	 * Local store for reading history and saved downloads; every last-seen and temp-save load and
	 * delete in this class goes through it.
	 */
	private CartoonHistoryDao purchaseStore = null;
	/**
	 * Each parser is paired with the response field below it: loadListByType hands the parser to
	 * HttpTask, and the handler stores msg.obj in the matching field.
	 */
	private BookInfoParser viewSource;
	private BookInfoResponse serverResponse;
	private PayInfoParser comicsSource;
	private PayInfoResult todayInfoResult;
	private ListResponseParser bookmarkSource;
	private ListResult  bookmarkResponse;
	/**
	 * Type string of the last request passed to loadListByType, kept so onRetry can send the same
	 * request again after a list failure.
	 */
	private String currentType = "";
	private StarPointParser bookmarkLoader;
	private StarPointInfo  bookmarkListResponse;
	private PaymentParser payListSource;
	private PaymentResponse payListResponse;
	/**
	 * Entries loaded from purchaseStore for the native list sub tabs of mainTab 1 and 4; the
	 * adapters show it and deleteAll reads it to find rows and folders to remove.
	 */
	private CacheList purchaseList = null;
	private LoadingDialog progressView = null;
	private RequestData currentRequest = null;
	/**
	 * currentTask doubles as a busy flag: loadListByType does nothing while it is non-null, and
	 * only cancelRequest sets it back to null.
	 */
	private HttpTask currentTask = null;
	private WebPageFragment.StatsTask loaderTask = null;
    /**
     * Parameters of the request in flight; cancelRequest clears and drops them.
     */
    private HashMap<String, String> requestParams = null;
	/**
	 * Captured in onCreateView so dialogs raised from WebView and token callbacks have an Activity
	 * to attach to.
	 */
	private Activity hostActivity;

    /**
     * Chooses the retry path: true after a web page failed, so retry reloads currentUrl; false
     * after a list request failed, so retry repeats loadListByType.
     */
    private boolean hasPendingUrl;
    /**
     * Each flag is set while the matching JavaScript dialog is open, and the JsResult field beside
     * it holds the answer that dialog still owes the page.
     */
    private boolean alertPromptShown;
    private boolean confirmPromptShown;
    private boolean adultPromptShown;
    private boolean unloadPromptShown;
    private JsResult pendingAlertResult;
    private JsResult pendingConfirmResult;
    private JsPromptResult pendingPromptResult;
    private JsResult pendingUnloadResult;
	 
	/**
	 * Adapters are created lazily by showList and released by cancelPendingWork; listView shows
	 * one of them at a time.
	 */
	private MyCartoonAdapter recentAdapter = null;
	private MyWebtoonAdapter downloadAdapter = null;
	private PurchaseSummaryAdapter paidAdapter = null;
	private PurchaseAdapter payInfoAdapter = null;
	private MyCartoonListAdapter bookListAdapter = null;
	private MyWebtoonListAdapter webtoonListAdapter = null;
	
	/**
	 * Book details copied from a list entry by checkPurchase and read back by openViewer when the
	 * paycheck response arrives.
	 */
	private String thumbUrl, seriesNo, payMethod, bookNo, readReverse;

		// 탭
	private TextView latelyTab, buyTab, bookTab, saveTab;
	private TextView latelyLine, buyLine, bookLine, saveLine;
	
	// 편집
	private ScalableLayout deleteLayout, allDeleteLayout;
	private ImageView deleteButton, settingButton;
	private TextView allDeleteButton, deleteOkButton;

	// 리스트
	private ListView listView = null;

	// 서브탭
	private ScalableLayout subtab1Layout;
	private TextView pCartoonTab, cartoonTab, barobookTab, webnovelTab, webtoonTab;
	private ScalableLayout subtab2Layout;
	private TextView pCartoonTab2, cartoonTab2, barobookTab2, webnovelTab2;
	private ScalableLayout payTabLayout;
	private TextView flatTab, feeTab;
	private ScalableLayout subtab3Layout;
	private TextView cartoonTab3, webtoonTab3;

	private String currentUrl;
	/**
	 * adultPopup serves both the adult info popup and the verification popup; errorPopup serves
	 * both list failures and page failures.
	 */
	private NetworkPopup adultPopup = null;
	private NetworkPopup errorPopup = null;

	/**
	 * mainTab 1 to 4 follow the top tabs in selectTab order; subTab 1, 3 and 5 are web pages while
	 * 2 and 4 are native lists.
	 */
	private int mainTab = 1;
	private int subTab = 1;
	private int payKind  = 1; // 유료컨텐츠: 1 정액 2 건별
	private boolean editMode = false;
	private boolean webtoonMode = false; // 북마크: 만화 false 웹툰 true
	
	/**
	 * Non-null only while the relogin notice is up, which keeps showReloginDialog from stacking a
	 * second notice.
	 */
	private AlertDialog.Builder alertDialogBuilder = null;
	// 이미지뷰어 실행을 위한 핸들러
	private Handler comicInfoHandler = new Handler() {
		// Answers the paycheck request started by checkPurchase. A 200 result with code REC100
		// calls openViewer, another code shows the server's message, and a missing response or
		// code or a non-200 result opens the retry popup. cancelRequest runs last in every case so
		// currentTask is freed.
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				serverResponse = (BookInfoResponse)msg.obj;
				if(serverResponse != null) {
					String code = serverResponse.getCode();
					if (code != null) {
						if (code.equals("REC100")) {
							openViewer();
						} else {
							Toast.makeText(getActivity(), serverResponse.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} else {
						showRequestError();
					}
				} else {
                	showRequestError();
				}
			} else {
            	showRequestError();
            }
			cancelRequest();
		}
	};
	
	/**
	 * The tab state at the moment the response arrives picks the result type in msg.obj, not the
	 * request that was sent. mainTab 3 reads a ListResult; mainTab 2 with subTab 2 reads a
	 * PayInfoResult for payKind 1 or a PaymentResponse for payKind 2. Any other tab state drops
	 * the response. The result is stored in its field before showList, which builds the adapter
	 * from that field.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 200) {
				if (mainTab == 3) {
                	bookmarkResponse = (ListResult)msg.obj;
                	if(bookmarkResponse != null) {
                		String code = bookmarkResponse.getCode();
						if (code != null) {
							if (code.equals("REC100")) {
								showList();
							} else {
								Toast.makeText(getActivity(), bookmarkResponse.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} else {
							showRequestError();
						}
                	} else {
                		showRequestError();
                	}
				} else if (mainTab == 2 && subTab == 2) {
					if (payKind == 1) {
						todayInfoResult = (PayInfoResult)msg.obj;
						if(todayInfoResult != null) {
							String code = todayInfoResult.getCode();
							if (code != null) {
								if (code.equals("REC100")) {
									showList();
								} else {
									Toast.makeText(getActivity(), todayInfoResult.getMsg(), Toast.LENGTH_SHORT).show();
								}
							} else {
								showRequestError();
							}
	                	} else {
	                		showRequestError();
	                	}
					} else if (payKind == 2) {
						payListResponse = (PaymentResponse )msg.obj;
						if(payListResponse != null) {
							String code = payListResponse.getCode();
							if (code != null) {
								if (code.equals("REC100")) {
									showList();
								} else {
									Toast.makeText(getActivity(), payListResponse.getMsg(), Toast.LENGTH_SHORT).show();
								}
							} else {
								showRequestError();
							}
	                	} else {
	                		showRequestError();
	                	}
					}
				}
			} else {
            	showRequestError();
			}
			cancelRequest();
		}
	};
	
	// 북마크 삭제 핸들러
	private Handler bookmarkHandler = new Handler() {
		// Handles the delete-all bookmark request. cancelRequest runs first here, and webtoonMode,
		// set by loadListByType when the request was built, picks which bookmark adapter to clear
		// and redraw.
		@Override
		public void handleMessage(Message msg) {
			cancelRequest();
			if(msg.what == 200) {
				bookmarkListResponse = (StarPointInfo )msg.obj;
				if(bookmarkListResponse != null) {
					String code = bookmarkListResponse.getCode();
					if (code != null) {
						if (code.equals("REC100")) {
							// A successful "delete all" only empties the local adapter; the list
							// is not fetched again. An adapter that was never created is
							// skipped.
							if(webtoonMode) {
								if (webtoonListAdapter != null) webtoonListAdapter.clearBookmarks();
							} else {
								if (bookListAdapter != null) bookListAdapter.clearBookmarks();
							}
						} else {
							Toast.makeText(getActivity(), bookmarkListResponse.getMsg(), Toast.LENGTH_SHORT).show();
						}
					} else {
						showRequestError();
					}
				} else {
                	showRequestError();
				}
			} else {
            	showRequestError();
            }
			
			// The redraw runs on every outcome, errors included, for whichever adapter exists.
			if(webtoonMode) {
				if (webtoonListAdapter != null) webtoonListAdapter.notifyDataSetChanged();
			} else {
				if (bookListAdapter != null) bookListAdapter.notifyDataSetChanged();
			}
		}
	};
	
	
	/**
	 * Created with the fragment, so it posts to the thread that built the fragment; JsBridge
	 * methods are called on a WebView background thread and post their UI work through it.
	 */
	Handler jsHandler = new Handler();
	/**
	 * Methods exposed to page scripts through addJavascriptInterface in initWebView; each one
	 * posts to jsHandler so activities and popups start on the main thread.
	 */
	public class JsBridge {
		
		/**
		 * Without auto-login the login screen opens. With it, tabMode 0 shows the adult popup with
		 * request code 1, and tabMode 1 opens WebViewerActivity for url. Its type extra comes from
		 * subTab: 1 gives "1", 3 gives "2", 5 gives "3", and other sub tabs add none. Any other
		 * tabMode does nothing.
		 */
		@JavascriptInterface
		public void checkLogin(final int tabMode, final String url) {
			jsHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Intent intent;
					if (!AuthManager.isAutoLoginEnabled(getActivity())) {
						intent = new Intent(getActivity(), LoginNateActivity.class);
		    		} else {
		    			if (tabMode == 0) {
		    				showAdultAuthPopup(1);
		    				return;
		    			} else if (tabMode == 1) {
		    				intent = new Intent(getActivity(), WebViewerActivity.class);
		    				intent.putExtra("url", url);
		    				if(subTab == 1) {
		    					intent.putExtra("type", "1");
		    				} else if(subTab == 3) {
		    					intent.putExtra("type", "2");
		    				} else if(subTab == 5) {
		    					intent.putExtra("type", "3");
		    				}
		    			} else {
		    				return;
		    			}
					}
					startActivity(intent);
				}
			});
		}
		
		/**
		 * Same as the two-argument form, except that actionMode becomes the request code for the
		 * adult popup. With tabMode 1, an actionMode of 1 opens the web viewer and any other value
		 * opens the payment web view, both with the sub-tab type extra and url.
		 */
		@JavascriptInterface
		public void checkLogin(final int tabMode, final String url, final int actionMode) {
			jsHandler.post(new Runnable() {
					
					@Override
					public void run() {
						Intent intent;
						if (!AuthManager.isAutoLoginEnabled(getActivity())) {
							intent = new Intent(getActivity(), LoginNateActivity.class);
							startActivity(intent);
				    		return;
			    		} else {
			    			if (tabMode == 0) {
			    				showAdultAuthPopup(actionMode);
			    				return;
			    			} else if (tabMode == 1) {
			    				if (actionMode == 1) {
			    					intent = new Intent(getActivity(), WebViewerActivity.class);
				    				intent.putExtra("url", url);
				    				if(subTab == 1) {
				    					intent.putExtra("type", "1");
				    				} else if(subTab == 3) {
				    					intent.putExtra("type", "2");
				    				} else if(subTab == 5) {
				    					intent.putExtra("type", "3");
				    				}
			    				} else {
			    					intent = new Intent(getActivity(), WebViewPaymentActivity.class);
			    					if(subTab == 1) {
				    					intent.putExtra("type", "1");
				    				} else if(subTab == 3) {
				    					intent.putExtra("type", "2");
				    				} else if(subTab == 5) {
				    					intent.putExtra("type", "3");
				    				}
				    				intent.putExtra("url", url);
			    				}
			    			} else {
			    				return;
			    			}
						}
						startActivity(intent);
					}
				});
		}
		
		/**
		 * Takes a JSON object whose pageType picks the screen, and copies every key of the object
		 * into the intent as a string extra. Null or empty data is dropped before anything is
		 * posted.
		 */
		@JavascriptInterface
		public void goMenu(final String data) {
			if (data == null || data.equals("")) return;
			
			jsHandler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						JSONObject temp = new JSONObject(data);
						Intent naviIntent;

				        int naviCode = -1;
				        // getString throws JSONException when pageType is absent, and the catch
				        // below swallows it, so such a message opens nothing.
				        String pageType = temp.getString("pageType");

				 		// The switch on hashCode plus the equals check matches pageType exactly; a
				 		// one-character string hashes to its char code, so "2" is 50, "3" is 51
				 		// and "4" is 52. Anything else leaves naviCode at -1, and the default case
				 		// returns without starting anything.
				 		switch (pageType.hashCode()) {
				 		case 50: // 2
				 			if (pageType.equals("2")) {
				 				naviCode = 1;
				 			}	
				 			break;
				 		case 52: // 4
				 			if (pageType.equals("4")) {
				 				naviCode = 2;
				 			}
				 			break;
				 		case 51: // 3
				 			if (pageType.equals("3")) {
				 				naviCode = 0;
				 			}
				 			break;
				 		}
				 		
				        switch (naviCode) {
						case 0: // 텍스트뷰어
							naviIntent = new Intent(getActivity(), WebViewerActivity.class);
							naviIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Iterator<String> iterator = temp.keys();
							while(iterator.hasNext()) { 
								String key = String.valueOf(iterator.next());
								String value = temp.getString(key);
								naviIntent.putExtra(key, value);
							}
							break;
						case 1: // 상세
							naviIntent = new Intent(getActivity(), WebDetailActivity.class);
							naviIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Iterator<String> iterator2 = temp.keys();
							while(iterator2.hasNext()) { 
								String key = String.valueOf(iterator2.next());
								String value = temp.getString(key);
								naviIntent.putExtra(key, value);
							}
							break;
						case 2: // 결제
							// Unlike the two cases above, the payment screen gets no CLEAR_TOP
							// flag.
							naviIntent = new Intent(getActivity(), WebViewPaymentActivity.class);
				     		Iterator<String> iterator3 = temp.keys();
							while(iterator3.hasNext()) { 
								String key = String.valueOf(iterator3.next());
								String value = temp.getString(key);
								naviIntent.putExtra(key, value);
							}
							break;
				        default:
			        		return;
						}
				        startActivity(naviIntent);
					} catch (JSONException e) {
						// 잘못된 JSON은 무시
					}
				}
			});
		}
		
		@JavascriptInterface
		public void close() {
			
		}
    }
    
	// 성인 인증 안내 팝업
	private void showAdultInfoPopup() {
		// The popup is shared with showAdultAuthPopup, so both button listeners are set again on
		// every show; setOnClickListener replaces the earlier listener. OK here opens the adult
		// page as a plain activity, not for a result.
		adultPopup.setMessageType(1);
		adultPopup.show();
		
		adultPopup.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adultPopup.dismiss();
				startActivity(new Intent(getActivity(), MyPageAdultActivity.class));	
			}
		});
		
		adultPopup.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adultPopup.dismiss();
			}
		});
	}
	
	// 이미지 뷰어 모듈 호출 함수
     public void openViewer() {
    	// Uses serverResponse from comicInfoHandler and the fields checkPurchase filled. A
    	// book-valid value that is present and not "0" opens the image viewer on the temporary
    	// copy (isTmp true); null or "0" opens the payment screen for that book instead.
    	String fee = serverResponse.getBookValid();
    	Intent viewerIntent;
        if (fee != null && !fee.equals("0")) {
    		viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
    		viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewerIntent.putExtra("btno", bookNo);
    		viewerIntent.putExtra("bsno", seriesNo);
    		viewerIntent.putExtra("pay_method", payMethod);
    		viewerIntent.putExtra("thumb", thumbUrl);
    		viewerIntent.putExtra("reverse", readReverse);
        	viewerIntent.putExtra("isTmp", true);
    	} else {
    		viewerIntent = new Intent(getActivity(), CartoonPaymentActivity.class);
    		viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		viewerIntent.putExtra("product", "books");
    		viewerIntent.putExtra("isBooks", true);
    		viewerIntent.putExtra("isDetail", false);
    		viewerIntent.putExtra("bsno", seriesNo);
    		viewerIntent.putExtra("thumb", thumbUrl);
    		viewerIntent.putExtra("btno", bookNo);
    	}
    	startActivity(viewerIntent);
	}
     
     // 편집 시 체크박스 갱신
 	public void refreshEditMode() {
 		// Only list sub tabs 2 and 4 have edit checkboxes. mainTab 1 and 4 share recentAdapter and
 		// downloadAdapter, mainTab 3 uses the bookmark adapters, and mainTab 2 is left alone. A
 		// missing adapter means no list is shown yet, so the call returns.
 		if (mainTab == 1) {
 			if (subTab == 2) {
 				if (recentAdapter == null) return;
 				recentAdapter.setEditable(editMode);
 				recentAdapter.notifyDataSetChanged();
 			} else if (subTab == 4) {
 				if (downloadAdapter == null) return;
 				downloadAdapter.setEditMode(editMode);
 				downloadAdapter.notifyDataSetChanged();
 			}
 		} else if (mainTab == 3) {
 			if (subTab == 2) {
 				if (bookListAdapter == null) return;
 				bookListAdapter.setEditable(editMode);
 				bookListAdapter.notifyDataSetChanged();
 			} else if (subTab == 4) {
 				if (webtoonListAdapter == null) return;
 				webtoonListAdapter.setEditable(editMode);
 				webtoonListAdapter.notifyDataSetChanged();
 			}
 		} else if (mainTab == 4) {
 			if (subTab == 2) {
 				if (recentAdapter == null) return;
 				recentAdapter.setEditable(editMode);
 				recentAdapter.notifyDataSetChanged();
 			} else if (subTab == 4) {
 				if (downloadAdapter == null) return;
 				downloadAdapter.setEditMode(editMode);
 				downloadAdapter.notifyDataSetChanged();
 			}
 		} else {
 			return;
 		}
 	}
     
	/**
	 * hostActivity is captured before inflating; the layout is inflated with no parent, and
	 * onActivityCreated later looks up all views through the activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
		return inflater.inflate(R.layout.my_frame, null);
	}

	/**
	 * Builds parsers, the loading dialog and popups, then binds views through the activity's view
	 * tree. The first top tab is selected before initWebView because loadWebPage, called at the
	 * end of initWebView, picks its URL from the mainTab and subTab that selectTab sets.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		purchaseStore = new CartoonHistoryDao();
		comicsSource = new PayInfoParser();
		payListSource = new PaymentParser();
		bookmarkSource = new ListResponseParser();
		bookmarkLoader = new StarPointParser();
		viewSource = new BookInfoParser();
		progressView = new LoadingDialog(getActivity());
		
		// Default page for the first tab, used when nothing set currentUrl earlier; loadWebPage
		// overwrites it for sub tabs 1, 3 and 5.
		if (currentUrl == null || currentUrl.equals("")) {
			currentUrl = "https://mpremiumwebtoon.drabenia.com/contents/recent_toon.asp";
		}
		
		latelyTab = (TextView) getActivity().findViewById(R.id.lately_txt);
		latelyLine = (TextView) getActivity().findViewById(R.id.lately_line);
		buyTab = (TextView) getActivity().findViewById(R.id.buy_txt);
		buyLine = (TextView) getActivity().findViewById(R.id.buy_line);
		bookTab = (TextView) getActivity().findViewById(R.id.book_txt);
		bookLine = (TextView) getActivity().findViewById(R.id.book_line);
		saveTab = (TextView) getActivity().findViewById(R.id.save_txt);
		saveLine = (TextView) getActivity().findViewById(R.id.save_line);
		

		// 편집
		deleteLayout = (ScalableLayout)getActivity().findViewById(R.id.delete_layout);
		allDeleteLayout = (ScalableLayout)getActivity().findViewById(R.id.all_delete_layout);
		deleteButton = (ImageView) getActivity().findViewById(R.id.delete_btn);
		allDeleteButton = (TextView) getActivity().findViewById(R.id.all_delete_btn);
		deleteOkButton = (TextView) getActivity().findViewById(R.id.delete_ok_btn);
		
		settingButton = (ImageView) getActivity().findViewById(R.id.sidemenu_setting);
		adultPopup = new NetworkPopup(getActivity());
		errorPopup = new NetworkPopup(getActivity());
		// OK on the error popup retries through onRetry; which request is retried depends on
		// hasPendingUrl, set by whichever show method opened the popup.
		errorPopup.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPopup.dismiss();
				onRetry();
			}
		});
		errorPopup.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPopup.dismiss();
				onClose();
			}
		});
		
		latelyTab.setOnClickListener(this);
		buyTab.setOnClickListener(this);
		bookTab.setOnClickListener(this);
		saveTab.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		allDeleteButton.setOnClickListener(this);
		deleteOkButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		
		// 서브탭
		subtab1Layout = (ScalableLayout) getActivity().findViewById(R.id.subtab_1);
		pCartoonTab = (TextView) getActivity().findViewById(R.id.p_cartoon_tab);
		cartoonTab = (TextView) getActivity().findViewById(R.id.cartoon_tab);
		barobookTab = (TextView) getActivity().findViewById(R.id.barobook_tab);
		webnovelTab = (TextView) getActivity().findViewById(R.id.webnovel_tab);
		webtoonTab = (TextView) getActivity().findViewById(R.id.webtoon_tab);
		// These sub tabs are hidden and get no click listener, so on the first row only the
		// pCartoon and cartoon tabs change subTab.
		webtoonTab.setVisibility(View.GONE);
		barobookTab.setVisibility(View.GONE); // 웹북
		webnovelTab.setVisibility(View.GONE); // 웹노블
		pCartoonTab.setOnClickListener(this);
		cartoonTab.setOnClickListener(this);

		subtab2Layout = (ScalableLayout) getActivity().findViewById(R.id.subtab_2);
		pCartoonTab2 = (TextView) getActivity().findViewById(R.id.p_cartoon_tab2);
		cartoonTab2 = (TextView) getActivity().findViewById(R.id.cartoon_tab2);
		barobookTab2 = (TextView) getActivity().findViewById(R.id.barobook_tab2);
		webnovelTab2 = (TextView) getActivity().findViewById(R.id.webnovel_tab2);
		barobookTab2.setVisibility(View.GONE); // 웹북
		webnovelTab2.setVisibility(View.GONE); // 웹노블
		pCartoonTab2.setOnClickListener(this);
		cartoonTab2.setOnClickListener(this);
		
		payTabLayout = (ScalableLayout) getActivity().findViewById(R.id.pay_subtab);
		flatTab = (TextView) getActivity().findViewById(R.id.flat_tab);
		feeTab = (TextView) getActivity().findViewById(R.id.fee_tab);
		flatTab.setOnClickListener(this);
		feeTab.setOnClickListener(this);
		
		subtab3Layout = (ScalableLayout) getActivity().findViewById(R.id.subtab_3);
		cartoonTab3 = (TextView) getActivity().findViewById(R.id.cartoon_tab3);
		webtoonTab3 = (TextView) getActivity().findViewById(R.id.webtoon_tab3);
		cartoonTab3.setOnClickListener(this);
		// The webtoon sub tab of the third row is hidden and has no listener, leaving the cartoon
		// tab as the only active choice there.
		webtoonTab3.setVisibility(View.GONE);
		
	    // Sets mainTab 1, subTab 1 and the tab visuals; it loads nothing itself, and the first
	    // page comes from initWebView.
	    selectTab(R.id.lately_txt);
		
        initWebView();
	}
	
	/**
	 * Copies the entry's book fields for openViewer, then asks the server about the series with
	 * the paycheck request; without a network connection the retry popup shows instead.
	 */
	public void checkPurchase(CacheList.CacheEntry item) {
		thumbUrl = item.getValue("thumb");
		seriesNo = item.getValue("bsno");
		payMethod = item.getValue("pay_method");
		bookNo = item.getValue("btno");
		item.getValue("istaste");
		readReverse = item.getValue("reverse");
		if(!Util.isNetworkAvailable(getActivity())) {
			showRequestError();
		} else {
			loadListByType("paycheck");
		}
	}
	
	/**
	 * A failed list request: onRetry repeats the last list request.
	 */
	public void showRequestError() {
		// Clearing the flag makes onRetry repeat the last loadListByType call instead of reloading
		// a page.
		hasPendingUrl = false;

		errorPopup.show();
	}

	public void showPageError(String url) {
		// Remembering the failed URL lets onRetry reload that exact page.
		hasPendingUrl = true;
		currentUrl = url;
		 
		errorPopup.show();
	}

	@Override
	public void onRetry() {
        // Example: after a list failure with currentType "fee", retry calls loadListByType("fee");
        // after a page failure it reloads currentUrl in the web view.
        if(hasPendingUrl) {
	   		webView.loadUrl(currentUrl);
	   	} else {
	   		loadListByType(currentType);
	   	} 
	}
	
	@Override
	public void onClose() {

	 }
	
	@Override 
	public void onResume() {
        super.onResume();
	 }
	
	// 현재 탭의 목록 전체 삭제
	public void deleteAll() {
		// Deletes every entry of the current list sub tab. Tabs 1 and 4 delete local rows through
		// purchaseStore and empty the adapter at once, and tab 4 also removes downloaded image
		// folders. Tab 3 asks the server, and bookmarkHandler empties the adapter when the answer
		// comes. Web sub tabs and mainTab 2 return without change.
		if (mainTab == 1) {
			if (subTab == 2) {
				// db 삭제
				purchaseStore.deleteLastSeen(getActivity(), purchaseList, false, 0, 2);
				recentAdapter.clearCart();
				recentAdapter.notifyDataSetChanged();
			} else if (subTab == 4) {
				// db 삭제
				purchaseStore.deleteLastSeen(getActivity(), purchaseList, false, 0, 1);
				downloadAdapter.clearItems();
				downloadAdapter.notifyDataSetChanged();
			} else {
				return;
			}
		} else if (mainTab == 3) { // 전체삭제 서버처리
			if (subTab == 2) {
				loadListByType("comics_all");
			} else if (subTab == 4) {
				loadListByType("webtoon_all");
			} else {
				return;
			}
		} else if (mainTab == 4) { // 기록저장 전체삭제
			if (subTab == 2) {
				// db 삭제
				purchaseStore.deleteTempSave(getActivity(), purchaseList, false, 0, 2);
				// 이미지 삭제
				deleteDownloadedFiles(false, purchaseList);
				recentAdapter.clearCart();
				recentAdapter.notifyDataSetChanged();
			} else if (subTab == 4) {
				// db 삭제
				purchaseStore.deleteTempSave(getActivity(), purchaseList, false, 0, 1);
				// 이미지 삭제
				deleteDownloadedFiles(true, purchaseList);
				downloadAdapter.clearItems();
				downloadAdapter.notifyDataSetChanged();
			} else {
				return;
			}
		} else {
			return;
		}
	}

		/**
		 * 저장된 이미지 폴더 삭제. byBookOnly가 true면 btno 폴더, 아니면 pay_method/btno/bsno 폴더
		 */
		private void deleteDownloadedFiles(boolean forceCancel, CacheList source) {
		
			// The first argument chooses the folder layout under the app storage directory: true
			// removes folders named by btno alone, false removes pay_method/btno/bsno. A null list
			// or entry list deletes nothing.
			if (source == null) return;
			ArrayList<CacheList.CacheEntry> entries = source.getEntries();
			if (entries == null) return;
		    	
	    	final String dirName = Util.getStorageDirectory(getActivity().getApplicationContext()).getAbsolutePath();
	    
	    	File file;
	    	if (forceCancel) {
	    		for (int i = 0; i < entries.size(); i++) {
	    			file = new File(dirName+"/"+entries.get(i).getValue("btno"));
		    	 	
		    		// listFiles returns null when the path does not exist or is not a folder, so
		    		// such entries are skipped. Only plain files are deleted, and File.delete on
		    		// the folder succeeds only once it is empty.
		    		File [] imgFiles = file.listFiles();
		    		if (imgFiles != null) {
		    			for (File img : imgFiles) {
		    				if (img.isFile()) {
		    					img.delete();
		    				}
		    			}
		    				
		    			file.delete();
		    		}
					    	
		    	}
	    	} else {
	    		for (int i = 0; i < entries.size(); i++) {
	    			file = new File(dirName+"/"+entries.get(i).getValue("pay_method")+"/"+entries.get(i).getValue("btno")+"/"+entries.get(i).getValue("bsno"));
			    	 	
		    		File [] imgFiles = file.listFiles();
		    		if (imgFiles != null) {
		    			for (File img : imgFiles) {	
		    				if (img.isFile()) {
		    					img.delete();
		    				}
		    			}
					  	 
		    			file.delete();
		    		}
					    	
		    	}
	    	}
	    }
		
	    /**
	     * Stops the request in flight, frees its parameters and hides the loading dialog; setting
	     * currentTask to null is what lets loadListByType start the next request. It also stops
	     * any web view load, which is why list loads in refreshContent call it first.
	     */
	    private void cancelRequest() {
	    	if(currentTask != null) {
	    		if(!currentTask.isCancelled()) {
	    			currentTask.cancel(true);
	    		}
	    		if(requestParams != null) {
	    			requestParams.clear();
	    			requestParams = null;
	    		}
	    		currentRequest = null;
	    		currentTask.reset();
	    		currentTask = null;
	    		progressView.dismiss();
	    	}
	    	
	    	if (webView != null) {
	    		webView.stopLoading();
	    	}
	    }

		/**
		 * Builds the stats task key from the tab state. Examples: mainTab 1 with subTab 2 gives
		 * "today_02", mainTab 2 with subTab 5 gives "pay_info_03", and mainTab 4 gives "save" for
		 * any sub tab.
		 */
		private String buildLoaderKey() {
			StringBuilder key = new StringBuilder();
	    	if(mainTab == 1) {
	    		key.append("today_0").append(subTab);
	    	} else if(mainTab == 2) {
	    		key.append("pay_info_0");
	    		if(subTab == 1) {
	    			key.append(1);
	    		} else if(subTab == 3) {
	    			key.append(2);
	    		} else if(subTab == 5) {
	    			key.append(3);
	    		}
	    	} else if(mainTab == 4) {
	    		key.append("save");
	    	}
			return key.toString();
		}
		
		// 탭 변경 시 로딩한 리스트를 정리한다
		private void cancelPendingWork() {
			// Adapters are released and set to null because showList only creates an adapter when
			// its field is null; an old adapter left in place would stay on screen for the new
			// tab. The list view reference is dropped too, so showList looks it up again and makes
			// it visible, and the web view is blanked and hidden.
			if (recentAdapter != null) {
				recentAdapter.release();
				recentAdapter = null;
			}
			
			if (downloadAdapter != null) {
				downloadAdapter.release();
				downloadAdapter = null;
			}
			
			if (paidAdapter != null) {
				paidAdapter.release();
				paidAdapter = null;
			}
			
			if(todayInfoResult != null) {
				todayInfoResult.clear();
			}
			
			if (payInfoAdapter != null) {
				payInfoAdapter.release();
				payInfoAdapter = null;
			}
			
			if(payListResponse != null) {
				payListResponse.clearItems();
			}
			
			if (bookListAdapter != null) {
				bookListAdapter.release();
				bookListAdapter = null;
			}
			if (webtoonListAdapter != null) {
				webtoonListAdapter.release();
				webtoonListAdapter = null;
			}
			if (bookmarkResponse != null) {
				bookmarkResponse.clearItems();
			}
			
			if(purchaseList != null) {
				purchaseList.clear();
			}

			if(listView != null) {
				listView.setVisibility(View.GONE);
				listView = null;
			}
			
			if (webView != null) {
				webView.setVisibility(View.GONE);
				webView.loadUrl("about:blank");
			}
		}
		
		private void loadListByType(String type) {
			// Only one request runs at a time, and a call while currentTask is set is ignored, so
			// callers run cancelRequest first or wait for the handler to free the slot.
			if(currentTask != null) return;
			
			// Recorded before the request is built so onRetry can repeat it.
			currentType = type;
			
			progressView.show2(false);

			requestParams = new HashMap<String, String>();
			
			int key = -1;
			// Maps the type string to a request. "webtoon" and "comics" fetch a bookmark list,
			// "flat_fee" and "fee" fetch payment info, "comics_all" and "webtoon_all" delete all
			// bookmarks of one kind, and "paycheck" asks about series seriesNo. Example:
			// "flat_fee" gives key 2, which is sent as paytype with PayInfoParser and answered on
			// listHandler.
			switch (type) {
			case "webtoon":
				key = 0;
				break;
			case "comics": 
				key = 1;
				break;
			case "flat_fee": 
				key = 2;
				break;
			case "fee": 
				key = 3;
				break;
			case "comics_all": 
				key = 4;
				break;
			case "webtoon_all": 
				key = 5;
				break;
			case "paycheck": 
				key = 6;
				break;
			default:
				break;
			}   
			switch(key) {
			case 0:
			case 1:
				requestParams.put("type", type);
				currentRequest = new RequestData();
				currentRequest.setUrl("https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/app_bookmark_list/v1");
				currentRequest.setParams(requestParams);
				currentTask = new HttpTask(getActivity(), listHandler, bookmarkSource);
				break;
			case 2:
			case 3:
				requestParams.put("paytype", type);
				// 정액, 건별
				currentRequest = new RequestData();
				currentRequest.setUrl("https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/app_pay_info/v1");
				currentRequest.setParams(requestParams);
				
				if(type.equals("flat_fee")) {
					currentTask = new HttpTask(getActivity(), listHandler, comicsSource);
				} else {
					currentTask = new HttpTask(getActivity(), listHandler, payListSource);
				}
				break;
			case 4:
				requestParams.put("bookmark", "comics");
				
				currentRequest = new RequestData();
				currentRequest.setUrl("https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/app_bookmark_d/v1");
				currentRequest.setParams(requestParams);
				
				// Set here so bookmarkHandler knows which adapter to clear when this delete
				// answers.
				webtoonMode = false;
				currentTask = new HttpTask(getActivity(), bookmarkHandler, bookmarkLoader);
				break;
			case 5:
				requestParams.put("bookmark", "webtoon");

				currentRequest = new RequestData();
				currentRequest.setUrl("https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/app_bookmark_d/v1");
				currentRequest.setParams(requestParams);
				
				webtoonMode = true;
				currentTask = new HttpTask(getActivity(), bookmarkHandler, bookmarkLoader);
				break;
			case 6:
				requestParams.put("bsno", seriesNo);
				currentRequest = new RequestData();
				currentRequest.setUrl("https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/app_comics_view/v1");
				currentRequest.setParams(requestParams);
				currentTask = new HttpTask(getActivity(), comicInfoHandler, viewSource);
				break;
			default:
				break;
			}
			currentTask.execute(currentRequest);
		}
		
		/**
		 * Clears the old tab's content, then loads the new one from the tab state. Web sub tabs
		 * call loadWebPage, local list tabs read purchaseStore and show at once, and server list
		 * tabs start loadListByType and return early. So startPurchaseLoader is reached only for
		 * mainTab 1, mainTab 4 and the web sub tabs of mainTab 2.
		 */
		private void refreshContent() {	
			cancelPendingWork();

	        
	        if(mainTab == 1) {
	        	// 나의만화방
	        	if (subTab == 1 || subTab == 3 || subTab == 5) {
	    			loadWebPage();
	    		} else if (subTab == 2) {
	    			cancelRequest();
	    			purchaseList = purchaseStore.loadLastSeen(getActivity(), "2");
	    			showList();
	    		} else if (subTab == 4) {
	    			cancelRequest();
	    			purchaseList = purchaseStore.loadLastSeen(getActivity(), "1");
	    			showList();
	    		}
	    	} else if(mainTab == 2) {
	    		// 결제내역
	    		if (subTab == 1 || subTab == 3 || subTab == 5) {
	    			loadWebPage();
	    		} else if (subTab == 2) {
					// Example: payKind 2 maps to "fee", so the per-item payment list is requested;
					// payKind 1 maps to "flat_fee".
					int key = payKind;

					cancelRequest();
					
					String ckey;
					switch (key) {
					case 1:
						ckey = "flat_fee";
						break;
					default:
						ckey = "fee";
						break;
					}
					
					loadListByType(ckey);
					return;
				} else {
					return;
				}
	    	} else if(mainTab == 3) {
	    		// 북마크
				int key = -1;
				// subTab 2 requests comics bookmarks and subTab 4 webtoon bookmarks; any other sub
				// tab returns before a request is made.
				if (subTab == 2) {
					key = 1;
				} else if (subTab == 4) {
					key = 0;
				}
				
				String type;
				switch (key) {
				case 0:
					type = "webtoon";
					break;
				case 1: 
					type = "comics";
					break;
				default:
					return;
				}
				
				cancelRequest();
				loadListByType(type);
				return;
	    	} else if(mainTab == 4) {
	    		// 기록저장
	    		if (subTab == 2) {
	    			cancelRequest();
	    			purchaseList = purchaseStore.loadTempSaveList(getActivity(), "2");
	    			showList(); 
	    		} else if (subTab == 4) {
	    			cancelRequest();
	    			purchaseList = purchaseStore.loadTempSaveList(getActivity(), "1");
	    			
	    			showList();
	    		}
	    	} else {
	    		return;
	    	}
	        
	        startPurchaseLoader();
	    }
		
		/**
		 * Starts the stats task only while loaderTask is null. This class never clears the field,
		 * so only the first call per fragment instance runs it, with the key of the tab shown at
		 * that moment.
		 */
		private void startPurchaseLoader() {
			if(loaderTask == null) {
				loaderTask = new WebPageFragment.StatsTask();
				loaderTask.execute(buildLoaderKey());
			}
	    }
		
		// 현재 탭에 맞는 리스트 어댑터 설정
		private void showList() {
			// Attaches the adapter for the current tab, built from the result field the load just
			// filled. An adapter that already exists is kept, which is why cancelPendingWork nulls
			// them on a tab change. mainTab 4 builds the same adapter classes as mainTab 1 but
			// passes true as the third argument.
			if (listView == null) {
				listView = (ListView) getActivity().findViewById(R.id.my_list);
				listView.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(this);
			}

			if (mainTab == 1) {
				if (subTab == 2) {
					if (recentAdapter == null) {
						recentAdapter = new MyCartoonAdapter(getActivity(), purchaseList, false, editMode);
						listView.setAdapter(recentAdapter);
					}
				} else if (subTab == 4) {
					if (downloadAdapter == null) {
						downloadAdapter = new MyWebtoonAdapter(getActivity(), purchaseList, false, editMode);
						listView.setAdapter(downloadAdapter);
					}
				}
			} else if (mainTab == 2) {
				if (subTab == 2) {
					if (payKind == 1) {
						if (paidAdapter == null) {
							paidAdapter = new PurchaseSummaryAdapter(getActivity(), todayInfoResult);
							listView.setAdapter(paidAdapter);
						}
					} else {
						if (payInfoAdapter == null) {
							payInfoAdapter = new PurchaseAdapter(getActivity(), payListResponse);
							listView.setAdapter(payInfoAdapter);
						}
					}
				}
			} else if (mainTab == 3) {
				if (subTab == 2 ) {
					if (bookListAdapter == null) {
						bookListAdapter = new MyCartoonListAdapter(getActivity(), bookmarkResponse, editMode);
						listView.setAdapter(bookListAdapter);
					}
				} else if (subTab == 4) {
					if (webtoonListAdapter == null) {
						webtoonListAdapter = new MyWebtoonListAdapter(getActivity(), bookmarkResponse, editMode);
						listView.setAdapter(webtoonListAdapter);
					}
				}
			} else if (mainTab == 4) {
				if (subTab == 2) {
					if(recentAdapter == null) {
						recentAdapter = new MyCartoonAdapter(getActivity(), purchaseList, true, editMode);
						listView.setAdapter(recentAdapter);
					}
				} else if (subTab == 4) {
					if(downloadAdapter == null) {
						downloadAdapter = new MyWebtoonAdapter(getActivity(), purchaseList, true, editMode);
						listView.setAdapter(downloadAdapter);
					}
					
				}
			}
			
			// Dismissed here for both local and server lists; on the server path cancelRequest in
			// the handler dismisses it again afterwards.
			progressView.dismiss();
		}
		
		// 편집모드 해제 및 삭제 버튼 표시 여부 설정
		private void resetEditMode() {
			// Leaves edit mode without redrawing adapters; on a tab click, refreshContent then
			// rebuilds them with editMode false. The delete row is hidden on sub tabs 1 and 3 and
			// everywhere on mainTab 2, shown elsewhere, and the confirm row is always hidden.
			editMode = false;
						
			if(subTab == 1 || subTab == 3 || mainTab == 2) {
				deleteLayout.setVisibility(View.GONE);
			} else {
				deleteLayout.setVisibility(View.VISIBLE);
			}
			
			allDeleteLayout.setVisibility(View.GONE);
		}

		// 현재 탭에 맞는 웹페이지 로드
		private void loadWebPage() {
			// Picks the URL for mainTab 1 or 2 with sub tab 1, 3 or 5; any other tab state keeps
			// the previous currentUrl and loads that page again.
			if (webView == null) return;
			webView.setVisibility(View.VISIBLE);
			
			if (mainTab == 1) {
				if (subTab == 1) {
					currentUrl = "https://mpremiumwebtoon.drabenia.com/contents/recent_toon.asp"; // 최근 이용만화
				} else if (subTab == 3) {
					currentUrl = "https://mnovel.drabenia.com/MyPage/Read";
				} else if (subTab == 5) {
					currentUrl = "https://mwebnovel.drabenia.com/App/MyPage.cub?t=r";
				}
			} else if (mainTab == 2) {
				if (subTab == 1) {
					currentUrl = "https://mpremiumwebtoon.drabenia.com/contents/buy_history.asp"; // 구매 이용내역
				} else if (subTab == 3) {
					currentUrl = "https://mnovel.drabenia.com/MyPage/Buy";
				} else if (subTab == 5) {
					currentUrl = "https://mwebnovel.drabenia.com/App/MyPage.cub?t=b";
				}
			}
			
			// WebPageFragment.onStart loads url again when the fragment comes back.
			url = currentUrl;
			webView.loadUrl(currentUrl);
		}

	// 웹뷰 설정 및 최초 페이지 로드
	private void initWebView() {
		// Configures the web view, installs the client hooks and the JavaScript bridge, refreshes
		// login state when auto-login is on, and ends by loading the page for the current tab.
		webView = (WebView) getActivity().findViewById(R.id.my_webview);
		
    	webView.setScrollbarFadingEnabled(false);
    	webView.setVerticalScrollBarEnabled(false);
    	    
    	WebSettings settings = webView.getSettings();
    	settings.setSaveFormData(false);
    	settings.setSupportZoom(true);
       	settings.setJavaScriptEnabled(true);
    	settings.setLoadsImagesAutomatically(true);
    	settings.setLoadWithOverviewMode(true);
    	settings.setUseWideViewPort(true);
     
		// Every navigation the page starts is blocked by returning true and turned into a token
		// check, so only loadUrl calls from this class load pages. Both overloads do the same, so
		// older and newer platform levels behave alike.
		webView.setWebViewClient(new WebViewClient() {

			// 페이지 이동 시 로그인 상태 확인
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        		showReloginDialog();
        		return true;
			}

			@Override
        	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        		showReloginDialog();
        		return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			
			/**
			 * 오류 시 오류페이지 표시
			 */
			@Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                logError(error);
                // Subresource errors are only logged. A main-frame failure swaps in the bundled
                // error page and opens the retry popup with the failed URL, so retry reloads the
                // real page and not the error page.
                if (!request.isForMainFrame()) return;
                webView.loadUrl("file:///android_asset/error.html");
                showPageError(request.getUrl().toString());
            }

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				// Any HTTP error status, including those of images and scripts, triggers the
				// access-token check.
				super.onReceivedHttpError(view, request, errorResponse);
    			showReloginDialog();
			}
		});
		
		// Each dialog handler returns true and shows its own non-cancelable dialog, so the page
		// waits until a button calls confirm or cancel on its JsResult.
		webView.setWebChromeClient(new WebChromeClient() {

			/**
			 * 자바스크립트 alert 창
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(hostActivity)
	                .setTitle(url)
	                .setMessage(message)
	                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
	                    // OK confirms the alert and clears the open flag and pending result that
	                    // the lines after show() set.
	                    result.confirm();
	                    alertPromptShown = false;
	                    pendingAlertResult = null;
	                })
	                .setCancelable(false)
	                .create()
	                .show();

				alertPromptShown = true;
				pendingAlertResult = result;
				return true;
			}
			
			/**
			 * 자바스크립트 beforeunload 창
			 */
			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
				// The page's own message is followed by this app string in the dialog.
				String newMessage = getResources().getString(R.string.browser_on_js_before_unload);
				new AlertDialog.Builder(hostActivity)
		            .setTitle(url)
		            .setMessage(message + newMessage)
		            .setCancelable(false)
		            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
		                    result.confirm();
		                    unloadPromptShown = false;
		                    pendingUnloadResult = null;
		                })
		            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
		                    result.cancel();
		                    unloadPromptShown = false;
		                    pendingUnloadResult = null;
		                })
		            .create()
		            .show();
				
				unloadPromptShown = true;
				pendingUnloadResult = result;
				return true;
			}
			
			/**
			 * 자바스크립트 confirm 창
			 */
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(hostActivity)
		            .setTitle(url)
		            .setMessage(message)
		            .setCancelable(false)
		            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
		                    result.confirm();
		                    confirmPromptShown = false;
		                    pendingConfirmResult = null;
		                })
		            .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
		            .create()
		            .show();
				
				confirmPromptShown = true;
				pendingConfirmResult = result;
				return true;
			}
			
			/**
			 * 자바스크립트 prompt 창
			 */
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				final LayoutInflater factory = LayoutInflater.from(hostActivity);
				final View v = factory.inflate(R.layout.dialog_popup_prompt, null);
				final EditText edit = (EditText) v.findViewById(R.id.dialog_prompt_edittext);
				// The field starts with the page's default value, and OK returns whatever text it
				// holds then.
				edit.setText(defaultValue);
				new AlertDialog.Builder(hostActivity)
		            .setTitle(url)
		            .setMessage(message)
		            .setView(v)
		            .setCancelable(false)
		            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
		                    result.confirm(edit.getText().toString());
		                    adultPromptShown = false;
		                    pendingPromptResult = null;
		                })
		            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
		                    result.cancel();
		                    adultPromptShown = false;
		                    pendingPromptResult = null;
		                })
		            .create()
		            .show();
				
				adultPromptShown = true;
				pendingPromptResult = result;
				return true;
			}
		});

		// Page scripts reach JsBridge through this object name.
		webView.addJavascriptInterface(new JsBridge(), "NateCartoonJs");

		// Refreshes the stored login state before the first page loads when auto-login is on.
		if (AuthManager.isAutoLoginEnabled(getActivity())) {
			AuthManager.refreshLoginState(getActivity());
		}

		loadWebPage();
	}
	
	/**
	 * 종료일시("yyyy-MM-dd HH:mm:ss")가 현재보다 이전인지 확인
	 */
	private boolean isExpired(String source) {
		// Parses the end time, re-formats it as digits in year-to-second order, and compares that
		// number with DateUtils.currentTimestamp(). Returns true when the end-time number is the
		// smaller.
		long now = DateUtils.currentTimestamp();
		
		return DateUtils.formatToLong(DateUtils.parseDate(source, "yyyy-MM-dd HH:mm:ss"), "yyyyMMddHHmmss") < now;
	}
	
	// 성인 인증 팝업, 확인 시 인증 화면을 결과 요청으로 연다
	private void showAdultAuthPopup(final int resultCode) {
		// resultCode is forwarded as the request code of the verification activity, so its result
		// comes back to this fragment under the code the page passed. Both button listeners are
		// reset on each call because the popup is shared with showAdultInfoPopup.
		adultPopup.setMessageType(1);
		adultPopup.show();
		adultPopup.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewAdultActivity.class);
				startActivityForResult(intent, resultCode);

				adultPopup.dismiss();
			}
		});
		adultPopup.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adultPopup.dismiss();
			}
		});
	}	

	// 유료 - 성인인증 유효기간 체크
	private boolean isAdultVerified() {
		// Reads a stored expiry number kept under the current session key; adult content counts as
		// verified only while the current timestamp is below it. A missing or empty value means
		// not verified.
		boolean valid = false;
		String clientExpiredDate = PreferenceHelper.getString2(AuthManager.getSessionKey(getActivity()), "");
		if (clientExpiredDate != null && !clientExpiredDate.equals("")) {
			long current = Long.parseLong(clientExpiredDate);
			long server = DateUtils.currentTimestamp();
			if(server < current) {
				valid = true;
			}
		}

		return valid;
	}

	/**
	 * Checks the access token asynchronously. When it is no longer valid, the session is cleared
	 * and a non-cancelable notice asks the user to log in again. Its OK opens the login screen,
	 * selects side menu 1 and shows the web home fragment, which needs the host to be
	 * MainActivity. While the builder field is set, later checks show nothing more.
	 */
	private void showReloginDialog() {
		PortalLoginManager manager = new PortalLoginManager(hostActivity);
		manager.checkAccessToken(token -> {
			if(!token.valid) {
				AuthManager.clearSession(hostActivity);
				if (alertDialogBuilder == null) {
					alertDialogBuilder = new AlertDialog.Builder(hostActivity);
					alertDialogBuilder.setTitle("알림");
					alertDialogBuilder.setMessage("다른 디바이스에서 로그아웃되어 재로그인이 필요합니다");
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton("확인", (dialog, which) -> {
						Intent i = new Intent(hostActivity, LoginNateActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						((MainActivity) hostActivity).setSideMenuSelection(1);
						((MainActivity) hostActivity).showFragment(new WebHomeFragment());
						alertDialogBuilder = null;
					});
					alertDialogBuilder.show();
				}
            }
		});
	}

	
    @Override
    public void onDestroy() {
        System.gc();
        // The web view is stopped and destroyed only after the base class has handled destruction.
        super.onDestroy();
    	if (webView != null) {
    		webView.stopLoading();
	    	webView.destroy();
    	}
     }

	/**
	 * 상단 탭(나의만화방, 결제내역, 북마크, 기록저장) 클릭시
	 */
	private void selectTab(int tabId) {
		// Dims all four top tabs, highlights the chosen one and sets its default sub tab: tabs 1
		// and 2 start on web sub tab 1, with tab 2 also resetting payKind to 1, and tabs 3 and 4
		// start on list sub tab 2. It changes only state and visuals; onClick calls refreshContent
		// afterwards.
		bookLine.setVisibility(View.INVISIBLE);
		saveLine.setVisibility(View.INVISIBLE);
		latelyLine.setVisibility(View.INVISIBLE);
		buyLine.setVisibility(View.INVISIBLE);
		
		bookTab.setTextColor(Color.parseColor("#757575"));
		saveTab.setTextColor(Color.parseColor("#757575"));
		latelyTab.setTextColor(Color.parseColor("#757575"));
		buyTab.setTextColor(Color.parseColor("#757575"));
		
		if (tabId == R.id.lately_txt) { 
			latelyTab.setTextColor(Color.parseColor("#f22100"));
			latelyLine.setVisibility(View.VISIBLE);

			mainTab = 1;
			subTab = 1;
		} else if (tabId == R.id.buy_txt) {
			buyTab.setTextColor(Color.parseColor("#f22100"));
			buyLine.setVisibility(View.VISIBLE);

			mainTab = 2;
			subTab = 1;
			payKind = 1;
			
		} else if (tabId == R.id.book_txt) {
			bookTab.setTextColor(Color.parseColor("#f22100"));
			bookLine.setVisibility(View.VISIBLE);

			mainTab = 3;
			subTab = 2;
		} else if (tabId == R.id.save_txt) {
			saveTab.setTextColor(Color.parseColor("#f22100"));
			saveLine.setVisibility(View.VISIBLE);

			mainTab = 4;
			subTab = 2;
		}
		
		updateTabColors();
		resetEditMode();
	}
	
	/**
	 * 하위 탭 영역 표시 및 선택 색상 처리
	 */
	private void updateTabColors() {
		// Shows the sub-tab row for the current top tab and highlights the selected sub tab. The
		// pay-kind row is hidden first and shown again only for mainTab 2 with subTab 2, whose
		// branch returns early to keep it. mainTab 3 and 4 share the third row.
		payTabLayout.setVisibility(View.GONE);
		
		if (mainTab == 1) { // 나의만화방
			subtab2Layout.setVisibility(View.GONE);
			subtab3Layout.setVisibility(View.GONE);
			subtab1Layout.setVisibility(View.VISIBLE);
			
			if(subTab == 1) {
				pCartoonTab.setTextColor(Color.parseColor("#f22100"));
				cartoonTab.setTextColor(Color.parseColor("#999999"));
				barobookTab.setTextColor(Color.parseColor("#999999"));
				webnovelTab.setTextColor(Color.parseColor("#999999"));
				webtoonTab.setTextColor(Color.parseColor("#999999"));				
			} else if (subTab == 2) {
				pCartoonTab.setTextColor(Color.parseColor("#999999"));
				cartoonTab.setTextColor(Color.parseColor("#f22100"));
				barobookTab.setTextColor(Color.parseColor("#999999"));
				webnovelTab.setTextColor(Color.parseColor("#999999"));
				webtoonTab.setTextColor(Color.parseColor("#999999"));				
			} else if (subTab == 3) {
				pCartoonTab.setTextColor(Color.parseColor("#999999"));
				cartoonTab.setTextColor(Color.parseColor("#999999"));
				barobookTab.setTextColor(Color.parseColor("#f22100"));
				webnovelTab.setTextColor(Color.parseColor("#999999"));
				webtoonTab.setTextColor(Color.parseColor("#999999"));
			} else if (subTab == 4) {
				pCartoonTab.setTextColor(Color.parseColor("#999999"));
				cartoonTab.setTextColor(Color.parseColor("#999999"));
				barobookTab.setTextColor(Color.parseColor("#999999"));
				webnovelTab.setTextColor(Color.parseColor("#999999"));
				webtoonTab.setTextColor(Color.parseColor("#f22100"));
			} else if (subTab == 5) {
				pCartoonTab.setTextColor(Color.parseColor("#999999"));
				cartoonTab.setTextColor(Color.parseColor("#999999"));
				barobookTab.setTextColor(Color.parseColor("#999999"));
				webnovelTab.setTextColor(Color.parseColor("#f22100"));
				webtoonTab.setTextColor(Color.parseColor("#999999"));
			} else {
				return;
			}
		} else if (mainTab == 2) { // 결제내역
			subtab1Layout.setVisibility(View.GONE);
			subtab3Layout.setVisibility(View.GONE);
			subtab2Layout.setVisibility(View.VISIBLE);
			
			if(subTab == 1) {
				pCartoonTab2.setTextColor(Color.parseColor("#f22100"));
				cartoonTab2.setTextColor(Color.parseColor("#999999"));
				barobookTab2.setTextColor(Color.parseColor("#999999"));
				webnovelTab2.setTextColor(Color.parseColor("#999999"));
			} else if (subTab == 2) {
				pCartoonTab2.setTextColor(Color.parseColor("#999999"));
				cartoonTab2.setTextColor(Color.parseColor("#f22100"));
				barobookTab2.setTextColor(Color.parseColor("#999999"));
				webnovelTab2.setTextColor(Color.parseColor("#999999"));
				
				payTabLayout.setVisibility(View.VISIBLE);
				return;
			} else if (subTab == 3) {
				pCartoonTab2.setTextColor(Color.parseColor("#999999"));
				cartoonTab2.setTextColor(Color.parseColor("#999999"));
				barobookTab2.setTextColor(Color.parseColor("#f22100"));
				webnovelTab2.setTextColor(Color.parseColor("#999999"));
			} else if (subTab == 5) {
				pCartoonTab2.setTextColor(Color.parseColor("#999999"));
				cartoonTab2.setTextColor(Color.parseColor("#999999"));
				barobookTab2.setTextColor(Color.parseColor("#999999"));
				webnovelTab2.setTextColor(Color.parseColor("#f22100"));
			}
		} else {
			subtab1Layout.setVisibility(View.GONE);
			subtab2Layout.setVisibility(View.GONE);
			subtab3Layout.setVisibility(View.VISIBLE);
			
			if(subTab == 2) {
				cartoonTab3.setTextColor(Color.parseColor("#f22100"));
				webtoonTab3.setTextColor(Color.parseColor("#999999"));
			} else if (subTab == 4) {
				cartoonTab3.setTextColor(Color.parseColor("#999999"));
				webtoonTab3.setTextColor(Color.parseColor("#f22100"));
			}
		}
	}
	
	/**
	 * Opens the viewer for the tapped row, where arg2 is the row position. Each tab reads the row
	 * from its own adapter and checks login, adult verification or expiry where that tab needs it.
	 * Branches that do not return build the intent passed to startActivity at the end.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
		Intent viewerIntent;
		// 나의 만화방
		if (mainTab == 1) {
			if(subTab == 2) {
				if (!AuthManager.isAutoLoginEnabled(getActivity())) {
					viewerIntent = new Intent(getActivity(), LoginNateActivity.class);
		    		startActivity(viewerIntent);
		    		return;
		    	} else {

					final CacheList.CacheEntry item = (CacheList.CacheEntry) recentAdapter.getItem(arg2);
					// Rows with is_adult "0" open directly; any other value needs a valid adult
					// verification, or the guide popup shows instead.
					if(item.getValue("is_adult").equals("0")) { // 일반만화

						viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
						viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewerIntent.putExtra("btno", item.getValue("btno"));
						viewerIntent.putExtra("bsno", item.getValue("bsno"));
						// The entry's value is sent here, as in the adult branch.
						viewerIntent.putExtra("pay_method", item.getValue("pay_method"));
						viewerIntent.putExtra("thumb", item.getValue("thumb"));

						if(item.getValue("istaste").equals("true")) {
							viewerIntent.putExtra("taste", true);
						}
					} else { // 성인만화
						if(!isAdultVerified()) {
							// 성인인증 안내 팝업 띄움.
							showAdultInfoPopup();
							return;
						} else {
							viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
							viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							viewerIntent.putExtra("btno", item.getValue("btno"));
							viewerIntent.putExtra("bsno", item.getValue("bsno"));
							viewerIntent.putExtra("pay_method", item.getValue("pay_method"));
							viewerIntent.putExtra("thumb", item.getValue("thumb"));
							
							if(item.getValue("istaste").equals("true")) {
								viewerIntent.putExtra("taste", true);
							}
						}
					}
				}
			} else if(subTab == 4) {
				// This sub tab opens the webtoon viewer without a login check, unlike subTab 2.
				final CacheList.CacheEntry item = (CacheList.CacheEntry) downloadAdapter.getItem(arg2);
				
				viewerIntent = new Intent(getActivity(), WebtoonViewerActivity.class);
				viewerIntent.putExtra("btno", item.getValue("btno"));
				viewerIntent.putExtra("bsno", item.getValue("bsno"));
				viewerIntent.putExtra("isTmp", false);
			} else {
				return;
			}
		} else if (mainTab == 2) {
			// The flat-fee list opens nothing on tap.
			if(payKind == 1) {
				return;
			} else {
				// Row 0 of this list is a header, so rows map to items one lower: tapping row 3
				// reads item 2.
				if (arg2 == 0) { // 첫 행은 헤더
		    		return;
		    	}
				
				final PaymentResponse.PaymentItem item = (PaymentResponse.PaymentItem) payInfoAdapter.getItem(arg2-1);
					if (item.getValue("btno") != null && !item.getValue("btno").equals("")) {
						
						// Rows with no book number, or whose is_mobile differs from
						// CommonConstants.stateOne, open nothing.
						if(!item.getValue("is_mobile").equals(CommonConstants.stateOne)) return;
						
						if(item.getValue("is_adult").equals("0")) { // 일반만화
							viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
					    } else { // 성인만화
					    	if (!isAdultVerified()) {
										// 성인인증 안내 팝업 띄움.
										showAdultInfoPopup();
										return;
									}
					    	viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
						}
					
						viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						viewerIntent.putExtra("btno", item.getValue("btno"));
						viewerIntent.putExtra("bsno", item.getValue("bsno"));
						viewerIntent.putExtra("paytype", "B");
						viewerIntent.putExtra("thumb", item.getValue("thumb"));
						viewerIntent.putExtra("isTmp", false);
					} else {
						return;
					}
			}
			
		} else if(mainTab == 3) {
			if(subTab == 2) {
				if (!AuthManager.isAutoLoginEnabled(getActivity())) {
		    		Intent intent = new Intent(getActivity(), LoginNateActivity.class);
		    		startActivity(intent);
		    		return;
		    	}
				ListResult.ListItem bookmarkItem = (ListResult.ListItem) bookListAdapter.getItem(arg2);
				if(bookmarkItem.get("is_adult").equals("0")) { // 일반만화
					viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
		    	} else { // 성인만화
		    		if (!isAdultVerified()) {
						// 성인인증 안내 팝업 띄움.
						showAdultInfoPopup();
						return;
					}
		    		viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
		    	}
				
				viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				viewerIntent.putExtra("btno", bookmarkItem.get("btno"));
				viewerIntent.putExtra("bsno", bookmarkItem.get("bsno"));
				viewerIntent.putExtra("pay_method", bookmarkItem.get("pay_method"));
				viewerIntent.putExtra("thumb", bookmarkItem.get("thumb"));
				// Bookmarks also pass the saved page and a Format of 1 to the viewer.
				viewerIntent.putExtra("page", bookmarkItem.getInt("page"));
				viewerIntent.putExtra("isTmp", false);
				viewerIntent.putExtra("Format", 1);
	         } else if (subTab == 4) {
	        	ListResult.ListItem item = (ListResult.ListItem) webtoonListAdapter.getItem(arg2);
	        	
	        	viewerIntent = new Intent(getActivity(), WebtoonViewerActivity.class);
	 			viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 			viewerIntent.putExtra("btno", item.get("btno"));
	 			viewerIntent.putExtra("bsno", item.get("bsno"));
	 			viewerIntent.putExtra("isTmp", false);
			 } else {
	        	 return;
	         }
		} else if (mainTab == 4) {
			if (subTab == 2) {
					if (!AuthManager.isAutoLoginEnabled(getActivity())) {
			    		Intent intent = new Intent(getActivity(), LoginNateActivity.class);
			    		startActivity(intent);
			    		return;
			    	} else {
						final CacheList.CacheEntry item = (CacheList.CacheEntry) recentAdapter.getItem(arg2);

						// Saved cartoons are checked twice: first the entry's own isExpired(true),
						// then the end_date field. When only end_date has passed, checkPurchase
						// asks the server, and comicInfoHandler opens either the viewer or the
						// payment screen.
						if (item.isExpired(true)) {
							Toast.makeText(getActivity(), "이용기간이 종료되었습니다.", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if(item.getValue("is_adult").equals("0")) { // 일반만화
							
							String expiredDate = item.getValue("end_date");
							if (expiredDate != null && isExpired(expiredDate)) {
								Toast.makeText(getActivity(), "이용기간이 종료되었습니다.", Toast.LENGTH_SHORT).show();
								checkPurchase(item);
								return;
							} else {
								openPurchasedViewer(item);
								return;
							}
							
						} else { // 성인만화
							if(isAdultVerified()) {
								String expiredDate = item.getValue("end_date");
								if (expiredDate != null && isExpired(expiredDate)) {
									Toast.makeText(getActivity(), "이용기간이 종료되었습니다.", Toast.LENGTH_SHORT).show();
									checkPurchase(item);
									return;
								} else {
									openPurchasedViewer(item);
									return;
								}
							} else {
								// 성인인증 안내 팝업 띄움.
								showAdultInfoPopup();
								return;
							}
						}
			    	}
			} else if (subTab == 4) {
				final CacheList.CacheEntry item = (CacheList.CacheEntry) downloadAdapter.getItem(arg2);

				// Expired saved webtoons stop with a notice; others open the webtoon viewer on the
				// saved copy (isTmp true).
				if (item.isExpired(false)) {
					Toast.makeText(getActivity(), "이용기간이 종료되었습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				viewerIntent = new Intent(getActivity(), WebtoonViewerActivity.class);
				viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				viewerIntent.putExtra("btno", item.getValue("btno"));
				viewerIntent.putExtra("bsno", item.getValue("bsno"));
				viewerIntent.putExtra("isTmp", true);
			} else {
				return;
			}
		} else {
			return;
		}
		
		startActivity(viewerIntent);
	}
	
    /**
     * Opens the image viewer on the saved copy with the entry's reading direction; taste is added
     * only when istaste is the string "true".
     */
    private void openPurchasedViewer(CacheList.CacheEntry item) {
		Intent viewerIntent = new Intent(getActivity(), CartoonViewerActivity.class);
		viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		viewerIntent.putExtra("btno", item.getValue("btno"));
		viewerIntent.putExtra("bsno", item.getValue("bsno"));
		viewerIntent.putExtra("pay_method", item.getValue("pay_method"));
		viewerIntent.putExtra("thumb", item.getValue("thumb"));
		viewerIntent.putExtra("reverse", item.getValue("reverse"));
		viewerIntent.putExtra("isTmp", true);

		if(item.getValue("istaste").equals("true")) {
			viewerIntent.putExtra("taste", true);
		}
		startActivity(viewerIntent);
	}

	/**
	 * Top-tab, sub-tab and pay-kind clicks update state and fall through to refreshContent at the
	 * end, so their content reloads; edit, delete, settings and unknown ids return before it.
	 * Example: on mainTab 2 with subTab 2, tapping the fee tab sets payKind 2, and refreshContent
	 * then requests the "fee" list.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// 탭 버튼
		if (id == R.id.lately_txt) {
			selectTab(id);
		} else if (id == R.id.buy_txt) { //결제내역
			selectTab(id);
			// The pay-kind row starts on flat fee, matching the payKind 1 that selectTab just set.
			flatTab.setTextColor(Color.parseColor("#f22100"));
			feeTab.setTextColor(Color.parseColor("#999999"));
		} else if (id == R.id.book_txt) {
			selectTab(id);
		} else  if (id ==R.id.save_txt) {
			selectTab(id);
		} else if (id == R.id.p_cartoon_tab || id == R.id.p_cartoon_tab2) {
			subTab = 1;
			updateTabColors();
			resetEditMode();
		} else if (id == R.id.cartoon_tab || id == R.id.cartoon_tab2 || id == R.id.cartoon_tab3) {
			subTab = 2;
			updateTabColors();
			resetEditMode();
		} else if (id == R.id.barobook_tab || id == R.id.barobook_tab2) {
			subTab = 3;
			updateTabColors();
			resetEditMode();
		} else if (id == R.id.webtoon_tab || id == R.id.webtoon_tab3) {
			subTab = 4;
			updateTabColors();
			resetEditMode();
		} else if (id == R.id.webnovel_tab || id == R.id.webnovel_tab2) {
			subTab = 5;
			updateTabColors();
			resetEditMode();
		} else if (id == R.id.flat_tab) {
			payKind = 1;
			flatTab.setTextColor(Color.parseColor("#f22100"));
			feeTab.setTextColor(Color.parseColor("#999999"));
		} else if (id == R.id.fee_tab) {
			payKind = 2;
			feeTab.setTextColor(Color.parseColor("#f22100"));
			flatTab.setTextColor(Color.parseColor("#999999"));
		} else if (id == R.id.delete_btn) {
			// Entering edit mode swaps the delete row for the confirm row and shows checkboxes
			// without reloading the list.
			deleteLayout.setVisibility(View.GONE);
			allDeleteLayout.setVisibility(View.VISIBLE);
			editMode = true;
			
			refreshEditMode();
			return;
		} else if (id == R.id.all_delete_btn) {
			// deleteAll leaves edit mode on and empties the list in place.
			deleteAll();
			return;
		} else if (id == R.id.delete_ok_btn) {
			allDeleteLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.VISIBLE);
			editMode = false;
			
			refreshEditMode();
			return;
		} else if(id == R.id.sidemenu_setting) {
			Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
			startActivity(settingIntent);
			return;
		} else {
			return;
		}
		
		refreshContent();
	}
}
