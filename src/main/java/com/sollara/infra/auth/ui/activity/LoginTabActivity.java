/*
 * Presents a two-tab login screen, Nate and Cyworld, over one shared BaseLoginFrameLayout form.
 * preInit writes the login type "CYWORLD" and the completion activity into the OAuth
 * configuration, whichever tab is chosen later. postInit inflates the layout and wires each tab
 * row so a click records its type in loginType and restyles both rows; it then mounts the form in
 * tab_sub. The starting tab is picked from the stored user type, or from the app type when no user
 * type is stored. Each display method swaps the highlighted and dimmed drawables and passes the
 * type to the form.
 */
package com.sollara.infra.auth.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.auth.config.OAuthConfig;
import app.auth.session.UserDataManager;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.ui.activity.login.BaseLoginActivity;
import com.sollara.infra.auth.ui.activity.login.BaseLoginFrameLayout;
import com.sollara.infra.auth.ui.util.AuthUserUtil;
import com.sollara.infra.auth.ui.util.ConfigurationUtil;
import com.sollara.infra.common.log.InfraMobileLog;
import com.sollara.samples.main.NateLoginActivity;

/**
 * (통합)로그인<br>
 * 
 * 기본 로그인 형태를 구현한 예시 생성(가변형)
 */
public class LoginTabActivity extends BaseLoginActivity {
	private BaseLoginFrameLayout loginView = null;

	private LinearLayout layoutTab = null;

	// NATE
	private RelativeLayout layoutNate = null;
	// cyworld
	private RelativeLayout layoutCyworld = null;

	// NATE || cyworld 로고
	private ImageView imgNate = null;
	private ImageView imgCyworld = null;

	// 선택된 로그인 타입
	private String loginType = null;

	@Override
	protected void preInit(Context context) {

		OAuthConfig conf = ConfigurationUtil.getConfiguration(context);
		String appServiceType = "CYWORLD";
		Class<NateLoginActivity> appServiceMain = NateLoginActivity.class; // completeIntent
																	// 처리용(예시구현되어
																	// 있음)

		conf.setLoginType(appServiceType); // 서버로 전송하는 parameter
		conf.setLoginActivity(appServiceMain); // completeIntent 용 처리

	}

	/**
	 * 레이아웃 구성을 처리한다. 로그인 방식에 따른 실제 View 는 BaseLoginFrameLayout 에서 구성한다.
	 * 
	 * @param context
	 *            android application Context
	 */
	@Override
	protected void postInit(Context context) {

		setContentView(R.layout.sklogin_login_tab);

		// The form must exist before any displayNateTab or displayCyworldTab call below, because
		// both end with loginView.setView.
		loginView = new BaseLoginFrameLayout(context, this);

		layoutNate = (RelativeLayout) findViewById(R.id.row01_01);
		layoutCyworld = (RelativeLayout) findViewById(R.id.row01_02);

		imgNate = (ImageView) findViewById(R.id.row01_01_img);
		imgCyworld = (ImageView) findViewById(R.id.row01_02_img);

		layoutNate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginType = "NATE";
				displayNateTab();
			}
		});

		layoutCyworld.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginType = "CYWORLD";
				displayCyworldTab();
			}
		});

		// 테마 타입별 호출 (로그인 방식에 따라 분류하여 처리한다)
		if ("CYWORLD".equals(loginType)) {
			displayCyworldTab();
		} else {
			displayNateTab();
		}

		layoutTab = (LinearLayout) findViewById(R.id.tab_sub);
		layoutTab.addView(loginView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		InfraMobileLog.debug("=======================================");
		InfraMobileLog.debug(UserDataManager.getInstance().toString());

		// 동적 로그인 (기존 ID 존재시 해당 탭이 선택되도록 한다)
		String userType = AuthUserUtil.getUserType(context);
		// A null or empty user type falls back to the app type. For example, user type "" with app
		// type "NATE" shows Nate, and user type "CYWORLD" shows Cyworld. Any value other than
		// "NATE", null included, shows Cyworld. These calls do not update loginType.
		if (userType == null || "".equals(userType)) {
			String appType = AuthUserUtil.getAppType(context);
			if ("NATE".equals(appType)) {
				displayNateTab();
			} else {
				displayCyworldTab();
			}
		} else {
			if ("NATE".equals(userType)) {
				displayNateTab();
			} else {
				displayCyworldTab();
			}
		}

	}

	/**
	 * NATE 탭을 설정 한다.
	 */
	protected void displayNateTab() {

		// The selected tab gets the sklogin_login_tap background and the full logo, and the other
		// tab gets the _bg background and a dimmed logo. displayCyworldTab mirrors this.
		layoutNate.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.sklogin_login_tap));
		imgNate.setBackgroundResource(R.drawable.sklogin_logo_nate);

		layoutCyworld.setBackgroundDrawable(getApplicationContext()
				.getResources()
				.getDrawable(R.drawable.sklogin_login_tap_bg));
		imgCyworld.setBackgroundResource(R.drawable.sklogin_logo_cy_dim);

		loginView.setView("NATE");
	}

	/**
	 * CYWORLD 탭을 설정 한다.
	 */
	protected void displayCyworldTab() {

		layoutNate.setBackgroundDrawable(getApplicationContext().getResources()
				.getDrawable(R.drawable.sklogin_login_tap_bg));
		imgNate.setBackgroundResource(R.drawable.sklogin_logo_nate_dim);

		layoutCyworld.setBackgroundDrawable(getApplicationContext()
				.getResources().getDrawable(R.drawable.sklogin_login_tap));
		imgCyworld.setBackgroundResource(R.drawable.sklogin_logo_cy);

		loginView.setView("CYWORLD");
	}

}
