/*
 * A menu screen like MainActivity, but built on the app.auth config and session types and
 * PortalLoginManager. onCreate checks the login status and either hands off to the login activity
 * or builds a layout with four list buttons plus logout and back, showing the user's name and
 * login id. onClick routes by view id to log out, confirm a web login, open the API or user info
 * screens, flip OAuth server mode, or finish. The back key shows a logout confirmation only when
 * auto-login is off.
 */
package com.sollara.samples.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.auth.config.OAuthConfig;
import app.auth.config.OAuthConfigProvider;
import app.auth.session.UserData;
import app.auth.session.UserDataManager;
import app.auth.ui.AlertDialogs;
import app.nate.login.PortalLoginManager;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.ui.activity.bfa.BFAActivity;
import com.sollara.infra.auth.ui.dialog.ConfirmDialog;
import com.sollara.infra.auth.ui.util.AuthNavigation;
import com.sollara.infra.auth.ui.util.AuthUserUtil;
import com.sollara.infra.auth.ui.util.ConfigurationUtil;
import com.sollara.infra.common.log.InfraMobileLog;
import com.sollara.samples.login.LoginActivity;

public class NateLoginActivity extends Activity implements View.OnClickListener {
	private Context 	mContext 	= null;
	private TextView 	txtTitle 	= null;
	private TextView 	txtInfo 	= null;
	private Button 		btnLogoff 	= null;
	private Button 		listBtn1 	= null;
	private Button 		listBtn2 	= null;
	private Button 		listBtn3 	= null;
	private Button 		listBtn4 	= null;
	private Button 		btnBack 	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// When the check fails, initLayout is skipped, so no layout is set and the view fields
		// stay null.
		if (!AuthNavigation.checkLoginStatusForMain(this)) {
			AuthNavigation.startLoginActivity(this);
		} else {
			init(savedInstanceState);
			initLayout();
		}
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
		int id = v.getId();
		switch (id) {
		case R.id.main_logout_btn:
			// Starts LoginActivity and finishes this screen; this method clears no session data
			// itself.
			Intent intent = new Intent(NateLoginActivity.this, LoginActivity.class);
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
			// 테스트를 위한 서버 변경
			if (ConfigurationUtil.getOAuthServerLive()) {
				// Writes the opposite of the current live flag, so each press flips between true
				// and false.
				ConfigurationUtil.setOAuthServerMode(false);
			} else {
				ConfigurationUtil.setOAuthServerMode(true);
			}
			break;

		case R.id.login_back:
			// Finishes directly, without the onBackPressed check, so this button never shows the
			// logout dialog.
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {

		// When auto-login is off, the logout confirmation replaces the default back behaviour,
		// which would otherwise finish the activity.
		if (!AuthUserUtil.isAutoLogin(this)) {
			showLogoutMessageDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void init(Bundle savedInstanceState) {

	}

	private void initLayout() {
		// Reuses the same layout as MainActivity and also looks up R.id.login_back; list buttons
		// 05 and 06 are never bound here.
		setContentView(R.layout.sample_main);
		txtTitle = (TextView) findViewById(R.id.main_login_title);
		txtInfo = (TextView) findViewById(R.id.main_login_info);
		btnLogoff = (Button) findViewById(R.id.main_logout_btn);
		listBtn1 = (Button) findViewById(R.id.main_list_01);
		listBtn2 = (Button) findViewById(R.id.main_list_02);
		listBtn3 = (Button) findViewById(R.id.main_list_03);
		listBtn4 = (Button) findViewById(R.id.main_list_04);
		btnBack = (Button) findViewById(R.id.login_back);

		txtTitle.setText("메인");
		
		UserData userData = null;
		
		try {
			// A failure here is logged under "Main", and userData keeps its null value.
			userData = UserDataManager.getInstance().loadUserData(mContext);
		} catch (Exception e) {
			InfraMobileLog.e("Main", e.getMessage());
		}
		
		String userint = "이름 : " + userData.getUserName() + "\n" + 
				"아이디: " + AuthUserUtil.getUserLoginId(NateLoginActivity.this);
		txtInfo.setText(userint);
		btnLogoff.setOnClickListener(this);
		listBtn1.setOnClickListener(this);
		listBtn2.setOnClickListener(this);
		listBtn3.setOnClickListener(this);
		listBtn4.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	public void showMessageDialog()
	{
		OAuthConfig conf = OAuthConfigProvider.getInstance();
		PortalLoginManager mobileLogin = new PortalLoginManager(this, conf);
		// The web-login URL is built before the dialog shows, so it is computed even if the user
		// declines.
		final String url = mobileLogin.getWebLoginUrl("http://m.drabenia.com");
		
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
	
	public void showLogoutMessageDialog(){
		String title = "알림";
		String content = "확인 버튼을 누르면 로그아웃됩니다.\n어플리케이션을 종료하시겠습니까?";

		// Title and message go to AlertDialogs with this activity as the host of the dialog.
		AlertDialogs.showLogoutConfirm(NateLoginActivity.this, title, content);
	}
}
