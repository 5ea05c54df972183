/*
 * Shows the detail page for one title, named by the "btno" intent extra. onCreate starts
 * DataAsyncTask, which locks input, shows a loading dialog, fetches and parses the detail off the
 * main thread, and loads a thumbnail into the memory cache. Its onPostExecute then maps the HTTP
 * status and server result code to a dialog, or fills the header and calls showBookList. When the
 * isfree extra is 1, it first strips every entry that has a non-zero price. showBookList lays out
 * the episode lists as fixed buttons for the first row and the final partial row, plus a grid
 * adapter for the rows in between. Button and grid taps then open the viewer, save, buy or login
 * screens, or send a cart request through MarkAsyncTask. mDetailDataSet, the cached item counts
 * and mTaskIsBusy are shared by all these paths.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.android.cartoon.dialog.ComicDialog;
import com.drabenia.android.cartoon.dialog.LoadingDialog;
import com.drabenia.android.cartoon.graphic.DetailScrollView;
import com.drabenia.android.cartoon.handler.BookMarkDataSet;
import com.drabenia.android.cartoon.handler.BookMarkParser;
import com.drabenia.android.cartoon.handler.CarDetailDataSet;
import com.drabenia.android.cartoon.handler.CarDetailParser;
import com.drabenia.android.cartoon.handler.HttpHandler;
import com.drabenia.android.cartoon.util.ImageFileCache;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.util.CommonUtility;
import app.auth.session.UserDataManager;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 작품 상세 액티비티
 * 
 */
public class CarDetailActivity extends Activity implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * Dialog ids for showComicDialog. The four load-failure ids up to 50 set isFinish, so closing
	 * their dialog also closes the screen. DIALOG_NOLOGIN has its own two-button handler. The cart
	 * ids from 100 upward leave the screen open.
	 */
	private final int DIALOG_NETWORK_ERROR = 20;
	private final int DIALOG_NETWORK_TIMEOUT = 30;
	private final int DIALOG_RESULT_ERROR = 40;
	private final int DIALOG_NOSERVICE = 50;
	private final int DIALOG_NOLOGIN = 60;
	private final int DIALOG_CART_SUCCESS = 100;
	private final int DIALOG_CART_FAIL_1 = 301;
	private final int DIALOG_CART_FAIL_2 = 302;
	private final int DIALOG_CART_FAIL_3 = 400;
	private final int DIALOG_CART_FAIL_4 = 401;
	
	private Context mContext = null;
	/**
	 * Title number from the "btno" extra. It is sent with the detail request, used as the
	 * thumbnail cache key and passed to the buy screens.
	 */
	private String mBookTitleNo = null;
	/**
	 * Volume and series title numbers, copied from the parsed response in doInBackground. They are
	 * forwarded as "vol_btno" and "series_btno" extras to the viewer and buy screens, except for
	 * magazine titles.
	 */
	private String mVolumeBtno = null;
	private String mSeriseBtno = null;
	/**
	 * Entry counts for the general, volume and series lists. They are cached in onPostExecute
	 * after the optional free filtering and stay -1 until then. The adapters and button handlers
	 * use these values, so they must match the filtered lists in mDetailDataSet.
	 */
	private int mItemCount = -1;
	private int mVolumeItemCount = -1;
	private int mSeriesItemCount = -1;
	/**
	 * A value of 1 keeps only free entries and hides the buy button. It is read from the "isfree"
	 * extra with default 0, and stays -1 when the intent has no extras. The sale-rate line is
	 * filled only when the value is exactly 0.
	 */
	private int isFree = -1;

	/**
	 * True from onPreExecute of the detail task until onPostExecute clears it. While it is set,
	 * onClick and onKeyDown ignore input. Change it only through setTaskIsBusy, which also toggles
	 * the controls.
	 */
	private boolean mTaskIsBusy = false;
	private Button mButtonBack = null;
	private Button mButtonHome = null;
	private Button mButtonSave = null;
	private Button mButtonCart = null;
	private Button mButtonBuy = null;
	private DetailScrollView mScrollView = null;
	private LinearLayout mNoZineLayout = null;
	private LinearLayout mVolumeLayout = null;
	private LinearLayout mSeriesLayout = null;
	private LinearLayout mZineLayout = null;
	private ImageView mTipView = null;
	private LinearLayout mMagazineBG = null;
	private LinearLayout mVolumeBG = null;
	private LinearLayout mSeriesBG = null;
	private Button mVolumeButton1 = null;
	private Button mVolumeButton2 = null;
	private Button mVolumeButton3 = null;
	private Button mVolumeButton4 = null;
	private Button mVolumeButton5 = null;
	private Button mVolumeButton6 = null;
	private Button mSeriesButton1 = null;
	private Button mSeriesButton2 = null;
	private Button mSeriesButton3 = null;
	private Button mSeriesButton4 = null;
	private Button mSeriesButton5 = null;
	private Button mSeriesButton6 = null;
	private Button mZineButton1 = null;
	private Button mZineButton2 = null;
	private Button mZineButton3 = null;
	private Button mZineButton4 = null;
	private ImageButton mButtonTaste = null;
	private ImageButton mButtonMore = null;
	private TextView mTitle = null;
	private TextView mSummary = null;
	private GridView mVolumeView = null;
	private GridView mSeriesView = null;
	private GridView mMagazineView = null;
	private LoadingDialog mLoadingDialog = null;
	private HttpHandler mDetailHandler = null;
	private CarDetailDataSet mDetailDataSet = null;
	private CarDetailParser mDetailParser = null;
	private BookMarkDataSet mBookmarkDataSet = null;
	private BookMarkParser mBookMarkParser= null;
	private DataAsyncTask mTask = null;
	private MarkAsyncTask mMarkTask = null;
	private ComicDialog mDialog = null;
	/**
	 * Set by showComicDialog for each dialog id. When it is true, closing the dialog with confirm
	 * or with back-cancel finishes the activity.
	 */
	private boolean isFinish = false;
	/**
	 * Set to 1 when the user accepts the login prompt of DIALOG_NOLOGIN. onResume sees the
	 * positive value, resets it to -1 and reloads the detail.
	 */
	private int LoginCheck = -1;


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are read before anything else. isFree feeds setTaskIsBusy and the free filtering,
		// and mBookTitleNo is the request parameter.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			mBookTitleNo = extra.getString("btno");
			isFree = extra.getInt("isfree", 0);
			Log.d("carDetail", "isFree \t" + isFree);
		}
	
		setContentView(R.layout.cardetail);
		mContext = this;
		// initialize looks views up by id, so it must run after setContentView.
		this.initialize();
		mDetailHandler = new HttpHandler();
		mDetailDataSet = new CarDetailDataSet();
		mDetailParser = new CarDetailParser();
		mBookmarkDataSet = new BookMarkDataSet();
		mBookMarkParser = new BookMarkParser();
		// The handler, parser and data sets must exist before the task starts. doInBackground
		// copies them into locals and returns 0 if any is null, and onPostExecute reports 0 as a
		// network error.
		this.startTask();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// showMagazine, showVolumeCartoon and showSeriesCartoon disable their grid before
		// launching another screen, so a second tap cannot launch twice. Coming back here enables
		// the grids again.
		Log.v("onResume!","1");
		super.onResume();
		if(mVolumeView!=null)
			mVolumeView.setEnabled(true);
		if(mSeriesView!=null)
			mSeriesView.setEnabled(true);
		if(mMagazineView!=null)
			mMagazineView.setEnabled(true);

		// The value is positive only after the login prompt sent the user to the login screen.
		// That path already called stopTask, so mTask is null and startTask creates a new task
		// that reloads with the new login state.
		if(LoginCheck > 0) {
			Log.v("onResume!","2");
			LoginCheck = -1;
			startTask();
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Both tasks are cancelled before the handler, parser and data set are released and set to
		// null. A detail task that starts its background work after this finds a null dependency
		// and returns 0.
		super.onDestroy();
		this.stopTask();
		this.stopMarkTask();
		if (mDetailDataSet != null) {
			mDetailDataSet.clear();
			mDetailDataSet = null;
		}
		if (mDetailHandler != null) {
			mDetailHandler.release();
			mDetailHandler = null;
		}
		if (mDetailParser != null) {
			mDetailParser.release();
			mDetailParser = null;
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// View references are dropped once the activity is destroyed, so this object no longer
		// keeps the view tree reachable.
		mContext = null;
		mButtonBack = null;
		mButtonHome = null;
		mButtonSave = null;
		mButtonCart = null;
		mButtonBuy = null;
		mButtonTaste = null;
		mButtonMore = null;
		mTitle = null;
		mSummary = null;
		mScrollView = null;
		mNoZineLayout = null;
		mVolumeLayout = null;
		mSeriesLayout = null;
		mTipView = null;
		mMagazineBG = null;
		mVolumeBG = null;
		mSeriesBG = null;
		mVolumeButton1 = null;
		mVolumeButton2 = null;
		mVolumeButton3 = null;
		mVolumeButton4 = null;
		mVolumeButton5 = null;
		mVolumeButton6 = null;
		mSeriesButton1 = null;
		mSeriesButton2 = null;
		mSeriesButton3 = null;
		mSeriesButton4 = null;
		mSeriesButton5 = null;
		mSeriesButton6 = null;
		mZineButton1 = null;
		mZineButton2 = null;
		mZineButton3 = null;
		mZineButton4 = null;
		mVolumeView = null;
		mSeriesView = null;
		mMagazineView = null;
		mLoadingDialog = null;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Only the loading dialog sends its cancel here, because showComicDialog replaces the
		// cancel listener on every ComicDialog it shows. Cancelling the loading dialog abandons
		// both requests, restores the controls and closes the screen. This happens even when the
		// dialog belongs to a cart request.
		if (dialog == mLoadingDialog) {
			this.stopTask();
			this.stopMarkTask();
			this.setTaskIsBusy(false);
			finish();
			mLoadingDialog = null;
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While busy, every key returns false without calling super, so Back never reaches the
		// default handling. Otherwise Back finishes the screen directly and other keys go to the
		// default handler.
		if (mTaskIsBusy) {
			return false;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Every button is ignored while the detail task runs. Branches match the clicked view by
		// identity against the fields bound in initialize.
		if (!mTaskIsBusy) {
			if (v == mButtonBack) {
				finish();
			} else if (v == mButtonHome) {
				finish();
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity instance to the front
				// and closes the activities above it in the task.
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (v == mButtonMore) {
				Intent intent = new Intent(this, CartoonSynopsisActivity.class);
				intent.putExtra("synopsis", mDetailDataSet.getSummary());
				startActivity(intent);
			} else if (v == mButtonTaste) {
				Log.v("BUTTON", "TASTE");
				if(!UserDataManager.getInstance().isLogin(this)) {
					Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginNateActivity.class);
					startActivity(intent);
				}
				else {
					// The preview opens the viewer at page 1 with taste=true and saved=false.
					Intent intent = new Intent(this, CartoonViewerActivity.class);
					intent.putExtra("btno", mDetailDataSet.getBookTitleNo());
					
					// The preview starts at the first volume entry when a volume list exists, and
					// otherwise at the first general item.
					if(mDetailDataSet.getVolmeItemList()!=null && mDetailDataSet.getVolumeItemCount() > 0) {
						intent.putExtra("bsno", mDetailDataSet.getVolumeItem(0).get("bsno"));
					}
					else intent.putExtra("bsno", mDetailDataSet.getItem(0).get("bsno"));
					
					intent.putExtra("page", 1);
					// When getIsZine returns 1 the title is treated as a magazine and no volume or
					// series numbers are passed. Every viewer and buy launch in this class applies
					// the same rule.
					if(mDetailDataSet.getIsZine() != 1) {
						if(mVolumeBtno!=null)
							intent.putExtra("vol_btno", mVolumeBtno);
						if(mSeriseBtno!=null)
							intent.putExtra("series_btno", mSeriseBtno);
					}
					
					intent.putExtra("pay_method", mDetailDataSet.getPayMethod());
					intent.putExtra("saved", false);
					intent.putExtra("taste", true);
					startActivity(intent);
				}
			} else if (v == mButtonSave) {
				Log.v("BUTTON", "SAVE");
				// Saving needs mounted external storage. Without it a one-button notice is shown
				// and the login check is skipped.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ComicDialog dlg = new ComicDialog(mContext);
					dlg.setTitle(R.string.dialog_title_default);
					dlg.setBody(R.string.dialog_text_no_storage);
					dlg.setButton(0, R.drawable.btn_confirm);
					dlg.show();
				}
				else if(!UserDataManager.getInstance().isLogin(this)) {
					Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginNateActivity.class);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(mContext, TempCartoonSaveActivity.class);
					intent.putExtra("btno", mDetailDataSet.getBookTitleNo());

					// The whole data set is written with Java object serialization into a byte
					// array and passed as the "dataset" extra. The save screen therefore receives
					// a copy, not a live reference. writeObject needs CarDetailDataSet and
					// everything it holds to be Serializable, and an IOException is only printed.
					// The buffer starts at 102400 bytes and grows as needed.
					ByteArrayOutputStream bos = null;
					try {
						bos = new ByteArrayOutputStream(1024*100);
						ObjectOutputStream oos = new ObjectOutputStream(bos);
						oos.writeObject(mDetailDataSet);
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					intent.putExtra("dataset", bos.toByteArray());
					startActivity(intent);
				}
			} else if (v == mButtonCart) {
				// ADD
				if(!UserDataManager.getInstance().isLogin(this)) {
					Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginNateActivity.class);
					startActivity(intent);
				}
				else {
					Log.v("BUTTON", "CART");
					// startMarkTask cancels any earlier cart request before sending a new one.
					startMarkTask();
				}
			} else if (v == mButtonBuy) {
				//Buy
				if(!UserDataManager.getInstance().isLogin(this)) {
					Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginNateActivity.class);
					startActivity(intent);
				}
				else {
					Log.v("BUTTON", "BUY");
					Intent intent;
					// Pay method "A" opens BuyFreeActivity, and any other value opens
					// PayBookActivity. getPayMethod must not return null here, because equals is
					// called on it.
					if((mDetailDataSet.getPayMethod()).equals("A")) {
						intent = new Intent(this, BuyFreeActivity.class);
					}
					else {
						intent = new Intent(this, PayBookActivity.class);
					}
					if(mDetailDataSet.getIsZine() != 1) {
						if(mVolumeBtno!=null)
							intent.putExtra("vol_btno", mVolumeBtno);
						if(mSeriseBtno!=null)
							intent.putExtra("series_btno", mSeriseBtno);
					}
					// The buy screens get the activity's own mBookTitleNo, while the viewer
					// launches use the data set's title number.
					intent.putExtra("btno", mBookTitleNo);
					intent.putExtra("title", mDetailDataSet.getTitle());

					startActivity(intent);
				}
			} else if (v == mZineButton1) {
				// Magazine buttons 1 and 2 hold items 0 and 1. The count check makes a hidden
				// button do nothing.
				if(mDetailDataSet.getItemCount() >= 1) {
					showMagazine(0);
				}

			} else if (v == mZineButton2) {
				if(mDetailDataSet.getItemCount() >= 2) {
					showMagazine(1);
				}
			} else if (v == mZineButton3) {
				// Button 3 holds the first entry of the final partial row, which exists only
				// beyond 8 items. res is the size of that row, 1 or 2. With 11 items, mod=5 and
				// res=1, so button 3 opens item 10. With 12 items, res=2 and button 3 also opens
				// item 10.
				if(mItemCount > 8) {
					int mod = (mItemCount-1) / 2;
					int res = mItemCount - (mod*2);
					showMagazine(mItemCount - res);
				}
			} else if (v == mZineButton4) {
				// Button 4 is used only when the final row has two entries. With 12 items, res=2,
				// so it opens 12+1-2 = item 11.
				if(mItemCount > 9) {
					int mod = (mItemCount-1) / 2;
					int res = mItemCount - (mod*2);
					if(res >= 2)
						showMagazine(mItemCount + 1 - res);
				}
			} else if (v == mVolumeButton1) {
				// Volume buttons 1 to 3 hold entries 0 to 2 and act only when the list is long
				// enough.
				if(mDetailDataSet.getVolumeItemCount()>=1)
					showVolumeCartoon(0);
			} else if (v == mVolumeButton2) {
				if(mDetailDataSet.getVolumeItemCount()>=2)
					showVolumeCartoon(1);
			} else if (v == mVolumeButton3) {
				if(mDetailDataSet.getVolumeItemCount()>=3)
					showVolumeCartoon(2);
			} else if (v == mVolumeButton4) {
				// Beyond 12 entries, volume buttons 4 to 6 hold the final row of 1 to 3 entries.
				// res = count - 3*((count-1)/3), and button 4 opens count-res. With 14 entries,
				// mod=4 and res=2, so button 4 opens item 12.
				if(mVolumeItemCount>=13) {
					int mod = (mVolumeItemCount-1) / 3;
					int res = mVolumeItemCount - (mod*3);
					showVolumeCartoon(mVolumeItemCount-res);
				}
			} else if (v == mVolumeButton5) {
				// Button 5 needs at least two entries in the final row. With 14 entries it opens
				// 14+1-2 = item 13. With 16 entries res=1, so it does nothing.
				if(mVolumeItemCount>=14) {
					int mod = (mVolumeItemCount-1) / 3;
					int res = mVolumeItemCount - (mod*3);
					if(res>=2)
						showVolumeCartoon(mVolumeItemCount+1-res);
				}
			} else if (v == mVolumeButton6) {
				// Button 6 needs a full final row. With 15 entries, mod=4 and res=3, so it opens
				// 15+2-3 = item 14.
				if(mVolumeItemCount>=15) {
					int mod = (mVolumeItemCount-1) / 3;
					int res = mVolumeItemCount - (mod*3);
					if(res>=3)
						showVolumeCartoon(mVolumeItemCount+2-res);
				}
			} else if (v == mSeriesButton1) {
				// The series buttons use the same layout and arithmetic as the volume buttons,
				// applied to the series list and mSeriesItemCount.
				if(mDetailDataSet.getSeriesItemCount() >= 1)
					showSeriesCartoon(0);
			} else if (v == mSeriesButton2) {
				if(mDetailDataSet.getSeriesItemCount() >= 2)
					showSeriesCartoon(1);
			} else if (v == mSeriesButton3) {
				if(mDetailDataSet.getSeriesItemCount() >= 3)
					showSeriesCartoon(2);
			} else if (v == mSeriesButton4) {
				// With 13 series entries, mod=4 and res=1, so button 4 opens item 12, the only
				// entry in the final row.
				if(mSeriesItemCount>=13) {
					int mod = (mSeriesItemCount-1) / 3;
					int res = mSeriesItemCount - (mod*3);
					showSeriesCartoon(mSeriesItemCount-res);
				}
			} else if (v == mSeriesButton5) {
				if(mSeriesItemCount>=14) {
					int mod = (mSeriesItemCount-1) / 3;
					int res = mSeriesItemCount - (mod*3);
					if(res>=2)
						showSeriesCartoon(mSeriesItemCount+1-res);
				}
			} else if (v == mSeriesButton6) {
				if(mSeriesItemCount>=15) {
					int mod = (mSeriesItemCount-1) / 3;
					int res = mSeriesItemCount - (mod*3);
					if(res>=3)
						showSeriesCartoon(mSeriesItemCount+2-res);
				}
			}
		}
		return;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions are offset because the fixed buttons hold the first row: volume and
		// series skip 3 entries, magazine skips 2. The count check ignores padding cells past the
		// end. With 5 volume entries, position 1 opens item 4 and position 2 does nothing.
		Log.v("LIST", "CCY "+mDetailDataSet.getItemCount());
		if(parent == mVolumeView) {
			Log.v("LIST", "VOLUME "+position+" "+mVolumeItemCount);
			if(mVolumeItemCount>position+3)
				showVolumeCartoon(position+3);
		}
		else if(parent == mSeriesView) {
			Log.v("LIST", "SERIES "+position+" "+mSeriesItemCount);
			if(mSeriesItemCount>position+3)
				showSeriesCartoon(position+3);
		}
		else if(parent == mMagazineView) {
			Log.v("LIST", "ZINE "+position+" "+mItemCount);
			if(mItemCount > position+2)
				showMagazine(position+2);
		}
		return;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This listener is attached to the summary and the three grids. On every event it passes
		// false to the scroll view's setNeedIntercept. Returning false lets the grids still scroll
		// and report item clicks.
		mScrollView.setNeedIntercept(false);

		// ACTION_DOWN gives the frame behind the touched grid its pressed shadow, and ACTION_UP
		// restores the normal one.
		if(v == mVolumeView) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				mVolumeBG.setBackgroundResource(R.drawable.toon_list_bgshadow);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				mVolumeBG.setBackgroundResource(R.drawable.toon_list_bgshadow_nor);
			}
		}
		if(v == mSeriesView) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				mSeriesBG.setBackgroundResource(R.drawable.toon_list_bgshadow);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				mSeriesBG.setBackgroundResource(R.drawable.toon_list_bgshadow_nor);
			}
		}
		if(v == mMagazineView) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				mMagazineBG.setBackgroundResource(R.drawable.toon_list_bgshadow);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				mMagazineBG.setBackgroundResource(R.drawable.toon_list_bgshadow_nor);
			}
		}

		// Touching the summary opens the full synopsis, just as the More button does.
		if (v == mSummary) {
			Intent intent = new Intent(this, CartoonSynopsisActivity.class);
			intent.putExtra("synopsis", mDetailDataSet.getSummary());
			startActivity(intent);
		}

		return false;
	}

	/**
	 * Binds every view from the cardetail layout and registers this activity as the listener.
	 * onClick and onItemClick then tell senders apart by identity. The grids also get the touch
	 * listener for the pressed shadow, and the summary gets it for opening the synopsis.
	 */
	private void initialize() {
		mScrollView = (DetailScrollView) findViewById(R.id.cardetail_scrollview);
		mButtonBack = (Button) findViewById(R.id.cardetail_btn_back);
		mButtonHome = (Button) findViewById(R.id.cardetail_btn_home);
		mButtonSave = (Button) findViewById(R.id.cardetail_btn_tempsave);
		mButtonCart = (Button) findViewById(R.id.cardetail_btn_cart);
		mButtonBuy = (Button) findViewById(R.id.cardetail_btn_buy);
		mButtonTaste = (ImageButton) findViewById(R.id.cardetail_btn_freeview);
		mButtonMore = (ImageButton) findViewById(R.id.cardetail_btn_more);
		mNoZineLayout = (LinearLayout) findViewById(R.id.cardetail_nozine_layout);
		mVolumeLayout = (LinearLayout) findViewById(R.id.cardetail_volumelist_layout);
		mSeriesLayout = (LinearLayout) findViewById(R.id.cardetail_serieslist_layout);
		mZineLayout = (LinearLayout) findViewById(R.id.cardetail_zine_layout);
		mTipView = (ImageView) findViewById(R.id.cardetail_volumelist_tip);
		mMagazineBG = (LinearLayout) findViewById(R.id.cardetail_magazine_bg);
		mVolumeBG = (LinearLayout) findViewById(R.id.cardetail_volume_bg);
		mSeriesBG = (LinearLayout) findViewById(R.id.cardetail_series_bg);
		mVolumeButton1 = (Button) findViewById(R.id.cardetail_volume_btn_1);
		mVolumeButton2 = (Button) findViewById(R.id.cardetail_volume_btn_2);
		mVolumeButton3 = (Button) findViewById(R.id.cardetail_volume_btn_3);
		mVolumeButton4 = (Button) findViewById(R.id.cardetail_volume_btn_4);
		mVolumeButton5 = (Button) findViewById(R.id.cardetail_volume_btn_5);
		mVolumeButton6 = (Button) findViewById(R.id.cardetail_volume_btn_6);
		mSeriesButton1 = (Button) findViewById(R.id.cardetail_series_btn_1);
		mSeriesButton2 = (Button) findViewById(R.id.cardetail_series_btn_2);
		mSeriesButton3 = (Button) findViewById(R.id.cardetail_series_btn_3);
		mSeriesButton4 = (Button) findViewById(R.id.cardetail_series_btn_4);
		mSeriesButton5 = (Button) findViewById(R.id.cardetail_series_btn_5);
		mSeriesButton6 = (Button) findViewById(R.id.cardetail_series_btn_6);
		mZineButton1 = (Button) findViewById(R.id.cardetail_magazine_btn_1);
		mZineButton2 = (Button) findViewById(R.id.cardetail_magazine_btn_2);
		mZineButton3 = (Button) findViewById(R.id.cardetail_magazine_btn_3);
		mZineButton4 = (Button) findViewById(R.id.cardetail_magazine_btn_4);
		mTitle = (TextView) findViewById(R.id.cardetail_txt_title);
		mSummary = (TextView) findViewById(R.id.cardetail_preview_summary);
		mVolumeView = (GridView) findViewById(R.id.cardetail_volumelist);
		mSeriesView = (GridView) findViewById(R.id.cardetail_serieslist);
		mMagazineView = (GridView) findViewById(R.id.cardetail_magazinelist);
		mButtonBack.setOnClickListener(this);
		mButtonHome.setOnClickListener(this);
		mButtonSave.setOnClickListener(this);
		mButtonCart.setOnClickListener(this);
		mButtonBuy.setOnClickListener(this);
		mButtonTaste.setOnClickListener(this);
		mButtonMore.setOnClickListener(this);
		mVolumeButton1.setOnClickListener(this);
		mVolumeButton2.setOnClickListener(this);
		mVolumeButton3.setOnClickListener(this);
		mVolumeButton4.setOnClickListener(this);
		mVolumeButton5.setOnClickListener(this);
		mVolumeButton6.setOnClickListener(this);
		mSeriesButton1.setOnClickListener(this);
		mSeriesButton2.setOnClickListener(this);
		mSeriesButton3.setOnClickListener(this);
		mSeriesButton4.setOnClickListener(this);
		mSeriesButton5.setOnClickListener(this);
		mSeriesButton6.setOnClickListener(this);
		mZineButton1.setOnClickListener(this);
		mZineButton2.setOnClickListener(this);
		mZineButton3.setOnClickListener(this);
		mZineButton4.setOnClickListener(this);
		mVolumeView.setOnItemClickListener(this);
		mSeriesView.setOnItemClickListener(this);
		mMagazineView.setOnItemClickListener(this);
		mSummary.setOnTouchListener(this);
		mVolumeView.setOnTouchListener(this);
		mSeriesView.setOnTouchListener(this);
		mMagazineView.setOnTouchListener(this);
	}


	/**
	 * While busy, hides the action buttons, the summary and both list sections. When cleared, it
	 * restores the buttons and summary but not the list sections; showBookList sets those from the
	 * magazine flag, so on error paths they stay hidden. The buy button stays hidden for free
	 * titles.
	 */
	public void setTaskIsBusy(boolean isBusy) {
		mTaskIsBusy = isBusy;
		if (mTaskIsBusy) {
			mButtonBack.setVisibility(View.INVISIBLE);
			mButtonHome.setVisibility(View.INVISIBLE);
			mButtonTaste.setVisibility(View.INVISIBLE);
			mButtonSave.setVisibility(View.INVISIBLE);
			mButtonCart.setVisibility(View.INVISIBLE);
			mButtonBuy.setVisibility(View.INVISIBLE);
			mButtonMore.setVisibility(View.INVISIBLE);
			mSummary.setVisibility(View.INVISIBLE);
			mNoZineLayout.setVisibility(View.GONE);
			mZineLayout.setVisibility(View.GONE);
		} else {
			mButtonBack.setVisibility(View.VISIBLE);
			mButtonHome.setVisibility(View.VISIBLE);
			mButtonTaste.setVisibility(View.VISIBLE);
			mButtonSave.setVisibility(View.VISIBLE);
			mButtonCart.setVisibility(View.VISIBLE);
			if(isFree == 1){
				Log.v("CCY", "FreeCartoon");
				mButtonBuy.setVisibility(View.GONE);
			}else{
				Log.v("CCY", "noFreeCartoon");
				mButtonBuy.setVisibility(View.VISIBLE);
			}
			mButtonMore.setVisibility(View.VISIBLE);
			mSummary.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Disables the magazine grid before launching, so repeated taps cannot stack viewers; onResume
	 * enables it again. pos indexes the general item list and callers check its range. The start
	 * page comes from the item's "page" value: null or empty gives 1, and anything else goes
	 * through Util.parseInt.
	 */
	private void showMagazine(int pos){
		mMagazineView.setEnabled(false);
		if(!UserDataManager.getInstance().isLogin(this)) {
			Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginNateActivity.class);
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(this, CartoonViewerActivity.class);
			intent.putExtra("btno", mDetailDataSet.getBookTitleNo());
			intent.putExtra("bsno", mDetailDataSet.getItem(pos).get("bsno"));
			int page;
			String in_page = mDetailDataSet.getItem(pos).get("page");
			if(in_page==null || in_page.length()<=0)
				page = 1;
			else page = Util.parseInt(in_page);

			intent.putExtra("page", page);
			if(mDetailDataSet.getIsZine() != 1) {
				if(mVolumeBtno!=null)
					intent.putExtra("vol_btno", mVolumeBtno);
				if(mSeriseBtno!=null)
					intent.putExtra("series_btno", mSeriseBtno);
			}
			intent.putExtra("saved", false);
			intent.putExtra("pay_method", mDetailDataSet.getPayMethod());

			startActivity(intent);
		}
	}


	/**
	 * Same flow as showMagazine, but pos indexes the volume list and the "btno" extra is the data
	 * set's volume title number instead of the main title number.
	 */
	private void showVolumeCartoon(int pos) {
		mVolumeView.setEnabled(false);
		if(!UserDataManager.getInstance().isLogin(this)) {
			Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginNateActivity.class);
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(this, CartoonViewerActivity.class);
			intent.putExtra("btno", mDetailDataSet.getVolumeBtno());
			intent.putExtra("bsno", mDetailDataSet.getVolumeItem(pos).get("bsno"));
			int page;
			String in_page = mDetailDataSet.getVolumeItem(pos).get("page");
			if(in_page==null || in_page.length()<=0)
				page = 1;
			else page = Util.parseInt(in_page);

			intent.putExtra("page", page);

			if(mDetailDataSet.getIsZine() != 1) {
				if(mVolumeBtno!=null)
					intent.putExtra("vol_btno", mVolumeBtno);
				if(mSeriseBtno!=null)
					intent.putExtra("series_btno", mSeriseBtno);
			}
			
			intent.putExtra("saved", false);
			intent.putExtra("pay_method", mDetailDataSet.getPayMethod());

			startActivity(intent);
		}
	}


	/**
	 * Same flow as showVolumeCartoon, using the series list and the data set's series title
	 * number.
	 */
	private void showSeriesCartoon(int pos) {
		mSeriesView.setEnabled(false);
		if(!UserDataManager.getInstance().isLogin(this)) {
			Toast.makeText(this, "로그인 화면으로 이동합니다", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginNateActivity.class);
			startActivity(intent);
		}
		else {
			Log.v("CarDetail", mDetailDataSet.getSeriesItem(pos).get("bsno"));
			Intent intent = new Intent(this, CartoonViewerActivity.class);
			intent.putExtra("btno", mDetailDataSet.getSeriesBtno());
			intent.putExtra("bsno", mDetailDataSet.getSeriesItem(pos).get("bsno"));
			String in_page = mDetailDataSet.getSeriesItem(pos).get("page");
			int page;
			if(in_page==null || in_page.length()<=0)
				page = 1;
			else page = Util.parseInt(in_page);

			Log.v("CarDetail","Page="+ in_page);
			intent.putExtra("page", page);
			if(mDetailDataSet.getIsZine() != 1) {
				if(mVolumeBtno!=null)
					intent.putExtra("vol_btno", mVolumeBtno);
				if(mSeriseBtno!=null)
					intent.putExtra("series_btno", mSeriseBtno);
			}
			
			intent.putExtra("saved", false);
			intent.putExtra("pay_method", mDetailDataSet.getPayMethod());

			startActivity(intent);
		}
	}


	/**
	 * Dismisses any loading dialog still tracked before making a new one, so only one is held at a
	 * time. Its cancel listener is this activity, whose onCancel ends the screen.
	 */
	private void showLoadingDialog() {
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
	 * Builds the episode lists from mDetailDataSet and the cached counts. A magazine flag of 0
	 * shows the volume and series sections, each hidden when its title number is null or empty. A
	 * flag of 1 shows the magazine section. Any other value changes nothing, so the sections stay
	 * hidden from the busy state. Each list has a first row of fixed buttons, a grid for the
	 * middle rows, and a final partial row in more fixed buttons once it passes 12 entries (8 for
	 * magazines).
	 */
	private void showBookList() {
		if(mDetailDataSet.getIsZine() == 0) {		
			mZineLayout.setVisibility(View.GONE);
			mNoZineLayout.setVisibility(View.VISIBLE);
			if (mDetailDataSet.getVolumeBtno() == null || mDetailDataSet.getVolumeBtno().length() == 0) {
				mVolumeLayout.setVisibility(View.GONE);
			} else {
				// The tip image is hidden when a series list is also present.
				if (mDetailDataSet.getSeriesBtno() != null && mDetailDataSet.getSeriesBtno().length() > 0) {
					mTipView.setVisibility(View.GONE);
				}
				int mod;
				int res;
				// Counts of 1, 2, and 3 or more fill that many top buttons; a count of 0 fills
				// none. A "pay_price_single" of "0" selects the free background, while null or any
				// other value selects the paid one.
				if (mVolumeItemCount == 1) {
					if(mDetailDataSet.getVolumeItem(0).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(0).get("pay_price_single").equals("0")){
						mVolumeButton1.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}else
						mVolumeButton1.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mVolumeButton1.setText(mDetailDataSet.getVolumeItem(0).get("volume_txt"));
					mVolumeButton1.setVisibility(View.VISIBLE);
				} else if (mVolumeItemCount == 2) {
					if(mDetailDataSet.getVolumeItem(0).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(0).get("pay_price_single").equals("0")){
						mVolumeButton1.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mVolumeButton1.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mVolumeButton1.setText(mDetailDataSet.getVolumeItem(0).get("volume_txt"));
					mVolumeButton1.setVisibility(View.VISIBLE);
					if(mDetailDataSet.getVolumeItem(1).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(1).get("pay_price_single").equals("0")){
						mVolumeButton2.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mVolumeButton2.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mVolumeButton2.setText(mDetailDataSet.getVolumeItem(1).get("volume_txt"));
					mVolumeButton2.setVisibility(View.VISIBLE);
				} else if (mVolumeItemCount >= 3) {
					if(mDetailDataSet.getVolumeItem(0).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(0).get("pay_price_single").equals("0")){
						mVolumeButton1.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mVolumeButton1.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mVolumeButton1.setText(mDetailDataSet.getVolumeItem(0).get("volume_txt"));
					mVolumeButton1.setVisibility(View.VISIBLE);
					if(mDetailDataSet.getVolumeItem(1).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(1).get("pay_price_single").equals("0")){
						mVolumeButton2.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mVolumeButton2.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mVolumeButton2.setText(mDetailDataSet.getVolumeItem(1).get("volume_txt"));
					mVolumeButton2.setVisibility(View.VISIBLE);
					if(mDetailDataSet.getVolumeItem(2).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(2).get("pay_price_single").equals("0")){
						mVolumeButton3.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mVolumeButton3.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mVolumeButton3.setText(mDetailDataSet.getVolumeItem(2).get("volume_txt"));
					mVolumeButton3.setVisibility(View.VISIBLE);
				}
				// A grid is needed only beyond three entries. The adapter reads mVolumeItemCount
				// each time the grid asks for its size.
				if (mVolumeItemCount > 3) {
					mVolumeView.setAdapter(new DetailVolumeAdapter(mContext));
				}
				// Beyond 12 entries, the final partial row moves to buttons 4 to 6 and the grid
				// stops before it. With 13 entries, mod=4 and res=1, so only button 4 shows, with
				// item 12. With 15 entries, res=3 and buttons 4 to 6 show items 12 to 14.
				if (mVolumeItemCount > 12) {
					mod = (mVolumeItemCount-1) / 3;
					res = mVolumeItemCount - (mod*3);
					if (res == 1) {
						if(mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("pay_price_single").equals("0")){
							mVolumeButton4.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mVolumeButton4.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mVolumeButton4.setText(mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("volume_txt"));
						mVolumeButton4.setVisibility(View.VISIBLE);
					} else if (res == 2) {
						if(mDetailDataSet.getVolumeItem(mVolumeItemCount - 2).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(mVolumeItemCount - 2).get("pay_price_single").equals("0")){
							mVolumeButton4.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mVolumeButton4.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mVolumeButton4.setText(mDetailDataSet.getVolumeItem(mVolumeItemCount - 2).get("volume_txt"));
						mVolumeButton4.setVisibility(View.VISIBLE);
						if(mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("pay_price_single").equals("0")){
							mVolumeButton5.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mVolumeButton5.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mVolumeButton5.setText(mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("volume_txt"));
						mVolumeButton5.setVisibility(View.VISIBLE);
					} else if (res == 3) {
						if(mDetailDataSet.getVolumeItem(mVolumeItemCount - 3).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(mVolumeItemCount - 3).get("pay_price_single").equals("0")){
							mVolumeButton4.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mVolumeButton4.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mVolumeButton4.setText(mDetailDataSet.getVolumeItem(mVolumeItemCount - 3).get("volume_txt"));
						mVolumeButton4.setVisibility(View.VISIBLE);

						if(mDetailDataSet.getVolumeItem(mVolumeItemCount - 2).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(mVolumeItemCount - 2).get("pay_price_single").equals("0")){
							mVolumeButton5.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}else
							mVolumeButton5.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mVolumeButton5.setText(mDetailDataSet.getVolumeItem(mVolumeItemCount - 2).get("volume_txt"));
						mVolumeButton5.setVisibility(View.VISIBLE);

						if(mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("pay_price_single").equals("0")){
							mVolumeButton6.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mVolumeButton6.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mVolumeButton6.setText(mDetailDataSet.getVolumeItem(mVolumeItemCount - 1).get("volume_txt"));
						mVolumeButton6.setVisibility(View.VISIBLE);
					}
				}
			}
			// The series section follows the same rules as the volume section, using the series
			// title number and mSeriesItemCount.
			if (mDetailDataSet.getSeriesBtno() == null  || mDetailDataSet.getSeriesBtno().length() == 0) {
				mSeriesLayout.setVisibility(View.GONE);
			} else {
				int mod;
				int res;

				if (mSeriesItemCount == 1) {
					if(mDetailDataSet.getSeriesItem(0).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(0).get("pay_price_single").equals("0")){
						mSeriesButton1.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mSeriesButton1.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mSeriesButton1.setText(mDetailDataSet.getSeriesItem(0).get("volume_txt"));
					mSeriesButton1.setVisibility(View.VISIBLE);
				} else if (mSeriesItemCount == 2) {
					if(mDetailDataSet.getSeriesItem(0).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(0).get("pay_price_single").equals("0")){
						mSeriesButton1.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mSeriesButton1.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mSeriesButton1.setText(mDetailDataSet.getSeriesItem(0).get("volume_txt"));
					mSeriesButton1.setVisibility(View.VISIBLE);
					if(mDetailDataSet.getSeriesItem(1).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(1).get("pay_price_single").equals("0")){
						mSeriesButton2.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mSeriesButton2.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mSeriesButton2.setText(mDetailDataSet.getSeriesItem(1).get("volume_txt"));
					mSeriesButton2.setVisibility(View.VISIBLE);
				} else if (mSeriesItemCount >= 3) {
					if(mDetailDataSet.getSeriesItem(0).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(0).get("pay_price_single").equals("0")){
						mSeriesButton1.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mSeriesButton1.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mSeriesButton1.setText(mDetailDataSet.getSeriesItem(0).get("volume_txt"));
					mSeriesButton1.setVisibility(View.VISIBLE);

					if(mDetailDataSet.getSeriesItem(1).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(1).get("pay_price_single").equals("0")){
						mSeriesButton2.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mSeriesButton2.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mSeriesButton2.setText(mDetailDataSet.getSeriesItem(1).get("volume_txt"));
					mSeriesButton2.setVisibility(View.VISIBLE);

					if(mDetailDataSet.getSeriesItem(2).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(2).get("pay_price_single").equals("0")){
						mSeriesButton3.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_1);
					}
					else
						mSeriesButton3.setBackgroundResource(R.drawable.cardetail_list_selector_bg_1);
					mSeriesButton3.setText(mDetailDataSet.getSeriesItem(2).get("volume_txt"));
					mSeriesButton3.setVisibility(View.VISIBLE);
				}
				if (mSeriesItemCount > 3) {
					mSeriesView.setAdapter(new DetailSeriesAdapter(mContext));
				}
				// The same final-row arithmetic is applied to mSeriesItemCount, filling series
				// buttons 4 to 6.
				if (mSeriesItemCount > 12) {
					mod = (mSeriesItemCount-1) / 3;
					res = mSeriesItemCount - (mod*3);
					if (res == 1) {
						if(mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("pay_price_single").equals("0")){
							mSeriesButton4.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mSeriesButton4.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mSeriesButton4.setText(mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("volume_txt"));
						mSeriesButton4.setVisibility(View.VISIBLE);
					} else if (res == 2) {
						if(mDetailDataSet.getSeriesItem(mSeriesItemCount - 2).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(mSeriesItemCount - 2).get("pay_price_single").equals("0")){
							mSeriesButton4.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mSeriesButton4.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mSeriesButton4.setText(mDetailDataSet.getSeriesItem(mSeriesItemCount - 2).get("volume_txt"));
						mSeriesButton4.setVisibility(View.VISIBLE);
						if(mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("pay_price_single").equals("0")){
							mSeriesButton5.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mSeriesButton5.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mSeriesButton5.setText(mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("volume_txt"));
						mSeriesButton5.setVisibility(View.VISIBLE);
					} else if (res == 3) {
						if(mDetailDataSet.getSeriesItem(mSeriesItemCount - 3).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(mSeriesItemCount - 3).get("pay_price_single").equals("0")){
							mSeriesButton4.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mSeriesButton4.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mSeriesButton4.setText(mDetailDataSet.getSeriesItem(mSeriesItemCount - 3).get("volume_txt"));
						mSeriesButton4.setVisibility(View.VISIBLE);
						if(mDetailDataSet.getSeriesItem(mSeriesItemCount - 2).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(mSeriesItemCount - 2).get("pay_price_single").equals("0")){
							mSeriesButton5.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mSeriesButton5.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mSeriesButton5.setText(mDetailDataSet.getSeriesItem(mSeriesItemCount - 2).get("volume_txt"));
						mSeriesButton5.setVisibility(View.VISIBLE);
						if(mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("pay_price_single").equals("0")){
							mSeriesButton6.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_2);
						}
						else
							mSeriesButton6.setBackgroundResource(R.drawable.cardetail_list_selector_bg_2);
						mSeriesButton6.setText(mDetailDataSet.getSeriesItem(mSeriesItemCount - 1).get("volume_txt"));
						mSeriesButton6.setVisibility(View.VISIBLE);
					}
				}
			}

		}
		else if(mDetailDataSet.getIsZine() == 1) {
			mZineLayout.setVisibility(View.VISIBLE);
			mNoZineLayout.setVisibility(View.GONE);
			// Magazine rows hold two entries, so buttons 1 and 2 show items 0 and 1 when present.
			if (mItemCount >= 2) {
				mZineButton1.setText(mDetailDataSet.getItem(0).get("volume_txt"));
				mZineButton1.setVisibility(View.VISIBLE);
				mZineButton2.setText(mDetailDataSet.getItem(1).get("volume_txt"));
				mZineButton2.setVisibility(View.VISIBLE);
			} else if (mItemCount >= 1) {
				mZineButton1.setText(mDetailDataSet.getItem(0).get("volume_txt"));
				mZineButton1.setVisibility(View.VISIBLE);
			}
			if (mItemCount > 3) {
				mMagazineView.setAdapter(new DetailZineAdapter(mContext));
			}
			// Beyond 8 items, the final row goes to buttons 3 and 4, with res = count -
			// 2*((count-1)/2), which is 1 or 2. With 9 items, mod=4 and res=1, so button 3 shows
			// item 8.
			if (mItemCount > 8) {
				int mod = (mItemCount-1) / 2;
				int res = mItemCount - (mod*2);
				if (res == 1) {
					mZineButton3.setText(mDetailDataSet.getItem(mItemCount - 1).get("volume_txt"));
					mZineButton3.setVisibility(View.VISIBLE);
				} else if (res == 2) {
					mZineButton3.setText(mDetailDataSet.getItem(mItemCount - 2).get("volume_txt"));
					mZineButton3.setVisibility(View.VISIBLE);
					mZineButton4.setText(mDetailDataSet.getItem(mItemCount - 1).get("volume_txt"));
					mZineButton4.setVisibility(View.VISIBLE);
				}
			}
		}

	}


	/**
	 * Does nothing when no loading dialog is tracked, so every result branch can call it without
	 * checking first.
	 */
	private void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}


	/**
	 * Shows at most one ComicDialog at a time. When mDialog is already set the request is dropped,
	 * and isFinish is left unchanged. Each case sets the title, body, buttons, click handler and
	 * isFinish. An unknown id clears mDialog and returns without showing anything.
	 */
	private void showComicDialog(int dialogId) {
		if (mDialog == null) {
			mDialog = new ComicDialog(mContext);
			mDialog.setOnCancelListener(this);
			switch (dialogId) {
			case DIALOG_NETWORK_ERROR:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_network_error);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = true;
				break;
			case DIALOG_NETWORK_TIMEOUT:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_network_timeout);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = true;
				break;
			case DIALOG_RESULT_ERROR:
				mDialog.setTitle(R.string.dialog_title_default);
				// The body is the server's message from the detail response.
				mDialog.setBody(mDetailDataSet.getResultMsg());
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = true;
				break;
			case DIALOG_NOSERVICE:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_cartoondetail_noservice);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = true;
				break;
			// Button 0 confirms and button -1 cancels. Confirm stops the detail task, marks
			// LoginCheck and opens the login screen, and onResume reloads on return. Cancel closes
			// the screen. Both return false.
			case DIALOG_NOLOGIN:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_cartoondetail_nologin);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setButton(-1, R.drawable.btn_cancel);
				mDialog.setClickListener(new ComicDialog.OnComicDialogClickListener() {
					public boolean onButtonClick(int buttonId) {
						if (buttonId == 0) {
							if (mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							stopTask();
							LoginCheck = 1;
							Intent intent = new Intent(CarDetailActivity.this, LoginNateActivity.class);
							startActivity(intent);
							
						} 
						else if(buttonId == -1) {
							if(mDialog != null) {
								mDialog.dismiss();
								mDialog = null;
							}
							finish();
						}
						return false;
					}
				});
				break;
			case DIALOG_CART_SUCCESS:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_cart_success);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = false;
				break;
			case DIALOG_CART_FAIL_1:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_cart_fail1);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = false;
				break;
			case DIALOG_CART_FAIL_2:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_cart_fail2);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = false;
				break;
			case DIALOG_CART_FAIL_3:
				mDialog.setTitle(R.string.dialog_title_default);
				// The body is the server's message from the cart response held in
				// mBookmarkDataSet.
				mDialog.setBody(mBookmarkDataSet.getResultMsg());
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = false;
				break;
			case DIALOG_CART_FAIL_4:
				mDialog.setTitle(R.string.dialog_title_default);
				mDialog.setBody(R.string.dialog_text_network_error);
				mDialog.setButton(0, R.drawable.btn_confirm);
				mDialog.setClickListener(mDialogListner);
				isFinish = false;
				break;
			default:
				mDialog = null;
				isFinish = false;
				return;
			}
			// Back-cancel behaves like the confirm button in mDialogListner. It clears mDialog, so
			// later dialogs can be shown, and finishes when isFinish is set. This replaces the
			// listener set at creation.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					if (isFinish) {
						finish();
					}
				}
			});
			mDialog.show();
		}
	}


	/**
	 * Shared click handler for the one-button dialogs. Button 0 dismisses the dialog, clears
	 * mDialog so showComicDialog can build the next one, and finishes when isFinish is set. It
	 * returns true for button 0 and false for any other id.
	 */
	private ComicDialog.OnComicDialogClickListener mDialogListner = new ComicDialog.OnComicDialogClickListener() {
		public boolean onButtonClick(int buttonId) {
			if (buttonId == 0) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				if (isFinish) {
					finish();
				}
				return true;
			}
			return false;
		}
	};


	/**
	 * Does nothing while a task reference is held. mTask is cleared only by stopTask, not when a
	 * task completes. A reload therefore needs stopTask first, as the login-prompt path does.
	 */
	private void startTask() {
		if (mTask == null) {
			mTask = new DataAsyncTask();
			mTask.execute();
		}
	}


	/**
	 * cancel(true) may interrupt the background thread. A cancelled AsyncTask does not run
	 * onPostExecute, and onCancelled here is empty, so a stopped task makes no further UI changes.
	 */
	private void stopTask() {
		if (mTask != null) {
			if (!mTask.isCancelled()) {
				mTask.cancel(true);
			}
			mTask = null;
		}
	}


	/**
	 * Unlike startTask, this always starts a new request and cancels any earlier cart request
	 * first.
	 */
	private void startMarkTask() {
		this.stopMarkTask();
		mMarkTask = new MarkAsyncTask();
		mMarkTask.execute();
	}


	private void stopMarkTask() {
		if (mMarkTask != null) {
			if (!mMarkTask.isCancelled()) {
				mMarkTask.cancel(true);
			}
			mMarkTask = null;
		}
	}


	/**
	 * 데이터 취득을 위한 Background 클래스.
	 * 
	 */
	private class DataAsyncTask extends AsyncTask<String, Integer, Integer> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Integer doInBackground(String... params) {
			// Runs off the main thread. It returns the status from handler.connect, or 0 when a
			// dependency is null or the network is unavailable; onPostExecute reports 0 as a
			// network error. The parsed data is appended to the shared data set, and the title
			// numbers are copied, before onPostExecute reads them.
			int HttpStatusCode;
			Context context = mContext;
			HttpHandler handler = mDetailHandler;
			CarDetailParser parser = mDetailParser;
			CarDetailDataSet target = mDetailDataSet;
			if (context == null || handler == null || parser == null || target == null) {
				return 0;
			}
			if (Util.isNetworkAvailable(context) == false) {
				return 0;
			}
			
			String url = "https://openapi.comicapp.example/OApi/RestApiSSL/NC/300100/main_booktitleDetail/v1";
			Map<String, String> param = new HashMap<String, String>();
			param.put("btno", mBookTitleNo);
			HttpStatusCode = handler.connect(context, url, null, param);
			// Only status 200 leads to parsing and the thumbnail load. Any other status is
			// returned unchanged for onPostExecute to map.
			if (HttpStatusCode == HttpURLConnection.HTTP_OK) {
				CarDetailDataSet dataSet = (CarDetailDataSet) handler.parseData2(parser);
				if (dataSet != null) {
					target.append(dataSet);
					// A field is overwritten only by a non-null value, so an earlier value
					// survives a response that lacks one.
					if(dataSet.getVolumeBtno()!=null) {
						mVolumeBtno = dataSet.getVolumeBtno();
					}
					if(dataSet.getSeriesBtno()!=null) {
						mSeriseBtno = dataSet.getSeriesBtno();
					}
					ImageFileCache cache = ImageFileCache.getInstance(context);
					Bitmap bm;

					// Thumbnail lookup order is memory cache, then the file cache, then a
					// network download. A downloaded bitmap is written to the file cache, and
					// any bitmap found is put into memory. If every step fails, the thumb is
					// hidden in onPostExecute.
					if(cache.containMemoryCache(mBookTitleNo)==false){
						bm = cache.getImage(mBookTitleNo);
						if(bm==null) {
							// The thumbnail address is built from the title number. -1 is passed
							// for both size arguments of getBitmapFromURL.
							String image_url = "http://images.comicapp.example/img_middle/"+ mBookTitleNo + "_m.jpg";
							CommonUtility commonUtil = new CommonUtility();
							bm = commonUtil.getBitmapFromURL(image_url, -1, -1);
							if (bm != null) {
								cache.setImage(mBookTitleNo, bm);
							}
						}
						if(bm!=null)
							ImageFileCache.bitmapCache.put(mBookTitleNo, bm);
					}
				}
			}
			publishProgress(HttpStatusCode);
			return HttpStatusCode;
		}


		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onCancelled()
		 */
		@Override
		protected void onCancelled() {
		}


		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread. Every failure branch dismisses the loading dialog, clears
			// busy and shows one dialog; only REC100 fills the screen. -1 gives the timeout
			// dialog. For status 200, a null result code gives a network error, REC202 the
			// no-service notice, REC201 the login prompt, and any other code except REC100 shows
			// the server's message. Any other status gives a network error.
			if (result == -1) {
				CarDetailActivity.this.dismissLoadingDialog();
				CarDetailActivity.this.setTaskIsBusy(false);
				CarDetailActivity.this.showComicDialog(DIALOG_NETWORK_TIMEOUT);
			} else if (result == HttpURLConnection.HTTP_OK) {

				if (mDetailDataSet != null) {
					if(mDetailDataSet.getResultCode() == null) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.setTaskIsBusy(false);
						CarDetailActivity.this.showComicDialog(DIALOG_NETWORK_ERROR);
					}
					else if(mDetailDataSet.getResultCode().equals("REC202")) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.setTaskIsBusy(false);
						CarDetailActivity.this.showComicDialog(DIALOG_NOSERVICE);
						// If a dialog was already open, showComicDialog returned without touching
						// isFinish. This line makes closing that dialog end the screen too.
						isFinish = true;
					}
					else if(mDetailDataSet.getResultCode().equals("REC201")) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.setTaskIsBusy(false);
						CarDetailActivity.this.showComicDialog(DIALOG_NOLOGIN);
					}
					else if(!mDetailDataSet.getResultCode().equals("REC100")) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.setTaskIsBusy(false);
						CarDetailActivity.this.showComicDialog(DIALOG_RESULT_ERROR);
					}
					else if(mDetailDataSet.getResultCode().equals("REC100")) {
						// In free mode, the three lists keep only entries whose price is null or
						// "0". This happens before the counts are cached, so every later index
						// refers to the filtered lists. With prices 0, 500, 500, 0, index 1 is
						// removed twice, and the last "0" moves to index 1 and is kept, leaving
						// two entries.
						if(isFree == 1){
							// drop paid items; the index advances only when nothing was removed
							for(int i = 0; i < mDetailDataSet.getItemCount(); ){
								if(mDetailDataSet.getItem(i).get("pay_price_single") != null && !mDetailDataSet.getItem(i).get("pay_price_single").equals("0")){
									mDetailDataSet.removeItem(i);
								}else{
									i++;
								}
							}
							for(int i = 0; i < mDetailDataSet.getVolumeItemCount(); ){
								if(mDetailDataSet.getVolumeItem(i).get("pay_price_single") != null && !mDetailDataSet.getVolumeItem(i).get("pay_price_single").equals("0")){
									mDetailDataSet.removeVolumeItem(i);
								}else{
									i++;
								}
							}
							for(int i = 0; i < mDetailDataSet.getSeriesItemCount(); ){
								if(mDetailDataSet.getSeriesItem(i).get("pay_price_single") != null && !mDetailDataSet.getSeriesItem(i).get("pay_price_single").equals("0")){
									mDetailDataSet.removeSeriesItem(i);
								}else{
									i++;
								}
							}
						}
						// All later layout and click arithmetic uses these cached counts, not live
						// calls to the data set.
						mItemCount = mDetailDataSet.getItemCount();
						mVolumeItemCount = mDetailDataSet.getVolumeItemCount();
						mSeriesItemCount = mDetailDataSet.getSeriesItemCount();
						ImageFileCache cache = ImageFileCache.getInstance(mContext);
						Bitmap bm;

						// The thumbnail was loaded into the memory cache in doInBackground. If it
						// is not there, the thumb is hidden.
						ImageView mThumb = (ImageView) findViewById(R.id.cardetail_preview_thumb);
						if(cache.containMemoryCache(mBookTitleNo)) {
							bm = cache.getMemoryCache(mBookTitleNo);
							if(bm!=null)
							{
								mThumb.setVisibility(View.VISIBLE);
								mThumb.setScaleType(ImageView.ScaleType.FIT_XY);
								mThumb.setImageBitmap(bm);
							} else mThumb.setVisibility(View.INVISIBLE);
						}

						else mThumb.setVisibility(View.INVISIBLE);

						// Author and company get spaces around each slash. The date shows its
						// first 11 characters with hyphens turned into dots, so it must be at
						// least 11 characters long or substring throws.
						CarDetailActivity.this.mTitle.setText(mDetailDataSet.getTitle());
						TextView author = (TextView) findViewById(R.id.cardetail_preview_author);
						author.setText(mDetailDataSet.getAuthor().replace("/", " / "));
						TextView seperation = (TextView) findViewById(R.id.cardetail_preview_seperation);
						seperation.setText("|");
						TextView company = (TextView) findViewById(R.id.cardetail_preview_company);
						company.setText(mDetailDataSet.getCompany().replace("/", " / "));
						String update = mDetailDataSet.getDate().substring(0, 11);
						update = update.replaceAll("-", ".");
						TextView date = (TextView) findViewById(R.id.cardetail_preview_date);
						date.setText(update);
						// The sale-rate line is set only when isFree is exactly 0 and the rate is
						// non-zero. Otherwise the view keeps its layout text.
						if((isFree == 0) && (mDetailDataSet.getSaleRate() != 0)){
							String rate = "전권 구매시 "+mDetailDataSet.getSaleRate()+"% 할인";
							TextView salerate = (TextView) findViewById(R.id.cardetail_preview_salerate);
							salerate.setText(rate);
						}
						// The score is shown as text, and each of the five stars lights at a
						// 2-point step. A point of 7 lights stars 1 to 3, and 10 lights all five.
						TextView score = (TextView) findViewById(R.id.cardetail_preview_score);
						score.setText(String.valueOf(mDetailDataSet.getPoint()));
						float point = mDetailDataSet.getPoint();
						ImageView star1 = (ImageView) findViewById(R.id.cardetail_preview_star_1);
						star1.setVisibility(View.VISIBLE);
						if(point >= 2) star1.setImageResource(R.drawable.list_icon_star_on);
						else star1.setImageResource(R.drawable.list_icon_star_off);
						ImageView star2 = (ImageView) findViewById(R.id.cardetail_preview_star_2);
						star2.setVisibility(View.VISIBLE);
						if(point >= 4) star2.setImageResource(R.drawable.list_icon_star_on);
						else star2.setImageResource(R.drawable.list_icon_star_off);
						ImageView star3 = (ImageView) findViewById(R.id.cardetail_preview_star_3);
						star3.setVisibility(View.VISIBLE);
						if(point >= 6) star3.setImageResource(R.drawable.list_icon_star_on);
						else star3.setImageResource(R.drawable.list_icon_star_off);
						ImageView star4 = (ImageView) findViewById(R.id.cardetail_preview_star_4);
						star4.setVisibility(View.VISIBLE);
						if(point >= 8) star4.setImageResource(R.drawable.list_icon_star_on);
						else star4.setImageResource(R.drawable.list_icon_star_off);
						ImageView star5 = (ImageView) findViewById(R.id.cardetail_preview_star_5);
						star5.setVisibility(View.VISIBLE);
						if(point >= 10) star5.setImageResource(R.drawable.list_icon_star_on);
						else star5.setImageResource(R.drawable.list_icon_star_off);

						// The completion and adult markers show only when their flag is 1, and are
						// removed from the layout otherwise.
						ImageView completion = (ImageView) findViewById(R.id.cardetail_preview_completion);
						if(mDetailDataSet.getIsEnd() == 1)
							completion.setVisibility(View.VISIBLE);
						else completion.setVisibility(View.GONE);
						
						ImageView adult = (ImageView) findViewById(R.id.cardetail_preview_adult);
						if(mDetailDataSet.getIsAdult() == 1)
							adult.setVisibility(View.VISIBLE);
						else adult.setVisibility(View.GONE);
						
						CarDetailActivity.this.mSummary.setText(mDetailDataSet.getSummary());
						
						// showBookList reveals the list section that setTaskIsBusy(true) hid.
						// setTaskIsBusy(false) restores only the buttons and summary.
						CarDetailActivity.this.showBookList();
						CarDetailActivity.this.setTaskIsBusy(false);
						CarDetailActivity.this.dismissLoadingDialog();
					}
					else {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.setTaskIsBusy(false);
						CarDetailActivity.this.showComicDialog(DIALOG_NETWORK_ERROR);
						isFinish = true;
					}
				} else {
					CarDetailActivity.this.dismissLoadingDialog();
					CarDetailActivity.this.setTaskIsBusy(false);
					CarDetailActivity.this.showComicDialog(DIALOG_NETWORK_ERROR);
				}
			} else {
				CarDetailActivity.this.dismissLoadingDialog();
				CarDetailActivity.this.setTaskIsBusy(false);
				CarDetailActivity.this.showComicDialog(DIALOG_NETWORK_ERROR);
			}
		}


		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work. It locks input and shows the
			// loading dialog; cancelling that dialog closes the screen through onCancel.
			CarDetailActivity.this.setTaskIsBusy(true);
			CarDetailActivity.this.showLoadingDialog();
		}


		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
	/**
	 * Holds a row's background layout and name text, stored as the convertView tag so recycled
	 * rows skip findViewById. All three adapters use it, because both row layouts provide a
	 * RelativeLayout and a TextView.
	 */
	public class ViewHolder {
		RelativeLayout mLayout = null;
		TextView mName = null;
	}
	
	/**
	 * Adapter for the middle rows of the volume grid. Cell p shows volume entry p+3, because the
	 * fixed buttons hold the first three. It reads mVolumeItemCount and mDetailDataSet from the
	 * activity on every call, so it reflects the filtered list.
	 */
	public class DetailVolumeAdapter extends BaseAdapter {

		private Context mContext;
		LayoutInflater mInflater;
		
		public DetailVolumeAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Beyond 12 entries it returns (count-4)/3*3 cells, covering full rows only and leaving
		 * the final row to buttons 4 to 6. With 14 entries that is 10/3=3, so 9 cells for items 3
		 * to 11, with items 12 and 13 on buttons 4 and 5. With 16 entries it is 12 cells for items
		 * 3 to 14, with item 15 on button 4. Otherwise it returns 9 cells padded with dummies.
		 */
		public int getCount() {
			int mod;
			if(mVolumeItemCount>12) {
				mod = (mVolumeItemCount-4) / 3;
				return mod*3;
			}
			return 9;
		}

		/**
		 * Returns null; clicks are resolved in onItemClick from the position alone.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null) {
				convertView = mInflater.inflate(R.layout.cardetail_list_row, null);
				holder = new ViewHolder();
				holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.layout_cardetail_list_row);
				holder.mName = (TextView) convertView.findViewById(R.id.cardetail_name);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			// position%3 picks the left, middle or right background, using the free variant when
			// the price is "0". Cells past the last entry get the dummy background for their
			// column.
			if(position+3<mVolumeItemCount) {
				if(position%3==0) {
					if(mDetailDataSet.getVolumeItem(position+3).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(position+3).get("pay_price_single").equals("0")){
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_left);
					}else
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_left);
				}
				else if(position%3==1){
					if(mDetailDataSet.getVolumeItem(position+3).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(position+3).get("pay_price_single").equals("0")){
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_middle);
					}else
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_middle);
				}
				else {
					if(mDetailDataSet.getVolumeItem(position+3).get("pay_price_single") != null && mDetailDataSet.getVolumeItem(position+3).get("pay_price_single").equals("0")){
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_right);
					}else
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_right);
				}
				holder.mName.setText(mDetailDataSet.getVolumeItem(position+3).get("volume_txt"));
			}
			else {
				if(position%3==0) {
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_dummy_left);
				}
				else if(position%3==1){
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_dummy_middle);
				}
				else if(position%3==2) {
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_dummy_right);
				}
			}
			return convertView;
		}
		
		
	}

	/**
	 * Same as DetailVolumeAdapter but reads the series list: cell p shows series entry p+3.
	 */
	public class DetailSeriesAdapter extends BaseAdapter {

		private Context mContext;
		LayoutInflater mInflater;
		
		public DetailSeriesAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Uses the same formula as the volume grid. With 13 series entries it returns 9/3*3 = 9
		 * cells for items 3 to 11, and item 12 goes to series button 4.
		 */
		public int getCount() {
			int mod;
			if(mSeriesItemCount>12) {
				mod = (mSeriesItemCount-4) / 3;
				return mod*3;
			}
			return 9;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null) {
				convertView = mInflater.inflate(R.layout.cardetail_list_row, null);
				holder = new ViewHolder();
				holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.layout_cardetail_list_row);
				holder.mName = (TextView) convertView.findViewById(R.id.cardetail_name);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Cells past the last series entry get the dummy background for their column.
			if(position+3<mSeriesItemCount) {
				if(position%3==0) {
					if(mDetailDataSet.getSeriesItem(position+3).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(position+3).get("pay_price_single").equals("0")){
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_left);
					}
					else
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_left);
				}
				else if(position%3==1){
					if(mDetailDataSet.getSeriesItem(position+3).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(position+3).get("pay_price_single").equals("0")){
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_middle);
					}
					else
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_middle);
				}
				else {
					if(mDetailDataSet.getSeriesItem(position+3).get("pay_price_single") != null && mDetailDataSet.getSeriesItem(position+3).get("pay_price_single").equals("0")){
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_freebg_right);
					}
					else
						holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_right);
				}
				holder.mName.setText(mDetailDataSet.getSeriesItem(position+3).get("volume_txt"));
			}
			else {
				if(position%3==0) {
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_dummy_left);
				}
				else if(position%3==1){
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_dummy_middle);
				}
				else if(position%3==2) {
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_dummy_right);
				}
			}
			return convertView;
		}
	}

	/**
	 * Adapter for the two-column magazine grid. Cell p shows item p+2, because buttons 1 and 2
	 * hold the first two. No free background is used here.
	 */
	public class DetailZineAdapter extends BaseAdapter {

		private Context mContext;
		LayoutInflater mInflater;
		
		public DetailZineAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		/**
		 * Beyond 8 items it returns (count-3)/2*2 cells. With 12 items that is 9/2=4, so 8 cells
		 * for items 2 to 9, with items 10 and 11 on buttons 3 and 4. Otherwise it returns 6 cells
		 * padded with dummies.
		 */
		public int getCount() {
			int mod;
			if(mItemCount>8) {
				mod = (mItemCount-3) / 2;
				return mod*2;
			}
			return 6;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null) {
				convertView = mInflater.inflate(R.layout.cardetail_list2_row, null);
				holder = new ViewHolder();
				holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.layout_cardetail_list2_row);
				holder.mName = (TextView) convertView.findViewById(R.id.cardetail_name2);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Even positions take the left background and odd positions the right one, using the
			// dummy variants past the last item.
			if(position+2<mItemCount) {
				if(position%2==0) {
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_zine_left);
				}
				else if(position%2==1){
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_zine_right);
				}
				holder.mName.setText(mDetailDataSet.getItem(position+2).get("volume_txt"));
			}
			else {
				if(position%2==0) {
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_zine_dummy_left);
				}
				else if(position%2==1){
					holder.mLayout.setBackgroundResource(R.drawable.cardetail_list_selector_bg_zine_dummy_right);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Sends an add request for the current title to the mark endpoint and maps the reply to a cart
	 * dialog id. It does not set the busy state; it only shows the loading dialog, whose cancel
	 * ends the screen. Every cart dialog leaves the screen open.
	 */
	private class MarkAsyncTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Without a network it returns 0, which onPostExecute reports as DIALOG_CART_FAIL_4.
			// It shares mDetailHandler with the detail load.
			int HttpStatusCode;
			if (Util.isNetworkAvailable(mContext) == false) {
				return 0;
			}
			String url = "https://openapi.comicapp.example/OApi/RestApiSSL/NC/300100/my_mark/v1";
			Map<String, String> param = new HashMap<String, String>();
			// The title number comes from the parsed data set, and cmd, isToon and isMobile are
			// fixed values.
			param.put("btno", mDetailDataSet.getBookTitleNo());
			param.put("cmd", "add");
			param.put("isToon", "0");
			param.put("isMobile", "1");
			
			HttpStatusCode = mDetailHandler.connect(mContext, url, null, param);
			if (HttpStatusCode == HttpURLConnection.HTTP_OK) {
				// Replaces the shared bookmark data set. onPostExecute and the DIALOG_CART_FAIL_3
				// body read from it.
				mBookmarkDataSet = (BookMarkDataSet) mDetailHandler.parseData(mBookMarkParser);
				if (mBookmarkDataSet != null)
					Log.v("BOOKMARK!!", "rcode="+mBookmarkDataSet.getResultCode()+" rmsg="+mBookmarkDataSet.getResultMsg());
			}
			publishProgress(HttpStatusCode);
			return HttpStatusCode;
		}
		
		protected void onCancelled() {
		}

		/**
		 * REC100 shows the success dialog, REC301 and REC302 their own failures, and any other
		 * code the server's message. A null code, a missing parse result, -1 or a non-200 status
		 * all show the generic network-error dialog.
		 */
		protected void onPostExecute(Integer result) {
			if (result == -1) {
				CarDetailActivity.this.dismissLoadingDialog();
				CarDetailActivity.this.showComicDialog(DIALOG_CART_FAIL_4);
			} else if (result == HttpURLConnection.HTTP_OK) {

				if (mBookmarkDataSet != null) {
					if(mBookmarkDataSet != null && mBookmarkDataSet.getResultCode() == null) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.showComicDialog(DIALOG_CART_FAIL_4);
					}
					else if(mBookmarkDataSet != null && mBookmarkDataSet.getResultCode().equals("REC100")) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.showComicDialog(DIALOG_CART_SUCCESS);
					}
					else if(mBookmarkDataSet != null && mBookmarkDataSet.getResultCode().equals("REC301")) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.showComicDialog(DIALOG_CART_FAIL_1);
					}
					else if(mBookmarkDataSet != null && mBookmarkDataSet.getResultCode().equals("REC302")) {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.showComicDialog(DIALOG_CART_FAIL_2);
					}
					else {
						CarDetailActivity.this.dismissLoadingDialog();
						CarDetailActivity.this.showComicDialog(DIALOG_CART_FAIL_3);
					}
				} else {
					CarDetailActivity.this.dismissLoadingDialog();
					CarDetailActivity.this.showComicDialog(DIALOG_CART_FAIL_4);
				}
			} else {
				CarDetailActivity.this.dismissLoadingDialog();
				CarDetailActivity.this.showComicDialog(DIALOG_CART_FAIL_4);
			}
		}

		/**
		 * Shows the loading dialog but leaves the controls enabled, since mTaskIsBusy is not set.
		 */
		protected void onPreExecute() {
			CarDetailActivity.this.showLoadingDialog();
		}

		protected void onProgressUpdate(Integer... values) {
		}
	}
}
