/*
 * SlidingDrawer used as a two-state switch in which checked means the drawer is closed. It
 * registers itself for open and close events, so every completed open or close reports the new
 * state to the OnCheckChangedListner. mButtonResource becomes 0 after an open and 1 after a close,
 * but only while a listener is set.
 */
package com.drabenia.android.cartoon.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.SlidingDrawer;

public class SlideButton extends SlidingDrawer implements Checkable, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener {
    private OnCheckChangedListner mOnCheckChangedListener;
    private int mButtonResource = 0;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnDrawerOpenListener(this);
        setOnDrawerCloseListener(this);
    }

    @Override
    public boolean isChecked() {
        Log.d("Slide", "isChecked");

        return !isOpened();
    }

    @Override
    public void toggle() {
        Log.d("Slide", "toggle");

        // Moves the drawer to the other state with animation; the listener hears of it only when
        // the animation finishes.
        if(!isOpened())
            animateOpen();
        else
            animateClose();
    }

    @Override
    public void setChecked(boolean checked) {
        Log.d("Slide", "setChecked");

        synchronized(this) {
            // Acts only when the requested state differs from the current one, since checked
            // equals closed: checked while open, or unchecked while closed.
            if(isOpened() == checked) {
                if (checked) {
                    Log.d("Slide", "\t true");
                    // Reports through onDrawerClosed without moving the drawer, so the listener
                    // receives isChecked() as evaluated while the drawer is still open.
                    onDrawerClosed();
                } else
                    animateOpen();
            }
        }
    }

    @Override
    public void onDrawerOpened() {
        Log.d("Slide", "onDrawerOpened");

        if (mOnCheckChangedListener != null) {
            mOnCheckChangedListener.onCheckChanged(this, isChecked());
            mButtonResource = 0;
        }
    }

    @Override
    public void onDrawerClosed() {
        Log.d("Slide", "OnDrawerClose");

        if (mOnCheckChangedListener != null) {
            mOnCheckChangedListener.onCheckChanged(this, isChecked());
            mButtonResource = 1;
        }
    }

    public OnCheckChangedListner getOnCheckChangedListener() {
        return mOnCheckChangedListener;
    }

    public void setOnCheckChangedListener(OnCheckChangedListner onCheck) {
        Log.d("Slide", "setOnCheckChangedListener");

        mOnCheckChangedListener = onCheck;
    }

    public interface OnCheckChangedListner {
        void onCheckChanged(View v, boolean check);
    }
}
