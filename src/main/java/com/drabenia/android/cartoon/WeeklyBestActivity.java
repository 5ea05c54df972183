/*
 * Shows a weekly best list in four tabs that all share one ListView. onCreate builds image tab
 * indicators sized from the screen width, adds the tabs and starts a background task that
 * downloads and parses the list into a shared data set. When the task succeeds, setAdapter fills
 * the list with the block of ten items for the current tab. Later tab switches call Refresh, which
 * rebuilds the adapter from the data already loaded and does not start another download. While the
 * task runs, the tabs and back button are hidden and input is ignored; a failure shows a dialog
 * whose confirm or cancel closes the activity.
 */
package com.drabenia.android.cartoon;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import com.drabenia.android.cartoon.adapter.WeeklyBestAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.CartoonDataSet;
import com.drabenia.android.cartoon.handler.CartoonItem;
import com.drabenia.android.cartoon.handler.CartoonParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

public class WeeklyBestActivity extends TabActivity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener, 
																		DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Dialog ids understood by showComicDialog; any other id makes it show nothing.
	 */
	private final int DIALOG_NETWORK_ERROR = 20;
	private final int DIALOG_NETWORK_TIMEOUT = 30;
	private final int DIALOG_RESULT_ERROR = 40;
	
	/**
	 * Tab indexes that setAdapter multiplies by 10 to find a tab's first item, e.g. ACTION (2)
	 * starts at item 20 of the loaded data.
	 */
	private static final int WEEKLYBEST_CASE_ALL = 0;
	private static final int WEEKLYBEST_CASE_PURE = 1;
	private static final int WEEKLYBEST_CASE_ACTION = 2;
	private static final int WEEKLYBEST_CASE_JAPAN = 3;
	
	private Context mContext = null; 
	
	/**
	 * Holds -1 until onTabChanged records the selected tab.
	 */
	private int mListCase = -1;
	/**
	 * While true, onKeyDown and onClick ignore input, and the tab indicators and back button are
	 * invisible.
	 */
	private boolean mTaskIsBusy = false;
	
	private Button mButtonBack	= null;
	private TextView mTitle	= null;

	/**
	 * Stays false through the first onTabChanged, so selecting the first tab during setup does not
	 * rebuild the list before any data has loaded.
	 */
	private boolean mIsRefresh = false;
	private TabImageView mAllWidget = null;
	private TabImageView mActionWidget = null;
	private TabImageView mPureWidget = null;
	private TabImageView mJapanWidget = null;
	
	private ListView mListView = null;
	private LoadingDialog mLoadingDialog = null;
	
	private HttpHandler mWeeklyBestHandler = null;
	private CartoonDataSet mWeeklyBestDataSet = null;
	private CartoonParser mWeeklyBestParser = null;
	private WeeklyBestAdapter mWeeklyBestAdapter = null;
	private DataAsyncTask mTask = null;
	private ComicDialog mDialog = null;
	private int mwidth = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weeklybest);
		
		mContext = this;
		initialize();
		
		mWeeklyBestDataSet = new CartoonDataSet();
		mWeeklyBestHandler = new HttpHandler();
		mWeeklyBestParser = new CartoonParser();
		
		 // getWidth is in pixels, so only a display exactly 600 pixels wide gets 100x50 dip tabs;
		 // every other width gets 80x40 dip.
		 WindowManager w = getWindowManager();
		 Display d = w.getDefaultDisplay();
		 mwidth = d.getWidth();
	        Log.d("넓이","="+mwidth);
				
		if(mwidth == 600){
			final int width = CommonUtility.DipToInt(mContext, 100);
			final int height = CommonUtility.DipToInt(mContext, 50);
			mAllWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_all_tap, width, height);
			mPureWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_pure, width, height);
			mActionWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_action, width, height);
			mJapanWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_japan, width, height);
		}else{
			final int width = CommonUtility.DipToInt(mContext, 80);
			final int height = CommonUtility.DipToInt(mContext, 40);
			mAllWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_all_tap, width, height);
			mPureWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_pure, width, height);
			mActionWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_action, width, height);
			mJapanWidget = new TabImageView(WeeklyBestActivity.this, R.drawable.weekly_redbar_japan, width, height);
		}
		// The listener is registered before the tabs are added so that the first tab's selection
		// reaches onTabChanged, which sets mListCase and arms mIsRefresh.
		TabHost host = getTabHost();
		host.setOnTabChangedListener(this);
				
		// Every tab uses this activity as its content factory and receives the same ListView, so
		// switching tabs only changes which block of items the adapter holds.
		TabHost.TabSpec spec = host.newTabSpec("ALL").setIndicator(mAllWidget).setContent(this);
        host.addTab(spec);

        spec = host.newTabSpec("PURE").setIndicator(mPureWidget).setContent(this);
        host.addTab(spec);
        
        spec = host.newTabSpec("ACTION").setIndicator(mActionWidget).setContent(this);
        host.addTab(spec);
        
        spec = host.newTabSpec("JAPAN").setIndicator(mJapanWidget).setContent(this);
        host.addTab(spec);
		
        // Started after the tab widgets exist, because onPreExecute hides them through
        // setTaskIsBusy.
        startTask();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is stopped before the handler, parser and data set it captured are released.
		stopTask();
		if(mWeeklyBestAdapter != null) {
			mWeeklyBestAdapter.release();
			mWeeklyBestAdapter = null;
		}
		if(mWeeklyBestDataSet != null) {
			mWeeklyBestDataSet.clear();
			mWeeklyBestDataSet = null;
		}
		if(mWeeklyBestHandler != null) {
			mWeeklyBestHandler.release();
			mWeeklyBestHandler = null;
		}
		if(mWeeklyBestParser != null) {
			mWeeklyBestParser.release();
			mWeeklyBestParser = null;
		}
		
		mContext = null;
		mButtonBack	= null;
		mTitle = null;	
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
		// Undoes the disabling done by onItemClick when it found no adapter or item.
		if(mListView != null) {
			mListView.setEnabled(true);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the loading dialog closes the screen only when nothing has loaded yet;
		// otherwise the dialog reference is just dropped.
		if(dialog == mLoadingDialog) {
			if(mWeeklyBestDataSet == null || mWeeklyBestDataSet.getItemCount() == 0) {
				stopTask();
				setTaskIsBusy(false);
				finish();
			}
			mLoadingDialog = null;
		}
	}
	
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		// While busy, the method returns without calling finish or super, so the back key does not
		// close the screen through it.
		if(mTaskIsBusy) {
			return false;
		}
		
		if(nKeyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(nKeyCode, event);
		}
		
		return false;
	}
	
	
	
	public View createTabContent(String tag) {
		// The same list view is returned for every tag.
		return mListView;
	}
	public void onTabChanged(String tabId) {
		Log.v("CHECK TABID","ID : "+tabId);
		// Each branch stores the tab case and swaps every indicator image so that only the
		// selected tab shows its _tap drawable; an id matching no branch changes neither.
		if( tabId == "ALL") {
			setListCase(WEEKLYBEST_CASE_ALL);
			mAllWidget.setResource(R.drawable.weekly_redbar_all_tap);
			mPureWidget.setResource(R.drawable.weekly_redbar_pure);
			mActionWidget.setResource(R.drawable.weekly_redbar_action);
			mJapanWidget.setResource(R.drawable.weekly_redbar_japan);
		}
		else if( tabId == "PURE") {
			setListCase(WEEKLYBEST_CASE_PURE);
			mAllWidget.setResource(R.drawable.weekly_redbar_all);
			mPureWidget.setResource(R.drawable.weekly_redbar_pure_tap);
			mActionWidget.setResource(R.drawable.weekly_redbar_action);
			mJapanWidget.setResource(R.drawable.weekly_redbar_japan);
		}
		else if( tabId == "ACTION") {
			setListCase(WEEKLYBEST_CASE_ACTION);
			mAllWidget.setResource(R.drawable.weekly_redbar_all);
			mPureWidget.setResource(R.drawable.weekly_redbar_pure);
			mActionWidget.setResource(R.drawable.weekly_redbar_action_tap);
			mJapanWidget.setResource(R.drawable.weekly_redbar_japan);
		}
		else if( tabId == "JAPAN") {
			setListCase(WEEKLYBEST_CASE_JAPAN);
			mAllWidget.setResource(R.drawable.weekly_redbar_all);
			mPureWidget.setResource(R.drawable.weekly_redbar_pure);
			mActionWidget.setResource(R.drawable.weekly_redbar_action);
			mJapanWidget.setResource(R.drawable.weekly_redbar_japan_tap);
		}
		
		// Skipped on the first call, made while tabs are added in onCreate; every later selection
		// rebuilds the list for the new tab.
		if(mIsRefresh){
			Refresh();
		}
		mIsRefresh = true;
	}
	
	public void onClick(View view) {
		if(mTaskIsBusy) {
			return;
		}
		
		if(view == mButtonBack) {
			finish();
		}
	}
	
	public void onItemClick(AdapterView<?> paprent, View view, int position, long id) {
		
		// The list is disabled until onResume when there is no adapter or no item at the tapped
		// position.
		if(mWeeklyBestAdapter == null) {
			mListView.setEnabled(false);
			return;
		}
		
		CartoonItem item = (CartoonItem)mWeeklyBestAdapter.getItem(position);
		if(item == null) {
			mListView.setEnabled(false);
			return;
		}
		Log.v("POSITION & BTNO",String.valueOf(position)+" "+item.get("btno"));
		// Opens the detail screen, passing the item's btno value and an isfree flag of 0.
		Intent i = new Intent(mContext,CarDetailActivity.class);
    	i.putExtra("btno", item.get("btno"));
    	i.putExtra("isfree", 0);
		startActivity(i);
		
	}
	
	private void initialize() {
		mButtonBack	= (Button)findViewById(R.id.weeklybest_btn_back);
		mTitle = (TextView)findViewById(R.id.weeklybest_txt_title);
		mListView = (ListView)findViewById(R.id.weeklybest_list);
		
		mButtonBack.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new WeeklyBestScrollListener());
	}
	
	public void Refresh() {
		// Cancels any running task and drops the adapter so that setAdapter takes its rebuild
		// branch with the current mListCase.
		stopTask();
		
		if(mWeeklyBestAdapter != null) {
			mWeeklyBestAdapter.release();
			mWeeklyBestAdapter = null;
		}
		setAdapter();
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the tab bar and header layout in place while the controls
	 * are hidden.
	 */
	public void setTaskIsBusy(boolean isBusy) {
		mTaskIsBusy = isBusy;
		
		if(mTaskIsBusy) {
			mAllWidget.setVisibility(View.INVISIBLE);
			mPureWidget.setVisibility(View.INVISIBLE);
			mActionWidget.setVisibility(View.INVISIBLE);
			mJapanWidget.setVisibility(View.INVISIBLE);
			mButtonBack.setVisibility(View.INVISIBLE);
		} else {
			mAllWidget.setVisibility(View.VISIBLE);
			mPureWidget.setVisibility(View.VISIBLE);
			mActionWidget.setVisibility(View.VISIBLE);
			mJapanWidget.setVisibility(View.VISIBLE);
			mButtonBack.setVisibility(View.VISIBLE);
		}
	}
	
	public void setListCase(int order) { mListCase = order; }
	
	private void setAdapter() {
		// Rebuilds from mWeeklyBestDataSet, taking up to ten items from index mListCase * 10 and
		// stopping early at the data's end: with 25 loaded items, ACTION gets items 20 to 24 and
		// JAPAN (start 30) gets an empty list. An existing adapter is instead notified and its
		// image loading restarted.
		if(mWeeklyBestAdapter == null) {
			CartoonDataSet mDataSet = new CartoonDataSet();
						
			// each tab shows its own block of (up to) ten items
			for(int i=0; i < 10 && mListCase * 10 + i < mWeeklyBestDataSet.getItemCount(); i++) {
				CartoonItem mItem = mWeeklyBestDataSet.getItem(mListCase * 10 + i);
				mDataSet.addItem(mItem);
			}
			mWeeklyBestAdapter = new WeeklyBestAdapter(mContext, mDataSet);
			mListView.setAdapter(mWeeklyBestAdapter);
		} else {
			mWeeklyBestAdapter.notifyDataSetChanged();
			mWeeklyBestAdapter.restartImageLoadTask();
		}
	}
	
	private void showLoadingDialog() {
		// Any earlier loading dialog is dismissed first, so only one is shown; its cancel reaches
		// onCancel through this activity.
		if(mLoadingDialog != null) {
			if(mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		}
		
		mLoadingDialog = new LoadingDialog(mContext);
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
	 * Button 0 is the only button that showComicDialog adds; pressing it dismisses the dialog and
	 * closes the activity, and other ids are reported as not handled.
	 */
	private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener() {
		
		@Override
		public boolean onButtonClick(int buttonId) {
			if(buttonId == 0) {
				if(mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				finish();
				return true;
			}
			return false;
		}
	};
	
	
	/**
	 * The result-error dialog shows the message text stored in the loaded data set; both network
	 * dialogs use fixed strings. Cancelling any of them closes the activity.
	 */
	private void showComicDialog(int nDialogId) {
		mDialog = new ComicDialog(mContext);
		switch(nDialogId) {
			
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
			mDialog.setBody(mWeeklyBestDataSet.getResultMsg());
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
	
	private void startTask() {
		// Only one task can exist at a time; stopTask clears mTask so that a later call can create
		// a fresh task, since an AsyncTask runs only once.
		if(mTask == null) {
			mTask = new DataAsyncTask();
			mTask.execute();
		}
	}
	
	private void stopTask() {
		if(mTask != null) {
			if(!mTask.isCancelled()) {
				mTask.cancel(true);
			}
			mTask = null;
		}
	}
	
	/**
	 * The handler, parser, data set and context are copied into final fields when the task is
	 * created, so doInBackground keeps using those objects even after onDestroy nulls the
	 * activity's fields.
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {
		private final Context mTaskContext = mContext;
		private final HttpHandler mTaskHandler = mWeeklyBestHandler;
		private final CartoonParser mTaskParser = mWeeklyBestParser;
		private final CartoonDataSet mTaskDataSet = mWeeklyBestDataSet;

		@Override
		protected Integer doInBackground(String... params) {
			String url = "https://openapi.example/OApi/RestApiSSL/NC/300100/main_bestBooktitle/v1";
			// The code is 0 when the network check fails; otherwise it is the connect result, and
			// only 200 leads to parsing. Parsed items are appended to the shared data set rather
			// than replacing it.
			int retVal = Util.isNetworkAvailable(mTaskContext) ? 200 : 0;
			if(retVal == 200){
				retVal = mTaskHandler.connect(mTaskContext, url, null, null);
				if(retVal == 200) {
					CartoonDataSet dataSet = (CartoonDataSet)mTaskHandler.parseData(mTaskParser);
					if(dataSet != null){
						mTaskDataSet.append(dataSet);
					}
				}
			}
			return Integer.valueOf(retVal);
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Integer httpCode) {
			// A code of -1 shows the timeout dialog. For 200, a null result code shows the network
			// error dialog, "REC100" fills the list, and any other result code shows the server's
			// message. Every other code, including the offline 0, shows the network error dialog.
			if(httpCode.intValue() == -1) {
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_TIMEOUT);
			} else if(httpCode.intValue() == 200 && mWeeklyBestDataSet != null){
				
				if(mWeeklyBestDataSet != null  && mWeeklyBestDataSet.getResultCode() == null) {
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				} else if(mWeeklyBestDataSet != null  && !mWeeklyBestDataSet.getResultCode().equals("REC100")) {
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_RESULT_ERROR);
				} else if(mWeeklyBestDataSet != null  && mWeeklyBestDataSet.getResultCode().equals("REC100")) {
					// The list is filled before the controls reappear and the loading dialog
					// closes.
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
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground: it hides the controls, then shows the
			// cancellable loading dialog.
			setTaskIsBusy(true);
			showLoadingDialog();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}		
	}
	
	/**
	 * Tab indicator that stretches one image to a fixed pixel size. RID remembers the drawable
	 * currently shown, so setResource reloads the image only when the id changes.
	 */
	private class TabImageView extends LinearLayout {

		ImageView mImageView = null;
		int RID = 0;
		
		public TabImageView(Context context, int resid, int width, int height) {
			super(context);
			setLayoutParams(new LinearLayout.LayoutParams(width, height));
			setGravity(Gravity.FILL);
			
			mImageView = new ImageView(context);
			mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			mImageView.setImageResource(resid);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RID = resid;
			addView(mImageView);
		}
		
		public void setResource(int resid) {
			if(RID != resid) {
				RID = resid;
				mImageView.setImageResource(resid);
			}
		}
	}
	
	/**
	 * Attached to the list in initialize; neither callback changes any state.
	 */
	public class WeeklyBestScrollListener implements AbsListView.OnScrollListener {
		
		public WeeklyBestScrollListener() {}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(mWeeklyBestDataSet == null) {
				return;
			}
		}
	}
}
