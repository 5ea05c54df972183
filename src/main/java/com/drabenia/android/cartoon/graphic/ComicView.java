/*
 * Holds the comic pages, lays them out in screen coordinates, and draws the ones near the current
 * scroll position. setImgListCapacity fills placeholder slots, addBitmap replaces a slot with a
 * measured page, and draw runs once per frame with the scroll offset and zoom. While drawing, draw
 * asks a Handler to load missing bitmaps and recycles bitmaps of pages far from view. The
 * mStopDraw and mStopOnDraw flags let the recycle and clear calls keep draw away while bitmaps are
 * freed. Page geometry comes from ComicBitmap getters that switch on the view's shared landscape
 * flag.
 */
package com.drabenia.android.cartoon.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabenia.android.cartoon.ComicConstant;

import java.util.ArrayList;

public class ComicView {
	/**
	 * Extra distance, in unscaled pixels, beyond a page's vertical span within which the landscape
	 * draw path still counts it as near; it is multiplied by the zoom scale.
	 */
	public static final float	LOADING_OFFSET_VALUE	= 1000;
	/**
	 * Horizontal counterpart of LOADING_OFFSET_VALUE, used by the cartoon draw path.
	 */
	public static final float	LOADING_OFFSET_VALUE_X  = 1000;

	/**
	 * One page slot: source bitmap size in mWidth and mHeight, layout origin from addBitmap, and
	 * load state. As a non-static inner class its getters read the owning view's mIsLandscape, so
	 * the same slot reports different geometry after setIsLandscape.
	 */
	public class ComicBitmap {
		public Bitmap	mBitmap	                = null;
		public String	mPath	                = "";
		public float	mX	                    = 0;
		public float	mY	                    = 0;
		public float	mWidth	                = 0;
		public float	mHeight	                = 0;

		public float	mMarginX	            = 0;
		public float	mMarginY	            = 0;

		public float	mLandscapeY	            = 0;

		public float	mScale	                = 0.5f;
		/**
		 * Set when draw has sent a load request for this slot, so later frames do not post
		 * another; a slot built by addBitmap starts false.
		 */
		public boolean	mIsLoading	            = false;

		public boolean	mFirstDraw	            = true;

		public ComicBitmap(Bitmap bitmap, String path, float x, float y,
		        float width, float height, float marginX, float marginY,
		        float LandscapeY) {
			mBitmap = bitmap;
			mPath = path;
			mX = x;
			mY = y;
			mWidth = width;
			mHeight = height;
			mMarginX = marginX;
			mMarginY = marginY;
			mLandscapeY = LandscapeY;
			mIsLoading = false;
		}

		/**
		 * In landscape every page starts at x 0; otherwise the layout x from addBitmap is used.
		 */
		public float getBitmapX() {
			if (mIsLandscape) {
				return 0;
			}
			return mX;
		}

		/**
		 * In landscape the slot index comes back out of mX, which addBitmap sets to (screen width
		 * + 50) times the index, and pages are stacked with a 50 pixel gap: index 3 with mHeight
		 * 1000 gives 1050 * 3 = 3150. Otherwise the vertical centering margin is returned.
		 */
		public float getBitmapY() {
			if (mIsLandscape) {
				return (mHeight + 50)
				        * (mX / (ComicConstant.getResolutionWidth() + 50));
			}
			return mMarginY;
		}

		/**
		 * Portrait pages are stretched to the screen width; landscape pages keep their source
		 * width.
		 */
		public float getBitmapWidth() {
			if (mIsLandscape) {
				return mWidth;
			}
			return ComicConstant.getResolutionWidth();
		}

		/**
		 * Portrait height keeps the aspect ratio at screen width: a 720 by 1280 page on a 1080
		 * wide screen gives 1280 * 1.5 = 1920. mWidth must be nonzero here.
		 */
		public float getBitmapHeight() {
			if (mIsLandscape) {
				return mHeight;
			}
			return mHeight * (ComicConstant.getResolutionWidth() / mWidth);
		}

		/**
		 * Recycles the native bitmap memory and drops the reference, so draw treats the slot as
		 * unloaded and may request it again.
		 */
		public void removeResource() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}

	/**
	 * Indexed by page number; a slot may hold a placeholder with a null bitmap and zero width.
	 * Becomes null after release.
	 */
	private ArrayList<ComicBitmap>	mImageList	     = new ArrayList<ComicBitmap>();

	/**
	 * Receives load requests with what 100 and the page index in arg1; release clears it so no
	 * more requests are sent.
	 */
	private Handler	                mViewerHandler	 = null;

	/**
	 * Set by clearBitmap while it recycles, and by stopDraw; draw returns at once while this or
	 * mStopOnDraw is set.
	 */
	private boolean	                mStopDraw	     = false;

	/**
	 * Also checked on every draw loop pass, so setting it mid-frame stops drawing the remaining
	 * pages.
	 */
	private boolean	                mStopOnDraw	     = false;

	private Paint	                mPaintBitmap	 = null;

	private boolean	                mIsCartoon	     = false;
	private boolean	                mIsReverse	     = false;
	private boolean	                mIsLandscape	 = false;

	private Context	                mContext	     = null;

	private boolean	                mIsSendMessage	 = false;

	private float	                mImageWidth;
	private boolean	                mIsShowNaviBar	 = true;

	private boolean	                mIsCompeteLoad	 = false;

	public ComicView( Coordinator coordinator, Context context, Handler handler,
	        boolean isCartoon, boolean isLandscape ) {
		mViewerHandler = handler;

		mPaintBitmap = new Paint();
		mPaintBitmap.setFilterBitmap( true );

		mIsCartoon = isCartoon;
		mContext = context;
		mIsLandscape = isLandscape;
		mImageWidth = 0;
	}

	/**
	 * Frees every bitmap but keeps the slots and their layout, unlike release.
	 */
	public void cleanBitmap() {
		int nCount = mImageList.size();
		for( int i = 0; i < nCount; i++ ) {
			ComicBitmap bitmap = mImageList.get( i );
			bitmap.removeResource();
		}
	}

	public void setIsLandscape( boolean isLandscape, boolean isCartoon ) {
		mIsLandscape = isLandscape;
		mIsCartoon = isCartoon;
	}

	public void setIsReverse( boolean isReverse ) {
		mIsReverse = isReverse;
	}

	public int getImageListSize() {
		return mImageList.size();
	}

	public ComicBitmap getComicBitmap( int nIndex ) {
		return mImageList.get( nIndex );
	}

	/**
	 * After this the list is null; draw and clearBitmap return early on that.
	 */
	public void release() {
		mViewerHandler = null;
		int nCount = mImageList.size();
		for( int i = 0; i < nCount; i++ ) {
			ComicBitmap bitmap = mImageList.get( i );
			bitmap.removeResource();
		}

		mImageList.clear();

		mImageList = null;
	}

	public void stopDraw() {
		mStopDraw = true;
	}

	public void stopOnDraw() {
		mStopOnDraw = true;
	}

	public void startDraw() {
		mStopDraw = false;
	}

	public void startOnDraw() {
		mStopOnDraw = false;
	}

	public void setImageWidth( float width ) {
		mImageWidth = width;
	}

	/**
	 * The slots must exist before addBitmap stores an index with set().
	 */
	public void setImgListCapacity( int capacity ) {

		for( int i = 0; i < capacity; i++ ) {
			// each slot holds its own empty placeholder until addBitmap replaces it
			ComicBitmap nullptr = new ComicBitmap( null, null, 0, 0, 0, 0, 0, 0,
			        0 );
			mImageList.add( nullptr );
		}
	}

	/**
	 * Computes the vertical centering margin of the page scaled to screen width, then places the
	 * page according to the current mode.
	 */
	public void addBitmap( Bitmap bitmap, String path, float width,
	        float height, int addpos ) {
		int nImageIndex = addpos;
		float fZoomWidth = ComicConstant.getResolutionWidth();
		float fZoomHeight = ComicConstant.getResolutionHeight();
		Log.v( "ComicView", "addBitmap width="
		        + ComicConstant.getResolutionWidth() + ", height="
		        + ComicConstant.getResolutionHeight() );

		// Example: a 1080 by 1920 screen and a 720 by 1440 page give fScale 1.5 and fZoomOutHeight
		// 2160, so fctrY is negative and fMarginY stays 0; a 720 by 960 page gives 1440 and
		// fMarginY (1920 - 1440) / 2 = 240.
		float fScale = fZoomWidth / width;
		float fZoomOutHeight = height * fScale;
		float fctrX = fZoomWidth - width;
		float fctrY = fZoomHeight - fZoomOutHeight;
		float fMarginX = 0;
		float fMarginY = 0;
		if( fctrX > 0 ) {
			fMarginX = fctrX / 2;
		}

		if( fctrY > 0 ) {
			fMarginY = fctrY / 2;
		}

		// portrait: images are stacked vertically and appended
		if( !mIsCartoon && !mIsLandscape ) {

			float fCurrentY = 0;
			// Each page starts where the previous slot ends, using that slot's unscaled height, so
			// slot addpos - 1 must already be filled.
			if( nImageIndex > 0 ) {
				ComicBitmap item = mImageList.get( nImageIndex - 1 );
				fCurrentY = item.mY + item.mHeight;
			}
			ComicBitmap bitmapItem = new ComicBitmap( bitmap, path, 0,
			        fCurrentY, width, height, 0, 0, 0 );
			mImageList.add( bitmapItem );
		} else {

			// Slots sit one screen width plus a 50 pixel gap apart, index 0 at x 0.
			float fCurrentX = 0;
			float fCurrentY = 0;
			if( nImageIndex > 0 ) {
				fCurrentX = ( ComicConstant.getResolutionWidth() + 50 )
				        * nImageIndex;
			}
			fCurrentY += fMarginY;
			ComicBitmap item = new ComicBitmap( bitmap, path, fCurrentX,
			        fCurrentY, width, height, 0, fMarginY, 0 );
			// Replacing the slot also resets mIsLoading, so new load requests can go out once this
			// bitmap is recycled.
			mImageList.set( nImageIndex, item );
		}
	}

	/**
	 * Recycles all bitmaps and keeps draw off until loadBitmap or startOnDraw clears mStopOnDraw.
	 */
	public void recycleBitmap() {
		int nCount = mImageList.size();
		for( int i = 0; i < nCount; i++ ) {
			ComicBitmap item = mImageList.get( i );
			if( item.mBitmap != null ) {
				item.mBitmap.recycle();
				item.mBitmap = null;
			}
		}
		mStopOnDraw = true;
	}

	/**
	 * Turns drawing back on; draw then requests missing bitmaps as their pages come near the view.
	 */
	public void loadBitmap() {
		int nCount = mImageList.size();
		for( int i = 0; i < nCount; i++ ) {
			ComicBitmap item = mImageList.get( i );
		}
		mStopOnDraw = false;
	}

	/**
	 * Recycles every loaded bitmap and returns the sum of the slots' unscaled heights, or 0 after
	 * release. The count covers the whole list whatever nCount is passed.
	 */
	public float clearBitmap( int nIndex, int nCount ) {
		float fTotalHeight = 0;
		if( mImageList != null ) {
			// Keeps draw from using bitmaps while they are being recycled.
			mStopDraw = true;
			nCount = mImageList.size();
			for( int i = 0; i < nCount; i++ ) {
				ComicBitmap pIndexBitmap = mImageList.get( i );
				if( pIndexBitmap != null ) {
					if( pIndexBitmap.mBitmap != null ) {
						pIndexBitmap.mBitmap.recycle();
						pIndexBitmap.mBitmap = null;
					}
					fTotalHeight += pIndexBitmap.mHeight;
				}
			}
			mStopDraw = false;
		}
		return fTotalHeight;
	}

	public void setLoadState( boolean bState ) {
		mIsCompeteLoad = bState;
	}

	public void setNaviState( boolean bState ) {
		mIsShowNaviBar = bState;
	}

	public void responseMessage() {
		mIsSendMessage = false;
	}

	/**
	 * Draws only pages near the visible window and manages their bitmaps: near pages lacking a
	 * bitmap are requested through the handler, and the rest are recycled. The absolute value of
	 * the scroll offset marks where the window starts, and the offset is added to each zoomed page
	 * position. Nothing is drawn when neither mIsCartoon nor mIsLandscape is set.
	 */
	void draw( Canvas canvas, float fPosX, float fPosY,
	        final int mIntrinsicWidth, final int mIntrinsicHeight,
	        float fZoomScale, boolean bPerformZoom, boolean bScrollEnd ) {
		if( mStopOnDraw || mStopDraw ) {
			return;
		}

		if( mImageList == null ) {
			return;
		}

		int bitmapNum = mImageList.size();

		if( mIsCartoon ) {
			float fAbsPosX = Math.abs( fPosX );
			float fPosXXMin = fAbsPosX;
			float fPosXXMax = fPosXXMin + canvas.getWidth();

			for( int i = 0; i < bitmapNum && !mStopOnDraw; i++ ) {
				ComicBitmap loopItem = null;
				// If the list has shrunk below bitmapNum, get throws and the frame stops at this
				// page.
				try {
					loopItem = mImageList.get( i );
				}
				catch( Exception e ) {
					break;
				}
				// Zero width marks a placeholder not yet filled by addBitmap; skipping it also
				// keeps getBitmapHeight from dividing by zero.
				if( loopItem == null || loopItem.mWidth == 0 ) {
					continue;
				}

				// request images near the visible range, recycle the others
				float fAfterX = ( loopItem.getBitmapX() + canvas.getWidth() )
				        * fZoomScale;
				// A page is near when either window edge falls within its span widened by
				// LOADING_OFFSET_VALUE_X on each side, all scaled by zoom. Example: zoom 1, canvas
				// 1080, a page at x 2260 spans 1260 to 4340 with the margin; at fPosX -1500 the
				// left edge 1500 lies inside, so the page is requested.
				if( ( fPosXXMin >= loopItem.getBitmapX() * fZoomScale
				        - LOADING_OFFSET_VALUE_X * fZoomScale && fPosXXMin <= LOADING_OFFSET_VALUE_X
				        * fZoomScale + fAfterX )
				        || ( fPosXXMax >= loopItem.getBitmapX() * fZoomScale
				                - LOADING_OFFSET_VALUE_X * fZoomScale && fPosXXMax <= LOADING_OFFSET_VALUE_X
				                * fZoomScale + fAfterX ) ) {
					// No requests are sent during a zoom gesture, and mIsLoading keeps it to one
					// request per slot until addBitmap replaces the slot.
					if( loopItem.mBitmap == null && !bPerformZoom
					        && !loopItem.mIsLoading ) {
						loopItem.mIsLoading = true;
						if( mViewerHandler != null ) {
							int bAddLoadPos = 100;
							Message msg = mViewerHandler.obtainMessage();
							msg.what = bAddLoadPos;
							msg.arg1 = (int)i;

							mViewerHandler.sendMessage( msg );
							Log.v( "comicview", "onDraw LOADIMG!!! " + i + " minX=" + fPosXXMin + " maxX=" + fPosXXMax + " comicMaxX=" + fAfterX + " comicBitmap.mX=" + loopItem.mX );
						}
					}
				}
				else {
					// Pages far from the window give up their memory; the slot keeps its layout so
					// it can be requested again.
					if( loopItem.mBitmap != null ) {
						loopItem.mBitmap.recycle();
						loopItem.mBitmap = null;
					}
				}
				if( loopItem.mBitmap != null ) {
					// The source is the whole bitmap, taken as mWidth by mHeight pixels; the
					// destination is the page's layout rectangle scaled by zoom and shifted by the
					// scroll offset.
					Rect src = new Rect( 0, 0, (int)loopItem.mWidth,
					        (int)loopItem.mHeight );
					int l = (int)( loopItem.getBitmapX() * fZoomScale + fPosX );
					int t = (int)( loopItem.getBitmapY() * fZoomScale + fPosY );
					int r = (int)( l + loopItem.getBitmapWidth()
					        * fZoomScale );

					int b = (int)( t + loopItem.getBitmapHeight()
					        * fZoomScale );
					Rect dest = new Rect( l, t, r, b );
					canvas.drawBitmap( loopItem.mBitmap, src, dest,
					        mPaintBitmap );
				}
			}
		}
		else
			if( mIsLandscape ) {
				// Same load and recycle logic along the vertical axis, using LOADING_OFFSET_VALUE.
				float fAbsPosY = Math.abs( fPosY );
				float fPosYYMin = fAbsPosY;
				float fPosYYMax = fPosYYMin + canvas.getHeight();

				for( int i = 0; i < bitmapNum && !mStopOnDraw; i++ ) {
					ComicBitmap loopItem = null;
					try {
						loopItem = mImageList.get( i );
					}
					catch( Exception e ) {
						break;
					}
					if( loopItem == null ) {
						continue;
					}

					float fAfterY = 0;
					float fCurrentY = 0;
					if( !mIsReverse ) {
						fCurrentY = loopItem.getBitmapY();
					}
					else {
						// In reverse order the last page sits at the top: with 5 pages, index 0 is
						// placed at (mHeight + 50) * 4.
						fCurrentY = ( loopItem.mHeight + 50 )
						        * ( bitmapNum - i - 1 );
					}
					fAfterY = ( fCurrentY + loopItem.getBitmapHeight() )
					        * fZoomScale;
					// request images near the visible range, recycle the others
					if( ( fPosYYMin >= fCurrentY * fZoomScale
					        - LOADING_OFFSET_VALUE * fZoomScale && fPosYYMin <= LOADING_OFFSET_VALUE
					        * fZoomScale + fAfterY )
					        || ( fPosYYMax >= fCurrentY * fZoomScale
					                - LOADING_OFFSET_VALUE * fZoomScale && fPosYYMax <= LOADING_OFFSET_VALUE
					                * fZoomScale + fAfterY ) ) {
						if( loopItem.mBitmap == null && !bPerformZoom
						        && !loopItem.mIsLoading ) {
							loopItem.mIsLoading = true;
							if( mViewerHandler != null ) {
								int bAddLoadPos = 100;
								Message msg = mViewerHandler.obtainMessage();
								msg.what = bAddLoadPos;
								msg.arg1 = (int)i;

								mViewerHandler.sendMessage( msg );
							}
						}
					}
					else {
						if( loopItem.mBitmap != null ) {
							loopItem.mBitmap.recycle();
							loopItem.mBitmap = null;
						}
					}
					if( loopItem.mBitmap != null ) {
						Rect src = new Rect( 0, 0,
						        (int)loopItem.getBitmapWidth(),
						        (int)loopItem
						                .getBitmapHeight() );
						// All pages share the horizontal scroll offset, so they line up on one
						// left edge.
						int l = (int)fPosX;
						int t = (int)( fCurrentY * fZoomScale + fPosY );
						int r = (int)( l + loopItem.getBitmapWidth()
						        * fZoomScale );
						int b = (int)( t + loopItem.getBitmapHeight()
						        * fZoomScale );
						Rect dest = new Rect( l, t, r, b );
						canvas.drawBitmap( loopItem.mBitmap,
						        src, dest, mPaintBitmap );
					}
				}

			}
	}
}
