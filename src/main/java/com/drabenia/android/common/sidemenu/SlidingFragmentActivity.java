package com.drabenia.android.common.sidemenu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Activity with a sliding side menu; all menu work is handed to SlidingMenuDelegate.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingMenuHost
{
	/**
	 * Created in onCreate, so methods that use it must not be called before then.
	 */
	private SlidingMenuDelegate delegate;
	
	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view's container. It should be of the
	 * appropriate type for the specified mode.
	 *
	 * @param view The desired content to display.
	 * @param layoutParams Layout parameters for the view.
	 */
	public void attachContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// Only replaces the behind view; the above content is set through setContentView.
		delegate.setBehindContentView(view, layoutParams);
	}
	
	/**
	 * Set the behind view content to a given resource. The behind view should be
	 * of the appropriate type for the specified mode.
	 *
	 * @param layoutResID The desired content to display.
	 */
	public void setBehindContentResource(int layoutResID) {
		// Inflated with a null parent, so the root's layout params are dropped and the full-size
		// defaults apply.
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}
	
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		
		// Falls back to the behind view, so ids inside the menu resolve here too.
		return delegate.findViewById(id);
	}
	
	/**
	 * Get the sliding menu.
	 *
	 * @return the sliding menu
	 */
	public SlidingMenu getSlidingMenu() {
		return delegate.getSlidingMenu();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so the delegate is built once the base activity is set up.
		delegate = new SlidingMenuDelegate(this);
		delegate.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The delegate gets the key first; the activity sees it only if the delegate does not
		// handle it.
		boolean b = delegate.onKeyUp(keyCode, event);
		if (b)
		{
			return b;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Runs after super so the content view already exists when the delegate sets up the menu.
		delegate.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The delegate adds its menu state after the base state is saved, so it restores with the
		// activity.
		delegate.onSaveInstanceState(outState);
	}
	
	/**
	 * Set the behind view content to an explicit view. This view is placed
	 * directly into the behind view's container. It should be of the
	 * appropriate type for the specified mode.
	 *
	 * @param view The desired content to display.
	 */
	public void setBehindContentView(View view)
	{
		// FILL_PARENT is the same value as MATCH_PARENT.
		attachContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Sets the content view to an explicit view. This view is placed
	 * directly into the activity's view hierarchy. It can itself be a complex
	 * view hierarchy. When calling this method, the layout parameters of the
	 * specified view are ignored. Both the width and the height of the view are
	 * set by default to {@link android.view.ViewGroup.LayoutParams#MATCH_PARENT}. To use your
	 * own layout parameters, invoke
	 * {@link #setContentView(android.view.View, android.view.ViewGroup.LayoutParams)}
	 * instead.
	 *
	 * @param view The desired content to display.
	 *
	 * @see #setContentView(android.view.View, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void setContentView(View view)
	{
		setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Sets the activity content to an explicit view. This view is placed
	 * directly into the activity's view hierarchy. It can itself be a complex
	 * view hierarchy.
	 *
	 * @param view The desired content to display.
	 * @param layoutParams Layout parameters for the view.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams)
	{
		super.setContentView(view, layoutParams);
		// The delegate must register every above view, so all content overloads route through
		// here.
		delegate.registerAboveContentView(view, layoutParams);
	}
	
	/**
	 * Set the activity content from a layout resource. The resource will be
	 * inflated, adding all top-level views to the activity.
	 *
	 * @param layoutResID Resource ID to be inflated.
	 */	@Override
	public void setContentView(int layoutResID)
	{
		// A null parent drops the root's layout params, so the full-size defaults from
		// setContentView(View) apply.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}
}
