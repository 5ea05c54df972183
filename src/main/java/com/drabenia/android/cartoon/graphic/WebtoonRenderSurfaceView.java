/*
 * Hosts the webtoon page on a surface. Its callbacks start and stop the activity's render thread
 * and keep the coordinator's size and zoom in step with the surface. onDraw, called by that
 * thread, advances the coordinator one frame and hands its position and scale to the WebtoonView
 * for drawing. registerDrawElements must run before the page can be drawn; until then onDraw only
 * paints the background.
 */
package com.drabenia.android.cartoon.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabenia.android.cartoon.ViewerActivity;

public class WebtoonRenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private WebtoonCoordinator mCoordinator = null;
	private WebtoonView mComicView = null; 
	
	public WebtoonRenderSurfaceView(Context context) {
		super(context);
		initialize(context);
	}
    public WebtoonRenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);  // setCallback by holder...
        setFocusable(true);
    }

    public void registerDrawElements(WebtoonCoordinator coordinator, WebtoonView comic_view)
    {
    	mCoordinator = coordinator;
    	mComicView = comic_view;
    }
    
    /**
     * Each size change restarts drawing with the new holder and refits the coordinator, which
     * restores a saved zoom when the width is unchanged.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	Log.v("SurfaceView", "surfaceChanged ########## Webtoon changed!!!");
    	Log.v("SurfaceView", "surfaceChanged width="+width +", height="+ height);

    	((ViewerActivity)getContext()).startThread(holder);  // holder 보내주고 백그라운드 draw 시작함.
    	
    	if(mCoordinator != null)
    		mCoordinator.resetSize(width, height, 0);
    }
 
    public void surfaceCreated(SurfaceHolder holder) {
	}
 
    /**
     * Saving the zoom here is what lets the next surfaceChanged restore it.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
			((ViewerActivity)getContext()).stopThread();
    	
    	if(mCoordinator != null)
    		mCoordinator.saveZoomScale();    	
    }
    
    /**
     * True once the coordinator has been idle long enough, which makes the render thread block.
     */
    public boolean isValidate()
    {
    	return mCoordinator != null ? mCoordinator.isWait() : false;
    }
    
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // Clears the previous frame, then fills it white before the page is drawn.
            canvas.drawColor(0xff0090ff, android.graphics.PorterDuff.Mode.CLEAR);
            ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
            mDrawable.getPaint().setColor(0xffffffff);
            mDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            mDrawable.draw(canvas);
            
            if((mCoordinator != null) && (mComicView != null))
            {
	            mCoordinator.update(canvas.getWidth(), canvas.getHeight());

	            float x = mCoordinator.getPosX();
	            float y = mCoordinator.getPosY();
	            int w = mCoordinator.getImageWidth();
	            int h = mCoordinator.getImageHeight();
	            float scale = mCoordinator.getZoomScale();
	            // is_skip is true during any zoom or pinch, and is_last at either end of the
	            // strip.
	            boolean is_skip = mCoordinator.isPerformZoom();
	            boolean is_last = mCoordinator.isEndPosition();
	            
	        	mComicView.draw(canvas, x, y, w, h, scale, is_skip, is_last);
            }
        }
    }
}
