package com.drabenia.android.common.sidemenu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The sliding menu work of a SlidingFragmentActivity: it holds the menu, with the behind view
 * that the activity hands it, and once the activity is created puts the menu in the content
 * view's place, with the content view above the behind view.
 */
public class SlidingMenuDelegate {

	private static final String KEY_OPEN = "SlidingMenuDelegate.open";

	private final SlidingFragmentActivity activity;
	private SlidingMenu slidingMenu;
	private View aboveView;
	private boolean openOnCreate;

	public SlidingMenuDelegate(SlidingFragmentActivity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
		// Reopens the menu after recreation if it was open when the state was saved.
		openOnCreate = savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN);
	}

	/** Moves the content view into the menu, and the menu into the content view's place. */
	public void onPostCreate(Bundle savedInstanceState) {
		// Needs registerAboveContentView to have been given a view already in a parent; the menu
		// takes that view's place in the same parent.
		ViewGroup parent = (ViewGroup) aboveView.getParent();
		// Removed before setContent, as a view cannot be added while it still has a parent.
		parent.removeView(aboveView);
		slidingMenu.setContent(aboveView);
		parent.addView(slidingMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (openOnCreate) {
			slidingMenu.showMenu();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_OPEN, slidingMenu.isMenuShowing());
	}

	/** Back closes an open menu. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only back, and only while the menu shows; false lets the activity handle every other
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return false;
	}

	/** Finds a view in the menu, which is not in the window until onPostCreate. */
	public View findViewById(int id) {
		// Null before onCreate has built the menu.
		return slidingMenu == null ? null : slidingMenu.findViewById(id);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// onCreate must have run, as the menu is built there.
		slidingMenu.setMenu(view, layoutParams);
	}

	/** Keeps the first content view; it goes into the menu in onPostCreate. */
	public void registerAboveContentView(View view, ViewGroup.LayoutParams layoutParams) {
		if (aboveView == null) {
			aboveView = view;
		}
	}
}
