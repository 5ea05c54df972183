/*
 * Lets the user pick a range of rounds of one comic and download their images to local storage,
 * recording each saved round in the local database. A DataAsyncTask first fetches the full round
 * list for the comic id passed as the "pid" extra. setRoll then fills two scrolling selector
 * lists, and their positions set mBeginIndex and mEndIndex. The screen moves through input,
 * confirm and run states via setState; the run state starts a TempSaveTask that walks the range
 * oldest first and skips rounds already in the save list. Worker results and dialog choices come
 * back as numeric codes to mMessageHandler, which finishes, restarts, retries or shows errors.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.SaveListDataSet;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.dialog.SaveRangeDialog;
import com.drabenia.android.cartoon.handler.ComicDataSet;
import com.drabenia.android.cartoon.handler.ComicParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.handler.WebDetailDataSet;
import com.drabenia.android.cartoon.handler.WebDetailParser;
import com.drabenia.android.cartoon.util.ImageFileCache;
import com.drabenia.android.common.identity.StorageUtils;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TempSaveActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener
{
	/**
	 * Free-space threshold for isVaildSize: 100 * 1024 * 1024 = 104,857,600 bytes, and saving
	 * needs strictly more than this available.
	 */
	public static final long SDCART_SIZE= 100*1024*1024;
	public static final String SDCART_PATH = "/mnt/sdcard/";
	private Context mContext = null;
	
	private Button mButtonBack = null;
	private Button mButtonHome = null;
	private Button mButtonSave = null;
	private Button mButtonNumber = null;
	private Button mButtonConfirm = null;
	private Button mButtonCancel = null;
	private Button mButtonPause = null;
	private Button mButtonStop = null;
	
	// 만화 Primary Key
	private String mPrimaryId = "";	
	
	private ImageView mImageView = null;
	private TextView mTextViewTempsaveTitle = null;
	private TextView mTextViewTitle = null;
	private TextView mTextViewBegin = null;	
	private TextView mTextViewEnd = null;
	
	private DataAsyncTask mTask = null;
	
	private HttpHandler mHandler = null;
	private WebDetailDataSet mDataSet = null;
	private WebDetailParser mParser = null;		
	
	
	private LoadingDialog mLoadingDialog = null;
	
	// 화면상태 SequenceFlag
	
	public static final int SAVE_STATE_INPUT = 0; 
	public static final int SAVE_STATE_CHECK = 1;
	public static final int SAVE_STATE_RUN = 2;
	
	private LinearLayout mLayoutDim = null;
	private LinearLayout mLayoutConfirm = null;
	private LinearLayout mLayoutProcess = null;
	
	/**
	 * One of the three SAVE_STATE_ values, changed only through setState. The back and home
	 * handlers and onKeyDown read it to decide whether a running save must be stopped first.
	 */
	private int mCurrentState = SAVE_STATE_INPUT;
	
	private TextView mTextViewConfirmBegin = null; 
	private TextView mTextViewConfirmEnd = null;
	
	/**
	 * The running download task. setProcess reuses a non-null reference, while restartDownload
	 * always replaces it.
	 */
	private TempSaveTask mSaveTask = null;

	/**
	 * Round strings (with the round suffix) of the first and latest rounds stored by TempSaveTask.
	 * They stay empty until a round is stored and are kept across restarts within this activity.
	 */
	private String mSavedMinRound = "";
	private String mSavedMaxRound = "";
	// 다운로드한 화 표시하기위한 변수
	private String FirstName = null;
	/**
	 * Digits before the round suffix of the saved range, filled by stopDownload for its dialog.
	 * They stay null while nothing has been saved.
	 */
	private String SecondName = null;
	
	/**
	 * Dataset indices of the selected first and last rounds. Index 0 is the newest round and
	 * getItemCount()-1 the oldest, so a valid range has mBeginIndex >= mEndIndex; the scroll
	 * listener restores this when a scroll breaks it.
	 */
	private int mBeginIndex = 0;
	private int mEndIndex = 0;
	

	private ComicDatabaseHandler mDatabaseHandler = null;
	
    LinearLayout mRollSelector = null;
    ListScrollAdapter mStartAdapter = null;
    ListScrollAdapter mEndAdapter = null;
    
    ListView mListViewStart = null;
    ListView mListViewEnd = null;
    
    private StorageUtils SDcardStatus = null;	// SD memory Check 

	/**
	 * Created in initialize. It handles the codes 100 (range picked), 200 (finish), 250 (go home),
	 * 300, 400 (list load failed), 500 (restart), 600 (retry prompt) and 900 (storage short).
	 */
	private Handler mMessageHandler = null;

	/**
	 * Starts at 1 and goes up on each -1 result. Values below 6 retry automatically, so four
	 * retries happen before the retry prompt, and choosing retry there resets it to 1.
	 */
	private int mNtwork_Count = 1; // 네트워크 오류 시 증가하는 재시도 횟수
	
	/**
	 * Rounds already stored in the database for this comic, loaded by DataAsyncTask and reloaded
	 * by restartDownload; TempSaveTask skips ids found here.
	 */
	private SaveListDataSet mSaveListDataSet = null;
	/**
	 * Ids of rounds whose folders TempSaveTask created. The shown code only appends to it, so a
	 * rollback covers every such round since the activity started, joined as one comma-separated
	 * list.
	 */
	private ArrayList<String> mSaveList = new ArrayList<String>();  
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        mContext = this;
        
        // PrimaryKey 받아 옴
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
        	mPrimaryId = bundle.getString("pid");
        }
        
        setContentView(R.layout.tempsave);

        // initialize needs the inflated layout for findViewById, so it must follow setContentView.
        initialize();        
        
        mDatabaseHandler = new ComicDatabaseHandler();
        mHandler = new HttpHandler();
        mDataSet = new WebDetailDataSet();
        mParser = new WebDetailParser();
        
        // The task copies mHandler and mParser in its field initializers, so it must be
        // constructed after both exist.
        mTask = new DataAsyncTask();
        mTask.execute();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Cancelling both tasks keeps them from driving views after the activity is gone;
		// cancel(true) also interrupts a worker blocked in I/O.
		if(mSaveTask != null)
		{
			if(mSaveTask.isCancelled() == false)
			{
				mSaveTask.cancel(true);
			}
			
			mSaveTask = null;
		}
		
		if(mTask != null)
		{
			if(mTask.isCancelled() == false)
			{
				mTask.cancel(true);
			}
			
			mTask = null;

		}
		
		if(mDataSet != null)
		{
			mDataSet = null;
		}
		
		if(mHandler != null)
		{
			mHandler = null;
		}
		
		if(mParser != null)
		{
			mParser = null;
		}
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
	}

	@Override
	public void onClick(View v) 
	{
		// 뒤로가기
		if(v == mButtonBack)
		{
			// While a save runs, back goes through stopDownload, which keeps what was saved and
			// asks before leaving.
			if(mCurrentState == SAVE_STATE_RUN)
			{
				stopDownload(false);
			} else
			{
				finish();
			}
		}
		// HOME버튼
		else if(v == mButtonHome)
		{
			if(mCurrentState == SAVE_STATE_RUN)
			{
				stopDownload(true);
			} else
			{
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing main screen and closes the
				// screens above it, and the zero transitions make the switch instant.
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}
		// 임시저장
		else if(v == mButtonSave)
		{   //SD 카드 용량 체크
			// Free space is checked before the confirm panel opens, so a full card is reported at
			// once; on success the CHECK state shows the chosen range.
			if(isVaildSize() == false)
			{
				mLayoutDim.setVisibility(View.GONE);
				mLayoutConfirm.setVisibility(View.GONE);
				mLayoutProcess.setVisibility(View.GONE);
				
				
		
				 final ComicDialog dlg = new ComicDialog(mContext);
			     
				 dlg.setTitle(R.string.dialog_title_tempsave);

				 dlg.setBody("SD카드에 용량이 부족합니다.");
				 dlg.setButton(0, R.drawable.btn_confirm);
				 
				 dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
					
					@Override
					public boolean onButtonClick(int buttonType) {
						// 딱히 할일은 없음.
						return false;
					}
				});
				 dlg.show();
				
			}
			else
			{
			setState(SAVE_STATE_CHECK);
			}
			
		}
		// 화수 선택
		// 화등록
		else if(v == mButtonNumber)
		{ 
			// The last dataset item is the oldest round and item 0 the newest. The suffix is
			// stripped so a round like "12" plus suffix parses to 12. The dialog is given
			// mMessageHandler, whose case 100 moves both lists to a picked range.
			int lastIndex = mDataSet.getItemCount()-1;
			String textBegin = mDataSet.getItem(lastIndex).get("round").trim().replace("회", "");
			String textClose = mDataSet.getItem(0).get("round").trim().replace("회", "");
			
			int beginRound = Util.parseInt(textBegin);
			int closeRound = Util.parseInt(textClose);

			SaveRangeDialog dlg = new SaveRangeDialog(mContext, mMessageHandler, beginRound, closeRound);
			dlg.show();
		}
		// 등록 확인 
		else if(v == mButtonConfirm)
		{
			// Confirm enters RUN, which fills the progress panel and starts the worker.
			setState(SAVE_STATE_RUN);
		}
		// 등록 취소
		else if(v == mButtonCancel)
		{
			setState(SAVE_STATE_INPUT);
		}
		// 임시저장 중지
		else if(v == mButtonPause)   
		{
			mLayoutDim.setVisibility(View.GONE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.GONE);
			stopDownload(false);
		}
		// 임시저장 종료
		else if(v == mButtonStop)
		{
			mLayoutDim.setVisibility(View.GONE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.GONE);
			
			// Marks the worker for rollback before cancelling it, so at its next check it deletes
			// the folders of every id in mSaveList.
			stopSaveTask(true);
			
			// 강제 저장 롤백
			String whereArg = "";
			// Joins the saved ids with commas, e.g. ids 10 and 11 give "10,11". The database rows
			// are removed here on a separate thread, while the worker removes the folders.
			int count = mSaveList.size();
		
			if(count > 0)
			{
				for(int i = 0; i < count; i++)
				{
					if(whereArg.equals("") == false)
					{
						whereArg += ",";
					}

					whereArg += mSaveList.get(i);
				}
			}
			
			// DB에서 저장한거 롤백
			Thread dbThread = new Thread(new RollbackRunnable(mContext, mPrimaryId, whereArg));
			dbThread.start();
			
			 final ComicDialog dlg = new ComicDialog(mContext);
		     
			 dlg.setTitle(R.string.dialog_title_tempsave);

			 dlg.setBody1(R.string.dialog_text_tempsave_cancel);
			 dlg.setButton(0, R.drawable.btn_confirm);
			 
			 dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
				
				@Override
				public boolean onButtonClick(int buttonType) {
					// Code 200 finishes the activity once the user acknowledges the rollback.
					mMessageHandler.sendEmptyMessage(200);
					return false;
				}
			});
			 dlg.setCancelable(false);
			 dlg.show();
			
		}
	}

	/**
	 * Stops the running save without rollback, reports the saved range, and lets the user either
	 * leave (home when isGoHome, else finish) or retry the rest. The worker stops at its next
	 * cancel check; if it is mid-round, it deletes only that round's folder.
	 */
	private void stopDownload(boolean isGoHome)
	{
		final boolean mIsGoHome = isGoHome; 
		// 저장 작업 중지
		stopSaveTask(false);
	
		// 다운로드 한 회차 표시하기 위한 String 정의
		StringBuilder savedRange = new StringBuilder();
		//만화 회차 명 불러오기 
		if(mSavedMinRound.equals("") == false && mSavedMaxRound.equals("") == false)
		{
				
			 // Takes the one to three digits before the suffix, and the first body line gets runs
			 // of spaces before each suffix so that body2 can print the numbers into those gaps.
			 // For example, "12" plus suffix gives index 2, FirstName "12" and five spaces.
			 int Count1 = mSavedMinRound.indexOf("회");
			 int Count2 = mSavedMaxRound.indexOf("회");
			 
				if(Count1 == 1)
				{
					FirstName = mSavedMinRound.substring(0, 1);
					savedRange.append("  회");
				}else if(Count1 == 2)
				{
					FirstName = mSavedMinRound.substring(0, 2);
					savedRange.append("     회");
				}else if(Count1 == 3)
				{
					FirstName = mSavedMinRound.substring(0, 3);
					savedRange.append("         회");
				}
			savedRange.append(" ~ ");
			
			if(Count2 == 1)
			{
				SecondName = mSavedMaxRound.substring(0, 1);
				savedRange.append("  회");
			}else if(Count2 == 2)
			{
				SecondName = mSavedMaxRound.substring(0, 2);
				savedRange.append("     회");
			}else if(Count2 == 3)
			{
				SecondName = mSavedMaxRound.substring(0, 3);
				savedRange.append("        회");
			}
			
			savedRange.append("\n");
			savedRange.append("임시저장 완료");
			
			// Marks the comic as temp-saved in the database, off the UI thread.
			Thread dbThread = new Thread(new InsertTempSaveRunnable(mContext, mPrimaryId, mDataSet.getTitle()));
			dbThread.start();
		}
		// 메인 화면에 마지막 저장 회차 위치를 알림
		if(mSavedMaxRound != null&&!mSavedMaxRound.equals(""))
		{
			// The broadcast carries the latest saved round as a number, e.g. "25" plus suffix
			// becomes pos 25.
			String round = mSavedMaxRound.replace("회", "").trim();
			int pos = Util.parseInt(round);
			Intent actionIntent = new Intent("com.drabenia.android.cartoon.ACTION_MOVE_POS");
			actionIntent.putExtra("pos",pos);
			
			sendBroadcast(actionIntent);
		}
		mLayoutDim.setVisibility(View.GONE);
		mLayoutConfirm.setVisibility(View.GONE);
		mLayoutProcess.setVisibility(View.GONE);
		
		final ComicDialog dlg = new ComicDialog(mContext);

		// FirstName and SecondName are fields, so values set by an earlier stop in this activity
		// still count here.
		if (FirstName != null || SecondName != null)
		{
			dlg.setTitle(R.string.dialog_title_tempsave);
			
			dlg.setBody1(savedRange.toString());
			dlg.setBody2(FirstName+"         "+SecondName+"     ");
		}else{
			dlg.setTitle("임시저장");
			dlg.setBody1("저장이 중지 되었습니다.\n저장된 부분이 없습니다.");
		}
		dlg.setButton(0, R.drawable.btn_confirm);
		// Button -1 is retry: it reopens the progress panel and restarts. restartDownload reloads
		// the save list, so rounds already stored are skipped.
		dlg.setButton(-1, R.drawable.btn_popup_retry);
		
		dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {

			@Override
			public boolean onButtonClick(int buttonType) {
				if(buttonType == 0)
				{
		
					if(mIsGoHome)
					{	
						
						mMessageHandler.sendEmptyMessage(250);
						
					} else
					{
						
						mMessageHandler.sendEmptyMessage(200);
					}
				}
				 else if (buttonType == -1)
				{
					mLayoutDim.setVisibility(View.VISIBLE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.VISIBLE);
					
					restartDownload();
				}
				return false;
			}
		});
		dlg.setCancelable(false);
		dlg.show();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Hardware back during a run is consumed here, so the activity isn't closed while the
		// worker is writing.
		if(mCurrentState == SAVE_STATE_RUN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			stopDownload(false);
			
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reloads the save list from the database before starting a new TempSaveTask, so each retry
	 * resumes after the rounds already stored. Only the percent bar is reset here; the task's
	 * onPreExecute resets the round bar.
	 */
	private void restartDownload()
	{
		if(mSaveListDataSet != null)
		{
			mSaveListDataSet.clear();
		}
		mSaveListDataSet = mDatabaseHandler.selectSaveList(mContext, mPrimaryId, false); 
		// 재시작 시 프로그래스 UI를 0부터 다시 시작하도록 초기화
		ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempsave_progress_percent);
		pb1.setProgress(0);
		TextView tv1 = (TextView) findViewById(R.id.tempsave_txt_percent);
		tv1.setText("0%");

		startSaveTask();
	}
	
	/**
	 * Returns true when at least one round from mEndIndex to mBeginIndex has no save-list entry,
	 * or when no save list is loaded. It returns false only if every round in the range is already
	 * stored.
	 */
	private boolean isValidRound()
	{
		boolean isNotSave = false;
		
		if(mSaveListDataSet != null)
		{
			for(int i = mEndIndex; i <= mBeginIndex; i++)
			{
				WebDetailDataSet.WebDetailItem item = mDataSet.getItem(i);
	
				String id_inner = item.get("id");
				
				SaveListDataSet.Data data = mSaveListDataSet.findData(id_inner);
				
				if(data == null)
				{
					// 다운로드되지 않은회차이면
					isNotSave = true;
					break;
				}
			}

		} else
		{
			isNotSave = true;
		}
		
		return isNotSave;	
	}
	
	/**
	 * Returns true only if the external storage directory exists and more than SDCART_SIZE bytes
	 * are free. It is called both on the UI thread and from the worker before each round.
	 */
	public boolean isVaildSize()
	{
		boolean isValid = false;
		// The external storage root that getAvailableExternalBytes measures below.
		File SDcard = Environment.getExternalStorageDirectory();
		Log.d("FILE", "path \t" +SDcard.getAbsolutePath());
	
		if (SDcard.exists())
		{
			long size = StorageUtils.getAvailableExternalBytes();                 
			Log.d("FILE", "size \t" +size);
			if (size > SDCART_SIZE)
			{
				isValid = true;
			}
		}
		
		return isValid;
	
	}
	
	private void initialize()
	{
		mButtonBack = (Button)findViewById(R.id.tempsave_btn_back);
		mButtonHome = (Button)findViewById(R.id.tempsave_btn_home);
		mButtonSave = (Button)findViewById(R.id.tempsave_btn_save);
		mButtonNumber = (Button)findViewById(R.id.tempsave_btn_number);
		mButtonConfirm = (Button)findViewById(R.id.tempsave_btn_confirm);
		mButtonCancel = (Button)findViewById(R.id.tempsave_btn_cancel);
		mButtonPause = (Button)findViewById(R.id.tempsave_btn_pause);
		mButtonStop = (Button)findViewById(R.id.tempsave_btn_stop);
		mImageView = (ImageView)findViewById(R.id.tempsave_img_thumb);
		mLayoutDim = (LinearLayout)findViewById(R.id.tempsave_layout_dim);
		mLayoutConfirm = (LinearLayout)findViewById(R.id.tempsave_layout_confirm);
		mLayoutProcess = (LinearLayout)findViewById(R.id.tempsave_layout_process);
		mTextViewTitle = (TextView)findViewById(R.id.tempsave_txt_title);
		mTextViewTempsaveTitle = (TextView)findViewById(R.id.tempsave_confirm_txt_title);
		mTextViewBegin = (TextView)findViewById(R.id.tempsave_text_begin);
		mTextViewEnd = (TextView)findViewById(R.id.tempsave_text_end);
		
		mButtonBack.setOnClickListener(this);
		mButtonHome.setOnClickListener(this);
		mButtonSave.setOnClickListener(this);
		mButtonNumber.setOnClickListener(this);
		mButtonConfirm.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mButtonPause.setOnClickListener(this);
		mButtonStop.setOnClickListener(this);

		SDcardStatus = new StorageUtils();
		
		// Starts with every overlay panel hidden.
		setState(SAVE_STATE_INPUT);
		
		mMessageHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
					case 100:
					{
						Log.d("TempSave", "handle");
						// arg1 and arg2 are treated as 1-based positions in the oldest-first
						// lists. The top row is set one above each, and the dataset index is
						// totalCount minus the value, so with 10 rounds arg1 3 gives index 7.
						int beginIndex = msg.arg1;
						int closeIndex = msg.arg2;
						
						int totalCount = mDataSet.getItemCount();
						mListViewStart.setSelectionFromTop(beginIndex-1, 0);
						mListViewEnd.setSelectionFromTop(closeIndex-1, 0);
						WebDetailDataSet.WebDetailItem beginItem = mDataSet.getItem(totalCount - beginIndex);
						WebDetailDataSet.WebDetailItem closeItem = mDataSet.getItem(totalCount - closeIndex);

						String beginTitle = beginItem.get("sub_title");
						
						if(beginTitle == null)
							beginTitle = "";
						
						String closeTitle = closeItem.get("sub_title");
						
						if(closeTitle == null)
							closeTitle = "";
						
						mTextViewBegin.setText("["+beginItem.get("round")+"] " + beginTitle);
						mBeginIndex = totalCount - beginIndex; 
						mTextViewEnd.setText("[" +closeItem.get("round") + "] " + closeTitle);
						mEndIndex = totalCount - closeIndex;
					}
					break;
					case 200:
						finish();
						break;
					case 250: 
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						break;
					// Shows the saved range from mSavedMinRound and mSavedMaxRound and finishes on
					// confirm.
					case 300:
					{ 
						mLayoutDim.setVisibility(View.GONE);
						mLayoutConfirm.setVisibility(View.GONE);
						mLayoutProcess.setVisibility(View.GONE);
						 final ComicDialog dlg = new ComicDialog(mContext);

						 dlg.setTitle(R.string.dialog_title_tempsave);
						 dlg.setBody("저장이 중지 되었습니다.\n("+mSavedMinRound+"~"+mSavedMaxRound+" 임시저장 완료)");
						 dlg.setButton(0, R.drawable.btn_confirm);
					
						 dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
							
							@Override
							public boolean onButtonClick(int buttonType) {
								finish();
								return false;
							}
						});
						 	
						 dlg.show();
					}
					
						break;
					// Sent when the round list could not be loaded. Both the button and a cancel
					// finish the activity, since there is nothing to show.
					case 400:
					{
					mLayoutDim.setVisibility(View.GONE);
						mLayoutConfirm.setVisibility(View.GONE);
						mLayoutProcess.setVisibility(View.GONE); 
						
						/* 회차 리스트 조회 실패 에러처리 */
						 final ComicDialog dlg = new ComicDialog(mContext);

						 dlg.setTitle(R.string.dialog_title_default);
						 dlg.setBody(R.string.dialog_text_network_error);
						 dlg.setButton(0, R.drawable.btn_confirm);
						 dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
							@Override
							public boolean onButtonClick(int buttonType) {
								finish();
								return false;
							}
						});
						dlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
						 
						 dlg.show();
					}
					break;
					// Restart path used both by automatic network retries and by the retry button
					// of message 600.
					case 500:
					{
					  restartDownload();
					}
					break;
					case 600:
					{
						mLayoutDim.setVisibility(View.GONE);
						mLayoutConfirm.setVisibility(View.GONE);
						mLayoutProcess.setVisibility(View.GONE);
						/* 네트워트 오류발생 */
						 final ComicDialog dlg = new ComicDialog(mContext);

						 dlg.setTitle(R.string.dialog_title_default);
						 dlg.setBody("네트워크에 연결할 수 없습니다.\n네트워크 상태를 확인하세요.\n" +
						 		"다시 시도하시겠습니까?");
						 dlg.setButton(0, R.drawable.btn_popup_retry);
						 dlg.setButton(-1, R.drawable.btn_cancel);
						 dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
							@Override
							public boolean onButtonClick(int buttonType) {
								if(buttonType == 0)
								{
									// Resets the automatic retry budget before retrying.
									mNtwork_Count=1;
									mMessageHandler.sendEmptyMessage(500);
								}else if(buttonType == -1)
								{
									finish();
								}
								return false;
							}
						});
							dlg.setCancelable(false);
							dlg.show(); 
					}
					break;
					// Sent on result -4 when free space drops below the threshold mid-run; the
					// button finishes the activity.
					case 900:
					{
					mLayoutDim.setVisibility(View.GONE);
					mLayoutConfirm.setVisibility(View.GONE);
					mLayoutProcess.setVisibility(View.GONE); 
					/* SD  카드  용량부족 에러처리 */
					 final ComicDialog dlg = new ComicDialog(mContext);

					 dlg.setTitle(R.string.dialog_title_default);
					 dlg.setBody("SD 카드에 용량이 부족합니다 ");
					 dlg.setButton(0, R.drawable.btn_popup_retry);
					 dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
							
							@Override
							public boolean onButtonClick(int buttonType) {
								if(buttonType == 0)
								{
									finish();
								}
								return false;
							}
						});
					 dlg.setCancelable(false);
					 dlg.show();
					}
					break;
				}
			}
		};
	}
	
	/**
	 * Sets the visibility of the dim, confirm and process panels for the state. CHECK also fills
	 * the confirm texts, and RUN fills the progress texts and may start the worker, so mDataSet
	 * must be loaded before leaving INPUT.
	 */
	private void setState(int state)
	{
		mCurrentState = state;
	
		if(mCurrentState == SAVE_STATE_INPUT)
		{
			mLayoutDim.setVisibility(View.GONE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.GONE);
		}
		else if(mCurrentState == SAVE_STATE_CHECK)
		{
			mLayoutDim.setVisibility(View.VISIBLE);
			mLayoutConfirm.setVisibility(View.VISIBLE);
			mLayoutProcess.setVisibility(View.GONE);
			setResult();
		}
		else if(mCurrentState == SAVE_STATE_RUN)
		{
			mLayoutDim.setVisibility(View.VISIBLE);
			mLayoutConfirm.setVisibility(View.GONE);
			mLayoutProcess.setVisibility(View.VISIBLE);
			setProcess();
		}
	}
	
	private void setProcess()
	{
		TextView beginRound = (TextView)findViewById(R.id.tempsave_process_txt_begin);
		TextView endRound = (TextView)findViewById(R.id.tempsave_process_txt_end);
	
		// Colours the part of the round text before the suffix: "12" plus suffix gives index 2 and
		// colours "12".
		String round = mDataSet.getItem(mBeginIndex).get("round");
		
		int index = round.indexOf("회");
		
		SpannableStringBuilder sp = new SpannableStringBuilder(round);
		sp.setSpan(new ForegroundColorSpan(0xffD9240F), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		beginRound.setText(sp);

		round = mDataSet.getItem(mEndIndex).get("round");
		
		index = round.indexOf("회");
		
		SpannableStringBuilder sp1 = new SpannableStringBuilder(round);
		sp1.setSpan(new ForegroundColorSpan(0xffD9240F), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		endRound.setText(sp1);
		
		ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempsave_progress_percent);
		pb1.setMax(100);
		pb1.setProgress(0);
		
		ProgressBar pb2 = (ProgressBar) findViewById(R.id.tempsave_progress_status);
		pb2.setMax(100);
		pb2.setProgress(0);

		// A task is started here only when none is held; restartDownload always creates a new one.
		if(mSaveTask == null)
		{
			mSaveTask = new TempSaveTask();
			mSaveTask.execute();
		}
	}
	
	private void setResult()
	{
		// 화면에 회차 세팅
		if(mTextViewConfirmBegin == null)
		{
			mTextViewConfirmBegin = (TextView)findViewById(R.id.tempsave_confirm_txt_begin);
		}

		if(mTextViewConfirmEnd == null)
		{
			mTextViewConfirmEnd = (TextView)findViewById(R.id.tempsave_confirm_txt_end);
		}

		// Same colouring as setProcess, applied to the confirm panel.
		String round = mDataSet.getItem(mBeginIndex).get("round");
		int index = round.indexOf("회");
		
		SpannableStringBuilder sp = new SpannableStringBuilder(round);
		sp.setSpan(new ForegroundColorSpan(0xffD9240F), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Log.d("a", "b" +sp);
		mTextViewConfirmBegin.setText(sp);

		round = mDataSet.getItem(mEndIndex).get("round");
		index = round.indexOf("회");
		
		SpannableStringBuilder sp1 = new SpannableStringBuilder(round);
		sp1.setSpan(new ForegroundColorSpan(0xffD9240F), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTextViewConfirmEnd.setText(sp1);
	}
	
	/**
	 * Builds both selector lists from the loaded rounds, oldest first with one blank row at each
	 * end. The default range is the whole list: begin at the oldest round (index count-1) and end
	 * at the newest (index 0), with the end list scrolled so its last round is the selected row.
	 */
	private void setRoll()
	{
		mRollSelector = (LinearLayout)findViewById(R.id.roll_selector); 
		mRollSelector.getBackground().setAlpha(75);

		mListViewStart = (ListView) findViewById(R.id.startlist);
		mListViewEnd = (ListView) findViewById(R.id.endlist);
		
		mListViewStart.setOnScrollListener(new ListScrollListener());
		mListViewEnd.setOnScrollListener(new ListScrollListener());

		mStartAdapter = new ListScrollAdapter(this);
		mStartAdapter.setList(mDataSet, 1);
		mEndAdapter = new ListScrollAdapter(this);
		mEndAdapter.setList(mDataSet, 1);
		mListViewStart.setAdapter(mStartAdapter);
		mListViewEnd.setAdapter(mEndAdapter);
		// 두번째 list View 초기 위치
		mListViewEnd.setSelectionFromTop(mDataSet.getItemCount()-1, 0);
		
		mBeginIndex = mDataSet.getItemCount()-1;
		mEndIndex = 0;
		  
	}
	
	// task 완료시 호출된다.
	private void completeSave()
	{	
		// 메인 화면에 마지막 저장 회차 위치를 알림
		if(mSavedMaxRound != null&&!mSavedMaxRound.equals(""))
		{
			// Tells the main screen which round to jump to, using the latest saved round, e.g. pos
			// 25.
			String round = mSavedMaxRound.replace("회", "").trim();
			int pos = Util.parseInt(round);
			Intent actionIntent = new Intent("com.drabenia.android.cartoon.ACTION_MOVE_POS");
			actionIntent.putExtra("pos",pos);
			
			sendBroadcast(actionIntent);
		}

		mLayoutDim.setVisibility(View.GONE);
		mLayoutConfirm.setVisibility(View.GONE);
		mLayoutProcess.setVisibility(View.GONE);
		final ComicDialog dlg = new ComicDialog(this);
		dlg.setTitle(R.string.dialog_title_tempsave);

		dlg.setBody1(R.string.dialog_text_tempsave_complete1);
		dlg.setButton(0, R.drawable.btn_confirm);
		
		dlg.setClickListener(new ComicDialog.OnComicDialogClickListener()
		{
			@Override
			public boolean onButtonClick(int buttonType) {
				if(buttonType == 0)
				{
					mMessageHandler.sendEmptyMessage(200);
				}

				return false;
			}
		});

		// Cancelling the dialog also finishes via code 200, so the activity does not stay open
		// after a finished download.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mMessageHandler.sendEmptyMessage(200);
			}
		});
		dlg.show();
		
	}

	/**
	 * Cancels the round-list download; used when the loading dialog is cancelled.
	 */
	private void stopTask()
	{	
		if(mTask != null)
		{
			if(mTask.isCancelled() == false)
			{
				mTask.cancel(true);
			}
			
			mTask = null;
		}
	}

	/**
	 * 임시저장 태스크 중지
	 * @param isRollback - 롤백 여부
	 */
	private void stopSaveTask(boolean isRollback)
	{
		// Does nothing once the task is already cancelled, so a rollback request after a plain
		// stop has no effect.
		if(mSaveTask != null)
		{
			if(mSaveTask.isCancelled() == false)
			{
				if(isRollback)
					mSaveTask.setRollback();
				
				// cancel(true) marks the task as cancelled, which the worker checks. The worker then
				// stops at its next check, not immediately.
				mSaveTask.cancel(true);
			}
		}
	}
	
	/**
	 * Always creates a new task, since an AsyncTask instance can run only once.
	 */
	private void startSaveTask()
	{
		mSaveTask = new TempSaveTask();
		mSaveTask.execute();
	
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Only the loading dialog registers this activity as its cancel listener; cancelling it
		// aborts the list download and leaves the screen.
		if(dialog == mLoadingDialog)
		{
			stopTask();					
			finish();
		}
	}
	
	/**
	 * 회차정보, 상세정보 가져오기 위한 Task
	 */
	
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
	{	
		/**
		 * Copied when the task is constructed, so later reassignment of the activity fields
		 * doesn't reach a running task.
		 */
		private final HttpHandler mTaskHandler = mHandler;
		private final WebDetailParser mTaskParser = mParser;
		String url = "";
		int HttpStatusCode = 0;
		@Override
		protected Integer doInBackground(String... params)
		{
		
			// Result 0 means no network, and onPostExecute maps it to message 400.
			if(Util.isNetworkAvailable(mContext) == false)
			{
				// 네트워크 상태가 불안정 할 경우 처리
				return 0;
			}
			url = "https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/toonInfo/v1";
			Map<String, String> param = new HashMap<String, String>();
			param.put("btno", mPrimaryId);
			param.put("page", "1");
			param.put("perPage", "all");
		
			// A status of 0 counts as failure. Any other status is parsed, replacing mDataSet, and
			// the stored save list is loaded in the same background pass.
			HttpStatusCode = mTaskHandler.connect(mContext, url , null, param);

			if(HttpStatusCode != 0)
			{

				mDataSet = (WebDetailDataSet)mTaskHandler.parseData(mTaskParser);
				
				mSaveListDataSet = mDatabaseHandler.selectSaveList(mContext, mPrimaryId, false);
			}
	
				return  HttpStatusCode;
		}

		@Override
		protected void onCancelled() {

			// when this task is cancelled
		}

		/**
		 * Runs on the UI thread. The loading dialog is dismissed first, so both error and success
		 * paths remove it.
		 */
		protected void onPostExecute(Integer result) {

			// 로딩창 지우기
			if(mLoadingDialog != null)
			{
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		
			if(result == 0)
			{
				// 네트워크 상태가 불안정 할 경우 처리
				mMessageHandler.sendEmptyMessage(400);
			} else
			{
				// Only the memory cache is checked; a miss clears the image.
				ImageFileCache mCache = ImageFileCache.getInstance(mContext);
				Bitmap image = mCache.getMemoryCache(mPrimaryId);
				if(image != null)
				{
					mImageView.setImageBitmap(image);
				} else
				{
					mImageView.setImageBitmap(null);				
				}
				
				// 데이터셋에서 마지막것이 첫 화
				int beginIndex = mDataSet.getItemCount()-1;
				String beginSubTitle = mDataSet.getItem(beginIndex).get("sub_title");
				
				if(beginSubTitle == null)
					beginSubTitle = "";

				// Labels read "[round] subtitle", and a missing subtitle becomes empty so "null"
				// is not shown.
				String begin = "["+mDataSet.getItem(beginIndex).get("round") + "] " + beginSubTitle;
					
				String endSubTitle = mDataSet.getItem(0).get("sub_title");
				
				if(endSubTitle == null)
					endSubTitle = "";
				
				String end ="["+ mDataSet.getItem(0).get("round") + "] " + endSubTitle;

				mTextViewTitle.setText(mDataSet.getTitle());
				mTextViewTempsaveTitle.setText(mDataSet.getTitle());
				mTextViewBegin.setText(begin);
				mTextViewEnd.setText(end);
				
				// 롤 구현
				setRoll();
			}
		}
		     
		@Override
		protected void onPreExecute() {
		
			// The activity itself is the cancel listener, so onCancel can recognise this dialog.
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setOnCancelListener(TempSaveActivity.this);
			mLoadingDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
	/**
	 * Marks the comic as temp-saved using a new database handler, so the write can run on its own
	 * thread.
	 */
	private class InsertTempSaveRunnable implements Runnable
	{
		private Context mContext = null;
		private String mPrimaryId = null;
		private String mTitle = null;
		
		public InsertTempSaveRunnable(Context context, String primaryId, String title)
		{
			mContext = context;
			mPrimaryId = primaryId;
			mTitle = title;
		}
		
		@Override
		public void run() 
		{
			ComicDatabaseHandler dbHandler = new ComicDatabaseHandler();
			dbHandler.insertTempSave(mContext, mPrimaryId, mTitle, 1);
		}
	}
	
	/**
	 * Deletes the storage folders of the given comma-separated round ids under the comic's folder.
	 */
	private class DeleteResourceRunnable implements Runnable
	{
		private String mPrimaryId = null;
		private String mWhereArg = null;
		
		public DeleteResourceRunnable(String primaryId, String whereArg)
		{
			mPrimaryId = primaryId;
			mWhereArg = whereArg;
		}
		
		@Override
		public void run() 
		{
			// An empty argument still splits into one empty key, which is skipped so the comic's
			// root folder is kept.
			String[] keyList = mWhereArg.split(",");
			 
			if(keyList != null)
			{
				File rootDir = Util.getStorageDirectory(getApplicationContext());
				
				for(int i=0; i < keyList.length;i++)
				{
					if(keyList[i].equals(""))
						continue;
					
					// Each id maps to <storage>/<comic id>/<round id>, the layout TempSaveTask
					// writes.
					String path = rootDir.getAbsolutePath() + "/" + mPrimaryId + "/" + keyList[i];
					delete(path);					
				}
			}
		}

		/**
		 * Removes a folder depth-first: files first, then each subfolder after its contents, then
		 * the folder itself. listFiles returns null for a missing path or a plain file, and then
		 * nothing is deleted.
		 */
		private void delete(String path)
		{	
			File dir = new File(path);
			File[] files = dir.listFiles();

			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{	
					if(files[i].isFile())
					{
						files[i].delete();	
					} else if(files[i].isDirectory())
					{
						delete(files[i].getAbsolutePath());
						files[i].delete();	
					}
				}
				
				// 현재 폴더까지 삭제
				dir.delete();
			}
		}
	}
	
	/**
	 * Downloads the selected rounds on a worker thread. Results are 200 for done, -1 for a network
	 * or image failure, -2 for stopped and -4 for storage short.
	 */
	private class TempSaveTask extends AsyncTask<String, Integer, Integer>
	{	
		/**
		 * Captures mDataSet at construction, so the task must be created after DataAsyncTask has
		 * filled it.
		 */
		private final WebDetailDataSet mTaskDataSet = mDataSet;
		String url = "";
		/**
		 * Set by onCancelled, and checked together with isCancelled() at each round and each
		 * image, so a stop takes effect at the next check.
		 */
		boolean mInterrupt = false;
		/**
		 * Set by setRollback before cancel. It decides whether a stop deletes every round in
		 * mSaveList or only the round in progress.
		 */
		boolean mIsRollback = false;
		
		public void setRollback()
		{
			mIsRollback = true;
		}
		@Override
		protected Integer doInBackground(String... params)
		{

			Log.d("TempSave","\t TempSaveTask"); 
			url = "https://openapi.drabenia.com/OApi/RestApiSSL/NC/300100/toonView/v1";

			ComicDataSet comicDataSet;
			HttpHandler comicHandler = new HttpHandler();
			ComicParser comicParser = new ComicParser();
			
			// progress[0] counts rounds finished or skipped, and progress[1] is the percent done
			// of the current round.
			Integer[] progress = {0,0};
			String sdPath = Util.getStorageDirectory(getApplicationContext()).getAbsolutePath();

			CommonUtility commonUtil = new CommonUtility();
			
			File dir = new File(sdPath + "/" + mPrimaryId);

			//cover내용 sd카드에 폴더생성 여기서 실시
			if(dir.mkdir())
			{
				// mkdir succeeds only when the comic folder is new, so the cover is saved just
				// once, as <comic id>.tmp. A failure returns -1 and takes the retry path.
				String comicThumbUrl = mTaskDataSet.getThumb();
				String comicThumbPath = dir + "/" + mPrimaryId + ".tmp";
				
				if(commonUtil.saveBitmapFromURL(comicThumbUrl, comicThumbPath) == false)
				{
					// 이미지 저장 실패했으면 더이상 진행하지 않는다.
					return -1;
				}
			}
			// 상세 view
			int count = mBeginIndex - mEndIndex + 1;
			// Walks from mBeginIndex down to mEndIndex, oldest to newest: begin 7 and end 5 give
			// count 3 and indices 7, 6, 5.
			for (int i = 0; i < count; i++)
			{
			

				// 강제저장 취소
				if(mInterrupt || isCancelled())
				{
					// With rollback, every round folder created so far is deleted on a separate
					// thread. Without it nothing is deleted here, because this check sits between
					// rounds.
					if(mIsRollback) // 강제저장 롤백 여부
					{
						// 강제 저장 롤백
						String whereArg = "";
						int countInner = mSaveList.size();
					
						if(countInner > 0)
						{
							for(int j = 0; j < countInner; j++)
							{
								if(whereArg.equals("") == false)
								{
									whereArg += ",";
								}

								whereArg += mSaveList.get(j);
							}
						}
						
						// 다운로드한 만화 삭제
						Thread deleteThread = new Thread(new DeleteResourceRunnable(mPrimaryId, whereArg));
						deleteThread.start();
					}
					
					return -2;	
				}
				
				int index = mBeginIndex - i;
				WebDetailDataSet.WebDetailItem item = mTaskDataSet.getItem(index);
	
				// 이미 다운로드 된 회차는 넘어간다.
				boolean isPass = false;
			
				// A round already in the save list counts as done, and its expiry moves to 48
				// hours from now (60*60*1000*48 = 172,800,000 ms). With no save list loaded, no
				// round is skipped.
				if(mSaveListDataSet != null)
				{
					SaveListDataSet.Data data = mSaveListDataSet.findData(item.get("id"));
					if(data != null)
					{
						isPass = true;
						
						progress[0] = progress[0] + 1;
						progress[1] = 100;
						publishProgress(progress);
						// 저장 만료일을 48시간 뒤로 갱신
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date today = new Date();
						
						Date future = new Date(today.getTime() + 60*60*1000*48);
						
						String SaveDate = sdf.format(future);
						mDatabaseHandler.updateSaveList(mContext, mPrimaryId, item.get("id"), SaveDate);
					} else
					{
						// Resets the percent bar for a round that still has to be downloaded.
						progress[1] = 0;
						publishProgress(progress);
					}
				}	
				
				if(isPass)
				{
					continue;
				}
		
				String cartoonId = item.get("id");
				
				Map<String, String> param = new HashMap<String, String>();
				param.put("btno", mPrimaryId);
				param.put("bsno", cartoonId);
			
				// Status 0 stops the run with -1, which onPostExecute turns into an automatic
				// retry or the retry prompt.
				int httpResult = comicHandler.connect(mContext, url , null, param);
			
				if(httpResult == 0)
				{
				
					return -1;
				}

				comicDataSet = (ComicDataSet)comicHandler.parseData(comicParser);

				if(comicDataSet != null)
				{	
					String strPath = sdPath + "/" + mPrimaryId + "/" + cartoonId;
					File rootDir = new File(strPath);
					
					// The id is recorded right after the folder is made, so a rollback also
					// removes a round whose images are only partly written.
					rootDir.mkdir();
					
					mSaveList.add(cartoonId);
					
					// Space is rechecked before each round. If an earlier round in this run was
					// handled (i > 0), the comic is marked temp-saved before returning -4; the -1
					// failures below follow the same rule.
					if(isVaildSize() == false)
					{
						if(i > 0)
						{	
							if(mDatabaseHandler != null)
							{
								mDatabaseHandler.insertTempSave(mContext, mPrimaryId, mTaskDataSet.getTitle(), 1);
							}
						}
						
						return -4;
					}
					
					String comicThumbUrl = comicDataSet.getThumbBook();
					// The round thumbnail is <round id>.tmp, and each image is <index>.tmp inside
					// the round folder.
					String comicThumbPath = strPath + "/" + cartoonId + ".tmp";

					if(commonUtil.saveBitmapFromURL(comicThumbUrl, comicThumbPath) == false)			
					{
						if(i > 0)
						{	
							if(mDatabaseHandler != null)
							{
								mDatabaseHandler.insertTempSave(mContext, mPrimaryId, mTaskDataSet.getTitle(), 1);

							}
						}
						
						return -1;
					}
					
					ArrayList<ComicDataSet.Data>  arr = comicDataSet.getImageData();
	
					int countInner = arr.size();
					for (int j = 0; j < countInner; j++)
					{		
						// 강제 저장 취소
						if(mInterrupt || isCancelled())
						{
							if(mIsRollback)
							{
								// 강제 저장 롤백
								String whereArg = "";
								int count2 = mSaveList.size();
							
								if(count2 > 0)
								{
									for(int k = 0; k < count2; k++)
									{
										if(whereArg.equals("") == false)
										{
											whereArg += ",";
										}

										whereArg += mSaveList.get(k);
									}
								}
								
								// 다운로드한 만화 삭제
								Thread deleteThread = new Thread(new DeleteResourceRunnable(mPrimaryId, whereArg));
								deleteThread.start();
							} else
							{
								// 다운로드한 만화 삭제
								Thread deleteThread = new Thread(new DeleteResourceRunnable(mPrimaryId, cartoonId));
								deleteThread.start();
							}
						
							return -2;	
						}
												
						
						String imgUrl = arr.get(j).get("images");
						String imgPath = strPath + "/" + j + ".tmp";
						
						// A failed image removes only this round's folder, keeping earlier
						// finished rounds, and returns -1. The retry reloads the save list and
						// resumes after those rounds.
						if(commonUtil.saveBitmapFromURL(imgUrl, imgPath) == false)			
						{
							// 다운로드한 만화 삭제
							Thread deleteThread = new Thread(new DeleteResourceRunnable(mPrimaryId, cartoonId));
							deleteThread.start();
							
							if(i > 0)
							{
								if(mDatabaseHandler != null)
								{
									mDatabaseHandler.insertTempSave(mContext, mPrimaryId, mTaskDataSet.getTitle(), 1);

								}
							}
							return -1;
						}
						
						// Percent of this round's images, capped at 99 so that 100 appears only
						// after the round is recorded: with 3 images it goes 33, 66, then 100
						// clamped to 99.
						progress[1] = (j+1) * 100 / countInner;
						
						if(progress[1] >= 100)
							progress[1] = 99;
						
						publishProgress(progress);
					}
				}

				if(mDatabaseHandler != null)
				{	
					String round = item.get("round");
					String title = item.get("sub_title");
						
					if(title == null)
						title = "";
					
					StringBuffer sb = new StringBuffer();
					sb.append("[" + round + "] " );
					sb.append(title);
										
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date today = new Date();
							
					Date future = new Date(today.getTime() + 60*60*1000*48);
							
					String SaveDate = sdf.format(future);

					// Stores the round as saved, with label "[round] subtitle", its round text and
					// an expiry 48 hours ahead.
					mDatabaseHandler.insertSaveList(mContext, mPrimaryId, cartoonId, sb.toString(), round, SaveDate, "1");
					
					// 강제저장된 회차(화) 리스트 만들어 줌
					if(mSavedMinRound.equals(""))
					{
						// Rounds go oldest first, so the first stored round becomes the minimum
						// and each later one the maximum.
						mSavedMinRound = round;
						
						if(mSavedMaxRound.equals(""))
							mSavedMaxRound = round;
					} else
					{
						mSavedMaxRound = round;
					}
				}
				
				progress[0] = progress[0] + 1;
				progress[1] = 100;
				
				publishProgress(progress);
			}
	
			// Reached only after every round in the range was stored or skipped.
			return 200;
		}

		@Override
		protected void onCancelled() {
		
			// when this task is cancelled
			mInterrupt = true;
		}

		protected void onPostExecute(Integer result) {
			
			// 200 : 정상 처리
			if(result == 0)
			{
				// 네트워크 상태가 불안정 할 경우 처리
				mMessageHandler.sendEmptyMessage(400);
			} else if(result == -1)
			{
				// Counts -1 failures: below 6 the run restarts automatically with code 500, after
				// that code 600 asks the user.
				mNtwork_Count ++;
				Log.d("\ub2e4\uc6b4\uc81c\uc2dc\ub3c4", "=="+mNtwork_Count);
				if(mNtwork_Count < 6)
				{
				mMessageHandler.sendEmptyMessage(500);
				}else
				{
					mMessageHandler.sendEmptyMessage(600);
				}
			} else if(result == -2)
			{
				// 강제저장 중지
			}else if(result ==-4)
			{
				// sd카드 용량 부족
				mMessageHandler.sendEmptyMessage(900);
			}else
			{
				// 강제저장 완료
				ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempsave_progress_percent);
				ProgressBar pb2 = (ProgressBar) findViewById(R.id.tempsave_progress_status);
				// Fills both bars and shows the full round count before the completion dialog,
				// e.g. 3 of 3 for begin 7 and end 5.
				pb1.setProgress(100);
				pb2.setProgress(mBeginIndex - mEndIndex + 1);
				
				TextView tv1 = (TextView) findViewById(R.id.tempsave_txt_percent);
				TextView tv2 = (TextView) findViewById(R.id.tempsave_txt_status);
				TextView tv3 = (TextView) findViewById(R.id.tempsave_txt_status2);

				tv1.setText("100%");
				tv2.setText(Integer.toString(mBeginIndex - mEndIndex + 1));
				tv3.setText("/"+Integer.toString(mBeginIndex - mEndIndex + 1) +"(회)");

				if(mDatabaseHandler != null)
				{
					// 임시저장 완료 표시하기 위해
					mDatabaseHandler.insertTempSave(mContext, mPrimaryId, mTaskDataSet.getTitle(), 1);

				}
				completeSave();
			}
		}
		     
		@Override
		protected void onPreExecute() {
			// Clears the stop flag and sizes the round bar to the range length, e.g. 3 for indices
			// 7 down to 5.
			mInterrupt = false;
			
			ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempsave_progress_percent);
			pb1.setMax(100);
			pb1.setProgress(0);
			
			ProgressBar pb2 = (ProgressBar) findViewById(R.id.tempsave_progress_status);
			pb2.setMax(mBeginIndex - mEndIndex + 1);
			pb2.setProgress(0);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			
			// values[1] is the current round's percent and values[0] the number of rounds done.
			ProgressBar pb1 = (ProgressBar) findViewById(R.id.tempsave_progress_percent);
			ProgressBar pb2 = (ProgressBar) findViewById(R.id.tempsave_progress_status);
			
			pb1.setProgress(values[1]);
			pb2.setProgress(values[0]);
			
			TextView tv1 = (TextView) findViewById(R.id.tempsave_txt_percent);
			TextView tv2 = (TextView) findViewById(R.id.tempsave_txt_status);
			TextView tv3 = (TextView) findViewById(R.id.tempsave_txt_status2);
			
			tv1.setText(Integer.toString(values[1]));
			
			// Pads the done count with two spaces per extra digit in the total, so with 25 rounds,
			// 7 shows as "7" plus two spaces. With a total of four or more digits the count text
			// is not updated.
			int length = Integer.toString(mBeginIndex - mEndIndex + 1).length();
	
			if(length == 1)
			{
				tv2.setText(Integer.toString(values[0]));
			}else if(length == 2)
			{
				tv2.setText(Integer.toString(values[0]) + "  " );
			}else if(length == 3)
			{
				tv2.setText(Integer.toString(values[0]) + "    " );
			}
			
			tv3.setText("/"+Integer.toString(mBeginIndex - mEndIndex + 1) +"(회)");
		}
	}

	/**
	 * Removes the database rows of the given comma-separated round ids for the comic on its own
	 * thread.
	 */
	private class RollbackRunnable implements Runnable
	{
		private Context mContext = null;
		private String mPrimaryId = null;
		private String mWhereArg = null;
		
		public RollbackRunnable(Context context, String primaryId, String whereArg)
		{
			mContext = context;
			mPrimaryId = primaryId;
			mWhereArg = whereArg;
		}
		
		@Override
		public void run() 
		{
			ComicDatabaseHandler dbHandler = new ComicDatabaseHandler();
			dbHandler.deleteForceSaveList(mContext, mPrimaryId, mWhereArg);
		}
	}
	
	/**
	 * Supplies the round labels for the selector lists. The blank rows at both ends let the first
	 * and last real rows sit below the top row.
	 */
	public class ListScrollAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		
		private ArrayList<String> mList = new ArrayList<String>();
		
		public ListScrollAdapter(Context context)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		/**
		 * Adds `empty` blank rows, then numeric labels from start to end with the round suffix,
		 * then `empty` blanks again: start 1, end 3 and empty 1 give 5 rows.
		 */
		public void setList(int start, int end, int empty)
		{
			for(int i = 0; i < empty; i++)
			{
				mList.add("");
			}
			
			for(int i = start; i <= end; i++)
			{
				mList.add(Integer.toString(i) + "회");
			}
			
			for(int i = 0; i < empty; i++)
			{
				mList.add("");
			}
	
		}
		
		/**
		 * Adds the dataset rounds from the last index down to 0, oldest first, padded like the
		 * other overload; with 10 rounds and empty 1 there are 12 rows. Rows are appended, so a
		 * second call doubles the list.
		 */
		public void setList(WebDetailDataSet dataSet, int empty)
		{
			for(int i = 0; i < empty; i++)
			{
				mList.add("");
			}
			
			int start = dataSet.getItemCount()-1;
			int end = 0;
			
			for(int i = start; i >= end; i--)
			{
				mList.add(dataSet.getItem(i).get("round"));
			}
			
			for(int i = 0; i < empty; i++)
			{
				mList.add("");
			}
		}
		
		@Override
		public int getCount() 
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{

			View result = convertView;

			if (result == null) 
			{
				// Rows are reused through convertView and inflated only when none is offered.
				result = mInflater.inflate(R.layout.tempsave_range_list_row, null);
			}
			
			String text = mList.get(position);

			if (text != null) 
			{
				
				TextView tv = (TextView) result.findViewById(R.id.txt_number);
				tv.setText(text);		
			}
			
			return result;
		}
	}	
	
	/**
	 * When scrolling stops, snaps a selector list to a whole row and turns its position into a
	 * dataset index for mBeginIndex or mEndIndex.
	 */
	public class ListScrollListener implements AbsListView.OnScrollListener
    {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.d("TempSave", "Scrollchanged");
			if (scrollState == SCROLL_STATE_IDLE) {
				int selectedPos = 0;
			    // If there is at least one item displayed, snap the list to the nearest row
			    if (view.getChildAt(0) != null) {
			    	View v = view.getChildAt(0);
			    	// The selected round is the row below the top one. If more than 15 pixels of
			    	// the top row are hidden, the list moves down one row, and positions past the
			    	// last round clamp to it. Because of the one blank row, the adapter position
			    	// equals a 1-based oldest-first number.
			    	int pos = view.getFirstVisiblePosition();
			    	int realSelectedPos = pos;
			    	
			    	if(v.getTop() < -15 )
			    	{
			    		if(pos + 1 < mDataSet.getItemCount())
			    		{
			    	
			    			((ListView)view).setSelectionFromTop(pos + 1, 0);
			    			realSelectedPos = pos + 2;
			    		}else
			    		{
			    	
			    			((ListView)view).setSelectionFromTop(mDataSet.getItemCount()-1, 0);
			    			realSelectedPos = mDataSet.getItemCount();
			    		}
			 
			    	}else if(v.getTop() >= -15)
			    	{
			    		if(pos + 1 < mDataSet.getItemCount())
			    		{
			    			
			    			((ListView)view).setSelectionFromTop(pos, 0);
			    			realSelectedPos = pos + 1;
			    		}else
			    		{
			    		
			    			((ListView)view).setSelectionFromTop(mDataSet.getItemCount()-1, 0);
			    			realSelectedPos = mDataSet.getItemCount();
			    		}
			    			
			    	}
				        
			    	// Converts that number to a dataset index: with 10 rounds, realSelectedPos 1
			    	// gives index 9 (oldest) and 10 gives index 0 (newest).
			    	selectedPos = mDataSet.getItemCount() - realSelectedPos;
			    	
			    	if(view == mListViewStart)
			    	{
			    		mBeginIndex = selectedPos;
			    	} else if(view == mListViewEnd)
			    	{
			    		mEndIndex = selectedPos; 
			    	}
			}
			    // 무조건 상단에 오는 녀석의 화 번호가 뒤에오는 녀석보다 작은지를 체크함.
			    if(mBeginIndex < mEndIndex)
			    {
			    	// If begin is newer than end, the other list moves to the same round. The top
			    	// row for dataset index d is count - d - 1, e.g. index 4 of 10 gives 5.
			    	if(view == mListViewStart)
			    	{
			    		mListViewEnd.setSelectionFromTop(mDataSet.getItemCount() - selectedPos-1, 0);
			    		mEndIndex = mBeginIndex;
			    		} else if(view == mListViewEnd)
			    		{
			    			mListViewStart.setSelectionFromTop(mDataSet.getItemCount() - selectedPos-1, 0);
			    			mBeginIndex = mEndIndex;
			    		}
			    	}
			    
			    // Any settled scroll enables the save button and refreshes both range labels from
			    // the current indices.
			    mButtonSave.setEnabled(true);
			    mButtonSave.getBackground().setAlpha(255);
			    
			    WebDetailDataSet.WebDetailItem startItem = mDataSet.getItem(mBeginIndex);
			    WebDetailDataSet.WebDetailItem closeItem = mDataSet.getItem(mEndIndex);
			    
			    String startSubTitle = startItem.get("sub_title");
			    String closeSubTitle = closeItem.get("sub_title");
			    
				if(startSubTitle == null)
					startSubTitle = "";

				if(closeSubTitle == null)
					closeSubTitle = "";
				mTextViewBegin.setText("["+startItem.get("round") + "] " + startSubTitle);
				mTextViewEnd.setText("["+closeItem.get("round") + "] " + closeSubTitle); 
			}
		}
    }
}
