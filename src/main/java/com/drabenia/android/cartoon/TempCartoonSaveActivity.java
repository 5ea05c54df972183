/*
 * Lets the user pick a contiguous range of one comic title's volumes or episodes and saves their
 * page images to external storage for offline reading. onCreate deserializes a detail dataset from
 * the intent, and DataAsyncTask then picks the volume or series list into mDetailItemList and
 * builds two scrolling ListViews whose settled rows become mBeginIndex and mEndIndex. setState
 * moves the screen through input, check and run; run starts TempSaveTask, which pay-checks,
 * downloads and records each round while reporting progress. Background code and dialogs reach the
 * UI thread through integer codes on mMessageHandler, and stopping starts worker threads that
 * delete saved files or database rows.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.SaveListDataSet;
import com.drabenia.android.cartoon.database.SaveListDataSet.Data;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.ComicDialog.OnComicDialogClickListener;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.dialog.SaveRangeDialog;
import com.drabenia.android.cartoon.handler.CarDetailDataSet;
import com.drabenia.android.cartoon.handler.CarDetailDataSet.CarDetailItem;
import com.drabenia.android.cartoon.handler.CarDetailParser;
import com.drabenia.android.cartoon.handler.CartoonViewerDataSet;
import com.drabenia.android.cartoon.handler.CartoonViewerParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.handler.PayCheckDataSet;
import com.drabenia.android.cartoon.handler.PayCheckParser;
import com.drabenia.android.common.identity.StorageUtils;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives clicks from every button through one onClick, and receives cancel events from the
 * loading dialog through onCancel.
 */
public class TempCartoonSaveActivity extends Activity implements OnClickListener, OnCancelListener {

	private Context mContext = null;
	
	private Button mButtonBack = null;
	private Button mButtonHome = null;
	private Button mButtonSave = null;
	private Button mButtonNumber = null;
	
	private Button mButtonConfirm = null;
	private Button mButtonCancel = null;
	private Button mButtonPause = null;
	private Button mButtonStop = null;
	
	private Button mButtonVolume = null;
	private Button mButtonSeries = null;
	
	/**
	 * True while mDetailItemList holds the volume list, whose labels end in 권, and false for the
	 * episode list, whose labels end in 회. It chooses the suffix used in summaries and in the
	 * progress text.
	 */
	private boolean mIsVolume = false;

	private TextView mTextViewTempsaveTitle = null;
	private TextView mTextViewBegin = null;
	private TextView mTextViewEnd = null;
	
	/**
	 * Sent only as the request parameter when the dataset must be fetched. Every later btno is
	 * read from the first item of mDetailItemList.
	 */
	private String mBookTitleNo = "";
	
	private DataAsyncTask mTask = null;
	private HttpHandler mHandler = null;
	private CarDetailDataSet mDataSet = null;
	/**
	 * The list shown in both rollers. Every index field and every adapter row refers to this list,
	 * and setAdapter replaces it when the tab changes.
	 */
	private ArrayList<CarDetailDataSet.CarDetailItem> mDetailItemList = null;
	private CarDetailParser mParser = null;
	private LoadingDialog mLoadingDialog = null;
	
	private LinearLayout mLayoutDim = null;
	private LinearLayout mLayoutConfirm = null;
	private LinearLayout mLayoutProcess = null;

	private StorageUtils SDcardStatus = null;
	
	/**
	 * Back, Home and the hardware back key act differently only in SAVE_STATE_RUN, where they stop
	 * the download instead of leaving the screen.
	 */
	private int mCurrentState = SAVE_STATE_INPUT;
	public static final int SAVE_STATE_INPUT = 0;
	public static final int SAVE_STATE_CHECK = 1;
	public static final int SAVE_STATE_RUN = 2;
	
	private TextView mTextViewConfirmBegin = null;
	private TextView mTextViewConfirmEnd = null;
	
	// 다운로드 부분 멤버 변수
	private TempSaveTask mSaveTask = null;
    
    public static final String SDCART_PATH = "/mnt/sdcard/";
	/**
	 * 1024 * 1024 * 100 = 104,857,600 bytes. isVaildSize needs strictly more free space than this.
	 */
	public static final long SDCART_SIZE	= 1024 * 1024 * 100;
	
	/**
	 * Labels of the first and the latest round written in this session. An empty string means
	 * nothing has been saved yet. stopDownload and completeSave use them to build the summary and
	 * the broadcast position.
	 */
	private String mSavedMinRound = "";
	private String mSavedMaxRound = "";
	
	/**
	 * The number part of the saved min and max labels, set by stopDownload. When both are null,
	 * the stop dialog reports that nothing was saved.
	 */
	private String FirstName = null;
	private String SecondName = null;
	
	/*Round range roller selector*/
	LinearLayout mRollSelector = null;
	ListScrollAdapter mStartAdapter = null;
	ListScrollAdapter mEndAdapter = null;
	ListView mListViewStart = null;
	ListView mListViewEnd = null;
	/**
	 * Inclusive bounds into mDetailItemList. The roller listener keeps mBeginIndex no greater than
	 * mEndIndex by moving the other roller when they cross.
	 */
	private int mBeginIndex = 0;
	private int mEndIndex = 0;
	/*Round range roller selector*/
	
	private int mNtwork_Count = 1;
    
    private ComicDatabaseHandler mDatabaseHandler   = null;
    private Handler mMessageHandler                 = null;
    private SaveListDataSet mSaveListDataSet        = null;
    
    /**
     * Shared by the handler cases. Each handled message replaces it with a new dialog, and the
     * click listeners null it after dismissing.
     */
    private ComicDialog dlg = null;
    /**
     * bsno ids whose round directory was created by this activity. They are joined with commas
     * when a rollback deletes their files and database rows.
     */
    private ArrayList<String> mSaveList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		
		// Extras are read before setContentView. The "dataset" bytes read below come from the same
		// bundle.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mBookTitleNo = extras.getString("btno");
		}
		
		setContentView(R.layout.tempcartoonsave);
		
		// 기본은 권으로 설정
		mIsVolume = true;
		
		// Must follow setContentView because it looks up views. It also creates mMessageHandler,
		// which DataAsyncTask needs before it runs.
		initialize();
		
		mDatabaseHandler = new ComicDatabaseHandler();
		mHandler = new HttpHandler();
		mParser = new CarDetailParser();
		
		// The detail dataset arrives as Java-serialized bytes. If reading fails, the exception is
		// only logged and mDataSet stays null, so the check below falls back to an empty dataset.
		byte[] contactStream = extras.getByteArray("dataset");
		try {
            ByteArrayInputStream bis = new ByteArrayInputStream(contactStream);
            ObjectInputStream ois = new ObjectInputStream(bis);
            mDataSet = (CarDetailDataSet) ois.readObject();
            ois.close();
		} catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
		
		if (mDataSet == null)
			mDataSet = new CarDetailDataSet();
		
		// Loading the list runs off the UI thread. The rollers are built only in onPostExecute.
		mTask = new DataAsyncTask();
		mTask.execute();
	}

	@Override
	protected void onDestroy() {
		// Cancelling marks both tasks as cancelled. The save loop checks isCancelled before every
		// round and every page, so an interrupted download stops at its next check.
		super.onDestroy();
		
		if (mSaveTask != null) {
			if (!mSaveTask.isCancelled())
				mSaveTask.cancel(true);
			
			mSaveTask = null;
		}
		
		if (mTask != null) {
			if (!mTask.isCancelled())
				mTask.cancel(true);
			
			mTask = null;
		}
		
		if (mDataSet != null)
			mDataSet = null;
		
		if (mHandler != null)
			mHandler = null;
		
		if (mParser != null)
			mParser = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mButtonVolume) {
			// A tab switches only when the dataset has a btno for that kind. The order matters:
			// setAdapter must load the new list before setRollerText and setRoll read from it.
			if(mDataSet.getVolumeBtno() != null && mDataSet.getVolumeBtno() != "")
			{
				mIsVolume = true;
				setAdapter();
				mButtonVolume.setBackgroundResource(R.drawable.tab_style_0_107_no01_tap);
				mButtonSeries.setBackgroundResource(R.drawable.tab_style_0_107_no02);
				setRollerText();
				setRoll();
			}
			else
				return;
		}
		
		
		else if (v == mButtonSeries) {
			if(mDataSet.getSeriesBtno()!= null && mDataSet.getSeriesBtno() != "")
			{
				mIsVolume = false;
				setAdapter();
				mButtonVolume.setBackgroundResource(R.drawable.tab_style_0_107_no01);
				mButtonSeries.setBackgroundResource(R.drawable.tab_style_0_107_no02_tap);
				setRollerText();
				setRoll();
			}
			else
				return;
		}
		
		else if (v == mButtonBack) {
			// While saving, Back stops the task and shows the partial-save summary instead of
			// closing the screen.
			if (mCurrentState == SAVE_STATE_RUN)
				stopDownload(false);
			else
			finish();
		}
		
		else if (v == mButtonHome) {
			// While saving, Home also stops first. The summary's confirm button then sends code
			// 250, which opens MainActivity.
			if (mCurrentState == SAVE_STATE_RUN)
				stopDownload(true);
			else
			{
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}
		
		else if (v == mButtonSave) {
			//sd카드 용량 check
			if(!isVaildSize())
			{
				// Every overlay is hidden so the low-space dialog is not covered by the dim layer.
				mLayoutDim.setVisibility(View.GONE);
				mLayoutConfirm.setVisibility(View.GONE);
				mLayoutProcess.setVisibility(View.GONE);
				
				ComicDialog dlg = new ComicDialog(mContext);
				
				dlg.setTitle(R.string.dialog_title_tempsave);
				dlg.setBody("SD카드에 용량이 부족합니다.");
				dlg.setButton(0, R.drawable.btn_confirm);
				dlg.setClickListener(new OnComicDialogClickListener() {
					@Override
					public boolean onButtonClick(int buttonType) {
						return false;
					}
				});
				dlg.show();
			}
			
			else
			{
        		Log.d("round", "check");
				// Enough free space moves the screen to the check state, which shows the confirm
				// overlay with the chosen range.
				setState(SAVE_STATE_CHECK);
			}
		}
		
		else if (v == mButtonNumber) {
			// The label of the last item becomes the lower bound and the label of the first item
			// becomes the upper bound. For example, with "12권" at index 0 and "1권" last, begin is
			// 1 and close is 12.
			int lastIndex = mDetailItemList.size() - 1;
			String textBegin = mDetailItemList.get(lastIndex).get("volume_txt").trim();
			
			
			String textClose = mDetailItemList.get(0).get("volume_txt").trim();
			
			//권/회 글자 빼기
			textBegin = textBegin.replace("권","").replace("회", "");
			textClose = textClose.replace("권","").replace("회","");

			Log.d("Temp", "save begin " + textBegin);
			Log.d("Temp", "save close " + textClose);

			int beginRound = 0;
			int closeRound = 0;
			// When the last label is this fixed marker text, it has no number, so the label just
			// before it supplies the lower bound.
			if(textBegin.equals("최신호"))
			{
				textBegin = mDetailItemList.get(lastIndex-1).get("volume_txt");
				//권/회 글자 빼기
				textBegin = textBegin.replace("권","").replace("회", "");

				beginRound = Util.parseInt(textBegin);
				
				closeRound = Util.parseInt(textClose);

				Log.d("Temp", "ok"+'\t'+beginRound+'\t'+" aa"+'\t'+textBegin);

			}

			else
			{
				beginRound= Util.parseInt(textBegin);

				closeRound = Util.parseInt(textClose);

			}
			
			// The dialog receives the handler. Handler case 100 expects a begin/close pair of
			// label numbers in arg1 and arg2.
			new SaveRangeDialog(mContext, mMessageHandler,closeRound,beginRound).show();
		}

		else if (v == mButtonConfirm)
			setState(SAVE_STATE_RUN);
		
		else if (v == mButtonCancel)
			setState(SAVE_STATE_INPUT);
		
		else if (v == mButtonPause) {
			
			// Pause keeps the rounds already saved. stopDownload cancels the task without the
			// rollback flag and then shows the summary.
			mLayoutDim.setVisibility(View.GONE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.GONE);
			
			stopDownload(false);
		}
		
		else if (v == mButtonStop) {
			// Stop cancels with the rollback flag, so the task deletes the files of every round in
			// mSaveList.
			mLayoutDim.setVisibility(View.GONE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.GONE);
			
			stopSaveTask(true);
			
			// Builds a comma list of this session's ids, such as ["101","102"] becoming "101,102".
			// RollbackRunnable then removes those database rows on a worker thread.
			String whereArg = "";
			int count = mSaveList.size();
			if (count > 0) {
				for (int i=0; i<count; i++) {
					if (!whereArg.equals(""))
						whereArg += ",";
					
					whereArg += mSaveList.get(i);
				}
			}

			Log.d("round", "2");
			new Thread(new RollbackRunnable(mContext, mDetailItemList.get(0).get("btno"), whereArg)).start();
			
			ComicDialog dlg = new ComicDialog(mContext);
			
			dlg.setTitle(R.string.dialog_title_tempsave);
			dlg.setBody1(R.string.dialog_text_tempsave_cancel);
			dlg.setButton(0, R.drawable.btn_confirm);
			dlg.setClickListener(new OnComicDialogClickListener() {
				@Override
				public boolean onButtonClick(int buttonType) {
					mMessageHandler.sendEmptyMessage(200);
					
					return false;
				}
			});
			// The dialog cannot be cancelled, so the screen closes only through the confirm
			// button, which sends code 200.
			dlg.setCancelable(false);
			dlg.show();
		}
		
	}
	/**
	 * Swaps the list for the current tab and resets the range to the whole list. It then reloads
	 * the saved-rounds table for the title from the first item's btno.
	 */
	private void setAdapter() {
		
		if(mIsVolume)
		{
			mDetailItemList = null;
			mDetailItemList = mDataSet.getVolmeItemList();
		}
		else
		{
			mDetailItemList = null;
			mDetailItemList = mDataSet.getSeriesItemList();
		}
		mBeginIndex = 0;
		mEndIndex = mDetailItemList.size() - 1;
		if (mSaveListDataSet != null)
			mSaveListDataSet.clear();
		
		mSaveListDataSet = mDatabaseHandler.selectSaveList(mContext, mDetailItemList.get(0).get("btno"), false);
	}
	
	/**
	 * Cancels the save task without rollback, so finished rounds stay on disk. It then reports the
	 * saved min and max rounds in a dialog and broadcasts the max round so another screen can move
	 * to it.
	 */
	private void                   stopDownload(boolean isGoHome) {

		// Captured by the click listener below, so it is held in a final local.
		final boolean mIsGoHome = isGoHome;
		stopSaveTask(false);

		StringBuilder savedRange = new StringBuilder();
		
		if(mIsVolume)
		{
			if (!mSavedMinRound.equals("") && !mSavedMaxRound.equals("")) {
				// The index of the suffix equals the number of digits before it. For example, "7권"
				// gives 1, so FirstName is "7", and "12권" gives 2, so SecondName is "12". Only
				// positions 1 to 3 set a name and append the padded suffix text that Body2 lines
				// up with.
				int Count1 = mSavedMinRound.indexOf("권");
				int Count2 = mSavedMaxRound.indexOf("권");

				if(Count1==1){
					FirstName = mSavedMinRound.substring(0,1);
					savedRange.append("  권");
				}
				else if(Count1==2){
					FirstName = mSavedMinRound.substring(0,2);
					savedRange.append("     권");
				}
				else if(Count1==3){
					FirstName = mSavedMinRound.substring(0,3);
					savedRange.append("         권");
				}
				savedRange.append(" ~ ");
				if(Count2==1){
					SecondName = mSavedMaxRound.substring(0,1);
					savedRange.append("  권");
				}
				else if(Count2==2){
					SecondName = mSavedMaxRound.substring(0,2);
					savedRange.append("     권");
				}
				else if(Count2==3){
					SecondName = mSavedMaxRound.substring(0,3);
					savedRange.append("        권");
				}
				savedRange.append("\n");
				savedRange.append("임시저장 완료");

				// Records the title-level save entry on a worker thread, but only when at least
				// one round was saved.
				Thread dbThread = new Thread(
						new InsertTempSaveRunnable(mContext, mDetailItemList.get(0).get("btno") ,mDataSet.getTitle()));
				dbThread.start();

			}
			
			if(mSavedMaxRound != null && !mSavedMaxRound.equals("")){
				// "12권" becomes the integer 12, which is sent as the "pos" extra of the
				// ACTION_MOVE_POS broadcast.
				String round = mSavedMaxRound.replace("권","").trim();
				int pos = Util.parseInt(round);
				Intent actionIntent = new Intent(
						"com.drabenia.android.cartoon.ACTION_MOVE_POS");
				actionIntent.putExtra("pos", pos);
				sendBroadcast(actionIntent);
			}
			
		}
		else
		{
			if (!mSavedMinRound.equals("") && !mSavedMaxRound.equals("")) {
				
				// Same as the volume branch, but parses and pads with the episode suffix 회.
				int Count1 = mSavedMinRound.indexOf("회");
				int Count2 = mSavedMaxRound.indexOf("회");

				if(Count1==1){
					FirstName = mSavedMinRound.substring(0,1);
					savedRange.append("  회");
				}
				else if(Count1==2){
					FirstName = mSavedMinRound.substring(0,2);
					savedRange.append("     회");
				}
				else if(Count1==3){
					FirstName = mSavedMinRound.substring(0,3);
					savedRange.append("         회");
				}
				savedRange.append(" ~ ");
				if(Count2==1){
					SecondName = mSavedMaxRound.substring(0,1);
					savedRange.append("  회");
				}
				else if(Count2==2){
					SecondName = mSavedMaxRound.substring(0,2);
					savedRange.append("     회");
				}
				else if(Count2==3){
					SecondName = mSavedMaxRound.substring(0,3);
					savedRange.append("        회");
				}
				savedRange.append("\n");
				savedRange.append("임시저장 완료"); 
				
				Thread dbThread = new Thread(new InsertTempSaveRunnable(mContext, mDetailItemList.get(0).get("btno"),mDataSet.getTitle())); 
				dbThread.start();
			}
			
			if(mSavedMaxRound != null && !mSavedMaxRound.equals("")){
				String round = mSavedMaxRound.replace("회","").trim();
				int pos = Util.parseInt(round);
				Intent actionIntent = new Intent(
						"com.drabenia.android.cartoon.ACTION_MOVE_POS");
				actionIntent.putExtra("pos", pos);
				sendBroadcast(actionIntent);
			}
		}

		mLayoutDim.setVisibility(View.GONE);
		mLayoutConfirm.setVisibility(View.GONE);
		mLayoutProcess.setVisibility(View.GONE);
		
		ComicDialog dlg = new ComicDialog(mContext);
		// Both names are null only when no round label was ever parsed, so the dialog shows the
		// fixed "nothing saved" text.
		if(FirstName == null && SecondName == null){
			dlg.setTitle("임시저장");
			dlg.setBody1("저장이 중지 되었습니다.\n저장된 부분이 없습니다.");
		}
		else{
			dlg.setTitle(R.string.dialog_title_tempsave);
			dlg.setBody1(savedRange.toString());
			dlg.setBody2(FirstName+"         " + SecondName+"     ");
		}
		
		dlg.setButton(0, R.drawable.btn_confirm);
		dlg.setButton(-1, R.drawable.btn_popup_retry);
		dlg.setClickListener(new OnComicDialogClickListener() {
			@Override
			public boolean onButtonClick(int buttonType) {
				// Button 0 confirms and either goes home (code 250) or closes the screen (code
				// 200). Button -1 retries: it shows the progress overlay again and sends code 500
				// to restart.
				if (buttonType == 0)
				{
					if (mIsGoHome) {
						mMessageHandler.sendEmptyMessage(250);
					} else {

						mMessageHandler.sendEmptyMessage(200);
					}

				} else if (buttonType == -1) {
					mLayoutDim.setVisibility(View.VISIBLE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.VISIBLE);

					mMessageHandler.sendEmptyMessage(500);
				}

				return false;
			}
		});
		dlg.setCancelable(false);
		dlg.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the run state the hardware back key behaves like the Back button, and returning true
		// consumes the event.
		if (mCurrentState == SAVE_STATE_RUN && keyCode == KeyEvent.KEYCODE_BACK) {
			stopDownload(false);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reloads the saved-rounds table first, so rounds written by the earlier attempt are found and
	 * only get their expiry updated instead of being downloaded again. It then resets the page bar
	 * and starts a new task.
	 */
	private void restartDownload() {
    	if (mSaveListDataSet != null)
			mSaveListDataSet.clear();
		
		mSaveListDataSet = mDatabaseHandler.selectSaveList(mContext, mDetailItemList.get(0).get("btno"), false);
		
		ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempcarsave_progress_percent);
		pb1.setProgress(0);
		TextView tv1 = (TextView) findViewById(R.id.tempcarsave_txt_percent);
		tv1.setText("0%");
		
		startSaveTask();
	}
	
	/**
	 * Returns true when at least one index in the chosen range has no saved entry, or when the
	 * lookup returned null. It returns false only when every round in the range is already saved.
	 * For example, with range 2..4 and entries for 2 and 3, index 4 is missing and the result is
	 * true.
	 */
	private boolean isValidRound() {
		Log.d("TempSave", "call isvalidRound" +'\t'  + "begin "+mBeginIndex +'\t' + " End "+mEndIndex);
		if (mSaveListDataSet != null)
			mSaveListDataSet.clear();
		
		mSaveListDataSet = mDatabaseHandler.selectSaveList(mContext, mDetailItemList.get(0).get("btno"), false);

		SaveListDataSet.Data data;
		if (mSaveListDataSet != null) {
			
			Log.d("TempSave", "call isvalidRound" +'\t'  + "begin "+mBeginIndex +'\t' + " End "+mEndIndex);
			for (int i=mBeginIndex; i<=mEndIndex; i++) {
				String round = mDetailItemList.get(i).get("bsno");
				data = mSaveListDataSet.findData(round);
				if (data == null) {
					return true;
				}
					
			}
		
			return false;
		
		}
		return true;
	}
	/**
	 * Checked once before the confirm step and again before each round downloads.
	 */
	public boolean isVaildSize() {
        // The external storage root that getAvailableExternalBytes measures below.
		File SDcard  = Environment.getExternalStorageDirectory();
        
        Log.d("FILE" , "path \t" + SDcard.getAbsolutePath());
        if (SDcard != null && SDcard.exists()) {
        	long size = StorageUtils.getAvailableExternalBytes();
        	Log.d("FILE" , "size \t" + size);
            if (size > SDCART_SIZE) {
                return true;
            }
        }      
        
        return false;
	}
	
	
	/**
	 * Binds the views and routes every button click to onClick. It also creates mMessageHandler on
	 * the UI thread, so messages sent from background threads, such as code 700, run on the UI
	 * thread.
	 */
	private void initialize() {
		mButtonBack = (Button) findViewById(R.id.tempcarsave_btn_back);
		mButtonHome = (Button) findViewById(R.id.tempcarsave_btn_home);
		mButtonSave = (Button) findViewById(R.id.tempcarsave_btn_save);
		mButtonNumber = (Button) findViewById(R.id.tempcarsave_btn_number);
		
		mButtonConfirm = (Button) findViewById(R.id.tempcarsave_btn_confirm);
		mButtonCancel = (Button) findViewById(R.id.tempcarsave_btn_cancel);
		mButtonPause = (Button) findViewById(R.id.tempcarsave_btn_pause);
		mButtonStop = (Button) findViewById(R.id.tempcarsave_btn_stop);
		
		mButtonVolume = (Button) findViewById(R.id.radio_tempcarsave_volume);
		mButtonSeries = (Button) findViewById(R.id.radio_tempcarsave_series);
		
		mLayoutDim = (LinearLayout) findViewById(R.id.tempcarsave_layout_dim);
		mLayoutConfirm = (LinearLayout) findViewById(R.id.tempcarsave_layout_confirm);
		mLayoutProcess = (LinearLayout) findViewById(R.id.tempcarsave_layout_process);

		mTextViewTempsaveTitle = (TextView) findViewById(R.id.tempcarsave_confirm_txt_title);
		mTextViewBegin = (TextView) findViewById(R.id.tempcarsave_text_begin);
		mTextViewEnd = (TextView) findViewById(R.id.tempcarsave_text_end);
		
		mButtonBack.setOnClickListener(this);
		mButtonHome.setOnClickListener(this);
		mButtonSave.setOnClickListener(this);
		mButtonNumber.setOnClickListener(this);
		
		mButtonConfirm.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mButtonPause.setOnClickListener(this);
		mButtonStop.setOnClickListener(this);
		
		mButtonVolume.setOnClickListener(this);
		mButtonSeries.setOnClickListener(this);
		
		
		setState(SAVE_STATE_INPUT);
		
		SDcardStatus = new StorageUtils();
		
		mMessageHandler = new Handler() {
			
            @Override
            public void handleMessage(Message msg) {
            	// A new dialog is created for every message, even for codes that never show one.
            	dlg = new ComicDialog(mContext);
            	switch (msg.what) {

				// Opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and does not call finish itself.
				case 250:
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(intent);
					break;
				case 200:
					TempCartoonSaveActivity.this.finish();
					break;

				case 500:
					restartDownload();
					break;

				// Network-error dialog. Both confirming and cancelling close the screen.
				case 400:
					mLayoutDim.setVisibility(View.GONE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.GONE);

					dlg.setTitle(R.string.dialog_title_default);
					dlg.setBody(R.string.dialog_text_network_error);
					dlg.setButton(0, R.drawable.btn_confirm);
					dlg.setClickListener(new OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int buttonType) {
							if (dlg != null) {
								dlg.dismiss();
								dlg = null;
							}

							finish();
							return false;
						}
					});
					dlg.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (dlg != null) {
								dlg.dismiss();
								dlg = null;
							}

							finish();
						}
					});

					dlg.show();

					break;

				// Shown after the automatic retries run out. Retry resets the counter and sends
				// code 500, and cancel closes the screen.
				case 600:
					mLayoutDim.setVisibility(View.GONE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.GONE);

					dlg.setTitle(R.string.dialog_title_default);
					dlg.setBody("네트워크에 연결할 수 없습니다.\n네트워크 상태를 확인하세요.\n다시 시도하시겠습니까?");
					dlg.setButton(0, R.drawable.btn_popup_retry);
					dlg.setButton(-1, R.drawable.btn_cancel);
					dlg.setClickListener(new OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int buttonType) {
							if (buttonType == 0) {
								mNtwork_Count = 1;
								mMessageHandler.sendEmptyMessage(500);
							} else if (buttonType == -1) {
								if (dlg != null) {
									dlg.dismiss();
									dlg = null;
								}

								finish();
							}
							return false;
						}
					});
					dlg.setCancelable(false);
					dlg.show();

					break;

				// Codes 800, 900, 950 and 1050 are the targets of task results -3, -4, -5 and -6.
				// Each one hides the overlays, shows a fixed message, and closes the screen on
				// confirm.
				case 800:
					mLayoutDim.setVisibility(View.GONE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.GONE);

					dlg.setTitle(R.string.dialog_title_default);
					dlg.setBody("결제가 되지 않은 만화입니다.");
					dlg.setButton(0, R.drawable.btn_confirm);
					dlg.setClickListener(new OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int buttonType) {
							if (buttonType == 0) {
								if (dlg != null) {
									dlg.dismiss();
									dlg = null;
								}

								finish();
							}

							return false;
						}
					});
					dlg.setCancelable(false);
					dlg.show();

					break;

				case 900:
					mLayoutDim.setVisibility(View.GONE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.GONE);

					dlg.setTitle(R.string.dialog_title_default);
					dlg.setBody("SD 카드 용량이 부족합니다.");
					dlg.setButton(0, R.drawable.btn_confirm);
					dlg.setClickListener(new OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int buttonType) {
							if (buttonType == 0) {
								if (dlg != null) {
									dlg.dismiss();
									dlg = null;
								}

								finish();
							}

							return false;
						}
					});
					dlg.setCancelable(false);
					dlg.show();

					break;

				case 950:
					mLayoutDim.setVisibility(View.GONE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.GONE);

					dlg.setTitle(R.string.dialog_title_default);
					dlg.setBody("타이틀에서 대한 정보를 가지고  올수없습니다.");
					dlg.setButton(0, R.drawable.btn_confirm);
					dlg.setClickListener(new OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int buttonType) {
							if (buttonType == 0) {
								if (dlg != null) {
									dlg.dismiss();
									dlg = null;
								}

								finish();
							}
							return false;
						}
					});
					dlg.setCancelable(false);
					dlg.show();

					break;

				case 1050:
					mLayoutDim.setVisibility(View.GONE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.GONE);

					dlg.setTitle(R.string.dialog_title_default);
					dlg.setBody("서비스 종료된 만화입니다.");
					dlg.setButton(0, R.drawable.btn_confirm);
					dlg.setClickListener(new OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int buttonType) {
							if (buttonType == 0) {
								if (dlg != null) {
									dlg.dismiss();
									dlg = null;
								}

								finish();
							}

							return false;
						}
					});
					dlg.setCancelable(false);
					dlg.show();

					break;

				// arg1 and arg2 are label numbers, not indices. Each loop finds the first item
				// whose label, stripped of its suffix, equals the number, then stops by setting
				// the loop variable to size. For example, arg1=3 over "1권","2권","3권" gives
				// cut_begin 2.
				case 100: {
					Log.d("TempSave", "handle");
					int begin = msg.arg1;
					int closeIndex = msg.arg2;

					Log.d("TempSave", "begin "+begin +"closeIndex "+closeIndex);

					int cut_begin = 0;
					int cut_close =0;

					Log.d("test", "before");
					
					CarDetailItem item_end = null;
					CarDetailItem item_begin = null;

					int size = mDetailItemList.size();
					for(int i_start = 0; i_start<size;i_start++)
					{
						Log.d("temp", "for begin begin " + begin + ", List " + mDetailItemList.get(i_start).get("volume_txt"));
						if(begin == Integer.parseInt(mDetailItemList.get(i_start).get("volume_txt").trim().replace("권", "").replace("회", "")))
						{
							cut_begin = i_start;
							item_begin = mDetailItemList.get(i_start);
							i_start = size;
						}
					}

					for(int i = 0; i<size;i++)
					{
						Log.d("temp", "for end begin " + begin + ", List " + mDetailItemList.get(i).get("volume_txt"));
						if(closeIndex == Integer.parseInt(mDetailItemList.get(i).get("volume_txt").trim().replace("권", "").replace("회", "")))
						{
							cut_close = i;
							item_end = mDetailItemList.get(i);
							i = size;
						}
					}

					Log.d("test", "after");
					
					// Scrolls each roller so the matched item becomes the selection. The same
					// indices then become mBeginIndex and mEndIndex.
					mListViewStart.setSelectionFromTop(cut_begin,0);
					mListViewEnd.setSelectionFromTop(cut_close,0);

					if(item_begin.get("btno") == null)
					{

					}

					if(item_end.get("btno") == null)
					{

					}
					Log.d("test", "before 2");
					mTextViewBegin.setText(item_begin.get("volume_txt"));
					mBeginIndex = cut_begin;					
					mTextViewEnd.setText(item_end.get("volume_txt"));
					mEndIndex = cut_close;
					Log.d("test", "after 2");
					break;
				}
				
				// Restyles the two tabs for the current mIsVolume. DataAsyncTask sends this code
				// from its background thread, which cannot touch the views directly.
				case 700: {
					if(mIsVolume)
					{
						mButtonVolume.setBackgroundResource(R.drawable.tab_style_0_107_no01_tap);
						mButtonSeries.setBackgroundResource(R.drawable.tab_style_0_107_no02);
					}
					else
					{
						mButtonVolume.setBackgroundResource(R.drawable.tab_style_0_107_no01);
						mButtonSeries.setBackgroundResource(R.drawable.tab_style_0_107_no02_tap);
					}
					break;
				}

				default:
					break;
            	}
            }
        };
    }
	
	/**
	 * 화면 상태(입력, 확인, 저장 진행)에 맞게 레이아웃을 바꾼다.
	 * 
	 * @param state State Value
	 */
	private void setState(int state) {
		// CHECK also fills the confirm labels. RUN also fills the progress labels and may start
		// the download.
		Log.d("round", "set State2");
		mCurrentState = state;
		
		if (mCurrentState == SAVE_STATE_INPUT) {
			mLayoutDim.setVisibility(View.GONE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.GONE);
		} else if (mCurrentState == SAVE_STATE_CHECK) {
			mLayoutDim.setVisibility(View.VISIBLE);
			mLayoutConfirm.setVisibility(View.VISIBLE);
			mLayoutProcess.setVisibility(View.GONE);
			setResult();
		} else if (mCurrentState == SAVE_STATE_RUN) {
			mLayoutDim.setVisibility(View.VISIBLE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.VISIBLE);
			setProcess();
		}
	}
	/**
	 * Starts a task only while mSaveTask is null, so only the first entry into RUN starts one.
	 * Later attempts go through restartDownload, which always creates a new task.
	 */
	private void setProcess() {

		Log.d("round", "3");
		TextView begin = (TextView) findViewById(R.id.tempcarsave_process_txt_begin);
		TextView end =  (TextView) findViewById(R.id.tempcarsave_process_txt_end);
		String round= mDetailItemList.get(mBeginIndex).get("volume_txt");
		Log.d("round", "3-1");
		SpannableStringBuilder sp = new SpannableStringBuilder(round);
		begin.setText(sp);
		
		Log.d("round", "3-2");
		round = mDetailItemList.get(mEndIndex).get("volume_txt");	
		SpannableStringBuilder sp2 = new SpannableStringBuilder(round);
		end.setText(sp2);
		
		Log.d("round", "3-3");
		// The percent bar shows the progress of the current round from 0 to 100. The status bar
		// receives the count of rounds processed.
		ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempcarsave_progress_percent);
		pb1.setMax(100);
		pb1.setProgress(0);
		
		ProgressBar pb2 = (ProgressBar) findViewById(R.id.tempcarsave_progress_status);
		pb2.setMax(100);
		pb2.setProgress(0);
		
		if (mSaveTask == null)
			startSaveTask();
	}
	
	/**
	 * Looks up the confirm views once and reuses them afterwards.
	 */
	private void setResult() {
		Log.d("Temp", "setResult 1");
		if (mTextViewConfirmBegin == null)
			mTextViewConfirmBegin = (TextView) findViewById(R.id.tempcarsave_confirm_txt_begin);
		if (mTextViewConfirmEnd == null)
			mTextViewConfirmEnd = (TextView) findViewById(R.id.tempcarsave_confirm_txt_end);
		
		String round = mDetailItemList.get(mBeginIndex).get("volume_txt");

		SpannableStringBuilder sp = new SpannableStringBuilder(round);
		Log.d("Temp", "b"+sp);
		mTextViewConfirmBegin .setText(sp);
		
		round = mDetailItemList.get(mEndIndex).get("volume_txt");
		Log.d("Temp", "setResult 3");
		SpannableStringBuilder sp2 = new SpannableStringBuilder(round);
		Log.d("Temp", "setResult 3-2 "+sp2);
		
		mTextViewConfirmEnd.setText(sp2);
		Log.d("Temp", "setResult 4");
	}
	
	private void setRollerText() {
		String begin = mDetailItemList.get(mBeginIndex).get("volume_txt");
		String end = mDetailItemList.get(mEndIndex).get("volume_txt");
		mTextViewBegin.setText(begin);
		mTextViewEnd.setText(end);
	}
	
	/**
	 * Builds new adapters on every call, because setList appends rows. With one blank row before
	 * the items, adapter row p+1 holds list index p, so when row p is at the top the item at index
	 * p sits on the row below it. Scrolling the end roller to size-1 therefore shows the last
	 * item, which matches mEndIndex.
	 */
	private void setRoll() {

		mRollSelector = (LinearLayout) findViewById(R.id.roll_selector);
		mRollSelector.getBackground().setAlpha(75); 
		mListViewStart = (ListView) findViewById(R.id.startlist);
		mListViewEnd = (ListView) findViewById(R.id.endlist);
		mListViewStart.setOnScrollListener(new ListScrollListener());
		mListViewEnd.setOnScrollListener(new ListScrollListener());
		mStartAdapter = new ListScrollAdapter(this);
		mStartAdapter.setList(mDetailItemList,1);
		mEndAdapter = new ListScrollAdapter(this);
		mEndAdapter.setList(mDetailItemList,1);
		
		mListViewStart.setAdapter(mStartAdapter);
		mListViewEnd.setAdapter(mEndAdapter);
		mListViewEnd.setSelectionFromTop(mDetailItemList.size()-1,0);
		mBeginIndex = 0;
		mEndIndex = mDetailItemList.size()-1;
		
	}

	/**
	 * Shows a cancellable loading dialog and resolves which list to show. A result of 0 means
	 * there is no network, which becomes code 400. Any other status goes to the branch that fills
	 * the labels and rollers.
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {
		
		int HttpStatusCode = 0;
		
		@Override
		protected void onPreExecute() {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setOnCancelListener(TempCartoonSaveActivity.this);
			mLoadingDialog.show();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			if (!Util.isNetworkAvailable(mContext)) {
				return 0;
			} else {
				// A dataset that already has a result code came complete from the intent and is
				// treated as HTTP 200 without a request.
				if (mDataSet.getResultCode() == null) {

					String url = "https://openapi.service.example/OApi/RestApiSSL/NC/300100/main_booktitleDetail/v1";
					Map<String, String> param = new HashMap<String, String>();
					param.put("btno", mBookTitleNo);

					HttpStatusCode = mHandler.connect(mContext, url, null,
							param);
					if (HttpStatusCode == HttpURLConnection.HTTP_OK)
						mDataSet = (CarDetailDataSet) mHandler
								.parseData2(mParser);
				} else {
					HttpStatusCode = HttpURLConnection.HTTP_OK;
				}
				
				if (HttpStatusCode == HttpURLConnection.HTTP_OK) {
					// Volume list first, then series list. Choosing series sends code 700 so the
					// UI thread restyles the tabs.
					if (mDataSet.getVolumeBtno() != null&& mDataSet.getVolumeBtno() != "") {
						mIsVolume = true;
						mDetailItemList = mDataSet.getVolmeItemList();
					} else if (mDataSet.getSeriesBtno() != null && mDataSet.getSeriesBtno() != "") {
						mIsVolume = false;
						mMessageHandler.sendEmptyMessage(700);
						mDetailItemList = mDataSet.getSeriesItemList();
					}
					if (mDetailItemList == null
							|| mDetailItemList.size() == 0) {
						mDetailItemList = mDataSet.getItemList();
					
						// When neither list is present, the generic list is used, and the first
						// label decides the kind. "3권" has the suffix at index 1, so it is a
						// volume, while a label without 권 gives -1 and counts as an episode.
						if (mDataSet.getItem(0).get("volume_txt").indexOf("권") > 0) {
							mIsVolume = true;
							mMessageHandler
									.sendEmptyMessage(700);
						} else {
							mIsVolume = false;
							mMessageHandler
									.sendEmptyMessage(700);
						}
					}

					// Loads the saved rounds for this title so the save task can skip them and
					// only update their expiry.
					mSaveListDataSet = mDatabaseHandler.selectSaveList(mContext, mDetailItemList.get(0).get("btno"), false);
				}
				
				return HttpStatusCode;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			
			if (result == 0) {
				// 네트워크 연결 오류
				mMessageHandler.sendEmptyMessage(400);
				
				return;
			} else {
				int it =0; 
				int it_last = mDetailItemList.size() - 1;
				
				String begin = mDetailItemList.get(it).get("volume_txt");
				String end = mDetailItemList.get(it_last).get("volume_txt");
			
				mTextViewTempsaveTitle.setText(mDataSet.getTitle());
				mTextViewBegin.setText(begin);
				mTextViewEnd.setText(end);
				
				// For a zine the range dialog button is disabled and dimmed to alpha 100 of 255.
				if (mDataSet.getIsZine() == 1) {
					mButtonNumber.setEnabled(false);
					mButtonNumber.getBackground().setAlpha(100);
				}
				setRoll();
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {}
		
		@Override
		protected void onCancelled() {}
		
	}
	
	/**
	 * 라운드 선택 관련 Listener
	 */
	public class ListScrollListener implements OnScrollListener {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
		/**
		 * Runs only when scrolling stops. It snaps the list so one row sits exactly at the top and
		 * turns the first visible position into a list index. For example, with 10 items: a first
		 * visible row at 4 with top -20 snaps to 5 and gives index 5, while top -10 snaps to 4 and
		 * gives index 4.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			Log.d("TempSave", "Scrollchanged");
			int selectedPos= 0;
			if(scrollState == SCROLL_STATE_IDLE)
			{
				if(view.getChildAt(0)!= null)
				{
					View v = view.getChildAt(0);
					int pos = view.getFirstVisiblePosition();
					selectedPos = pos;
					if(v.getTop()<-15)
					{
						// Near the end the list snaps to the last row, and selectedPos becomes
						// size, so the index after the decrement is size-1.
						if(pos+1 < mDetailItemList.size())
						{
							((ListView)view).setSelectionFromTop(pos+1, 0);
							selectedPos += 2;
						}
						else
						{
							((ListView)view).setSelectionFromTop(mDetailItemList.size()-1, 0);
							selectedPos = mDetailItemList.size();
						}
					}
					else if(v.getTop()>= -15)
					{
						if(pos+1 < mDetailItemList.size())
						{
							((ListView)view).setSelectionFromTop(pos, 0);
							++selectedPos;
						}
						else
						{
							((ListView)view).setSelectionFromTop(mDetailItemList.size()-1, 0);
							selectedPos = mDetailItemList.size();
						}
					}

					selectedPos -= 1;
					
					if(view == mListViewStart)
						mBeginIndex = selectedPos;
					else if(view == mListViewEnd)
						mEndIndex = selectedPos;
				}
				
				// If the rollers cross, the other roller moves to the same position and its index
				// is copied, so begin never exceeds end.
				if(mBeginIndex>mEndIndex)
				{
					
					if(view == mListViewStart)
					{
						mListViewEnd.setSelectionFromTop(selectedPos,0);
						mEndIndex = mBeginIndex;
					}
					else if(view == mListViewEnd)
					{
						mListViewStart.setSelectionFromTop(selectedPos,0);
						mBeginIndex = mEndIndex;
					}
				}
				// Any settled scroll re-enables the save button at full opacity and refreshes both
				// labels from the new indices.
				mButtonSave.setEnabled(true);
				mButtonSave.getBackground().setAlpha(255);
				
				CarDetailItem startItem = mDetailItemList.get(mBeginIndex);
				CarDetailItem endItem = mDetailItemList.get(mEndIndex);
				mTextViewBegin.setText(startItem.get("volume_txt"));
				mTextViewEnd.setText(endItem.get("volume_txt"));
			}
		}
	}
	
	/**
	 * Backs a roller with plain label strings. The setList methods append to the list and never
	 * clear it, so each adapter gets filled once.
	 */
	public class ListScrollAdapter extends BaseAdapter {

		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private ArrayList<String> mList = new ArrayList<String>();
		
		public ListScrollAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Adds section blank rows, then the labels of dataset items start to end inclusive, then
		 * section more blanks. For example, 3 items with section 1 give ["", a, b, c, ""].
		 */
		public void setList(int start,int end,int section,CarDetailDataSet dataSet)
		{

			for(int i = 0; i<section;i++)
			{
				mList.add("");
			}
			
			for(int i = start; i<=end; i++)
			{
				mList.add(dataSet.getItem(i).get("volume_txt"));

			}
			
			for(int i = 0; i< section ;i++)
			{
				mList.add("");
			}
		}
		/**
		 * Same padding as above, over every item in the dataset.
		 */
		public void setList(CarDetailDataSet dataSet, int section)
		{

			for(int i = 0; i<section;i++)
			{
				mList.add("");
			}
			
			for(int i = 0; i<=dataSet.getItemCount()-1; i++)
			{
				mList.add(dataSet.getItem(i).get("volume_txt"));
				Log.d("TempSave", dataSet.getItem(i).get("volume_txt"));
			}

			for(int i = 0; i< section ;i++)
			{
				mList.add("");
			}
		}
		/**
		 * The form used by setRoll: pads the labels of the given item list with section blanks on
		 * each side.
		 */
		public void setList(ArrayList<CarDetailItem> dataList, int section)
		{

			for(int i = 0; i<section;i++)
			{
				mList.add("");
			}
			
			for(int i = 0; i<=dataList.size()-1; i++)
			{
				mList.add(dataList.get(i).get("volume_txt"));
				Log.d("TempSave", dataList.get(i).get("volume_txt"));
			}

			for(int i = 0; i< section ;i++)
			{
				mList.add("");
			}
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when it is given and inflates the row layout only when it is null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				v = mInflater.inflate(R.layout.tempsave_range_list_row, null);
			}
			
			String text = mList.get(position);

			if (text != null) {
				TextView tv = (TextView) v.findViewById(R.id.txt_number);
				tv.setText(text);
			}
			
			return v;
		}
	}


	/**
	 * Downloads each round in the range in order. It returns 200 when done, -1 on a failed image
	 * save or null viewer data, -2 when cancelled, -4 on low storage, and -6 when the viewer
	 * returns REC204. progress[0] counts rounds processed and progress[1] is the page percent of
	 * the current round.
	 */
	private class TempSaveTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * mInterrupt is set by onCancelled, and mIsRollback is set by setRollback before cancel.
		 * Both are read inside the loops together with isCancelled.
		 */
		boolean mInterrupt = false;
		boolean mIsRollback = false;
		String url = "";
		String SaveDate = "";
		/**
		 * Counts rounds that end up saved: rounds already in the database whose expiry was
		 * updated, plus rounds fully downloaded.
		 */
		int SaveCount = 0;

		public void setRollback() {
			mIsRollback = true;
		}
		
		@Override
		protected Integer doInBackground(String... arg0) {
			Log.d("TempCartoonSave", "TempSaveTask");
			url = "https://openapi.service.example/OApi/RestApiSSL/NC/300100/viewer_viewer/v1";
			CartoonViewerDataSet carDataSet = new CartoonViewerDataSet();
			HttpHandler httpHandler = new HttpHandler();
			CartoonViewerParser carParser = new CartoonViewerParser();
			Integer[] progress = new Integer[] {0, 0};
			
			String sdPath = Util.getStorageDirectory(getApplicationContext()).getAbsolutePath();
			CommonUtility commonUtil = new CommonUtility();			

			
			File dir = new File(sdPath + "/" + mDetailItemList.get(0).get("btno"));
			// mkdir returns true only when it creates the directory, so the thumbnail is fetched
			// once per title folder. A failed fetch returns -1, which leads to an automatic retry.
			if (dir.mkdir()) {
				// 대표 이미지 저장
				String comicThumbUrl = "http://img.service.example/img_middle/"+mDetailItemList.get(0).get("btno")+"_m.jpg";
				Log.d("TempCartoonSave", "url "+ comicThumbUrl);
				String comicThumbPath = dir+"/"+ mDetailItemList.get(0).get("btno") +".tmp";
				if (!commonUtil.saveBitmapFromURL(comicThumbUrl, comicThumbPath)) {
					Log.d("TempCartoonSave", "Error return -1");
					// 임시 저장 종료
					return -1;
				}
			}
			
			// The range is inclusive: begin 2 and end 5 give 4 rounds.
			int roundCount = mEndIndex - mBeginIndex +1;
			SaveCount = 0;
			Log.d("TempCartoonSave", "Begin : "+mBeginIndex +", End : " +mBeginIndex);
			for (int i=0; i< roundCount; i++) {
				SaveDate ="";
				
				// A cancelled run with rollback deletes the directories of every id saved this
				// session on a worker thread. Either way it returns -2, which onPostExecute
				// ignores.
				if(mInterrupt || isCancelled()) {
					if (mIsRollback) {
						String whereArg = "";
						int whereCount = mSaveList.size();
						if (whereCount > 0) {
							for (int w=0; w<whereCount; w++) {
								if (!whereArg.equals(""))
									whereArg += ",";
								
								whereArg += mSaveList.get(w);
							}
						}
						
						new Thread(new DeleteResourceRunnable(mDetailItemList.get(0).get("btno"), whereArg)).start();
					}
					
					return -2;
				}
					
				
				int idx = mBeginIndex + i;
				CarDetailItem item = mDetailItemList.get(idx);
				
				String CCUM = "https://openapi.service.example/OApi/RestApiSSL/NC/300100/payment_payCheck/v1";
				PayCheckParser CCYParser = new PayCheckParser();

				Map<String, String> CCYParam = new HashMap<String, String>();
				CCYParam.put("btno", mDetailItemList.get(0).get("btno"));
				CCYParam.put("bsno", item.get("bsno"));
				
				// One pay-check request per round, sent with the title btno and the round bsno.
				int CCU = httpHandler.connect(mContext, CCUM, null, CCYParam );
				
				if(CCU == HttpURLConnection.HTTP_OK){
					PayCheckDataSet CCYdataSet = (PayCheckDataSet) httpHandler.parseData(CCYParser); // 결제정보
					
					if(CCYdataSet != null)	{
						Log.v("TempCartoonSave", CCYdataSet.getRcode());
						Log.v("TempCartoonSave", CCYdataSet.getPrice());
					}

					
					// REC306 with a null or "0" price sets the expiry to now plus 2 days
					// (2*24*60*60*1000 = 172,800,000 ms). Any other price counts the round as
					// processed without saving it.
					if(CCYdataSet.getRcode() != null && CCYdataSet.getRcode().equals("REC306")){ 
						if(CCYdataSet.getPrice() == null || CCYdataSet.getPrice().equals("0")){//무료
							Log.v("TempCartoonSave", "CCY2");
							
							SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date time2 = new Date();
							Date time3 = new Date(time2.getTime() + 2*24*60*60*1000);
							SaveDate  = sdfNow.format(time3);
						}
						else//유료
						{
							Log.v("TempCartoonSave", "CCY1");

							progress[0] = progress[0] +1;
							progress[1] = 100;
							publishProgress(progress);
							continue;
						}
							
					}
					else if(CCYdataSet.getRcode() != null && CCYdataSet.getRcode().equals("REC304")){

						// Method A uses the later of the two end dates when both exist, the one
						// present when only one does, and otherwise now plus 2 days. Method B uses
						// the book end date or now plus 2 days. Any other result code leaves
						// SaveDate empty and the download continues.
						if (CCYdataSet.getPayMethod().equals("A")) {
							if(CCYdataSet.getBookEndDate()!=null && CCYdataSet.getBookEndDate()!= ""
									&& CCYdataSet.getFlafeeEndDate()!= null&& CCYdataSet.getFlafeeEndDate()!= ""){
								Log.v("TempCartoonSave", "CCY3");
								Log.v("TempCartoonSave", CCYdataSet.getBookEndDate());
								Log.v("TempCartoonSave", CCYdataSet.getFlafeeEndDate());
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date s1 = null, s2 = null;
								try {
									s1 = formatter.parse(CCYdataSet.getBookEndDate());
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									s2 = formatter.parse(CCYdataSet.getFlafeeEndDate());
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (s1.after(s2)) {
									Log.v("TempCartoonSave", "CCY3-1");
									SaveDate  = CCYdataSet.getBookEndDate();
								} else {
									Log.v("TempCartoonSave", "CCY3-2");
									SaveDate  = CCYdataSet.getFlafeeEndDate();
								}
							}

							else if((CCYdataSet.getBookEndDate()!=null&&CCYdataSet.getBookEndDate()!= "")
									&& (CCYdataSet.getFlafeeEndDate()== null|| CCYdataSet.getFlafeeEndDate()== ""))
							{

								Log.v("TempCartoonSave", "CCY5");
								SaveDate  = CCYdataSet.getBookEndDate();

							}

							else if((CCYdataSet.getBookEndDate()==null||CCYdataSet.getBookEndDate()== "") 
									&& (CCYdataSet.getFlafeeEndDate()!= null && CCYdataSet.getFlafeeEndDate()!= ""))
							{

								Log.v("TempCartoonSave", "CCY4");
								SaveDate  = CCYdataSet.getFlafeeEndDate();

							}

							else
							{
								Log.v("TempCartoonSave", "CCY6");
								SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date time2 = new Date();
								Date time3 = new Date(time2.getTime() + 2*24*60*60*1000);
								SaveDate  = sdfNow.format(time3);
							}
						}

						else if (CCYdataSet.getPayMethod().equals("B")) {

							if(CCYdataSet.getBookEndDate()!=null && CCYdataSet.getBookEndDate()!= "")
							{
								Log.v("TempCartoonSave", "CCY7");
								SaveDate  = CCYdataSet.getBookEndDate();
							}
							else
							{
								Log.v("TempCartoonSave", "CCY8");
								SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date time2 = new Date();
								Date time3 = new Date(time2.getTime() + 2*24*60*60*1000); 
								SaveDate  = sdfNow.format(time3);
							}
						}
					}
				} else {
					progress[0] = progress[0] +1;
					progress[1] = 100;
					publishProgress(progress);
					continue;
				}

				Log.v("TempCartoonSave", "SaveDate : "+SaveDate);

				// A round already saved is not downloaded again. Its expiry is updated, and it
				// counts toward SaveCount.
				if (mSaveListDataSet != null) {
					Data dbData = mSaveListDataSet.findData(item.get("bsno"));
					if (dbData != null) {
						SaveCount++;
						progress[0] = progress[0] +1;
						progress[1] = 100;
						publishProgress(progress);
						
						mDatabaseHandler.updateSaveList(mContext, mDetailItemList.get(0).get("btno"), item.get("bsno"), SaveDate);
						continue;
					} else {
						progress[1] = 0;
						publishProgress(progress);
					}
				}

				// parameter 설정
				Map<String, String> param = new HashMap<String, String>();
				String cartoonId = item.get("bsno");

				param.put("bsno", cartoonId);

				int result = httpHandler.connect(mContext, url, null, param);
			
				if (result == HttpURLConnection.HTTP_OK)
					carDataSet = (CartoonViewerDataSet) httpHandler.parseData(carParser);

				if(result == HttpURLConnection.HTTP_OK && carDataSet != null &&  carDataSet.getRcode() != null){

					// REC204 stops the whole task with -6. REC100 with bookValid "0", any other
					// code, or a failed request only skips this round.
					if (carDataSet.getRcode() != null && carDataSet.getRcode().equals("REC204")) {
						return -6;
					}
					else if(carDataSet.getRcode() != null && carDataSet.getRcode().equals("REC100")
							&& carDataSet.getBookValid() != null &&  carDataSet.getBookValid().equals("0")) {

						progress[0] = progress[0] +1;
						progress[1] = 100;
						publishProgress(progress);
						continue;
					}
					else if(carDataSet.getRcode() != null && !carDataSet.getRcode().equals("REC100")){

						Log.d("TempCartoonSave", "getRcode "+carDataSet.getRcode());
						progress[0] = progress[0] +1;
						progress[1] = 100;
						publishProgress(progress);
						continue;
					}
				} else {
					progress[0] = progress[0] +1;
					progress[1] = 100;
					publishProgress(progress);
					continue;
				}

				if (carDataSet == null) {
					return -1;
				}
				
				
				
				String path = sdPath + "/" + mDetailItemList.get(0).get("btno") + "/" + cartoonId;

				dir = new File(path);
				dir.mkdir();

				// Registered before any page is written, so a rollback also removes a partly
				// downloaded round.
				mSaveList.add(cartoonId);
				
				Log.d("TempCartoonSave", "CartoonId : "+cartoonId);
				
				
				int pageTotal = Integer.parseInt(carDataSet.getPageTotal().trim());

				carDataSet.getThumbBook();

				String imagePath = path + "/" + 0 + ".cartoon";
				
				
				// SD카드 사용용량 Check후 만화 다운로드 가를 결정
				if (!isVaildSize()) {

					if (SaveCount > 0) {
						if (mDatabaseHandler != null) {
							Log.d("TempCartoonSave", "DB Insert");
							mDatabaseHandler.insertTempSave(mContext, mDetailItemList.get(0).get("btno"), mDataSet.getTitle(), 0);
						}
					}

					return -4;
				}

				String temp = mDataSet.getTitle();
				String tempt = temp.replaceAll("(연재)","");

				carDataSet.getItemData();

				int pageTotal2 = Util.parseInt(carDataSet.getPageTotal());

				for (int k = 0; k < pageTotal2; k++) {

					// A cancel during a page deletes every session id when rollback is set.
					// Otherwise it deletes only the partial directory of this round.
					if (mInterrupt || isCancelled()) {
						if (mIsRollback) {
							String whereArg = "";
							int whereCount = mSaveList.size();
							if (whereCount > 0) {
								for (int w=0; w<whereCount; w++) {
									if (!whereArg.equals(""))
										whereArg += ",";
									
									whereArg += mSaveList.get(w);
								}
							}
							
							new Thread(new DeleteResourceRunnable(mDetailItemList.get(0).get("btno"), whereArg)).start();
						} else {
							new Thread(new DeleteResourceRunnable(mDetailItemList.get(0).get("btno"), cartoonId)).start();
						}
						
						return -2;
					}

					String Url = carDataSet.getImgFileList();
					String imageUrl = carDataSet.getImageDoUrl(k + 1, carDataSet.getVolume(), Url);

					// Page k is stored as (k+1).cartoon inside the round directory.
					imagePath = path + "/" + (k + 1) + ".cartoon";

					Log.d("TempSave", k+" image save path \t"+imagePath);
					Log.d("TempSave", k+" image save url \t"+imageUrl);
					// A failed page deletes this round's directory and records the title entry if
					// earlier rounds were saved. It then returns -1, which restarts the download.
					if (!commonUtil.saveBitmapFromURL(imageUrl, imagePath)) {
						Log.d("Temp", "imageUrl null");
						new Thread(new DeleteResourceRunnable(mDetailItemList.get(0).get("btno"), cartoonId)).start();
						
						if (SaveCount > 0) {
							if (mDatabaseHandler != null) {
								Log.d("TempCartoonSave", "DB Insert");
								mDatabaseHandler.insertTempSave(mContext, mDetailItemList.get(0).get("btno"), mDataSet.getTitle(), 0);
								
							}
						}

						
						return -1;
					}

					// Integer percent of pages done. For example, after page index 2 of 8: 3*100/8
					// = 37.
					progress[1] = (k+1)*100/pageTotal2;
					publishProgress(progress);
				}

				if (mDatabaseHandler != null) {
					String round = item.get("volume");
					String round_txt = item.get("volume_txt");
					String title = carDataSet.getTitle();
					String isReverse = carDataSet.getIsReverse();
					Log.v("round_txt", round_txt);
					
					mDatabaseHandler.insertSaveList(mContext, mDetailItemList.get(0).get("btno"), cartoonId, title, round_txt, SaveDate, isReverse);
					
					// The first saved round sets both min and max, and later ones move only max.
					// For example, saving 3권, 4권 and 5권 leaves min 3권 and max 5권.
					if (mSavedMinRound.equals("")) {
						mSavedMinRound = round_txt;
						if (mSavedMaxRound.equals(""))
							mSavedMaxRound = round_txt;
					} else {
						mSavedMaxRound = round_txt;
					}
				}
				
				SaveCount++;
				progress[0] = progress[0] +1;
				progress[1] = 100;
				publishProgress(progress);
			

			}
			
			return 200;
		}

		/**
		 * Runs on the UI thread. The round counter is padded with spaces by the digit count of the
		 * total, so a total of 25 shows "7  ". For four or more digits the counter text is not
		 * updated.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempcarsave_progress_percent);
			ProgressBar pb2 = (ProgressBar) findViewById(R.id.tempcarsave_progress_status);
			
			pb1.setProgress(values[1]);
			pb2.setProgress(values[0]);
			
			TextView tv1 = (TextView) findViewById(R.id.tempcarsave_txt_percent);
			TextView tv2 = (TextView) findViewById(R.id.tempcarsave_txt_status);
			TextView tv3 = (TextView) findViewById(R.id.tempcarsave_txt_status2);

			tv1.setText(Integer.toString(values[1]));
			int len = Integer.toString(mEndIndex - mBeginIndex +1).length();
			if (len == 1) {			
				tv2.setText(Integer.toString(values[0]));
			} else if (len == 2) {				
				tv2.setText(Integer.toString(values[0]) + "  ");
			} else if (len == 3) {				
				tv2.setText(Integer.toString(values[0]) + "   ");
			}
			
			if(mIsVolume)
				tv3.setText("/"+Integer.toString((mEndIndex-mBeginIndex+1))+"(권)");

			else
				tv3.setText("/"+Integer.toString((mEndIndex-mBeginIndex+1))+"(회)");
		}
		
		@Override
		protected void onCancelled() {
			// Sets the flag read by the download loops.
			mInterrupt = true;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Maps task results to handler codes. -1 retries through code 500 while mNtwork_Count
			// is below 6 and otherwise shows code 600. -2 does nothing.
			if (result == 0) {
				mMessageHandler.sendEmptyMessage(400);
				
				return;
			} else if (result == -1) {
				if (mNtwork_Count < 6) {
					Log.d("다운재시도", "== " + mNtwork_Count);
					++mNtwork_Count;
					mMessageHandler.sendEmptyMessage(500);
				} else {
					mMessageHandler.sendEmptyMessage(600);
				}
				
				return;
			} else if (result == -2)
				return;
			else if (result == -3) {
				mMessageHandler.sendEmptyMessage(800);
			} else if (result == -4) {
				mMessageHandler.sendEmptyMessage(900);
			} else if (result == -5) {
				mMessageHandler.sendEmptyMessage(950);
			} else if (result == -6) {
				mMessageHandler.sendEmptyMessage(1050);
			} else {
				// Success fills the bars and counters and records the title entry when anything
				// was saved. It then chooses complete text 1 when every round in the range was
				// saved and text 2 otherwise.
				ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempcarsave_progress_percent);
				ProgressBar pb2 = (ProgressBar) findViewById(R.id.tempcarsave_progress_status);
				
				pb1.setProgress(100);
				pb2.setProgress(mEndIndex-mBeginIndex+1);
				
				TextView tv1 = (TextView) findViewById(R.id.tempcarsave_txt_percent);
				TextView tv2 = (TextView) findViewById(R.id.tempcarsave_txt_status);
				TextView tv3 = (TextView) findViewById(R.id.tempcarsave_txt_status2);
				
				tv1.setText("100%");
				tv2.setText(Integer.toString((mEndIndex-mBeginIndex+1)));
				if(mIsVolume)
					tv3.setText("/"+Integer.toString((mEndIndex-mBeginIndex+1))+"(권)");
				else
					tv3.setText("/"+Integer.toString((mEndIndex-mBeginIndex+1))+"(회)");
				
				if(mDatabaseHandler != null&& SaveCount > 0)
				{
					Log.d("TempSave", "11  Db insert");
					mDatabaseHandler.insertTempSave(mContext, mDetailItemList.get(0).get("btno"), mDataSet.getTitle(), 0);
				}
				
				int roundCount = mEndIndex -mBeginIndex+1;

				if(SaveCount == roundCount)
				{
					completeSave(0);
				}
				else
				{
					completeSave(1);
				}
			}
		}
	}

	/**
	 * Broadcasts the numeric max round with both suffixes removed, then shows the completion
	 * dialog. Confirming or cancelling sends code 200 to close the screen.
	 */
	private void completeSave(int value) {
		if(mSavedMaxRound != null && !mSavedMaxRound.equals("")){
			String round = mSavedMaxRound.replace("권","").replace("회","").trim();
			int pos = Util.parseInt(round);
			Intent actionIntent = new Intent(
					"com.drabenia.android.cartoon.ACTION_MOVE_POS");
			actionIntent.putExtra("pos", pos);
			sendBroadcast(actionIntent);
			
		}
		mLayoutDim.setVisibility(View.GONE);
		mLayoutConfirm.setVisibility(View.GONE);
		mLayoutProcess.setVisibility(View.GONE);
		
		ComicDialog dlg = new ComicDialog(this);
		dlg.setTitle(R.string.dialog_title_tempsave);
		if (value == 0) {
			dlg.setBody1(R.string.dialog_text_tempsave_complete1);
		} else {
			dlg.setBody1(R.string.dialog_text_tempsave_complete2);
		}
		
		dlg.setButton(0, R.drawable.btn_confirm);
		dlg.setClickListener(new OnComicDialogClickListener() {
			@Override
			public boolean onButtonClick(int buttonType) {
				if (buttonType == 0)
					mMessageHandler.sendEmptyMessage(200);
					
				return false;
			}
		});
		dlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mMessageHandler.sendEmptyMessage(200);
			}
		});
		dlg.show();
	}
	
	
	private void stopTask() {
		if (mTask != null) {
			if (!mTask.isCancelled())
				mTask.cancel(true);
			
			mTask = null;
		}
	}
	
	/**
	 * The rollback flag is set before cancel, so the flag is already true when the loop sees
	 * isCancelled. mSaveTask keeps its reference after the cancel.
	 */
	private void stopSaveTask(boolean isRollback) {
		if (mSaveTask != null && !mSaveTask.isCancelled()) {
			if (isRollback)
				mSaveTask.setRollback();
			
			mSaveTask.cancel(true);

		}
	}
	
	/**
	 * A new task is created each time because an AsyncTask instance can be executed only once.
	 */
	private void startSaveTask() {
		mSaveTask = new TempSaveTask();
		mSaveTask.execute();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Only cancelling the loading dialog stops the list task and closes the screen.
		if (dialog == mLoadingDialog) {
			stopTask();
			finish();
		}
	}
	
	/**
	 * Writes the title-level save entry with a new database handler on its own thread, so the UI
	 * thread does not wait.
	 */
	private class InsertTempSaveRunnable implements Runnable {
		private Context mContext = null;
		private String mBookTitleNo = null;
		private String mTitle = null;
		
		public InsertTempSaveRunnable(Context context, String primaryId, String title) {
			mContext = context;
			mBookTitleNo = primaryId;
			mTitle = title;
		}
		
		@Override
		public void run() {
			ComicDatabaseHandler dbHandler = new ComicDatabaseHandler();
			dbHandler.insertTempSave(mContext, mBookTitleNo, mTitle, 0);
		}
	}
	
	/**
	 * Removes the save-list rows of the comma-joined ids for one title on a worker thread.
	 */
	private class RollbackRunnable implements Runnable {
		private Context mContext = null;
		private String mBookTitleNo = null;
		private String mWhereArg = null;
		
		public RollbackRunnable(Context context, String primaryId, String whereArg) {
			mContext = context;
			mBookTitleNo = primaryId;
			mWhereArg = whereArg;
		}
		
		@Override
		public void run() {
			ComicDatabaseHandler dbHandler = new ComicDatabaseHandler();
			dbHandler.deleteForceSaveList(mContext, mBookTitleNo, mWhereArg);
		}
	}
	
	/**
	 * Deletes <storage>/<btno>/<id> for each id in a comma list such as "101,102". Empty entries
	 * are skipped, so an empty list deletes nothing.
	 */
	private class DeleteResourceRunnable implements Runnable {
		private String mBookTitleNo = null;
		private String mWhereArg = null;
		
		public DeleteResourceRunnable(String primaryId, String whereArg) {
			mBookTitleNo = primaryId;
			mWhereArg = whereArg;
		}
		
		@Override
		public void run() {
			String[] keyList = mWhereArg.split(",");
			if (keyList != null) {
				File rootDir = Util.getStorageDirectory(getApplicationContext());
				
				for (int i=0; i<keyList.length; i++) {
					if (keyList[i].equals(""))
						continue;
					String path = rootDir.getAbsolutePath() + "/" + mBookTitleNo +
							"/" + keyList[i];
					
					Log.d("Temp 329", " path: " + path);
					delete(path);
				}
			}
		}
		
		/**
		 * Deletes depth-first: files, then each subdirectory after its contents, then the
		 * directory itself. listFiles returns null for a missing path, in which case nothing is
		 * deleted.
		 */
		private void delete(String path) {
			File dirPath = new File(path);
			File[] file = dirPath.listFiles();
			
			if (file != null) {
				for (int i=0; i<file.length; i++) {
					if (file[i].isFile()) {
						file[i].delete();
					}
					else if (file[i].isDirectory()) {
						delete(file[i].getAbsolutePath());
						file[i].delete();
					}
				}
				
				// 디렉토리 삭제
				dirPath.delete();
			}
		}
	}
}
