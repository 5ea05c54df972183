/*
 * Shows a paged, sortable list of cartoon titles inside a four-tab TabHost whose tabs all share
 * one ListView. onCreate builds the tabs and starts a DataAsyncTask, which fetches one page in the
 * background, parses it into a CartoonDataSet and, on the UI thread, appends it to mCartoonDataSet
 * and binds or refreshes the adapter. Switching between the update, popular and title tabs changes
 * mOrderBy and calls Refresh, which clears the data and starts again from page one; the search tab
 * opens SearchActivity instead. Scrolling to the last row loads the next page. mTaskIsBusy blocks
 * the back and genre buttons and the Back key while a load is running.
 */
package com.drabenia.android.cartoon;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabenia.android.cartoon.adapter.CartoonListAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.CartoonDataSet;
import com.drabenia.android.cartoon.handler.CartoonItem;
import com.drabenia.android.cartoon.handler.CartoonParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;

import java.util.HashMap;
import java.util.Map;

public class CartoonListActivity extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory, View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {

	public static final int CARTOON_ORDER_BY_UPDATE = 0;
    public static final int CARTOON_ORDER_BY_BEST = 1;
    public static final int CARTOON_ORDER_BY_TITLE = 2;
    
	/**
	 * Dialog ids understood by showComicDialog; any other id shows no dialog.
	 */
	private final int DIALOG_NETWORK_ERROR = 20;
	private final int DIALOG_NETWORK_TIMEOUT = 30;
	private final int DIALOG_RESULT_ERROR = 40;
	
	/**
	 * Page size sent as perPage with each request.
	 */
	public static final int COUNT_PER_PAGE = 20;
	
	//컨텍스트
	private Context mContext = null;
	//결제방식(A : 정액, B : 건별)
	private String mPayMethod = null;
	//데이터 페이지
	private int mCurrentPage = -1;
	//데이터 정렬
	private int mOrderBy = -1;
	//작업 중 여부
	private boolean mTaskIsBusy = false;
	//탭 변경시 데이터 새로고침 여부
	private boolean mIsRefresh = false;
	
	//타이틀 텍스트
	private TextView mTitle = null;
	//이전 버튼
	private Button mButtonBack = null;
	//장르 설정 버튼
	private Button mButtonGenre = null;
	//업데이트 탭 위젯
	private TabImageView mUpdateWidget = null;
	//인기 탭 위젯
	private TabImageView mBestWidget = null;
	//제목 탭 위젯
	private TabImageView mTitleWidget = null;
	//검색 탭 위젯
	private TabImageView mSearchWidget = null;
	//메인 리스트뷰
	private ListView mListView = null;
	
	//로딩 다이얼로그
	private LoadingDialog mLoadingDialog = null;
	
	//핸들러
	private HttpHandler mCartoonHandler = null;
	//웹툰 데이터셋
	private CartoonDataSet mCartoonDataSet = null;
	//웹툰 파서
	private CartoonParser mCartoonParser = null;
	//어댑터
	private CartoonListAdapter mCartoonAdapter = null;
	//메인 비동기화 작업
	private DataAsyncTask mTask = null;
	
	private ComicDialog mDialog = null;
	
	/**
	 * Display width in pixels. It picks the tab image size in onCreate and the adapter view mode
	 * in setAdapter.
	 */
	private int mwidth = 0;
	
	/**
	 * Adapter view mode last set by setAdapter: true when mwidth is at least 600.
	 */
	private boolean mIsMode = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// If extras exist, the value comes only from the "paymethod" key; without extras the
			// activity defaults to "A".
			mPayMethod = extras.getString("paymethod");
		} else {
			mPayMethod = "A";
		}
		
		setContentView(R.layout.cartoonlist);
		mContext = (Context) this;
		
		// Must run after mPayMethod is set, because initialize picks the title image from it.
		initialize();
		
		mCartoonDataSet = new CartoonDataSet();
		mCartoonHandler = new HttpHandler();
		mCartoonParser = new CartoonParser();
		
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		mwidth = display.getWidth();
		
		// Only a width of exactly 600 pixels gets the larger 100x63 dip tab images; every other
		// width gets 80x50 dip.
		if(mwidth == 600) {
		    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
	        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, getResources().getDisplayMetrics());
			mUpdateWidget = new TabImageView(this, R.drawable.tap_update_on, width, height);
	        mBestWidget = new TabImageView(this, R.drawable.tap_popular, width, height);
	        mTitleWidget = new TabImageView(this, R.drawable.tap_ganada, width, height);
	        mSearchWidget = new TabImageView(this, R.drawable.tap_search, width, height);
		} else {
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
	        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			mUpdateWidget = new TabImageView(this, R.drawable.tap_update_on, width, height);
	        mBestWidget = new TabImageView(this, R.drawable.tap_popular, width, height);
	        mTitleWidget = new TabImageView(this, R.drawable.tap_ganada, width, height);
	        mSearchWidget = new TabImageView(this, R.drawable.tap_search, width, height);
		}
        
        TabHost tabHost = getTabHost();
        // mIsRefresh is still false here, so any tab-change callback fired while tabs are added
        // only records the sort order and does not call Refresh.
        tabHost.setOnTabChangedListener((TabHost.OnTabChangeListener) this);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("UPDATE")
                                         .setIndicator(mUpdateWidget)
                                         .setContent((TabHost.TabContentFactory) this);
        tabHost.addTab(tabSpec);
        
        tabSpec = tabHost.newTabSpec("SCORE")
                         .setIndicator(mBestWidget)
                         .setContent((TabHost.TabContentFactory) this);
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec("ABC")
                         .setIndicator(mTitleWidget)
                         .setContent((TabHost.TabContentFactory) this);
        tabHost.addTab(tabSpec);
		
        tabSpec = tabHost.newTabSpec("SEARCH")
                         .setIndicator(mSearchWidget)
                         .setContent((TabHost.TabContentFactory) this);
        tabHost.addTab(tabSpec);
        
        // Loads the first page using the sort order recorded through onTabChanged.
        startTask();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The task is cancelled before the data set is cleared and nulled, since the task
        // appends into mCartoonDataSet.
        stopTask();
        
        if(mCartoonAdapter != null) {
            mCartoonAdapter.release();
            mCartoonAdapter = null;
        }
        if(mCartoonDataSet != null) {
            mCartoonDataSet.clear();
            mCartoonDataSet = null;
        }
        if(mCartoonHandler != null) {
            mCartoonHandler.release();
            mCartoonHandler = null;
        }
        if(mCartoonParser != null) {
            mCartoonParser.release();
            mCartoonParser = null;
        }
        
        if(mDialog != null) {
        	mDialog.dismiss();
        	mDialog = null;
        }
        
        // The view and dialog references are dropped so that callbacks arriving after destruction
        // find null.
        mContext = null;
        mButtonBack = null;
        mButtonGenre = null;
        mListView = null;
        mLoadingDialog = null;
    }
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
        if(mListView != null) {
            // Re-enables the list that onItemClick disabled before it launched the detail screen.
            mListView.setEnabled(true);
        }
        
        TabHost tabHost = getTabHost();
        
        // Refresh is suppressed while the tab matching mOrderBy is reselected, for example after
        // returning from SearchActivity, so the loaded list is kept. When mOrderBy is still -1, no
        // tab is selected here.
        mIsRefresh = false;
        if(mOrderBy == CARTOON_ORDER_BY_UPDATE) {
            tabHost.setCurrentTabByTag("UPDATE");
        } else if(mOrderBy == CARTOON_ORDER_BY_BEST) {
            tabHost.setCurrentTabByTag("SCORE");
        } else if(mOrderBy == CARTOON_ORDER_BY_TITLE) {
            tabHost.setCurrentTabByTag("ABC");
        }
        mIsRefresh = true;
	}
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the loading dialog is handled. If nothing has loaded yet, cancelling it stops the
        // task and closes the screen; otherwise the list stays and only the reference is dropped.
        if(dialog == mLoadingDialog) {
            if(mCartoonDataSet == null || mCartoonDataSet.getItemCount() == 0) {
                stopTask();
                setTaskIsBusy(false);
                finish();
            }
            mLoadingDialog = null;
        }
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;
	    
        // While a load is running the key is not passed to super and false is returned, so Back
        // does not close the screen.
        if(mTaskIsBusy) {
            result = false;
        } else {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }
	    
	    return result;
    }
	
	@Override
    public View createTabContent(String tag) {
        // The same ListView is returned for every tag; the tabs differ only in the sort order they
        // set.
        return mListView;
    }
	
	@Override
	public void onTabChanged(String tabId) {
	    
	    Log.v("CHECK TABID", "ID : " + tabId + "");
	    
	    // Each branch records the sort order and swaps the tab images so that only the selected
	    // tab shows its "on" drawable.
	    if(tabId == "UPDATE") {
	        setOrderBy(CartoonListActivity.CARTOON_ORDER_BY_UPDATE);
	        mUpdateWidget.setResource(R.drawable.tap_update_on);
	        mBestWidget.setResource(R.drawable.tap_popular);
	        mTitleWidget.setResource(R.drawable.tap_ganada);
	        mSearchWidget.setResource(R.drawable.tap_search);
	    } else if(tabId == "SCORE") {
	        setOrderBy(CartoonListActivity.CARTOON_ORDER_BY_BEST);
	        mUpdateWidget.setResource(R.drawable.tap_update);
	        mBestWidget.setResource(R.drawable.tap_popular_on);
            mTitleWidget.setResource(R.drawable.tap_ganada);
	        mSearchWidget.setResource(R.drawable.tap_search);
	    } else if(tabId == "ABC") {
	        setOrderBy(CartoonListActivity.CARTOON_ORDER_BY_TITLE);
	        mUpdateWidget.setResource(R.drawable.tap_update);
	        mBestWidget.setResource(R.drawable.tap_popular);
	        mTitleWidget.setResource(R.drawable.tap_ganada_on);
	        mSearchWidget.setResource(R.drawable.tap_search);
	    } else if(tabId == "SEARCH") {
	        // The search tab keeps mOrderBy unchanged and turns refresh off, so the current list
	        // is not reloaded. onResume later reselects the tab for mOrderBy.
	        mIsRefresh = false;
	        mUpdateWidget.setResource(R.drawable.tap_update);
            mBestWidget.setResource(R.drawable.tap_popular);
            mTitleWidget.setResource(R.drawable.tap_ganada);
	        mSearchWidget.setResource(R.drawable.tap_search_on);
	        Intent intent = new Intent(this, SearchActivity.class);
	        startActivity(intent);
	    }
	    
	    // mIsRefresh is false during onCreate, during onResume's tab restore and after the search
	    // tab. Only user tab switches at other times reload the list.
	    if(mIsRefresh) {
	        Refresh();
	    }
	}
	
	public void onClick(View v) {
	    // Buttons do nothing while a load is running; setTaskIsBusy also hides them for that time.
	    if(!mTaskIsBusy) {
    		if(v == mButtonBack){
    			finish();
    		}
    		
    		if(v == mButtonGenre){
    			Intent intent = new Intent(this, GenreListActivity.class);
    			intent.putExtra("paymethod", mPayMethod);
    			startActivity(intent);
    		}
		}
	}
	
	public void onItemClick(AdapterView<?> paprent, View view, int position, long id) {
		
	    // The list is disabled to block repeated taps while the detail screen opens, and is
	    // re-enabled on each early return and in onResume.
	    mListView.setEnabled(false);
	    
	    if(mCartoonAdapter == null) {
	        mListView.setEnabled(true);
	        return;
	    }
	    
	    CartoonItem cartoonItem = mCartoonAdapter.getItem(position);
	    if(cartoonItem == null) {
	        mListView.setEnabled(true);
	        return;
	    }
	    
	    Log.v("POSITION & BTNO", String.valueOf(position) + " " + cartoonItem.get("btno"));
	    
		Intent intent = new Intent(mContext, CarDetailActivity.class);
		intent.putExtra("btno", cartoonItem.get("btno"));
		// Items from this list are opened with isfree set to 0.
		intent.putExtra("isfree", 0);
		
		startActivity(intent);
	}
	
	private void initialize() {
		mButtonBack = (Button) findViewById(R.id.cartoon_btn_back);
		mButtonGenre = (Button) findViewById(R.id.cartoon_btn_genre);
		mListView = (ListView) findViewById(R.id.cartoon_list);
		mTitle = (TextView) findViewById(R.id.cartoon_txt_title);
		
		if(mPayMethod.equals("A")) {
			mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_flatratecartoon));
		} else if(mPayMethod.equals("B")) {
			mTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_eachbook));
		}
		
		mButtonBack.setOnClickListener(this);
		mButtonGenre.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new CartoonScrollListener());
		// Page counter starts at 0; the request sends mCurrentPage + 1, so the first request asks
		// for page 1.
		mCurrentPage = 0;
	}
	
	/**
	 * Resets paging: it stops any running load, releases the adapter so setAdapter builds a new
	 * one, empties the shared data set and starts a load of page 1.
	 */
	public void Refresh() {
		stopTask();
		mCurrentPage = 0;
		
		if(mCartoonAdapter != null) {
			mCartoonAdapter.release();
			mCartoonAdapter = null;
		}
		
		if(mCartoonDataSet != null) {
			mCartoonDataSet.clear();
		}
		
		startTask();
	}
	
	/**
	 * Hides the back and genre buttons while busy and shows them again when the flag is cleared.
	 */
	public void setTaskIsBusy(boolean isBusy) {
		mTaskIsBusy = isBusy;
		
		if(mTaskIsBusy) {
		    mButtonBack.setVisibility(View.INVISIBLE);
			mButtonGenre.setVisibility(View.INVISIBLE);
		} else {
		    mButtonBack.setVisibility(View.VISIBLE);
			mButtonGenre.setVisibility(View.VISIBLE);
		}
	}
    
    public void setOrderBy(int order) {
        mOrderBy = order;
    }
	
	/**
	 * The first call binds a new adapter to mCartoonDataSet. Later calls, after a further page was
	 * appended to the same data set, only notify it and restart its image loading.
	 */
	private void setAdapter() {
		if(mCartoonAdapter == null) {
			mCartoonAdapter = new CartoonListAdapter(mContext, mCartoonDataSet);
			mListView.setAdapter(mCartoonAdapter);
		} else {
			mCartoonAdapter.notifyDataSetChanged();
			mCartoonAdapter.restartImageLoadTask();
		}
		
		if(mwidth >= 600) {
            mIsMode = true;
            mCartoonAdapter.setViewMode(mIsMode);
        } else if(mwidth < 600) {
            mIsMode = false;
            mCartoonAdapter.setViewMode(mIsMode);
        }
	}
	
	private void showLoadingDialog() {
		// An earlier loading dialog is dismissed before a new one replaces it, so at most one is
		// held.
		if(mLoadingDialog != null) {
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss(); 
			}
			
			mLoadingDialog = null;
		}
		
		mLoadingDialog = new LoadingDialog(mContext);
	    // Cancelling this dialog reaches onCancel, which may close the activity.
	    mLoadingDialog.setOnCancelListener(this);
	    mLoadingDialog.show();
	}
	
	private void dismissLoadingDialog() {
		if(mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	
	/**
	 * Every dialog that is shown closes the activity, either through the confirm button in
	 * mDialogListner or by being cancelled.
	 */
	private void showComicDialog(int dialogId) {
	    mDialog = new ComicDialog(mContext);
	    
	    switch(dialogId) {
            case DIALOG_NETWORK_ERROR:
                mDialog.setTitle(R.string.dialog_title_default);
            	mDialog.setBody(R.string.dialog_text_network_error);
                mDialog.setButton(0, R.drawable.btn_confirm);
                mDialog.setClickListener(mDialogListner);
                break;
            case DIALOG_NETWORK_TIMEOUT:
                mDialog.setTitle(R.string.dialog_title_default);
                mDialog.setBody(R.string.dialog_text_network_timeout);
                mDialog.setButton(0, R.drawable.btn_confirm);
                mDialog.setClickListener(mDialogListner);
                break;
            case DIALOG_RESULT_ERROR:
                mDialog.setTitle(R.string.dialog_title_default);
                // The body shows the server's result message from the data set instead of a fixed
                // string.
                mDialog.setBody(mCartoonDataSet.getResultMsg());
                mDialog.setButton(0, R.drawable.btn_confirm);
                mDialog.setClickListener(mDialogListner);
                break;
            default:
                mDialog = null;
                return;
	    }
	    
	    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
	    
	    mDialog.show();
	}
	
	private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener() {
		@Override
		public boolean onButtonClick(int buttonType) {
		    boolean result = false;
		    
		    switch(buttonType) {
		        // Confirm dismisses the dialog and finishes the activity; any other button type
		        // returns false.
		        case 0: //confirm
	                if(mDialog != null) {
	                    mDialog.dismiss();
	                    mDialog = null;
	                }
	                finish();
	                result = true;
	                break;
		    }
			return result;
		}
	};
	
	/**
	 * Does nothing while mTask is still set, so repeated calls start only one task; stopTask
	 * clears the field.
	 */
	private void startTask() {
		if(mTask == null) {
			mTask = new DataAsyncTask();
			mTask.execute();
		}
	}
	
	private void stopTask() {
	    if(mTask != null) {
	        if(mTask.isCancelled() == false) {
	            // cancel(true) also interrupts the background thread. The field is nulled either
	            // way so the next startTask can create a fresh task.
	            mTask.cancel(true);
	        }
	        mTask = null;
	    }
	}
	
	/**
	 * Runs one page request. The network call and parsing happen in doInBackground, and merging
	 * into the shared data set happens in onPostExecute on the UI thread.
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {
	    
	    /**
	     * Holds this task's parsed page until onPostExecute. Each task is a new instance, so it
	     * starts out null.
	     */
	    private CartoonDataSet mParsedDataSet = null;
	    
	    @Override
		protected Integer doInBackground(String... params) {
	        
	        // The shared fields are copied to locals and checked, because onDestroy nulls them. A
	        // return value of 0 then goes to onPostExecute and shows the network error dialog.
	        Context context = mContext;
	        HttpHandler handler = mCartoonHandler;
	        CartoonParser parser = mCartoonParser;
	        if(context == null || handler == null || parser == null) {
	            return 0;
	        }
	        
	        if(Util.isNetworkAvailable(context) == false) {
                return 0;
            }
	        
		    String url = "https://api.comics.example/OApi/RestApiSSL/NC/300100/main_booktitle/v1";
	    	Map<String, String> param = new HashMap<String, String>();
	    	
	    	// Maps mOrderBy to the server's sort key. With mOrderBy still -1 no order parameter is
	    	// sent.
	    	switch(mOrderBy) {
	    	case CARTOON_ORDER_BY_UPDATE:
	    		param.put("order", "date_service");
	    		break;
	    	case CARTOON_ORDER_BY_BEST:
	    		param.put("order", "cnt_view");
	    		break;
	    	case CARTOON_ORDER_BY_TITLE:
	    		param.put("order", "title");
	    		break;
	    	}
	    	
	    	// For example, after two pages have loaded, mCurrentPage is 2, so this requests page 3
	    	// with 20 items per page.
	    	param.put("page", String.valueOf(mCurrentPage + 1));
	    	param.put("perPage", String.valueOf(COUNT_PER_PAGE));
	    	param.put("pay_method", mPayMethod);
	    	// The genre parameter is always the fixed value "genre".
	    	param.put("genre", "genre");

	    	// The returned status drives onPostExecute: 200 means success, -1 is treated as a
	    	// timeout, and anything else as a network error.
	    	int statusCode = handler.connect(context, url, null, param);
	    	
	    	Log.v("HttpStatusCode", statusCode + "");
	    	
	    	CartoonDataSet dataSet = null;
	    	
	    	if(statusCode == 200) {
	    	    dataSet = (CartoonDataSet) handler.parseData(parser);
	    		if(dataSet != null) {
	    		    // onPostExecute appends it on the UI thread and advances the page count only
	    		    // when parsing returned a data set; a cancelled task never gets there.
	    		    mParsedDataSet = dataSet;
	    		}
	    	}
	    	return statusCode;
	    }
		
		@Override
		protected void onPreExecute() {
		    // Marks the activity busy and shows the cancellable loading dialog before the request
		    // begins.
		    setTaskIsBusy(true);
		    showLoadingDialog();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
		    
		    // The page is merged and the counter advanced only on HTTP 200 with a parsed result,
		    // so a failed page is requested again on the next attempt.
		    if(result == 200 && mParsedDataSet != null && mCartoonDataSet != null) {
		        mCartoonDataSet.append(mParsedDataSet);
		        mCurrentPage++;
		    }
		    
		    if(result == -1) {
                
		        dismissLoadingDialog();
                setTaskIsBusy(false);
                showComicDialog(DIALOG_NETWORK_TIMEOUT);
                
            } else if(result == 200 && mCartoonDataSet != null) {
                
                // The result code is read from the accumulated data set. No code means a network
                // error, a code other than REC100 shows the server's message, and REC100 binds the
                // list.
                if(mCartoonDataSet != null && mCartoonDataSet.getResultCode() == null) {
                    dismissLoadingDialog();
                    setTaskIsBusy(false);
                    showComicDialog(DIALOG_NETWORK_ERROR);
                } else if(mCartoonDataSet != null && mCartoonDataSet.getResultCode().equals("REC100") == false) {
                    dismissLoadingDialog();
                    setTaskIsBusy(false);
                    showComicDialog(DIALOG_RESULT_ERROR);
                } else if(mCartoonDataSet != null && mCartoonDataSet.getResultCode().equals("REC100")) {
                    // Here the adapter is updated before the busy flag and dialog are cleared,
                    // unlike the error branches, which close the loading dialog before showing the
                    // error dialog.
                    setAdapter();
                    setTaskIsBusy(false);
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    setTaskIsBusy(false);
                    showComicDialog(DIALOG_NETWORK_ERROR);
                }
                
            } else {
                dismissLoadingDialog();
                setTaskIsBusy(false);
                showComicDialog(DIALOG_NETWORK_ERROR);
            }
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	/**
	 * Handles paging on scroll. Only the idle state is checked, so the next page is requested when
	 * scrolling stops, not during the fling.
	 */
	public class CartoonScrollListener implements AbsListView.OnScrollListener {
	    
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            
            if(mCartoonDataSet != null) {
                
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int totalPages = mCartoonDataSet.getTotalPages();
                    int currentPage = mCartoonDataSet.getCurrentPage();
                    int totalItem = mCartoonDataSet.getItemCount();
                    
                    Log.v("totalPages", String.valueOf(mCartoonDataSet.getTotalPages()));
                    Log.v("currentPage", String.valueOf(mCartoonDataSet.getCurrentPage()));
                    Log.v("totalItem", String.valueOf(mCartoonDataSet.getItemCount()));

                    // load the next page once the last item is visible
                    if(totalItem > 0 && view.getLastVisiblePosition() >= (totalItem - 1) && totalPages > currentPage && !mTaskIsBusy) {
                        mTask = new DataAsyncTask();
                        mTask.execute();
                    }
                }
            }
        }
	}
	
	/**
	 * Tab indicator made of one image stretched with FIT_XY to the given pixel size, so images of
	 * different sizes line up.
	 */
	private class TabImageView extends LinearLayout {

	    ImageView mImageView = null;
	    int mResId = 0;
	    
        public TabImageView(Context context, int resId, int width, int height) {
            super(context);
            
            setLayoutParams(new LinearLayout.LayoutParams(width, height));
            setGravity(Gravity.FILL);
            
            mImageView = new ImageView(context);
            mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            mImageView.setImageResource(resId);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mResId = resId;
            
            addView(mImageView);
        }
        
        public void setResource(int resId) {
            // The image is reloaded only when the drawable id actually changes.
            if(mResId != resId) {
                mResId = resId;
                mImageView.setImageResource(resId);
            }
        }
	}
}
