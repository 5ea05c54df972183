/*
 * Shows a bookmark list in two tabs, cartoon and webtoon, which share one ListView and one data
 * set. onCreate builds the tabs and starts DataAsyncTask. That task posts to the bookmark list
 * endpoint on a background thread and appends the parsed items into the shared data set. Back on
 * the UI thread it then binds the adapter, shows the per-tab empty text, or shows an error dialog
 * that ends the activity. Switching tabs, resuming with items, and a successful delete all go
 * through Refresh, which cancels any running load, drops the adapter, empties the data set and
 * loads again. In edit mode items can be checked and deleted through confirmation dialogs; their
 * server calls run on plain threads and report back through runOnUiThread.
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

import com.drabenia.android.cartoon.adapter.BookMarkListAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.BookMarkDataSet;
import com.drabenia.android.cartoon.handler.BookMarkListDataSet;
import com.drabenia.android.cartoon.handler.BookMarkListParser;
import com.drabenia.android.cartoon.handler.BookMarkParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

import org.apache.http.HttpStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own tab content factory, tab listener, click listener, loading-dialog cancel
 * listener and list item listener, so each callback below works out which view or dialog fired it.
 */
public class BookMarkListActivity extends TabActivity implements TabHost.TabContentFactory, TabHost.OnTabChangeListener, View.OnClickListener, DialogInterface.OnCancelListener, AdapterView.OnItemClickListener
{
	/**
	 * Dialog kinds for showComicDialog(Context, int); a kind with no case there returns without
	 * showing anything.
	 */
	private final int		DIALOG_EMPTY_ITEM						= 10;
	private final int		DIALOG_EMPTY_CHECKED					= 20;
	private final int		DIALOG_EMPTY_EXPIRED					= 30;
	private final int		DIALOG_DELETE_CHECKED					= 40;
	private final int		DIALOG_DELETE_ALL						= 50;
	private final int		DIALOG_DELETE_NOTIFY					= 60;
	private final int		DIALOG_EXPIRED							= 70;
	private final int		DIALOG_MAX_CHECKED						= 80;
	/**
	 * Pixel width of the default display; exactly 600 selects the larger tab size in onCreate.
	 */
	private int mwidth=0;
	
	/**
	 * Error dialog kinds for the one-argument showComicDialog; each of them finishes the activity
	 * when confirmed or cancelled.
	 */
	private final int		DIALOG_NETWORK_ERROR					= 100;
	private final int		DIALOG_NETWORK_TIMEOUT					= 110;
	private final int		DIALOG_RESULT_ERROR						= 120;

	
	private Context				mContext				= null;
	
	
	private int					mListCase				= -1;

	/**
	 * Set from onPreExecute until onPostExecute settles the load; while set, onClick ignores every
	 * view and onKeyDown neither finishes nor passes keys to the superclass.
	 */
	private boolean				mTaskIsBusy 			= false;
	/**
	 * Edit mode shows the save and delete controls and makes item taps toggle check marks instead
	 * of opening a viewer.
	 */
	private boolean 			mIsEditMode 			= false;
	
	/**
	 * True while the webtoon tab is selected; it picks the isToon request value, the adapter's
	 * mode, the viewer opened on tap and the empty-list text.
	 */
	private boolean 			mIsToon 				= false;
	
	private Button				mButtonBack 			= null;
	private Button				mButtonEdit 			= null;
	private Button				mButtonSave 			= null;
	
	private TextView			mTitle 					= null;
	/**
	 * False until the first onTabChanged call, so that call does not reload what onCreate's task
	 * is already fetching.
	 */
	private boolean				mIsRefresh				= false;
	
	private ImageView			mButtonCheck 			= null;
	private TextView			mButtonDel 				= null;
	private TextView			mCountText 				= null;
	private Button				mButtonDelAll 			= null;
	
	private TabImageView		mCartoonWidget 			= null;
	private TabImageView		mWebtoonWidget 			= null;
	private ListView			mListView 				= null;
	
	private LoadingDialog 		mLoadingDialog 			= null;
	
	private HttpHandler			mBookMarkListBestHandler 	= null;
	
	/**
	 * Filled by DataAsyncTask on a background thread and read through the adapter on the UI
	 * thread; Refresh empties it in place instead of replacing it, so the same object backs every
	 * load.
	 */
	private BookMarkListDataSet		mBookMarkListBestDataSet 	= null;
	private BookMarkListParser		mBookMarkListBestParser 	= null;
	
	private BookMarkListAdapter	mBookMarkListAdapter 	= null;
	/**
	 * The current load; startTask only starts a new one when this is null, so every reload passes
	 * through stopTask first.
	 */
	private DataAsyncTask 		mTask 					= null;
	private ComicDialog 		mDialog 				= null;
	private TextView			mTextViewEmpty			= null;
	
	
	/**
	 * Checked count as text, used to build the "(n)" label.
	 */
	String 						mCheckCount				=	null;
	
	
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		// The layout must be set before initialize looks up its views.
		setContentView(R.layout.bookmarklist);
		mContext = this;
	
		initialize();
		
		mBookMarkListBestDataSet = new BookMarkListDataSet();
		mBookMarkListBestHandler = new HttpHandler();
		mBookMarkListBestParser = new BookMarkListParser();
		
	
		
		WindowManager mWM = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display dis = mWM.getDefaultDisplay();
		mwidth = dis.getWidth();
		// A 600 px wide display gets 200x50 dp tabs; any other width gets 160x40 dp, both
		// converted through CommonUtility.DipToInt.
		if(mwidth==600)
		{
			int nTabWidth = CommonUtility.DipToInt(mContext, 200);
			int nTabHeight = CommonUtility.DipToInt(mContext, 50);
			mCartoonWidget = new TabImageView(this, R.drawable.sub_redbar_cartoon_tap,
					nTabWidth, nTabHeight);
			mWebtoonWidget = new TabImageView(this, R.drawable.sub_redbar_webtoon,
					nTabWidth, nTabHeight);
			
		
		}
		else
		{
			int nTabWidth = CommonUtility.DipToInt(mContext, 160);
			int nTabHeight = CommonUtility.DipToInt(mContext, 40);
			mCartoonWidget = new TabImageView(this, R.drawable.sub_redbar_cartoon_tap,
					nTabWidth, nTabHeight);
			mWebtoonWidget = new TabImageView(this, R.drawable.sub_redbar_webtoon,
					nTabWidth, nTabHeight);
		}
		TabHost tabHost = getTabHost();
		// The listener is set before addTab so that adding the first tab raises onTabChanged,
		// which mIsRefresh turns into a call without a reload.
		tabHost.setOnTabChangedListener(this);

		// Both specs use this activity as content factory, and createTabContent returns the same
		// ListView for either tag.
		TabHost.TabSpec spec = tabHost.newTabSpec("CARTOON").setIndicator(mCartoonWidget).setContent(this);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("WEBTOON").setIndicator(mWebtoonWidget).setContent(this);
		tabHost.addTab(spec);

		
		
		
		// mIsToon is still false here, so the first load fetches cartoon bookmarks.
		startTask();
	}
	
	@Override	
	protected void onDestroy() {
		super.onDestroy();
		// The load is cancelled before the objects it reads are released; doInBackground checks
		// isCancelled before appending.
		stopTask();

		if(mBookMarkListAdapter != null)
		{
			mBookMarkListAdapter.release();
			mBookMarkListAdapter = null;
		}
		
		if(mBookMarkListBestDataSet != null)
		{
			mBookMarkListBestDataSet.clear();
			mBookMarkListBestDataSet = null;
		}
		
		if(mBookMarkListBestHandler != null)
		{
			mBookMarkListBestHandler.release();
			mBookMarkListBestHandler = null;
		}
		if(mBookMarkListBestParser != null)
		{
			mBookMarkListBestParser.release();
			mBookMarkListBestParser = null;
		}
		mContext = null;
		mButtonBack = null;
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
		// Reloads on return, for example from a viewer, only when items were loaded before; an
		// empty or failed first load is left alone.
		if(mBookMarkListBestDataSet.getItemCount() != 0)
		{
			Refresh();
		}
		
		if(mListView != null)
		{
			// Re-enables the list that onItemClick disabled before opening a viewer.
			mListView.setEnabled(true);
		}
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only the loading dialog is handled. Cancelling it while the data set is null or empty
		// stops the task and finishes the activity; otherwise only the reference is dropped.
		if(dialog == mLoadingDialog)
		{
			if(mBookMarkListBestDataSet == null || mBookMarkListBestDataSet.getItemCount() == 0)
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
		boolean isModalKey = false;
		// While loading, every key returns false without reaching the superclass, so back cannot
		// close the screen mid-load.
		if(mTaskIsBusy)
		{
			isModalKey = false;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			isModalKey = false;
		}
		else
		{
			isModalKey = super.onKeyDown(keyCode, event);
		}
		return isModalKey;
	}
	
	
	@Override
	public View createTabContent(String tag)
	{
		// Both tabs show this one ListView; what it lists depends on mIsToon and the reload in
		// onTabChanged.
		return mListView;
	}
	

	@Override
	public void onTabChanged(String tabId)
	{
		Log.v("CHECK TABID", "ID : " + tabId);

		// The selected tab gets its _tap drawable and the other tab its plain one.
		if(tabId == "CARTOON")
		{
			mIsToon = false;
			mCartoonWidget.setResource(R.drawable.sub_redbar_cartoon_tap);
			mWebtoonWidget.setResource(R.drawable.sub_redbar_webtoon);
		}
		else if(tabId == "WEBTOON")
		{
			mIsToon = true;
			mCartoonWidget.setResource(R.drawable.sub_redbar_cartoon);
			mWebtoonWidget.setResource(R.drawable.sub_redbar_webtoon_tap);
		}

		// Each change after the first leaves edit mode and reloads the list for the newly selected
		// kind.
		if(mIsRefresh)
		{
			mIsEditMode = false;
			mCountText.setVisibility(View.GONE);
			changeEditMode(mIsEditMode);
			Refresh();
		}
		mIsRefresh = true;
	}

	/**
	 * Called when a load returns REC101, which this class treats as an empty list: leaves edit
	 * mode, hides the list and shows the empty text for the current tab.
	 */
	private void checkListEmpty()
	{
		
		// mBookMarkListBestDataSet check
		if(mBookMarkListBestDataSet.getResultCode().equals("REC101"))
		{
			mIsEditMode = false;
			mCountText.setVisibility(View.GONE);
			changeEditMode(mIsEditMode);
			mListView.setVisibility(View.GONE);
			
			if(mIsToon)
			{
				mTextViewEmpty.setText(getResources().getString(R.string.bookmark_text_empty_myweb));
			}else
			{
				mTextViewEmpty.setText(getResources().getString(R.string.bookmark_text_empty_catoon));
			}
			mTextViewEmpty.setVisibility(View.VISIBLE);
		}
		else
		{
			mTextViewEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

	}	

	@Override
	public void onClick(View v)
	{
		if(mTaskIsBusy)
		{
			return;
		}
		
		if(v == mButtonBack)
		{
			finish();
		}
		else if(v == mButtonEdit)
		{
			// REC101 from the last load means there is nothing to edit, so a notice is shown
			// instead.
			if(mBookMarkListBestDataSet.getResultCode().equals("REC101"))
			{
				showComicDialog(mContext,DIALOG_EMPTY_ITEM);
			}
			else
			{
				changeEditMode(true);
				mCountText.setText("(0)");
				mCountText.setVisibility(View.VISIBLE);
			}
		}
		else if(v == mButtonSave)
		{
			changeEditMode(false);
			mCountText.setVisibility(View.GONE);
			
		}
		else if(v == mButtonDel)
		{
			deleteCheckItem();
		}
		else if(v == mButtonDelAll)
		{
			deleteAllItem();
		}
		
	}

	/**
	 * Only asks for confirmation; the delete_all request is sent from that dialog's confirm
	 * button.
	 */
	public void deleteAllItem()
	{
		showComicDialog(mContext,DIALOG_DELETE_ALL);

		
	}
	
	/**
	 * Disables the list first so a second tap cannot open another viewer; onResume re-enables it.
	 * In edit mode a tap toggles the item's check and refreshes the counter, e.g. checking a third
	 * item shows "(3)".
	 */
	public void onItemClick(AdapterView<?> paprent, View view, int position, long id)
	{
		Log.v("POSITION", String.valueOf(position));
		
		mListView.setEnabled(false);
		
		if(mBookMarkListAdapter == null)
		{
			mListView.setEnabled(true);
			return;
		}
		if(mIsEditMode)
		{
			
			// check & countup
			mListView.setEnabled(true);
			mBookMarkListAdapter.setChecked(position);
			mBookMarkListAdapter.notifyDataSetChanged();
			int CountCheck = mBookMarkListAdapter.getCheckedItemCount();
			mCheckCount = Integer.toString(CountCheck);
			mCountText.setText("(" +mCheckCount + ")");

			Log.d("카우트", "=" + mBookMarkListAdapter.getCheckedItemCount());
			
		}
		else
		{
		
			BookMarkListDataSet.BookMarkListItem data = mBookMarkListAdapter.getItem(position);
			Log.v("POSITION & BTNO", String.valueOf(position) + " " + data.get("btno"));
			Intent i;
			// Webtoon items open ViewerActivity with btno as pid and bsno as id; cartoon items
			// open CartoonViewerActivity with btno, bsno and the saved page number.
			if(mIsToon)
			{
				i = new Intent(mContext, ViewerActivity.class);
				i.putExtra("pid", data.get("btno"));
				i.putExtra("id", data.get("bsno"));
			}
			else
			{
				i = new Intent(mContext, CartoonViewerActivity.class);
				i.putExtra("btno", data.get("btno"));
				i.putExtra("bsno", data.get("bsno"));
				
				//페이지 전달
				i.putExtra("page", Util.parseInt(data.get("page")));
				i.putExtra("saved", false);
				i.putExtra("Format", 1);
			}
			startActivity(i);
		}
		
	 }
	
	
	/**
	 * Stores the mode, passes it to the adapter if one exists, and shows or hides the save, delete
	 * and delete-all controls together. Callers run it again after Refresh, because setAdapter
	 * does not pass the mode to the new adapter it builds.
	 */
	public void changeEditMode(boolean pEditMode)
	{
		mIsEditMode = pEditMode;
		if(mBookMarkListAdapter != null)
		{
			mBookMarkListAdapter.setEditMode(mIsEditMode);
		}
		
		if(mIsEditMode)
		{
			mButtonSave.setVisibility(View.VISIBLE);
			mButtonDelAll.setVisibility(View.VISIBLE);
			mButtonDel.setVisibility(View.VISIBLE);
		}
		else
		{
			mButtonSave.setVisibility(View.GONE);
			mButtonDelAll.setVisibility(View.GONE);
			mButtonDel.setVisibility(View.GONE);
		}
	}

	
	
	
	/**
	 * Binds views from the layout and routes button clicks and item taps to this activity; it must
	 * run after setContentView.
	 */
	private void initialize()
	{
		mTitle 				= 		(TextView)		findViewById(R.id.weeklybest_txt_title);
		mButtonBack 		= 		(Button)		findViewById(R.id.weeklybest_btn_back);
		mButtonEdit 		= 		(Button)		findViewById(R.id.marklist_btn_edit);

		mButtonSave 		= 		(Button)		findViewById(R.id.myweb_btn_finish);

		
		mButtonDel 			= 		(TextView)		findViewById(R.id.myweb_btn_delete);
		mCountText 			= 		(TextView)		findViewById(R.id.myweb_count);
		mButtonDelAll 	= 		(Button)		findViewById(R.id.myweb_btn_delete_all);
		
		mListView 			= 		(ListView)		findViewById(R.id.weeklybest_list);
		mTextViewEmpty		=		(TextView)findViewById(R.id.mark_txt_empty);
		
		mButtonBack.setOnClickListener(this);
		mButtonEdit.setOnClickListener(this);

	
		
		mButtonSave.setOnClickListener(this);
		mButtonDel.setOnClickListener(this);
		mButtonDelAll.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new WeeklyBestScrollListener());
	}

	
	/**
	 * Cancels any load, releases the adapter and empties the shared data set, then starts a new
	 * load and at once binds a fresh adapter to the empty set. When onPostExecute later calls
	 * setAdapter, it only notifies that adapter.
	 */
	public void Refresh()
	{
		
		stopTask();
		if(mBookMarkListAdapter != null)
		{
			mBookMarkListAdapter.release();
			mBookMarkListAdapter = null;
		}
		if(mBookMarkListBestDataSet != null)
		{
			mBookMarkListBestDataSet.clear();
		
		}
		
		startTask();
		
	
		setAdapter();
	}

	/**
	 * While busy, the tab images and the back and edit buttons turn invisible; the empty text is
	 * hidden too and is shown again only by checkListEmpty.
	 */
	public void setTaskIsBusy(boolean isBusy)
	{
		mTaskIsBusy = isBusy;
		if(mTaskIsBusy)
		{
			mTextViewEmpty.setVisibility(View.INVISIBLE);
			mCartoonWidget.setVisibility(View.INVISIBLE);
			mWebtoonWidget.setVisibility(View.INVISIBLE);
			mButtonBack.setVisibility(View.INVISIBLE);
			mButtonEdit.setVisibility(View.INVISIBLE);
		}
		else
		{
			mCartoonWidget.setVisibility(View.VISIBLE);
			mWebtoonWidget.setVisibility(View.VISIBLE);
			mButtonBack.setVisibility(View.VISIBLE);
			mButtonEdit.setVisibility(View.VISIBLE);
		}
	}
	
	public void setListCase(int pOrder)
	{
		mListCase = pOrder;
	}
	
	/**
	 * Builds the adapter on the shared data set the first time and afterwards only updates its
	 * mode and notifies it, so one adapter lives until Refresh or onDestroy releases it.
	 */
	private void setAdapter()
	{
		if(mBookMarkListAdapter == null)
		{
			mBookMarkListAdapter = new BookMarkListAdapter(mContext, mBookMarkListBestDataSet);
			mBookMarkListAdapter.setIsToon(mIsToon);
			mListView.setAdapter(mBookMarkListAdapter);
		}
		else
		{
			mBookMarkListAdapter.setIsToon(mIsToon);
			mBookMarkListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Any loading dialog already present is dismissed first so only one exists; cancelling the new
	 * one calls onCancel above.
	 */
	private void showLoadingDialog()
	{
		if(mLoadingDialog != null)
		{
			if(mLoadingDialog.isShowing())
			{
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		}
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setOnCancelListener(this);
		mLoadingDialog.show();
	}
	
	private void dismissLoadingDialog()
	{
		if(mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	
	// confirm closes the dialog and finishes the activity
	private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener()
	{
		@Override
		public boolean onButtonClick(int buttonId)
		{
			boolean	isModalKey = false;
			
			// Any other button id leaves the dialog open and returns false.
			if(buttonId == 0)
			{
				if(mDialog != null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				
				finish();
				isModalKey = true;
			}
			return isModalKey;
		}
	};
	
	/**
	 * Shows the network, timeout or server-result error dialog and keeps it in mDialog so
	 * mDialogListner can dismiss it. Cancelling also finishes the activity, so every error shown
	 * here ends the screen; unknown kinds return without showing.
	 */
	private void showComicDialog(int pKind)
	{
		mDialog = new ComicDialog(mContext);
		
		switch(pKind)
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
			// The body is the server's own message from the last load.
			mDialog.setBody(mBookMarkListBestDataSet.getResultMsg());
			mDialog.setButton(0, R.drawable.btn_confirm);
			mDialog.setClickListener(mDialogListner);
			break;
			
		default:
			mDialog = null;
			return;
		}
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
	
	
	/**
	 * Runs one list load. onPreExecute marks the activity busy and shows the loading dialog before
	 * any network work, doInBackground posts isToon for the current tab and appends the parsed
	 * result, and onPostExecute turns the status and result code into a screen state.
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(String... params)
		{
			int		HttpStatusCode = HttpStatus.SC_OK;
			
			
			// Fields are copied into locals so that onDestroy nulling them does not change the
			// references this run uses; missing state or cancellation returns 0.
			Context					context			= mContext;
			HttpHandler				handler			= mBookMarkListBestHandler;
			BookMarkListParser		parser			= mBookMarkListBestParser;
			BookMarkListDataSet		target			= mBookMarkListBestDataSet;
			if(context == null || handler == null || parser == null || target == null || isCancelled())
			{
				return 0;
			}
			
			// No network also returns 0, which onPostExecute reports as a network error.
			if(!Util.isNetworkAvailable(context))
			{
				return 0;
			}
			
			String 					url 			= "https://api.example/OApi/RestApiSSL/NC/300100/my_bookmarkList/v1";
		    Map<String, String>		param			= new HashMap<String, String>();

			if(mIsToon)
			{
				param.put("isToon", "1");
			}
			else
			{
				param.put("isToon", "0");
			}
		    HttpStatusCode = handler.connect(context, url, null, param);
		    // Parsing and appending are skipped once cancelled, so a stopped load does not write
		    // into a data set that Refresh has just emptied.
		    if(HttpStatusCode == HttpStatus.SC_OK && !isCancelled())
		    {
		    	BookMarkListDataSet 	dataSet 		= (BookMarkListDataSet) handler.parseData(parser); 
		    	if(dataSet != null && !isCancelled())
		    	{
		    		target.append(dataSet);    		
		    	}
		    }
		    return HttpStatusCode;
		}
		@Override
		protected void onCancelled()
		{
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			// Here -1 can only come from handler.connect and is shown as a timeout; 0 from the
			// early returns falls, like any other non-200 code, to the network error branch.
			if(result == -1)
			{
				dismissLoadingDialog();
				setTaskIsBusy(false);
				
				showComicDialog(DIALOG_NETWORK_TIMEOUT);
			}else if(result == HttpStatus.SC_OK)
			{
				// A 200 response that left no result code in the data set is treated as a network
				// error.
				if(mBookMarkListBestDataSet != null && mBookMarkListBestDataSet.getResultCode() == null){
					//network error = response error 
					dismissLoadingDialog();
					setTaskIsBusy(false);
					
					showComicDialog(DIALOG_NETWORK_ERROR);
				} else if(mBookMarkListBestDataSet != null && !mBookMarkListBestDataSet.getResultCode().equals("REC100"))
				{
					dismissLoadingDialog();
					setTaskIsBusy(false);
					if(mBookMarkListBestDataSet.getResultCode().equals("REC101")){
						checkListEmpty();
					}else{ 
						showComicDialog(DIALOG_RESULT_ERROR);
					}
				} else if(mBookMarkListBestDataSet != null && mBookMarkListBestDataSet.getResultCode().equals("REC100"))
				{
					// REC100 is success: the adapter is bound or notified before the busy state
					// clears.
					setAdapter();
					setTaskIsBusy(false);
					dismissLoadingDialog();
				} else 
				{
					// Reached only when the data set is null.
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NETWORK_ERROR);
				}
			}else {
				//network error
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_NETWORK_ERROR);
			}
		}
		@Override
		protected void onPreExecute()
		{
			setTaskIsBusy(true);
			showLoadingDialog();
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}
	};
	
	/**
	 * Does nothing while mTask is set, even if that task has finished; Refresh calls stopTask
	 * first so that a new task can start.
	 */
	private void startTask()
	{
		if(mTask == null)
		{
			 mTask = new DataAsyncTask();
			 mTask.execute();
		}
	}

	private void stopTask()
	{
		if(mTask != null)
		{
			if(mTask.isCancelled() == false)
			{
				// cancel(true) may interrupt the worker; clearing mTask below lets startTask run
				// again.
				mTask.cancel(true);
				
			}
			mTask = null;
		}
	}

	
	public class WeeklyBestScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int first, int visibleCount, int totalCount)
		{
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if(mBookMarkListBestDataSet == null)
			{
				return;
			}
			
		}
	};
	private void checkExpiredItem()
	{
		if(mBookMarkListAdapter != null)
		{
			int 				itemCount				= mBookMarkListBestDataSet.getItemCount();
			int 				count					= 0;
			
			for(int i=0;i<itemCount;++i)
			{
				count++;
			}
			if(count > 0)
			{
				mBookMarkListAdapter.notifyDataSetChanged();
			}
			else
			{
				showComicDialog(mContext, DIALOG_EMPTY_EXPIRED);
			}
		}
	}

	/**
	 * Opens the notice when nothing is checked, the delete-all confirmation when every item is
	 * checked (e.g. 4 of 4), and otherwise the delete-selected confirmation (e.g. 2 of 4).
	 */
	private void deleteCheckItem()
	{
		if(mBookMarkListAdapter != null)
		{
			if(mBookMarkListAdapter.getCheckedItemCount() == 0)
			{
				showComicDialog(mContext, DIALOG_EMPTY_CHECKED);
			}
			else
			{
				if(mBookMarkListAdapter.getCheckedItemCount() == mBookMarkListAdapter.getCount())
				{
					//모두 체크 되면 모두 삭제 창으로 넘어가야 함
					showComicDialog(mContext, DIALOG_DELETE_ALL);
				}
				else
				{
					showComicDialog(mContext, DIALOG_DELETE_CHECKED);
				}
				
			}
		}
	}
	
	/**
	 * Builds a new ComicDialog on each call for the bookmark editing notices and confirmations;
	 * unlike the one-argument overload it keeps no reference, and kinds without a case return
	 * without showing.
	 */
	private void showComicDialog(Context pContext, int pKind)
	{
		ComicDialog dlg = new ComicDialog(pContext);
		switch(pKind)
		{
		case DIALOG_EMPTY_ITEM:
			dlg.setTitle("알림");
			
			if(mIsToon)
			{
				dlg.setBody("책갈피된 웹툰이 없습니다.");
			}
			else
			{
				dlg.setBody("책갈피된 만화가 없습니다.");
			}
			dlg.setButton(0, R.drawable.btn_confirm);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener()
            {
                    public boolean onButtonClick(int buttonId)
                    {
                            boolean	isModalKey = false;
                            
                            return isModalKey;
                    }
            });
			// An empty cancel listener, so dismissing this notice leaves the activity open.
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                    }
            });
			break;
		
		case DIALOG_EMPTY_CHECKED:
			
			dlg.setTitle("삭제");
			
			dlg.setBody("선택한 책갈피가 없습니다.");
			
			dlg.setButton(0, R.drawable.btn_confirm);
			
			break;
		case DIALOG_DELETE_CHECKED:
			dlg.setTitle("삭제");
			dlg.setBody("선택한 책갈피를\n 삭제하시겠습니까?");
			dlg.setButton(0, R.drawable.btn_confirm);
			dlg.setButton(-1, R.drawable.btn_cancel);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener()
            {
                    public boolean onButtonClick(int buttonId)
                    {
                            boolean	isModalKey = false;
                            
                            // Only button 0, set as confirm above, sends the request.
                            if(buttonId == 0)
                            {
                            int i;
                            String del_btno="";
                            int total = mBookMarkListAdapter.getCount();
                            // Joins the bmseq of every checked item, from last to first, with
                            // commas. For example, checked items at positions 0 and 2 with bmseq 5
                            // and 9 give "9,5,", and the trailing comma is cut below to "9,5".
                            // deleteCheckItem opens this dialog only with at least one item
                            // checked, so the string is not empty.
                            for(i=total - 1;i >= 0;i--)
							{
								if(mBookMarkListAdapter.getItem(i).isChecked())
								{
									del_btno+=(mBookMarkListAdapter.getItem(i).get("bmseq"))+",";
								}
							}
                           	//통신을 실행해서 delete를 시켜야 함
                            	String		url 			= "https://api.example/OApi/RestApiSSL/NC/300100/my_bookmark/v1";
							    Map<String, String>		param			= new HashMap<String, String>();
							    param.put("cmd", "delete"); //삭제 시키고
							    if(mIsToon)
							    {
							    	param.put("isToon", "1");	    //웹툰을 지우라고
							    }
							    else
							    {
							    	param.put("isToon", "0");	    //만화를 지우라고
							    }
							    param.put("isMobile", "1");
							    param.put("bmseq", del_btno.substring(0,del_btno.length()-1));	    //삭제할 항목의 bmseq
							    final String deleted = del_btno;
							    // The worker thread uses the same HttpHandler as the list loads.
							    final HttpHandler handler = mBookMarkListBestHandler;
							    new Thread(new Runnable()
							    {
							    	public void run()
							    	{
									    BookMarkDataSet		datasset = new BookMarkDataSet();
									    BookMarkParser		parser = new BookMarkParser();
									    // This request runs on a thread of its own and reuses the list's
									    // HttpHandler; the result is handled on the UI thread.
									    int HttpStatusCode  =  handler.connect(mContext, url,null, param);
									    Log.d("HttpStatusCode","book HttpStatusCode"+HttpStatusCode+" btno="+deleted.substring(0,deleted.length()-1));
	                           
									    if(HttpStatusCode ==HttpStatus.SC_OK)
									    {
									    	datasset = (BookMarkDataSet) handler.parseData(parser);
				                    
									    }
							    		// datasset stays an empty BookMarkDataSet unless the
							    		// status is 200, in which case it becomes whatever
							    		// parseData returns.
							    		final BookMarkDataSet result = datasset;
							    		runOnUiThread(new Runnable()
							    		{
							    			public void run()
							    			{
							    				// Results that arrive after the activity began
							    				// finishing are dropped, so released views are not
							    				// touched.
							    				if(isFinishing())
							    					return;

								                   if(result != null)
								                   {
								                	  if(result.getResultCode() !=null)
								                	  { 
								                		  // On REC100 the counter is reset, the list reloads
								                		  // and edit mode ends; changeEditMode runs after
								                		  // Refresh so that it reaches the new adapter. REC301
								                		  // and REC302 leave the screen unchanged.
								                		  if(result.getResultCode().equals("REC100"))
									                   {
									                	   mCountText.setText(("(0)"));
									                		mCountText.setVisibility(View.GONE);
					                		
															Refresh();
															changeEditMode(false);
											
									                   }
											    		 else  if(result.getResultCode().equals("REC301")) 
											             {
										                // 에러
							    			 
										                 } else  if(result.getResultCode().equals("REC302"))
										                 {
											                // 파라미터 오류
										                 }
								                	  } 
								                	  }
							    			}
							    		});
							    	}
							    }).start();
                            }
                            return isModalKey;
                    }
            });
			break;
		case DIALOG_DELETE_ALL:
			dlg.setTitle("전체 삭제");

				dlg.setBody("책갈피  전체를\n 삭제하시겠습니까?");
			dlg.setButton(0, R.drawable.btn_confirm);
			dlg.setButton(-1, R.drawable.btn_cancel);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener()
            {
                    public boolean onButtonClick(int buttonId)
                    {
                            boolean	isModalKey = false;
                            
                            if(buttonId == 0)
                            {
                         //서버로 delete all 전송
                           int i;
                           String del_btno="";
                           int total = mBookMarkListAdapter.getCount();
                         
                           for(i=0;i <total;i++)
							{
								if(mBookMarkListAdapter.getItem(i).isChecked())
								{
									del_btno+=(mBookMarkListAdapter.getItem(i).get("bmseq"))+",";
								}
							}
                          
                           
                           String		url 			= "https://api.example/OApi/RestApiSSL/NC/300100/my_bookmark/v1";
						    Map<String, String>		param			= new HashMap<String, String>();
						    // Sends cmd delete_all with the current tab's isToon value and
						    // isMobile, and no bmseq list.
						    param.put("cmd", "delete_all");  //전체 삭제 시키고
						    if(mIsToon)
						    {
						    	param.put("isToon", "1");//웹툰을 지우라고
						    }
						    else
						    {
						    	param.put("isToon", "0");//만화를 지우라고
						    }
						    param.put("isMobile", "1");
						   
						    final HttpHandler handler = mBookMarkListBestHandler;
						    new Thread(new Runnable()
						    {
						    	public void run()
						    	{
								    BookMarkDataSet		datasset = new BookMarkDataSet();
								    BookMarkParser		parser = new BookMarkParser();
						    
								    if(handler.connect(mContext, url, null, param) == HttpStatus.SC_OK)
								    {
				                    	datasset = (BookMarkDataSet) handler.parseData(parser);
								    }
						    		final BookMarkDataSet result = datasset;
						    		runOnUiThread(new Runnable()
						    		{
						    			public void run()
						    			{
						    				if(isFinishing())
						    					return;

						                    // A failed request or a result without a code leaves
						                    // the screen as it is.
						                    if(result != null && result.getResultCode() != null)
						                    { //삭제 후 새로운 리스트 가져오기  
						                    	 // On REC100 the list reloads and the current edit
						                    	 // mode is applied again to the adapter that Refresh
						                    	 // created; other codes change nothing.
						                    	 if(result.getResultCode().equals("REC100"))
						                    	 {
						                    		 Refresh();
						                    		 changeEditMode(mIsEditMode);
						                    	 }
						                    	 else  if(result.getResultCode().equals("REC301")) 
									                // 에러
									             { }
									             else  if(result.getResultCode().equals("REC302"))
									             {
		                    		
						                    	 }
		                    	 
						                     }
						    			}
						    		});
						    	}
						    }).start();
                            }
                            return isModalKey;
                    }
            });
			break;
		// The remaining kinds are plain notices with only a confirm button.
		case DIALOG_DELETE_NOTIFY:
			dlg.setTitle("알림");
			dlg.setBody("선택한 책갈피를 삭제했습니다.");
			dlg.setButton(0, R.drawable.btn_confirm);
			break;
		case DIALOG_MAX_CHECKED:
			dlg.setTitle("책갈피");
			dlg.setBody("책갈피는 30개 까지 등록 가능합니다.\n오래된 책갈피를 삭제해주세요.");
			dlg.setButton(0, R.drawable.btn_confirm);
			break;
		default:
			return;
		}
		dlg.show();
	}


/**
 * Tab indicator: a LinearLayout holding one ImageView stretched with FIT_XY to the given pixel
 * size, whose image onTabChanged swaps.
 */
private class TabImageView extends LinearLayout
	{
		ImageView	mImageView = null;
		int			mResId = 0;
		
		public TabImageView(Context context, int resId, int width, int height)
		{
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
		
		public void setResource(int resId)
		{
			// Skips reloading the drawable when the same resource is already shown.
			if(mResId != resId)
			{
				mResId = resId;
				mImageView.setImageResource(resId);
			}
		}
	}
}
