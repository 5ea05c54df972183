/*
 * Shows a paged list of free cartoons filtered by genre, loaded from a REST endpoint a page at a
 * time. onCreate builds the views and starts a DataAsyncTask. The task connects and parses on a
 * worker thread, then in onPostExecute appends the page to mCartoonDataSet, which
 * CartoonListAdapter shows, and picks a UI outcome from the result code. Genre buttons sit in two
 * rows that swap places; a tap changes mListCase and calls Refresh, which cancels the task, clears
 * the data and reloads from page 1. Scrolling to the last item while more pages remain starts
 * another task, and mTaskIsBusy blocks clicks and keys during any load.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class FreeCartoonActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener
{
	/**
	 * Ids accepted by showComicDialog; any other value makes it return without building or showing
	 * a dialog.
	 */
	private final int DIALOG_NETWORK_ERROR = 20;
	private final int DIALOG_NETWORK_TIMEOUT = 30;
	private final int DIALOG_RESULT_ERROR = 40;
	
	/**
	 * Genre codes sent as the "genre" request parameter in decimal, so FREE_CASE_CHIVALRY goes out
	 * as "6". FREE_CASE_JAPAN is the exception: doInBackground sends "JP" instead of "-1".
	 */
	private static final int FREE_CASE_ALL = 0;
	private static final int FREE_CASE_PURE = 1;
	private static final int FREE_CASE_CHIVALRY = 6;
	private static final int FREE_CASE_SCHOOL = 3;
	private static final int FREE_CASE_ACTION = 7;
	private static final int FREE_CASE_JAPAN = -1;
	
	/**
	 * Sent as "perPage" with every request, so each page holds up to 20 items.
	 */
	public static final int COUNT_PER_PAGE = 20;
	
	private Context mContext = null;
	
	/**
	 * Number of pages already appended. initialize and Refresh set it to 0, each request asks for
	 * mCurrentPage+1, and onPostExecute adds one only when a page was parsed.
	 */
	private int mCurrentPage = -1;
	
	private int mListCase = FREE_CASE_ALL;
	/**
	 * Which button row is showing: 0 means mLayout1 and 1 means mLayout2. Each handler in onClick
	 * checks it so a button in the hidden row does nothing.
	 */
	private int mButtonTapCase = 0;
	/**
	 * Set true in onPreExecute and false once onPostExecute or onCancel settles an outcome. While
	 * true, onClick, onKeyDown and the scroll pager all do nothing.
	 */
	private boolean mTaskIsBusy = false;
	
	/**
	 * Stays false until the first load finishes. Until then setTaskIsBusy also hides the list and
	 * both button rows; later loads hide only the back and search buttons.
	 */
	private boolean mIsLayoutShow = false;
	
	private Button mButtonBack = null;
	private Button mButtonSearch = null;
	
	private LinearLayout mLayout1 = null;
	
	private ImageButton mButton1All = null;
	private ImageButton mButton1Chivalry = null;
	private ImageButton mButton1Pure = null;
	private ImageButton mButton1Japan = null;
	private ImageButton mButton1Next = null;
	
	private LinearLayout mLayout2 = null;
	
	private ImageButton mButton2Pure = null;
	private ImageButton mButton2Japan = null;
	private ImageButton mButton2Action = null;
	private ImageButton mButton2School = null;
	private ImageButton mButton2Pre = null;
	
	private ListView mListView = null;
	private TextView mNoItemView = null;
	private LoadingDialog mLoadingDialog = null;
	
	private HttpHandler mCartoonHandler = null;
	private CartoonDataSet mCartoonDataSet = null;
	private CartoonParser mCartoonParser = null;
	private CartoonListAdapter mCartoonAdapter = null;
	
	private DataAsyncTask mTask = null;
	
	private ComicDialog mDialog = null;
	/**
	 * Button 0 dismisses the dialog and finishes the activity, returning true. Any other button
	 * leaves the dialog open and returns false.
	 */
	private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener() 
	{
		@Override
		public boolean onButtonClick(int button) 
		{
			boolean result = false;
			
			if (button == 0) 
			{
				if (mDialog != null) 
				{
					mDialog.dismiss();
					mDialog = null;
				}
				
				result = true;
				
				finish();
			}
			return result;
		}
	};
	
	/* ##############################
	 * onCreate() / onDestroy()
	 * ##############################
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// initialize must run before startTask, because onPreExecute calls setTaskIsBusy, which
		// touches the views. The data set, handler and parser must also exist first, because
		// onPreExecute copies their references.
		super.onCreate(savedInstanceState);
						
		setContentView(R.layout.freecartoon);

		mContext = this;
				
		initialize();
		
		mCartoonDataSet = new CartoonDataSet();
		mCartoonHandler = new HttpHandler();
		mCartoonParser = new CartoonParser();
		
		startTask();		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a load still running
		// cannot reach the adapter or data set after they are released below.
		stopTask();
		
		if (mCartoonAdapter != null) 
		{
			mCartoonAdapter.release();
			mCartoonAdapter = null;
		}
		
		if (mCartoonDataSet != null) 
		{
			mCartoonDataSet.clear();
			mCartoonDataSet = null;
		}
		
		if (mCartoonHandler != null) 
		{
			mCartoonHandler.release();
			mCartoonHandler = null;
		}
		
		if (mCartoonParser != null) 
		{
			mCartoonParser.release();
			mCartoonParser = null;
		}

		if(mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}

		mContext = null;

		mButtonBack = null;

		mListView = null;
		mNoItemView = null;
		mLoadingDialog = null;
	}
	
	/* ##############################
	 * onResume() / onPause()
	 * ##############################
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// onItemClick disables the list when it opens a detail screen; re-enabling here lets the
		// user pick again after returning.
		if (mListView != null) 
		{
			mListView.setEnabled(true);
		}		
	}	
	
	/* ##############################
	 * onCancel()
	 * ##############################
	 * LoadingDialog 가 Cancel 될 경우 하기 위해서 호출 된다.
	 */
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		// Only the loading dialog is handled here. If nothing has loaded yet, cancelling stops the
		// task and leaves the screen. If items are already shown, the dialog just goes away and
		// the running task continues.
		if (dialog == mLoadingDialog) 
		{			
			if (mCartoonDataSet == null || mCartoonDataSet.getItemCount() == 0) 
			{
				stopTask();
				
				setTaskIsBusy(false);
				finish();
			}
			
			mLoadingDialog = null;
		}
	}

	/* ##############################
	 * onKeyDown()
	 * ##############################
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result;

		// While a load runs, every key returns false without reaching super, so neither finish nor
		// the default key handling happens. When idle, back finishes directly.
		if (mTaskIsBusy == false) 
		{
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				result = false;

				finish();
			} 
			else 
			{
				result = super.onKeyDown(keyCode, event);
			}
		} 
		else 
		{
			result = false;
		}

		return result;
	}

	/* ##############################
	 * onClick()
	 * ##############################
	 * 
	 */
	@Override
	public void onClick(View v) 
	{
		// Each genre handler below ignores a tap on the genre already selected, so a repeated tap
		// never reloads.
		if (mTaskIsBusy == false) 
		{
			if(v == mButtonBack)
			{
				finish();
			}
			
			if (v == mButtonSearch) 
			{
				Intent intent = new Intent(this, SearchActivity.class);		
				startActivity(intent);
			}
			
			// Row-1 genre buttons set mListCase, turn only the chosen image on and the other three
			// off, and then call Refresh to reload from page 1.
			if(v == mButton1All)
			{
				if(mButtonTapCase == 1)
					return;
				if(mListCase == FREE_CASE_ALL)
					return;
				mListCase = FREE_CASE_ALL;
				mButton1All.setBackgroundResource(R.drawable.btn_free_all_on);
				mButton1Chivalry.setBackgroundResource(R.drawable.btn_free_chivalry_off);
				mButton1Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				mButton1Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				Refresh();
			}
			
			if(v == mButton1Chivalry)
			{
				if(mButtonTapCase == 1)
					return;
				if(mListCase == FREE_CASE_CHIVALRY)
					return;
				mListCase = FREE_CASE_CHIVALRY;
				mButton1All.setBackgroundResource(R.drawable.btn_free_all_off);
				mButton1Chivalry.setBackgroundResource(R.drawable.btn_free_chivalry_on);
				mButton1Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				mButton1Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				Refresh();
			}
			
			if(v == mButton1Pure)
			{
				if(mButtonTapCase == 1)
					return;
				if(mListCase == FREE_CASE_PURE)
					return;
				mListCase = FREE_CASE_PURE;
				mButton1All.setBackgroundResource(R.drawable.btn_free_all_off);
				mButton1Chivalry.setBackgroundResource(R.drawable.btn_free_chivalry_off);
				mButton1Pure.setBackgroundResource(R.drawable.btn_free_pure_on);
				mButton1Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				Refresh();
			}
			
			if(v == mButton1Japan)
			{
				if(mButtonTapCase == 1)
					return;
				if(mListCase == FREE_CASE_JAPAN)
					return;
				mListCase = FREE_CASE_JAPAN;
				mButton1All.setBackgroundResource(R.drawable.btn_free_all_off);
				mButton1Chivalry.setBackgroundResource(R.drawable.btn_free_chivalry_off);
				mButton1Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				mButton1Japan.setBackgroundResource(R.drawable.btn_free_japan_on);
				Refresh();
			}
			
			// Swaps to row 2 without reloading and syncs its images to mListCase. If the current
			// genre is ALL or CHIVALRY, which row 2 lacks, every row-2 image is off.
			if(v == mButton1Next)
			{
				if(mButtonTapCase == 1)
					return;
				mLayout1.setVisibility(View.INVISIBLE);
				mLayout2.setVisibility(View.VISIBLE);
				if(mListCase == FREE_CASE_PURE) mButton2Pure.setBackgroundResource(R.drawable.btn_free_pure_on);
				else mButton2Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				if(mListCase == FREE_CASE_JAPAN) mButton2Japan.setBackgroundResource(R.drawable.btn_free_japan_on);
				else mButton2Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				if(mListCase == FREE_CASE_ACTION) mButton2Action.setBackgroundResource(R.drawable.btn_free_action_on);
				else mButton2Action.setBackgroundResource(R.drawable.btn_free_action_off);
				if(mListCase == FREE_CASE_SCHOOL) mButton2School.setBackgroundResource(R.drawable.btn_free_school_on);
				else mButton2School.setBackgroundResource(R.drawable.btn_free_school_off);
				mButtonTapCase = 1;
			}
			
			// Swaps back to row 1 and syncs its images to mListCase. For ACTION or SCHOOL, every
			// row-1 image is off.
			if(v == mButton2Pre)
			{
				if(mButtonTapCase == 0)
					return;
				mLayout1.setVisibility(View.VISIBLE);
				mLayout2.setVisibility(View.INVISIBLE);
				if(mListCase == FREE_CASE_ALL) mButton1All.setBackgroundResource(R.drawable.btn_free_all_on);
				else mButton1All.setBackgroundResource(R.drawable.btn_free_all_off);
				if(mListCase == FREE_CASE_CHIVALRY) mButton1Chivalry.setBackgroundResource(R.drawable.btn_free_chivalry_on);
				else mButton1Chivalry.setBackgroundResource(R.drawable.btn_free_chivalry_off);
				if(mListCase == FREE_CASE_PURE) mButton1Pure.setBackgroundResource(R.drawable.btn_free_pure_on);
				else mButton1Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				if(mListCase == FREE_CASE_JAPAN) mButton1Japan.setBackgroundResource(R.drawable.btn_free_japan_on);
				else mButton1Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				mButtonTapCase = 0;
			}
			
			// Row-2 genre buttons work like the row-1 ones, over the PURE, JAPAN, ACTION and
			// SCHOOL cases.
			if(v == mButton2Pure)
			{
				if(mButtonTapCase == 0)
					return;
				if(mListCase == FREE_CASE_PURE)
					return;
				mListCase = FREE_CASE_PURE;
				mButton2Pure.setBackgroundResource(R.drawable.btn_free_pure_on);
				mButton2Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				mButton2Action.setBackgroundResource(R.drawable.btn_free_action_off);
				mButton2School.setBackgroundResource(R.drawable.btn_free_school_off);
				Refresh();
			}
			
			if(v == mButton2Japan)
			{
				if(mButtonTapCase == 0)
					return;
				if(mListCase == FREE_CASE_JAPAN)
					return;
				mListCase = FREE_CASE_JAPAN;
				mButton2Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				mButton2Japan.setBackgroundResource(R.drawable.btn_free_japan_on);
				mButton2Action.setBackgroundResource(R.drawable.btn_free_action_off);
				mButton2School.setBackgroundResource(R.drawable.btn_free_school_off);
				Refresh();
			}
			
			if(v == mButton2Action)
			{
				if(mButtonTapCase == 0)
					return;
				if(mListCase == FREE_CASE_ACTION)
					return;
				mListCase = FREE_CASE_ACTION;
				mButton2Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				mButton2Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				mButton2Action.setBackgroundResource(R.drawable.btn_free_action_on);
				mButton2School.setBackgroundResource(R.drawable.btn_free_school_off);
				Refresh();
			}
			
			if(v == mButton2School)
			{
				if(mButtonTapCase == 0)
					return;
				if(mListCase == FREE_CASE_SCHOOL)
					return;
				mListCase = FREE_CASE_SCHOOL;
				mButton2Pure.setBackgroundResource(R.drawable.btn_free_pure_off);
				mButton2Japan.setBackgroundResource(R.drawable.btn_free_japan_off);
				mButton2Action.setBackgroundResource(R.drawable.btn_free_action_off);
				mButton2School.setBackgroundResource(R.drawable.btn_free_school_on);
				Refresh();
			}
		}
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> paprent, View view, int position, long id) 
	{
		// The list stays disabled once a detail screen is opened, so a second tap cannot open
		// another; onResume re-enables it. Both null cases re-enable at once because nothing is
		// launched.
		mListView.setEnabled(false);
		
		if (mCartoonAdapter == null) 
		{
			mListView.setEnabled(true);
		} 
		else 
		{
			CartoonItem item = mCartoonAdapter.getItem(position);
			
			if (item == null) {
				mListView.setEnabled(true);
				
			} else {
				Log.v("POSITION & BTNO", position + " " + item.get("btno"));
				Intent intent = new Intent(mContext, CarDetailActivity.class);				
				// The detail screen gets the item's "btno" value and isfree set to 1.
				intent.putExtra("btno", item.get("btno"));
				intent.putExtra("isfree", 1);
				startActivity(intent);
			}
		}
	}

	/* ##############################
	 * 사용자 정의 Class
	 * ##############################
	 */
	private class TabImageView extends LinearLayout 
	{
		/**
		 * Centers one ImageView inside a fixed-size LinearLayout. mResId remembers the image shown
		 * so setResource can skip reloading the same id.
		 */
		ImageView mImageView = null;
		
		int mResId = 0;
		
		public TabImageView(Context context, int resId, int width, int height) 
		{
			super (context);

			mImageView = new ImageView(context);
			mImageView.setImageResource(resId);
			mResId = resId;
			
			setLayoutParams(new LinearLayout.LayoutParams(width, height));

			setGravity(Gravity.CENTER);
			
			addView(mImageView);
		}

		public void setResource(int resId) 
		{
			if (mResId != resId) 
			{
				mResId = resId;
				mImageView.setImageResource(resId);
			}
		}
	}
	
	public class CartoonScrollListener implements AbsListView.OnScrollListener 
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			// Fetches the next page only when scrolling stops and the last item is visible. For
			// example, with 20 items the last position is 19, so a last visible position of 19
			// triggers a load if getTotalPages is above getCurrentPage and no load is running.
			if (mCartoonDataSet != null) 
			{
				if (scrollState == SCROLL_STATE_IDLE) 
				{
					int totalPages = mCartoonDataSet.getTotalPages();
					int currentPage = mCartoonDataSet.getCurrentPage();
					int totalItem = mCartoonDataSet.getItemCount();
					
					if (totalItem > 0) 
					{
						if (view.getLastVisiblePosition() >= totalItem-1) 
						{
							if (totalPages > currentPage) 
							{
								if (mTaskIsBusy == false) 
								{
									// Builds the task directly instead of calling startTask,
									// because mTask is cleared only in stopTask and still holds
									// the finished task, so startTask would do nothing here.
									mTask = new DataAsyncTask();
									mTask.execute();												
								}
							}
						}
					}
				}
			}
		}
	}
	
	/* ##############################
	 * Method
	 * ##############################
	 */ 
	private void initialize()
	{
		mButtonBack = (Button)findViewById(R.id.freecartoon_btn_back);
		mButtonSearch = (Button)findViewById(R.id.freecartoon_btn_search);
		
		mListView = (ListView)findViewById(R.id.freecartoon_list);
		mNoItemView = (TextView)findViewById(R.id.freecartoon_noitemview);
		mNoItemView.setVisibility(View.GONE);
		
		mLayout1 = (LinearLayout)findViewById(R.id.freecartoon_layout_btn1);
		mButton1All = (ImageButton)findViewById(R.id.freecartoon_btn1_all);
		mButton1Chivalry = (ImageButton)findViewById(R.id.freecartoon_btn1_chivalry);
		mButton1Pure = (ImageButton)findViewById(R.id.freecartoon_btn1_pure);
		mButton1Japan = (ImageButton)findViewById(R.id.freecartoon_btn1_japan);
		mButton1Next = (ImageButton)findViewById(R.id.freecartoon_btn1_next);
		
		mLayout2 = (LinearLayout)findViewById(R.id.freecartoon_layout_btn2);
		
		mButton2Pure = (ImageButton)findViewById(R.id.freecartoon_btn2_pure);
		mButton2Japan = (ImageButton)findViewById(R.id.freecartoon_btn2_japan);
		mButton2Action = (ImageButton)findViewById(R.id.freecartoon_btn2_action);
		mButton2School = (ImageButton)findViewById(R.id.freecartoon_btn2_school);
		mButton2Pre = (ImageButton)findViewById(R.id.freecartoon_btn2_pre);
		
		// Row 1 starts visible to match mButtonTapCase 0. setTaskIsBusy hides both rows again
		// during the first load and restores the matching row when it ends.
		mLayout1.setVisibility(View.VISIBLE);
		mLayout2.setVisibility(View.INVISIBLE);
		
		mButtonBack.setOnClickListener(this);
		mButtonSearch.setOnClickListener(this);
		mButton1All.setOnClickListener(this);
		mButton1Chivalry.setOnClickListener(this);
		mButton1Pure.setOnClickListener(this);
		mButton1Japan.setOnClickListener(this);
		mButton1Next.setOnClickListener(this);
		
		mButton2Pure.setOnClickListener(this);
		mButton2Japan.setOnClickListener(this);
		mButton2Action.setOnClickListener(this);
		mButton2School.setOnClickListener(this);
		mButton2Pre.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new CartoonScrollListener());
		
		mCurrentPage = 0;
	}
	
	/**
	 * Cancelling first means a page from the previous genre cannot reach onPostExecute and be
	 * appended. Because stopTask clears mTask, the startTask call at the end is sure to run. The
	 * adapter is detached and released, and setAdapter creates a new one after the next successful
	 * load.
	 */
	public void Refresh()
	{
		stopTask();
		
		mCurrentPage = 0;
		
		if(mCartoonAdapter != null)
		{
			mListView.setAdapter(null);
			mCartoonAdapter.release();
			mCartoonAdapter = null;
		}
		if(mCartoonDataSet != null)
			mCartoonDataSet.clear();
		
		startTask();
	}

	public void setTaskIsBusy(boolean isBusy) 
	{
		mTaskIsBusy = isBusy;

		// While busy, the empty-list text is always hidden. When not busy, it keeps whatever state
		// onPostExecute set.
		if (mTaskIsBusy) 
		{
			// Task가 수행되고 있을 경우 빈 목록

			mNoItemView.setVisibility(View.GONE);
			
			// Task가 수행되고 있을 때,
			// BackButton & SearchButton 을 숨기고, 처음 로딩 중이면 ListView & 버튼 Layout 도 숨긴다.
			
			mButtonBack.setVisibility(View.INVISIBLE);
			mButtonSearch.setVisibility(View.INVISIBLE);
			
			if (!mIsLayoutShow) {
				mListView.setVisibility(View.INVISIBLE);
				mLayout1.setVisibility(View.INVISIBLE);
				mLayout2.setVisibility(View.INVISIBLE);
			}
		} 
		else 
		{
			// Task가 종료된 경우
			// BackButton & SearchButton & ListView & 버튼 Layout 을 보여준다.
			
			mButtonBack.setVisibility(View.VISIBLE);
			mButtonSearch.setVisibility(View.VISIBLE);
			
			// This first-completion block runs once, restoring the list and the button row that
			// matches mButtonTapCase.
			if (!mIsLayoutShow) 
			{
				mIsLayoutShow = true;
				mListView.setVisibility(View.VISIBLE);
				if(mButtonTapCase == 0)
				{
					mLayout1.setVisibility(View.VISIBLE);
					mLayout2.setVisibility(View.INVISIBLE);
				}
				else
				{
					mLayout1.setVisibility(View.INVISIBLE);
					mLayout2.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only stores the case. The list reloads with it on the next Refresh or page load.
	 */
	public void setListCase(int order) 
	{
		mListCase = order;
	}

	/**
	 * Adapter SetUp
	 */
	private void setAdapter()
	{
		// The first successful load creates the adapter over the shared data set. Later loads only
		// notify it and restart its image loading, since the data set was appended to in place.
		if (mCartoonAdapter == null)
		{
			mCartoonAdapter = new CartoonListAdapter(mContext, mCartoonDataSet);
			mListView.setAdapter(mCartoonAdapter);
		}
		else 
		{
			mCartoonAdapter.notifyDataSetChanged();
			mCartoonAdapter.restartImageLoadTask();
		}
	}
	
	/**
	 * LoadingDialog SetUp
	 */
	private void showLoadingDialog()
	{
		// Any existing loading dialog is dismissed and replaced, so only one is ever shown and
		// onCancel compares against the current one.
		if (mLoadingDialog != null) 
		{
			if (mLoadingDialog.isShowing()) 
			{
				mLoadingDialog.dismiss();
			}
			
			mLoadingDialog = null;
		}
		
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setOnCancelListener(this);
		mLoadingDialog.show();
	}
	
	/**
	 * LoadingDialog Cancel
	 */
	private void dismissLoadingDialog()
	{
		if (mLoadingDialog != null) 
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	
	/**
	 * ComicDialog SetUp
	 * @param dialogId
	 */
	private void showComicDialog(int dialogId)
	{
		// Every case gets the same title and one confirm button wired to mDialogListner.
		// DIALOG_RESULT_ERROR uses the server's result message as its body instead of a string
		// resource.
		mDialog = new ComicDialog(mContext);
		
		switch (dialogId) 
		{
		case DIALOG_NETWORK_ERROR:
			{
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_network_error);

				mDialog.setButton(0, R.drawable.btn_confirm);

				mDialog.setClickListener(mDialogListner);
				
				break;
			}
		case DIALOG_NETWORK_TIMEOUT:
			{
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_network_timeout);

				mDialog.setButton(0, R.drawable.btn_confirm);

				mDialog.setClickListener(mDialogListner);
				
				break;
			}
		case DIALOG_RESULT_ERROR:
			{
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(mCartoonDataSet.getResultMsg());

				mDialog.setButton(0, R.drawable.btn_confirm);

				mDialog.setClickListener(mDialogListner);
				
				break;
			}
		default:
			{
				mDialog = null;
				
				return;
			}
		}
		
		// Cancelling the error dialog also leaves the activity, the same as pressing its confirm
		// button.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				finish();	// ComicDialog Cancel 할 경우 돌아가기
			}
		});

		mDialog.show();		
	}
	
	private void startTask() 
	{
		// Starts a load only when no task reference is held; stopTask clears the reference so the
		// next call can start again.
		if (mTask == null) 
		{
			mTask = new DataAsyncTask();
			mTask.execute();
		}
	}
	
	private void stopTask() 
	{
		// cancel(true) also interrupts the worker thread if it is running.
		if (mTask != null) 
		{
			if (mTask.isCancelled() == false) 
			{
				mTask.cancel(true);
			}
			
			mTask = null;
		}
	}
	
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer> 
	{
		private Context mTaskContext = null;
		private HttpHandler mTaskHandler = null;
		private CartoonParser mTaskParser = null;
		private CartoonDataSet mLoadedDataSet = null;

		@Override
		protected void onPreExecute() 
		{
			// References are copied on the UI thread before doInBackground runs, so the worker
			// does not read the activity fields while onDestroy clears them.
			mTaskContext = mContext;
			mTaskHandler = mCartoonHandler;
			mTaskParser = mCartoonParser;
			setTaskIsBusy(true);
			showLoadingDialog();
		}

		@Override
		protected void onCancelled() 
		{

		}

		@Override
		protected Integer doInBackground(String... params) 
		{
			int result;

			// A result of 0 falls through to the last branch of onPostExecute and shows the
			// network error dialog.
			if (Util.isNetworkAvailable(mTaskContext) == false) 
			{
				result = 0;
			} 
			else
			{
				String url = "https://openapi.cartoon.example/OApi/RestApiSSL/NC/300100/main_freeBooktitle/v1";
				
				Map<String, String> param = new HashMap<String, String>();
				// Example: with mCurrentPage at 0 and mListCase at 3, the request carries page
				// "1", perPage "20" and genre "3".
				param.put("page", String.valueOf(mCurrentPage+1));
				param.put("perPage", String.valueOf(COUNT_PER_PAGE));
				if(mListCase == FREE_CASE_JAPAN)
					param.put("genre", "JP");
				else param.put("genre", String.valueOf(mListCase));
				
				Log.v("CCY", String.valueOf(mListCase));
				
				// The returned status drives onPostExecute: 200 is success, -1 is treated as a
				// timeout, and any other value is a network error.
				result = mTaskHandler.connect(mTaskContext, url, null, param);
				
				// Parsing is skipped when the task was cancelled during the request, so a
				// cancelled load leaves mLoadedDataSet null.
				if (result == 200 && isCancelled() == false) 
				{
					CartoonDataSet dataSet = (CartoonDataSet)mTaskHandler.parseData(mTaskParser);

					if (dataSet != null) 
					{
						// The parsed page is kept here and appended to the data set the adapter
						// reads on the UI thread in onPostExecute.
						mLoadedDataSet = dataSet;
					}
				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) 
		{

		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			// The page is appended before the result code is checked, and mCurrentPage advances
			// only when a page was parsed, so a failed request asks for the same page next time.
			if (mLoadedDataSet != null && mCartoonDataSet != null) 
			{
				mCartoonDataSet.append(mLoadedDataSet);
				if (mCartoonAdapter != null) 
				{
					mCartoonAdapter.notifyDataSetChanged();
				}
				
				mCurrentPage++;
			}
			
			if (result == -1)	//timeout
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_TIMEOUT);
			}
			else if (result == 200 && mCartoonDataSet != null) 
			{
				// A missing result code after a 200 response is reported as a network error.
				if ((mCartoonDataSet == null) || (mCartoonDataSet != null && mCartoonDataSet.getResultCode() == null)) 
				{
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				} 
				else if(mCartoonDataSet != null && mCartoonDataSet.getResultCode().equals("REC101"))
				{
					// Result code REC101 hides the list and shows the empty-list text instead of a
					// dialog.
					setTaskIsBusy(false);
					dismissLoadingDialog();
					
					mListView.setVisibility(View.GONE);
					mNoItemView.setVisibility(View.VISIBLE);
				}
				else if (mCartoonDataSet != null && (mCartoonDataSet.getResultCode().equals("REC100") == false)) 
				{
					// Any other code except REC100 shows the server's result message in a dialog.
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_RESULT_ERROR);
				}
				else if(mCartoonDataSet != null && mCartoonDataSet.getResultCode().equals("REC100"))
				{
					// REC100 is the only path that creates or refreshes the adapter and shows the
					// list.
					mListView.setVisibility(View.VISIBLE);
					mNoItemView.setVisibility(View.GONE);
					setAdapter();
					setTaskIsBusy(false);
					dismissLoadingDialog();
				}
				else
				{
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				}
			} 
			else 
			{
				// Covers the 0 returned for no network and any status other than 200 or -1.
				dismissLoadingDialog();				
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_ERROR);
			}
		}
	}
}
