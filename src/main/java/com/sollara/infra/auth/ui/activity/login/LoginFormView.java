/*
 * Login form that inflates the id and password layout, restores the auto-login flag and remembered
 * id from AuthManager, and registers itself as click, editor-action and text listener. On submit
 * it checks both fields, encrypts and encodes the password with PasswordCipher, and hands id,
 * password, flag and the login type set through setView to BaseLoginActivity.login. Help and
 * sign-up links open through the activity's web view screen, and the keypad buttons call the
 * activity's toggles. The submit button's look follows whether both fields hold text.
 */
package com.sollara.infra.auth.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.ui.AlertDialogs;
import app.auth.ui.AuthManager;
import sdk.login.lib.common.crypto.PasswordCipher;

import com.drabenia.android.cartoon.R;

import java.net.URLEncoder;

public class LoginFormView extends LinearLayout implements
		View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
	
	private PasswordCipher encryptor = new PasswordCipher();
	private BaseLoginActivity activity = null;
	private Context context = null;

	private EditText idField = null;
	private EditText passwordField = null;
	private TextView submitButton = null;
	private ImageView autoLoginIcon = null;

	/**
	 * Set through setView and passed on as the task's first parameter; left empty, it selects the
	 * community login there.
	 */
	private String loginType = "";

	/**
	 * Auto-login flag as stored by AuthManager: "1" or "2" count as on, any other value as off.
	 */
	private String autoLoginState = "0";
	private View findIdButton = null;
	private View findPwButton = null;
	private View joinButton = null;

	public LoginFormView(Context context, BaseLoginActivity _activity) {
		super(context);
		this.context = context;
		activity = _activity;

		initState();

		initViews();
	}

	private void initState() {

	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.login_frame, this, true);
		
		idField = (EditText) findViewById(R.id.login_nate_id);
		idField.setOnEditorActionListener(this);
		idField.requestFocus();

		passwordField = (EditText) findViewById(R.id.login_nate_password);
	    passwordField.setTextColor(getResources().getColor(R.color.sklogin_color_text_edit));
		passwordField.setOnEditorActionListener(this);

		autoLoginIcon = (ImageView) findViewById(R.id.login_auto);
		autoLoginState = AuthManager.getUserType(context);
		// A missing or empty stored flag is treated as on, and "2" is saved so later reads find
		// it.
		if (autoLoginState == null || autoLoginState.equals("")) {
			autoLoginState = "2";
			AuthManager.saveSession(context, autoLoginState);
		}
		if (autoLoginState.equals("1") || autoLoginState.equals("2")) {
			autoLoginIcon.setBackgroundResource(R.drawable.log_check_on);
		} else {
			autoLoginIcon.setBackgroundResource(R.drawable.log_check_off);
		}
		autoLoginIcon.setOnClickListener(this);

		findViewById(R.id.login_auto_icon).setOnClickListener(this);

		findViewById(R.id.engkey_close).setOnClickListener(this);
	     findViewById(R.id.engkey_close1).setOnClickListener(this);

		submitButton = (TextView) findViewById(R.id.login_submit);
		submitButton.setOnClickListener(this);
		
		findIdButton = findViewById(R.id.find_id_button);
	    findIdButton.setOnClickListener(this);
	    findPwButton = findViewById(R.id.find_pw_button);
	    findPwButton.setOnClickListener(this);
	    
	    joinButton = findViewById(R.id.join_button);
	    joinButton.setOnClickListener(this);
	 
	    findViewById(R.id.engkeypad).setOnClickListener(this);
	    findViewById(R.id.engkeypad1).setOnClickListener(this);
	     
	    idField.addTextChangedListener(this);
	    passwordField.addTextChangedListener(this);
	     
		// For an adult-authenticated account, a NATE account prefills the id with the stored
		// token, a CYWORLD account leaves the field unchanged, and any other type clears it.
		if (AuthManager.isAdultAuthenticated(context) == true) {
			String type = AuthManager.getAccountSecret(context);
			if (!"CYWORLD".equals(type)) {
				if ("NATE".equals(type)) {
					idField.setText(AuthManager.getAccountToken(context));
				} else {
					idField.setText("");
				}
			}
		}
	}

	private void openFindId() {
	    String findIdUrl = "https://member.portal.example/mobile/helpdesk/find.sk?cp=NAAPP";
	    this.activity.openWebview(findIdUrl);
	}
	
	private void openFindPw() {
	    // The return address is URL-encoded so it travels as a single r_url query value.
	    String findPwUrl = "https://member.portal.example/mobile/helpdesk/findPWForm.sk?cp=NAAPP&r_url=" + URLEncoder.encode("https://member.portal.example/CloseWebview.sk");
	    this.activity.openWebview(findPwUrl);
	}
	
	private void openJoin() {
	    String joinUrl = "https://member.portal.example/mobile/Member/Regist/CheckRealNameForm.sk?cp=NAAPP&r_url=" + URLEncoder.encode("https://member.portal.example/CloseWebview.sk");
	    this.activity.openWebview(joinUrl);
	}
	
	private void submitLogin() {

		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before validation, so it is already gone when a notice dialog
		// appears.
		mgr.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
		
		String loginId = idField.getText().toString();
		String password = passwordField.getText().toString();

		// The id is checked before the password, so only one notice is shown per attempt and focus
		// moves to the first empty field.
		if (loginId == null || "".equals(loginId)) {
			String message = getResources().getString(R.string.sklogin_string_alert_id);
			AlertDialogs.showNotice(context, "알림", message);
			idField.requestFocus();
			return;
		} else if (password.equals("")) {
			String message = getResources().getString(R.string.sklogin_string_alert_password);
			AlertDialogs.showNotice(context, "알림", message);
			passwordField.requestFocus();
			return;
		}
		login(loginId, password, autoLoginState);
	}

	private void login(String loginId, String password, String autoLogin) {

	    PasswordCipher enc = encryptor;
	    // The password is encrypted and then encoded, and only the encoded text is passed on to
	    // the activity.
	    String cipher = enc.encrypt(password);
	    String encoded = enc.encode(cipher);
	    
	    this.activity.login(this.context, loginType, loginId, encoded, autoLogin);
	}

	private void toggleAutoLogin() {
		// Reads the persisted flag again instead of the field, then flips it: "1" or "2" becomes
		// "0", and anything else becomes "2"; the new value is saved and shown on the check icon.
		autoLoginState = AuthManager.getUserType(context);
		if (autoLoginState.equals("1") || autoLoginState.equals("2")) {
			autoLoginIcon.setBackgroundResource(R.drawable.log_check_off);
			autoLoginState = "0";
			AuthManager.saveSession(context, autoLoginState);
		} else {
			autoLoginState = "2";
			AuthManager.saveSession(context, autoLoginState);
			autoLoginIcon.setBackgroundResource(R.drawable.log_check_on);
		}
	}

	private void setFocus(EditText et) {
		if (et != null) {
			String text = et.getText().toString();
			if (text.length() > 0 && text.charAt(0) == '@') {
				et.setText("");
				et.setText(text);
			} else {
				et.requestFocus();
			}
		}
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.engkey_close: {
                findViewById(R.id.engkey_layout).setVisibility(View.GONE);
                break;
            }
            case R.id.engkey_close1: {
                findViewById(R.id.engkey_layout1).setVisibility(View.GONE);
                break;
            }
            case R.id.engkeypad: {
                activity.toggleEngkeyLayout();
                break;
            }
            case R.id.engkeypad1: {
                activity.toggleEngkeyLayout1();
                break;
            }
            case R.id.login_submit: {
                submitLogin();
                break;
            }
            case R.id.find_id_button: {
                openFindId();
                break;
            }
            case R.id.find_pw_button: {
                openFindPw();
                break;
            }
            case R.id.join_button: {
                openJoin();
                break;
            }
            case R.id.login_auto:
            case R.id.login_auto_icon: {
                toggleAutoLogin();
                break;
            }
            default: {
                break;
            }
        }
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (v.getId()) {
		case R.id.login_nate_id: {
			// Moving to the password field consumes the action; if the id field lacks focus, the
			// event falls through unhandled.
			if (idField.hasFocus()) {
				passwordField.setFocusableInTouchMode(true);
				passwordField.requestFocus();
				return true;
			}
			break;
		}
		case R.id.login_nate_password: {
			submitLogin();
			// Submits, but returns false so the default editor handling still runs.
			return false;
		}
		}
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for changes in either field and checks both, so the button switches on only when id
		// and password are both non-empty.
		boolean isIdPw = true;
		TextView idTypedField = idField;
		TextView passwordTypedField = passwordField;
		if (idTypedField.getText() == null
				|| idTypedField.getText().toString().equals("")) {
			isIdPw = false;
		}
		if (passwordTypedField.getText() == null
				|| passwordTypedField.getText().toString().equals("")) {
			isIdPw = false;
		}

		if (isIdPw) {
			submitButton.setBackgroundResource(R.drawable.btn_login_big_on);
			submitButton.setTextColor(Color.parseColor("#ffffff"));
			submitButton.setShadowLayer(1, 0, 1, Color.parseColor("#af4030"));
		} else {
			submitButton.setBackgroundResource(R.drawable.btn_login_big_off);
			submitButton.setTextColor(Color.parseColor("#000000"));
			submitButton.setShadowLayer(1, 0, 1, Color.parseColor("#ffffff"));
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Stores the login type that the next submission passes on unchanged.
	 */
	public void setView(String loginType) {
		this.loginType = loginType;
	};
}
