package com.sollara.infra.auth.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollara.infra.auth.ui.activity.login.BaseLoginActivity;
import com.sollara.infra.auth.ui.activity.login.LoginFormView;

public class LoginNateActivity extends BaseLoginActivity {
	
	private LoginFormView loginView = null;
	
	@Override
	protected void preInit(Context context) {
		// Registered in preInit so the FINISH broadcast can close this screen from the start;
		// onDestroy undoes it through the same LocalBroadcastManager instance.
		registerFinishReceiver();
	}
	
	
	@Override
	protected void postInit(Context context) {
		
		if(getIntent()!=null && getIntent().getExtras()!=null )
		{
			// Defaults to false when the "isWeb" extra is absent; with no intent or no extras,
			// loginInProgress keeps its inherited value.
			loginInProgress = getIntent().getExtras().getBoolean("isWeb", false);
		}
		
		loginView = new LoginFormView(context, LoginNateActivity.this);
	
		setContentView(loginView);
		
		((LoginFormView)loginView).setView("NATE");
	
	}

	@Override
	protected void onDestroy() {
		// Guards the unregister call; finishReceiver is assigned at construction, so the check
		// only matters if it is later cleared.
		if(finishReceiver!=null) {
			unregisterFinishReceiver();
		}
		super.onDestroy();
	}

	// Closes this screen when the login flow broadcasts that it has finished.
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private void registerFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.sollara.infra.auth.login.FINISH");
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
	}
	private void unregisterFinishReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}
}
