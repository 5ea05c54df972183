/*
 * Serves as the main menu after login. onCreate checks the login status and, if the check fails,
 * hands off to the login activity. Otherwise it turns on OAuth server mode and builds the menu.
 * Every button click goes to onClick, which switches on the view id to log out, confirm a web
 * login, open the API or user info screens, toggle OAuth server mode, or exchange app-to-app data.
 * apptoappdata is shared state: onClick fills it from generateAppToAppInfo before apptoapp hands
 * it to reuseToken.
 */
package com.sollara.samples.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.conf.Configuration;
import com.sollara.infra.auth.conf.ConfigurationFactory;
import com.sollara.infra.auth.data.UserData;
import com.sollara.infra.auth.data.UserDataManager;
import com.sollara.infra.auth.impl.MobileLogin;
import com.sollara.infra.auth.ui.activity.bfa.BFAActivity;
import com.sollara.infra.auth.ui.dialog.ConfirmDialog;
import com.sollara.infra.auth.ui.util.AuthDialogUtil;
import com.sollara.infra.auth.ui.util.AuthNavigation;
import com.sollara.infra.auth.ui.util.AuthUserUtil;
import com.sollara.infra.auth.ui.util.ConfigurationUtil;
import com.sollara.infra.common.log.InfraMobileLog;
import com.sollara.samples.login.LoginActivity;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener 
{	
	private Context 	mContext 	= null;
	private TextView 	txtTitle 	= null;
	private TextView 	txtInfo 	= null;
	private Button 		btnLogoff 	= null;
	private Button 		listBtn1 	= null;
	private Button 		listBtn2 	= null;
	private Button 		listBtn3 	= null;
	private Button 		listBtn4 	= null;
	private Button 		listBtn5 	= null;
	private Button 		listBtn6 	= null;
	/**
	 * Starts as "" and is overwritten by the main_list_05 and main_list_06 cases. apptoapp reads
	 * it later from the dialog callback.
	 */
	private String 		apptoappdata 	= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// When the check fails, initLayout is skipped, so no layout is set and none of the view
		// fields are assigned on this path.
		if (!AuthNavigation.checkLoginStatusForMain(this)) {
			AuthNavigation.startLoginActivity(this);
		} else {
			// Runs only on the logged-in path, before the layout and its listeners exist.
			ConfigurationUtil.getConfiguration(this).setOAuthServerMode(true);
			
			init(savedInstanceState);
			initLayout();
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
	public void onClick(View view) 
	{
		int id = view.getId();
		
		// A Configuration and a MobileLogin are built on every click, whichever button it was,
		// though only main_list_05 and main_list_06 use mobileLogin.
		Configuration conf = ConfigurationFactory.getInstance();
		MobileLogin mobileLogin = new MobileLogin(this, conf);
		
		switch (id) 
		{
			case R.id.main_logout_btn:
				// Logout here only starts LoginActivity and finishes this screen; this method
				// clears no session data itself.
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.main_list_01:
				showMessageDialog();
				break;
			case R.id.main_list_02:
				Intent intent1 = new Intent(mContext, MainAPIActivity.class);
				startActivity(intent1);
				break;
			case R.id.main_list_03:
				Intent intent2 = new Intent(mContext, MainUserInfoActivity.class);
				startActivity(intent2);
				break;
			case R.id.main_list_04:
				// Toggle the OAuth server mode for testing
				if (ConfigurationUtil.getOAuthServerLive()) {
					// Writes the opposite of the current live flag, so each press flips it between
					// true and false.
					ConfigurationUtil.setOAuthServerMode(false);
				} else {
					ConfigurationUtil.setOAuthServerMode(true);
				}
				break;				
			case R.id.main_list_05:
				// Stored in the field rather than a local, because the confirm callback later
				// calls apptoapp, which reads apptoappdata.
				apptoappdata = mobileLogin.generateAppToAppInfo();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("알림");
				builder.setMessage(apptoappdata);
				// Only the positive button calls apptoapp; closing the dialog any other way leaves
				// reuseToken uncalled.
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						apptoapp();
						dialog.dismiss();
					}
				});
				
				builder.show();
				break;	
			case R.id.main_list_06:
				
				// Probes with the bare scheme to see if the dotori app handles natedotoriapp. If
				// it does not, the market page is opened instead.
				Intent dotoriIntent 	= new Intent(Intent.ACTION_VIEW).setData(Uri.parse("natedotoriapp://maincheck?")).setPackage("com.sollara.android.dotori");
				// True when at least one activity in that package can handle the probe intent (see
				// isCallable).
				boolean isDotoriCallable 	= isCallable(dotoriIntent);
				
				if (isDotoriCallable) 
				{
					apptoappdata = mobileLogin.generateAppToAppInfo();
					
					// The generated data is appended right after "?" with no encoding in this
					// method, so it becomes the query string as is.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("natedotoriapp://maincheck?"+apptoappdata));
					marketIntent.setPackage("com.sollara.android.dotori");
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity)mContext).startActivity(marketIntent);

				} else 
				{
					// Fallback: opens the store details page for the same package id through a
					// market: URI.
					Uri uri = Uri.parse("market://details?id=com.sollara.android.dotori");
					Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(uri);
					
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(marketIntent);
				}
				break;
			default:
				break;
		}
	}
	  
	/**
	 * Builds a fresh MobileLogin, passes the stored apptoappdata to reuseToken, and reports the
	 * returned code. Only 200 counts as success, and then the stored auth token is appended. Any
	 * other code, such as 401, shows only "ret:token=401".
	 */
	public void apptoapp()
	{
		Context con = MainActivity.this;
		Configuration conf = ConfigurationFactory.getInstance();
		MobileLogin mobileLogin = new MobileLogin(con, conf);
		
		int dec = mobileLogin.reuseToken(apptoappdata);

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		
		if(dec == 200)
		{
			builder.setTitle("성공");
			builder.setMessage("ret:token="+String.valueOf(dec)+":"+UserDataManager.getInstance().getUserData(mContext).getAuthToken());
		}
		else
		{
			builder.setTitle("실패");
			builder.setMessage("ret:token="+String.valueOf(dec));
		}
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
		
	}
	
	@Override
	public void onBackPressed() 
	{
		// Only the exact string "0" opens the logout dialog. null or any other value falls through
		// to the default back behaviour, which finishes the activity.
		String autoLoingYN = AuthUserUtil.getAutoLogin(this);
		if("0".equals(autoLoingYN))//자동로그인 사용안함일 경우 종료 메시지 띄움.
		{
			showLogoutMessageDialog();
		}
		else
		{
			super.onBackPressed();	
		}
	}

	private void init(Bundle savedInstanceState) 
	{
	}

	private void initLayout() 
	{
		setContentView(R.layout.sample_main);
		txtTitle 	= (TextView) findViewById(R.id.main_login_title);
		txtInfo 	= (TextView) findViewById(R.id.main_login_info);
		btnLogoff 	= (Button) findViewById(R.id.main_logout_btn);
		listBtn1 	= (Button) findViewById(R.id.main_list_01);
		listBtn2 	= (Button) findViewById(R.id.main_list_02);
		listBtn3 	= (Button) findViewById(R.id.main_list_03);
		listBtn4 	= (Button) findViewById(R.id.main_list_04);
		listBtn5 	= (Button) findViewById(R.id.main_list_05);
		listBtn6 	= (Button) findViewById(R.id.main_list_06);

		txtTitle.setText("메인");
		
		UserData userData = null;
		
		try
		{
			// If this throws, userData stays null. The error is logged under "Main", the name
			// shows as empty text, and the login id is still read.
			userData = UserDataManager.getInstance().getUserData(mContext);
			
		}
		catch (Exception e) 
		{
			InfraMobileLog.e("Main", e.getMessage());
		}
		
		String userint = "이름 : " + (userData != null ? userData.getUserName() : "") + "\n" + 
				"아이디: " + AuthUserUtil.getUserLoginId(MainActivity.this);
		txtInfo.setText(userint);
		btnLogoff.setOnClickListener(this);
		listBtn1.setOnClickListener(this);
		listBtn2.setOnClickListener(this);
		listBtn3.setOnClickListener(this);
		listBtn4.setOnClickListener(this);
		listBtn5.setOnClickListener(this);
		listBtn6.setOnClickListener(this);
	}
	
	public void showMessageDialog()
	{
		Configuration conf = ConfigurationFactory.getInstance();
		MobileLogin mobileLogin = new MobileLogin(this, conf);
		// The URL is built before the dialog is shown, so it is computed even if the user
		// declines.
		final String url = mobileLogin.applWebLogin("http://m.drabenia.com");
		
		String content = "웹으로 이동하시겠습니까?";
		ConfirmDialog alertDialog = new ConfirmDialog(mContext, content);
		alertDialog.setClickListener(new ConfirmDialog.OnConfirmDialogClickListener() 
		{
			@Override
			public boolean onButtonClick(int buttonType) 
			{
				// Only the confirm button opens the URL.
				if (buttonType == 1) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}

				return false;
			}
		});

		alertDialog.show();
	}
	
	/**
	 * Starts BFAActivity only when buttonType is 1, and returns false in every case.
	 */
	public boolean onButtonClickResult(int buttonType) {

		if (buttonType == 1) {
			Intent intent = new Intent(mContext, BFAActivity.class);
			startActivity(intent);
		}

		return false;
	}
	
	
	public void showLogoutMessageDialog()
	{
		String title 	= "알림";
		String content 	= "확인 버튼을 누르면 로그아웃됩니다.\n어플리케이션을 종료하시겠습니까?";

		// Title and message are handed to AuthDialogUtil together with this activity, which hosts
		// the dialog.
		AuthDialogUtil.showLogoutConfirm(MainActivity.this, title, content);
	}
	
	private boolean isCallable(Intent intent) {
	    // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which
	    // startActivity needs for implicit intents. An empty list means no activity would be
	    // launched.
	    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}

}
