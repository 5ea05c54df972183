package com.drabenia.android.cartoon.graphic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The detail screen's ScrollView: a child that is touched calls setNeedIntercept(false) so that
 * the rest of its gesture is not taken for a scroll; each new gesture scrolls again.
 */
public class DetailScrollView extends ScrollView {

	private boolean mNeedIntercept = true;

	public DetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedIntercept(boolean needIntercept) {
		mNeedIntercept = needIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new touch resets the flag, so a child's opt-out lasts only for its own gesture.
			mNeedIntercept = true;
		}
		// While a child has opted out, the scroll view never takes the events, and the child gets
		// the rest of the gesture.
		return mNeedIntercept && super.onInterceptTouchEvent(ev);
	}
}
