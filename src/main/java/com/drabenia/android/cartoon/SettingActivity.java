/*
 * Builds the settings screen. On create it measures the display, scales margins and font sizes
 * against a 720x1280 reference, shows either the login row or the logout row from the auto-login
 * state, and starts the version request. When the version task finishes it shows the current and
 * newest version, then starts the notice task. The notice result fills in the notice body, shows
 * the no-notice text, shows a toast, or opens a retry popup whose OK button requests the notice
 * again. The two tasks are tracked in fields that cancelTasks clears before the next task may
 * start, so the requests run one after the other.
 */
package com.drabenia.android.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserDataManager;
import app.auth.ui.AuthManager;

import com.drabenia.android.cartoon.api.AppInfo;
import com.drabenia.android.cartoon.api.AppInfoParser;
import com.drabenia.android.cartoon.api.NoticeInfo;
import com.drabenia.android.cartoon.api.NoticeParser;
import com.ssomai.android.scalablelayout.ScalableLayout;
import com.drabenia.android.cartoon.webview.PolicyActivity;
import com.drabenia.android.common.BaseActivity;
import com.sollara.infra.auth.ui.activity.LoginNateActivity;

import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Network-error popup, created lazily in showNetworkPopup and set back to null when either
	 * popup button dismisses it.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private ImageView okButton;
	private ImageView cancelButton;
	
	private ScalableLayout loginLayout;
	private ScalableLayout logoutLayout;
	
	private TextView loginButton;
	private TextView logoutButton;
	private TextView loginIdText;
	
	private TextView noNoticeText;
	private TextView noticeTitle;
	private TextView noticeDate;
	private TextView noticeText;
	
	private ImageView noticeLine;
	
	private TextView legalText;		// 이용약관
	private TextView privacyText;	// 개인정보취급방침
	private TextView serviceCenterText;	// 고객센터
	
	/**
	 * Parsers and parsed responses shared with the tasks: doInBackground writes the responses on a
	 * worker thread and onPostExecute reads them on the UI thread.
	 */
	private NoticeParser noticeRequest = null;
	private NoticeInfo noticeResponse = null;
	private AppInfoParser versionRequest = null;
	private AppInfo versionResponse = null;
	/**
	 * A task field is non-null while that task is in flight; startTask returns early while
	 * noticeTask is set, so a stale field would block the notice request.
	 */
	private NoticeTask noticeTask = null;
	private VersionTask versionTask = null;
	

	private ScrollView scrollView;
	/**
	 * Ratios of the real screen size to the 720x1280 reference, plus the screen density. These
	 * stay zero until measureScreen runs, and the scale helpers would then return 0.
	 */
	private double widthScale = 0, heightScale = 0;
	private int densityDpi = 0;
	
	private TextView versionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		noticeRequest = new NoticeParser();
		versionRequest = new AppInfoParser();
		
		setContentView(R.layout.setting_frame);
		
		// Must run before adjustScrollLayout and styleLinks below, because both read the scale
		// factors it sets.
		measureScreen();
		
		legalText = (TextView)findViewById(R.id.legal);
		privacyText = (TextView)findViewById(R.id.privacy);
		serviceCenterText = (TextView)findViewById(R.id.service_center);
		
		scrollView = (ScrollView)findViewById(R.id.setting_scrollView);
		
		loginLayout = (ScalableLayout)findViewById(R.id.login_layout);
		logoutLayout = (ScalableLayout)findViewById(R.id.logout_layout);
		
		loginButton = (TextView)findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		
		logoutButton = (TextView)findViewById(R.id.logout_btn);
		logoutButton.setOnClickListener(this);
		
		loginIdText = (TextView)findViewById(R.id.login_id);
		
		noNoticeText = (TextView)findViewById(R.id.no_notice);
		noticeTitle = (TextView)findViewById(R.id.notice_title);
		ImageView newIcon = (ImageView)findViewById(R.id.new_icon);
		noticeDate = (TextView)findViewById(R.id.notice_date);
		
		noticeLine = (ImageView)findViewById(R.id.notice_line);
		
		noticeText = (TextView)findViewById(R.id.notice_text);
		
		versionText = (TextView)findViewById(R.id.version);
		
		// A tap anywhere on the service-improvement row opens the crash-report setting screen.
		ViewGroup group = (ViewGroup) findViewById(R.id.setting_service_improvement_layout);
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, SettingCrashActivity.class);	
				SettingActivity.this.startActivity(intent);
			}
		};
		
		group.setOnClickListener(listener);
		
		adjustScrollLayout();
		
		styleLinks();
		
		updateLoginViews();
		
		// Only the version request starts here; VersionTask.onPostExecute starts the notice
		// request afterwards.
		startTask("version");
	}
	
	@Override
	protected void onDestroy()
	{
		System.gc();
		
		super.onDestroy();
	}
	
	private class NoticeTask extends AsyncTask<String, Integer, Integer>
	{
		
		protected void onPreExecute()
		{
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			String address = "https://openapi.portal.example/OApi/RestApiSSL/NC/300100/app_notice/v1";
			
			// 200 is treated as success. Any other code skips parsing and leaves noticeResponse as
			// it was.
			int resCode = cartoonStore.post(SettingActivity.this, address, null, null);
			
			if(resCode == 200)
			{
				noticeResponse = (NoticeInfo)cartoonStore.parseResponse(noticeRequest);
			}
			
			return resCode;
		}
		
		protected void onProgressUpdate(Integer... progress)
		{
		}
		
		protected void onPostExecute(Integer result)
		{		
			// Clears both task fields first, so a later startTask("notice") from the popup's OK
			// button is not blocked by the guard in startTask.
			cancelTasks();
			
			// Failure or a missing parsed response opens the retry popup. A response with an
			// unrecognised code shows its own message as a toast and leaves the notice views
			// unchanged.
			if(result != -1 && result == 200 && noticeResponse != null)
			{
				String code = noticeResponse.getCode();
				
				if(code != null)
				{
					boolean hasData = false;
					
					// REC100: 공지 있음, REC031: 공지 없음
					if(code.equals("REC100"))
					{
						hasData = true;
						
						updateNoticeLayout(hasData);
					}
					else if(code.equals("REC031"))
					{
						hasData = false;
						
						updateNoticeLayout(hasData);
					}
					else
					{
						Toast.makeText(SettingActivity.this, noticeResponse.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					showNetworkPopup();
				}
			}
			else
			{
				showNetworkPopup();
			}
		}
	}
	
	private class VersionTask extends AsyncTask<String, Integer, Integer>
	{
		protected void onPreExecute()
		{
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			String address = "https://openapi.portal.example/OApi/RestApiSSL/NC/300100/app_version_info/v1";
			
			int resCode = cartoonStore.post(SettingActivity.this, address, null, null);
			
			if(resCode == 200)
			{
				versionResponse = (AppInfo)cartoonStore.parseResponse(versionRequest);
			}
		  
			return resCode;
		}
		
		protected void onProgressUpdate(Integer... progress)
		{
		}
		
		protected void onPostExecute(Integer result)
		{
			// The version line is updated only when a response was parsed. A failed version
			// request is not reported and does not stop the notice request.
			if(versionResponse != null)
			{
				String newestVersionName = versionResponse.getVersion();
				showVersionInfo(newestVersionName);
			}
			
			// Nulling the task fields here is what lets the following startTask("notice") pass its
			// guard.
			cancelTasks();

			startTask("notice");
		}
		
	}
	
	/**
	 * 화면 너비 및 해상도를 재설정
	 */
	public void measureScreen()
	{
		// Metrics supply the density and serve as a size fallback. Their pixel size may leave out
		// system decorations, which the raw size below includes.
		DisplayMetrics metrics = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int realWidth = 0, realHeight = 0;
		
		Display display = getWindowManager().getDefaultDisplay();
		
		try
		{
			// The getRawHeight and getRawWidth methods are looked up by reflection. If either is
			// missing or throws, the catch uses the DisplayMetrics size instead. Example:
			// 1080x1920 gives widthScale 1.5 and heightScale 1.5.
			Method mGetRawH = Display.class.getMethod("getRawHeight");
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			
			realWidth = (Integer) mGetRawW.invoke(display);
			realHeight = (Integer) mGetRawH.invoke(display);
		}
		catch (Exception e)
		{
			realWidth = metrics.widthPixels;
	        realHeight = metrics.heightPixels;
		}

		densityDpi = metrics.densityDpi;
		
		widthScale = (double)realWidth / 720.0;
		heightScale = (double)realHeight / 1280.0;
	}
	
	/**
	 * 폰트 사이즈 변환
	 */
	public int scaleFont(int size)
	{
		// size * widthScale * 160 / densityDpi, truncated. The 160 / densityDpi factor undoes the
		// sp scaling that setTextSize applies. Example: size 28, widthScale 1.5 and densityDpi 480
		// give 28 * 0.5 = 14.
		return (int)((float)size * (float)(widthScale / (double) densityDpi * 160));
	}
	
	/**
	 * 높이 변환
	 */
	public int scaleHeight(int length) {
		// Truncates toward zero. Example: 130 with heightScale 1.5 gives 195.
		return (int)(length * heightScale);
	}
	
	/**
	 * 너비 변환
	 */
	public int scaleWidth(int length) {
		return (int)(length * widthScale);
	}
	
	/**
	 * With exist true, fills the title, date, line image and body from noticeResponse with scaled
	 * margins and sizes, and shows them. With exist false, hides them and shows only the no-notice
	 * text. Screen measurements are refreshed first.
	 */
	private void updateNoticeLayout(boolean exist)
	{
		// 화면 너비 재설정
		measureScreen();
		
		if(exist)
		{
			noNoticeText.setVisibility(View.GONE);			
			
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)noticeTitle.getLayoutParams();
			titleParams.setMargins(scaleWidth(24), scaleHeight(36), 0, 0);
			noticeTitle.setLayoutParams(titleParams);
			noticeTitle.setText(noticeResponse.getTitle());
			noticeTitle.setTextSize(scaleFont(28));
			
			RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams)noticeLine.getLayoutParams();
			lineParams.width = scaleWidth(38);
			lineParams.height = scaleHeight(34);
			noticeLine.setLayoutParams(lineParams);
			
			RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams)noticeDate.getLayoutParams();
			noticeDate.setLayoutParams(dateParams);
			noticeDate.setText(noticeResponse.getDate());
			noticeDate.setTextSize(scaleFont(26));
			
			LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams)noticeText.getLayoutParams();
			textParams.setMargins(scaleWidth(24), scaleHeight(36), scaleWidth(24), scaleHeight(64));
			noticeText.setLayoutParams(textParams);
			noticeText.setTextSize(scaleFont(24));
			noticeText.setText(noticeResponse.getNoticeBody());
			
			noticeLine.setVisibility(View.VISIBLE);
			noticeTitle.setVisibility(View.VISIBLE);
			noticeDate.setVisibility(View.VISIBLE);
			noticeText.setVisibility(View.VISIBLE);
		}
		else
		{
			noticeTitle.setVisibility(View.GONE);
			noticeDate.setVisibility(View.GONE);
			noticeText.setVisibility(View.GONE);
			noticeLine.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams noNoticeParams = (RelativeLayout.LayoutParams)noNoticeText.getLayoutParams();
			noNoticeParams.setMargins(scaleWidth(24), scaleHeight(36), 0, scaleHeight(64));
			noNoticeText.setLayoutParams(noNoticeParams);
			noNoticeText.setPadding(0, 0, 0, scaleHeight(64));
			noNoticeText.setTextSize(scaleFont(28));
			
			noNoticeText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cancels whichever task is not already cancelled and nulls both fields. It is called from the
	 * tasks' own onPostExecute, when the task has already delivered its result.
	 */
	private void cancelTasks()
	{
		if(noticeTask != null)
		{
			if(!noticeTask.isCancelled())
			{
				noticeTask.cancel(true);
			}
			
			noticeTask = null;
		}
		
		if(versionTask != null)
		{
			if(!versionTask.isCancelled())
			{
				versionTask.cancel(true);
			}
			
			versionTask = null;
		}
	}
	
	/**
	 * Any type other than "notice" starts the version task. Nothing starts while noticeTask is
	 * non-null.
	 */
	private void startTask(String type)
	{
		if(noticeTask != null)
		{
			return;
		}
		
		if(type.equals("notice"))
		{
			noticeTask = new NoticeTask();
			noticeTask.execute();
		}
		else
		{
			versionTask = new VersionTask();
			versionTask.execute();
		}
	}
	
    /**
     * Inflates a new popup view on each call. OK dismisses the popup and retries the notice
     * request, while cancel only dismisses it. The popup is shown only if the activity is not
     * finishing.
     */
    public void showNetworkPopup()
    {        	
    	popupView = getLayoutInflater().inflate(R.layout.popup_network, null);
    	
    	okButton = (ImageView)popupView.findViewById(R.id.network_popup_ok);
    	cancelButton = (ImageView)popupView.findViewById(R.id.network_popup_cancel);	
    	
        if (popupView != null)
        {
            if (popupWindow == null)
            {
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setAnimationStyle(-1);
            }
            
            okButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	if (popupWindow != null && popupWindow.isShowing())
                    {
                    	popupWindow.dismiss();
                		popupWindow = null;
                    }
                	
                	startTask("notice");
                }
            });
            
            cancelButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	if (popupWindow != null && popupWindow.isShowing())
                    {
                    	popupWindow.dismiss();
                		popupWindow = null;
                    }
                }
            });
            
         	if (!isFinishing()) {
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Combines the installed package's versionName with the server's newest version into one
     * label.
     */
    private void showVersionInfo(String newestVersionName)
    {
    	PackageInfo packageInfo = null;

    	try 
    	{
    		packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    	} 
    	catch (PackageManager.NameNotFoundException e){}
    	
    	String currentVersionName = packageInfo.versionName.toString();
        
        String version = "현재버전: " + currentVersionName + " / 최신버전: " + newestVersionName;
        
        versionText.setText(version);
    }	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1001 is used by all three PolicyActivity links. After an OK return, a user
		// who is no longer logged in is sent to the configured login screen.
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == 1001)
			{
				if(!UserDataManager.getInstance().isLogin(this))
				{
					openHomeActivity();
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Without auto-login, back goes to MainActivity with CLEAR_TOP, which removes the
		// activities above it from the back stack. Otherwise the default back handling applies.
		if(!AuthManager.isAutoLoginEnabled(this))
		{
			Intent intent = new Intent(SettingActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.login_btn)
		{
			// Login is started without a result, so this screen's login rows are refreshed only
			// when onCreate runs again.
			startActivity(new Intent(this, LoginNateActivity.class));
		}
		else if(view.getId() == R.id.logout_btn)
		{
			logout();
		}
		else if(view.getId() == R.id.legal)
		{
			Intent intent = new Intent(this, PolicyActivity.class);					
			intent.putExtra("type", "legal");					
			startActivityForResult(intent, 1001);
		}
		else if(view.getId() == R.id.privacy)
		{
			Intent intent = new Intent(this, PolicyActivity.class);							
			intent.putExtra("type", "privacy");							
			startActivityForResult(intent, 1001);
		}
		else if(view.getId() == R.id.service_center)
		{
			Intent intent = new Intent(this, PolicyActivity.class);							
			intent.putExtra("type", "service_center");							
			startActivityForResult(intent, 1001);
		}
	}
	
	/**
	 * Finishing and restarting this activity reruns onCreate, so updateLoginViews shows the
	 * logged-out rows after the session is cleared.
	 */
	private void logout()
	{
		// clearSession reads the stored token for RemoveAccessToken before it clears the account.
		AuthManager.clearSession(this);
		
		finish();
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opens the login activity class supplied by OAuthConfigProvider with CLEAR_TOP, then sends a
	 * local broadcast whose Intent carries no action or extras.
	 */
	private void openHomeActivity()
	{		
		Class<?> activity = OAuthConfigProvider.getInstance().getLoginActivity();
		
		Intent innerIntent = new Intent(this, activity);		
		innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(innerIntent);
		
		Intent intent = new Intent();
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * With auto-login on, the logout row is shown with the session key as the displayed id.
	 * Otherwise only the login row is shown.
	 */
	private void updateLoginViews()
	{
		if(AuthManager.isAutoLoginEnabled(this))
		{
			loginLayout.setVisibility(View.GONE);
			loginIdText.setText(AuthManager.getSessionKey(this));
			logoutLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			logoutLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Gives each of the three policy links the same scaled bottom margin (58), scaled font size
	 * (28) and underline. Each link uses this activity as its click listener, and onClick routes
	 * them to PolicyActivity by view id.
	 */
	private void styleLinks()
	{
		LinearLayout.LayoutParams params = null;
		
		params = (LinearLayout.LayoutParams)legalText.getLayoutParams();
		params.setMargins(0, 0, 0, scaleHeight(58));
		legalText.setLayoutParams(params);
		legalText.setTextSize(scaleFont(28));
		legalText.setPaintFlags(legalText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		legalText.setOnClickListener(this);
		
		params = (LinearLayout.LayoutParams)privacyText.getLayoutParams();
		params.setMargins(0, 0, 0, scaleHeight(58));
		privacyText.setLayoutParams(params);
		privacyText.setTextSize(scaleFont(28));
		privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		privacyText.setOnClickListener(this);
		
		params = (LinearLayout.LayoutParams)serviceCenterText.getLayoutParams();
		params.setMargins(0, 0, 0, scaleHeight(58));
		serviceCenterText.setLayoutParams(params);
		serviceCenterText.setTextSize(scaleFont(28));
		serviceCenterText.setPaintFlags(serviceCenterText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		serviceCenterText.setOnClickListener(this);
	}
	
	/**
	 * Reserves a scaled bottom margin of 130 reference pixels below the scroll view. Example: at
	 * heightScale 1.5 the margin is 195 px.
	 */
	private void adjustScrollLayout()
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
		params.setMargins(0, 0, 0, scaleHeight(130));
		scrollView.setLayoutParams(params);
	}
}
