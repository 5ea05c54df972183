package com.drabenia.android.cartoon.home;

import android.widget.Toast;

import com.drabenia.android.cartoon.CartoonApplication;

/**
 * What a list screen shows about its loading; showError tells the user that a page could not be
 * loaded.
 */
public class ProgressView {

	public static void showError() {
		// Uses the application context, so it can be shown without an Activity at hand.
		Toast.makeText(CartoonApplication.getInstance(), "네트워크 오류로 목록을 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
	}
}
