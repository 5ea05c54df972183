/*
 * Guide screen, opened by Intro while "intro_guide" is stored as false. It pages
 * CartoonPagerAdapter in a ViewPager with an icon indicator. The indicator offsets are scaled from
 * a 720×1280 layout to the real screen. Leaving through the start button or back stores
 * "intro_guide" as true, so Intro goes straight to MainActivity next time, and passes the network
 * kind to MainActivity as mMobile.
 */
package com.drabenia.android.cartoon;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabenia.android.cartoon.adapter.CartoonPagerAdapter;
import com.drabenia.android.common.identity.PreferenceHelper;
import com.drabenia.android.common.pager.IconPageIndicator;
import com.drabenia.android.common.pager.PagerOverlay;

import java.lang.reflect.Method;

/**
 * 
 * 가이드 클래스
 * 
 * */
public class IntroGuideActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	private PagerOverlay indicator;

	// for screen composition
	private double widthScale = 0.0;
	private double heightScale = 0.0;

	/**
	 * Truncates toward zero: at heightScale 1.5, 24 becomes 36, and 25 becomes 37.
	 */
	public int scaleHeight(int height) {
		return (int) (height * this.heightScale);
	}

	public int scaleWidth(int width) {
		return (int) (width * this.widthScale);
	}

	/*
	 * 해상도 기반 변환을 위해서 height와 width에 해당되는 세로/가로 scale수치를 결정한다.
	 */
	public void computeScale() {
		// compute screen scale value
		DisplayMetrics d;
		d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);

		int sh;
		int sw;
		Display display = getWindowManager().getDefaultDisplay();

		// Uses getRawWidth and getRawHeight when reflection finds and calls them; any failure
		// falls back to the DisplayMetrics sizes.
		try {
			Method mGetRawH = Display.class.getMethod("getRawHeight");
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			sw = (Integer) mGetRawW.invoke(display);
			sh = (Integer) mGetRawH.invoke(display);
		} catch (Exception e) {
			sw = d.widthPixels;
			sh = d.heightPixels;
		}

		// A 1080×1920 screen gives 1080/720 = 1.5 and 1920/1280 = 1.5.
		double rw = sw;
		rw = rw / 720.0;
		double rh = sh;
		rh = rh / 1280.0;

		this.widthScale = rw;
		this.heightScale = rh;
	}

	@Override
	public void onBackPressed() {
		// Check whether currently connected network is a mobile or not
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		final Intent intent = new Intent(IntroGuideActivity.this, MainActivity.class);

		// On back, mMobile is 0 only on connected Wi-Fi and 1 in every other case, including no
		// network.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
			intent.putExtra("mMobile", 0);
		} else {
			intent.putExtra("mMobile", 1);
		}

		// Marks the guide as seen, so Intro skips it from now on.
		PreferenceHelper.putBoolean("intro_guide", true);

		// If MainActivity is already in the task, the activities above it are removed instead of a
		// second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_start:		
				final Intent intent = new Intent(IntroGuideActivity.this, MainActivity.class);

				// Check whether currently connected network is a mobile or not
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				// 0 for connected Wi-Fi, 2 for no active network, 1 otherwise.
				intent.putExtra("mMobile", 1);

				if (info != null) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) { // WiFi provided
						intent.putExtra("mMobile", 0);
					}
				} else { // mobile is disconnected
					intent.putExtra("mMobile", 2);
				}

				PreferenceHelper.putBoolean("intro_guide", true);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.intro_guide);

		getIntent().getIntExtra("mMobile", 0);
		// Must run before the indicator offsets are computed, or every offset scales to 0.
		computeScale();

		/** ViewPager */
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new CartoonPagerAdapter(IntroGuideActivity.this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		indicator = (IconPageIndicator) findViewById(R.id.indicator);
		// On a 1080×1920 screen these offsets become 36, 36, 12 and 30.
		indicator.setOffsets(scaleWidth(24), scaleHeight(24), scaleWidth(8), scaleHeight(20));
		indicator.setViewPager(pager);

		/** Button */
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
