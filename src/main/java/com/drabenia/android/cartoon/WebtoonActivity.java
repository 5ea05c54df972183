/*
 * Shows a paged list of webtoons under tab buttons and fetches each page from a server in the
 * background. Three ordering tabs share one ListView. A tab change records the sort order, and
 * Refresh clears the shared data set and starts a DataAsyncTask. That task requests one page of
 * COUNT_PER_PAGE items and appends it to the data set, then onPostExecute either binds the adapter
 * or shows an error dialog that ends the activity. After a successful load, AdAsyncTask fetches an
 * ad image once and posts a message so the handler can slide the ad button in. Scrolling to the
 * end while idle loads the next page, and mTaskIsBusy gates clicks, the back key and paging.
 */
package com.drabenia.android.cartoon;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.drabenia.android.cartoon.adapter.WebtoonAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.AdDataSet;
import com.drabenia.android.cartoon.handler.AdHandler;
import com.drabenia.android.cartoon.handler.AdParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.handler.WebtoonDataSet;
import com.drabenia.android.cartoon.handler.WebtoonParser;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/* 
 * 웹툰 메인 액티비티 처리부분.
**/
public class WebtoonActivity extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory, View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {

	/**
	 * Sort orders; doInBackground sends them as the "order" query value up, best or title, and
	 * onResume uses them to pick the tab to reselect.
	 */
	public static final int WEBTOON_ORDER_BY_UPDATE	= 0;
	public static final int WEBTOON_ORDER_BY_BEST	= 1;
	public static final int WEBTOON_ORDER_BY_TITLE	= 2;
	/**
	 * Page size, sent as "perPage" on every list request.
	 */
	public static final int COUNT_PER_PAGE			= 50;

	/**
	 * Dialog ids understood by showComicDialog; any other value makes it return without showing
	 * anything.
	 */
	private final int DIALOG_NETWORK_ERROR			= 20;
	private final int DIALOG_NETWORK_TIMEOUT		= 30;
	private final int DIALOG_RESULT_ERROR			= 40;
	private final int DIALOG_NO_LIST				= 50;

	private Context mContext						= null;
	/**
	 * Number of pages already loaded, starting at 0. A request asks for mCurrentPage + 1, so after
	 * the first successful load it is 1 and the next request sends page=2.
	 */
	private int mCurrentPage						= -1;
	/**
	 * Stays -1 until the first tab change; while it is -1, no "order" parameter is sent and
	 * onResume selects no tab.
	 */
	private int mOrderBy							= -1;
	/**
	 * True from a task's onPreExecute until onPostExecute settles; while set, onClick does
	 * nothing, key events are not handled and scroll paging does not start.
	 */
	private boolean mTaskIsBusy						= false;
	/**
	 * When false, onTabChanged updates the order and tab images without reloading, which lets
	 * onResume reselect a tab quietly.
	 */
	private boolean mIsRefresh						= false;
	
	/**
	 * Screen width in pixels, used only to choose the tab button size.
	 */
	private int mwidth								= 0;
	
	private Button mButtonBack						= null;					/* 뒤로 버튼 */
	private Button mButtonAd						= null;					/* 광고 버튼 */
	private TabImageView mUpdateWidget				= null;
	private TabImageView mBestWidget				= null;
	private TabImageView mTitleWidget				= null;
	private TabImageView mSearchWidget				= null;
	private ListView mListView						= null;					/* 리스트 뷰 */
	/**
	 * Once set, startAdTask never starts again, so the ad is fetched at most once per activity
	 * instance.
	 */
	private BitmapDrawable mBitmapAd				= null;
	private LinearLayout mFooterView				= null;					/* 푸터 뷰*/

	private LoadingDialog mLoadingDialog			= null;
	private HttpHandler mWebtoonHandler				= null;
	private WebtoonDataSet mWebtoonDataSet			= null;	
	private WebtoonParser mWebtoonParser			= null;
	private WebtoonAdapter mWebtoonAdapter			= null;
	private DataAsyncTask mTask						= null;
	private AdAsyncTask mAdTask						= null;
	private Handler mMessageHandler					= null;

	private ComicDialog mDialog = null;
	/**
	 * Button 0 dismisses the dialog and finishes the activity, so every error dialog ends this
	 * screen; other button types are reported unconsumed.
	 */
	private ComicDialog.OnComicDialogClickListener mDialogListner =
			new ComicDialog.OnComicDialogClickListener()
			{
				@Override
				public boolean onButtonClick(int buttonType)
				{
					boolean comsumed = false;

					if (buttonType == 0)
					{
						if (mDialog != null)
						{
							mDialog.dismiss();
							mDialog = null;
						}
												
						finish();

						comsumed = true;
					}

					return comsumed;
				}
			};

	/**
	 * OnCreate 처리부분.
	*/
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initialize, because initialize looks up views with
        // findViewById.
        setContentView(R.layout.webtoon);
        
        mContext = this;                             
        
        initialize();
               
        // These must exist before startTask, since DataAsyncTask copies them into final fields
        // when it is constructed.
        mWebtoonDataSet = new WebtoonDataSet();
        mWebtoonHandler = new HttpHandler();
        mWebtoonParser = new WebtoonParser();
        
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mwidth = display .getWidth();  // deprecated
	
		// A width of exactly 600 px gets 100x63 dp tabs, any other width 80x50 dp. applyDimension
		// turns dp into pixels, so 80 dp at density 2.0 becomes 160 px.
		if(mwidth == 600) {
			
			
			int padWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
			int padHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, getResources().getDisplayMetrics()); 
			
			mUpdateWidget = new TabImageView(this, R.drawable.tap_update_on, padWidth, padHeight);
			mBestWidget = new TabImageView(this, R.drawable.tap_popular, padWidth,  padHeight);
			mTitleWidget = new TabImageView(this, R.drawable.tap_ganada, padWidth,  padHeight);
			mSearchWidget = new TabImageView(this, R.drawable.tap_search, padWidth,  padHeight);
			
			
			
		}else {
			
			
			int phoneWidth = (int)TypedValue.applyDimension(
					  TypedValue.COMPLEX_UNIT_DIP, 80, 
					  getResources().getDisplayMetrics()
					);

					int phoneHeight = (int)TypedValue.applyDimension(
					  TypedValue.COMPLEX_UNIT_DIP, 50, 
					  getResources().getDisplayMetrics()
					);

			
			mUpdateWidget = new TabImageView(this, R.drawable.tap_update_on, phoneWidth, phoneHeight);
			mBestWidget = new TabImageView(this, R.drawable.tap_popular, phoneWidth,  phoneHeight);
			mTitleWidget = new TabImageView(this, R.drawable.tap_ganada, phoneWidth,  phoneHeight);
			mSearchWidget = new TabImageView(this, R.drawable.tap_search, phoneWidth,  phoneHeight);
			
		
		}
		
        TabHost tabHost = getTabHost();
        // The listener is set before the tabs are added. Adding the first tab makes it current and
        // fires onTabChanged("UPDATE"), which sets the order. Because mIsRefresh is still false at
        // that point, this does not reload.
        tabHost.setOnTabChangedListener(this);
        
        // These tags must match the literals compared in onTabChanged and passed to
        // setCurrentTabByTag in onResume.
        TabHost.TabSpec spec = tabHost.newTabSpec("UPDATE").setIndicator(mUpdateWidget).setContent(this);
        tabHost.addTab(spec);
               
        spec = tabHost.newTabSpec("SCORE").setIndicator(mBestWidget).setContent(this);
        tabHost.addTab(spec);  
        
        spec = tabHost.newTabSpec("ABC").setIndicator(mTitleWidget).setContent(this);
        tabHost.addTab(spec);
        
        spec = tabHost.newTabSpec("SEARCH").setIndicator(mSearchWidget).setContent(this);
        tabHost.addTab(spec);
        
        Log.v("CCY", "INITIALIZE");
        // Loads the first page with the order set during tab creation.
        startTask();
    }

	@Override
    protected void onDestroy() 
    {
    	super.onDestroy();
		
    	// Background tasks are cancelled before the adapter, data set, handler and parser they use
    	// are released.
    	stopTask();
    	    	    	
    	if (mWebtoonAdapter != null)
    	{
    		mWebtoonAdapter.release();
    		mWebtoonAdapter = null;
    	}

    	if (mWebtoonDataSet != null)
    	{
    		mWebtoonDataSet.clear();
    		mWebtoonDataSet = null;
    	}
    	
    	if (mWebtoonHandler != null)
    	{
    		mWebtoonHandler.release();
    		mWebtoonHandler = null;
    	}
    	
    	if (mWebtoonParser != null)
    	{
    		mWebtoonParser.release();
    		mWebtoonParser = null;
    	}
    	
    	if (mDialog != null)
    	{
    		mDialog.dismiss();
			mDialog = null;
    	}
    	
		mContext = null;
		mButtonBack = null;
		mButtonAd = null;
		mBitmapAd = null;
   		mListView = null;
		mFooterView = null;
		mLoadingDialog = null;
		mMessageHandler = null;		
    }
    
    @Override
	protected void onPause() 
	{
		Log.v("CCY", "PAUSE");
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		Log.v("CCY", "RESUME");
		super.onResume();
               
        if (mListView != null)
        	mListView.setEnabled(true);
        
        TabHost tabHost = getTabHost();
        
        // Refresh is suppressed while the saved order's tab is reselected. Returning from search
        // or detail screens therefore restores the highlighted tab and order without reloading,
        // and later user tab changes reload again.
        mIsRefresh = false;
    	if (mOrderBy == WEBTOON_ORDER_BY_UPDATE)
    	{    		    		    		
    		tabHost.setCurrentTabByTag("UPDATE");
    		
    	}
    	else if (mOrderBy == WEBTOON_ORDER_BY_BEST)
    	{    		
    		tabHost.setCurrentTabByTag("SCORE");
    	}
    	else if (mOrderBy == WEBTOON_ORDER_BY_TITLE)
    	{
    		tabHost.setCurrentTabByTag("ABC");
    	}
    	mIsRefresh = true;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (dialog == mLoadingDialog)
		{
			// If nothing has loaded yet, cancelling the loading dialog stops the task and leaves
			// the screen. Otherwise the already loaded list stays and only the reference is
			// dropped.
			if (mWebtoonDataSet == null || mWebtoonDataSet.getItemCount() == 0)
			{
				stopTask();
				setTaskIsBusy(false);
				finish();			
					
			}
			
			mLoadingDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{    
		boolean consumed = false;
		// While a task is busy, key events are reported unconsumed and not passed to the
		// superclass.
		if (mTaskIsBusy)
		{
			consumed = false;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			consumed = false;
		}
		else
		{
	        consumed = super.onKeyDown(keyCode, event);
	    }

	    return consumed;
	}	

	/*
	 * 모든 탭이 같은 리스트 뷰를 내용으로 사용
	*/
	@Override
	public View createTabContent(String tag) 
	{	
		// Every tab returns the same list view, so switching tabs changes only the order and the
		// reloaded content.
		return mListView;	
	}

	@Override
	public void onTabChanged(String tabId)
	{	
		Log.v("CHECK TABID", "ID : "+ tabId);

		
		// Each order tab sets mOrderBy and swaps the four images so only its own shows the "on"
		// drawable.
		if (tabId == "UPDATE") {
			
			setOrderBy(WEBTOON_ORDER_BY_UPDATE);
			
			mUpdateWidget.setResource(R.drawable.tap_update_on);
			mBestWidget.setResource(R.drawable.tap_popular);
			mTitleWidget.setResource(R.drawable.tap_ganada);
			mSearchWidget.setResource(R.drawable.tap_search);
		}
		else if (tabId == "SCORE") {
			
			setOrderBy(WEBTOON_ORDER_BY_BEST);
		
			mUpdateWidget.setResource(R.drawable.tap_update);
			mBestWidget.setResource(R.drawable.tap_popular_on);
			mTitleWidget.setResource(R.drawable.tap_ganada);
			mSearchWidget.setResource(R.drawable.tap_search);
		}
		else if (tabId == "ABC") {
			
			setOrderBy(WEBTOON_ORDER_BY_TITLE);
			
			mUpdateWidget.setResource(R.drawable.tap_update);
			mBestWidget.setResource(R.drawable.tap_popular);
			mTitleWidget.setResource(R.drawable.tap_ganada_on);
			mSearchWidget.setResource(R.drawable.tap_search);
		}
		else if (tabId == "SEARCH") {
			
			// The search tab leaves mOrderBy unchanged, turns off refresh and opens
			// SearchActivity; onResume later reselects the previous order tab.
			mIsRefresh = false;
			
			mUpdateWidget.setResource(R.drawable.tap_update);
			mBestWidget.setResource(R.drawable.tap_popular);
			mTitleWidget.setResource(R.drawable.tap_ganada);
			mSearchWidget.setResource(R.drawable.tap_search_on);
			
			Intent intent = new Intent(WebtoonActivity.this, SearchActivity.class);						
			startActivity(intent);
			
		}
		
		// Reloads only for user-driven changes to an order tab.
		if (mIsRefresh)
		Refresh();
				
	}

	@Override
	public void onClick(View v)
	{
		if (!mTaskIsBusy)
		{	
			if(v == mButtonBack)
			{
				finish();
			}
			else if(v == mButtonAd)
			{
				// AdAsyncTask stores the click URL as the button's tag before the button is made
				// visible.
				String Url = (String)mButtonAd.getTag();			
				Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(Url));
				startActivity(launchBrowser);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{	
		
		// The list is disabled so repeated taps cannot open several detail screens; each early
		// return enables it again, and onResume does so after a successful launch.
		mListView.setEnabled(false);
		Log.v("POSITION", String.valueOf(position));
		if (mWebtoonAdapter == null)
		{
			mListView.setEnabled(true);
			return;
		}
		
		WebtoonDataSet.WebtoonItem item = mWebtoonAdapter.getItem(position);
		if (item == null)
		{
			mListView.setEnabled(true);
			return;
		}

		Intent intent = new Intent(mContext, WebtoonDetailActivity.class);
		
		// The item's "pid" value is what the detail activity receives under the "btno" extra.
		intent.putExtra("btno", item.get("pid"));
		
		startActivity(intent);
		
	}


	private void initialize()
	{  	    
		mButtonBack = (Button)findViewById(R.id.webtoon_btn_back);   
		mListView = (ListView)findViewById(R.id.webtoon_list);
		mButtonAd = (Button)findViewById(R.id.webtoon_btn_ad);
		
		mButtonBack.setOnClickListener(this);
		mButtonAd.setOnClickListener(this);
		mListView.setOnItemClickListener(this);	
		mListView.setOnScrollListener(new WebtoonScrollListener());
		
		// Created on the UI thread, so handleMessage runs there even though AdAsyncTask sends
		// message 100 from its background thread.
		mMessageHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 100:
					{
						Animation aniAd = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);						
						aniAd.setAnimationListener(new Animation.AnimationListener()
						{							
							@Override
							public void onAnimationStart(Animation animation){}
							@Override
							public void onAnimationRepeat(Animation animation){}
							@Override
							public void onAnimationEnd(Animation animation)
							{	
								RelativeLayout.LayoutParams params;					
								
								// After the slide-up animation, the list is placed above the ad
								// button so its last rows are not hidden behind it.
								params = (RelativeLayout.LayoutParams)mListView.getLayoutParams();									
								params.addRule(RelativeLayout.ABOVE, R.id.webtoon_btn_ad);																
								mListView.setLayoutParams(params);								                                 
							}
						});
						
						// The ad bitmap is set as the button background before the button animates
						// into view.
						mButtonAd.setBackgroundDrawable(mBitmapAd);						
						mButtonAd.startAnimation(aniAd);						
						mButtonAd.setVisibility(View.VISIBLE);
						
						break;
					}
				}
			}
		};
		
		mCurrentPage = 0;
	}

	/**
	 * Cancels running tasks, resets paging and drops the adapter, so that setAdapter builds a new
	 * one over the cleared data set before the first page is fetched again.
	 */
	public void Refresh()
	{
		stopTask();		
		mCurrentPage = 0;
		
		if (mWebtoonAdapter != null)
		{
			mWebtoonAdapter.release();
			mWebtoonAdapter = null;
		}
		
		if (mWebtoonDataSet != null)
			mWebtoonDataSet.clear();
		
    	mListView.removeFooterView(mFooterView);

    	Log.v("CCY", "REFRESH");
    	startTask();
	}


	/**
	 * The back button is hidden while busy, matching onClick, which ignores it then.
	 */
	public void setTaskIsBusy(boolean isBusy)
	{
		mTaskIsBusy = isBusy;
		if (mTaskIsBusy)
			mButtonBack.setVisibility(View.INVISIBLE);
		else
			mButtonBack.setVisibility(View.VISIBLE);
	}
	
	public void setOrderBy(int order)
	{
		mOrderBy = order;
	}

	/**
	 * The first successful load creates the adapter and attaches it. Later pages were appended
	 * into the same data set, so a change notification and a restart of the adapter's image
	 * loading are enough.
	 */
	private void setAdapter()
	{		
		if (mWebtoonAdapter == null)
		{
			mWebtoonAdapter = new WebtoonAdapter(mContext, mWebtoonDataSet);

			mListView.setAdapter(mWebtoonAdapter);
	
		}		
		
		else
		{			
			mWebtoonAdapter.notifyDataSetChanged();
			mWebtoonAdapter.restartImageLoadTask();
		}		
	}	

	/**
	 * Any existing loading dialog is replaced, and this activity is registered so that onCancel
	 * can react to the user backing out of it.
	 */
	private void showLoadingDialog()
	{
		if (mLoadingDialog != null)
		{
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			
			mLoadingDialog = null;
		}
		
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setOnCancelListener(this);		
		mLoadingDialog.show();		
	}

	private void dismissLoadingDialog()
	{
		if (mLoadingDialog != null)
		{			
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	private void showComicDialog(int dialogId)
	{
		// All four cases share the default title and a confirm button in slot 0 wired to
		// mDialogListner. The result-error case shows the server's own message instead of a fixed
		// string.
		mDialog = new ComicDialog(mContext);

		switch (dialogId)
		{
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
				mDialog.setBody(mWebtoonDataSet.getResultMsg());
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				
				break;

			case DIALOG_NO_LIST:
				
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_network_no_list);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				
				break;

			default:
				mDialog = null;
				return;
		}

		// Cancelling an error dialog also finishes the activity, just like pressing its button.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				finish();	
			}			
		});
		
		mDialog.show();
	}

	private void startTask()
	{
		Log.v("CCY", "START");
		// Starts a task only when none is held; stopTask clears the reference so a later Refresh
		// can start a new one.
		if (mTask == null)
		{
			mTask = new DataAsyncTask();
			mTask.execute(new String[0]);
		}
	}

	private void startAdTask()
	{
		// Skips the fetch while an ad task exists or an ad bitmap is already held.
		if (mAdTask == null && mBitmapAd == null)
		{
			mAdTask = new AdAsyncTask();			
			mAdTask.execute(new String[0]);			
		}
	}

	private void stopTask()
	{
		if (mTask != null)
		{
			// cancel(true) may interrupt the worker thread. The reference is nulled either way so
			// startTask and startAdTask can run again.
			if (mTask.isCancelled() == false)
				mTask.cancel(true);
			
			mTask = null;
		}
		
		if (mAdTask != null)
		{
			if (mAdTask.isCancelled() == false)
				mAdTask.cancel(true);
			
			mAdTask = null;
		}
	}
		
	/* 웹툰 리스트를 서버에서 데이터 얻어오는 부분*/
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * These references are captured on the UI thread when the task is built. Later
		 * reassignments of the activity fields do not affect a running task, but Refresh clears
		 * the same data-set object the task appends to.
		 */
		private final Context mTaskContext = mContext;
		private final HttpHandler mTaskHandler = mWebtoonHandler;
		private final WebtoonParser mTaskParser = mWebtoonParser;
		private final WebtoonDataSet mTaskDataSet = mWebtoonDataSet;

		@Override
		protected void onPreExecute()
		{
			setTaskIsBusy(true);       
			showLoadingDialog();
		}
		
		@Override
		protected Integer doInBackground(String... params)
		{
			int httpStatus = -1;
			
			// A return of 0 is not HTTP_OK, so onPostExecute shows the network-error dialog.
			if (Util.isNetworkAvailable(mTaskContext) == false)
				return 0;
			
			String URL = "https://api.example/OApi/RestApiSSL/NC/300100/toonList/v1"; 
			// The request page is one-based; with mCurrentPage 0 it sends page=1.
			int currentPage = (mCurrentPage + 1);
		
			Map<String, String> paraMap = new HashMap<String, String>();
			// No case matches an unset order of -1, so no "order" parameter is added.
			switch (mOrderBy)
			{
				case WEBTOON_ORDER_BY_UPDATE:
					paraMap.put("order", "up");
					break;
				case WEBTOON_ORDER_BY_BEST:
					paraMap.put("order", "best");
					break;
				case WEBTOON_ORDER_BY_TITLE:
					paraMap.put("order", "title");
					break;
			}
						
			paraMap.put("page", String.valueOf(currentPage));
			paraMap.put("perPage", String.valueOf(COUNT_PER_PAGE));
			
			httpStatus = mTaskHandler.connect(mTaskContext, URL, null, paraMap);
			
			// Parsing is skipped if the task was cancelled during the request, so a stale page is
			// not appended after a Refresh.
			if (httpStatus == HttpURLConnection.HTTP_OK && !isCancelled())
			{
				WebtoonDataSet ds = (WebtoonDataSet)mTaskHandler.parseData(mTaskParser);
				if (ds != null && !isCancelled())
				{
					// The new page is appended to the existing data set, and the page counter only
					// moves forward when parsing returned data and the task was not cancelled.
					mTaskDataSet.append(ds);
					mCurrentPage++;
				}
			}
			
			// A status still at -1 here takes the timeout path in onPostExecute.
			return httpStatus;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{					
			// Outcomes are checked in order: -1 gives the timeout dialog, any non-200 status the
			// network-error dialog, a missing set or result code the no-list dialog, and a code
			// other than "REC100" the server's message. Only "REC100" binds the list.
			if (result.intValue() == -1)
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);				
				showComicDialog(DIALOG_NETWORK_TIMEOUT);
			}
			else if (result.intValue() != HttpURLConnection.HTTP_OK)
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_ERROR);
			}
			else if (mWebtoonDataSet == null)
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NO_LIST);
			}
			else if (mWebtoonDataSet != null && mWebtoonDataSet.getResultCode() == null)
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NO_LIST);
			}
			else if (mWebtoonDataSet != null && mWebtoonDataSet.getResultCode().equals("REC100") == false)
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_RESULT_ERROR);
			}
			else if (mWebtoonDataSet != null && mWebtoonDataSet.getResultCode().equals("REC100"))
			{
				// The list is bound before the busy flag clears, so paging cannot start against a
				// stale adapter.
				setAdapter();				
				setTaskIsBusy(false);				
				dismissLoadingDialog();
				//광고 수신
				startAdTask();
			}
			
			else
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_ERROR);
			}
		}
		
		@Override
		protected void onCancelled()
		{			
		}
	}
	
	private class AdAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * The button and handler are captured at construction on the UI thread; view changes are
		 * left to the handler.
		 */
		private final Button mTaskButton = mButtonAd;
		private final Handler mTaskHandler = mMessageHandler;

		@Override
		protected void onPreExecute(){}
		
		@Override
		protected Integer doInBackground(String... params)
		{
			int httpStatus = -1;
			String Url = null;			
			String imagePath = null;						
			
			Bitmap bmp = null;			
			
			if (Util.isNetworkAvailable(mContext) == false)
				return 0;
			
			Url = getResources().getString(R.string.URL_AD);
			// A fixed query string is appended to the ad endpoint read from resources.
			Url += "?plt=skapp&sec=app&loc=comic_Bottom3";
			
			AdHandler adHandler = new AdHandler();
			AdParser adParser = new AdParser();
			
			httpStatus = adHandler.connect(mContext, Url, null, null);
			
			// Only the no-network return of 0 skips parsing; every other status, including errors,
			// is handed to the parser.
			if (httpStatus != 0)
			{
				AdDataSet adDataSet = (AdDataSet)adHandler.parseData(adParser);
				if (adDataSet != null)
				{					
					imagePath = adDataSet.getImagePath();
					Url = adDataSet.getClickUrl();							
				
					if (imagePath != null)
					{							
						CommonUtility commUtil = new CommonUtility();
						bmp = commUtil.getBitmapFromURL(imagePath, -1, -1);							
						if (bmp != null && !isCancelled())
						{							
							// The bitmap and click URL are stored first, then message 100 tells
							// the UI-thread handler to show the button.
							mBitmapAd = new BitmapDrawable(bmp);
							mTaskButton.setTag(Url);							
							mTaskHandler.sendEmptyMessage(100);
						}
					}
				}
			}
			
			return httpStatus;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {}
		
		@Override
		protected void onPostExecute(Integer result) {}
		
		@Override
		protected void onCancelled() {}
		
		
	}
	
	public class WebtoonScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
	
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			// Paging is checked only once scrolling stops.
			if(mWebtoonDataSet != null && scrollState == SCROLL_STATE_IDLE)	/* 더이상의 스크롤이 없을때. */
			{
				int totalPage = mWebtoonDataSet.getTotalPages();	/* 총 페이지 수 */
								
				int currentPage = mWebtoonDataSet.getCurrentPage();	/* 현재 페이지 */
				
				int totalItem = mWebtoonDataSet.getItemCount();				
				
				// Requires at least one loaded item, a last visible position at or beyond the item
				// count, more pages on the server than the current one, and no task running. For
				// example, 50 items with totalPages 3 and currentPage 1 starts a load of page
				// mCurrentPage + 1.
				if(totalItem > 0 && view.getLastVisiblePosition() >= totalItem && totalPage > currentPage && mTaskIsBusy == false)
				{				
					// The task is created and run directly, replacing the reference that stopTask
					// later cancels.
					mTask = new DataAsyncTask();
					mTask.execute(new String[0]);
				}
			}
		}		
	}	
	
	/**
	 * Tab indicator: a layout holding one image of the same size, stretched with FIT_XY so each
	 * drawable fills the tab.
	 */
	private class TabImageView extends LinearLayout {
		ImageView mImageView = null;
		int mResId = 0;
		
		public TabImageView(Context context, int resId, int width, int height) {
			super(context);
			setLayoutParams(new LinearLayout.LayoutParams(width, height));
			setGravity(119);
			
			mImageView = new ImageView(context);
			mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			mImageView.setImageResource(resId);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mResId = resId;
			
			addView(mImageView);
		}
		
		public void setResource(int resId) {
			// Skips reloading the drawable when the requested image is already shown, since
			// onTabChanged sets all four tabs on every change.
			if (mResId == resId)
				return;
			
			mResId = resId;
			mImageView.setImageResource(resId);
		}
	}

}
