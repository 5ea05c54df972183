/*
 * Shows a payment-history list under two tabs that share one ListView, and loads each tab's rows
 * from a remote REST endpoint on a background task. onCreate wires the views, builds the tab
 * indicators and starts the first DataAsyncTask. Each later tab switch calls Refresh, which
 * cancels any running task, drops the adapter, clears the shared data set and starts a new load.
 * While a task runs, setTaskIsBusy hides the navigation controls and onClick and onKeyDown ignore
 * input. onPostExecute then either binds the data through setAdapter, shows an empty message, or
 * opens an error dialog whose confirm button finishes the activity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabenia.android.cartoon.adapter.PayInfoAdapter;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.handler.BookMarkListDataSet;
import com.drabenia.android.cartoon.handler.BookMarkListParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 설명: 결제 내역 리스트 화면 클래스
 * </pre>
 * 
 */
public class PayInfoActivity extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory,
		View.OnClickListener, DialogInterface.OnCancelListener
{
	/**
	 * Ids passed to the two showComicDialog overloads. The single-argument overload builds a
	 * dialog only for DIALOG_NEED_ERROR. The two-argument overload builds one only for
	 * DIALOG_EMPTY_ITEM, DIALOG_EMPTY_CHECKED, DIALOG_DELETE_NOTIFY and DIALOG_MAX_CHECKED, so
	 * other ids show nothing.
	 */
	private final int								DIALOG_EMPTY_ITEM			= 10;
	private final int								DIALOG_EMPTY_CHECKED		= 20;
	private final int								DIALOG_EMPTY_EXPIRED		= 30;
	private final int								DIALOG_DELETE_CHECKED		= 40;
	private final int								DIALOG_DELETE_ALL			= 50;
	private final int								DIALOG_DELETE_NOTIFY		= 60;
	private final int								DIALOG_EXPIRED				= 70;
	private final int								DIALOG_MAX_CHECKED			= 80;
	private final int								DIALOG_NEED_ERROR			= 100;
	private final int								DIALOG_ERROR_NODATA			= 110;

	private Context									mContext					= null;

	private int										mListCase					= -1;				// 리스트 케이스
	/**
	 * True from onPreExecute until the task's result is handled, or until the loading dialog is
	 * cancelled on an empty list. While it is true, onClick and onKeyDown ignore input.
	 */
	private boolean									mTaskIsBusy					= false;

	private boolean									mIsEditMode					= false;			// 편집모드
	/**
	 * True for the CARTOON tab. It picks the request type sent in doInBackground and the adapter
	 * mode, and decides whether mImageInfo is shown.
	 */
	private boolean									mIsToon						= false;			// 만화인가

	private Button									mButtonBack					= null;				// 뒤로가기 버튼
	private Button									mButtonHome					= null;				// 홈 버튼

	private TextView								mTitle						= null;				// 타이틀

	/**
	 * Starts false, so the first onTabChanged call only updates the tab images without calling
	 * Refresh. Every later tab change reloads.
	 */
	private boolean									mIsRefresh					= false;

	// 편집모드 관련
	private ImageView								mButtonCheck				= null;				// 체크
	private Button									mButtonDel					= null;				// 삭제
	private Button									mButtonDelAll				= null;				// 전체삭제

	private ImageView								mImageInfo					= null;

	// tab관련
	private TabImageView						mCartoonWidget				= null;
	private TabImageView						mWebtoonWidget				= null;

	private ListView								mListView					= null;			// 만화리스트
	private LoadingDialog						mLoadingDialog				= null;

	private HttpHandler							mBookMarkListBestHandler	= null;
	private BookMarkListDataSet			mBookMarkListBestDataSet	= null;
	private BookMarkListParser				mBookMarkListBestParser		= null;

	private PayInfoAdapter			mPayInfoAdapter				= null;
	private DataAsyncTask						mTask						= null;

	private ComicDialog							mDialog						= null;
	private TextView								mTextViewEmpty				= null;

	/**
	 * Display width in pixels, read in onCreate. Only the exact value 600 selects the larger tab
	 * size.
	 */
	private int										mwidth						= 0;

	// 버튼 클릭 리스너
	private ComicDialog.OnComicDialogClickListener	mDialogListner					= new ComicDialog.OnComicDialogClickListener() {
																																					@Override
																																					public boolean onButtonClick(int buttonType)
																																					{
																																						boolean gotoMain = false;

																																						if (buttonType == 0)
																																						{
																																							// 다이얼로그 close					
																																							if (mDialog != null)
																																							{
																																								mDialog.dismiss();
																																								mDialog = null;
																																							}

																																							finish();
																																							
																																							gotoMain = true;
																																						}

																																						return gotoMain;
																																					}
																																				};

	/**
	 * Activity 생성시 호출되는 메소드
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payinfo);

		mContext = this;
		
		initialize();

		// The data set, HTTP handler and parser must exist before startTask, because
		// doInBackground returns 0 without connecting if any of them is null.
		mBookMarkListBestDataSet = new BookMarkListDataSet();
		mBookMarkListBestHandler = new HttpHandler();
		mBookMarkListBestParser = new BookMarkListParser();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
	    mwidth = display.getWidth();
	    
		// For a width of exactly 600 the tab images are built from 200 by 50, otherwise from 160
		// by 40. Each value is converted by CommonUtility.DipToInt before it is used as the layout
		// width and height.
		if(mwidth == 600)
		{
			int tabWidth	= CommonUtility.DipToInt(mContext, 200);
			int tabHeight = CommonUtility.DipToInt(mContext, 50);
			
			mCartoonWidget = new TabImageView(this, R.drawable.sub_redbar_cartoon_tap, tabWidth, tabHeight);
			mWebtoonWidget = new TabImageView(this, R.drawable.sub_redbar_webtoon, tabWidth, tabHeight);
		}
		else
		{
			int tabWidth	= CommonUtility.DipToInt(mContext, 160);
			int tabHeight = CommonUtility.DipToInt(mContext, 40);
			
			mCartoonWidget = new TabImageView(this, R.drawable.sub_redbar_cartoon_tap, tabWidth, tabHeight);
			mWebtoonWidget = new TabImageView(this, R.drawable.sub_redbar_webtoon, tabWidth, tabHeight);
		}
		
		TabHost tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		
		// Both tabs use this activity as content factory, and createTabContent returns the same
		// ListView for each. The tabs therefore share one list, and its rows are replaced by
		// reloading.
		TabHost.TabSpec spec = tabHost.newTabSpec("CARTOON").setIndicator(mCartoonWidget).setContent(this);
		tabHost.addTab(spec);

		spec = tabHost.newTabSpec("WEBTOON").setIndicator(mWebtoonWidget).setContent(this);
		tabHost.addTab(spec);

		// Loads the first tab's data, using whatever mIsToon holds at this point.
		startTask();
	}

	/**
	 * Activity 종료시 호출되는 메소드
	 */
	protected void onDestroy()
	{
		super.onDestroy();

		// The running load is cancelled before the adapter, data set, handler and parser are
		// released, so its result is not handled afterwards. doInBackground has already copied
		// those fields into locals, so nulling them here does not change what its own null check
		// saw.
		stopTask();

		if (mPayInfoAdapter != null)
		{
			mPayInfoAdapter.release();
			mPayInfoAdapter = null;
		}

		if (mBookMarkListBestDataSet != null)
		{
			mBookMarkListBestDataSet.clear();
			mBookMarkListBestDataSet = null;
		}

		if (mBookMarkListBestHandler != null)
		{
			mBookMarkListBestHandler.release();
			mBookMarkListBestHandler = null;
		}

		if (mBookMarkListBestParser != null)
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

	/**
	 * Activity 정지 상태시 호출되는 메소드
	 */
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Activity 재시작 상태시 호출되는 메소드
	 */
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * DialogInterface.OnCancelListener에 대한 콜백 메소드
	 */
	public void onCancel(DialogInterface dialog)
	{
		// 로딩 다이얼로그를 백키나 다른 방법으로 닫으면 현재 진행중인 작업 종료하기
		if (dialog == mLoadingDialog)
		{
			// Cancelling the loading dialog closes the activity only when nothing has been loaded
			// yet. If rows are already present, the list stays and only the dialog reference is
			// dropped.
			if (mBookMarkListBestDataSet == null || mBookMarkListBestDataSet.getItemCount() == 0)
			{
				stopTask();
				setTaskIsBusy(false);

				finish();
			}

			mLoadingDialog = null;
		}
	}

	/**
	 * OnKeyDown에 대한 콜백 메소드
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While a load is running, every key returns false and nothing happens. Otherwise Back
		// finishes the activity and still returns false, and other keys go to the default
		// handling.
		boolean bRet = false;

		if (mTaskIsBusy)
		{
			// 이전 작업이 진행 중일 경우는 컨트롤을 하지 않도록 한다.
			return bRet;
		}

		// 백버튼 처리
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 기본 동작이 아닌 처리를 만들기 위하여 return false 한다.
			finish();
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}

	/**
	 * TabHost의 View를 반환하는 메소드
	 */
	public View createTabContent(String tag)
	{
		// The same ListView instance is returned for every tag, so both tabs display one shared
		// list.
		return mListView;
	}

	/**
	 * 탭이 변경시 호출되는 메소드
	 */
	public void onTabChanged(String tabId)
	{
		Log.v("CHECK TABID", "ID : "+ tabId);
		
		// CARTOON turns toon mode on and shows the info image; WEBTOON turns it off and hides the
		// image. Each branch also swaps both indicator images to mark the selected tab, and a tag
		// matching neither branch leaves the mode and images unchanged.
		if(tabId == "CARTOON")
		{
			mIsToon = true;
			mImageInfo.setVisibility(View.VISIBLE);
			
			mCartoonWidget.setResource(R.drawable.sub_redbar_freepass2_tap);
			mWebtoonWidget.setResource(R.drawable.sub_redbar_eachbook2);
		}
		else if(tabId == "WEBTOON")
		{
			mIsToon = false;
			mImageInfo.setVisibility(View.GONE);
			
			mCartoonWidget.setResource(R.drawable.sub_redbar_freepass2);
			mWebtoonWidget.setResource(R.drawable.sub_redbar_eachbook2_tap);
		}
		
		// Refresh reloads with the mode just set, so the request type and the adapter follow the
		// new tab.
		if(mIsRefresh == true)
		{
			Refresh();
		}
		
		// 첫 번째 탭 변경 시에는 갱신하지 않음
		mIsRefresh = true;
	}

	/**
	 * 결과 코드가 REC101일 경우 리스트를 비게 처리하는 메소드
	 */
	private void checkListEmpty()
	{
		// Hiding both the list and the info image leaves the empty text as the only content. The
		// other branch restores the list and the image and hides the text.
		if (mBookMarkListBestDataSet.getResultCode().equals("REC101"))
		{
			mListView.setVisibility(View.GONE);
			mImageInfo.setVisibility(View.GONE);
			
			if(mIsToon)
				mTextViewEmpty.setText(getResources().getString(R.string.payinfo_text_empty_free));
			else
				mTextViewEmpty.setText(getResources().getString(R.string.payinfo_text_empty_free));
			
			mTextViewEmpty.setVisibility(View.VISIBLE);
		}
		else
		{
			mImageInfo.setVisibility(View.VISIBLE);
			
			mTextViewEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View.OnClickListener에 대한 콜백 메소드
	 */
	public void onClick(View v)
	{
		// Back and Home both finish this screen. Home also starts MainActivity with
		// FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing MainActivity in the
		// task.
		if (mTaskIsBusy == false)
		{
			if (v == mButtonBack)
			{
				finish();
			}
			else if (v == mButtonHome)
			{
				finish();
				
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * 각각의 컴포넌트를 초기화 하는 메소드
	 */
	private void initialize()
	{
		// The views come from R.layout.payinfo, so this must run after setContentView in onCreate.
		// mImageInfo and mTextViewEmpty, looked up here, are later toggled by setTaskIsBusy and
		// checkListEmpty.
		mTitle = (TextView) findViewById(R.id.weeklybest_txt_title);
		mButtonBack = (Button) findViewById(R.id.weeklybest_btn_back);
		mButtonHome = (Button) findViewById(R.id.marklist_btn_home);
		mListView = (ListView) findViewById(R.id.weeklybest_list);
		mTextViewEmpty = (TextView) findViewById(R.id.mark_txt_empty);
		mImageInfo = (ImageView) findViewById(R.id.payinfo_info);

		mButtonBack.setOnClickListener(this);
		mButtonHome.setOnClickListener(this);
		mListView.setOnScrollListener(new WeeklyBestScrollListener());
	}
	
	/**
	 * Reloads the data on a tab switch. It stops the running task, releases and drops the adapter,
	 * clears the shared data set and starts a new task. setAdapter then builds a fresh adapter on
	 * the now-empty data set with the current mIsToon. Clearing matters because doInBackground
	 * appends to the set rather than replacing it.
	 */
	public void Refresh()
	{
		// Task 종료
		stopTask();

		if (mPayInfoAdapter != null)
		{
			mPayInfoAdapter.release();
			mPayInfoAdapter = null;
		}

		if (mBookMarkListBestDataSet != null)
		{
			mBookMarkListBestDataSet.clear();
		}

		startTask();

		// 리스트 갱신
		setAdapter();
	}

	/**
	 * 각 컴포넌트들의 사용 유무를 설정하는 메소드
	 * 
	 * @param bool
	 */
	public void setTaskIsBusy(boolean bool)
	{
		// While busy, the info image is gone and the empty text, tab indicators, Back and Home are
		// invisible. When released, the info image returns only in toon mode and the other
		// controls become visible again. The empty text stays hidden until checkListEmpty shows
		// it.
		mTaskIsBusy = bool;

		if (mTaskIsBusy)
		{
			mImageInfo.setVisibility(View.GONE);
			
			mTextViewEmpty.setVisibility(View.INVISIBLE);
			mCartoonWidget.setVisibility(View.INVISIBLE);
			mWebtoonWidget.setVisibility(View.INVISIBLE);
			mButtonBack.setVisibility(View.INVISIBLE);
			mButtonHome.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(mIsToon == true)
			{
				mImageInfo.setVisibility(View.VISIBLE);
			}
			else
			{
				mImageInfo.setVisibility(View.GONE);
			}
			
			mCartoonWidget.setVisibility(View.VISIBLE);
			mWebtoonWidget.setVisibility(View.VISIBLE);
			mButtonBack.setVisibility(View.VISIBLE);
			mButtonHome.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 리스트 케이스를 설정하는 메소드
	 * 
	 * @param order
	 */
	public void setListCase(int order)
	{
		mListCase = order;
	}

	/**
	 * 컴포넌트에 adapter를 설정하는 메소드
	 */
	private void setAdapter()
	{
		// A new adapter is built and attached when none is held, as after Refresh released it.
		// Otherwise the existing adapter gets the current mode and is told its data changed.
		if (mPayInfoAdapter == null)
		{
			mPayInfoAdapter = new PayInfoAdapter(mContext, mBookMarkListBestDataSet);
			mPayInfoAdapter.setIsToon(mIsToon);
			mListView.setAdapter(mPayInfoAdapter);
		}
		else
		{
			mPayInfoAdapter.setIsToon(mIsToon);
			mPayInfoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 로딩 다이얼로그를 보여주는 메서드
	 */
	private void showLoadingDialog()
	{
		// Any previous loading dialog is dismissed first, so only one is referenced. The new one
		// reports cancellation to onCancel, which is how the Back key ends a load.
		if (mLoadingDialog != null)
		{
			if (mLoadingDialog.isShowing() == true)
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
	 * 로딩 다이얼로그를 종료시키는 메소드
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
	 *  클릭리스너가 달린 다이얼로그를 관리하는 메소드
	 * 
	 * @param dialogId
	 */
	private void showComicDialog(int dialogId)
	{
		// Only DIALOG_NEED_ERROR produces a visible dialog, and it uses mDialogListner so
		// confirming finishes the activity. Any other id leaves mDialog null.
		mDialog = new ComicDialog(mContext);

		switch (dialogId)
		{
		case DIALOG_NEED_ERROR:
			mDialog.setTitle(R.string.dialog_title_default);

			mDialog.setBody(R.string.dialog_text_network_error);
			mDialog.setButton(0, R.drawable.btn_confirm);
			// 버튼에 클릭리스너를 달다.
			mDialog.setClickListener(mDialogListner);
			// 다이얼로그를 보여준다.
			mDialog.show();
			break;

		default:
			mDialog = null;
			break;
		}
	}

	/**
	 * 데이터 읽기용 Task를 시작하는 메소드
	 */
	private void startTask()
	{
		// A new task is created only when none is held. An AsyncTask instance can execute once, so
		// stopTask clears mTask to let the next startTask build another.
		if (mTask == null)
		{
			mTask = new DataAsyncTask();
			mTask.execute();
		}
	}

	/**
	 * 데이터 읽기용 Task를 종료한다.
	 */
	private void stopTask()
	{
		if (mTask != null)
		{
			if (mTask.isCancelled() == false)
			{
				// cancel(true) may interrupt the background thread. A cancelled task receives
				// onCancelled instead of onPostExecute, so its result is never shown.
				mTask.cancel(true);
			}

			mTask = null;
		}
	}

	/**
	 * 만료된 아이템을 체크하는 메소드
	 */
	private void checkExpiredItem()
	{
		// The loop leaves checkedCount equal to the item count; for example, 3 items give 3. The
		// adapter is therefore notified whenever the data set has rows. With none,
		// DIALOG_EMPTY_EXPIRED is passed on, and the two-argument showComicDialog reaches its
		// default case and returns without showing anything.
		if (mPayInfoAdapter != null)
		{
			int checkedCount = 0;

			int count = mBookMarkListBestDataSet.getItemCount();
			for (int i = 0; i < count; i++)
			{
				checkedCount++;
			}

			if (checkedCount > 0)
			{
				mPayInfoAdapter.notifyDataSetChanged();
			}
			else
			{
				showComicDialog(mContext, DIALOG_EMPTY_EXPIRED);
			}
		}
	}

	/**
	 * 코믹 다이얼로그를 관리하는 메소드
	 * 
	 * @param context
	 * @param dialogId
	 */
	private void showComicDialog(Context context, int dialogId)
	{
		// The dialog is created for every id but shown only for the four handled cases; the
		// default case returns before show.
		ComicDialog dlg = new ComicDialog(context);

		switch (dialogId)
		{
		// 아이템이 0일때 경고창
		case DIALOG_EMPTY_ITEM:
			dlg.setTitle("알림");

			// The body text follows the current tab mode. The confirm listener returns false and
			// the cancel listener does nothing.
			if (mIsToon == true)
				dlg.setBody("책갈피된 웹툰이 없습니다.\n 책갈피로 이동합니다.");
			else
				dlg.setBody("책갈피된 만화가 없습니다.\n 책갈피로 이동합니다.");

			dlg.setButton(0, R.drawable.btn_confirm);
			dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {

				@Override
				public boolean onButtonClick(int buttonType)
				{
					return false;
				}
			});
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog)
				{
				}
			});
			break;

		// 삭제할 아이템이 없을때
		case DIALOG_EMPTY_CHECKED:
			dlg.setTitle("삭제");
			dlg.setBody("선택한 책갈피가 없습니다.");
			dlg.setButton(0, R.drawable.btn_confirm);

			break;

		// 삭제 아이템 공지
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
	 * 
	 * @brief 결제 정보 데이터를 비동기적 으로 읽어오는 Task 
	 * 
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		protected Integer doInBackground(String... params)
		{
			int ret;
			String strUrl = "";

			// Fields are copied into locals first, so the null check and all later use see the
			// same objects even if onDestroy clears the fields meanwhile. A missing object or no
			// network returns 0, which onPostExecute treats as a failure.
			Context context = mContext;
			HttpHandler handler = mBookMarkListBestHandler;
			BookMarkListParser parser = mBookMarkListBestParser;
			BookMarkListDataSet dataSetAll = mBookMarkListBestDataSet;
			if (context == null || handler == null || parser == null || dataSetAll == null)
			{
				return 0;
			}

			if (Util.isNetworkAvailable(context) == false)
			{
				return 0;
			}
			
			strUrl = "https://openapi.example/OApi/RestApiSSL/NC/300100/my_payinfo/v1";
			Map<String, String> reqFormat = new HashMap<String, String>();

			// Request type 1 is sent when mIsToon is true, which the CARTOON tab sets, and type 2
			// otherwise.
			if (mIsToon)
			{
				reqFormat.put("type", "1");
			}
			else
			{
				reqFormat.put("type", "2");
			}

			// connect returns a status code. 200 counts as success; any other value, like the 0
			// returns above, is passed straight to onPostExecute.
			ret = handler.connect(context, strUrl, null, reqFormat);
			// A task cancelled during the request returns before parsing, so it adds nothing to
			// the shared data set.
			if (isCancelled())
			{
				return ret;
			}
			if (ret == 200)
			{
				BookMarkListDataSet dataSet = (BookMarkListDataSet) handler.parseData(parser);
				
				if (dataSet != null)
				{
					// Parsed rows are appended to the shared set, which is why Refresh clears it
					// before starting a new task.
					dataSetAll.append(dataSet);
				}
			}

			return ret;
		}

		protected void onCancelled()
		{
		}

		/**
		 * With status 200, a null result code, or any code other than REC100 and REC101, shows the
		 * network error dialog. REC101 shows the empty view through checkListEmpty, and REC100
		 * binds the data through setAdapter. Any status other than 200 shows the error dialog.
		 * Every path dismisses the loading dialog and unlocks the controls.
		 */
		protected void onPostExecute(Integer result)
		{
			// Network connection Success
			if (result == 200)
			{
				if (mBookMarkListBestDataSet != null)
				{
					if (mBookMarkListBestDataSet.getResultCode() == null)
					{
						dismissLoadingDialog();
						setTaskIsBusy(false);

						showComicDialog(DIALOG_NEED_ERROR);
						return;
					}
					else if (mBookMarkListBestDataSet.getResultCode() != null && !mBookMarkListBestDataSet.getResultCode().equals("REC100"))
					{
						dismissLoadingDialog();
						setTaskIsBusy(false);

						if (mBookMarkListBestDataSet.getResultCode().equals("REC101"))
						{
							checkListEmpty();
						}
						else
						{
							// 네트워크 연결 실패 다이얼로그			
							showComicDialog(DIALOG_NEED_ERROR);
						}
						
						return;
					}

					// 리스트 갱신
					setAdapter();

					// UI를 사용하도록 한다.
					setTaskIsBusy(false);
					dismissLoadingDialog();
				}
				else
				{
					dismissLoadingDialog();
					setTaskIsBusy(false);
					showComicDialog(DIALOG_NEED_ERROR);
				}
			}
			else
			{

				dismissLoadingDialog();
				setTaskIsBusy(false);

				// 네트워크 연결 실패 다이얼로그				
				showComicDialog(DIALOG_NEED_ERROR);
			}
		}

		/**
		 * Runs on the UI thread before doInBackground. It locks the controls and shows the
		 * cancellable loading dialog.
		 */
		protected void onPreExecute()
		{
			setTaskIsBusy(true);
			showLoadingDialog();
		}

		protected void onProgressUpdate(Integer... values)
		{
		}
	}

	/**
	 * @brief 탭 widget control
	 */
	private class TabImageView extends LinearLayout
	{
		/**
		 * A tab indicator that shows one image, stretched with FIT_XY to the given width and
		 * height. mResId remembers the drawable in use, so setResource skips reloading the same
		 * one.
		 */
		ImageView		mImageView			= null;
		int						mResId	= 0;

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
			if (mResId != resId)
			{
				mResId = resId;
				mImageView.setImageResource(resId);
			}
		}
	}

	/**
	 * Attached to the list view in initialize.
	 */
	public class WeeklyBestScrollListener implements AbsListView.OnScrollListener
	{
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
		}

		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (mBookMarkListBestDataSet == null)
			{
			}
		}
	}
}
