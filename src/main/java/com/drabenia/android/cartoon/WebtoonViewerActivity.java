/*
 * Shows one webtoon episode as a vertical strip of cut images in a WebView, taken either from a
 * remote view API or from a temp copy saved earlier on the device. onCreate reads the btno, bsno
 * and isTmp extras, configures the WebView and its touch and scroll callbacks, then calls
 * loadContent. loadContent rebuilds the menu overlay and starts OfflineLoadTask or ViewDataTask;
 * both fill the shared cutList and end in loadImagesIntoWebView. Bookmark and next-series requests
 * go through requestAction and HttpTask to bookmarkHandler or nextHandler, and saving runs in
 * OfflineSaveTask; the requestTask and offlineSaveTask fields each block a second start while set.
 * The rotationEnabled flag, persisted under PREF_IS_ROTATION, decides whether the screen follows
 * the sensor or stays locked.
 */
package com.drabenia.android.cartoon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.ui.AuthManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.drabenia.android.cartoon.api.DataListParser;
import com.drabenia.android.cartoon.api.DataListResponse;
import com.drabenia.android.cartoon.api.DataListResponse.Item;
import com.drabenia.android.cartoon.api.StarPointInfo;
import com.drabenia.android.cartoon.api.StarPointParser;
import com.drabenia.android.cartoon.api.WebtoonLikeParser;
import com.drabenia.android.cartoon.api.WebtoonLikeResponse;
import com.drabenia.android.cartoon.api.WebtoonLikeResponse.Like;
import com.drabenia.android.cartoon.database.CacheList;
import com.drabenia.android.cartoon.database.CacheList.CacheEntry;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.drabenia.android.common.BaseActivity;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.net.HttpTask;
import com.drabenia.android.common.net.RequestData;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.identity.FileDownloader;
import com.drabenia.android.common.identity.PermissionUtils;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.drabenia.android.common.identity.StorageUtils;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

public class WebtoonViewerActivity extends BaseActivity implements OnClickListener {
	/**
	 * Runnable that removes a whole directory tree off the UI thread; OfflineSaveTask uses it to
	 * discard an episode folder after a failed download.
	 */
	private class FileDeleter implements Runnable {
		private String path			= null;
		
		public FileDeleter(String path) {
			this.path				= path;
		}
		
		/**
		 * Works depth-first, because File.delete fails on a non-empty directory: children go
		 * first, then the folder itself at the end. listFiles returns null for a path that is
		 * missing, unreadable or a plain file, so such a path returns at once and nothing is
		 * deleted.
		 */
		private void deleteRecursively(String path) {
			File file				= new File(path);
			File entries[]			= file.listFiles();
			
			if (entries == null) {
				return;
			}
		
			for (int i = 0; i < entries.length; i++) {
				if (entries[i].isFile()) {
					entries[i].delete();
				} else if (entries[i].isDirectory()) {
					deleteRecursively(entries[i].getAbsolutePath());
					entries[i].delete();
				}
			}
		
			file.delete();
		}

		@Override
		public void run() {
			deleteRecursively(path);
		}
	}

	/**
	 * Downloads the thumbnail and every cut of the current episode into the cache folder, then
	 * records the save. It returns 0 on success, -1 when any download fails, -2 when a save
	 * already exists and -3 when storage is short; onPostExecute maps each code to a toast.
	 */
	private class OfflineSaveTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Checked first so that no file is written when 100 MiB or less is free.
			if (!hasEnoughStorage()) {
				return -3;
			}

			// Writes the shared offlineEpisode field from the worker thread. A non-empty result
			// means this episode already has a temp save, so nothing is downloaded.
			offlineEpisode			= offlineStore.loadTempSave(WebtoonViewerActivity.this, webtoonNo, episodeNo, "1", true);
			
			if (offlineEpisode != null && offlineEpisode.size() != 0) {
				return -2;
			} else {
				// The layout is <cache>/<webtoonNo>/<episodeNo>/, with the thumbnail stored as
				// <episodeNo>.tmp and the cuts as 0.tmp, 1.tmp and so on in cutList order. For
				// three cuts that gives four files, and OfflineLoadTask rebuilds the cut names
				// from the same numbering.
				String cachePath	= Util.getCacheDirectory().getAbsolutePath() + "/" + webtoonNo + "/" + episodeNo;
				FileDownloader downloader	= new FileDownloader();
				File tmpDir			= new File(cachePath);
				String target		= null;
				
				if (!tmpDir.exists()) {
					tmpDir.mkdirs();
				}

				target				= tmpDir + "/" + episodeNo + ".tmp";

				// Relies on info having been filled by bindViewData during an online load.
				boolean ok			= downloader.downloadFile(info.get("thumb"), target);
				
				if (!ok) {
					// Cleanup runs on its own thread so this method returns at once. It removes
					// the whole episode folder, including cuts that did download.
					new Thread(new FileDeleter(cachePath)).start();
					return -1;
				}

				// Stops at the first failed cut, so a partial episode is never recorded.
				for (int i = 0, ic = cutList.getItems().size(); i < ic; i++) {
					target			= tmpDir + "/" + i + ".tmp";
					
					ok				= downloader.downloadFile(cutList.getItems().get(i).getValue("item"), target);
					
					if (!ok) {
						new Thread(new FileDeleter(cachePath)).start();
						return -1;
					}
				}
				
				// Reached only after every file is on disk, so the record is written last.
				offlineStore.saveTempSave(getApplicationContext(), info, "1");
			}
			
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				Toast.makeText(WebtoonViewerActivity.this, "임시저장되었습니다.", Toast.LENGTH_SHORT).show();
			} else if (result == -2) {
				Toast.makeText(WebtoonViewerActivity.this, "이미 등록된 임시저장입니다.", Toast.LENGTH_SHORT).show();
			} else if (result == -3) {
				Toast.makeText(WebtoonViewerActivity.this, "SD카드 용량을 확인 후 다시 해주세요.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WebtoonViewerActivity.this, "임시저장에 실패하였습니다.", Toast.LENGTH_SHORT).show();
			}
			
			// Also runs on success. It clears offlineSaveTask so a later save can start, returns
			// the screen to the sensor when rotation is enabled, and hides the loading indicator.
			cancelOfflineSave();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * Rebuilds cutList from the files of an earlier temp save instead of the network. It returns
	 * -5 when no saved record or first entry exists, and 0 otherwise.
	 */
	private class OfflineLoadTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			offlineEpisode			= offlineStore.loadTempSave(WebtoonViewerActivity.this, webtoonNo, episodeNo, "1", true);

			if (offlineEpisode == null) {
				return -5;
			}
			
			CacheEntry entry = offlineEpisode.getEntry(0);

			if (entry == null) {
				return -5;
			}
			
			cutList				= new DataListResponse();
			
			String cachePath	= Util.getCacheDirectory().getAbsolutePath();
			File rootFile		= new File(cachePath + "/" + webtoonNo + "/" + episodeNo);

			File entries[]		= rootFile.listFiles();
			Uri uri				= null;
			Item item			= null;
			
			// A missing folder leaves entries null. cutList then stays empty but the task still
			// returns 0, giving a page with no images.
			if (entries != null) {
				// the last file is the saved thumbnail, not a cut
				for (int i = 0, ic = entries.length - 1; i < ic; i++) {
					// Only the file count is used, because names come from the index. The order of
					// listFiles therefore does not matter: four files (three cuts plus the
					// thumbnail) give 0.tmp, 1.tmp and 2.tmp.
					String target		= rootFile.getAbsolutePath() + "/" + i + ".tmp";
					uri					= Uri.fromFile(new File(target));

					item				= cutList.createItem();
					item.putValue("item", uri.toString());

					cutList.addItem(item);
				}
			}
			
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// With no saved record, returns before any view is changed, so nothing is drawn.
			if (result == -5) {
				return;
			}
			// showOfflineInfo reads the offlineEpisode set in doInBackground. Passing true makes
			// loadImagesIntoWebView use loadDataWithBaseURL, and cancelTasks then only clears the
			// finished task's field.
			showOfflineInfo();
			loadImagesIntoWebView(true);
			cancelTasks();
			cartoonHelper.hideLoading();
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so offlineStore is
			// non-null by the time the worker reads it.
			cartoonHelper.show2(false);
			
			if (offlineStore == null) {
				offlineStore		= new CartoonHistoryDao();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	/**
	 * Posts btno and bsno to the episode view API through cartoonStore and parses the reply into
	 * cutList. Only an HTTP 200 carrying code REC100 leads to binding and rendering; anything else
	 * opens the network error popup.
	 */
	private class ViewDataTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			int result			= 0;
			
			// Reassigns the same params field that requestAction also overwrites.
			WebtoonViewerActivity.this.params = new HashMap<String, String>();
			WebtoonViewerActivity.this.params.put("btno", webtoonNo);
			WebtoonViewerActivity.this.params.put("bsno", episodeNo);
			
			result				= cartoonStore.post(WebtoonViewerActivity.this, "https://openapi.portal.example/OApi/RestApiSSL/NC/300100/app_webtoon_view/v1", null, WebtoonViewerActivity.this.params);

			// Parses for any non-zero status, but onPostExecute uses cutList only when the status
			// is 200. A 500 reply, for example, is parsed and then ignored in favour of the error
			// popup.
			if (result != 0) {
				cutList			= (DataListResponse)cartoonStore.parseResponse(viewParser);
			}
			
			return result;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 200) {
				// Safe to read here, because 200 is non-zero, so cutList was parsed.
				if (cutList.getCode().equals("REC100")) {
					bindViewData();
					loadImagesIntoWebView(false);
				} else {
					cartoonHelper.hideLoading();
					showNetworkErrorPopup();
				}
			} else {
				showNetworkErrorPopup();
			}

			// hideLoading runs on every path, after the popup or the rendering has been started.
			cancelTasks();
			cartoonHelper.hideLoading();
		}

		@Override
		protected void onPreExecute() {
			cartoonHelper.show2(false);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
	private ViewDataTask viewDataTask		= null;
	private OfflineLoadTask offlineLoadTask	= null;
	private CartoonHistoryDao offlineStore	= null;
	private DataListParser viewParser		= null;
	
	private FrameLayout viewerLayout		= null;
	private ObservableWebView webViewer		= null;
	private TextView saveButton				= null;
	private View nextView					= null;
	private View menuView					= null;
	private LinearLayout topBar				= null;
	private ImageView bookmarkIcon			= null;
	private ImageView bookmarkButton		= null;
	private LinearLayout bottomBar			= null;
	private ImageView prevButton			= null;
	private TextView prevText				= null;
	private ImageView prevImage				= null;
	private ImageView commButton			= null;
	private TextView commCount				= null;
	private ImageView nextButton			= null;
	private TextView rotationText			= null;
	private ImageView rotationBg			= null;
	private TextView titleText				= null;
	/**
	 * Set from the intent extras. prev and next rewrite episodeNo before reopenViewer passes it to
	 * the new instance.
	 */
	private String webtoonNo				= null;
	private String episodeNo				= null;
	/**
	 * Parsed episode response. Each item carries an image location under "item", and getData
	 * supplies the info map.
	 */
	private DataListResponse cutList		= null;
	private String prevEpisodeNo			= null;
	private String nextEpisodeNo			= null;
	/**
	 * Temp-save record for this episode. Its first entry supplies the offline title, and
	 * loadContent treats non-null as already loaded.
	 */
	private CacheList offlineEpisode		= null;
	/**
	 * Holds the strings "TRUE" or "FALSE" and is compared with equals. onCreate starts it at
	 * "FALSE" before any data arrives.
	 */
	private String bookmarkState			= null;
	private String bookmarkSeq				= null;
	/**
	 * When true the screen follows the sensor; when false applyRotation locks portrait. Popups and
	 * saving force portrait temporarily while it is true.
	 */
	private boolean rotationEnabled			= false;
	/**
	 * Non-null while a bookmark or next-series request is running. requestAction refuses new work
	 * until cancelRequestTask clears it.
	 */
	private HttpTask requestTask			= null;
	private RequestData requestParams		= null;
	private HashMap<String, String> params	= null;
	private OfflineSaveTask offlineSaveTask	= null;
	/**
	 * Kept so that bookmarkHandler knows whether a REC100 reply answers an add or a delete.
	 */
	private String requestType				= null;
	/**
	 * Episode data map from the view response. It stays null until bindViewData runs, and
	 * loadContent uses null to decide whether to fetch again.
	 */
	private HashMap<String, String> info	= null;
	private PopupWindow nextPopup			= null;
	private ScalableLayout nextBottomLayout	= null;
	private TextView nextTitleText			= null;
	private ImageView nextAlarmButton		= null;
	private ImageView nextThumbView			= null;
	private TextView nextSubTitleText		= null;
	private TextView nextVolumeText			= null;
	private ImageView nextStar1				= null;
	private ImageView nextStar2				= null;
	private ImageView nextStar3				= null;
	private ImageView nextStar4				= null;
	private ImageView nextStar5				= null;
	private TextView nextPointText			= null;
	
	private WebtoonLikeResponse viewData	= null;
	private PopupWindow networkPopup		= null;
	private View networkPopupView			= null;
	private ImageView networkOkButton		= null;
	private ImageView networkCancelButton	= null;
	private StarPointInfo bookmarkResult	= null;
	private StarPointParser networkHelper	= null;
	private WebtoonLikeParser likeRequest	= null;
	
	/**
	 * True while both bars are hidden. Taps and scrolls toggle it, and a configuration change
	 * resets it.
	 */
	boolean bottomHidden					= false;
	/**
	 * Touch state: 0 idle, 1 finger down, 2 scrolled during this touch. On ACTION_UP it separates
	 * a tap from a drag.
	 */
	private int scrollState					= 0;
	/**
	 * Taken from the isTmp extra. It selects the offline load path and turns off the bottom bar
	 * animation.
	 */
	boolean fromTemp;
	
	/**
	 * Receives the HttpTask result for the next-series request. msg.what carries the HTTP status,
	 * or -1 on timeout, and a 200 with REC100 stores viewData and opens the next popup. Every path
	 * ends in cancelRequestTask, so another request can follow.
	 */
	private Handler nextHandler				= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Toast.makeText(WebtoonViewerActivity.this, "HTTP_STATUS_TIMEOUT", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				viewData = (WebtoonLikeResponse)msg.obj;
				
				if (viewData != null) {
					String code				= viewData.getCode();
					
					if (code == null) {
						Toast.makeText(WebtoonViewerActivity.this, "CODE NULL", Toast.LENGTH_SHORT).show();
					} else if (code.equals("REC100")) {
						if (code.equals("REC100")) {
							showNextPopup();
						} else {
							Toast.makeText(WebtoonViewerActivity.this, R.string.network_error_data, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(WebtoonViewerActivity.this, "실패", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(WebtoonViewerActivity.this, "NOT HTTP_STATUS_OK", Toast.LENGTH_SHORT).show();
			}
			
			cancelRequestTask();
		}
	};
	/**
	 * Handles bookmark add and delete replies. The request slot is released first so that the
	 * early return on a null body still frees it. A status other than -1 or 200 opens the network
	 * popup.
	 */
	private Handler bookmarkHandler			= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelRequestTask();
			
			if (msg.what == -1) {
				Toast.makeText(WebtoonViewerActivity.this, "HTTP_STATUS_TIMEOUT", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 200) {
				bookmarkResult			= (StarPointInfo)msg.obj;
				
				if (bookmarkResult == null) {
					return;
				}

				String code				= bookmarkResult.getCode();

				if (code == null) {
					Toast.makeText(WebtoonViewerActivity.this, "CODE NULL", Toast.LENGTH_SHORT).show();
				} else if (code.equals("REC401")) {
					Toast.makeText(WebtoonViewerActivity.this, "책갈피 저장 개수 초과. ", Toast.LENGTH_SHORT).show();
				} else if (code.equals("REC402")) {
					Toast.makeText(WebtoonViewerActivity.this, "이미 존재하는 책갈피입니다.", Toast.LENGTH_SHORT).show();
				} else if (code.equals("REC301")) {
					Toast.makeText(WebtoonViewerActivity.this, "요청하신 정보를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
				} else if (code.equals("REC102")) {
					Toast.makeText(WebtoonViewerActivity.this, "BSNO PARAMETER NOT FOUND", Toast.LENGTH_SHORT).show();
				} else if (code.equals("REC101")) {
					Toast.makeText(WebtoonViewerActivity.this, "BTNO PARAMETER NOT FOUND", Toast.LENGTH_SHORT).show();
				} else if (code.equals("REC100")) {
					if (requestType.equals("book")) {
						Toast.makeText(WebtoonViewerActivity.this, "책갈피가 저장되었습니다.", Toast.LENGTH_SHORT).show();
						bookmarkState	= "TRUE";
						bookmarkButton.setBackgroundResource(R.drawable.bookmark_on);
						bookmarkIcon.setVisibility(View.VISIBLE);
						// The returned sequence is the id that a later book_d request sends to
						// delete this bookmark.
						bookmarkSeq		= bookmarkResult.getBmseq();
					} else if (requestType.equals("book_d")) {
						Toast.makeText(WebtoonViewerActivity.this, "책갈피가 해제되었습니다.", Toast.LENGTH_SHORT).show();
						bookmarkState	= "FALSE";
						bookmarkButton.setBackgroundResource(R.drawable.bookmark_off);
						bookmarkIcon.setVisibility(View.GONE);
						bookmarkSeq		= null;
					}
				} else {
					Toast.makeText(WebtoonViewerActivity.this, R.string.network_error_data, Toast.LENGTH_SHORT).show();
				}
			} else {
				showNetworkErrorPopup();
			}
		}
	};
	
	private DisplayImageOptions displayOptions;
	
	/**
	 * Reflection lets onCreate call a WebSettings setter by name without a compile-time reference.
	 * The lookup asks for a single boolean parameter. A missing method throws
	 * NoSuchMethodException, which is caught and printed so setup continues, and the return value
	 * is always null.
	 */
	private static final Object invokeMethod(final Object target, final String methodName, final Class<?>[] paramTypes, final Object[] params) {
        try {
            final Method method = target.getClass().getMethod(methodName, Boolean.TYPE);
            method.invoke(target, params);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }
	
	/**
	 * Turns a point value into five star icons by counting half stars: the case index is the
	 * integer part of pRating / 2 / 0.5, which equals pRating for non-negative input. For example,
	 * 7.4 gives 3.7, then 7, which means three full stars and a half fourth. Only stars that light
	 * up are changed, and an index of 0 or above 10 changes nothing.
	 */
	private void setStarRating(float pRating) {
		double dRating	= (double)(pRating / 2);
		
		switch((int) (dRating / 0.5)) {
			case 1 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_half);
				break;
			case 2 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				break;
			case 3 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_half);
				break;
			case 4 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
				break;
			case 5 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar3.setBackgroundResource(R.drawable.img_score_s_half);
				break;
			case 6 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
				break;
			case 7 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar4.setBackgroundResource(R.drawable.img_score_s_half);
				break;
			case 8 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar4.setBackgroundResource(R.drawable.img_score_s_on);
				break;
			case 9 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar4.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar5.setBackgroundResource(R.drawable.img_score_s_half);
				break;
			case 10 :
				nextStar1.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar2.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar3.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar4.setBackgroundResource(R.drawable.img_score_s_on);
				nextStar5.setBackgroundResource(R.drawable.img_score_s_on);
				break;
		}
	}
	
	/**
	 * When rotation is off and a positive state is given, it locks to that orientation; otherwise
	 * it defers to applyRotation. onCreate passes 0, so that call always goes to
	 * applyRotation(rotationEnabled).
	 */
	private void applyOrientation(int pState) {
		if (!rotationEnabled && pState > 0) {
			if (pState == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (pState == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (Build.VERSION.SDK_INT > 8 && pState == 8) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		} else {
			applyRotation(rotationEnabled);
		}
	}
	
	/**
	 * Builds one request per action. "book" adds a bookmark for btno and bsno, and "book_d"
	 * deletes the bookmark identified by bookmarkSeq; both replies are parsed by StarPointParser
	 * into bookmarkHandler. Any other type, such as "next" from showNextEpisode, asks for like
	 * info on btno and goes through WebtoonLikeParser to nextHandler.
	 */
	private void requestAction(String pType) {
		if (requestTask != null) {
			return;
		}
		
		cartoonHelper.show2(false);
		// Stored before execute so the handler sees the type that matches the reply.
		requestType			= pType;

		if (pType.equals("book")) {
			params			= new HashMap<String, String>();
			
			params.put("btno", webtoonNo);
			params.put("bsno", episodeNo);
			
			requestParams	= new RequestData();
			
			requestParams.setUrl("https://openapi.portal.example/OApi/RestApiSSL/NC/300100/app_bookmark_w/v1");
			requestParams.setParams(params);
			
			requestTask		= new HttpTask(this, bookmarkHandler, networkHelper);
		} else if (pType.equals("book_d")) {
			params			= new HashMap<String, String>();
			
			params.put("bookmark", bookmarkSeq);
			
			requestParams	= new RequestData();
			
			requestParams.setUrl("https://openapi.portal.example/OApi/RestApiSSL/NC/300100/app_bookmark_d/v1");
			requestParams.setParams(params);
			
			requestTask		= new HttpTask(this, bookmarkHandler, networkHelper);
		} else {
			params			= new HashMap<String, String>();
			
			params.put("type", "like");
			params.put("btno", webtoonNo);
			
			requestParams	= new RequestData();
			
			requestParams.setUrl("https://openapi.portal.example/OApi/RestApiSSL/NC/300100/app_webtoon_info/v1");
			requestParams.setParams(params);
			
			requestTask		= new HttpTask(this, nextHandler, likeRequest);
		}
		
		requestTask.execute(requestParams);
	}
	
	/**
	 * Emits one img tag per cut in cutList order. On API 14 and above each tag is a full-width
	 * block with no margin, so the cuts join without gaps. true (the offline path) loads through
	 * loadDataWithBaseURL with an empty base; false uses loadData, and on newer APIs the charset
	 * goes inside the MIME type with a null encoding.
	 */
	private void loadImagesIntoWebView(boolean pOnline) {
		StringBuffer html	= new StringBuffer();
		
		html.append("<html>");
		html.append("<head>");
		html.append("</head>");
		html.append("<body style=\"margin:0px;padding:0px;\">");
		
		if (Build.VERSION.SDK_INT < 14) {
			for (Item item : cutList.getItems()) {
				html.append("<img src=\"" + escapeAttribute(item.getValue("item")) + "\"/>");
			}
		} else {
			for (Item item : cutList.getItems()) {
				html.append("<img style=\"display:block;margin:0px;width:100%;padding:0px;\" src=\"" + escapeAttribute(item.getValue("item")) + "\"/>");
			}
		}
		
		html.append("</body></html>");

		if (Build.VERSION.SDK_INT < 14) {
			if (pOnline) {
				webViewer.loadDataWithBaseURL("", html.toString(), "text/html", "UTF-8", "");
			} else {
				webViewer.loadData(html.toString(), "text/html", "UTF-8");
			}
		} else {
			if (pOnline) {
				webViewer.loadDataWithBaseURL("", html.toString(), "text/html", "UTF-8", "");
			} else {
				webViewer.loadData(html.toString(), "text/html; charset=UTF-8", null);
			}
		}
	}
	
	/**
	 * Escapes the four characters that could break out of a quoted attribute. It works one
	 * character at a time, so nothing is escaped twice: a"b&c becomes a&quot;b&amp;c. A null value
	 * becomes the text "null" through String.valueOf.
	 */
	private static String escapeAttribute(String value) {
		String text			= String.valueOf(value);
		StringBuilder out	= new StringBuilder(text.length());
		
		for (int i = 0; i < text.length(); i++) {
			char ch			= text.charAt(i);
			
			if (ch == '&') {
				out.append("&amp;");
			} else if (ch == '"') {
				out.append("&quot;");
			} else if (ch == '<') {
				out.append("&lt;");
			} else if (ch == '>') {
				out.append("&gt;");
			} else {
				out.append(ch);
			}
		}
		
		return out.toString();
	}
	
	/**
	 * Starts this activity again for whatever episodeNo the caller just set. Loads are cancelled
	 * first so they stop writing into this instance, and a zero transition makes the switch look
	 * in place.
	 */
	private void reopenViewer() {
		cancelTasks();
		
		Intent intent		= new Intent(this, WebtoonViewerActivity.class);
	    
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("btno", webtoonNo);
		intent.putExtra("bsno", episodeNo);
		
    	startActivity(intent);
    	overridePendingTransition(0, 0);
	}
	
	private void dismissNextPopup() {
		if (nextPopup != null && nextPopup.isShowing()) {
			nextPopup.dismiss();
			nextPopup		= null;
		}
	}
	
	/**
	 * Returns true when storage permission is already granted. Otherwise it may toast a rationale,
	 * requests the permission with code 1 and returns false, so the save waits until the user taps
	 * again; the grant result reaches PermissionUtils in onRequestPermissionsResult.
	 */
	private boolean checkStoragePermission() {
		if (PermissionUtils.hasPermissions(this, CommonConstants.storagePermissions)) {
			return true;
		}
		
		if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(this, R.string.permission_downimage_rationale, Toast.LENGTH_SHORT).show();
		}
		requestPermissions(CommonConstants.storagePermissions, 1);
		
		return false;
	}
	
	/**
	 * Inflates a new menu overlay on every call (from onCreate and after each configuration
	 * change) so it matches the current layout. The old overlay is removed first, so findViewById
	 * then resolves every bar and button field to the new views. Afterwards the rotation label and
	 * any hidden-bar state are restored onto them.
	 */
	private void bindMenuViews() {
		if (menuView != null) {
			viewerLayout.removeView(menuView);
		}
		
		menuView			= getLayoutInflater().inflate(R.layout.webtoon_viewer_menu, null);
		
		viewerLayout.addView(menuView);
		
		bookmarkIcon		= (ImageView)findViewById(R.id.bookmark);
		topBar				= (LinearLayout)findViewById(R.id.top_bar);
		titleText			= (TextView)findViewById(R.id.viewer_title);
		bookmarkButton		= (ImageView)findViewById(R.id.bookmark_btn);
		rotationText		= (TextView)findViewById(R.id.rotaion_btn);
		rotationBg			= (ImageView)findViewById(R.id.rotaion_bg);
		saveButton			= (TextView)findViewById(R.id.save_btn);
		bottomBar			= (LinearLayout)findViewById(R.id.bottom_bar);
		prevButton			= (ImageView)findViewById(R.id.prev_btn);
		prevImage			= (ImageView)findViewById(R.id.prev_img);
		prevText			= (TextView)findViewById(R.id.prev_txt);
		commButton			= (ImageView)findViewById(R.id.comm_btn);
		commCount			= (TextView)findViewById(R.id.comm_cnt);
		nextButton			= (ImageView)findViewById(R.id.next_btn);
		
		if (rotationEnabled) {
			rotationText.setTextColor(Color.parseColor("#f22100"));
			rotationText.setText("자동회전 ON ");
			rotationBg.setBackgroundResource(R.drawable.rotation_on);
		} else {
			rotationText.setTextColor(Color.parseColor("#757575"));
			rotationText.setText("자동회전 OFF");
			rotationBg.setBackgroundResource(R.drawable.rotation_off);
		}
		
		if (bottomHidden) {
			bottomBar.setVisibility(View.GONE);
	    	topBar.setVisibility(View.GONE);
		}
		
		saveButton.setOnClickListener(this);

		rotationBg.setOnClickListener(this);

		prevButton.setOnClickListener(this);
		commButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		bookmarkButton.setOnClickListener(this);
	}
	
	/**
	 * Fills the next-series popup from viewData's like record. It needs nextView inflated by
	 * bindViewData and nextPopup created by showNextEpisode. Without a thumbnail the whole lower
	 * area is made invisible instead.
	 */
	private void showNextPopup() {
		Like like					= viewData.getLikes();
		
		nextTitleText.setText(info.get("title") + " " + info.get("volume_txt"));
		
		if (like.getValue("thumb") != null) {
			ImageLoader.getInstance().displayImage(like.getValue("thumb"), nextThumbView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					nextThumbView.setVisibility(View.VISIBLE);
					nextThumbView.setScaleType(ScaleType.FIT_XY);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
				}
			});
			
			nextBottomLayout.setOnClickListener(this);

			nextSubTitleText.setText(like.getValue("title"));
			
			String volume					= like.getValue("volume_txt") + " " + like.getValue("author");
			SpannableString fullTitle		= new SpannableString(volume);
			
			fullTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, volume.length(), 0);
			// The grey span covers the whole text, then the blue span recolours it up to the first
			// space. The joining space guarantees indexOf never returns -1: "Ep12 Author" gives a
			// blue "Ep12" and a grey rest.
			fullTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#579fd1")), 0, volume.indexOf(" "), 0);
			nextVolumeText.setText(fullTitle);
			
			nextPointText.setText(like.getValue("point"));
			
			nextAlarmButton.setOnClickListener(this);
			
			if (like.getValue("point") != null) {
				// The point value must be numeric text, or Float.parseFloat throws.
				setStarRating(Float.parseFloat(like.getValue("point")));
			}
		} else {
			nextBottomLayout.setVisibility(View.INVISIBLE);
		}
		
		// The popup is laid out in portrait. onBackPressed hands control back to the sensor when
		// it closes the popup.
		if (rotationEnabled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		nextPopup.showAtLocation(nextView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Re-applies already loaded info to a freshly inflated menu after a configuration change,
	 * without fetching again. History and the next-popup views are left as they were.
	 */
	private void updateOfflineViews() {
		if (bookmarkState.equals("TRUE")) {
			bookmarkButton.setBackgroundResource(R.drawable.bookmark_on);

			bookmarkIcon.setVisibility(View.VISIBLE);
		}

		if (prevEpisodeNo == null || prevEpisodeNo.equals("")) {
			prevText.setTextColor(Color.parseColor("#5e5e5e"));
			prevImage.setBackgroundResource(R.drawable.btn_prev_p);
		} else {
			prevText.setTextColor(Color.parseColor("#ffffff"));
			prevImage.setBackgroundResource(R.drawable.btn_prev);
		}

		titleText.setText(info.get("volume_txt") + " " + info.get("title"));
		commCount.setText(info.get("comment_count"));
	}
	
	/**
	 * Offline viewing has no navigation, saving or bookmarking, so those controls are hidden. The
	 * title comes from the saved record's "volume" and "title" values.
	 */
	private void showOfflineInfo() {
		CacheEntry entry			= offlineEpisode.getEntry(0);

		bottomBar.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		bookmarkButton.setVisibility(View.INVISIBLE);
		bookmarkIcon.setVisibility(View.GONE);
		titleText.setText(entry.getValue("volume") + " " + entry.getValue("title"));
	}
	
	/**
	 * Copies the response data into info and the derived fields, updates the menu, and records
	 * history. PreferenceHelper stores episodeNo under webtoonNo as its key, and offlineStore
	 * stores the last-seen entry and marks the episode as seen.
	 */
	private void bindViewData() {
		info						= cutList.getData();

		prevEpisodeNo				= info.get("prev_bsno");
		nextEpisodeNo				= info.get("next_bsno");
		bookmarkState				= info.get("is_set_bookmark");
		bookmarkSeq					= info.get("bmseq");
		
		if (bookmarkState.equals("TRUE")) {
			bookmarkButton.setBackgroundResource(R.drawable.bookmark_on);
			bookmarkIcon.setVisibility(View.VISIBLE);
		}

		if (prevEpisodeNo == null || prevEpisodeNo.equals("")) {
			prevText.setTextColor(Color.parseColor("#5e5e5e"));
			prevImage.setBackgroundResource(R.drawable.btn_prev_p);
		} else {
			prevText.setTextColor(Color.parseColor("#ffffff"));
			prevImage.setBackgroundResource(R.drawable.btn_prev);
		}
		
		// The popup views are built only when there is no next episode. In that case the next
		// button opens the series popup instead of moving to another episode.
		if (nextEpisodeNo == null || nextEpisodeNo.equals("")) {
			nextView				= getLayoutInflater().inflate(R.layout.webtoon_viewer_next, null);
			
			nextTitleText			= (TextView)nextView.findViewById(R.id.next_title);
			nextAlarmButton			= (ImageView)nextView.findViewById(R.id.next_alarm);
			nextThumbView			= (ImageView)nextView.findViewById(R.id.next_thumb_view);
			nextSubTitleText		= (TextView)nextView.findViewById(R.id.next_sub_title);
			nextVolumeText			= (TextView)nextView.findViewById(R.id.next_volume);
			nextStar1				= (ImageView)nextView.findViewById(R.id.next_star_1);
			nextStar2				= (ImageView)nextView.findViewById(R.id.next_star_2);
			nextStar3				= (ImageView)nextView.findViewById(R.id.next_star_3);
			nextStar4				= (ImageView)nextView.findViewById(R.id.next_star_4);
			nextStar5				= (ImageView)nextView.findViewById(R.id.next_star_5);
			nextPointText			= (TextView)nextView.findViewById(R.id.next_point_view);
			nextBottomLayout		= (ScalableLayout)nextView.findViewById(R.id.next_bottom_layout);
		}
		
		titleText.setText(info.get("volume_txt") + " " + info.get("title"));
		commCount.setText(info.get("comment_count"));
		
		PreferenceHelper.putString(webtoonNo, episodeNo);
		
		CacheList cache				= new CacheList();
		CacheEntry entry			= cache.newEntry();
		
		entry.putValue("btno", webtoonNo);
		entry.putValue("bsno", episodeNo);
		entry.putValue("volume", info.get("volume_txt") + " " + info.get("author"));
		entry.putValue("title", info.get("title"));
		entry.putValue("thumb", info.get("thumb"));
		entry.putValue("isweb", "1");
		
		offlineStore.saveLastSeen(this, entry);
		offlineStore.saveSeenList(this, webtoonNo, episodeNo, 1, null);
	}
	
	/**
	 * Does nothing when nextView is null, which is when a next episode exists. The popup is
	 * created once and reused; it is shown later by nextHandler after the like request returns.
	 */
	private void showNextEpisode() {
		if (nextView != null) {
			if (nextPopup == null) {
				nextPopup	= new PopupWindow(nextView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				nextPopup.setAnimationStyle(-1);
			}
			
			requestAction("next");
		}
	}
	
	/**
	 * One save at a time. Portrait is forced during the download and released again in
	 * cancelOfflineSave.
	 */
	private void startOfflineSave() {
		if (offlineSaveTask != null) {
			return;
		}
		
		cartoonHelper.show2(false);
		
		if (rotationEnabled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		offlineSaveTask			= new OfflineSaveTask();
		offlineSaveTask.execute();
	}
	
	/**
	 * Clears the field so requestAction accepts the next request. Loading is hidden only when a
	 * task actually existed.
	 */
	private void cancelRequestTask() {
		if (requestTask != null) {
			if (!requestTask.isCancelled()) {
				requestTask.cancel(true);
			}
			
			requestTask			= null;
			cartoonHelper.hideLoading();
		}
	}
	
	/**
	 * Touches only the two load tasks, so an offline save survives. The tasks also call it from
	 * onPostExecute; cancelling a finished AsyncTask has no effect, so there it only clears the
	 * field.
	 */
	private void cancelTasks() {
		if (viewDataTask != null) {
			if (!viewDataTask.isCancelled()) {
				viewDataTask.cancel(true);
			}
			
			viewDataTask		= null;
		}
		
		if (offlineLoadTask != null) {
			if (!offlineLoadTask.isCancelled()) {
				offlineLoadTask.cancel(true);
			}
			
			offlineLoadTask		= null;
		}
	}
	
	/**
	 * Also serves as the normal completion path of OfflineSaveTask, restoring sensor rotation and
	 * hiding the loading indicator.
	 */
	private void cancelOfflineSave() {
		if (offlineSaveTask != null) {
			if (!offlineSaveTask.isCancelled()) {
				offlineSaveTask.cancel(true);
			}
			
			offlineSaveTask		= null;
		}
		
		if (rotationEnabled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		cartoonHelper.hideLoading();
	}
	
	/**
	 * With pForce set, hands the screen to the sensor. Otherwise it locks portrait while rotation
	 * is off, or locks to the current orientation: in landscape, display ROTATION_90 gives
	 * LANDSCAPE and ROTATION_270 gives REVERSE_LANDSCAPE above API 8. It returns true when an
	 * orientation was set and false when nothing matched.
	 */
	public boolean applyRotation(boolean pForce){
	    if (pForce) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

	        return true;
	    }
	    
	    int state					= getResources().getConfiguration().orientation;

	    if (!rotationEnabled) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        
	        return true;
	    }
	    
	    if (state == Configuration.ORIENTATION_PORTRAIT) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
	    	return true;
	    } else if (state == Configuration.ORIENTATION_LANDSCAPE) {
	    	int rotation			= getWindowManager().getDefaultDisplay().getRotation();
	    	
	    	if (rotation == Surface.ROTATION_270) {
	    		if (Build.VERSION.SDK_INT > 8) {
		    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		    		
		    		return true;
	    		} else {
	    			Toast.makeText(this, "가로모드 회전고정은 좌측 가로모드에서만 지원합니다.", Toast.LENGTH_LONG).show();
	    			rotationEnabled	= true;
	    		}
	    	} else if (rotation == Surface.ROTATION_90) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    		
	    		return true;
	    	}
	    }
	    
	    return false;
	}

	/**
	 * Slides the bar by its own height: showing moves it from one height below into place, hiding
	 * does the reverse. Visibility changes only when the animation ends. Offline mode skips it
	 * because showOfflineInfo already hid the bar.
	 */
	public void animateBottomBar(boolean pShow) {
		if (fromTemp) return;
		Animation anim;
		int id;
		int fromYDelta			= 0;
		int toYDelta			= 1;
		
		if (pShow) {
			id					= android.R.anim.decelerate_interpolator;
			fromYDelta			= 1;
			toYDelta			= 0;
		} else {
			id					= android.R.anim.accelerate_interpolator;
		}

		anim					= new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		anim.setDuration(200);
		anim.setInterpolator(AnimationUtils.loadInterpolator(this, id));
	      
		if (!pShow) {
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					bottomBar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		} else {
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					bottomBar.setVisibility(View.VISIBLE);
					bottomBar.setFocusableInTouchMode(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
	    }
	     
		bottomBar.startAnimation(anim);
	}
	
	/**
	 * Hiding lifts the bar by one height; showing starts three heights above its place. Unlike the
	 * bottom bar there is no fromTemp check, so it also animates in offline mode.
	 */
	public void animateTopBar(boolean pShow) {
		Animation anim;
		int id;
		int fromYDelta			= 0;
		int toYDelta			= -1;
		
		if (pShow) {
			id					= android.R.anim.decelerate_interpolator;
			fromYDelta			= -3;
			toYDelta			= 0;
		} else {
			id					= android.R.anim.accelerate_interpolator;
		}

		anim					= new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		anim.setDuration(200);
		anim.setInterpolator(AnimationUtils.loadInterpolator(this, id));
	      
		if (!pShow) {
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					topBar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		} else {
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					topBar.setVisibility(View.VISIBLE);
					topBar.setFocusableInTouchMode(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
	    }
	     
	    topBar.startAnimation(anim);
	}

	/**
	 * A worker thread deletes only the plain files directly inside the cache directory. Saved
	 * episodes live in <webtoonNo>/<episodeNo> subfolders, so they survive.
	 */
	protected void clearTempFiles( ) {
		Thread workThread		= new Thread( ) {
			@Override
			public void run( ) {
				File rootDir	= Util.getCacheDirectory();
				File files[]	= rootDir.listFiles( );
				
				if ( files == null ) {
					return;
				}
				
				for (int i=0; i<files.length; i++) {
					if (files[i].isFile( )) {
						files[i].delete( );
					} else if (files[i].isDirectory( )) {
						// directories are left in place
					}
				}
			}
		};
		
		workThread.start( );
	}
	
	/**
	 * Called from onCreate and after each configuration change. The menu is rebuilt first because
	 * the tasks' UI steps use its fields, and any running load is dropped. Data already held is
	 * reused: offlineEpisode in offline mode, info online; otherwise a new task is started.
	 */
	public void loadContent() {
		bindMenuViews();
		cancelTasks();
		
		if (fromTemp) {
			if (offlineEpisode == null) {
				offlineLoadTask		= new OfflineLoadTask();
				offlineLoadTask.execute();
			} else {
				showOfflineInfo();
			}
		} else {
			if (info == null) {
				viewDataTask			= new ViewDataTask();
				viewDataTask.execute();
			} else {
				updateOfflineViews();
			}
		}
	}

	public boolean hasEnoughStorage() {
		// The external storage root that getAvailableExternalBytes measures below.
		File root			= Environment.getExternalStorageDirectory();
		
		if (!root.exists()) {
			return false;
		}

		// 100 MiB is 104,857,600 bytes, and exactly that amount still counts as not enough.
		long total			= 100 * 1024 * 1024;
		
		if (StorageUtils.getAvailableExternalBytes() > total) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Inflates the error view and binds its buttons. OK dismisses the popup, restores sensor
	 * rotation and runs ViewDataTask again; Cancel closes the activity. Portrait is forced while
	 * the popup is shown.
	 */
	public void showNetworkErrorPopup() {
		cartoonHelper.hideLoading();
		
		networkPopupView	= getLayoutInflater().inflate(R.layout.popup_network, null);
		
		networkOkButton		= (ImageView)networkPopupView.findViewById(R.id.network_popup_ok);
		networkCancelButton	= (ImageView)networkPopupView.findViewById(R.id.network_popup_cancel);
		
		if (networkPopupView != null) {
			if (networkPopup == null) {
				networkPopup	= new PopupWindow(networkPopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				networkPopup.setAnimationStyle(-1);
			}
			
			networkOkButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (networkPopup != null && networkPopup.isShowing()) {
						networkPopup.dismiss();
						networkPopup		= null;
					}
					
					if (rotationEnabled) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					
					// The retry always reloads episode data, whichever request failed.
					viewDataTask			= new ViewDataTask();
					viewDataTask.execute();
				}
			});
			
			networkCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (networkPopup != null && networkPopup.isShowing()) {
						networkPopup.dismiss();
						networkPopup		= null;
					}
					
					finish();
				}
			});
			
			if (rotationEnabled) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			networkPopup.showAtLocation(networkPopupView, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * The first back press closes the next-series popup and returns rotation to the sensor.
	 * Otherwise it closes any network popup and leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (nextPopup != null && nextPopup.isShowing()) {
			nextPopup.dismiss();
			nextPopup		= null;
			
			if (rotationEnabled) {
				applyRotation(true);
			}
		} else {
			if (networkPopup != null && networkPopup.isShowing()) {
				networkPopup.dismiss();
				networkPopup		= null;
			}
			
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * Dispatches on view id. Bookmark and save need auto-login and otherwise open the login
	 * activity. Branches that do their own work return early; the comment and detail branches
	 * build an intent that the final startActivity launches.
	 */
	@Override
	public void onClick(View v) {
		Intent intent				= null;
		
		if (v.getId() == R.id.bookmark_btn) {
			if (AuthManager.isAutoLoginEnabled(this)) {
				// Toggles the bookmark: "TRUE" sends a delete, anything else an add.
				requestAction(bookmarkState.equals("TRUE") ? "book_d" : "book");
				
				return;
			} else {
				intent				= new Intent(this, LoginNateActivity.class);
			}
		} else if (v.getId() == R.id.rotaion_bg) {
			// The new value is saved to PREF_IS_ROTATION, which onCreate reads back on the next
			// launch.
			rotationEnabled			= !rotationEnabled;
			
			if (rotationEnabled) {
				applyRotation(true);
				
				rotationText.setTextColor(Color.parseColor("#f22100"));
				rotationText.setText("자동회전 ON ");
				rotationBg.setBackgroundResource(R.drawable.rotation_on);
				
				PreferenceHelper.putBoolean("PREF_IS_ROTATION", true);
			} else {
				applyRotation(false);
				
				rotationText.setTextColor(Color.parseColor("#757575"));
				rotationText.setText("자동회전 OFF");
				rotationBg.setBackgroundResource(R.drawable.rotation_off);
				
				PreferenceHelper.putBoolean("PREF_IS_ROTATION", false);
			}

			return;
		} else if (v.getId() == R.id.save_btn) {
			if (AuthManager.isAutoLoginEnabled(this)) {
				// Without permission nothing starts; the user taps again after granting.
				if (!checkStoragePermission()) {
					return;
				}
				
				startOfflineSave();
				
				return;
			} else {
				intent				= new Intent(this, LoginNateActivity.class);
			}
		} else if (v.getId() == R.id.prev_btn) {
			if (prevEpisodeNo != null && !prevEpisodeNo.equals("")) {
				episodeNo			= prevEpisodeNo;

				reopenViewer();
				return;
			} else {
				return;
			}
		} else if (v.getId() == R.id.comm_btn) {
			intent				= new Intent(this, WebtoonCommentListActivity.class);
			
			intent.putExtra("btno", webtoonNo);
			intent.putExtra("bsno", episodeNo);
			// Needs info, so it only works after an online load.
			intent.putExtra("comment_count", info.get("comment_count"));
		} else if (v.getId() == R.id.next_btn) {
			if (nextEpisodeNo == null || nextEpisodeNo.equals("")) {
				showNextEpisode();
				return;
			} else {
				episodeNo			= nextEpisodeNo;

				reopenViewer();
				return;
			}
		} else if (v.getId() == R.id.next_alarm) {
			return;
		} else if (v.getId() == R.id.next_bottom_layout) {
			// Leaves the viewer for the series named by the like record's btno.
			dismissNextPopup();
			cancelTasks();
			finish();
			
			intent					= new Intent(this, WebtoonDetailActivity.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("btno", viewData.getLikes().getValue("btno"));
		} else {
			return;
		}
		
		startActivity(intent);
	}

	/**
	 * Bars are shown again and the menu is rebuilt through loadContent, which reuses loaded data
	 * instead of fetching.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		bottomHidden			= false;
		
		loadContent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings, extras and parsers are prepared before setContentView and loadContent, because
		// the tasks started there read them.
		rotationEnabled			= PreferenceHelper.getBoolean2("PREF_IS_ROTATION", false);
		
		Intent intent						= getIntent();
		
		webtoonNo							= intent.getStringExtra("btno");
		episodeNo							= intent.getStringExtra("bsno");
		fromTemp							= intent.getBooleanExtra("isTmp", false);
		bookmarkState						= "FALSE";
		viewParser							= new DataListParser();
		offlineStore						= new CartoonHistoryDao();
		networkHelper						= new StarPointParser();
		likeRequest							= new WebtoonLikeParser();
		
		setContentView(R.layout.webtoon_viewer);
		
		viewerLayout						= (FrameLayout)findViewById(R.id.webtoon_viewer_layout);
		webViewer							= (ObservableWebView)findViewById(R.id.web_viewer);

		webViewer.setScrollbarFadingEnabled(false);
		webViewer.setVerticalScrollBarEnabled(false);
		webViewer.setHorizontalScrollBarEnabled(false);

		
		WebSettings settings				= webViewer.getSettings();
		
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		invokeMethod(settings, "setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class }, new Object[] { true });
		
		webViewer.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The newer overload forwards to the string form. Returning false leaves
				// navigation to the WebView itself.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webViewer.setWebChromeClient(new WebChromeClient());
		// Any scroll during a touch sets state 2. Bars show at the top or bottom edge and hide
		// elsewhere. The bottom test is floor(contentHeight × scale) − scrollY == height: content
		// 2000 at scale 1.5 is 3000, and at scrollY 1800 with height 1200 the page is at its
		// bottom.
		webViewer.setOnScrollChangedCallback((dx, dy) -> {
			if (scrollState == 1) {
				scrollState = 2;
			}
			
			if ((int)Math.floor(webViewer.getContentHeight() * webViewer.getScale()) - webViewer.getScrollY() == webViewer.getHeight()) {
				if (bottomHidden) {
			    	animateBottomBar(true);
			    	animateTopBar(true);
			    	bottomHidden	= false;
				}
			} else if (webViewer.getScrollY() == 0) {
				if (bottomHidden) {
			    	animateBottomBar(true);
			    	animateTopBar(true);
			    	bottomHidden	= false;
				}
			} else {
				if (!bottomHidden) {
			    	animateBottomBar(false);
			    	animateTopBar(false);
			    	bottomHidden	= true;
				}
			}
		});
		// A tap toggles both bars, while a drag does not because the scroll callback turned state
		// 1 into 2. Returning false lets the WebView still handle the event and scroll.
		webViewer.setOnTouchListener(new OnTouchListener() {
			@Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scrollState = 1;
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	if (scrollState == 2) {
						scrollState = 0;
						
						return false;
					}

		        	if (!bottomHidden) {
				    	animateBottomBar(false);
				    	animateTopBar(false);
				    	bottomHidden	= true;
					} else if (bottomHidden) {
				    	animateBottomBar(true);
				    	animateTopBar(true);
				    	bottomHidden	= false;
					}
		        	
					scrollState = 0;
		        }
		        return false;
		    }
		});
		
		// Passes 0, which routes to applyRotation(rotationEnabled) before content loads.
		applyOrientation(0);
		loadContent();
	}
	
	/**
	 * Removes loose cache files, stops every task, and dismisses the network popup and
	 * cartoonHelper before the base class tears down. System.gc only asks for a collection.
	 */
	@Override
	protected void onDestroy() {
		clearTempFiles();
		cancelTasks();
		cancelRequestTask();
		cancelOfflineSave();
		
		if (networkPopup != null && networkPopup.isShowing()) {
			networkPopup.dismiss();
			networkPopup		= null;
		}
		
		if (cartoonHelper != null) {
			cartoonHelper.dismiss();
    		cartoonHelper		= null;
    	}
    	
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the storage permission result requested by checkStoragePermission with code 1.
		PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
