/*
 * Supplies a one-page pager of intro guide fragments and reports the indicator drawable for the
 * circular pager contract.
 */
package com.drabenia.android.cartoon.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.home.IntroGuideFragment;
import com.drabenia.android.common.pager.CircularPager;

//인트로 가이드 프래그먼트를 페이지로 보여주는 어댑터 클래스
public class CartoonPagerAdapter extends FragmentPagerAdapter implements CircularPager {

	//생성자
	public CartoonPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built from the page index; with a count of one, the pager asks only
		// for index 0.
		return IntroGuideFragment.newInstance(position);
	}

	@Override
	public int getRealPosition(int position) {
		//이미지리소스 = 점 리소스
		return R.drawable.indicator_icon;
	}

	//리스트의 사이즈 1
	@Override
	public int getCount() {
		return 1;
	}
}
