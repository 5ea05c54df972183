/*
 * Configures the shared OAuth settings for a Cyworld-only login screen and hosts the common login
 * form inside it. preInit writes the login type "CYWORLD" and the completion activity into the
 * configuration object. postInit inflates the layout, places a BaseLoginFrameLayout in its tab_sub
 * container and switches that form to its Cyworld fields.
 */
package com.sollara.infra.auth.ui.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.auth.config.OAuthConfig;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.ui.activity.login.BaseLoginActivity;
import com.sollara.infra.auth.ui.activity.login.BaseLoginFrameLayout;
import com.sollara.infra.auth.ui.util.ConfigurationUtil;
import com.sollara.samples.main.NateLoginActivity;

public class LoginCyworldActivity extends BaseLoginActivity {
	private BaseLoginFrameLayout loginView = null;

	private LinearLayout layoutCyworld = null;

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

		setContentView(R.layout.sklogin_login_cyworld);

		loginView = new BaseLoginFrameLayout(context, this);
		layoutCyworld = (LinearLayout) findViewById(R.id.tab_sub);
		layoutCyworld.addView(loginView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// Any type other than "NATE" hides the Nate fields, shows the Cyworld ones and focuses the
		// Cyworld ID. The form also keeps this type to choose the Cyworld path when the user
		// submits.
		loginView.setView("CYWORLD");

	}

}
