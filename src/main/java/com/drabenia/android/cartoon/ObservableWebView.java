/*
 * WebView that reports each scroll change to at most one registered listener, after the base class
 * has handled it. The listener receives only the new horizontal and vertical offsets; the previous
 * offsets are dropped.
 */
package com.drabenia.android.cartoon;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends  WebView {

    /**
     * Null means scroll changes are not reported.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

	 public ObservableWebView(final Context context) {
	        super(context);
	    }

	 public ObservableWebView(final Context context, final AttributeSet attrs) {
	        super(context, attrs);
	    }

	 public ObservableWebView(final Context context, final AttributeSet attrs, final int defStyle) {
	        super(context, attrs, defStyle);
	    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the listener sees the view already at the new offset.
        if(mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScrolled(l, t);
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the webview
     */
    public static interface OnScrollChangedCallback {
        /**
         * l and t are the new left and top scroll offsets.
         */
        public void onScrolled(int l, int t);
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        this.mOnScrollChangedCallback = onScrollChangedCallback;
    }

}
