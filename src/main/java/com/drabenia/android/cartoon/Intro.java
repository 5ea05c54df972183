/*
 * Launch screen. checkUpdate runs on the first focus gain in release builds, or when the intro
 * layout is tapped in debug builds. It schedules the version-check task 1000 ms later through
 * handler, sends a download or update stat when the stored version is older, and clears the
 * account for non-members. The version task posts to the server and, in onPostExecute, either
 * shows a blocking update dialog or goes on to MainActivity or IntroGuideActivity. onDestroy
 * removes the pending post and cancels that task. compareVersions is also used by
 * CartoonDetailWeb.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import app.auth.session.UserDataManager;
import app.auth.ui.AuthManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.drabenia.android.cartoon.api.AppInfo;
import com.drabenia.android.cartoon.api.AppInfoParser;
import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.database.CartoonHistoryDao;
import com.drabenia.android.common.CommonConstants;
import com.drabenia.android.common.debug.DebugFlags;
import com.drabenia.android.cartoon.util.Util;
import com.drabenia.android.common.identity.PreferenceHelper;

import java.util.Map;

/**
 *
 * 서비스 인트로 클래스
 *
 * */
public class Intro extends Activity implements View.OnClickListener {

	private AppInfoParser versionRequest = null;
	private AppInfo versionResponse = null;
	private OAuthClient apiRequester = null;
	private AlertDialog.Builder updateDialogBuilder;
	private AlertDialog updateDialog = null;
	private IntroDownloadStatTask statTask = null;
	/**
	 * Kept as a field so onDestroy can remove the delayed version-check post.
	 */
	private final Handler handler = new Handler();
	private IntroVersionCheckTask versionTask = null;
	/**
	 * Makes onWindowFocusChanged start checkUpdate only once per activity instance.
	 */
	private boolean versionCheckQueued = false;

	private void checkUpdate() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Invokes the version API asynchronously.
				versionTask = new IntroVersionCheckTask();
				// versionTask is replaced on each run, so onDestroy can cancel only the latest
				// task.
				versionTask.execute();
			}
		}, 1000);

		boolean isInitialized = PreferenceHelper.getBoolean2(
				"initialize", false);
		// On first run this sends the download stat, saves session "2", marks the app initialized
		// and touches the history database on a background thread.
		if (!isInitialized) { /** 서비스를 최초실행한 경우 */

			startDownloadStat();
			AuthManager.saveSession(this, "2");
			PreferenceHelper.putBoolean("initialize", true);

			new Thread(new IntroStatSendRunnable()).start();
		} else {
			String lastupdated = PreferenceHelper.getString2(CommonConstants.stateZero, "0.0");
			PackageInfo packageInfo = null;

			try {
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String installedVersion = packageInfo.versionName;

			// The versions are compared part by part. A stat is sent again only when the installed
			// version is newer than the recorded one.
			if (compareVersions(lastupdated, installedVersion) < 0) {
				startDownloadStat();
			}
		}

		// isNetworkConnected returns AuthManager's membership state; non-members have their stored
		// account cleared.
		if (isNetworkConnected() == false) { // 멤버 아닌 유저라고 판단
			UserDataManager.getInstance().clearAccount(this);
		}
	}

	/*
	 * AsyncTask to retrieve version info
	 */
	private class IntroVersionCheckTask extends AsyncTask<Void, Void, Integer> {
		// 버전체크용 API를 서버에 Request한다.
		// API 응답의 버전이 현재 버전보다 높다면? => showUpdateDialog()함수호출
		String versionUrl = "https://openapi.example/OApi/RestApiSSL/NC/300100/app_version_info/v1";
		PackageInfo installedPackageInfo = null;

		/**
		 * Runs on the UI thread when the delayed runnable fires, and resets the shared
		 * apiRequester, parser and response before doInBackground uses them.
		 */
		public IntroVersionCheckTask() {
			try {
				installedPackageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}

			apiRequester = new OAuthClient();
			versionRequest = new AppInfoParser();
			versionResponse = new AppInfo();
		}

		@Override
		protected Integer doInBackground(Void... apiParams) {
			// Returns the HTTP status code; onPostExecute runs on the UI thread, so it can show
			// the dialog or start the next activity directly.
			return apiRequester.post(Intro.this, versionUrl, (Map<String, String>) null, (Map<String, String>) null);
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == 200) {
				versionResponse = (AppInfo) apiRequester.parseResponse(versionRequest);
			} else if (result == 400) { // 400 일때 로그 아웃 처리
				UserDataManager.getInstance().clearAccount(Intro.this);
			}

			if (result == 200) { // Version API 조회성공이면
				if (versionResponse != null) {
					String codeNumber = "REC100";

					String codeType = versionResponse.getCode();
					if (codeType != null && codeType.equals(codeNumber)) { // ResultMessage retrieved
						String appType = "2";
						String remoteType = versionResponse.getAppType();

						if (remoteType.equals(appType)) {
							String remoteVersion = versionResponse.getVersion();
							String localVersion = installedPackageInfo.versionName;

							// Version Check
							if (compareVersions(localVersion, remoteVersion) < 0) {
								String downloadLink = versionResponse.getDownloadLink();
								if (downloadLink != null) {
									showUpdateDialog();
									return;
								}
							}
						}
					}
				}

				moveToNextScreen();
			} else {
				moveToNextScreen();
			}
		}
	}

	/**
	 * Splits both strings on dots and compares the parts as integers, treating missing parts as 0,
	 * and returns -1, 0 or 1. For example, "1.2" against "1.2.0" gives 0, "1.10" against "1.9"
	 * gives 1, and "2.0" against "10.0" gives -1.
	 */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Util.parseInt(x[i].trim()) : 0;
			int q = i < y.length ? Util.parseInt(y[i].trim()) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/*
	 * Go to intro_guide screen or main screen.
	 */
	private void moveToNextScreen() {
		Intent intent;

		// "intro_guide" defaults to true when unset, so only a stored false opens the guide.
		if (PreferenceHelper.getBoolean2("intro_guide", true)) {
			intent = new Intent(this, MainActivity.class);

			// Check whether currently connected network is a mobile line or not
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// mMobile is 0 on connected Wi-Fi, 2 when there is no active network, and 1 for any
			// other case.
			intent.putExtra("mMobile", 1);

			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) { // WiFi에 접속된 경우
					intent.putExtra("mMobile", 0);
				}
			} else {
				intent.putExtra("mMobile", 2);
			}
		} else {
			intent = new Intent(this, IntroGuideActivity.class);
		}

		startActivity(intent);
		finish();
	}

	private void startDownloadStat() {
		// A repeated call while a stat is running returns without doing anything.
		if (statTask != null) {
			return;
		}

		statTask = new IntroDownloadStatTask();
		statTask.execute();
	}

	/**
	 * Resetting statTask to null lets a later checkUpdate send a stat again, including after a
	 * failure.
	 */
	private void cancelDownloadStat() {
		if (statTask != null) {
			if (!statTask.isCancelled()) {
				statTask.cancel(true);
			}

			statTask = null;
		}
	}

	private class IntroDownloadStatTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {
			String API_URL;
			boolean isUpdated = false;

			// Once a stat has succeeded, every later stat goes to the updated-stat endpoint.
			isUpdated = PreferenceHelper.getBoolean2("downloaded", false);
			if (isUpdated) {
				API_URL = "https://openapi.example/OApi/RestApiSSL/MO/400010/app_updated_stat/v1"; // 업데이트 통계 일 경우
			} else {
				API_URL = "https://openapi.example/OApi/RestApiSSL/MO/400010/app_downloaded_stat/v1"; // 다운로드 통계 일 경우
			}

			apiRequester = new OAuthClient();

			return apiRequester.get(Intro.this, API_URL, null, null, null);
		}

		// if stat succeed -> save downloaded field to pref
		@Override
		protected void onPostExecute(Integer result) {
			cancelDownloadStat();

			// On 200 this stores the installed versionName, which checkUpdate compares next time.
			if (result == 200) {
				PackageInfo packageInfo = null;

				try {
					packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					PreferenceHelper.putBoolean("downloaded", true);
					PreferenceHelper.putString(CommonConstants.stateZero, packageInfo.versionName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isNetworkConnected() {
		return AuthManager.isMemberAccount(this);
	}

	/*
	 * 업데이트 대화 상자를 보여준다.
	 */
	public void showUpdateDialog() {
		// The dialog cannot be cancelled, so the only way out is the download link, after which
		// the process exits.
		updateDialogBuilder = new AlertDialog.Builder(this);

		updateDialogBuilder.setTitle("업데이트")
				.setMessage("필수업데이트가 있습니다.\n해당 스토어로 이동됩니다.")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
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

	/**
	 * Touches the history database once on first run, off the UI thread.
	 */
	private class IntroStatSendRunnable implements Runnable {
		@Override
		public void run() {
			CartoonHistoryDao cartoonHistoryDao = new CartoonHistoryDao();
			cartoonHistoryDao.touchDatabase(Intro.this.getApplicationContext());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.intro:
				// The listener is attached only when DebugFlags.enabled is set, so release builds
				// never reach this.
				checkUpdate(); // 인트로 화면 업데이트 체크 버튼. 개발중에 유용
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both image caches are emptied each time the intro is created.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();

		setContentView(R.layout.intro);

		if (DebugFlags.enabled) {
			LinearLayout intro = (LinearLayout) findViewById(R.id.intro);
			intro.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending post stops a new versionTask from being created after destroy;
		// cancel(true) also keeps onPostExecute from running.
		handler.removeCallbacksAndMessages(null);
		if (versionTask != null) {
			versionTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs only on the first focus gain in release builds.
		if (!DebugFlags.enabled && hasFocus && !versionCheckQueued) {
			versionCheckQueued = true;
			checkUpdate();
		}
	}
}
