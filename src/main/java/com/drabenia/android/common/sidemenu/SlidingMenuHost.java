package com.drabenia.android.common.sidemenu;

import android.view.View;

/**
 * A screen that shows its content above a sliding menu.
 */
public interface SlidingMenuHost {

	/** The menu that lies behind the content. */
	SlidingMenu getSlidingMenu();

	/** Sets the view shown behind the content. */
	void setBehindContentView(View view);
}
