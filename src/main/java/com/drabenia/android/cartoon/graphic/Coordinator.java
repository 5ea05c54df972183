/*
 * Keeps the scroll offsets, zoom scale and loaded page range of a page viewer and turns touch
 * gestures into position changes. The gesture entry points (down, up, scroll, fling, turnPage,
 * doubletabZoom and multitouch_*) mostly write target offsets (mNewScrollX/Y), animation
 * parameters or auto-turn flags. update is called once per frame with the screen size; it advances
 * zoom animations, fling deceleration and page-turn stepping, then puts the result in the current
 * offsets that getPosX/getPosY return. Pages run along X when not in landscape and along Y in
 * landscape, as getCurrentPage counts them. The viewer hears about results only through Handler
 * messages with numeric what codes, so setMsgHandler has to come before update, scroll or fling,
 * and setImageSize before setScreenSize.
 */
package com.drabenia.android.cartoon.graphic;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.drabenia.android.cartoon.ComicConstant;

public class Coordinator {
	/**
	 * Only showHideButton checks this for null; update, scroll, fling, turnPage and setScrollPage
	 * send through it directly.
	 */
	private Handler mViewerHandler = null;
	private RenderThread mRenderThread = null; 
	private int mPrevScreenWidth = 0;
	/**
	 * Zoom stored by saveZoomScale. 0 means nothing is stored. resetSize and setScrollPage(int)
	 * use it once, and reset it to 0, only when the screen width still equals mPrevScreenWidth.
	 */
	private float mPrevZoomScale = 0;
	private boolean mSelectZoomScale = false;
	/**
	 * scroll sets this when a zoomed cartoon page is held at its left or right X limit, and fling
	 * needs it before it can turn a page while zoomed.
	 */
	private boolean mTurnInZoom = false;
	/**
	 * doubletabZoom sets this so that update realigns an unaligned, unzoomed cartoon position to a
	 * page boundary once; update then clears it.
	 */
	private boolean mZoomEvent = false;
	
	/**
	 * Auto-turn flags that update acts on. Left steps X more negative, toward higher page numbers
	 * as getCurrentPage counts them. Right steps X toward 0. update clears both whenever the scale
	 * is above 1.
	 */
	private boolean mLeftAutoTurn = false;
	private boolean mRightAutoTurn = false;
	private boolean mIsReverse = false;
	/**
	 * Set while a button message (code 2000) is unanswered, so showHideButton drops later requests
	 * until responseMessage is called.
	 */
	private boolean mIsSendMessage = false;
	private boolean mTouchEvent = false;
	/**
	 * turnPage(MotionEvent) sets this to 1 together with mTouchEvent. The count makes update take
	 * two steps before the boundary test can stop the stepping.
	 */
	private int mTouchCount = 0;
	/**
	 * Set during each auto-turn step. After the snap it causes one 6300 message, unless the turn
	 * came from a double tap.
	 */
	private boolean mIsThread = false;
	private long mLastTime = 0;
	
	/**
	 * WAIT is idle, ZOOMIN and ZOOMOUT are timed animations that update drives, and MULTITOUCH is
	 * a pinch in progress.
	 */
	private enum ZoomState {WAIT, ZOOMIN, ZOOMOUT, MULTITOUCH};
	private ZoomState mZoomState = ZoomState.WAIT;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * setImageSize adds one page stride to mPortraitWidth per call. mPortraitHeight holds only the
	 * last image's height, scaled to the resolution width.
	 */
	private int mPortraitWidth = 0;
	private int mPortraitHeight = 0;
	/**
	 * mLandscapeWidth is the last image's width. mLandscapeHeight is the sum of every image height
	 * passed to setImageSize.
	 */
	private int mLandscapeWidth = 0;
	private int mLandscapeHeight = 0;
	/**
	 * Current offsets read through getPosX/getPosY. update copies mNewScrollX/Y into them, or
	 * animates them.
	 */
	private float mScrollX = 0;
	private float mScrollY = 0;
	
	/**
	 * Target offsets that scroll, zoom and setScrollPage write, and that update later applies.
	 */
	private float mNewScrollX = mScrollX;
	private float mNewScrollY = mScrollY;	
	private boolean mIsLandscape;	
	private boolean mIsCartoon;	
	/**
	 * Counts qualifying flings while zoomed. The second one turns the page.
	 */
	private int mTurnTry = 0;
	
	/**
	 * Bounds of the page range that scroll, update and checkBoundX/Y keep positions within, set by
	 * setStartIndex and setEndIndex. The checks on mStartIndex run only when it is above 1.
	 */
	private int mStartIndex = 10000;
	private int mEndIndex = 0;
	private int mTotalPage = 0;
	private int mLastPage = 0;
	private boolean mInitCheck = false;
	
	/**
	 * Pinch zoom in multitouch_move is clamped to this range. A double tap can also go to 2.0.
	 */
	private static final float MIN_ZOOMSCALE = 1.0f;
	private static final float MAX_ZOOMSCALE = 2.0f;
	/**
	 * Fling speeds under MIN_VELOCITY are ignored and speeds over MAX_VELOCITY are clamped.
	 * ACCELATION is the constant deceleration per second that update applies.
	 */
	private static final double MIN_VELOCITY = 100.0;
	private static final double MAX_VELOCITY = 3000.0;
	private static final double ACCELATION = -500.0;
	/**
	 * Length of a ZOOMIN/ZOOMOUT animation, in seconds.
	 */
	private static final double ZOOM_TIME = 0.3;
	/**
	 * A pinch rescales only while the fingers are more than this far apart.
	 */
	private static final float MULTITOUCH_TOLERANCE = 100.0f;
	
	private long mStartTime;
	/**
	 * oldDistance is the finger spacing at pinch start. prevDistance is the last accepted spacing,
	 * used to reject jumps.
	 */
	private double oldDistance = 0.0;
	private double newDistance = 0.0;
	private double prevDistance = 0.0;
	private float mDownX;
	private float mDownY;
	private double mVelocity;
	private double mDirection;	
	private float mStartX;
	private float mStartY;	
	/**
	 * Start and end scale of a timed zoom. update interpolates between them.
	 */
	private float mZoomStartScale;	
	private float mZoomEndScale;
	/**
	 * Zoom focus: mZoomCX/CY is the content point under the focus at scale 1, and mZoomSX/SY is
	 * the offset it implies at scale 1. For any scale s the offset is S − C·(s−1), which keeps
	 * that content point still on screen.
	 */
	private float mZoomCX;
	private float mZoomCY;
	private float mZoomSX;
	private float mZoomSY;
	/**
	 * Stays 0 until setScale or resetSize sets it, and zoom() does nothing while it is 0.
	 */
	private float mZoomScale = 0.0f;	
	/**
	 * Scale that a finished auto-turn, a page jump and a double-tap zoom-out go back to.
	 */
	private float mUserSelectZoom = 1.0f;
	private boolean mMoveState = false;
	private boolean mScrollState = false;	
	/**
	 * Set by stop() when it cut short a scroll or fling. Read through isEventStop and cleared by
	 * clearEventStop.
	 */
	private boolean mEventStop = false;
	private boolean mDoubletapEvent = false;
	private long mWaitTime = 0;
	private boolean mIsWait = false;
	private boolean mNoWait = false;

	/**
	 * LEFT and RIGHTLEFT are both true, so the two give the same arg2 in showHideButton.
	 */
	private static final boolean LEFT = true;
	private static final boolean RIGHT = false;
	private static final boolean SHOW = true;
	private static final boolean HIDDEN = false;
	private static final boolean RIGHTLEFT = true;
	
	/**
	 * Stores only the two layout flags. Messages go through the handler passed to setMsgHandler.
	 */
	public Coordinator(boolean IsCartoon, boolean IsLandscape, Handler handler, int statusbarHeight) {
		mIsCartoon = IsCartoon;
		mIsLandscape = IsLandscape;		
	}
	
	public void setIsLandscape(boolean horizotal_value, boolean cartoon_value) {
		mIsLandscape = horizotal_value;
		mIsCartoon = cartoon_value;
	}
	
	public void setTotalPage(int page) {
		mTotalPage = page;
	}
	
	public void setLastPage(int page) {
		mLastPage = page;
	}
	
	public int getLastPage() {
		return mLastPage;
	}
	
	public void setInitCheck(boolean state) {
		mInitCheck = state;
	}
	
	public boolean getInitCheck() {
		return mInitCheck;
	}
	
	public void setIsReverse(boolean state) {
		mIsReverse = state;
	}
	
	public boolean getIsReverse() {
		return mIsReverse;
	}
	
	public void setMsgHandler(Handler handler) {
		mViewerHandler = handler;
	}
	
	public void release() {
		mViewerHandler = null;
	}
	
	/**
	 * Lets the next showHideButton request send a message again.
	 */
	public void responseMessage() {
		mIsSendMessage = false;
	}
    /**
     * Sends what=2000 with arg1 = 1 when ishidden is true (the value of SHOW) and arg2 = 1 when
     * leftRight is true. It sends nothing while an earlier request is unanswered or no handler is
     * set.
     */
    public void showHideButton(boolean leftRight, boolean ishidden) {
        if(mIsSendMessage == false && mViewerHandler != null) {
            Log.v("coordinator", "showHideButton!!");
            mIsSendMessage = true;
            Message msg = mViewerHandler.obtainMessage();
            msg.what = 2000;
            msg.arg1 = (ishidden==true ? 1 : 0);
            msg.arg2 = (leftRight==true ? 1 : 0);
            mViewerHandler.sendMessage(msg);
        }
    }
	
	public void setNoWait(boolean wait) {
		mNoWait = wait;
	}
	
	public boolean isMoving() {
		return mMoveState;
	}
	
	public boolean isScrolling() {
		return mScrollState;
	}
	
	public boolean isEventStop() {
		return mEventStop;
	}
	
	public void clearEventStop() {
		mEventStop = false;
	}
	
	/**
	 * Records whether a scroll or fling was in progress, clears both, and stamps mWaitTime. scroll
	 * calls this first on every move.
	 */
	public void stop() {
		if ((mMoveState == true) || (mScrollState == true)) {
			mEventStop = true;
		} else {
			mEventStop = false;
		}
		mMoveState = false;
		mScrollState = false;
		
		mWaitTime = System.currentTimeMillis();
	}
	
	public void setSelectZoomScale(boolean Scale) {
		mSelectZoomScale = Scale;
	}

	public float getUserSelectZoom() {
		return mUserSelectZoom;
	}
	
	public float getZoomScale() {
		return mZoomScale;
	}
	
	public float getPosX() {
		return mScrollX;
	}
	
	public float getPosY() {
		return mScrollY;
	}
	
	public int getScreenWidth() {
		return mScreenWidth;
	}
	
	public int getScreenHeight() {
		return mScreenHeight;
	}	
	
	/**
	 * Stores the current zoom and width so that a later resetSize or setScrollPage(int) at the
	 * same width can restore them once.
	 */
	public void saveZoomScale() {
		Log.v("coordinator", "saveZoomScale "+mZoomScale+", "+mScreenWidth);
		mPrevZoomScale = mZoomScale;
		mPrevScreenWidth = mScreenWidth;
	}

	/**
	 * Adjusts scale and position after a screen size change. Nothing happens until setScreenSize
	 * has stored a first size.
	 */
	public void resetSize(int width, int height, float totalHeight) {
		boolean isKeepScale = false;
		
		Log.v("coordinator", "resetSize width="+width+", height="+height);
		if((mScreenWidth==0) && (mScreenHeight==0)) {
			return;
		} 			

		// Portrait goes back to scale 1 and the top. X is left as it is.
		if (!mIsLandscape) {
			Log.v("coordinator", "resetSize Portrait");
			setScale(1.0f);
			mNewScrollY = 0.0f;
			mScrollY = 0.0f;
			
			mScreenWidth = width;
			mScreenHeight = height;			
        } else {
            stop();
            
            float temp_scale = 0.0f;
            float newX = 0.0f, newY = 0.0f;
            
            // A stored zoom at the same width is restored once, and the old X/Y are kept.
            if((mPrevZoomScale!=0) && (mPrevScreenWidth==width)) {
                temp_scale = mPrevZoomScale;
                mZoomScale = temp_scale;
                mPrevZoomScale = 0;
                isKeepScale = true;
            } 
            // Fits the landscape image width to the new screen. For example, width 1280 over image
            // width 1000 gives scale 1.28, and Y −1400 at scale 1 becomes −1792. X goes back to 0
            // unless the scale was kept.
            temp_scale = (float)width/mLandscapeWidth;
            newY = (mScrollY*temp_scale)/mZoomScale;
            Log.v("coordinator", "resetSize scale="+temp_scale);
            if(isKeepScale) {
                Log.v("coordinator", "resetSize isKeepScale TRUE");
                newX = mScrollX;
                newY = mScrollY;
            } else {
                Log.v("coordinator", "resetSize isKeepScale FALSE "+temp_scale);
                setScale(temp_scale);
            }
            
			mScreenWidth = width;
			mScreenHeight = height;
			mScrollX = newX;
			mScrollY = newY;
			
			// The new width and height are in place before the clamps run, so the clamps use them.
			// The targets are then synced so update does not jump back.
			checkBoundX();
			checkBoundY();
			mNewScrollX = mScrollX;
			mNewScrollY = mScrollY;
		}
	}
	
	public void setScale(float scale) {
		Log.v("coordinator", "setScale ################# Scale="+scale);
		mZoomScale = scale;
	}
	
	/**
	 * Called once per page image. With resolution width 720 and a 1000×1500 image, the portrait
	 * width grows by 770 and the portrait height becomes 720·1500/1000 = 1080 (integer division).
	 */
	public void setImageSize(int width, int height) {
		Log.v("setImageSize", "width="+width+", height="+height);
		
		mPortraitWidth += ComicConstant.getResolutionWidth()+50;
		mPortraitHeight = (ComicConstant.getResolutionWidth()*height)/width;
		
		Log.v("setImageSize", "width="+mPortraitWidth+", height="+mPortraitHeight);
		
		mLandscapeWidth = width;		
		mLandscapeHeight += height;
	}
		
	/**
	 * The first call that finds images loaded resets both offsets to 0 and, for cartoon or
	 * landscape, jumps to the start page. Later calls only store the size.
	 */
	public void setScreenSize(int width, int height) {
		if(mScreenWidth == 0) {
		    // Returns without storing the size, so the next call still counts as the first sized
		    // call.
		    if(mLandscapeWidth==0) {
		        return;
		    }
			mScrollX = 0.0f;
			mScrollY = 0.0f;
			mNewScrollX = mScrollX;
			mNewScrollY = mScrollY;
			
			if(mIsCartoon || mIsLandscape)setScrollPage();
		}
		mScreenWidth = width;
		mScreenHeight = height;
	}
	
	/*mScrollX : 값 설명 
	  mScrollX값은 무조건 마이너스 값에서 움직인다. 이미지가 오른쪽으로 움직일 때는 + 값으로 가려고 하지만 0 bound체크에서 조건에 만족하여 0 위치에 있게 된다.
	  
	  mScrollY도 제일 위에가 값이 0이고 모자란 값은 마이너스로 카운트 된다. 어찌 보면 반비례 관계라서 혼동할 수 있으니 각 조건문에서 확인해야 한다.
	  */
		private void checkBound() {
			// Resets offsets that no longer fit. An unzoomed cartoon is held at Y 0. A cartoon
			// narrower than the screen, or a non-cartoon image shorter than the screen, goes back
			// to the origin, targets included.
			if ((mIsCartoon == true) && (mZoomScale == 1.0f)){
				mScrollY = 0;
			}
			if ((mIsCartoon == true) && (mScreenWidth > (mPortraitWidth * mZoomScale))) {			
				mScrollX = 0;
				mScrollY = 0;
				mNewScrollX = mScrollX;
				mNewScrollY = mScrollY;
			}			
			if ((mIsCartoon == false) && (mScreenHeight > (mLandscapeHeight * mZoomScale))) {
				mScrollX = 0;
				mScrollY = 0;
				mNewScrollX = mScrollX;
				mNewScrollY = mScrollY;
			}					
		}	
		
		public boolean isWait() {
			return mIsWait;
		}
	
		public void wakeup() {
			mIsWait = false;
			mWaitTime = System.currentTimeMillis();
		}
		
		public void stopScroll() {
			mScrollState = false;
		}
	
		/**
		 * Per-frame step. It stores the screen size and then runs exactly one mode: a timed zoom,
		 * a fling, or cartoon auto-turn and target copying. checkBound runs last.
		 */
		public void update(int width, int height) {
		setScreenSize(width, height);
		if ((ZoomState.ZOOMIN == mZoomState) || (ZoomState.ZOOMOUT == mZoomState)) {
			// rate is the fraction of ZOOM_TIME that has passed. For example, after 150 ms rate is
			// 0.5, so a zoom from 1 to 2 is at 1.5. rate is capped at 1, which also ends the
			// animation.
			double elapseTime = (double)(System.currentTimeMillis() - mStartTime)/1000.0;
			double acc_time = ZOOM_TIME;
			float rate = (float)(elapseTime/acc_time);
			if (ZoomState.ZOOMIN == mZoomState) {
				if (rate > 1) {
					rate = 1;
					mZoomState = ZoomState.WAIT;
				}
				mZoomScale = mZoomStartScale + (mZoomEndScale-mZoomStartScale)*rate;				
				// Keeps the focus point still. For example, with offset 0, scale 1 and focus x
				// 300, C is 300 and S is 0. At scale 2 the offset is −300, and the point is at
				// 300·2 − 300 = 300 again.
				mScrollX = mZoomSX - (mZoomCX)*(mZoomScale-1);
				mScrollY = mZoomSY - (mZoomCY)*(mZoomScale-1);
			} else {
				if (rate > 1) {
					rate = 1;
					mZoomState = ZoomState.WAIT;
				}				
				// Equal to start + (end − start)·rate, written from the end value.
				mZoomScale = mZoomEndScale + (mZoomStartScale-mZoomEndScale)*(1-rate);		
				mScrollX = mZoomSX - (mZoomCX)*(mZoomScale-1);
				mScrollY = mZoomSY - (mZoomCY)*(mZoomScale-1);
			}
			
			// Cartoon zooms are not clamped here; checkBound at the end of update applies only its
			// cartoon rules.
			if(mIsCartoon == false) {
                checkBoundX();
                checkBoundY();
			}
			mNewScrollX = mScrollX;
			mNewScrollY = mScrollY;
			// The zoom-finished message 6300 is sent once, on the frame where rate reached 1.
			if (ZoomState.WAIT == mZoomState) {//Zoom이 끝났을 때
				Log.v("coordinator", "update ZoomWait");
				Message msg = mViewerHandler.obtainMessage();
				msg.what = 6300;
				mViewerHandler.sendMessage(msg);
			}
		} else {
			// Fling motion is simulated only outside cartoon mode. In cartoon mode fling works
			// through the auto-turn flags.
			if (mMoveState && !mIsCartoon) {
				double elapseTime = (double)(System.currentTimeMillis() - mStartTime)/1000.0;
				double newVel = mVelocity + ACCELATION*elapseTime; 
				// The fling stops once v + a·t < 0. For example, v = 1000 stops after 2 s, having
				// moved 1000·2 − 250·4 = 1000 units from where the fling started.
				if (newVel < 0) {
					stop();
				} else {
					double distance = mVelocity*elapseTime + 0.5*ACCELATION*elapseTime*elapseTime;
					// mDirection came from atan2(velocityX, velocityY), so sine gives the X share
					// of the distance and cosine the Y share.
					float disX = (float)(Math.sin(mDirection)*distance);
					float disY = (float)(Math.cos(mDirection)*distance);				
					mScrollX = mStartX + disX;
					mScrollY = mStartY + disY;	
					
					// X stays between screenWidth − scaledWidth and 0, so neither image edge moves
					// inside the screen.
					if (mScrollX+(mLandscapeWidth*mZoomScale) < mScreenWidth) {
						mScrollX = mScreenWidth-(mLandscapeWidth*mZoomScale);
					} else if (mScrollX > 0) {
						mScrollX = 0;
					}
					
					if (mIsLandscape) {
						// Setting mVelocity to 0 makes the next frame's newVel negative, so
						// reaching a Y limit ends the fling on the following update.
						if (mScrollY+mEndIndex*(700.0f*mZoomScale) < mScreenHeight) {
							mScrollY = mScreenHeight - mEndIndex*(700.0f*mZoomScale);
							mVelocity = 0.0;
						} else if ((mStartIndex > 1) && (mScrollY > -(700.0f*mZoomScale*(mStartIndex-1)))) {
							mScrollY = -(700.0f*mZoomScale*(mStartIndex-1));
							mVelocity = 0.0;
						} else if (mScrollY > 0) {
							mScrollY = 0;
							mVelocity = 0.0;						
						}		
					} else {
						if (mScrollY+(mLandscapeHeight*mZoomScale) < mScreenHeight) {
							mScrollY = mScreenHeight - (mLandscapeHeight*mZoomScale);
							mVelocity = 0.0;
						} else if (mScrollY > 0) {
							mScrollY = 0;
							mVelocity = 0.0;					
						}		
					}
					mMoveState = true;
				}
				// Message 4000 goes out on every fling frame, including the one where it stops.
				mViewerHandler.sendEmptyMessage(4000);
				
				mNewScrollX = mScrollX;
				mNewScrollY = mScrollY;
			} else {
				// Horizontal page stride at the current scale. For example, resolution width 720
				// at scale 1 gives 770.
				float cur_scrx = (ComicConstant.getResolutionWidth()+50)*mZoomScale;
                float move_scroll = ComicConstant.MOVE_SCROLL;
                // While zoomed, targets are applied directly and any pending auto-turn is
                // cancelled.
                if(mZoomScale > 1.0f) {
                    mScrollX = mNewScrollX;
                    mScrollY = mNewScrollY;
                    
                    mRightAutoTurn = mLeftAutoTurn = false;
                } else if (mLeftAutoTurn == true) {
                    // Steps on while the next position is more than one step from a page boundary,
                    // or while a tap turn is forced. For example, with step 100 and stride 770,
                    // −800 − 100 = −900 gives remainder −130, magnitude 130 > 100, so X moves to
                    // −900.
                    if ((Math.abs((mScrollX-ComicConstant.MOVE_SCROLL)%cur_scrx) > move_scroll) || mTouchEvent) {
				        mScrollX -= ComicConstant.MOVE_SCROLL;
	                    mNewScrollX = mScrollX;
						Log.v("coordinator", "update Left #########ScrollX="+mScrollX);
						mIsThread = true;   //PreCut 쓰레드 실행조건
						// With mTouchCount 1, the first step only decrements it and the second
						// clears mTouchEvent, so a tap forces two steps.
						if(mTouchCount==0) mTouchEvent = false;
						mTouchCount--;
	                } else {
				        if(Math.abs(((mScrollX-ComicConstant.MOVE_SCROLL)%cur_scrx)) <= move_scroll) {
				            // Snaps to the boundary by truncating toward zero. For example, −800 −
				            // 100 = −900 gives val −1, so X becomes −770.
				            int val = (int)((mScrollX-ComicConstant.MOVE_SCROLL)/cur_scrx);
				            mScrollX = val*(int)cur_scrx;
				            mNewScrollX = mScrollX;
						    Log.v("coordinaotr", "update Left ###########ScrollX="+mScrollX+" val="+val);
				            mLeftAutoTurn = false;
				            mTouchEvent = false;
		                    mViewerHandler.sendEmptyMessage(4000);                
		                    // Goes back to the user's zoom after the turn, except when a double
		                    // tap started the realignment.
		                    if((mUserSelectZoom > 1.0f) && (mDoubletapEvent==false)) {
		                        zoom(mUserSelectZoom, 0);
		                    }
		                    showHideButton(RIGHTLEFT, HIDDEN);
							//PreCutThread 쓰레드 실행상태 체크
							if(mIsThread && (mDoubletapEvent==false)) {
							    Message msg = mViewerHandler.obtainMessage();
							    msg.what = 6300;
							    mViewerHandler.sendMessage(msg);
								mIsThread = false;
							}
		                    mDoubletapEvent = false;
				        } else {
					        mLeftAutoTurn = false;
				        }
	                }
	            } else if (mRightAutoTurn == true) {
	                // The right turn tests the current X rather than X minus one step. For
	                // example, at −800 the remainder −30 is within a step of 100, so X snaps to
	                // (int)(−800/770)·770 = −770.
	                if ((Math.abs(mScrollX%cur_scrx) > move_scroll) || mTouchEvent) {
				        mScrollX += ComicConstant.MOVE_SCROLL;
	                    mNewScrollX = mScrollX;	   
						Log.v("coordinator", "update Right #########ScrollX="+mScrollX);				    
						mIsThread = true;   //PreCut 쓰레드 실행조건				    
	                        if(mTouchCount==0) mTouchEvent = false;
	                        mTouchCount--;
	                } else {
				        if(Math.abs(mScrollX%cur_scrx) <= move_scroll) {
				            int val = (int)(mScrollX/cur_scrx);
				            mScrollX = val*(int)cur_scrx;
				            mNewScrollX = mScrollX;
						    Log.v("coordinator", "update Right ###########ScrollX="+mScrollX+" val="+val);
                            mRightAutoTurn = false;
				            mTouchEvent = false;
		                    mViewerHandler.sendEmptyMessage(4000);
		                    if((mUserSelectZoom > 1.0f) && (mDoubletapEvent==false)) {
		                        zoom(mUserSelectZoom, 0);
		                    }
		                    showHideButton(RIGHTLEFT, HIDDEN);
							//PreCutThread 쓰레드 실행상태 체크
							if(mIsThread && (mDoubletapEvent==false)) {
							    Message msg = mViewerHandler.obtainMessage();
							    msg.what = 6300;
							    mViewerHandler.sendMessage(msg);
						    mIsThread = false;
							}				            
					    mDoubletapEvent = false;
				        } else {
					        mRightAutoTurn = false;
				        }
	                }
	            } else if((mZoomScale == 1.0f) && (Math.abs(mScrollX % cur_scrx) > 1) && mZoomEvent == true) {
	                mScrollX = mNewScrollX;
	                mScrollY = mNewScrollY;
	                
	                mZoomEvent = false;
                    if(Math.abs(mScrollX % cur_scrx) > (ComicConstant.getResolutionWidth()/2) || mScrollX > 0) {
                        mLeftAutoTurn = true;   //오른쪽 Scroll하면서 펼침
                    } else {
                        mRightAutoTurn = true;
                    }
				} else {
                    // No pending turn: apply targets and clear both flags.
                    mScrollX = mNewScrollX;
                    mScrollY = mNewScrollY;
                    mRightAutoTurn = false;
                    mLeftAutoTurn = false;
			    }
			}
		}
		// Runs after every branch, the zoom and fling frames included.
		checkBound();
	}	
	
	/**
	 * Button turn. It goes to scale 1 with a 20-unit nudge, and scroll moves the target 20 more.
	 * From a boundary such as −770 the nudge gives −790, where |(X − step) mod stride| = 20 + step
	 * is larger than step, so update steps at least once instead of snapping back.
	 */
	public void turnPage(boolean leftright) {
		mTurnTry = 0;
		mDoubletapEvent = false;
		if (leftright == LEFT) {	//Left : left page button click
		    showHideButton(RIGHTLEFT, HIDDEN);
		    zoom(1.0f, 1);
		    mTurnInZoom = false;
		    mLeftAutoTurn = true;
		    scroll(20.0f, 0.0f);
		} else if (leftright == RIGHT) {	//Right : right page button click
		    showHideButton(RIGHTLEFT, HIDDEN);
		    zoom(1.0f, -1);
		    mTurnInZoom = false;
		    mRightAutoTurn = true;
		    scroll(-20.0f, 0.0f);
		}
	}
  
  /**
   * Tap turn, ignored while zoomed. With resolution width 720, x > 540 turns forward (left
   * auto-turn) and x < 180 turns back. Taps in between do nothing.
   */
  public void turnPage(MotionEvent e) {
    if (mZoomScale > 1.0f) { 
        return;
    }
    if (e.getX() > ComicConstant.getResolutionWidth()-(ComicConstant.getResolutionWidth()/4)) {
        Log.v("coordinator", "turnPage mLeftAutoTurn="+e.getX());
        mLeftAutoTurn = true;   //오른쪽 Scroll하면서 펼침
        mRightAutoTurn = false;
        // On the last page or at the end of the loaded range no step is forced; at the loaded end
        // it also sends 3100. Otherwise two steps are forced (see mTouchCount).
        if(getCurrentPage()>=mTotalPage) {
            mTouchEvent = false;
        } else if(getEndIndex() == getCurrentPage()) {
            mViewerHandler.sendEmptyMessage(3100);
            mTouchEvent = false;
        } else {
          mTouchCount = 1;
          mTouchEvent = true;
        }
        scroll(20.0f, 0.0f);
    } else if (e.getX() < (ComicConstant.getResolutionWidth()/4)) {
        Log.v("coordinator", "turnPage mRightAutoTurn="+e.getX());
        mRightAutoTurn = true;
        mLeftAutoTurn = false;
        if(getCurrentPage()==1) {
            mTouchEvent = false;
        } else if(getStartIndex() == getCurrentPage()) {
            mViewerHandler.sendEmptyMessage(3100);
            mTouchEvent = false;
        } else {
          mTouchCount = 1;
          mTouchEvent = true;
        }
        scroll(-20.0f, 0.0f);
    }
	}
	
	/**
	 * Turns a fling into motion state. Speed is the length of the velocity vector, clamped to
	 * MAX_VELOCITY, and the start time and offsets are saved for update's deceleration.
	 */
	public void fling(float velocityX, float velocityY) {
		Log.v("coordinator", "fling velX="+velocityX+" velY="+velocityY);
		mVelocity = Math.sqrt(velocityX*velocityX + velocityY*velocityY);
		// Slow flings return before mMoveState is set, so they have no effect at all.
		if (mVelocity < MIN_VELOCITY) {			
			return;
		}
		
		if (mVelocity > MAX_VELOCITY) {
			mVelocity = MAX_VELOCITY;
		}
		mStartTime = System.currentTimeMillis();
		mDirection = Math.atan2(velocityX, velocityY);
		mStartX = mScrollX;
		mStartY = mScrollY;
		
		//확대된 상태에서 fling동작에 의한 turnpage 
		if(mIsCartoon == true) {
            // While zoomed with mTurnInZoom set, the first fling only increments mTurnTry. The
            // second one resets the turn state and turns only if |velocityX| > 200.
            if((mZoomScale>1.0f) && mTurnInZoom) {	//두 번째 fling에서 페이지를 넘김
                if(mTurnTry<1) {
                    Log.v("coordinator", "fling TurnInZoom");
                    mTurnTry++;
                } else {
                    Log.v("coordinator", "fling fling ok!!!!");
                    mTurnTry = 0;
                    mTurnInZoom = false;
                    mDoubletapEvent = false;
                    if (velocityX < -200) {//Swipe Left
                        if(getCurrentPage()>=mTotalPage) {
                            // At the last page, mIsReverse swaps codes 3200 and 3300. The first
                            // page uses the swapped pair.
                            if(mIsReverse){
                                mViewerHandler.sendEmptyMessage(3300);                        
                            } else {
                                mViewerHandler.sendEmptyMessage(3200);                    
                            }                            
                        } else if(mEndIndex == getCurrentPage()) {
                            mViewerHandler.sendEmptyMessage(3100);
                        } else {
                            showHideButton(RIGHTLEFT, HIDDEN);
                            zoom(1.0f, 1);
                            mLeftAutoTurn = true;
                                scroll(20.0f, 0.0f);							            
                        }
                    } else if (velocityX > 200) {//Swipe Right
                        if(getCurrentPage()==1) {
                            if(mIsReverse){
                                mViewerHandler.sendEmptyMessage(3200);                    
                            } else {
                                mViewerHandler.sendEmptyMessage(3300);
                            }                            
                        } else if(mStartIndex == getCurrentPage()) {
                            mViewerHandler.sendEmptyMessage(3100);
                        } else {
                            showHideButton(RIGHTLEFT, HIDDEN);
                            zoom(1.0f, -1);
                            mRightAutoTurn = true;
                            scroll(-20.0f, 0.0f);	
                        }
                    }							
                }
            } else {
                // Unzoomed cartoon: sets a turn direction only when horizontal speed is larger
                // than vertical. update does the actual stepping.
                if((velocityX < 0) && Math.abs(velocityX) > Math.abs(velocityY)) {	//Swipe Left
                    mLeftAutoTurn = true;   //오른쪽 Scroll하면서 펼침
                    mRightAutoTurn = false;
                } else if((velocityX > 0) && Math.abs(velocityX) > Math.abs(velocityY)) {//Swipe Right
                    mLeftAutoTurn = false;
                    mRightAutoTurn = true;
                }
            }
          } else if(mIsLandscape && (mZoomScale>1.0f)){
            Log.v("coordinator", "fling mIsLandscape velocityY="+velocityY);
            if (velocityY < -200) {//Swipe Left
              if(getCurrentPage()>=mTotalPage) {
                mViewerHandler.sendEmptyMessage(3200);
              } else if(mEndIndex == getCurrentPage()) {
                mViewerHandler.sendEmptyMessage(3100);
              }
            } else if (velocityY > 200) {//Swipe Right
              if(getCurrentPage()!=1) {
                if(mStartIndex == getCurrentPage()) {
                  mViewerHandler.sendEmptyMessage(3100);
                }
              }
            }
          }
		
		Log.v("coordinator", "fling!! ScrollX="+mScrollX+" ScrollY="+mScrollY);
		// Also set in cartoon mode, where update does not simulate the fling, so there it mainly
		// affects isMoving and the next stop().
		mMoveState = true;
	}
	
	/**
	 * Applies a drag to the targets only and clamps them. update later copies them into the
	 * current offsets.
	 */
	public void scroll(float distanceX, float distanceY) {	
		Log.v("coordinator", "scroll!! disX="+distanceX+" disY="+distanceY);
		// Ends any fling, so a drag always takes over from it.
		stop();
		
		Log.v("coordinator", "scroll ScX:"+mScrollX+", newScX:"+mNewScrollX+", ScY:"+mScrollY+", newScY:"+mNewScrollY);
		// Page index taken from the target before this drag moves it. For example, target −1540
		// with stride 770 gives 2 + 1 = 3.
		int currentIndex = (int)(Math.abs(mNewScrollX)/((ComicConstant.getResolutionWidth()+50)*mZoomScale))+1;
		mNewScrollX -= distanceX;
		mNewScrollY -= distanceY;
		if(mIsCartoon) {
			float origin_width = (ComicConstant.getResolutionWidth()+50);
			float origin_height = ComicConstant.getResolutionHeight()+50;
			if (mZoomScale > 1.0f) {	//확대된 상태에서는 현재 페이지 안으로 제한
				// Zoomed: X stays within the current page. For example, with width 720, scale 2
				// and page 1, X is limited to [−720, 0]. The extra 720 is the width by which the
				// zoomed page exceeds the resolution width.
				float mLimitRight = (currentIndex-1)*(origin_width*mZoomScale);
				float mLimitLeft = (currentIndex-1)*(origin_width*mZoomScale) + (ComicConstant.getResolutionWidth()*(mZoomScale-1));		
				int left_cnt = 0;
				int right_cnt = 0;
				int hide = 0;
				// Hitting an X limit counts 2 and hitting a Y limit counts 1, so a count of 3
				// means both axes are at the same corner. hide counts the axes that stayed inside.
				if (mNewScrollX > -mLimitRight) {//Swipe Left
					mNewScrollX = -mLimitRight;
					right_cnt+=2;
				} else if(mNewScrollX < -mLimitLeft){//Swipe Right
					mNewScrollX = -mLimitLeft;
					left_cnt+=2;
				} else {
					hide++;
				}
				
				Log.v("Scroll", "ScreenHeight="+mScreenHeight+", PortraitHeight="+mPortraitHeight);
				Log.v("Scroll", "ZoomScale="+mZoomScale+", ResolutionHeight="+ComicConstant.getResolutionHeight());
				// The half-gap is integer division before scaling. For example, screen 1280 and
				// portrait 1080 give 100; at scale 2 the top limit is −100 and the bottom limit is
				// −(200 + 1080) = −1280.
				if (mNewScrollY < -((((mScreenHeight - mPortraitHeight)/2)*mZoomScale)+(mPortraitHeight*(mZoomScale-1)))) {				
					mNewScrollY = -((((mScreenHeight - mPortraitHeight)/2)*mZoomScale)+(mPortraitHeight*(mZoomScale-1)));
					left_cnt+=1;
				} else if(mNewScrollY > -((mScreenHeight - mPortraitHeight)/2)) {			
					mNewScrollY = -((mScreenHeight - mPortraitHeight)/2);
					right_cnt+=1;
				} else {
					hide++;
				}
				
				// Either X limit enables a fling turn. The side button is shown only when X and Y
				// are both at that side's limits, and buttons are hidden only when both axes are
				// inside.
				if(left_cnt>=2) {
					if(left_cnt>=3) {
						Log.v("coordinator", "scroll ############ show Left ##############");
						showHideButton(LEFT, SHOW);
					}
					mTurnInZoom = true;
				} else if(right_cnt>=2){
					if(right_cnt>=3) {
						Log.v("coordinator", "scroll ############ show Right ##############");
						showHideButton(RIGHT, SHOW);
					}
					mTurnInZoom = true;
				} else if(hide>=2){
					mTurnInZoom = false;
					Log.v("coordinator", "scroll ############ show RightLeft ##############");
					showHideButton(RIGHTLEFT, HIDDEN);
				} else {
					mTurnInZoom = false;
				}
			} else {
				// Unzoomed cartoon: X stays within the loaded pages. Passing the end sends
				// 3200/3300 on the last page and 3100 otherwise. Passing the start of a later
				// range sends 3100, and going past 0 sends 3300, or 3200 when reversed.
				if (mNewScrollX < -((mEndIndex-1)*origin_width)*mZoomScale) {
					mNewScrollX = -((mEndIndex-1)*origin_width)*mZoomScale;
					//다음 만화 보여줘야 함
					if(getCurrentPage()>=mTotalPage) {
                        if(mIsReverse){
                            mViewerHandler.sendEmptyMessage(3300);                        
                        } else {
                            mViewerHandler.sendEmptyMessage(3200);                    
                        }                            
					} else {
		            mViewerHandler.sendEmptyMessage(3100);
				}
				} else if((mStartIndex > 1) && (mNewScrollX > -((mStartIndex-1)*origin_width)*mZoomScale)) {
					mNewScrollX = -((mStartIndex-1)*origin_width)*mZoomScale;
		            mViewerHandler.sendEmptyMessage(3100);
		        } else if (mNewScrollX > 0) {
		        	mNewScrollX = 0;
                    if(mIsReverse){
                        mViewerHandler.sendEmptyMessage(3200);
                    } else {
                        mViewerHandler.sendEmptyMessage(3300);                        
                    }
		        }
				// Y is pulled back to the top when positive.
				if (mNewScrollY + (mEndIndex*origin_height)*mZoomScale < mScreenHeight) {				
					mNewScrollY = mScreenHeight - (mEndIndex*700.0f*mZoomScale);
				} else if(mNewScrollY > 0) {			
					mNewScrollY = 0;
				} 
			}
		} else if(mIsLandscape) {
            // Landscape: X is clamped to the image width as in update. Y is clamped against the
            // loaded range with 700·scale per page, and passing the end sends 3200 on the last
            // page, 3100 otherwise.
            float origin_height = ComicConstant.getResolutionHeight()+50;
            if (mNewScrollX+(mLandscapeWidth*mZoomScale) < mScreenWidth) {
                mNewScrollX = mScreenWidth-(mLandscapeWidth*mZoomScale);                
            } else if (mNewScrollX > 0) {
                mNewScrollX = 0;
            }
            
            //Position Y value
            if (mNewScrollY < -((mEndIndex-1)*(700.0f*mZoomScale))) {
                mNewScrollY = -((mEndIndex-1)*(700.0f*mZoomScale));
                Log.v("coordinator", "scroll Landscape NewY="+mNewScrollY);
                if(getCurrentPage()>=mTotalPage) {
                    mViewerHandler.sendEmptyMessage(3200);
                } else {
                    mViewerHandler.sendEmptyMessage(3100);
                }
            }
            // This check is separate from the one above, so a target already clamped there is
            // tested again against the screen-height limit.
            if (mNewScrollY + (mEndIndex*mZoomScale*700.0f) < mScreenHeight) {				
                mNewScrollY = mScreenHeight - (mEndIndex*(700.0f*mZoomScale));
                Log.v("coordinator", "scroll Landscape NewY="+mNewScrollY);
            } else if((mStartIndex > 1) && (mNewScrollY > -(700.0f*mZoomScale*(mStartIndex-1)))) {
                //Top page OK
                mNewScrollY = -(700.0f*mZoomScale*(mStartIndex-1));
                Log.v("coordinator", "scroll Landscape NewY="+mNewScrollY);
            } else if(mNewScrollY > 0) {
                //Top page OK
                mNewScrollY = 0;
            }
		}
		// update does not read this flag. It only makes a later stop() report an interrupted
		// event.
		mScrollState = true;
	}

	/**
	 * Double-tap zoom. It toggles between the user zoom and 2.0 and sets up a timed animation that
	 * update runs.
	 */
	public void doubletabZoom(float x, float y) {		
		Log.v("coordinator", "doubletabZoom x="+x+" y="+y);		
		Log.v("coordinator", "doubletabZoom mScrollX="+mScrollX+" mScrollY="+mScrollY);
		Log.v("coordinator", "doubletabZoom screenwidth="+mScreenWidth+" screenheight="+mScreenHeight);		
		
		showHideButton(RIGHTLEFT, HIDDEN);
		// A tap during a running zoom animation only hides the buttons.
		if ((mZoomState != ZoomState.ZOOMIN) && (mZoomState != ZoomState.ZOOMOUT) ) {
			if(mIsCartoon){
			Log.v("coordinator", "doubletabZoom mIsCartoon ScrollX="+mScrollX+" LandscapeWidth="+mPortraitWidth+" mZoomScale="+mZoomScale);
			Log.v("coordinator", "doubletabZoom mIsCartoon ScrollY="+mScrollY+" LandscapeHeight="+mPortraitHeight+" mZoomScale="+mZoomScale);
			if(mIsReverse){
			  float mLimit = ((ComicConstant.getResolutionWidth()+50)*mZoomScale)*mTotalPage;
			}
			} else {
				// Outside cartoon mode, taps outside the scaled image rectangle are ignored.
				if ((x < mScrollX) || (x >= mScrollX+mLandscapeWidth*mZoomScale)
						|| (y < mScrollY) || (y >= mScrollY+mLandscapeHeight*mZoomScale)) {
				  Log.v("coordinator", " ############## Landscape ###########################");
					return;
				} 
			}
			stop();
			mZoomEvent = true;
			mDoubletapEvent = true;
			
            // For example, with user zoom 1: scale 1 zooms in to 2, and scale 2 zooms out to 1. A
            // scale below the user zoom zooms in to it.
            if (mZoomScale > mUserSelectZoom) {
                mZoomState = ZoomState.ZOOMOUT;
                mZoomEndScale = mUserSelectZoom;
            } else if(mZoomScale < mUserSelectZoom){
                mZoomState = ZoomState.ZOOMIN;
                mZoomEndScale = mUserSelectZoom;
            } else {
                mZoomState = ZoomState.ZOOMIN;
                mZoomEndScale = 2.0f;
            }

			// When shrinking, the focus is chosen so that reaching scale 1 lands on the page start
			// and the top. For example, with stride 770, scale 2 and X −1840 (page 2), x = 1840 −
			// 1540 = 300, C = 1070, and the final X is −1840 + 1070 = −770.
			if(mZoomEndScale < mZoomScale) {
			    x = (((mScrollX*-1)-mZoomScale*(getCurrentPage()-1)*(ComicConstant.getResolutionWidth()+50))/(mZoomScale-1));
			    y = (((mScrollY*-1)/(mZoomScale-1)));
			} 			

			mStartTime = System.currentTimeMillis();
			// Focus setup shared with zoom and multitouch_start. mZoomStartScale is the scale at
			// the moment of the tap.
			mZoomCX = (x-mScrollX)/mZoomScale;
			mZoomCY = (y-mScrollY)/mZoomScale;		
			mZoomSX = mScrollX+mZoomCX*(mZoomScale-1);
			mZoomSY = mScrollY+mZoomCY*(mZoomScale-1);
			mStartX = mScrollX;
			mStartY = mScrollY;		
			mZoomStartScale = mZoomScale;
		}
	}
  /**
   * Clamps X to the loaded range (cartoon) or the image width, and returns true when it moved X.
   */
  private boolean checkBoundX() {
    if(mIsCartoon) {
      float cur_scrx = (ComicConstant.getResolutionWidth()+50);
      if(mScrollX+(mEndIndex*cur_scrx*mZoomScale) < mScreenWidth){
        mScrollX = mScreenWidth-(mEndIndex*cur_scrx*mZoomScale);
        return true;
      }
      if((mStartIndex > 1) && ((mScrollX+(ComicConstant.getResolutionWidth()*mStartIndex)+(50*(mStartIndex-1))) > mScreenWidth)) {
          mScrollX = -((mStartIndex-1)*cur_scrx);
          return true;
      }
      
      if(mScrollX > 0){
          mScrollX = 0;
          return true;
      }
    } else {
      if(mScrollX+(mLandscapeWidth*mZoomScale) < mScreenWidth){
        mScrollX = mScreenWidth-(mLandscapeWidth*mZoomScale);
        return true;
      }
      if(mScrollX > 0){
        mScrollX = 0;
        return true;
      }       
    }
    return false;
  }
  
  /**
   * Clamps Y. In landscape it uses the loaded range with 700·scale per page. Otherwise the image
   * height must fill the screen and Y stays at or below 0.
   */
  private boolean checkBoundY() {
    Log.v("coordinator", "checkBoundY1");
    if(mIsLandscape) {
      if(mScrollY+(mEndIndex*(mZoomScale*700.0f)) < mScreenHeight) {
        Log.v("coordinator", "checkBoundY1");
        mScrollY = mScreenHeight-(mEndIndex*(mZoomScale*700.0f));
      } else if(mStartIndex > 1 && mScrollY > -(mZoomScale*700.0f*(mStartIndex-1))) {
        Log.v("coordinator", "checkBoundY2");
        mScrollY = -(mZoomScale*700.0f*(mStartIndex-1));
      } else if(mScrollY > 0) {
        Log.v("coordinator", "checkBoundY3");
        mScrollY = 0;
      }
    } else {
       if(mScrollY+(mLandscapeHeight*mZoomScale) <  mScreenHeight) {
         mScrollY = mScreenHeight-(mLandscapeHeight*mZoomScale);
         return true;
       }
       if(mScrollY > 0){
         mScrollY = 0;
         return true;
       }
    }
    return false;
  }
	
	public void userSelectZoomScale(float scale) {
		mUserSelectZoom = scale;
	}

	/**
	 * Zooms at once, without animation, and syncs the targets. turnPage > 0 shifts X by −20 and <
	 * 0 by +20 for the page-turn nudge.
	 */
	public void zoom(float scale, int turnPage) {
		// A scale of 0 has not been set yet (see mZoomScale), so nothing happens.
		if((scale==0) || (mZoomScale == 0)) return;
		
		// By default the zoom is centered on the middle of the resolution area.
		float x = ComicConstant.getResolutionWidth()/2.0f;
		float y = ComicConstant.getResolutionHeight()/2.0f;		

		mZoomEndScale = scale;
		// When shrinking, the same page-aligning focus as in doubletabZoom is used, so a return to
		// scale 1 lands at the page start and the top.
		if((mZoomEndScale == 1) && (mZoomScale!=1)) {
			Log.v("coordinator", "zoom zoom zoom");
			showHideButton(RIGHTLEFT, HIDDEN);
		    x = (((mScrollX*-1)-mZoomScale*(getCurrentPage()-1)*(ComicConstant.getResolutionWidth()+50))/(mZoomScale-1));
			y = (((mScrollY*-1)/(mZoomScale-1)));			
		} 
		
		if((mZoomEndScale > 1) && (mZoomScale > mZoomEndScale)) {				
			Log.v("coordinator", "zoom zoom zoom zoom");
			showHideButton(RIGHTLEFT, HIDDEN);
			x = (((mScrollX*-1)-mZoomScale*(getCurrentPage()-1)*(ComicConstant.getResolutionWidth()+50))/(mZoomScale-1));
			y = (((mScrollY*-1)/(mZoomScale-1)));		
		}
		

		mZoomCX = (x-mScrollX)/mZoomScale;
		mZoomCY = (y-mScrollY)/mZoomScale;		
		mZoomSX = mScrollX+mZoomCX*(mZoomScale-1);
		mZoomSY = mScrollY+mZoomCY*(mZoomScale-1);
		
		mZoomScale = mZoomEndScale;
		
		mScrollX = mZoomSX - (mZoomCX)*(mZoomScale-1);
		mScrollY = mZoomSY - (mZoomCY)*(mZoomScale-1);
		if(turnPage>0) mScrollX -= 20.0f; else if (turnPage<0) mScrollX += 20.0f;
		
		mNewScrollX = mScrollX;
		mNewScrollY = mScrollY;
		Log.v("coordinator", "zoom x="+x+", y="+y);
		Log.v("coordinator", "zoom ScrollX="+mScrollX+", ScrollY="+mScrollY);
		Log.v("coordinator", "zoom zoomScale="+mZoomScale);		
	}	
	
	/**
	 * Starts a pinch only when the finger midpoint is over the page area and no timed zoom is
	 * running. The finger spacing is recorded either way.
	 */
	public void multitouch_start(MotionEvent event) {
		float dx = event.getX(0)-event.getX(1);
		float dy = event.getY(0)-event.getY(1);
		oldDistance = Math.sqrt(dx*dx+dy*dy);
		newDistance = 0.0;
		prevDistance = oldDistance;
		
		
		// Midpoint of the two pointers: x0 − (x0 − x1)/2 = (x0 + x1)/2.
		float x = event.getX(0)-dx/2.0f;
		float y = event.getY(0)-dy/2.0f;		
		
		if ((mZoomState == ZoomState.ZOOMIN) || (mZoomState == ZoomState.ZOOMOUT) ) {
			return;
		}  
		if(!mIsReverse) {
			if (x < 0) return;	//Left
			if (x >= mScrollX+mPortraitWidth*mZoomScale) return;	//Right
			if (y < 0) return;	//Top
			if (y >= mScrollY+mPortraitHeight*mZoomScale) return;	//Bottom
		} else {
			// When reversed, the page area is measured back from X + totalPages·stride: a midpoint
			// is accepted only within one scaled portrait width to the left of that edge.
			float mLimit = ((ComicConstant.getResolutionWidth()+50)*mZoomScale)*mTotalPage;
			if (x > mScrollX+mLimit) return;	//Left
			if (x <= mScrollX+mLimit-(mPortraitWidth*mZoomScale)) return;	//Right // 기존 변수 그대로 쓰다보니 변수명은 조금 다르지만 사실상 Scrollx 값이 마이너스 이니 +값 넣어줘야함.
			if (y < 0) return;	//Top
			if (y >= mScrollY+mPortraitHeight*mZoomScale) return;	//Bottom
		}
		
		// A running fling stops so it does not fight the pinch.
		if (mMoveState) {
			stop();
		}
		//Zoom 준비
		mZoomState = ZoomState.MULTITOUCH;
		
		mZoomCX = (x-mScrollX)/mZoomScale;
		mZoomCY = (y-mScrollY)/mZoomScale;		
		mZoomSX = mScrollX+mZoomCX*(mZoomScale-1);
		mZoomSY = mScrollY+mZoomCY*(mZoomScale-1);
		
		mZoomStartScale = mZoomScale;
	}
	
	/**
	 * Scales by the spacing ratio around the focus set in multitouch_start and syncs the targets.
	 */
	public void multitouch_move(MotionEvent event) {
		float dx = event.getX(0)-event.getX(1);
		float dy = event.getY(0)-event.getY(1);
		newDistance = Math.sqrt(dx*dx+dy*dy);
		
		// ignore sudden jumps in finger distance
		if (Math.abs(prevDistance - newDistance) > 70.0) {
			return;
		}
		// Only accepted samples update prevDistance, so after a rejected jump the next event is
		// still compared with the last accepted spacing.
		prevDistance = newDistance;
		
		if (newDistance > MULTITOUCH_TOLERANCE) {
			// For example, spacing 200 at start and 300 now gives rate 0.5, so a start scale of 1
			// becomes 1.5 before clamping to [1, 2].
			float rate = (float) ((newDistance - oldDistance)/oldDistance);		
			mZoomScale = mZoomStartScale * (1+rate);
			
			if (mZoomScale < MIN_ZOOMSCALE) {
				mZoomScale = MIN_ZOOMSCALE;
			}
			
			if (mZoomScale > MAX_ZOOMSCALE) {
				mZoomScale = MAX_ZOOMSCALE;
			}
	
			mScrollX = mZoomSX - (mZoomCX)*(mZoomScale-1);
			mScrollY = mZoomSY - (mZoomCY)*(mZoomScale-1);	
		}
		
		// Outside cartoon mode both axes are clamped. In cartoon mode only Y is.
		if(mIsCartoon == false) {
          checkBoundX();
		}
        checkBoundY();

        mNewScrollX = mScrollX;
        mNewScrollY = mScrollY;
	}
	
	public void multitouch_up() {
		mZoomState = ZoomState.WAIT;
	}
	
	public boolean isMultiTouch() {
		return (mZoomState == ZoomState.MULTITOUCH);
	}
	
	/**
	 * True for any state except WAIT, the pinch state included.
	 */
	public boolean isPerformZoom() {
		if (ZoomState.WAIT != mZoomState)
			return true;
		else
			return false;
	}
	
	/**
	 * Portrait only: choose the auto-turn direction by comparing the release X with the X recorded
	 * in down. An equal X leaves the flags unchanged.
	 */
	public void up(MotionEvent event) {
		Log.v("coordinator", "up ####### x="+event.getX()+" y="+event.getY());
		if(!mIsLandscape) {
			if(event.getX() < mDownX) {	//Swipe Left
				mLeftAutoTurn = true;   //오른쪽 Scroll하면서 펼침
				mRightAutoTurn = false;
			} else if(event.getX() > mDownX) {//Swipe Right
				mLeftAutoTurn = false;
				mRightAutoTurn = true;
			}
		}
	}
	
	public void down(MotionEvent event) {
		Log.v("coordinator", "down ####### x="+event.getX()+" y="+event.getY());
		mDownX = event.getX();
		mDownY = event.getY();
	}

	public void setStartIndex(int index) {
		mStartIndex = index;
		Log.v("coordinator", "setStartIndex="+mStartIndex);
	}
	
	public void setEndIndex(int index) {
		mEndIndex = index;
		Log.v("coordinator", "setEndIndex="+mEndIndex);
	}
	
	public int getStartIndex() {
		return mStartIndex;
	}
	
	public int getEndIndex() {
		return mEndIndex;
	}
	
	/**
	 * Jumps to the start of the loaded range when it begins after page 1. Portrait uses the
	 * unscaled stride and landscape 700·scale per page. Then message 4000 is sent.
	 */
	public void setScrollPage() {
		Log.v("coordinator", "setScrollPage");
		if (mStartIndex > 1) {
            if (!mIsLandscape) {
                float cur_scroll = (ComicConstant.getResolutionWidth()+50);
                mNewScrollX = -(mStartIndex-1)*cur_scroll;
                mScrollX = mNewScrollX;
            } else {
                mNewScrollY = -700.0f*mZoomScale*(mStartIndex-1);
                mScrollY = mNewScrollY;
            }
			
            mViewerHandler.sendEmptyMessage(4000);
            Log.v("coordinator", "setScrollPage");
		}
	}
  
  /**
   * Jumps to a 1-based page and sends 4000. Pages below 1 are ignored.
   */
  public void setScrollPage(int page) {
    if(page>=1) {
        if (!mIsLandscape) {
            if(mIsReverse){
                // When reversed, pages count from the other end. For example, with 10 pages, page
                // 3 maps to 8.
                page = (mTotalPage+1)-page;
            }
            float cur_scroll = (ComicConstant.getResolutionWidth()+50);
            mNewScrollX = -(page-1)*cur_scroll;
            mScrollX = mNewScrollX;
            mNewScrollY = 0;
            mScrollY = 0;
            // In portrait, the stored zoom is restored once if the width has not changed;
            // otherwise the view zooms to the user scale around the screen center.
            if((mPrevZoomScale!=0) && (mPrevScreenWidth==mScreenWidth)) {
                Log.v("coordinator", "setScrollPage Zoom mZoomScale");
                float temp = mPrevZoomScale;
            mPrevZoomScale = 0;
            zoom(temp, 0);
            } else {
                zoom(mUserSelectZoom, 0);
            }
        } else {
            mNewScrollY = -700.0f*mZoomScale*(page-1);
            mScrollY = mNewScrollY;
        }
        Log.v("coordinator", "setScrollPage Page="+page);
        mViewerHandler.sendEmptyMessage(4000);
    }			

  }
	
	/**
	 * Page is |offset / stride| truncated, plus 1. Portrait reads the target X, not the current
	 * one. For example, −1000 with stride 770 gives 1 + 1 = 2, and any positive offset smaller
	 * than one stride gives 1.
	 */
	public int getCurrentPage() {
		int val = 0;
		if(mIsLandscape) {
		    Log.v("coordinator", "getCurrentPage ## LANDSCAPE Y="+mScrollY+" #################");
			val = (int)(mScrollY/(700.0f*mZoomScale));
		} else {
		    Log.v("coordinator", "getCurrentPage ## PORTRAIT X="+mNewScrollX+" #################");
			val = (int)(mNewScrollX/((ComicConstant.getResolutionWidth()+50)*mZoomScale));
		}
		return Math.abs(val)+1;
	}
}
