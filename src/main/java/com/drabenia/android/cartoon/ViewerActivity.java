/*
 * Shows one episode of a vertically scrolling comic full screen, either fetching its page list
 * from a web API and caching each image on storage, or reading a copy saved earlier, and feeds the
 * pages to a render surface. onCreate reads the intent extras, sets orientation and layout, and
 * builds a main-thread Handler. Background tasks and the WebtoonView drive the UI through that
 * Handler's numeric message codes. It then starts LoadImageTask or DownloadComicTask. Both tasks
 * decode only image bounds and register each page's path and size with the shared WebtoonView and
 * WebtoonCoordinator, leaving full decoding to message 100. The render thread waits on its own
 * monitor and is woken through wakeThread after touches, focus or configuration changes and data
 * arrival, while previous/next navigation finishes this activity and starts a new one carrying the
 * current settings as extras.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.android.cartoon.database.ComicDatabaseHandler;
import com.drabenia.android.cartoon.database.LastSeenDataSet;
import com.drabenia.android.cartoon.database.SaveListDataSet;
import com.drabenia.android.cartoon.database.TempSaveDataSet;
import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.graphic.WebtoonCoordinator;
import com.drabenia.android.cartoon.graphic.WebtoonRenderSurfaceView;
import com.drabenia.android.cartoon.graphic.WebtoonRenderThread;
import com.drabenia.android.cartoon.graphic.WebtoonView;
import com.drabenia.android.cartoon.handler.ComicDataSet;
import com.drabenia.android.cartoon.handler.ComicParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViewerActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	/**
	 * Same value as the platform's reverse-landscape orientation constant. It is only requested
	 * after the SDK version is checked to be above 8, and it is also the value passed in the
	 * "orientation" extra for that case.
	 */
	public static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
	
	private Context mContext = null;
	/**
	 * Comic key from the "pid" extra. It names the storage subdirectory of saved pages and the
	 * database rows for this comic.
	 */
	private String mPrimaryId = null;
	/**
	 * Episode id from the "id" extra. It is sent to the API as the episode parameter and names the
	 * directory of a saved episode.
	 */
	private String mCartoonId = null;
	/**
	 * Created lazily, by LoadImageTask.onPreExecute or inside the thread started by
	 * runUpdateDatabase.
	 */
	private ComicDatabaseHandler mHandler = null;
	private HttpHandler mHttpHandler = null;
	private Handler mMessageHandler = null;
	/**
	 * At most one loader of each kind is referenced at a time; stopTask cancels both and clears
	 * the references.
	 */
	private DownloadComicTask mComicDataLoader = null;
	private LoadImageTask mLoadImageTask = null;
	/**
	 * Replaced by the parsed API result in DownloadComicTask, or filled field by field from the
	 * save list in LoadImageTask.
	 */
	private ComicDataSet mComicDataSet = null;
	private ComicParser mComicParser = null;
	private WebtoonRenderSurfaceView mRenderSurface = null;
	private WebtoonRenderThread mRenderThread = null;
	private WebtoonCoordinator mCoordinator = null;
	private WebtoonView mComicView = null;
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Taken from the "scroll"/"rotate" extras when both are present, otherwise from preferences in
	 * setOrientation.
	 */
	private boolean mIsAutoScroll = false;
	private boolean mIsAutoRotate = false;
	/**
	 * True while the top and bottom navigation bars are shown. Message 200 toggles it, and it is
	 * passed to the next episode as the inverted "hidebar" extra.
	 */
	private boolean mIsShowNavi = true;
	/**
	 * True when this episode should be read from a saved copy; NotTempSave clears it when that
	 * copy can't be used.
	 */
	private boolean mIsSaved = false;
	/**
	 * Set true only in a task's onPostExecute after a successful load. While false, hiding the
	 * navigation shows the progress status bar instead.
	 */
	private boolean mCompleteDownload = false;
	/**
	 * Absolute storage directory. It is set in onCreate before either task starts, because
	 * saveImage builds cache file names under it.
	 */
	private String mStoragePath = null;
	/**
	 * Extras passed on unchanged. LoadImageTask may overwrite title from the temp-save table, and
	 * runUpdateDatabase uses it as the history title.
	 */
	String round = "";
	String title ="";
	
	// top navi
	private ImageButton mButtonBack = null;
	private ImageButton mButtonHome = null;
	// bottom navi
	private ImageButton mButtonPrev = null;
	private ImageButton mButtonNext = null;
	private Button mButtonScroll = null;
	private Button mButtonRotate = null;
	private Button mButtonBigPrev = null;
	private Button mButtonBigNext = null;
	private TextView mTitle = null;
	
	private TextView mTextViewStatus = null;

	private LinearLayout mStatusBar = null;
	private RelativeLayout mTopNavi = null;
	private RelativeLayout mBottomNavi = null;
	
	private boolean mExistFile = false;
	/**
	 * Set only before moving to another episode, so onDestroy keeps the cached image files that
	 * the next instance may find already on disk.
	 */
	private boolean mKeepResource = false;
	/**
	 * Number of leading pages already registered with the view. A retried DownloadComicTask starts
	 * registering at this index.
	 */
	private int mAddedCount = 0;
	/**
	 * Receives every touch event that the surface's touch listener does not consume for
	 * multi-touch.
	 */
	private GestureDetector mScrollDetector = null;
	private SaveListDataSet mSaveListDataSet = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// With no extras, orientation stays 0 and bMode false, so setOrientation falls back to the
		// stored preferences.
		Bundle bd = getIntent().getExtras();
		boolean isHideStatusbar = false;
		boolean bMode = false;
		int orientation = 0;
		
		if(bd != null) {
			mPrimaryId = bd.getString("pid");
			mCartoonId = bd.getString("id");
			round = bd.getString("round");
			title  = bd.getString("title");
			mIsSaved = bd.getBoolean("saved");
			orientation = bd.getInt("orientation");
			isHideStatusbar = bd.getBoolean("hidebar");
			String autoScroll = bd.getString("scroll");
			String autoRotate = bd.getString("rotate");
			// Both extras must be present to override preferences; only the string "1" turns a
			// mode on.
			if (autoScroll != null && autoRotate != null) {
				bMode = true;
				mIsAutoRotate = autoRotate.equals("1");
				mIsAutoScroll = autoScroll.equals("1");
			}
		}

		// Must run before initLayout, which reads mIsAutoScroll and mIsAutoRotate to pick the
		// button backgrounds.
		setOrientation(orientation, bMode);
		
		// FLAG_FULLSCREEN combined with FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible.
		// showTopNavi clears the forcing flag when it hides the navigation, and at that point the
		// status bar hides too.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.viewer);

		// The single coordinator is shared with WebtoonView, the render surface and the gesture
		// listener, so it must exist before any of them.
		mCoordinator = new WebtoonCoordinator(null);

		initLayout();

		// 자동회전인 경우 렌더 쓰레드를 대기 없이 동작시키고 깨움
		if (mIsAutoRotate) {
			// The no-wait mode is set here, before any render thread exists, so the thread runs
			// without pausing once started.
			mCoordinator.setNoWait(true);
			Log.v("webtoon-viewer", "onCreate wakeThread");
			wakeThread();
		}

		// Starting hidden means the navigation state is false and the progress status bar stands
		// in for the title.
		if(isHideStatusbar) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIsShowNavi = false;
			mTopNavi.setVisibility(View.GONE);
			mBottomNavi.setVisibility(View.GONE);
			mStatusBar.setVisibility(View.VISIBLE);
		}

		mRenderSurface = (WebtoonRenderSurfaceView) findViewById(R.id.surfaceview);
		mTitle = (TextView) findViewById(R.id.viewer_txt_title);
		// Both labels show progress until onProgressUpdate reaches 100 and puts the subtitle in
		// the title.
		mTitle.setText("loading... 0%");
		mTextViewStatus.setText("loading... 0%");
		
		// 디스플레이 width>height 일 경우 타이틀의 EMS를 15로 설정/width>height 일경우 가로모드
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		
		if(width>height){
			mTitle.setMaxEms(15);
		}else{
			mTitle.setMaxEms(8);
		}
		
		mHttpHandler = new HttpHandler();
		mComicParser = new ComicParser();
		mComicDataSet = new ComicDataSet();
		
		 
		// Built on the main thread's looper, so messages sent from background tasks and from
		// WebtoonView are all handled on the UI thread.
		mMessageHandler = new Handler() { //핸들러초기화
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// 아직 처리중에 있는 bitmap
				case 100:
						if (mComicView != null) {
							int page = msg.arg1;
							WebtoonView.WebtoonBitmap bit = mComicView.getComicBitmap(page);
							bit.mIsLoading = true;
							try {
								// 실제 bitmap 생성
								FileInputStream fis = new FileInputStream(bit.mPath);
								BitmapFactory.Options opt = new BitmapFactory.Options();
								opt.inPreferredConfig = Bitmap.Config.RGB_565;
								Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opt);
								bit.mBitmap = bitmap;
								fis.close();
							} catch (Exception e) {}
							bit.mIsLoading = false;
							// Only page 0 forces a wake, so the first screen is drawn as soon as
							// its bitmap exists even if the renderer went idle while waiting.
							if(page == 0 && mCoordinator.isWait()) {
								// page=0 인 경우 renderer thread를 깨움
								wakeThread();
							}
						}
					break;
				case 200:
					// 컨트롤러 표시
					// 연재 끝에서 위로 100픽셀 스크롤 했을시 컨트롤러를 잠시 보여줌
					if(!(mIsShowNavi && mCoordinator.isEndPosition() && mCoordinator.getPosY() < -100 && 
							(mComicDataSet.getNextRound() == null || mComicDataSet.getNextRound().trim().equals("")))) {
						Log.v("ViewerActivity","GOLATEST");
						// Showing the navigation also hides the big side buttons and the status
						// bar. Hiding it brings the status bar back only while loading is still in
						// progress.
						mIsShowNavi = !mIsShowNavi;
						if(mIsShowNavi) {
							if(mButtonBigPrev.isShown()) {
								mButtonBigPrev.setVisibility(View.GONE);
								mButtonBigNext.setVisibility(View.GONE);								 
							}							 
							if(mStatusBar.isShown()) {
								mStatusBar.setVisibility(View.GONE);
							}
						}
						else {
							if(!mCompleteDownload) {
								mStatusBar.setVisibility(View.VISIBLE);
							}
						}
						// 하단 이전회 다음회 버튼 및 스크롤바 보임
						if (mComicView != null) {
							mComicView.setNaviState(mIsShowNavi);
						}
						// 하단 이전회 다음회 및 메뉴 버튼
						showEditMenu(mIsShowNavi);
						// 상단 타이틀 및 뒤로가기 버튼
						showTopNavi(mIsShowNavi);
					}
					else {
						Log.v("ViewerActivity","END POINT");
					}
					break;
				// Sent after the first page is registered by a download, or when a local load
				// ends. Previous/next buttons are only ever made visible here and never hidden,
				// and only when the neighbouring episode id is not blank.
				case 300: 
					// 다운로드 완료
					if (mComicDataSet.getPrevRound() != null
							&& !mComicDataSet.getPrevRound().trim().equals("")) {
						// 이전회 버튼 보임처리
						mButtonPrev.setVisibility(View.VISIBLE);
					}
					if (mComicDataSet.getNextRound() != null
							&& !mComicDataSet.getNextRound().trim().equals("")) {
						// 다음회 버튼 보임처리
						mButtonNext.setVisibility(View.VISIBLE);
					}
					
					if (mComicView != null) {
						// 하단 이전회 다음회 버튼 및 스크롤바 보임
						mComicView.setNaviState(mIsShowNavi);
					}
					
					// Wakes the renderer and drops the loading dialog at the first page, so
					// reading can begin while the remaining pages still download.
					wakeThread();
					
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
						mLoadingDialog = null;
					}
					
					// 자동 스크롤인 경우 자동스크롤 먼저 적용
					mCoordinator.setAutoScroll(mIsAutoScroll, true);
					break;
				// Sent once per load, so the history row and the list-position broadcast are not
				// repeated for every page.
				case 400:
					// 데이터베이스 연재내역 업데이트
					runUpdateDatabase();				
					break;
				// Sent when DownloadComicTask returned HTTP_NO_CONTENT because an image could not
				// be saved.
				case 500:
					// 이미지 다운로드 실패	
					ComicDialog dlg = new ComicDialog(mContext);
					dlg.setTitle("다운로드");
					dlg.setBody("이미지를 다운로드하지 못했습니다.\n계속 이어 받으시겠습니까?");
					dlg.setButton(0, R.drawable.btn_confirm);
					dlg.setButton(-1, R.drawable.btn_cancel);
					dlg.setClickListener(new ComicDialog.OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int which) {
							if(which == 0) {
								// The retried task keeps mAddedCount, so pages already registered
								// with the view are not added again.
								mComicDataLoader = new DownloadComicTask();
								mComicDataLoader.execute();
								
							}
							else if(which == -1) {
								// cancel처리
								stopTask();
								stopThread();
								finish();
							}
							return false;
						}
					});
					// Not cancelable, so the back key can't leave the activity without a choice
					// being made.
					dlg.setCancelable(false);
					dlg.show();
					break;
				// Network failure: confirming or cancelling the dialog both end the activity.
				case 600:
					ComicDialog dlgError = new ComicDialog(mContext);
					dlgError.setTitle(R.string.dialog_title_default);
					dlgError.setBody(R.string.dialog_text_network_error);
					dlgError.setButton(0, R.drawable.btn_confirm);
					dlgError.setClickListener(new ComicDialog.OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int which) {
							finish();
							return false;
						}
					});
					dlgError.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					dlgError.show();
					break;
				case 700:
					ComicDialog dHttp = new ComicDialog(mContext);
					dHttp.setTitle(R.string.dialog_title_default);					
					// The server's own result message is preferred. The generic network text is
					// used when that message is null or empty.
					if(mComicDataSet != null && mComicDataSet.getResultMsg() != null && !mComicDataSet.getResultMsg().equals(""))
						dHttp.setBody(mComicDataSet.getResultMsg());
					else
						dHttp.setBody(R.string.dialog_text_network_error);
					dHttp.setButton(0, R.drawable.btn_confirm);
					dHttp.setClickListener(new ComicDialog.OnComicDialogClickListener() {
						@Override
						public boolean onButtonClick(int which) {
							finish();
							return false;
						}
					});
					dHttp.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					dHttp.show();
					break;
				// arg2 == 1 makes the shown buttons fade out after 2000 ms. arg2 == 2 with no next
				// episode marks the coordinator as at the latest episode, toggles navigation
				// through message 200, and exits the switch without touching the previous button.
				case 900:
					// msg.arg1: 이전회,다음회 버튼 보임 여부(0/1)
					if(msg.arg1 == 1) {
						// 다음회가 있는 경우
						if(mComicDataSet.getNextRound() != null && !mComicDataSet.getNextRound().trim().equals("")) {
							mButtonBigNext.setVisibility(View.VISIBLE);
							// 2초 후 버튼 숨김
							if(msg.arg2 == 1) {
								// The delayed fade runs through showBigButton, which does nothing
								// if the button was already hidden in the meantime.
								mMessageHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										showBigButton(false,true,false);
									}
								}, 2000);
							}
						}
						// 마지막회인 경우
						else if(msg.arg2 == 2) {
							if(mCoordinator != null) {
								mCoordinator.setLastest();
							}
							mMessageHandler.sendEmptyMessage(200);
							if (mComicView != null) {
								mComicView.responseMessage();
							}
							break;	
						}
						if(mComicDataSet.getPrevRound() != null && !mComicDataSet.getPrevRound().trim().equals("")) {
							mButtonBigPrev.setVisibility(View.VISIBLE);
							if(msg.arg2 == 1) {
								mMessageHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										showBigButton(true,false,false);
									}
								}, 2000);
							}
						}
					}
					else {
						// Any arg1 other than 1 hides whichever big buttons are currently shown.
						if(mButtonBigPrev.isShown()) {
							mButtonBigPrev.setVisibility(View.GONE);	
						}
						if(mButtonBigNext.isShown()) {
							mButtonBigNext.setVisibility(View.GONE);
						}
					}
					if (mComicView != null) {
						mComicView.responseMessage();
					}
					break;
				case 1000:
					// 렌더 쓰레드 깨우기
					wakeThread();
					break;
				}
			}
		};
		

		// The view gets the same coordinator and this handler, which is how its page and
		// navigation requests reach the switch above.
		mComicView = new WebtoonView(mCoordinator, getBaseContext(), mMessageHandler);
		// Gives the surface the shared coordinator and view it draws from.
		mRenderSurface.registerDrawElements(mCoordinator, mComicView);

		mScrollDetector = new GestureDetector(this, new ScrollListener());
		mRenderSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Each event wakes the renderer while holding its monitor. Before the render
					// thread exists, synchronizing on null throws NullPointerException, which the
					// empty catch absorbs, so such touches are consumed without effect.
					synchronized(mRenderThread) {
						wakeThread();

						switch(event.getAction()) {
						// Auto-scroll pauses while a finger is down and resumes on ACTION_UP only
						// if the mode is still on.
						case MotionEvent.ACTION_DOWN:
							// 자동 스크롤 중지
							if(mIsAutoScroll) {
								Log.e("View","down");
								mCoordinator.setAutoScroll(false,false);
							}
							break;
						case MotionEvent.ACTION_UP:
							// Multi-touch moves and ups return before the gesture detector, so a
							// pinch is not also read as a scroll or fling.
							if (mCoordinator.isMultiTouch()){
								Log.e("View","multiup!!");
								mCoordinator.multitouch_up();
								return true;
							}
							if(mIsAutoScroll) {
								Log.e("View","up!!");
								mCoordinator.setAutoScroll(true,false);
							}
							mCoordinator.stopScroll();
							break;
						case MotionEvent.ACTION_MOVE :
							if (mCoordinator.isMultiTouch()){
								mCoordinator.multitouch_move(event);
								Log.e("View","move!!");								
								return true;
							}
							break;
						// A second finger going down starts the pinch gesture in the coordinator.
						case MotionEvent.ACTION_POINTER_2_DOWN :
							Log.e("View", "multitouch!!" );
							mCoordinator.multitouch_start(event);
							return true;
						case MotionEvent.ACTION_OUTSIDE :
							Log.e("View", "outside!!");
							break;
							
						case MotionEvent.ACTION_MASK :
							Log.e("View","mask!!");
							break;
						}
						// Single-finger events go on to ScrollListener for taps, scrolls, flings
						// and double taps.
						mScrollDetector.onTouchEvent(event);
					}
				}
				catch(Exception e) {
				}
				// Always true, so the surface keeps receiving the rest of each gesture.
				return true;
			}
		});
		// Must be set before either task runs, because saveImage builds its file paths from it.
		mStoragePath = Util.getStorageDirectory(getApplicationContext()).getAbsolutePath();
		// 만화책 목록가져오기 다운로드
		if (mIsSaved) {
			// A saved copy that is missing or too old makes LoadImageTask return -5, and
			// NotTempSave then falls back to downloading.
			mLoadImageTask = new LoadImageTask();
			mLoadImageTask.execute();
		} else {
			mComicDataLoader = new DownloadComicTask();
			mComicDataLoader.execute();
		}
	}
	
	/**
	 * 오른쪽 또는 왼쪽의 큰 버튼 보기,숨기기 처리
	 * @param showPrev 이전회 버튼
	 * @param showNext 다음회 버튼
	 * @param isInit true일 경우 보임 처리, false일 경우 숨김 처리
	 */
	public void showBigButton(boolean showPrev, boolean showNext, boolean isInit) {
		// Works only when each requested button is already shown. For example, the timer call
		// showBigButton(false, true, false) does nothing if the next button was hidden by a tap in
		// the meantime.
		if((!showPrev || mButtonBigPrev.isShown()) &&
			(!showNext || mButtonBigNext.isShown())) {
			// The default is a 300 ms accelerating fade from alpha 1 to 0. When isInit is true, it
			// becomes a decelerating fade from 0 to 1.
			int startOffset = 1;
			int endOffset = 0;
			int interpolator = android.R.anim.accelerate_interpolator;
			if(isInit) {
				startOffset = 0;
				endOffset = 1;
				interpolator = android.R.anim.decelerate_interpolator;
			}
			Animation animation = new AlphaAnimation(startOffset,endOffset);
			animation.setDuration(300);
			animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, interpolator));
			
			// An Animation holds a single listener, so if both flags were set only the next
			// button's listener would remain. The calls shown pass one flag at a time.
			if(!isInit) {
				if(showPrev) {
					animation.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							mButtonBigPrev.setVisibility(View.GONE);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationStart(Animation animation) {}
					});
				}
				if(showNext) {
					animation.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							mButtonBigNext.setVisibility(View.GONE);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationStart(Animation animation) {}
					});
				}
			}
			// The button is made VISIBLE so the animation can be seen. When fading out, the
			// listener sets GONE when the animation ends.
			if(showPrev) {
				mButtonBigPrev.startAnimation(animation);
				mButtonBigPrev.setVisibility(View.VISIBLE);
				mButtonBigPrev.setFocusableInTouchMode(true);				
			}
			if(showNext) {
				mButtonBigNext.setVisibility(View.VISIBLE);
				mButtonBigNext.startAnimation(animation);
				mButtonBigNext.setFocusableInTouchMode(true);
			}
		}
	}
	
	/**
	 * 메뉴 편집상자 보기 표시
	 */
	public void showEditMenu(boolean isShow) {
		// The offsets are fractions of the bar's own height. Showing slides it up from one height
		// below (1 to 0) over 200 ms; hiding slides it down (0 to 1).
		int startOffset = 1;
		int endOffset = 0;
		int interpolator = android.R.anim.decelerate_interpolator;
		if(!isShow) {
			endOffset = 1;
			startOffset = 0;
			interpolator = android.R.anim.accelerate_interpolator;
		}
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
				startOffset, Animation.RELATIVE_TO_SELF, endOffset);
		animation.setDuration(200);
		animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, interpolator));
		if(!isShow) {
			animation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					// INVISIBLE rather than GONE keeps the bar's space in the layout, so later
					// slide-ins start from the same place.
					mBottomNavi.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
		}
		mBottomNavi.startAnimation(animation);
		// The bar is set VISIBLE before the animation runs even when hiding, so the slide-out is
		// drawn, and the listener hides it afterwards.
		mBottomNavi.setVisibility(View.VISIBLE);
		mBottomNavi.setFocusableInTouchMode(true);
	}
	
	/**
	 * 상단 네비/상태바 숨기기
	 */
	public void showTopNavi(boolean isShow) {
		// Showing slides the bar in from three heights above over 600 ms. Hiding slides it up by
		// one height over 200 ms. The initial values are always overwritten.
		int startOffset = -1;
		int endOffset = 0;
		int duration = 300;
		int interpolator = android.R.anim.decelerate_interpolator;
		if(isShow) {
			startOffset = -3;
			endOffset = 0;
			duration = 600;
			interpolator = android.R.anim.decelerate_interpolator;
		}
		else {
			endOffset = -1;
			startOffset = 0;
			duration = 200;
			interpolator = android.R.anim.accelerate_interpolator;
		}
		Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
				startOffset, Animation.RELATIVE_TO_SELF, endOffset);
		animation.setDuration(duration);
		animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, interpolator));
		if(!isShow) {
			animation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					mTopNavi.setVisibility(View.INVISIBLE);
					// Clearing the forcing flag after the slide-out lets FLAG_FULLSCREEN hide the
					// status bar. Showing adds the flag back at animation start, so the status bar
					// returns together with the bar.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
		}
		else {
			animation.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {				 
					mTopNavi.setVisibility(View.VISIBLE);
					mTopNavi.setFocusableInTouchMode(true);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				}
			});		
		}	
		mTopNavi.startAnimation(animation);
	}
	
	/**
	 * 레이아웃 초기화
	 */
	private void initLayout() {
		// Requires setContentView to have run already. Each id must exist in the layout, since the
		// views are used below without null checks.
		mButtonPrev = (ImageButton)findViewById(R.id.viewer_btn_prev);
		mButtonNext = (ImageButton)findViewById(R.id.viewer_btn_next);
		mButtonScroll = (Button)findViewById(R.id.viewer_btn_scroll);
		mButtonRotate = (Button)findViewById(R.id.viewer_btn_rotate);
		mButtonBack = (ImageButton)findViewById(R.id.viewer_btn_back);
		mButtonHome = (ImageButton)findViewById(R.id.viewer_btn_home);
		mButtonBigPrev = (Button)findViewById(R.id.viewer_btn_big_prev);
		mButtonBigNext = (Button)findViewById(R.id.viewer_btn_big_next);
		mTopNavi = (RelativeLayout)findViewById(R.id.viewer_layout_top); 
		mBottomNavi = (RelativeLayout)findViewById(R.id.viewer_layout_bottom); 
		mStatusBar = (LinearLayout)findViewById(R.id.viewer_layout_status);
		mTextViewStatus = (TextView)findViewById(R.id.viewer_txt_status);
		
		// 내비게이션 투명도 처리
		Drawable background = mBottomNavi.getBackground();
		// The drawable alpha range is 0 to 255, so 150 makes the bottom bar background about 59%
		// opaque. The arrow buttons at 100 are about 39% opaque.
		background.setAlpha(150);
		mBottomNavi.setBackgroundDrawable(background);
		mButtonPrev.setOnClickListener(this);
		mButtonPrev.setAlpha(100);
		mButtonNext.setOnClickListener(this);
		mButtonNext.setAlpha(100);
		mButtonScroll.setOnClickListener(this);
		mButtonRotate.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mButtonHome.setOnClickListener(this);
		mButtonBigPrev.setOnClickListener(this);
		mButtonBigNext.setOnClickListener(this);
		
		// 하단 자동스크롤 표시 
		if(mIsAutoScroll) {
			mButtonScroll.setBackgroundResource(R.drawable.auto_scroll_on);
		}
		
		// 하단 자동회전 표시
		if(mIsAutoRotate) {
			mButtonRotate.setBackgroundResource(R.drawable.auto_rotate_on);
		}
	}
	
	/**
	 * 화면 회전 고정 설정
	 */
	private void setOrientation(int orientation, boolean setting) {
		if ( !setting ) {
			// Without explicit extras, both modes come from preferences and default to on when no
			// value is stored.
			SharedPreferences pref = getSharedPreferences("prefNateCartoon", 0);
			mIsAutoRotate = pref.getBoolean("autoRotate", true);
			mIsAutoScroll = pref.getBoolean("autoScroll", true);
		}
		
		// Auto-rotate, or an extra of 0 or below, goes to fixedOrientation: sensor rotation when
		// auto, otherwise a lock to the current orientation. Extras 1 and 2 lock to portrait and
		// landscape, and 8 locks to reverse landscape only above SDK 8. Any other value leaves the
		// orientation unchanged.
		if(mIsAutoRotate || orientation <= 0) {
			fixedOrientation(mIsAutoRotate);
		} else {
			Log.v("webtoon-viewer", "setOrientation1");
			if ( orientation == 1 ) {
				Log.v("webtoon-viewer", "setOrientation2");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if ( orientation == 2 ) {
				Log.v("webtoon-viewer", "setOrientation3");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				if ( Util.parseInt(Build.VERSION.SDK) > 8 ) {
					if ( orientation == SCREEN_ORIENTATION_REVERSE_LANDSCAPE ){
						Log.v("webtoon-viewer", "setOrientation4");
						setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}
			}
		}
	}
	
	/**
	 * cancel(true) interrupts the worker; DownloadComicTask also polls isCancelled before each
	 * page. Clearing the fields lets NotTempSave and later calls see that no task is running.
	 */
	private void stopTask() {
		if (mComicDataLoader != null) {
			if (!mComicDataLoader.isCancelled()) { 
				mComicDataLoader.cancel(true);
			}
			mComicDataLoader = null;
		}
		if (mLoadImageTask != null) {
			if (!mLoadImageTask.isCancelled()) { 
				mLoadImageTask.cancel(true);
			}
			mLoadImageTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The renderer and tasks are stopped first so they stop touching the view before it is
		// released.
		super.onDestroy();
		stopThread();
		stopTask();
		if (!mKeepResource) {
			deleteResource();
		}
		if(mComicView != null) {
			mComicView.release();
			mComicView = null;
		}
	}
	
	/**
	 * 파일 캐시 삭제
	 */
	protected void deleteResource() {
			// Runs off the UI thread and deletes only plain files directly in the storage
			// directory. Subdirectories, where saved episodes live as pid/id/N.tmp, are left
			// untouched. listFiles returns null if the directory can't be listed.
			Thread thread = new Thread(new Runnable() {
				@Override 
				public void run() {
					File dir = Util.getStorageDirectory(getApplicationContext());
					File[] files = dir.listFiles();
					if (files == null) {
						return;
					}
					for (int i=0; i<files.length; i++){
						if ( files[i].isFile() ) {
							files[i].delete();
						}else if ( files[i].isDirectory() ){
						}
					}
				}
			});
			thread.start();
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
	public void onWindowFocusChanged(boolean hasFocus) {
		// Regaining focus, for example after a dialog closes, wakes the renderer so the surface is
		// redrawn.
		if(hasFocus) {
			wakeThread();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 최근 연재내역 업데이트
	 */
	private void runUpdateDatabase() {
		
		if (mComicDataSet != null){			
			
			// The round text has its episode suffix removed before parsing, so a round such as
			// "12" plus the suffix broadcasts position 12.
			String tempRound = mComicDataSet.getRound();
			tempRound = tempRound.replace("회", "").trim();
			int round = Util.parseInt(tempRound);
			// The broadcast asks a listener to move to this episode's position. It is sent from
			// whichever thread calls this method: the UI thread for message 400, or the
			// LoadImageTask worker.
			String ACTION_MOVE_POS = "com.drabenia.android.cartoon.ACTION_MOVE_POS"; // 해당포지션으로 이동 요청
			Intent intent = new Intent(ACTION_MOVE_POS);
			intent.putExtra("pos", round);
			sendBroadcast(intent);
		}
		
		// The database writes run on their own thread, so neither caller blocks on them.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
								
				if (mHandler == null) {
					mHandler = new ComicDatabaseHandler();
				}
				
				// 제목이 없으면 데이터셋의 제목 사용
				String mainTitle = title;
				if  ( mainTitle == null || mainTitle.equals("")){
					mainTitle = mComicDataSet.getTitle();
				}				
				// The history row stores the comic key, episode id, round, title and thumbnail,
				// and marks the row with "_isweb" set to "1". insertSeenList then records the
				// episode as seen.
				LastSeenDataSet ds = new LastSeenDataSet();
				LastSeenDataSet.Data data = ds.createData();
				data.set("_key", mPrimaryId);
				data.set("_id", mCartoonId);
				data.set("_round", mComicDataSet.getRound());
				data.set("_title", mainTitle);
				data.set("_thumb", mComicDataSet.getThumbBook());
				data.set("_isweb", "1");
				mHandler.insert(mContext, data);
				mHandler.insertSeenList(mContext, mPrimaryId, mCartoonId);
			}
		});
		thread.start();
	}
	
	/**
	 * 이미지 저장
	 * @param url 만화책 이미지 서버 패스
	 * @param primaryId 만화책고유아이디
	 * @param cartoonId 회차 아이디
	 * @return 저장된 파일 경로, 실패시 null
	 */
	public String saveImage(String url, String primaryId, String cartoonId){
		// Every '/' and ':' becomes '_', so all pages sit flat in one directory. For example,
		// "img/ep/3.jpg" becomes "img_ep_3.jpg" under mStoragePath.
		String fileName = url.replace('/', '_').replace(':', '_');
		fileName = mStoragePath + "/" + fileName;
		File file = new File(fileName);
		// mExistFile records whether this call found the file already on disk. Calls that
		// overlap would overwrite it.
		if(file.exists()) {
			mExistFile = true;
		}
		else {
			mExistFile = false;
			CommonUtility commonUtil = new CommonUtility();
			// Download failure yields null, which DownloadComicTask turns into HTTP_NO_CONTENT and
			// the retry dialog.
			boolean result = commonUtil.saveBitmapFromURL(url, fileName);
			if(!result){
				fileName = null;
			}
		}
		return fileName;
	}
	
	/** 
	* 임시저장된 파일이 있는지 확인함
	*/
	public String findTempSave(String url, String key, String value) {
		// 새로 다운받지 않고 SD카드 사용시 경로 리턴	
		String result = null;
		
		if (url == null) {
			return result;
		}
		
		// The page number is the text between the last '/' and the last '.', minus one, because
		// saved pages start at 0.tmp. For example, ".../12.jpg" maps to
		// <storage>/<key>/<value>/11.tmp.
		int i= url.lastIndexOf("/");
		int j= url.lastIndexOf(".");
		// If the URL has no "." after its last "/", there is no page number and null is returned.
		if (j <= i) {
			return result;
		}
		String str = url.substring(i+1, j);
		int realPage = -1;
		
		try {
			realPage = Integer.parseInt(str);
			--realPage;
		} catch (Exception e) {
			realPage = -1;
		}
		
		// A non-numeric name gives -1. So does a name of "0", since 0 minus 1 equals the sentinel;
		// either way null is returned and the image is downloaded instead.
		if (realPage == -1 ){
			return result;
		}
		
		File sdcard = Util.getStorageDirectory(getApplicationContext());
		StringBuilder sb = new StringBuilder();
		sb.append(sdcard.getAbsoluteFile());
		sb.append("/");
		sb.append(key);
		sb.append("/");
		sb.append(value);
		sb.append("/");
		sb.append(realPage);
		sb.append(".tmp");

		File tempPath = new File(sb.toString());
		if (tempPath.exists()) {
			result = sb.toString();
		}		
		return result;
	}	
	
	/**
	* 임시저장 데이터를 사용할 수 없는 경우 다시 다운로드 시작함
	*/
	private void NotTempSave(){	
		Log.v("cartoon-viewer","##################  NOT        _TEMP  SAVE        #####################");

		// Called from LoadImageTask.onPostExecute, so that task has already finished; the
		// reference is just dropped.
		if (mLoadImageTask != null) {
			if (!mLoadImageTask.isCancelled()) { 
				mLoadImageTask.cancel(true);
			}
			mLoadImageTask = null;
		}
		
		// Clearing the flag makes later episode navigation pass saved=false. A download starts
		// only if none is already running.
		mIsSaved = false;
		if (mComicDataLoader == null) {
			mComicDataLoader = new DownloadComicTask();
			mComicDataLoader.execute();
		}
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs when the activity itself handles a rotation. The title width is recalculated for
		// the new shape, and the renderer is woken to redraw at the new size.
		super.onConfigurationChanged(newConfig);
		
		// 디스플레이 width>height 일 경우 타이틀의 EMS를 15로 설정/width>height 일경우 가로모드
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		
		if(width>height){
			mTitle.setMaxEms(15);
		}else{
			mTitle.setMaxEms(8);
		}
		
		wakeThread();
	}

	private void showLoadingDialog() {
		// Any earlier loading dialog is dismissed and replaced. Cancelling the new one reaches
		// onCancel below, which ends the activity.
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			} 
			mLoadingDialog = null;
		}
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setOnCancelListener(this);
		mLoadingDialog.show();
	}

	/**
	* 랜더 쓰레드 시작
	* @param holder
	*/
	public void startThread(SurfaceHolder holder) {
		// The thread object is reused while it exists. Because a Thread can be started only once,
		// start is called only when it isn't already running; otherwise it is just woken. After
		// stopThread clears the field, a fresh thread is built.
		if(mRenderThread == null) {
			Log.v("webtoon-viewer", "startThread Start1");
			mRenderThread = new WebtoonRenderThread(mRenderSurface, holder);
		}
		if(!mRenderThread.getRunning()) {
			Log.v("webtoon-viewer", "startThread Start2");
			mRenderThread.setRunning(true);
			mRenderThread.start();
		}
		else {
			Log.v("webtoon-viewer", "startThread Start3");
			wakeThread();
		}
	}
	
	/**
	* 랜더 쓰레드 깨우기
	*/
	public void wakeThread() {
		// Does nothing without a render thread. It uses two wake paths: the coordinator's own
		// wakeup if it reports waiting, then notifyAll on the thread object.
		Log.v("webtoon-viewer", "wakeThread Start1");
		if(mRenderThread != null) {
			Log.v("webtoon-viewer", "wakeThread Start2");
			if(mCoordinator != null && mCoordinator.isWait()) {
				mCoordinator.wakeup();
			}
			try {
				// notifyAll must be called while holding the thread's monitor, otherwise it throws
				// IllegalMonitorStateException.
				synchronized(mRenderThread) {
					mRenderThread.notifyAll();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 랜더 쓰레드 종료
	 */
	public void stopThread() {
		if(mRenderThread != null) {
			// The running flag is cleared before the interrupt, so a thread woken from its wait
			// sees it should exit.
			mRenderThread.setRunning(false);
			mRenderThread.interrupt();	
			mRenderThread = null;
		}
	}

	/**
	* 가로/세로/가로반대 화면 회전 고정
	*/
	public boolean fixedOrientation(boolean isFixed) {
		// Returns true only when an orientation request was actually made. With isFixed false, the
		// lock follows the current screen.
		if(isFixed) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else {
			Configuration config = getResources().getConfiguration();
			int ori = config.orientation;
			Log.v("webtoon-viewer", "fixedOrientation="+ori);
			if(ori == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if(ori == Configuration.ORIENTATION_LANDSCAPE) {
				// In landscape, rotation 270 means reverse landscape, which can only be requested
				// above SDK 8. Older versions show a toast, force auto-rotate back on and return
				// false. Rotation 90 is plain landscape. Rotation 0 or 180 while in landscape gets
				// no lock and returns false.
				Display display = getWindowManager().getDefaultDisplay();
				if(display.getOrientation() == Surface.ROTATION_270) {
					if(Util.parseInt(Build.VERSION.SDK)>8){
						setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
					else {
						Toast.makeText(mContext,"가로모드 회전고정은 좌측 가로모드에서만 지원합니다.", Toast.LENGTH_LONG).show();
						mIsAutoRotate = true;
						return false;
					}
				}
				else if(display.getOrientation() == Surface.ROTATION_90) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// The renderer and tasks are stopped before finish so no further messages or draws reach
		// the closing activity.
		if(v == mButtonBack) {
			stopThread();
			stopTask();
			finish();
		}
		else if(v == mButtonHome) {
			stopThread();
			stopTask();
			finish();
			// 첫 화면으로 이동
			Intent intent = new Intent(mContext, WebtoonActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(0,0);
		}
		else if(v == mButtonRotate) {
			// When switching to a fixed orientation fails, the flag is set back to true and the
			// button keeps its "on" background.
			mIsAutoRotate = !mIsAutoRotate;
			if(mIsAutoRotate) {
				fixedOrientation(true);
				mButtonRotate.setBackgroundResource(R.drawable.auto_rotate_on);
				mCoordinator.setNoWait(true);
				wakeThread();
			}
			else {
				if(fixedOrientation(false)) {
					Log.v("ButtonRotate","HAHA");
					mButtonRotate.setBackgroundResource(R.drawable.auto_rotate);
					mCoordinator.setNoWait(false);
				}
				else {
					Log.v("ButtonRotate","HEHE");
					// 고정 실패시 자동회전 유지
					mIsAutoRotate = true;
				}
			}
		}
		else if(v == mButtonScroll) {
			// The new mode goes to the coordinator immediately, and the renderer is woken so
			// scrolling starts or stops without waiting for a touch.
			mIsAutoScroll = !mIsAutoScroll;
			if(mIsAutoScroll) {
				mButtonScroll.setBackgroundResource(R.drawable.auto_scroll_on);
			}
			else {
				mButtonScroll.setBackgroundResource(R.drawable.auto_scroll);
			}
			mCoordinator.setAutoScroll(mIsAutoScroll, false);
			wakeThread();
		}
		else if(v == mButtonPrev || v == mButtonBigPrev) {
			// Keeping resources stops this instance's onDestroy from deleting cached images, so
			// saveImage in the next instance can find them already on disk.
			mKeepResource = true;
			stopThread();
			stopTask();
			finish();
			overridePendingTransition(0,0);
			Intent intent = new Intent(mContext, ViewerActivity.class);
			intent.putExtra("pid", mComicDataSet.getPrimaryId());
			intent.putExtra("id", mComicDataSet.getPrevRound());
			intent.putExtra("round", mComicDataSet.getRound());
			intent.putExtra("saved", mIsSaved);
			intent.putExtra("hidebar",!mIsShowNavi);
			
			// Passing both modes as "1"/"0" makes the next onCreate use them instead of
			// preferences.
			String str = mIsAutoScroll ? "1":"0";
			intent.putExtra("scroll", str);
			str = mIsAutoRotate ? "1":"0";
			intent.putExtra("rotate", str);
			// The orientation is sent only when locked. ActivityInfo uses 0 for landscape and 1
			// for portrait, so landscape is remapped to 2, because setOrientation treats values of
			// 0 or below as "no lock". Reverse landscape stays 8.
			if ( mIsAutoRotate == false){
				int requestedOrientation = getRequestedOrientation();
				Log.v("webtoon-viewer", "orientation="+requestedOrientation);
				// 세로=1, 가로=2, 가로반대=8 로 전달
				int ori = requestedOrientation;
				if ( requestedOrientation  == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) {
					ori = 1;
				} else if ( requestedOrientation  == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
					ori = 2;
				} else {
					if ( Util.parseInt(Build.VERSION.SDK) > 8 ) {
						if ( requestedOrientation  == SCREEN_ORIENTATION_REVERSE_LANDSCAPE ) {
							ori = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						}
					}
				}
				intent.putExtra("orientation", ori);
			}
			startActivity(intent);
			overridePendingTransition(0,0);
		}
		else if(v == mButtonNext || v == mButtonBigNext) {
			// Mirrors the previous-episode branch, sending the next episode's id instead.
			mKeepResource = true;
			stopThread();
			stopTask();
			finish();
			overridePendingTransition(0,0);
			Intent intent = new Intent(mContext, ViewerActivity.class);
			intent.putExtra("pid", mComicDataSet.getPrimaryId());
			intent.putExtra("id", mComicDataSet.getNextRound());
			intent.putExtra("round", mComicDataSet.getRound());
			intent.putExtra("saved", mIsSaved);
			intent.putExtra("hidebar",!mIsShowNavi);
			
			String str = mIsAutoScroll ? "1":"0";
			intent.putExtra("scroll", str);
			str = mIsAutoRotate ? "1":"0";
			intent.putExtra("rotate", str);
			if ( mIsAutoRotate == false){
				int requestedOrientation = getRequestedOrientation();
				Log.v("webtoon-viewer", "orientation="+requestedOrientation);
				// 세로=1, 가로=2, 가로반대=8 로 전달
				int ori = requestedOrientation;	
				if ( requestedOrientation  == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) {
					ori = 1;
				} else if ( requestedOrientation  == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
					ori = 2;	
				} else {
					if ( Util.parseInt(Build.VERSION.SDK) > 8 ) {
						if ( requestedOrientation  == SCREEN_ORIENTATION_REVERSE_LANDSCAPE ) {
							ori = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						}
					}
				}
				intent.putExtra("orientation", ori); 
			}
			((Activity)mContext).startActivity(intent);
			((Activity)mContext).overridePendingTransition(0,0);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only cancelling the loading dialog, for example with the back key, aborts loading and
		// closes the viewer; the other dialogs set their own cancel listeners.
		if(dialog == mLoadingDialog) {
			stopTask();
			stopThread();
			finish();
			mLoadingDialog = null;
		}
	}
	
	/**
	 * Wraps the image stream so skip keeps going until the requested count is skipped or the
	 * stream ends.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}
		@Override
		public long skip(long l) throws IOException {
			long bytesToSkip = l;
			long totalBytesSkipped = 0L;
			while ( totalBytesSkipped < bytesToSkip ) {
				// When the underlying skip returns 0, one byte is read to tell a stall from end of
				// stream. For example, skip(10) with underlying results 4, then 0 and a byte read,
				// then 5 totals 10; at EOF the shorter total is returned.
				long bytesSkipped = in.skip(bytesToSkip - totalBytesSkipped);
				if ( bytesSkipped == 0L) {
					int b = read();
					if ( b < 0 )
						break;
					bytesSkipped = 1;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
		
	}
	
	/*
	 * @class class DownloadComicTask
	 * @brief 만화책 목록가져오기 다운로드 (webapi: toonView)
	 */
	private class DownloadComicTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work: shows the loading dialog, marks
			// the view as still loading, and shows the status bar if the navigation is hidden.
			showLoadingDialog();
			mCompleteDownload = false;
			if (mComicView != null) {
				mComicView.setLoadState(mCompleteDownload);
			}
			if(!mIsShowNavi) {
				mStatusBar.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			Log.v("webtoon-viewer","##################  Down ImageTask  start    #####################");
			int responseCode = -1;
			
			// Without a network, the error dialog is queued, but the request below is still
			// attempted.
			if (!Util.isNetworkAvailable(mContext)) {
				mMessageHandler.sendEmptyMessage(600);
			}

			Map<String, String> data = null;
			String url = "https://openapi.cartoon.example/OApi/RestApiSSL/NC/300100/toonView/v1";
			Map<String, String> inData = new HashMap<String, String>();
			inData.put("btno", mPrimaryId);
			inData.put("bsno", mCartoonId);
			// A connect result of 0 means no usable response; onPostExecute reads a returned 0 as
			// a network error. Otherwise the parsed result replaces mComicDataSet.
			if ( (responseCode = mHttpHandler.connect(mContext, url, data, inData)) != 0) {
				mComicDataSet = (ComicDataSet) mHttpHandler.parseData(mComicParser);
			}
			
			// Pages are processed only when the server's result code is "REC100".
			if ( responseCode != 0 && 
					mComicDataSet != null && 
					mComicDataSet.getResultCode() != null && 
					mComicDataSet.getResultCode().equals("REC100")) {
				String array;
				String key;
				ArrayList<ComicDataSet.Data> temp = mComicDataSet.getImageData();
				int total = temp.size();

				for(int j=0;j<total;j++){
					if ( isCancelled() ) {
						return 0;
					}
					
					array = temp.get(j).get("images");
					key   = mPrimaryId;
					
					// A page saved earlier on storage is reused; otherwise it is downloaded into
					// the flat cache, or found there already.
					String path = findTempSave(array, key, mCartoonId);//해당 이미지를 다시 다운받기 전에 이미 다운되어 있는지?
					if (path == null) {
						path = saveImage(array, key, mCartoonId);
					}
					if (path == null) {
						// The loop stops at the first image that can't be saved. mAddedCount still
						// records how far registration got, for the retry offered by message 500.
						return HttpURLConnection.HTTP_NO_CONTENT;
					}
					// Dimensions are decoded, and the bitmap is registered with the view, once for
					// every image, whether freshly downloaded, already cached, or found by
					// findTempSave. A restarted download skips the images already registered.
					if (j >= mAddedCount) {
						try {
							FileInputStream fis = new FileInputStream(path);
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inPreferredConfig = Bitmap.Config.RGB_565;
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(new FlushedInputStream(fis), null, opt);
							int w = opt.outWidth;
							int h = opt.outHeight;
							
							// 화면 폭에 맞춘 배율 계산 (첫번째 이미지 기준)
							float scale = ((float)mRenderSurface.getWidth())/opt.outWidth;
							if(j == 0 && mCoordinator != null && mCoordinator.getZoomScale() == 0) {
								mCoordinator.setScale(scale);
								mCoordinator.setMinZoomScale(scale);
							}
							
							if (mCoordinator != null) {
								mCoordinator.setImageSize(w, h);
							}
							
							if (mComicView != null) {
								mComicView.addBitmap(null, path, w, h, j);
							}
						
							fis.close();
							mAddedCount = j + 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// After the first page, message 300 starts display and dismisses the dialog
					// while later pages keep loading.
					if(j == 0) {
						mMessageHandler.sendEmptyMessage(300);
					}
					// History is recorded once per run: at the second page, or at the first when
					// the episode has a single page.
					if(j == 1 || total == 1) {
						mMessageHandler.sendEmptyMessage(400);
					}

					// For example, page 3 of 8 gives 37.5, published as 37.
					float per = ((float)(j+1)/total)*100;
					publishProgress((int)per);
				}//for
				publishProgress(100);
			}
			// Returning 0 after cancellation does not raise the network-error dialog, because
			// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task.
			return responseCode;
		}

		/**
		 * 진행상태 업데이트
		 * @param progress
		 */
		protected void onProgressUpdate(Integer... progress) {
			int org = progress[0];
			// Negative values are clamped to 0. At 100, the subtitle (or an empty string) replaces
			// the progress text and the status bar is hidden.
			if(org < 0) {
				org = 0;
			}
			if(org == 100) {
				String title = mComicDataSet.getSubTitle();
				if(title == null) {
					title = "";
				}
				mTitle.setText(title);
				mStatusBar.setVisibility(View.GONE);
			} else {
				mTitle.setText("Loading... " + Integer.toString(org) + "%");
				mTextViewStatus.setText("Loading... " + Integer.toString(org) + "%");
			}

		}

		/**
		 * 만화책 목록가져오기 다운로드 (webapi: toonView)
		 * @param result Http status code
		 * @return void 
		 */
		protected void onPostExecute(Integer result) {
			// The dialog may already be gone, since message 300 dismisses it after the first page.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
			
			// 204 means an image failed and triggers the retry dialog. 0 means no response. Any
			// other code is judged by the parsed result code, where anything but "REC100" shows
			// the server message dialog.
			if (result.intValue() ==  HttpURLConnection.HTTP_NO_CONTENT) {
				mMessageHandler.sendEmptyMessage(500);
			} else if (result.intValue() == 0) {
				mMessageHandler.sendEmptyMessage(600);
			} else if(mComicDataSet != null && 
					mComicDataSet.getResultCode() != null								
					&& mComicDataSet.getResultCode() != ""){				
				
				if(!mComicDataSet.getResultCode().equals("REC100")) {
					// 실패
					mMessageHandler.sendEmptyMessage(700);
				} else {
					// 만화책 다운로드 완료
					mComicDataSet.getSubTitle();
					// Only a fully successful run marks loading complete, which stops the status
					// bar from reappearing when the navigation is hidden.
					mCompleteDownload = true;
					if (mComicView != null) {
						mComicView.setLoadState(mCompleteDownload);
					}
				}
			}
		}
		
	}
	

	/*****************************************************************************
	 * 
	 * 
	 * 최근본만화 앱내 저장 데이터 보여주기
	 * 
	 *****************************************************************************/
	private class LoadImageTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			// The database handler is created here on the UI thread because doInBackground queries
			// it first.
			showLoadingDialog();
			mCompleteDownload = false;
			if (mComicView != null) {
				mComicView.setLoadState(mCompleteDownload);
			}
			if (mHandler == null) {
				mHandler = new ComicDatabaseHandler();
			}
			if(!mIsShowNavi) {
				mStatusBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			Log.v("webtoon-viewer","##################  LoadImageTask  start    #####################");

/**************************************************************************
		   임시저장 데이터 확인
**************************************************************************/
			TempSaveDataSet tmpSaveSet = mHandler.selectTempSave(mContext, mPrimaryId);
			if ( tmpSaveSet != null ) {
				title = tmpSaveSet.getData(0).get("_title");
			}
			
			
			SaveListDataSet ds = null;
			// A missing save list, or no row for this episode, returns -5, which falls back to
			// downloading.
			ds = mHandler.selectSaveList(mContext, mPrimaryId, true);
			mSaveListDataSet = ds;
			if ( ds == null ) {
				return -5;
			}
			
			SaveListDataSet.Data dt = ds.findData(mCartoonId);
			if ( dt == null ) {
				return -5;
			}
			
			// 저장 후 2일 경과 체크
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			// The age is taken from the first row's "_date". The current time is formatted and
			// parsed back so both dates have whole-second precision. For example, 47 hours gives 1
			// whole day and the copy is kept; 48 hours gives 2 and returns -5.
			String mDate = ds.getData(0).get("_date");
			String cDate = sdf.format(new Date());
			Date dMDate = null;
			Date dCDate = null;
			try {
				dMDate = sdf.parse(mDate);
				dCDate = sdf.parse(cDate);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			long diff = dCDate.getTime() - dMDate.getTime();
			if ( (diff/(24*60*60*1000)) >= 2 )  {
				return -5;
			}
			
			mComicDataSet.setPrimaryId(mPrimaryId);
			mComicDataSet.setCartoonId(mCartoonId);
			// Appends the same episode suffix that runUpdateDatabase strips before parsing the
			// round number.
			mComicDataSet.setRound(dt.get("_round") + "회");
			mComicDataSet.setTitle(dt.get("_title"));
			mComicDataSet.setPrevRound(ds.getNextId(mCartoonId));
			mComicDataSet.setNextRound(ds.getPrevId(mCartoonId));
			// Called from this worker thread: the broadcast goes out from here and the history
			// write gets its own thread.
			runUpdateDatabase();
			
/**************************************************************************
		   로컬 SD카드에 있는 디렉토리의 실제 이미지들 파일 보여주기
**************************************************************************/
			StringBuilder sb = new StringBuilder();
			sb.append(Util.getStorageDirectory(getApplicationContext()).getAbsolutePath());
			sb.append("/");
			sb.append(mPrimaryId);
			sb.append("/");
			sb.append(mCartoonId);
			String rootPath = sb.toString();
			File list = new File(rootPath);
			
			String thumbLocalPath = rootPath + ".tmp";
			mComicDataSet.setThumbBook(thumbLocalPath);
			
			File files[] = list.listFiles();

			if (files != null) {
				
				int len = files.length;
				
				for(int j=0;j < (len-1);j++){
				
					ComicDataSet.Data data = mComicDataSet.createData();
					
					sb = new StringBuilder();
					sb.append(list.getAbsolutePath());
					sb.append("/");
					// File names are rebuilt from the loop index rather than taken from the
					// directory listing, so pages are added in numeric order.
					sb.append(j);
					sb.append(".tmp");					
					
					data.set("images", sb.toString());
					mComicDataSet.addImageData(data);
					try {
						FileInputStream fis = new FileInputStream(sb.toString());
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(new FlushedInputStream(fis), null, opt);
						int w = opt.outWidth;
						int h = opt.outHeight;
						
						// 화면 폭에 맞춘 배율 계산 (첫번째 이미지 기준)
						float scale = ((float)mRenderSurface.getWidth())/opt.outWidth;
						// Unlike the download path, the first page's fit-to-width scale is applied
						// here without checking the current zoom.
						if(j == 0) {
							mCoordinator.setScale(scale);
							mCoordinator.setMinZoomScale(scale);							
						}
						
						mCoordinator.setImageSize(w, h);
						
						if (mComicView != null) {
							mComicView.addBitmap(null, sb.toString(), w, h, j);
						}
					
						fis.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Waking after the first page lets drawing start while the remaining pages are
					// still being registered.
					if(j == 0) {
						wakeThread();
					}//그릴수 있는 부분 잡아주기..
					
				}
				
			}

			publishProgress(100);

			// 0 counts as success even if the directory was missing or empty and no pages were
			// added.
			return 0;
		}

		/**
		 * 진행상태 업데이트
		 * @param progress
		 */
		protected void onProgressUpdate(Integer... progress) {
			int per = progress[0];

			// Values outside 0 to 100 are ignored; unlike the download task, the title keeps the
			// progress text at 100 until onPostExecute sets it.
			if (per < 0 || per > 100) {
				return;
			}

			mTitle.setText("loading... " + Integer.toString(per) + "%");
			mTextViewStatus.setText("loading... " + Integer.toString(per) + "%");
		}

		/**
		 * 로컬 이미지 로드 결과 처리
		 * @param result 0: 성공, -5: 임시저장 데이터 없음
		 * @return void 
		 */
		protected void onPostExecute(Integer result) {
			if(result == -5){	// 임시저장 데이터가 없거나 오래된 경우 다시 다운로드
				NotTempSave();
			}else{
				// On success, message 300 shows the available episode buttons and dismisses the
				// dialog, and 1000 wakes the renderer.
				String subTitle = mComicDataSet.getTitle();
				mTitle.setText(subTitle);
				mStatusBar.setVisibility(View.GONE);
			
				mMessageHandler.sendEmptyMessage(300);
				
				mMessageHandler.sendEmptyMessage(1000);
				
				mCompleteDownload = true;
				if (mComicView != null) {
					mComicView.setLoadState(mCompleteDownload);
				}
				
				// 로딩완료
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
			}
			
		}
	}	
	
	/**
	 * 스크롤 잡기 (fling 처리)
	 *
	 */
	class ScrollListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap, one not followed by a second tap, toggles the navigation
			// only when nothing is moving. If the coordinator has flagged an event stop, the tap
			// only clears that flag.
			if(!mCoordinator.isMoving() && !mCoordinator.isScrolling()) {
				if ( mCoordinator.isEventStop() ) {
					mCoordinator.clearEventStop();
				} else {
					mMessageHandler.sendEmptyMessage(200);
				}
			}
			
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Velocities are in pixels per second, as GestureDetector reports them.
			mCoordinator.fling(velocityX, velocityY);
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any ongoing fling or motion before the gesture is classified.
			mCoordinator.stop();
			return true;
		}
		
		// 스크롤 처리
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The distances are deltas since the previous onScroll, positive when the finger moves
			// up or left.
			mCoordinator.scroll(distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The zoom is centred on the tapped point.
			mCoordinator.doubletabZoom(e.getX(), e.getY());
			return true;
		}
	}
	

}
