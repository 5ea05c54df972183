package com.sollara.infra.auth.ui.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.ui.AlertDialogs;

import com.drabenia.android.cartoon.R;
import com.sollara.infra.auth.ui.util.AuthUserUtil;

import sdk.login.lib.common.crypto.PasswordCipher;

/**
 * 로그인 화면 View (중복 구현을 방지하기위해 공통 처리를 위한 클래스)<br>
 * 
 * 기본 로그인 형태를 구현한 예시 생성(가변형)
 */
public class BaseLoginFrameLayout extends LinearLayout implements
		View.OnClickListener, TextView.OnEditorActionListener {
	/** 한글 키보드 값을 처리하기위한 라이브러리 */
	private PasswordCipher hangul = new PasswordCipher();
	/** 화면 View 설정을 실행하는 Activity */
	private BaseLoginActivity loginActivity = null;

	private DomainAdapter domainAdapter = null;
	/** 화면 컨텍스트 */
	private Context context = null;

	/** NATE ID LAYOUT */
	private RelativeLayout nateLayout = null;
	/** NATE ID */
	private EditText editNateId = null;
	/** NATE PASSWORD */
	private EditText editNatePassword = null;

	/** Cyworld ID LAYOUT */
	private RelativeLayout cyworldLayout = null;
	/** Cyworld ID */
	private EditText editCyworldId = null;
	/** Cyworld PASSWORD */
	private EditText editCyworldPassword = null;

	/** 도메인 description 선택 버튼 */
	private ImageButton imgBtnDomain = null;
	/** 전송 버튼 */
	private ImageButton imgBtnSubmit = null;
	/** ID 저장 버튼 */
	private ImageView saveIdChk = null;
	/** 자동 로그인 버튼 */
	private ImageView autoLoginChk = null;
	/** 도메인 선택 항목 리스트 */
	private String[] domainText = null;
	/** 현재 선택된 도메인 Index */
	private int currentDomainPosition = 0;
	/** 로그인 타입 */
	private String loginType = "";
	/** 자동 로그인 설정값 */
	private String autoLogin = "0";

	/**
	 * 생성자
	 * 
	 * @param context
	 *            android application Context
	 * @param loginActivity
	 *            로그인 연계 처리 Activity
	 */
	public BaseLoginFrameLayout(Context context, BaseLoginActivity loginActivity) {
		// initData must run before initView, because the domain list has to be loaded before the
		// buttons can open the domain dialog.
		super(context);
		this.context = context;
		this.loginActivity = loginActivity;

		initData();
		initView();
	}

	/**
	 * Click event 전송을 위한 버튼 Event 처리
	 */
	@Override
	public void onClick(View v) {

		// 버튼 Id 값으로 구분 처리를 하게 된다.
		switch (v.getId()) {
		// 도메인 선택 버튼
		case R.id.login_nate_domain_btn:
			showDomainDialog(currentDomainPosition);
			break;
		// 전송 버튼
		case R.id.login_submit:
			// Any loginType other than "CYWORLD", including the initial empty string, submits
			// through the NATE path.
			if ("CYWORLD".equals(loginType)) {
				onClickLoginCyworld();
			} else {
				onClickLoginNate();
			}
			break;
		// ID 저장 선택시 처리
		case R.id.login_saveid:
			setSaveId();
			break;
		// 자동로그인
		case R.id.login_auto:
			setAutoLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 초기 데이터 설정
	 */
	private void initData() {
		domainAdapter = new DomainAdapter(context,
				R.array.sklogin_arrays_email);
		domainText = domainAdapter.getDomainList();
	}

	/**
	 * 기본 로그인 NATE 및 CYWORLD 처리를 위한 View 구성 설정
	 */
	private void initView() {
		LayoutInflater inflator = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.sklogin_loginview, this, true);

		// 네이트 ID관련 컴포넌트 설정
		nateLayout = (RelativeLayout) findViewById(R.id.login_nate_layout);
		editNateId = (EditText) findViewById(R.id.login_nate_id);
		editNateId.setTextColor(getResources().getColor(
				R.color.sklogin_color_text_edit));
		// enter eventlistner
		editNateId.setOnEditorActionListener(this);
		editNatePassword = (EditText) findViewById(R.id.login_nate_password);
		editNatePassword.setTextColor(getResources().getColor(
				R.color.sklogin_color_text_edit));
		// enter eventlistner
		editNatePassword.setOnEditorActionListener(this);

		// cyworld ID 관련 컴포넌트 설정
		cyworldLayout = (RelativeLayout) findViewById(R.id.login_cyworld_layout);
		editCyworldId = (EditText) findViewById(R.id.login_cyworld_id);
		editCyworldId.setTextColor(getResources().getColor(
				R.color.sklogin_color_text_edit));
		// enter eventlistner
		editCyworldId.setOnEditorActionListener(this);
		editCyworldPassword = (EditText) findViewById(R.id.login_cyworld_password);
		editCyworldPassword.setTextColor(getResources().getColor(
				R.color.sklogin_color_text_edit));
		// enter eventlistner
		editCyworldPassword.setOnEditorActionListener(this);

		// 저장된 ID 가 있으면 사용자 타입에 맞는 입력란에 표시한다.
		// (빈값 처리시)
		// 최초 실행시 저장된 값이 없는 경우 처리해야 함.
		boolean paramSaveId = AuthUserUtil.isSaveUserId(context);
		// A saved ID goes only into the field for the saved user type; an unknown type clears both
		// fields.
		if (paramSaveId) {
			String userType = AuthUserUtil.getUserType(context);
			if ("CYWORLD".equals(userType)) {
				editCyworldId.setText(AuthUserUtil.getUserCyId(context));
			} else if ("NATE".equals(userType)) {
				editNateId.setText(AuthUserUtil.getUserNateId(context));
			} else {
				editCyworldId.setText("");
				editNateId.setText("");
			}
		}

		// saveid 관련 설정 imagebutton 설정
		saveIdChk = (ImageView) this.findViewById(R.id.login_saveid);

		if (paramSaveId) {
			saveIdChk.setBackgroundResource(R.drawable.sklogin_check);
		} else {
			saveIdChk.setBackgroundResource(R.drawable.sklogin_check_nor);
		}

		saveIdChk.setOnClickListener(this);

		// autoLogin 관련 설정 imagebutton 설정
		autoLoginChk = (ImageView) this.findViewById(R.id.login_auto);
		String paramAutoLogin = AuthUserUtil.getAutoLogin(context);
		Log.v("AUTO LOGIN", "######################");
		Log.v("AUTO LOGIN", paramAutoLogin);
		Log.v("AUTO LOGIN", "######################");
		// "1" and "2" are both treated as auto login on, so the check shows for either period, and
		// any other value shows it off.
		if (paramAutoLogin.equals("1") || paramAutoLogin.equals("2")) {
			Log.v("AUTO LOGIN", "######################11");
			autoLoginChk.setBackgroundResource(R.drawable.sklogin_option_auto);
			autoLogin = paramAutoLogin;
		} else {
			Log.v("AUTO LOGIN", "######################22");
			autoLoginChk
					.setBackgroundResource(R.drawable.sklogin_option_auto_dim);
		}

		autoLoginChk.setOnClickListener(this);

		// 선택항목 type별
		imgBtnDomain = (ImageButton) this
				.findViewById(R.id.login_nate_domain_btn);
		imgBtnDomain.setOnClickListener(this);

		imgBtnSubmit = (ImageButton) this.findViewById(R.id.login_submit);
		imgBtnSubmit.setOnClickListener(this);

	}

	/**
	 * 내부 View 를 초기화 처리한다.
	 * 
	 * @param type
	 *            Login Type
	 */
	public void setView(String type) {
		loginType = type;
		// Any type other than "NATE" shows the CYWORLD form, so unknown values fall back to
		// CYWORLD.
		if (!"NATE".equals(type)) {
			nateLayout.setVisibility(View.GONE);
			cyworldLayout.setVisibility(View.VISIBLE);
			setFocus(editCyworldId);
		} else {
			cyworldLayout.setVisibility(View.GONE);
			nateLayout.setVisibility(View.VISIBLE);
			setFocus(editNateId);
		}

	}

	/**
	 * 탭변경시 ID 포커스 강제설정
	 * 
	 * @param editText
	 *            ID Edittext Field
	 */
	private void setFocus(EditText editText) {
		if (editText != null) {
			String text = editText.getText().toString();
			if (text.length() > 0) {
				// When the ID starts with '@', the text is cleared and set again instead of asking
				// for focus.
				if (text.charAt(0) == '@') {
					editText.setText("");
					editText.setText(text);
				} else {
					editText.requestFocus();
				}
			} else {
				editText.requestFocus();
			}
		}
	}

	/**
	 * 아이디 setting 처리 버튼설정
	 */
	private void setSaveId() {
		boolean paramSaveId = AuthUserUtil.isSaveUserId(context);
		// The check state is read back from the stored setting, not from the image, so each click
		// flips the saved value.
		if (paramSaveId) {
			saveIdChk.setBackgroundResource(R.drawable.sklogin_check_nor);
			AuthUserUtil.setSaveId(context, false);
		} else {
			saveIdChk.setBackgroundResource(R.drawable.sklogin_check);
			AuthUserUtil.setSaveId(context, true);
		}
	}

	/**
	 * 자동로그인 설정/해제 처리
	 */
	private void setAutoLogin() {

		String paramAutoLogin = AuthUserUtil.getAutoLogin(context);
		// Turning auto login off happens at once; turning it on waits for a period choice, and
		// closing the dialog leaves it off.
		if (paramAutoLogin.equals("1") || paramAutoLogin.equals("2")) {
			autoLoginChk
					.setBackgroundResource(R.drawable.sklogin_option_auto_dim);
			autoLogin = "0";
			AuthUserUtil.setAutoLogin(context, autoLogin);
		} else {
			// 팝업생성
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("자동로그인 기간을 선택해 주세요.");

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// The positive button is the short term option and stores "1"; the
						// negative button is the long term option and stores "2".
						autoLogin = "1";
						AuthUserUtil.setAutoLogin(context, autoLogin);
						autoLoginChk
								.setBackgroundResource(R.drawable.sklogin_option_auto);
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						autoLogin = "2";
						AuthUserUtil.setAutoLogin(context, autoLogin);
						autoLoginChk
								.setBackgroundResource(R.drawable.sklogin_option_auto);
						break;
					}
				}
			};

			builder.setPositiveButton(R.string.sklogin_string_short_term, listener);
			builder.setNegativeButton(R.string.sklogin_string_long_term, listener);

			builder.show();
		}
	}

	/**
	 * 도메인 선택을 위한 ListDialog 처리
	 * 
	 * @param position
	 *            선택된 값(또는 default 값)에 따라 표시해주기 위한 position 값
	 */
	private void showDomainDialog(int position) {
		// NATE ID 에서 기존 도메인 부분을 제거
		String nateId = editNateId.getText().toString();
		String[] splitedNateId = nateId.split("@");
		if (splitedNateId != null && splitedNateId.length > 0) {
			nateId = splitedNateId[0];
		}

		final String id = nateId;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("도메인 선택");

		builder.setSingleChoiceItems(domainAdapter, position,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// 도메인 선택이 완료되면 값 설정
						currentDomainPosition = which;
						// Clearing before the new text is set, the same way setFocus does it.
						editNateId.setText("");
						// which indexes domainText, which holds the same array the adapter shows,
						// so the positions match.
						editNateId.setText(id + "@" + domainText[which]);
						dialog.dismiss();

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * KEYPAD 에서의 enter 키 처리
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		switch (v.getId()) {
		// nate id
		case R.id.login_nate_id:
			// Enter in an ID field moves focus to the matching password field; returning true
			// keeps the default action from running.
			if (editNateId.hasFocus()) {
				editNatePassword.setFocusableInTouchMode(true);
				editNatePassword.requestFocus();
				return true;
			}
			break;
		// nate password에서 enter 누를 시 로그인
		case R.id.login_nate_password:
			// Enter in a password field submits for that form whatever the current loginType, but
			// onClickLoginBtn still sends the loginType set by setView.
			onClickLoginNate();
			break;
		// cyworld id
		case R.id.login_cyworld_id:
			if (editCyworldId.hasFocus()) {
				editCyworldPassword.setFocusableInTouchMode(true);
				editCyworldPassword.requestFocus();
				return true;
			}
			break;
		// cyworld password에서 enter 누를 시 로그인
		case R.id.login_cyworld_password:
			onClickLoginCyworld();
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Nate ID 로그인 Event 처리
	 */
	private void onClickLoginNate() {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before checking, so any alert shown below is not covered by it.
		im.hideSoftInputFromWindow(editNatePassword.getWindowToken(), 0);

		String strId = editNateId.getText().toString();
		String strPw = editNatePassword.getText().toString();

		if (strId == null || "".equals(strId)) {
			String message = getResources().getString(
					R.string.sklogin_string_alert_id);
			AlertDialogs.showNotice(context, "알림", message);
			editNateId.requestFocus();
		} else if (strPw.equals("")) {
			String message = getResources().getString(
					R.string.sklogin_string_alert_password);
			AlertDialogs.showNotice(context, "알림", message);
			editNatePassword.requestFocus();
		} else {
			// autoLogin starts from the saved setting and follows any period chosen or cleared
			// in this view.
			onClickLoginBtn(strId, strPw, autoLogin);
		}
	}

	/**
	 * Cyworld ID 로그인 Event 처리
	 */
	private void onClickLoginCyworld() {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(editCyworldPassword.getWindowToken(), 0);

		String strId = editCyworldId.getText().toString();
		String strPw = editCyworldPassword.getText().toString();

		if (strId == null || "".equals(strId)) {
			String message = getResources().getString(
					R.string.sklogin_string_alert_id);
			AlertDialogs.showNotice(context, "알림", message);
			editCyworldId.requestFocus();
		} else if (strPw.equals("")) {
			String message = getResources().getString(
					R.string.sklogin_string_alert_password);
			AlertDialogs.showNotice(context, "알림", message);
			editCyworldPassword.requestFocus();
		} else {
			onClickLoginBtn(strId, strPw, autoLogin);
		}
	}

	/**
	 * 로그인 버튼 Event 처리를 위한 서비스 활용 처리
	 * 
	 * @param strId
	 *            사용자 ID
	 * @param strPw
	 *            사용자 암호
	 */
	private void onClickLoginBtn(String strId, String strPw, String auto_login) {
		// 한글 입력된 암호를 키보드 자판 기준 ASCII 로 변환
		String pw = hangul.encode(hangul.encrypt(strPw));
		loginActivity.login(context, loginType, strId, pw, auto_login);
	}
}
