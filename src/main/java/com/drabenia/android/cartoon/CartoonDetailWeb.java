/*
 * Loading screen opened through a link URI that carries btno and paytype query parameters. Each
 * time the window gains focus, checkUpdate schedules a version check and sends a download or
 * update stat when one is due. It also clears the stored account for non-members. The version
 * check runs on a plain thread. If the server reports a newer version of app type "2" that has a
 * download link, it posts a blocking update dialog. Otherwise it passes the URI parameters to
 * CartoonDetailActivity and finishes. The stat task and the version check share apiRequester, and
 * Intro reads and writes the same "initialize", "downloaded" and stateZero preferences.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import app.auth.session.UserDataManager;
import app.auth.ui.AuthManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.drabenia.android.cartoon.api.AppInfo;
import com.drabenia.android.cartoon.api.AppInfoParser;
import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.identity.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class CartoonDetailWeb extends Activity {
  private AppInfoParser versionRequest = null;
  private AppInfo versionResponse = null;
  private OAuthClient apiRequester = null;
  private AlertDialog.Builder updateDialogBuilder;
  private AlertDialog updateDialog = null;
  /**
   * Non-null while a stat request is in flight, so startDownloadStat never runs two at once.
   */
  private DownloadStatTask statTask = null;

  /**
   * Called on every focus gain from onWindowFocusChanged, so each gain schedules another version
   * check.
   */
  private void checkUpdate() {
	  // requestVersionInfo runs 1000 ms later on a thread of its own, as it waits for the network.
	  new Handler().postDelayed(new Runnable() {
	      @Override
	      public void run() {
	    	  new Thread(CartoonDetailWeb.this::requestVersionInfo).start();
	      }
	  }, 1000);

    // On first run ("initialize" still false), this sends the download stat, saves session "2",
    // marks the app initialized and touches the history database on a background thread.
    boolean isInitialized = PreferenceHelper.getBoolean2("initialize", false);
    if(!isInitialized){	/** 서비스를 최초실행한 경우 */
      startDownloadStat();
      AuthManager.saveSession(this, "2");
      PreferenceHelper.putBoolean("initialize", true);
      new Thread(new StatSendRunnable()).start();
    } else {
    	// This holds the version recorded after the last successful stat, "0.0" before any.
    	String lastupdated			= PreferenceHelper.getString2(CommonConstants.stateZero, "0.0");
    	PackageInfo packageInfo 	= null;
        try {
        	packageInfo 		= getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String installedVersion 	= packageInfo.versionName;
	
	      // The versions are compared part by part. A stat is sent again only when the installed
	      // version is newer than the recorded one.
	      if (Intro.compareVersions(lastupdated, installedVersion) < 0) {
	      	startDownloadStat();
	      }
    }
    
    // isNetworkConnected returns AuthManager's membership state, not network state; non-members
    // have their stored account cleared.
    if(isNetworkConnected() == false) { // 멤버 아닌 유저라고 판단  		
        UserDataManager.getInstance().clearAccount(this); 
    } 
  }

  private void openDetailActivity() {  	  
	      Intent intent = new Intent(CartoonDetailWeb.this, CartoonDetailActivity.class);

	      // The activity must have been launched with a data URI; for example
	      // "...?btno=12&paytype=free" passes "12" and "free" on.
	      Uri uri = this.getIntent().getData();

	      String btno = uri.getQueryParameter("btno");
	      String paytype = uri.getQueryParameter("paytype");

	      intent.putExtra("btno", btno);
	      intent.putExtra("paytype" , paytype);
	      intent.putExtra("is_web", true);
	      // CLEAR_TASK together with NEW_TASK starts the detail screen as the root of a fresh
	      // task, so this loading screen is not left behind it.
	      intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
	      intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	       
	      startActivity(intent);
	      finish();
  }

	private void startDownloadStat() {
		// A repeated call while a request is running returns without doing anything.
		if (statTask != null) {
			return;
		}

		statTask = new DownloadStatTask();
		statTask.execute();
	}

	/**
	 * Resetting statTask to null lets a later startDownloadStat send again; when called from
	 * onPostExecute the task has already finished, so cancel changes nothing there.
	 */
	private void cancelDownloadStat() {
		if (statTask != null) {
			if (!statTask.isCancelled()) {
				statTask.cancel(true);
			}

			statTask = null;
		}
	}


	private class DownloadStatTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			String API_URL;
			boolean isUpdated = false;

			// After the first successful stat "downloaded" is true, so every later stat goes to
			// the updated-stat endpoint.
			isUpdated = PreferenceHelper.getBoolean2("downloaded", false);
			if(isUpdated) {
				API_URL = "https://openapi.example/OApi/RestApiSSL/MO/400010/app_updated_stat/v1"; // 업데이트 통계 일 경우
			} else {
				API_URL = "https://openapi.example/OApi/RestApiSSL/MO/400010/app_downloaded_stat/v1"; // 다운로드 통계 일 경우
			}

			apiRequester = new OAuthClient();

			// Returns the HTTP status code; onPostExecute treats only 200 as success.
			return apiRequester.get(CartoonDetailWeb.this, API_URL, null, null, null);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		// if stat succeed -> save downloaded field to pref
		@Override
		protected void onPostExecute(Integer result) {
			// Cleared first, so a failed stat leaves statTask null and a later checkUpdate can
			// retry it.
			cancelDownloadStat();

			// On 200 this stores the current versionName, which checkUpdate compares next time;
			// with "1.2" stored and "1.3" installed, a new stat is sent.
			if (result == 200) {
				PackageInfo packageInfo = null;
				try {
					packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					PreferenceHelper.putBoolean("downloaded", true); // 통계 체크
					PreferenceHelper.putString(CommonConstants.stateZero, packageInfo.versionName); // 마지막 상태의 버전 저장
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
  public boolean isNetworkConnected() {
      return AuthManager.isMemberAccount(this);
  }

  /**
   * Opens the history database once on first run, off the UI thread.
   */
  private class StatSendRunnable implements  Runnable {

    @Override
    public void run() {
    	CartoonHistoryDao cartoonHistoryDao	= new CartoonHistoryDao();
      	cartoonHistoryDao.touchDatabase(CartoonDetailWeb.this.getApplicationContext());    	
    }
    
  }
	
	
  /**
   * Runs on a worker thread, so UI work is posted with runOnUiThread; each completed run posts
   * either showUpdateDialog or openDetailActivity.
   */
  public void requestVersionInfo() {
    String versionUrl 					= "https://openapi.example/OApi/RestApiSSL/NC/300100/app_version_info/v1";
	HashMap<String, String> postParameter = new HashMap<String, String>();
    PackageInfo installedPackageInfo 	= null;
    
    try {
    	installedPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {}
    
    apiRequester = new OAuthClient();
    versionRequest = new AppInfoParser();
    versionResponse = new AppInfo();
    
    // postParameter is still empty here, so no form fields are sent.
    int result = apiRequester.post(CartoonDetailWeb.this, versionUrl, (Map <String, String>)null, postParameter);
    
    if (result == 200) {
      versionResponse = (AppInfo) apiRequester.parseResponse(versionRequest);
    } else if (result == 400) { // 400 일때 로그 아웃 처리
      UserDataManager.getInstance().clearAccount(CartoonDetailWeb.this);
    }
    
    if (result == 200) {		// Version API 조회성공이면
    	if (versionResponse != null) {
    		String codeNumber;
    		codeNumber = "REC100";
    		String codeType = versionResponse.getCode();
    		
    		// An update is offered only for code "REC100" and app type "2"; any other answer moves
    		// on to the detail screen.
    		if (codeType != null && codeType.equals(codeNumber)) {		// ResultMessage retrieved
    			String appType;
    			appType         = "2";
				String remoteType = versionResponse.getAppType();
    			
				if( remoteType.equals(appType) ){
					String remoteVersion = versionResponse.getVersion();
    				String localVersion = installedPackageInfo.versionName;
    				
    				// Version Check
    				if (Intro.compareVersions(localVersion, remoteVersion) < 0) {
    					String downloadLink = versionResponse.getDownloadLink();
    					if (downloadLink != null) {
    						runOnUiThread(this::showUpdateDialog);
    						return;
    					}
    				}
    			}
    		}
    	}
    	
    	runOnUiThread(this::openDetailActivity);
    } else {	// Version API 조회 실패이면
    	runOnUiThread(this::openDetailActivity);
    }

  }

  /*
   * 업데이트 대화 상자를 보여준다.
   */
  public void showUpdateDialog() {
    // The dialog cannot be cancelled and has only a positive button, so the only way out is to
    // open the download link, after which the process exits.
    updateDialogBuilder = new AlertDialog.Builder(this);

    updateDialogBuilder.setTitle("업데이트")
      .setMessage("필수업데이트가 있습니다.\n해당 스토어로 이동됩니다.")
      .setCancelable(false)
      .setPositiveButton("확인"
        , new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          // 버튼 클릭시 다운로드 링크로 이동
          String downloadLink = versionResponse.getDownloadLink();
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(downloadLink));
          startActivity(intent);
          System.exit(0);
        }
      });

    updateDialog = updateDialogBuilder.create();
    updateDialog.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both image caches are emptied each time this screen is created.
    ImageLoader.getInstance().clearMemoryCache();
    ImageLoader.getInstance().clearDiskCache();
    
    setContentView(R.layout.loading_popup);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  // Blocking the back button
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
      // Returning without calling super for BACK keeps the activity's default back handling from
      // running.
      case KeyEvent.KEYCODE_BACK:
          return false;
      default:
          return super.onKeyDown(keyCode, event);
      }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // Any focus gain, for example after a dialog closes, starts checkUpdate again.
    if (hasFocus) {
      checkUpdate();
    }
  }
}
