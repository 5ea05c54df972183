/*
 * Screen that takes a one-time code and runs a login with it. When created, it reads the
 * "rsaPasswd" extra and builds the login client before it wires the button. A click checks the
 * code, cancels any login still running and starts a LoginTask. The task shows a loading dialog,
 * calls login on a background thread, then closes the dialog and passes the integer result to
 * AuthNavigator.
 */
package com.sollara.infra.auth.ui.activity.otp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.auth.session.UserSessionFacade;
import app.nate.login.PortalLoginManager;
import app.auth.ui.AuthNavigator;
import app.auth.ui.AlertDialogs;
import app.common.log.Logger;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.dialog.LoadingDialog;

public class OTPActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	/**
	 * Alias of this. It is assigned in onCreate before initData and initViews use it as the
	 * Context.
	 */
	private Activity activity = null;
	private EditText otpInput = null;
	private ImageView loginButton = null;
	private PortalLoginManager apiClient = null;
	/**
	 * Read from the launching intent's "rsaPasswd" extra and sent with each login call. It is null
	 * if the extra is missing.
	 */
	private String rsaPasswd = "";

	private Dialog progressDialog = null;
	private LoginTask loginTask = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		initData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Cancelling first keeps a login still in flight from delivering its result after the flow
		// has been finished.
		this.cancelLoginTask();
		AuthNavigator.finishLoginFlow(activity);

		super.onBackPressed();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.login_otp_btn:
			onLoginClicked();
			break;
		}
	}

	private void initData() {
		this.rsaPasswd = getIntent().getStringExtra("rsaPasswd");

		this.apiClient = new PortalLoginManager(activity);
	}

	private void initViews() {
		setContentView(R.layout.sklogin_otp);
		this.otpInput = (EditText) findViewById(R.id.login_otp_input);
		this.loginButton = (ImageView) findViewById(R.id.login_otp_btn);

		this.loginButton.setOnClickListener(this);
	}

	private void onLoginClicked() {
		final UserSessionFacade session = new UserSessionFacade(activity);
		final String isLogin = session.loadUserData().getAutoLogin();
		final InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(this.otpInput.getWindowToken(), 0);

		final String sOTP = this.otpInput.getText().toString();
		// Only input of exactly seven characters passes. For example, "123456" (six) shows the
		// notice and starts no task. The length test already covers the null and empty checks.
		if (sOTP == null || "".equals(sOTP) || sOTP.length() != 7) {
			final String sErrMsg = this.getResources().getString(R.string.sklogin_string_alert_otpnum);
			AlertDialogs.showNotice((Context) activity, "알림", sErrMsg);
		} else {
			try {
				// Cancelling any running task keeps one login request active, so only the newest
				// result is shown.
				this.cancelLoginTask();
				this.startLoginTask(sOTP, isLogin);
			} catch (final Exception e) {
				Logger.error("Login", e.getMessage());
			}
		}
	}

	private void startLoginTask(final String otp, final String session) {
		this.loginTask = null;
		this.loginTask = new LoginTask();
		this.loginTask.execute(otp, session);
	}

	private void cancelLoginTask() {
		if (this.loginTask != null) {
			if (this.loginTask.isCancelled() == false) {
				// cancel(true) may interrupt the background thread. A cancelled AsyncTask skips
				// onPostExecute, so its result never reaches showResult.
				this.loginTask.cancel(true);
			}
			this.loginTask = null;
		}
	}

	private void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new LoadingDialog(activity);
		}
		this.progressDialog.setCancelable(true);

		if (this.progressDialog != null) {
			this.progressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (this.progressDialog != null) {
			// Clearing the field makes the next showProgressDialog build a fresh LoadingDialog.
			this.progressDialog.cancel();
			this.progressDialog = null;
		}
	}

	private void showResult(final int result) {
		Logger.debug("Login", "[PostExecute]result : " + result);

		AuthNavigator.handleLoginResult(activity, result);
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		Logger.info("aaaaa");
		this.cancelLoginTask();
	}

	/**
	 * The loading dialog is shown in onPreExecute and dismissed in onPostExecute, both on the UI
	 * thread, around the background login call.
	 */
	private class LoginTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Integer doInBackground(final String... params) {
			return login(params);
		}

		@Override
		protected void onPostExecute(final Integer result) {
			dismissProgressDialog();

			showResult(result.intValue());
		}
	}

	private Integer login(final String... params) {
		final String otp = params[0];
		String session = params[1];

		// Any exception from the login call is logged and turned into 400, so the task always
		// returns a non-null result to unbox.
		int result = 400;
		try {
			result = this.apiClient.loginWithStoredUser(rsaPasswd, otp, session);
		} catch (final Exception e) {
			result = 400;
			Logger.error("Login", e.getMessage());
		}

		return result;
	}
}
