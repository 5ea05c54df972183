/*
 * Keeps a vertical strip of images stacked top to bottom and draws the ones near the visible area
 * onto a canvas. addBitmap places each entry directly under the previous one. draw takes the
 * scroll offset and scale. It asks the Handler to load missing nearby images (message 100),
 * recycles distant ones, reports end-of-strip changes (message 900) and paints the loaded images.
 * Once a 900 notice goes out, no other is sent until responseMessage is called. release empties
 * the list and drops the handler.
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

import java.util.ArrayList;

public class WebtoonView {
	private ArrayList<WebtoonBitmap> mImageList = new ArrayList<WebtoonBitmap>();
	private Handler mViewerHandler = null;
	private boolean mStopDraw = false;
	private Paint mPaintBitmap = null;

	private Context mContext = null;

	/**
	 * Margin in unscaled strip units added above and below each image when deciding whether to
	 * load it; draw multiplies it by the scale, like the image bounds.
	 */
	public static final float LOADING_OFFSET_VALUE = 1000;

	private boolean mIsEndPosition = false;
	private boolean mIsSendMessage = false;
	private boolean mIsShowNaviBar = true;
	private boolean mIsCompeteLoad = false;

	public WebtoonView(WebtoonCoordinator webtoonCoordinator, Context context,
			Handler webtoonHandler) {
		mViewerHandler = webtoonHandler;

		mPaintBitmap = new Paint();
		mPaintBitmap.setFilterBitmap(true);
	}

	public void cleanBitmap() {
		int nSize = mImageList.size();
		for (int i = 0; i < nSize; ++i) {
			WebtoonBitmap comicBitmap = mImageList.get(i);
			comicBitmap.removeResource();
		}
	}

	public WebtoonBitmap getComicBitmap(int index) {
		return mImageList.get(index);
	}

	/**
	 * After this the list is null. draw and clearBitmap check for that, but getComicBitmap,
	 * addBitmap, cleanBitmap and recycleBitmap need the list present.
	 */
	public void release() {
		mViewerHandler = null;

		int nSize = mImageList.size();
		for (int i = 0; i < nSize; ++i) {
			WebtoonBitmap comicBitmap = mImageList.get(i);
			comicBitmap.removeResource();
		}
		mImageList.clear();
		mImageList = null;

	}

	public void stopDraw() {
		mStopDraw = true;
	}

	public void toggleNaviBar() {
		if (mViewerHandler != null) {
			mViewerHandler.sendEmptyMessage(200);
		}
	}

	public void addBitmap(Bitmap bitmap, String path, float width,
			float height, int id) {
		int nWebtoonCnt = mImageList.size();
		float y = 0;
		// Each image starts where the entry at index id - 1 ends, so ids must be added in order 0,
		// 1, 2 matching list positions. For example, heights 800 and 600 put the third image at y
		// 1400.
		if (id > 0) {
			WebtoonBitmap lastBitmap = mImageList.get(id - 1);
			y = lastBitmap.mY + lastBitmap.mHeight;
		}
		WebtoonBitmap ct = new WebtoonBitmap(bitmap, path, 0, y, width, height);
		mImageList.add(ct);
	}

	public void recycleBitmap() {
		int nSize = mImageList.size();
		for (int i = 0; i < nSize; ++i) {
			WebtoonBitmap comicBitmap = mImageList.get(i);
			if (comicBitmap.mBitmap != null) {
				comicBitmap.mBitmap.recycle();
				comicBitmap.mBitmap = null;
			}
		}
	}

	/**
	 * Returns the summed unscaled height of all entries, or 0 once release has run; three entries
	 * of height 800 give 2400.
	 */
	public float clearBitmap(int screenWidth, int screenHeight) {

		float fTotalHeight = 0;

		if (mImageList != null) {

			mStopDraw = true;

			int nSize = mImageList.size();
			for (int i = 0; i < nSize; ++i) {
				WebtoonBitmap comicBitmap = mImageList.get(i);

				if (comicBitmap != null) {

					if (comicBitmap.mBitmap != null) {
						comicBitmap.mBitmap.recycle();
						comicBitmap.mBitmap = null;
					}

					fTotalHeight += comicBitmap.mHeight;
				}
			}

			mStopDraw = false;

			return fTotalHeight;
		} else {

			return fTotalHeight;
		}

	}
	
	public void setLoadState(boolean isLoad) {
		mIsCompeteLoad = isLoad;
	}
	
	public void setNaviState(boolean isShow) {
		mIsShowNaviBar = isShow;
	}

	public void responseMessage() {
		mIsSendMessage = false;
	}

	void draw(Canvas canvas, float x, float y, int iw, int ih, float scale,
			boolean isZoomIn, boolean isEndPosition) {
		
		if (!mStopDraw && mImageList != null) {
			
			if (!mIsSendMessage) {
				// nWherePosition becomes arg2 of the 900 notice. Before loading completes, it is 1
				// only for an end position with y >= -20, and an end reported with y below -20
				// counts as not the end. After loading, it is 2 for an end with y < -20 and 1
				// otherwise.
				int nWherePosition = 0;
				if(!mIsCompeteLoad) {
					if(y >= -20 && isEndPosition) {
						isEndPosition = true;
						nWherePosition = 1;
					}else if(isEndPosition){
						isEndPosition = false;
					}
					
				}else {
					if (y < -20 && isEndPosition) {
						nWherePosition = 2;
					} else {
						nWherePosition = 1;
					}
				}
				
				// With the bar hidden, a notice is sent only when the end state differs from the
				// last one reported. With the bar shown, a previously reported end is withdrawn
				// with arg1 0.
				if(!mIsShowNaviBar && (mIsEndPosition != isEndPosition)) {
					// 끝 위치 상태가 바뀌면 핸들러에 알린다
					Log.v("WebtoonView", "CCY1");
					mIsSendMessage = true;
					mIsEndPosition = isEndPosition;
					Message msg = mViewerHandler.obtainMessage();
					msg.what = 900;
					msg.arg1 = mIsEndPosition ? 1 : 0;
					msg.arg2 = nWherePosition;
					mViewerHandler.sendMessage(msg);					
				}else if (mIsShowNaviBar && mIsEndPosition) {
					Log.v("WebtoonView", "CCY2");
					mIsSendMessage = true;
					mIsEndPosition = false; // bottom 에서 middle 로 이동						
					Message msg = mViewerHandler.obtainMessage();
					msg.what = 900;
					msg.arg1 = 0;
					mViewerHandler.sendMessage(msg);
				}
			}

			int nSize = mImageList.size();

			// y is zero or negative when scrolled down, so minY and maxY are the scaled strip
			// positions at the top and bottom of the canvas.
			float minY = java.lang.Math.abs(y);
			float maxY = minY + canvas.getHeight();

			for (int i = 0; i < nSize; ++i) {

				WebtoonBitmap comicBitmap = null;
				try {
					comicBitmap = mImageList.get(i);
				} catch (Exception e) {
					return;
				}

				if (comicBitmap != null) {

					// An image counts as near when the viewport's top or bottom lies within its
					// scaled span widened by 1000 * scale on each side. At scale 1, an image at y
					// 2000 with height 800 covers 1000 to 3800, so a viewport from 500 to 1780
					// qualifies through its bottom.
					float comicMaxY = (comicBitmap.mY + comicBitmap.mHeight)
							* scale;

					// 화면 근처에 있는 이미지만 로드를 요청하고 나머지는 해제한다
					if ((minY >= comicBitmap.mY * scale - LOADING_OFFSET_VALUE
							* scale && minY <= LOADING_OFFSET_VALUE * scale
							+ comicMaxY)
							|| (maxY >= comicBitmap.mY * scale
									- LOADING_OFFSET_VALUE * scale && maxY <= LOADING_OFFSET_VALUE
									* scale + comicMaxY)) {
						if (comicBitmap.mBitmap == null) {
							// No load is requested while zoomed in. mIsLoading stops a repeat
							// request for the same index while it stays true, and arg1 carries the
							// list index.
							if (!isZoomIn && !comicBitmap.mIsLoading) {
								comicBitmap.mIsLoading = true;

								if (mViewerHandler != null) {

									Message msg = mViewerHandler.obtainMessage();
									msg.what = 100;
									msg.arg1 = i;
									mViewerHandler.sendMessage(msg);

								}
							}
						}
					} else {
						if (comicBitmap.mBitmap != null) {
							comicBitmap.mBitmap.recycle();
							comicBitmap.mBitmap = null;
						}
					}

					if (comicBitmap.mBitmap != null) {
						Rect src = new Rect(0, 0, (int) comicBitmap.mWidth,
								(int) comicBitmap.mHeight);

						int l = (int) x;
						int t = (int) (comicBitmap.mY * scale + y);
						int r = (int) (l + (comicBitmap.mWidth * scale));
						int b = (int) (t + (comicBitmap.mHeight * scale));

						Rect dst = new Rect(l, t, r, b);

						canvas.drawBitmap(comicBitmap.mBitmap, src, dst,
								mPaintBitmap);
					}
				}
			}
		}

	}

	/**
	 * One strip entry: a bitmap that is null when not loaded or recycled, plus its path and its
	 * unscaled placement.
	 */
	public class WebtoonBitmap {

		public Bitmap mBitmap = null;
		public String mPath = "";
		public float mX = 0;
		public float mY = 0;
		public float mWidth = 0;
		public float mHeight = 0;

		public float mScale = 0.5f;

		public boolean mIsLoading = false;
		public boolean mFirstDraw = true;

		public WebtoonBitmap(Bitmap bitmap, String path, float x, float y,
				float width, float height) {

			this.mBitmap = bitmap;
			this.mPath = path;
			this.mX = x;
			this.mY = y;
			this.mWidth = width;
			this.mHeight = height;

			mIsLoading = false;
		}

		public void removeResource() {

			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}
}
