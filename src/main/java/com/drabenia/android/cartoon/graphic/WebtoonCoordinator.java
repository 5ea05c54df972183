/*
 * Tracks where a tall, vertically stacked comic image sits on screen and at what scale, turning
 * touch gestures into scroll offsets that a render loop reads each frame. The gesture methods
 * (scroll, fling, doubletabZoom, multitouch_*) only set up state. update, called once per frame,
 * advances zoom animations, fling deceleration, pending drag offsets, auto-scroll and the idle
 * timer, and the getters then expose the result. Scroll offsets are the screen position of the
 * image's top-left corner, so they stay at or below zero and are clamped so the scaled image edge
 * never pulls inside the screen.
 */
package com.drabenia.android.cartoon.graphic;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

public class WebtoonCoordinator {
	/**
	 * Upper limit for pinch zoom and the fixed target of a double-tap zoom-in.
	 */
	private static final float MAX_ZOOMSCALE = 2.0f;
	/**
	 * Pinch distances at or below this many pixels do not rescale, and a jump of more than 70% of
	 * it (70 px) between two move events is discarded.
	 */
	private static final float MULTITOUCH_TOLERANCE = 100.0f;
	
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Current offset of the image's top-left corner in screen pixels, returned by getPosX/getPosY
	 * and normally kept between screen size minus scaled image size and zero.
	 */
	private float mScrollX = 0;
	private float mScrollY = 0;
	/**
	 * Pending offsets written by scroll() and copied into mScrollX/Y by the next update when no
	 * fling runs; animations and pinches keep them equal to the current offset so a later drag
	 * starts from the right place.
	 */
	private float mNewScrollX = mScrollX;
	private float mNewScrollY = mScrollY;
	/**
	 * Stays zero until setMinZoomScale or setScale runs, and the bound checks and isEndPosition
	 * multiply by it.
	 */
	private float mZoomScale = 0;
	
	/**
	 * Saved by saveZoomScale so resetSize can restore the zoom when the width is unchanged; zero
	 * means nothing is saved.
	 */
	private float mPrevZoomScale = 0.0f;
	private int mPrevScreenWidth = 0;
	
	/**
	 * mMoveState is true during a fling and mScrollState after a drag, while mEventStop records
	 * that stop() interrupted one of them.
	 */
	private boolean mMoveState = false;
	private boolean mScrollState = false;
	private boolean mEventStop = false;
	
	/**
	 * When auto-scroll is enabled, update moves the image 10 pixels each time more than 100 ms
	 * have passed, after an optional start delay counted down in mDelayTime.
	 */
	private boolean mIsAutoScroll = false;
	private long mAutoScrollTime = System.currentTimeMillis();
	private long mDelayTime = 0;
	private boolean mSkipAutoScroll = false;
	
	/**
	 * mWaitTime is when motion last stopped, and mIsWait turns true after 2000 ms without motion
	 * so the render loop can block; mNoWait turns this off.
	 */
	private long mWaitTime = 0;
	private boolean mIsWait = false;
	private boolean mNoWait = false;
	
	public void setNoWait(boolean no_wait)
	{
		mNoWait = no_wait;
	}
	
	/**
	 * Sets mSkipAutoScroll so auto-scroll holds still until the next fling or scroll clears it.
	 */
	public void setLastest()
	{
		mScrollY += 0;
		mNewScrollY = mScrollY;
		mSkipAutoScroll = true;
	}
	
	/**
	 * True at either end: when the scaled image bottom is at or above the screen bottom, or when
	 * the offset has reached the top (zero or more).
	 */
	public boolean isEndPosition()
	{
		if(mScrollY + mImageHeight*mZoomScale + 0 <= mScreenHeight)
			return true;
		if(mScrollY + 0 >= 0)
			return true;
		return false;
	}
	
	/**
	 * Restarts the auto-scroll clock; with isDelay the first step waits 2500 ms, counted down by
	 * update.
	 */
	public void setAutoScroll(boolean set, boolean isDelay)
	{
		mIsAutoScroll = set;
		mAutoScrollTime = System.currentTimeMillis();
		if(isDelay)
			mDelayTime = 2500;
		else
			mDelayTime = 0;
	}
	
	public boolean isMoving()
	{
		return mMoveState;
	}
	
	public boolean isScrolling()
	{
		return mScrollState;
	}
	
	public boolean isEventStop()
	{
		return mEventStop;
	}
	
	public void clearEventStop()
	{
		mEventStop = false;
	}
	
	/**
	 * Cancels fling and drag, and restarts the idle timer from now.
	 */
	public void stop()
	{
		if(mMoveState || mScrollState)
			mEventStop = true;
		else
			mEventStop = false;
		
		mMoveState = false;
		mScrollState = false;
		mWaitTime = System.currentTimeMillis();
	}
	
	public float getZoomScale()
	{
		return mZoomScale;
	}
	
	public float getPosX()
	{
		return mScrollX;
	}
	
	public float getPosY()
	{
		return mScrollY;
	}

	public int getImageWidth()
	{
		return mImageWidth;
	}

	public int getImageHeight()
	{
		return mImageHeight;
	}

	public int getScreenWidth()
	{
		return mScreenWidth;
	}

	public int getScreenHeight()
	{
		return mScreenHeight;
	}
	
	private static final double ZOOM_TIME = 0.3;
	
	/**
	 * Zoom anchor: mZoomCX/CY is the tapped or pinched point in unscaled image coordinates, and
	 * mZoomSX/SY is chosen so that offset = S - C*(scale - 1) keeps that point at the same screen
	 * position for any scale.
	 */
	private float mZoomCX, mZoomCY;
	private float mZoomSX, mZoomSY;
	private float mZoomStartScale;
	private enum ZoomState {WAIT, ZOOMIN, ZOOMOUT, MULTITOUCH};
	private ZoomState mZoomState = ZoomState.WAIT;
	
	/**
	 * Fling deceleration in pixels per second squared; a 1000 px/s fling stops after 2 s, having
	 * moved 1000*2 - 500*2*2/2 = 1000 pixels.
	 */
	private static final double ACCELATION = -500;	

	private double mVelocity;
	private static final double MAX_VELOCITY = 3000; // pixel/sec
	private static final double MIN_VELOCITY = 100;  // pixel/sec
	
	/**
	 * Because the angle comes from atan2(velX, velY), its sine gives the x share and its cosine
	 * the y share of the travelled distance.
	 */
	private double mDirection; // x, y분력을 이용하기 위해서 x 와 y를 나눈 arctan값을 이용
	private long mStartTime;
	private float mStartX;
	private float mStartY;

	/**
	 * Fit-to-width scale set by setMinZoomScale; pinches and zoom-out animations never go below
	 * it.
	 */
	private float MIN_ZOOMSCALE = 1.0f;
	private double oldDistance;
	private double newDistance;
	private double prevDistance;
	
	public WebtoonCoordinator(Handler handler) {
    }
	
	public void saveZoomScale()
	{
		mPrevZoomScale = mZoomScale;
		mPrevScreenWidth = mScreenWidth;
	}
	
	/**
	 * Restores the scale saved by saveZoomScale only once, clearing it so a later call returns
	 * false.
	 */
	public boolean loadZoomScale()
	{
		boolean ret = false;
		
		if(mPrevZoomScale != 0)
		{
			mZoomScale = mPrevZoomScale;
			mPrevZoomScale = 0;
			ret = true;
		}
		
		return ret;
	}
	
	public void resetSize(int w, int h, float prevscale)
	{
		// 이전 zoom scale을 유지할 수 있으면 위치를 유지하고, 아니면 화면 폭에 맞춰 scale을 재지정한다.
		if((mScreenWidth != 0) || (mScreenHeight != 0))
		{
			// Runs only once a screen size is known; stop() cancels motion first so a fling cannot
			// overwrite the recomputed offsets.
			stop();			
			float tx, ty, scale;
			boolean keep_zoomscale = loadZoomScale();

			// A saved zoom is kept only if the width matches the one saved with it.
			if(mPrevScreenWidth != w)
				keep_zoomscale = false;
			
			scale = (float)w/(float)mImageWidth;
			// Rescales the vertical offset to the fit-to-width scale before setScale changes
			// mZoomScale; width 720 and image width 1440 give scale 0.5, so an offset of -1000 at
			// zoom 1.0 becomes -500.
			ty = ((float)mScrollY*scale)/mZoomScale;
			Log.v("coordinator", "resetSize scale=" + scale);
			if(keep_zoomscale)
			{
				tx = mScrollX;
				ty = mScrollY;
			}
			else
			{
				tx = 0;			

				setScale(scale);
				setMinZoomScale(scale);
			}
			
			mScreenWidth = w;
			mScreenHeight = h;
			mScrollX = tx;
			// Truncated to whole pixels before clamping.
			mScrollY = (int) ty;
			checkBoundX();
			checkBoundY();
			mNewScrollX = mScrollX;
			mNewScrollY = mScrollY;
		}
	}
	
	/**
	 * Refits the scale to the new width and rescales the vertical offset by the zoom ratio,
	 * leaving the horizontal offset alone.
	 */
	public void rotate(int width, int height)
	{
		Log.v("coordinator", "rotate!! width=" + width + " height=" + height);
		if((mScreenWidth != 0) || (mScreenHeight != 0))
		{
			stop();
			float prevScale = mZoomScale;
			setMinZoomScale((float)width/(float)mImageWidth);
			mScreenWidth = width;
			mScreenHeight = height;
			// mZoomScale already holds the new fit scale here, so the ratio maps the old position
			// to the same part of the image.
			mScrollY = (int) (mScrollY * mZoomScale / prevScale);
			mNewScrollY = mScrollY;
			// The clamp goes to the pending offset, which the next update copies into mScrollY.
			if(mNewScrollY + mImageHeight*mZoomScale < mScreenHeight)
				mNewScrollY = mScreenHeight - mImageHeight*mZoomScale;
			else if(mNewScrollY > 0)
				mNewScrollY = 0;
		}
	}
	
	public void setScale(float scale)
	{
		mZoomScale = scale;
	}
	
	/**
	 * Heights add up across calls, so several images are treated as one vertical strip, while the
	 * width comes from the latest call.
	 */
	public void setImageSize(int w, int h)
	{
		mImageWidth = w;
		mImageHeight += h;
	}
	
	/**
	 * The first size is ignored until an image width is known; once it is accepted, the offset
	 * resets to the image origin.
	 */
	public void setScreenSize(int w, int h)
	{
		if(mScreenWidth == 0)
		{
			if(mImageWidth != 0)
			{
				mScrollX = 0;
				mScrollY = 0;
				mNewScrollX = mScrollX;
				mNewScrollY = mScrollY;
			}
			else
				return;
		}
		
		mScreenWidth = w;
		mScreenHeight = h;
	}
	
	/**
	 * An image shorter than the screen is pinned at the origin, undoing any scroll.
	 */
	private void checkBound()
	{
		if(mScreenHeight > mImageHeight*mZoomScale)
		{
			mScrollX = 0;
			mScrollY = 0;
			mNewScrollX = mScrollX;
			mNewScrollY = mScrollY;
		}
	}
	
	public boolean isWait()
	{
		return mIsWait;
	}
	
	public void wakeup()
	{
		mIsWait = false;
		mWaitTime = System.currentTimeMillis();
	}
	
	public void stopScroll()
	{
		mScrollState = false;
	}
	
	/**
	 * Per-frame step, in order: take the canvas size, run the idle timer, advance a zoom animation
	 * or a fling or else apply the pending drag, step auto-scroll, then pin a short image.
	 */
	public void update(int w, int h)
	{
		setScreenSize(w, h);
		
		// The idle timer counts only when nothing moves and neither mNoWait nor auto-scroll is on.
		if(!mMoveState && !mScrollState && !mNoWait && !mIsAutoScroll)
		{
			long current_time = System.currentTimeMillis();
			
			if(mWaitTime == 0)
				mWaitTime = current_time;
			else
			{
				if(current_time - mWaitTime > 2000)
					mIsWait = true;
			}
		}
			
		if(ZoomState.ZOOMIN == mZoomState || ZoomState.ZOOMOUT == mZoomState)
		{
			// Animation progress over ZOOM_TIME seconds; at 150 ms delta is 0.5, so zooming in
			// from 1.0 reaches 1.5.
			float delta = (float) ((System.currentTimeMillis() - mStartTime)/1000.0/ZOOM_TIME);
			
			if(ZoomState.ZOOMIN == mZoomState)
			{				
				if(delta > 1.0f)
				{
					delta = 1.0f;
					// On the last frame the scale lands exactly on the target and the state
					// returns to WAIT.
					mZoomState = ZoomState.WAIT;
				}				
				mZoomScale = mZoomStartScale + (MAX_ZOOMSCALE - mZoomStartScale)*delta;				
				mScrollX = mZoomSX - mZoomCX*(mZoomScale - 1);
				mScrollY = mZoomSY - mZoomCY*(mZoomScale - 1);
			}
			else
			{				
				if(delta > 1.0f)
				{
					delta = 1.0f;
					mZoomState = ZoomState.WAIT;
				}
				delta = 1 - delta; // value->0
				// Zooming out runs from the start scale down to the fit-to-width scale.
				mZoomScale = MIN_ZOOMSCALE + (mZoomStartScale - MIN_ZOOMSCALE)*delta;				
				mScrollX = mZoomSX - mZoomCX*(mZoomScale - 1);
				mScrollY = mZoomSY - mZoomCY*(mZoomScale - 1);
			}
			
			checkBoundX();
			checkBoundY();
			mNewScrollX = mScrollX;
			mNewScrollY = mScrollY;
		}
		else
		{
			if(mMoveState)
			{
				// Seconds since the fling began; once the decelerated speed would go negative, the
				// fling ends.
				double t = ((double)(System.currentTimeMillis() - mStartTime))/1000.0f;
				
				if(mVelocity + ACCELATION*t < 0)
					stop();
				else
				{				
					// Distance along the fling direction, s = v*t + a*t^2/2, split into x and y by
					// the angle from fling().
					double d = mVelocity*t + ACCELATION*t*t/2.0; // ds (pixel)
					float nx = (float)(Math.sin(mDirection)*d);
					float ny = (float)(Math.cos(mDirection)*d);
					
					mScrollX = mStartX + nx;
					mScrollY = mStartY + ny;			
					
					if(mScrollX + mImageWidth*mZoomScale < mScreenWidth)
						mScrollX = mScreenWidth - mImageWidth*mZoomScale;
					else if(mScrollX > 0)
						mScrollX = 0;
					
					// Hitting the top or bottom zeroes the velocity, so the next frame's speed
					// check ends the fling.
					if(mScrollY + mImageHeight*mZoomScale < mScreenHeight)
					{
						mScrollY = mScreenHeight - mImageHeight*mZoomScale;
						mVelocity = 0;
					}					
					else if(mScrollY > 0)
					{
						mScrollY = 0;
						mVelocity = 0;
					}
					mMoveState = true;
				}				
				
				mNewScrollX = mScrollX;
				mNewScrollY = mScrollY;
			}
			else
			{
				// With no fling running, whatever the drag accumulated in the pending offsets is
				// applied.
				mScrollX = mNewScrollX;
				mScrollY = mNewScrollY;
			}
		}
			
		if(mIsAutoScroll)
		{
			long current_time = System.currentTimeMillis();
			
			// Auto-scroll steps only while nothing else moves; otherwise its clock is reset so it
			// does not jump when a gesture ends.
			if(!mMoveState && !mScrollState && mZoomState == ZoomState.WAIT && !mSkipAutoScroll)
			{
				if(mDelayTime > 0)
				{
					// Elapsed time uses up the start delay before any step is taken.
					mDelayTime -= (current_time - mAutoScrollTime);
					mAutoScrollTime = current_time;
				}
				else if(current_time - mAutoScrollTime > 100)
				{
					// One step moves 10 pixels toward the bottom of the image, so at most about
					// 100 pixels per second.
					mScrollY -= 10;
					mNewScrollY = mScrollY;
					mAutoScrollTime = current_time;
					
					// At the bottom, the clamped position is copied back to the pending offset.
					if(checkBoundY())
						mNewScrollY = mScrollY;
				}
			}
			else
				mAutoScrollTime = current_time;
		}
		
		checkBound();
	}
    
	/**
	 * Speeds under 100 px/s are ignored and speeds over 3000 px/s are capped, so (600, 800) gives
	 * 1000 px/s; update then runs the fling from the current offset.
	 */
	public void fling(float velX, float velY)
	{
		Log.v("coordinator", "fling!! velX=" + velX + " velY=" + velY);
		mSkipAutoScroll = false;		
		mVelocity = Math.sqrt(velX*velX + velY*velY);
		if(mVelocity < MIN_VELOCITY)
			return;
		
		if(mVelocity > MAX_VELOCITY) mVelocity = MAX_VELOCITY;
		
		mStartTime = System.currentTimeMillis();
		mDirection = Math.atan2(velX, velY);
		mStartX = mScrollX;
		mStartY = mScrollY;
		mMoveState = true;
	}
	
	/**
	 * Drag deltas are subtracted from the pending offset and clamped here, and update applies
	 * them; stop() first cancels a running fling.
	 */
	public void scroll(float dx, float dy)
	{
		stop();
		mSkipAutoScroll = false;
		mNewScrollX -= dx;
		mNewScrollY -= dy;
		
		if(mNewScrollX + mImageWidth*mZoomScale < mScreenWidth)
			mNewScrollX = mScreenWidth - mImageWidth*mZoomScale;
		else if(mNewScrollX > 0)
			mNewScrollX = 0;
		
		if(mNewScrollY + mImageHeight*mZoomScale < mScreenHeight)
			mNewScrollY = mScreenHeight - mImageHeight*mZoomScale;
		else if(mNewScrollY > 0)
			mNewScrollY = 0;
		
		mScrollState = true;
	}
	
	/**
	 * Also sets the current scale to this minimum.
	 */
	public void setMinZoomScale(float scale)
	{
		MIN_ZOOMSCALE = scale;
		mZoomScale = MIN_ZOOMSCALE;
	}
	
	/**
	 * Ignored during a zoom animation or when the tap falls outside the scaled image; otherwise it
	 * anchors at the tap and animates to MAX_ZOOMSCALE when below 1.5, or back to the fit scale
	 * otherwise.
	 */
	public void doubletabZoom(float x, float y)
	{
		Log.v("webtoonCoordinator", "############## doubletab Zoom ###############");
		if(mZoomState == ZoomState.ZOOMIN || mZoomState == ZoomState.ZOOMOUT)
			return;
		
		if(x < mScrollX || x >= mScrollX + mImageWidth*mZoomScale ||
		   y < mScrollY || y >= mScrollY + mImageHeight*mZoomScale)
		{
			Log.v("webtoonCoordinator", "############## not double tab ###############");
			return;
		}
		Log.v("webtoonCoordinator", "############## ok  double tab ###############");
		stop();		
		mStartTime = System.currentTimeMillis();
		
		// 상대좌표값 = (절대좌표값 - 이동좌표값)/현재스케일
		mZoomCX = (x - mScrollX)/mZoomScale;
		mZoomCY = (y - mScrollY)/mZoomScale;
		// With these start values, the animation formula gives the current offset at the current
		// scale, so zooming starts without a jump.
		mZoomSX = mScrollX + mZoomCX*(mZoomScale - 1); // start position x
		mZoomSY = mScrollY + mZoomCY*(mZoomScale - 1);
		
		mStartX = mScrollX;
		mStartY = mScrollY;
		
		if(mZoomScale < 1.5)
			mZoomState = ZoomState.ZOOMIN;
		else
			mZoomState = ZoomState.ZOOMOUT;
		
		mZoomStartScale = mZoomScale;
	}
	
	/**
	 * Clamps mScrollX so the image covers the screen horizontally and returns true if it had to
	 * move it.
	 */
	private boolean checkBoundX()
	{
		boolean ret = false;
		
		if(mScrollX + mImageWidth*mZoomScale < mScreenWidth)
		{
			mScrollX = mScreenWidth - mImageWidth*mZoomScale;
			ret = true;
		}
		else if(mScrollX > 0)
		{
			mScrollX = 0;
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Same rule vertically; update uses the result to tell that auto-scroll reached the bottom.
	 */
	private boolean checkBoundY()
	{
		boolean ret = false;
		
		if(mScrollY + mImageHeight*mZoomScale < mScreenHeight)
		{
			mScrollY = mScreenHeight - mImageHeight*mZoomScale;
			ret = true;
		}
		else if(mScrollY > 0)
		{
			mScrollY = 0;
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Measures the starting finger distance and midpoint; the pinch starts only if no zoom
	 * animation runs and the midpoint lies in the image area, and then any fling is cancelled.
	 */
	public void multitouch_start(MotionEvent e)
	{
		float dX = (e.getX(0) - e.getX(1));
		float dY = (e.getY(0) - e.getY(1));
		oldDistance = (Math.sqrt(dX * dX + dY * dY));
		newDistance = 0;
		prevDistance = oldDistance;
		float cx = e.getX(0) - dX/2.0f;
		float cy = e.getY(0) - dY/2.0f;
		
		if(mZoomState == ZoomState.ZOOMIN || mZoomState == ZoomState.ZOOMOUT ||
		   cx < 0 || cx >= mScrollX + mImageWidth*mZoomScale ||
		   cy < 0 || cy >= mScrollY + mImageHeight*mZoomScale)
			return;
		if(mMoveState)
			stop();
		
		mZoomState = ZoomState.MULTITOUCH;
		mZoomCX = (cx - mScrollX)/mZoomScale;
		mZoomCY = (cy - mScrollY)/mZoomScale;
		mZoomSX = mScrollX + mZoomCX*(mZoomScale - 1); // start position x
		mZoomSY = mScrollY + mZoomCY*(mZoomScale - 1);
		mZoomStartScale = mZoomScale;
	}
	
	/**
	 * Scales by how far the finger distance changed from the start; 200 px grown to 300 px gives
	 * delta 0.5, so a start scale of 1.0 becomes 1.5, clamped to the min/max range.
	 */
	public void multitouch_move(MotionEvent e)
	{
		float dX = e.getX(0) - e.getX(1);
		float dY = e.getY(0) - e.getY(1);
		newDistance = (Math.sqrt(dX * dX + dY * dY));
		// A change of more than 70 px since the last accepted event is dropped without updating
		// prevDistance.
		if(Math.abs(prevDistance - newDistance) > MULTITOUCH_TOLERANCE*0.7)
			return;
		
		prevDistance = newDistance;
		if(newDistance > MULTITOUCH_TOLERANCE)
		{		
			float delta = (float)((newDistance - oldDistance)/oldDistance);			
			mZoomScale = mZoomStartScale*(1 + delta);
			if(mZoomScale < MIN_ZOOMSCALE)
				mZoomScale = MIN_ZOOMSCALE;
			if(mZoomScale > MAX_ZOOMSCALE)
				mZoomScale = MAX_ZOOMSCALE;
			
			mScrollX = mZoomSX - mZoomCX*(mZoomScale - 1);
			mScrollY = mZoomSY - mZoomCY*(mZoomScale - 1);
		}
		
		checkBoundX();
		checkBoundY();
		mNewScrollX	= mScrollX;
		mNewScrollY	= mScrollY;		
	}
	
	/**
	 * Returns the zoom state to WAIT, which lets double-tap and auto-scroll act again.
	 */
	public void multitouch_up()
	{
		mZoomState = ZoomState.WAIT;
	}
	
	public boolean isMultiTouch()
	{
		return mZoomState == ZoomState.MULTITOUCH;
	}
	
	public boolean isPerformZoom()
	{
		return mZoomState != ZoomState.WAIT;
	}	
}
