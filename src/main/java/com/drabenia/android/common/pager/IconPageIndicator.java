package com.drabenia.android.common.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of icons, one for each page of the pager it is bound to, with the current page's icon
 * selected. The pager's adapter is a CircularPager and gives each page's icon resource.
 */
public class IconPageIndicator extends LinearLayout implements PagerOverlay {

	private ViewPager pager;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void setOffsets(int left, int right, int top, int bottom) {
		setPadding(left, top, right, bottom);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// Unhooks the previous pager, so rebinding does not leave two pagers driving the
		// selection.
		if (pager != null) {
			pager.removeOnPageChangeListener(this);
		}
		pager = viewPager;
		pager.addOnPageChangeListener(this);

		// Icons are rebuilt, one per adapter page, so child index i matches page position i in
		// onPageSelected.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		CircularPager icons = (CircularPager) adapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(icons.getRealPosition(i));
			addView(icon);
		}
		// Marks the current page at once; without it no icon is selected until the first page
		// change.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// A position outside the child range selects no icon.
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
