/*
 * Shows the user's saved mark list in two tabs, one for cartoons and one for webtoons, and lets
 * the user open an item or delete checked or all items. onCreate builds both tabs around a single
 * ListView and starts a DataAsyncTask, which fetches the list over HTTP into the shared
 * MarkListDataSet and then binds a MarkListAdapter or shows an empty or error state. Switching
 * tabs flips mIsToon, leaves edit mode and calls Refresh, which clears the same data set in place
 * and starts a new load. Deletions send a request on a plain thread and, when the server answers
 * REC100, reload the list on the UI thread. mTaskIsBusy blocks clicks and keys while a load runs.
 */
package com.drabenia.android.cartoon;

import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.drabenia.android.cartoon.adapter.MarkListAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.BookMarkDataSet;
import com.drabenia.android.cartoon.handler.BookMarkParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.handler.MarkListDataSet;
import com.drabenia.android.cartoon.handler.MarkListParser;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for tab changes, tab content, button clicks, loading-dialog
 * cancellation and list item clicks, so each callback compares the source against its own fields
 * to decide what to do.
 */
public class MarkListActivity extends TabActivity
		implements TabHost.OnTabChangeListener, TabHost.TabContentFactory, View.OnClickListener,
		DialogInterface.OnCancelListener, AdapterView.OnItemClickListener
{
	private Context 						mContext							= null;
	private int								ListViewCount;
	/**
	 * Written only by setListCase; -1 until then.
	 */
	private int								mListCase							= -1;

	/**
	 * True from a load's onPreExecute until its onPostExecute or a cancelled loading dialog; while
	 * true onClick and onKeyDown ignore input.
	 */
	private boolean							mTaskIsBusy							= false;
	/**
	 * When true, item taps toggle check marks instead of opening a detail screen.
	 */
	private boolean							mIsEditMode							= false;
	/**
	 * False for the CARTOON tab and true for the WEBTOON tab; it picks the isToon request
	 * parameter, the detail activity and the dialog texts.
	 */
	private boolean							mIsToon								= false;
	
	//Layout Variable
	private Button							mButtonBack							= null;
	private Button							mButtonEdit							= null;
	private Button							mButtonSave							= null;
	private TextView						mTitle								= null;
	
	/**
	 * Stays false until the first onTabChanged call, so that call does not start a second load on
	 * top of the one started by onCreate.
	 */
	private boolean							mIsRefresh							= false;
	
	private TextView						mButtonDel							= null;
	private TextView						mCountText							= null;
	private Button							mButtonDelAll						= null;
	
	private TabImageView					mCartoonWidget						= null;
	private TabImageView					mWebtoonWidget						= null;
	
	private TextView						mTextViewEmpty						= null;
	private ListView 						mListView							= null;
	private LoadingDialog 					mLoadingDialog						= null;
	
	//Data Variable
	private HttpHandler						mMarkListBestHandler				= null;
	/**
	 * Created once in onCreate and only cleared, never replaced, until onDestroy, because
	 * DataAsyncTask keeps its own reference to this object.
	 */
	private MarkListDataSet					mMarkListBestDataSet				= null;
	private MarkListParser					mMarkListBestParser					= null;
	
	//Adpater Variable
	private MarkListAdapter 				mMarkListAdapter 					= null;

	//Task Variable
	private DataAsyncTask 					mTask 								= null;
	/**
	 * Created by the handler for messages 300 and 301; it is not cancelled by stopTask.
	 */
	private DeleteTask 						mDeleteTask							= null;
	
	//Dialog Variable
	private ComicDialog 					mDialog 							= null;
	
	private Handler							mHandler							= null;
	/**
	 * Display width in pixels; exactly 600 selects the larger tab images.
	 */
	private int								mwidth								= 0;
	/**
	 * Ids for the two-argument showComicDialog switch. DIALOG_EMPTY_CHECKED shares the value 20
	 * with DIALOG_NEED_ERROR, which matters for the one-argument overload.
	 */
	private static final int DIALOG_EMPTY_ITEM								= 10;
	private static final int DIALOG_EMPTY_CHECKED							= 20;
	private static final int DIALOG_EMPTY_EXPIRED							= 30;
	private static final int DIALOG_DELETE_CHECKED							= 40;
	private static final int DIALOG_DELETE_ALL								= 50;
	private static final int DIALOG_DELETE_NOTIFY							= 60;
	private static final int DIALOG_EXPIRED									= 70;
	/**
	 * Values stored in mSection from msg.arg1 by the handler.
	 */
	private static final int SECTION_LASTSEEN								= 0;
	private static final int SECTION_TEMPSAVE								= 1;
	/**
	 * The only case handled by the one-argument showComicDialog.
	 */
	private static final int DIALOG_NEED_ERROR								= 20;
	
	/**
	 * Set from msg.arg1 when message 300 or 301 arrives.
	 */
	private int 							mSection							= 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);        
		
		setContentView(R.layout.marklist);
		
		mContext = this;

		// Views must be found before the tab widgets and tabs are built, because the tab content
		// factory returns mListView.
		initialize();

		// The data set, HTTP handler and parser must exist before startTask, since DataAsyncTask
		// copies these fields when it is constructed.
		mMarkListBestDataSet = new MarkListDataSet();
		mMarkListBestHandler = new HttpHandler();
		mMarkListBestParser = new MarkListParser();

		
		int width = 0, height = 0;
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
 
		mwidth = disp.getWidth();

		// With a 600-pixel display, each tab image is sized from 200 by 50 through DipToInt; any
		// other width uses 160 by 40.
		if(mwidth == 600)
		{
			width = (int)CommonUtility.DipToInt( mContext , 200 );
			height= (int)CommonUtility.DipToInt( mContext , 50 );
			
			mCartoonWidget = new TabImageView(this, R.drawable.sub_redbar_cartoon_tap, width, height);
			mWebtoonWidget = new TabImageView(this, R.drawable.sub_redbar_webtoon, width, height);		
		}
		else
		{
			width = (int)CommonUtility.DipToInt( mContext , 160 );
			height= (int)CommonUtility.DipToInt( mContext , 40 );
			
			mCartoonWidget = new TabImageView(this, R.drawable.sub_redbar_cartoon_tap, width, height);
			mWebtoonWidget = new TabImageView(this, R.drawable.sub_redbar_webtoon, width, height);
		}
		
		Log.d("Mark", "\t step 1");
		
		TabHost 			tabHost		= getTabHost();
		TabHost.TabSpec 	spec		= null;
		
		tabHost.setOnTabChangedListener(this);
		
		// Both tabs pass this activity as content factory, so both show the same mListView; the
		// visible data changes only through a reload.
		spec = tabHost.newTabSpec("CARTOON")
				.setIndicator(mCartoonWidget)
				.setContent(this);
		tabHost.addTab(spec);
		
		spec = tabHost.newTabSpec("WEBTOON")
				.setIndicator(mWebtoonWidget)
				.setContent(this);
		tabHost.addTab(spec);

		Log.d("Mark", "\t step 2");
		
		// Starts the first load for the CARTOON tab, because mIsToon is still false at this point.
		startTask();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Cancels the running load before the handler, parser and data set it uses are released
		// below.
		stopTask();

		if(null != mMarkListAdapter)
		{
			mMarkListAdapter.release();
			mMarkListAdapter = null;
		}

		if(null != mMarkListBestDataSet)
		{
			mMarkListBestDataSet.clear();
			mMarkListBestDataSet = null;
		}

		if(null != mMarkListBestHandler)
		{
			mMarkListBestHandler.release();
			mMarkListBestHandler = null;
		}
		
		if(null != mMarkListBestParser)
		{
			mMarkListBestParser.release();
			mMarkListBestParser = null;
			
			Log.d("num1","a");
		}
		
		mContext = null;
		
		mButtonBack = null;
		mTitle = null;;
		
		mListView = null;
		mLoadingDialog = null;
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Taps are re-enabled here after a detail screen returns, since onItemClick disables the
		// list before it starts that activity.
		if(null != mListView)
			mListView.setEnabled(true);
		
	}
	

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Only the loading dialog is handled here. If it is cancelled before any items arrive, the
		// load is stopped and the screen closes; otherwise only the reference is dropped.
		if(dialog == mLoadingDialog)
		{
			if(null == mMarkListBestDataSet || 0 == mMarkListBestDataSet.getItemCount())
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
		// Returning false without calling super swallows every key, including Back, while a load
		// is running.
		if(true == mTaskIsBusy)
			return false;

		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public View createTabContent(String tag)
	{
		// Returns the single shared ListView for any tag.
		return mListView;
	}
	
	@Override
	public void onTabChanged(String tabId)
	{
		Log.v("CHECK TABID","ID : "+tabId);
		
		// Swaps the two tab images so that the selected tab shows its highlighted drawable.
		if(tabId == "CARTOON") {
			mIsToon = false;
			mCartoonWidget.setResource(R.drawable.sub_redbar_cartoon_tap);
			mWebtoonWidget.setResource(R.drawable.sub_redbar_webtoon);
		}
		else if(tabId == "WEBTOON"){
			mIsToon = true;
			mCartoonWidget.setResource(R.drawable.sub_redbar_cartoon);
			mWebtoonWidget.setResource(R.drawable.sub_redbar_webtoon_tap);
		}
		
		// On every change after the first, leaves edit mode, hides the checked count and reloads
		// the list for the newly selected kind.
		if(mIsRefresh){
			mIsEditMode = false;
			mCountText.setVisibility(View.GONE);
			changeEditMode(mIsEditMode);
			Refresh();
		}

		mIsRefresh = true;
	}
    
	private void checkListEmpty()
	{
		// A REC101 result code is shown as an empty list: edit mode is turned off, the list is
		// hidden and a kind-specific empty message is shown in its place.
		if(mMarkListBestDataSet.getResultCode().equals("REC101"))
		{
			mIsEditMode = false;
			changeEditMode(mIsEditMode);
			mCountText.setVisibility(View.GONE);
			Log.d("mark","check");
			mListView.setVisibility(View.GONE);
			
			if(mIsToon)
				mTextViewEmpty.setText(getResources().getString(R.string.myweb_text_empty_marksave));
			else
				mTextViewEmpty.setText(getResources().getString(R.string.mycar_text_empty_marksave));
				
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
		// While a load runs, every button click is ignored.
		if(true == mTaskIsBusy)
			return;

		if(v == mButtonBack)
			finish();
		else if (v == mButtonEdit)
		{
			// Edit mode is refused with a notice dialog when the last load returned REC101;
			// otherwise the check counter starts at (0).
			if(mMarkListBestDataSet.getResultCode().equals("REC101"))
			{
				showComicDialog(mContext, DIALOG_EMPTY_ITEM);
			}
			else
			{
			// Entering edit mode also switches the adapter to checkbox display through
			// changeEditMode.
			changeEditMode(true);
			mCountText.setVisibility(View.VISIBLE);
			mCountText.setText("(0)");
			}
		}
		else if (v == mButtonSave)
		{
			changeEditMode(false);
			mCountText.setVisibility(View.GONE);
			mCountText.setText("(0)");
		}		
		else if(v == mListView) {
			// Checks every expired item so that it can then be deleted with the checked-item
			// delete.
			checkExpiredItem();
		}
		else if (v == mButtonDel){
			deleteCheckItem();
		}
		else if (v == mButtonDelAll){
			deleteAllItem();
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> paprent, View view, int position, long id)
	{
		// Disables the list at once so a fast second tap cannot start another detail screen. Each
		// branch that does not start an activity re-enables it, and onResume re-enables it
		// otherwise.
		mListView.setEnabled(false);
		Log.v("POSITION",String.valueOf(position));

		int CountCheck = 0; String mCheckCount;
		
		if(null == mMarkListAdapter)
			mListView.setEnabled(true);
		else if(true == mIsEditMode)
		{
			// In edit mode the tap toggles the item's check and the counter shows the adapter's
			// checked count, for example (2) after two items are checked.
			mListView.setEnabled(true);
			mMarkListAdapter.setChecked(position);
			mMarkListAdapter.notifyDataSetChanged();
			mMarkListAdapter.getItem(position);
			CountCheck = mMarkListAdapter.getCheckedItemCount();
			mCheckCount = Integer.toString(CountCheck);
			mCountText.setText("("+mCheckCount+")");
		}
		else
		{
			// A null item re-enables the list and opens nothing.
			MarkListDataSet.MarkListItem item = mMarkListAdapter.getItem(position);

			if(null == item)
				mListView.setEnabled(true);
			else
			{
				Log.v("POSITION & BTNO",String.valueOf(position)+" "+item.get("btno"));
				
				if(mIsToon)
				{
					Intent 				intent 		= new Intent(mContext, WebtoonDetailActivity.class);
					
					// Both detail screens take the item's btno under the key "btno".
					intent.putExtra("btno", item.get("btno"));
					
					startActivity(intent);
				}
				else
				{
					// The cartoon detail screen also gets isfree set to 0.
					Intent 				intent 		= new Intent(mContext, CarDetailActivity.class);
					
					intent.putExtra("btno", item.get("btno"));
					intent.putExtra("isfree", 0);
									
					startActivity(intent);
				}
			}
		}
	}

	public void changeEditMode(boolean isEdit)
	{
		// Stores the flag before updating the adapter, because the adapter redraws from it right
		// away.
		mIsEditMode = isEdit;
		
		if(null != mMarkListAdapter)
		{
			mMarkListAdapter.setEditMode(mIsEditMode);
			mMarkListAdapter.notifyDataSetChanged();
		}
		
		// Edit mode shows finish, delete and delete-all and hides the edit button; leaving it
		// reverses this.
		if(mIsEditMode){
			mButtonSave.setVisibility(View.VISIBLE);
			mButtonDelAll.setVisibility(View.VISIBLE);
			mButtonDel.setVisibility(View.VISIBLE);			
			mButtonEdit.setVisibility(View.GONE);
		}else{
			mButtonSave.setVisibility(View.GONE);
			mButtonEdit.setVisibility(View.VISIBLE);		
			mButtonDelAll.setVisibility(View.GONE);
			mButtonDel.setVisibility(View.GONE);
		}
	}
	
	private void initialize()
	{
		mTitle = (TextView)findViewById(R.id.weeklybest_txt_title);

		mButtonBack =(Button)findViewById(R.id.weeklybest_btn_back);
		mButtonEdit =(Button)findViewById(R.id.marklist_btn_edit);
		mButtonSave = (Button)findViewById(R.id.marklist_btn_finish);
		
		mButtonDel = (TextView) findViewById(R.id.myweb_btn_delete);
		mCountText = (TextView) findViewById(R.id.myweb_count);
		mButtonDelAll = (Button) findViewById(R.id.myweb_btn_delete_all);
		
		mListView = (ListView)findViewById(R.id.weeklybest_list);
		mTextViewEmpty = (TextView)findViewById(R.id.mark_txt_empty);

		mButtonBack.setOnClickListener(this);
		mButtonEdit.setOnClickListener(this);
		mButtonSave.setOnClickListener(this);

		mButtonDel.setOnClickListener(this);
		mButtonDelAll.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		// The scroll listener only logs when the data set is gone.
		mListView.setOnScrollListener(new WeeklyBestScrollListener());
		
		// Message 300 deletes only checked items and message 301 keeps them; both store msg.arg1
		// in mSection and start a new DeleteTask.
		mHandler = new Handler()
		{     
			@Override     
			public void handleMessage(Message msg)     
			{        
				switch (msg.what)         
				{             
				case 300:
					
					mSection = msg.arg1;
                    mDeleteTask = new DeleteTask();
                    mDeleteTask.setDeleteChecked(true);
                    mDeleteTask.execute();
                    break;

                case 301:
                	
                  	mSection = msg.arg1;
                    mDeleteTask = new DeleteTask();
                    mDeleteTask.setDeleteChecked(false);
                    mDeleteTask.execute();

                break;             
				}     
			}
		};

	}
	
	public void Refresh()
	{
		// stopTask clears mTask, so the startTask below always creates a new load.
		stopTask();
		
		// Dropping the adapter forces setAdapter to build a new one, so the new adapter picks up
		// the current mIsToon.
		if(null != mMarkListAdapter)
		{
			mMarkListAdapter.release();
			mMarkListAdapter = null;
			changeEditMode(false);
		}

		// Cleared in place rather than replaced, because the new task takes this same object as
		// its target.
		if(null != mMarkListBestDataSet)
			mMarkListBestDataSet.clear();

		startTask();
		// Runs while the load is still in progress, so the new adapter starts over an empty data
		// set and is notified again in onPostExecute.
		setAdapter();
	}

	public void setTaskIsBusy(boolean isBusy)
	{
		mTaskIsBusy = isBusy;
		
		Log.d("mark","setTaskIsBusy \t"+mTaskIsBusy);
		
		// Busy hides the tabs, back and edit buttons and the list behind the loading dialog. The
		// empty text is not shown again here; checkListEmpty decides that.
		if(mTaskIsBusy)
		{
			mTextViewEmpty.setVisibility(View.INVISIBLE);
			
			mCartoonWidget.setVisibility(View.INVISIBLE);
			mWebtoonWidget.setVisibility(View.INVISIBLE);
			mButtonBack.setVisibility(View.INVISIBLE);
			mButtonEdit.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		}
		else
		{
			mCartoonWidget.setVisibility(View.VISIBLE);
			mWebtoonWidget.setVisibility(View.VISIBLE);
			mButtonBack.setVisibility(View.VISIBLE);
			mButtonEdit.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	public void setListCase(int caseNum)
	{
		mListCase = caseNum;
	}
	
	private void setAdapter()
	{
		// The first call creates the adapter and records the list count. Later calls update the
		// toon flag, redraw and restart the adapter's image loading.
		if(null == mMarkListAdapter)
		{
			mMarkListAdapter = new MarkListAdapter(mContext, mMarkListBestDataSet);
			mMarkListAdapter.setIsToon(mIsToon);
			mListView.setAdapter(mMarkListAdapter);
			
			Log.d("mark","ListView\t"+mListView.getCount());
			
			ListViewCount = mListView.getCount();
			
			Log.d("mark","Listcount \t"+ListViewCount);
		}
		else
		{
			mMarkListAdapter.setIsToon(mIsToon);
			mMarkListAdapter.notifyDataSetChanged();
			mMarkListAdapter.restartImageLoadTask();
		}
	}

	private void showLoadingDialog()
	{
		// Any dialog still open is dismissed before a new one is made, so only one loading dialog
		// is tracked.
		if(null != mLoadingDialog)
		{
			if(true == mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();

			mLoadingDialog = null;
		}

		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setOnCancelListener(this);
		mLoadingDialog.show();
	}

	private void dismissLoadingDialog()
	{
		if(null != mLoadingDialog)
		{
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	private void showComicDialog(int dialogType)
	{
		// Any type other than DIALOG_NEED_ERROR leaves mDialog null and shows nothing.
		// DIALOG_EMPTY_CHECKED has the same value 20, so onPostExecute's calls with it show this
		// network error dialog, whose confirm button closes the screen.
		mDialog = new ComicDialog(mContext);

		switch(dialogType)
		{
			case DIALOG_NEED_ERROR:
				
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_network_error);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				mDialog.show();

				break;
				
			default:
				mDialog = null;
				break;
		}
	}
	
	private void startTask()
	{
		// Does nothing while a task reference is held, so a second call cannot start a parallel
		// load.
		if(null == mTask)
		{
			mTask = new DataAsyncTask();
			mTask.execute();
		}
	}

	private void stopTask()
	{
		if(null != mTask)
		{
			// cancel(true) also asks the platform to interrupt the background thread.
			if(false == mTask.isCancelled())
				mTask.cancel(true);

			mTask = null;
		}
	}	
	
	private void checkExpiredItem()
	{
		if(null != mMarkListAdapter)
		{
			// Counts every expired item, including ones that were already checked. Only a count of
			// zero shows the no-expired-items notice.
			int 				itemCount 	= mMarkListBestDataSet.getItemCount();
			int isExpiredCount = 0;
			for(int index = 0 ; index < itemCount ; index ++)
			{
				// Items that are already checked are left as they are, so the check is not toggled
				// off.
				if(isExpired(index)){
					if(!mMarkListBestDataSet.getItem(index).isChecked()) 
						mMarkListBestDataSet.getItem(index).setCheck();
					
					isExpiredCount ++;
				}
			}
			
			if(isExpiredCount > 0)
				mMarkListAdapter.notifyDataSetChanged();
			else
				showComicDialog(mContext, DIALOG_EMPTY_EXPIRED);
		}
	}

	private void deleteCheckItem()
	{
		if(null != mMarkListAdapter)
		{
			// Asks for confirmation only when at least one item is checked; otherwise it shows a
			// nothing-selected notice.
			int 				itemCount 	= mMarkListAdapter.getCheckedItemCount();
			if (0 == itemCount) {
				showComicDialog(mContext, DIALOG_EMPTY_CHECKED);
			} else {
				showComicDialog(mContext, DIALOG_DELETE_CHECKED);
			}
		}
	}
	
	public void deleteAllItem()
	{
		showComicDialog(mContext, DIALOG_DELETE_ALL);
	}

	private boolean isExpired(int position){
		
		boolean isExpired = false;
		
		// Both the saved date in _date and the current time go through this pattern, so _date must
		// be in yyyy-MM-dd HH:mm:ss form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String savedDate = mMarkListBestDataSet.getItem(position).get("_date");
		// Formatting and reparsing the current time drops the milliseconds, so both dates have
		// whole-second precision.
		String todayDate = sdf.format(new Date());
		
		java.util.Date saved_dt = null;
		java.util.Date today_dt = null;
		try {
			saved_dt = sdf.parse(savedDate);
			today_dt = sdf.parse(todayDate);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// expired after two days
        long diff      = today_dt.getTime() - saved_dt.getTime();
        // Integer division by 86,400,000 ms truncates. For example, an item saved 47 h 59 min ago
        // gives 1 day and is not expired, while one saved exactly 48 h ago gives 2 and is expired.
        long diffDays = diff / (1000 * 60 * 60 * 24);
        
        if(diffDays >= 2){
        	isExpired = true;
        }
		return isExpired;
	}

	private void showComicDialog(Context context, int dialogType)
	{
		// Builds a fresh dialog each time; unknown types return before show().
		ComicDialog dlg = new ComicDialog(context);

		switch(dialogType)
		{
			// The notice text depends on mIsToon; its button and cancel listeners do nothing
			// beyond the dialog's own handling.
			case DIALOG_EMPTY_ITEM:
				dlg.setTitle("알림");
				if(mIsToon)
					dlg.setBody("찜 목록된 웹툰이 없습니다.");
				else
					dlg.setBody("찜 목록된 만화가 없습니다.");
				dlg.setButton(0, R.drawable.btn_confirm);
				dlg.setClickListener(new ComicDialog.OnComicDialogClickListener()
				{
					public boolean onButtonClick(int buttonType)
					{
						return false;
					}
				});
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
					}
				});
				break;

			case DIALOG_EMPTY_CHECKED:
				dlg.setTitle("삭제");
				dlg.setBody("선택한 찜 목록이 없습니다.");
				dlg.setButton(0, R.drawable.btn_confirm);
				break;

			case DIALOG_EMPTY_EXPIRED:
				dlg.setTitle("알림");
				dlg.setBody("기간만료된 웹툰이 없습니다.");
				dlg.setButton(0, R.drawable.btn_confirm);
				break;

			// The confirm button is type 0 and cancel is type -1; only type 0 sends the delete.
			case DIALOG_DELETE_CHECKED:
				dlg.setTitle("삭제");
				if(mIsToon)
					dlg.setBody("선택한 웹툰을\n 삭제하시겠습니까?");
				else
					dlg.setBody("선택한 만화를\n 삭제하시겠습니까?");
				dlg.setButton(0, R.drawable.btn_confirm);
				dlg.setButton(-1, R.drawable.btn_cancel);
				dlg.setClickListener(new ComicDialog.OnComicDialogClickListener()
				{
					public boolean onButtonClick(int buttonType)
					{
						if(0 != buttonType)
							return false;

						// comma separated btno list of the checked items
						String del_btno = "";
						// Builds the btno values of the checked items joined by commas, for
						// example checked 12 and 34 give "12,34,". The substring below cuts the
						// trailing comma to "12,34".
						int total = mMarkListAdapter.getCount();
						for(int index = 0 ; index < total ; index ++)
						{
							if(mMarkListAdapter.getItem(index).isChecked())
								del_btno = del_btno + mMarkListAdapter.getItem(index).get("btno") + ",";
						}

						String						url				= "https://openapi.portal.example/OApi/RestApiSSL/NC/300100/my_mark/v1";
						Map<String, String> param = new HashMap<String, String>();
						param.put("cmd", "delete");
						if(mIsToon)
							param.put("isToon", "1");
						else
							param.put("isToon", "0");
						param.put("isMobile", "1");
						param.put("btno", del_btno.substring(0, del_btno.length() - 1));

						// Final copies let the worker thread use these values.
						final String deleted = del_btno;
						final HttpHandler handler = mMarkListBestHandler;
						new Thread(new Runnable()
						{
							public void run()
							{
								BookMarkDataSet		dataset		= new BookMarkDataSet();
								BookMarkParser		parser		= new BookMarkParser();

								// The request runs on a thread of its own, and the result is
								// handled on the UI thread.
								int HttpStatusCode = handler.connect(mContext, url, null, param);

								Log.d("HttpStatusCode", "HttpStatusCode" + HttpStatusCode + " btno=" + deleted.substring(0, deleted.length() - 1));

								// If the status is not 200, the empty BookMarkDataSet is kept, and
								// its result code decides whether anything happens on the UI
								// thread.
								if(HttpStatusCode == 200)
									dataset = (BookMarkDataSet)handler.parseData(parser);
								final BookMarkDataSet result = dataset;
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										// Skips UI work when the activity is finishing by the time
										// the request completes.
										if(isFinishing())
											return;

										if(null != result && null != result.getResultCode())
										{
											// Only REC100 updates the screen: it reloads the list,
											// leaves edit mode and resets the hidden counter.
											// REC301 and REC302 leave the screen unchanged.
											if(result.getResultCode().equals("REC100"))
											{
												Refresh();
												changeEditMode(false);
												mCountText.setText("(0)");
												mCountText.setVisibility(View.GONE);
											}
											else if(result.getResultCode().equals("REC301"))
											{
											}
											else if(result.getResultCode().equals("REC302"))
											{
											}
										}
									}
								});
							}
						}).start();
						return false;
					}
				});
				break;

			case DIALOG_DELETE_ALL:
				dlg.setTitle("전체 삭제");
				if(mIsToon)
					dlg.setBody("찜목록된 웹툰 전체를\n 삭제하시겠습니까?");
				else
					dlg.setBody("찜목록된 만화 전체를\n 삭제하시겠습니까?");
				dlg.setButton(0, R.drawable.btn_confirm);
				dlg.setButton(-1, R.drawable.btn_cancel);
				dlg.setClickListener(new ComicDialog.OnComicDialogClickListener()
				{
					public boolean onButtonClick(int buttonType)
					{
						// Any button other than confirm closes the dialog with nothing sent.
						if(0 == buttonType)
						{
							mCountText.setVisibility(View.GONE);

							String						url				= "https://openapi.portal.example/OApi/RestApiSSL/NC/300100/my_mark/v1";
							Map<String, String> param = new HashMap<String, String>();
							// delete_all sends no btno list; the isToon flag selects which kind of
							// list the request applies to.
							param.put("cmd", "delete_all");
							if(mIsToon)
								param.put("isToon", "1");
							else
								param.put("isToon", "0");
							param.put("isMobile", "1");

							final HttpHandler handler = mMarkListBestHandler;
							new Thread(new Runnable()
							{
								public void run()
								{
									BookMarkDataSet		dataset		= new BookMarkDataSet();
									BookMarkParser		parser		= new BookMarkParser();

									if(handler.connect(mContext, url, null, param) == 200)
										dataset = (BookMarkDataSet)handler.parseData(parser);
									final BookMarkDataSet result = dataset;
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											if(isFinishing())
												return;

											if(null != result && null != result.getResultCode())
											{
												// On REC100 the list is reloaded and edit mode is
												// switched off, which hides the delete controls and
												// shows the edit button again.
												if(result.getResultCode().equals("REC100"))
												{
													Refresh();
													mIsEditMode = true;
													changeEditMode(false);
												}
												else if(result.getResultCode().equals("REC301"))
												{
												}
												else if(result.getResultCode().equals("REC302"))
												{
												}
											}
										}
									});
								}
							}).start();
						}
						return false;
					}
				});
				break;

			case DIALOG_DELETE_NOTIFY:
				dlg.setTitle("알림");
				dlg.setBody("선택한 만화를 삭제했습니다.");
				dlg.setButton(0, R.drawable.btn_confirm);
				break;

			case DIALOG_EXPIRED:
				dlg.setTitle("알림");
				dlg.setBody("기간이 종료된 웹툰입니다.\n");
				dlg.setButton(0, R.drawable.btn_confirm);
				break;

			// Any other type, including DIALOG_NEED_ERROR, creates no dialog.
			default:
				return;
		}

		dlg.show();
	}
	
	/*****************************************************
	*	네트워크 오류 다이얼로그 확인 시 액티비티를 종료한다.
	*****************************************************/
	ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener()
	{
		public boolean onButtonClick(int buttonType)
		{
			boolean 			isHandled 	= false;
			
			Log.d("num7","f");
			
			// The confirm button, type 0, dismisses the error dialog and closes the activity;
			// other buttons are reported as not handled.
			if(0 == buttonType)
			{
				if(null != mDialog)
				{
					mDialog.dismiss();
					mDialog = null;
				}
				
				finish();
				isHandled = true;		
			}

			return isHandled;
		}
	};

	/*****************************************************
	*	Data Loading Task
	*****************************************************/
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * Copies the outer fields when the task is created, so the task keeps working on these
		 * objects even if the activity clears its fields.
		 */
		private final Context mTaskContext = mContext;
		private final HttpHandler mTaskHandler = mMarkListBestHandler;
		private final MarkListParser mTaskParser = mMarkListBestParser;
		private final MarkListDataSet mTaskDataSet = mMarkListBestDataSet;

		@Override
		protected void onPreExecute()
		{
			Log.d("mark","onPreEx");
			// Runs on the UI thread before the request, hiding the screen behind the loading
			// dialog.
			setTaskIsBusy(true);
			showLoadingDialog();
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			int				HttpStatusCode 				= 0;

			// With no network, no request is made and 0 is returned, which onPostExecute treats
			// like any other non-200 status.
			if(false == Util.isNetworkAvailable(mTaskContext))
			{
				Log.d("Makr", "step 3");
				HttpStatusCode = 0;
			}
			else
			{
				String						url				= "https://openapi.portal.example/OApi/RestApiSSL/NC/300100/my_markList/v1";
				Map<String, String> param = new HashMap<String, String>();
				
				Log.d("Makr","step  DataAsyncTask");
				
				// mIsToon is read on the background thread when the request is built, so the kind
				// fetched is the one selected at that moment.
				if(mIsToon)
					param.put("isToon", "1");
				else
					param.put("isToon", "0");
				
				HttpStatusCode = mTaskHandler.connect(mTaskContext, url, null , param);
				
				Log.d("HttpStatusCode", "HttpStatusCode" + HttpStatusCode );
				
				
				if(HttpStatusCode == 200)
				{
					MarkListDataSet		dataSet			= (MarkListDataSet)mTaskHandler.parseData(mTaskParser);

					if(null != dataSet)
					{
						// Parsed items are appended to the shared data set that the adapter
						// displays, not assigned to it.
						mTaskDataSet.append(dataSet);
					}

				}
				
			}
			
			return HttpStatusCode;
		}
		
		protected void onProgressUpdate(Integer...progress)
		{			
		}

		protected void onPostExecute(Integer result)
		{
			// The result code is read from the shared data set after the append. It is null when
			// nothing was parsed into the set, which leads to the error dialog.
			if(result == 200  && mMarkListBestDataSet != null )
			{
				if(mMarkListBestDataSet.getResultCode() == null)
				{

					dismissLoadingDialog();
					setTaskIsBusy(false);
					
					showComicDialog(DIALOG_EMPTY_CHECKED);
				}
				else if(mMarkListBestDataSet != null 
						&& ! mMarkListBestDataSet.getResultCode().equals("REC100"))
				{
					// A result code other than REC100 ends the load: REC101 shows the empty state
					// and any other code shows the error dialog.
					dismissLoadingDialog();
					setTaskIsBusy(false);
					
					if (mMarkListBestDataSet.getResultCode().equals("REC101")) {
						checkListEmpty();
					}else {
					showComicDialog(DIALOG_EMPTY_CHECKED);
					}
				}
				else
				{
					// On REC100 the adapter is created or notified before the busy state is
					// lifted, so the list is filled when it becomes visible.
					setAdapter();
					setTaskIsBusy(false);
					dismissLoadingDialog();
				}
			}
			else
			{
				// Non-200 statuses, including 0 for no network, show the error dialog whose
				// confirm button closes the screen.
				dismissLoadingDialog();
				setTaskIsBusy(false);
				showComicDialog(DIALOG_EMPTY_CHECKED);
			}
			
		}

		@Override
		protected void onCancelled()
		{
		}
	}
	
	private class DeleteTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * When true, items that are still checked after the reload are removed from the data set.
		 */
		boolean isDeleteChecked = false;

		public void setDeleteChecked(boolean isChecked){
			isDeleteChecked = isChecked;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			
			int				HttpStatusCode 				= 0;

			// Returns 0 at once with no network, leaving the data set untouched.
			if(false == Util.isNetworkAvailable(mContext))
				return 0;
			else
			{
				String						url				= "https://openapi.portal.example/OApi/RestApiSSL/NC/300100/my_markList/v1";	
				
				// Requests the list with no parameters, unlike DataAsyncTask, which always sends
				// isToon.
				HttpStatusCode = mMarkListBestHandler.connect(mContext, url, null, null);		
				
				Log.d("HttpStatusCode", "HttpStatusCode" + HttpStatusCode );
				
				// The list is emptied before parsing, so a non-200 status leaves the data set
				// empty.
				mMarkListBestDataSet.clear();
				
				if(HttpStatusCode == 200) {
					MarkListDataSet dataSet = (MarkListDataSet)mMarkListBestHandler.parseData(mMarkListBestParser);			
					mMarkListBestDataSet.append((MarkListDataSet)dataSet);
				}
						
				if(isDeleteChecked){ // '선택삭제' 일때만 dataSet 날려줌
					
					int itemCount = mMarkListBestDataSet.getItemCount();
					
					for(int index = 0 ; index < itemCount ; index ++)
					{
						MarkListDataSet.MarkListItem Item = mMarkListBestDataSet.getItem(index);
						
						if(null == Item)
							continue;
						
						if(Item.isChecked())
							mMarkListBestDataSet.removeItem(Item);
					}
				}
			}
			return null;
		}

		protected void onCancelled()
		{
			super.onCancelled();
			
		}

		/**
		 * The pre, post, progress and cancel callbacks only call super, so the UI is not refreshed
		 * when this task completes.
		 */
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
		}

		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		protected void onProgressUpdate(Integer...progress)
		{
			super.onProgressUpdate(progress);
		}
	}
	
	/*****************************************************
	*	onScrollListener
	*****************************************************/
	public class WeeklyBestScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// mMarkListBestDataSet is null only after onDestroy.
			if(null == mMarkListBestDataSet)
			{
				Log.d("num15","k");
			}
		}
	}

	/**
	 * A tab indicator made of a LinearLayout holding one ImageView of fixed pixel size, which
	 * tracks the shown drawable so it can be swapped on tab changes.
	 */
	private class TabImageView extends LinearLayout
	{
		ImageView mImageView = null;
		int mResId = 0;

		public TabImageView(Context context, int id, int width, int height)
		{
			super(context);
			setLayoutParams(new LinearLayout.LayoutParams(width, height));

			// FILL gravity and the FIT_XY scale type below stretch the drawable to the full
			// indicator size passed in.
			setGravity(Gravity.FILL);

			mImageView = new ImageView(context);
			mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

			mImageView.setImageResource(id);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mResId = id;
			addView(mImageView);
		}
		
		public void setResource(int id)
		{
			// Reloads the image only when the resource id changes, so repeated tab callbacks do
			// not set the same drawable again.
			if(mResId != id)
			{
				mResId = id;
				mImageView.setImageResource(id);
			}
		}
	}

}
