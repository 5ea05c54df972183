package com.drabenia.android.common.pager;

/**
 * Maps virtual pager positions to real ones.
 */
public interface CircularPager {
	
	/**
	 * Get the number of pages in the current PagerAdapter
	 * @return number of pages in the pager
	 */
	int getCount();
	
	/**
	 * Get the real position of a virtual position
	 * @param pos virtual position 
	 * @return the real position in the pager
	 */
	int getRealPosition(int pos);
}
