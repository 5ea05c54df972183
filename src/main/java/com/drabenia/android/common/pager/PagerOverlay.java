package com.drabenia.android.common.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Extended ViewPager.OnPageChangeListener to be
 * notified about set offsets in the ViewPager
 */
public interface PagerOverlay extends ViewPager.OnPageChangeListener {
	
	/**
	 * Sets the offsets the container is using
	 * @param left left offset
	 * @param right right offset
	 * @param top top offset
	 * @param bottom bottom offset
	 */
	void setOffsets(int left, int right, int top, int bottom);
	
	/**
	 * Sets the pager this overlay belongs to
	 * @param pager the pager to be set
	 */
	void setViewPager(ViewPager pager);
}
