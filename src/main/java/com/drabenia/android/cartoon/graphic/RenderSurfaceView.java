/*
 * Surface the comic is drawn on; onDraw runs on the render thread that the hosting
 * CartoonViewerActivity starts when the surface changes and stops when it is destroyed.
 * Coordinator supplies scroll position, zoom and page state, and ComicView paints the pages; both
 * come from registerDrawElements, and until then onDraw paints only the background. The context
 * must be a CartoonViewerActivity because the callbacks cast it. isValidate tells the render
 * thread whether to pause.
 */
package com.drabenia.android.cartoon.graphic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabenia.android.cartoon.CartoonViewerActivity;

public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Coordinator mCoordinator = null;
    private ComicView mComicView = null;
    
    public RenderSurfaceView( Context context ) {
        super( context );
        initialize( context );
    }

    public RenderSurfaceView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initialize( context );
    }
    
    /**
     * Registering the callback routes the surface lifecycle events to this view.
     */
    private void initialize( Context context ) {
        SurfaceHolder holder = getHolder();
        holder.addCallback( this );
        setFocusable( true );
    }

    public void registerDrawElements( Coordinator coordinator, ComicView comicview ) {
    	mCoordinator = coordinator;
    	mComicView = comicview;
    }

    /**
     * Runs on each size change: starts the render thread, resizes the coordinator, and restores
     * the last page once the coordinator is initialized.
     */
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
        Log.v( "SurfaceView", "surfaceChanged ########## Cartoon changed!!!" );
        Log.v( "SurfaceView", "surfaceChanged width="+width+", height="+height );
        Log.v( "SurfaceView", "surfaceChanged orientation="+getResources().getConfiguration().orientation );

        ((CartoonViewerActivity)getContext()).startThread( holder );

        if( mCoordinator != null )
        	mCoordinator.resetSize( width, height, 0 );
        // resume drawing only once the surface size matches the orientation
        boolean bChangeOk = false;
        // A square surface matches neither orientation, so drawing stays off until a later change.
        if( width < height && ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ) {
        	bChangeOk = true;
        }
        else
        if( width > height && ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ) {
        	bChangeOk = true;        	
        }

        if( mCoordinator != null && mCoordinator.getInitCheck() ) {
        	Log.v( "SurfaceView", "surfaceChanged Page="+mCoordinator.getLastPage() );
	        mCoordinator.setScrollPage( mCoordinator.getLastPage() );
        }        

        if( mComicView != null && bChangeOk ) {
        	mComicView.startOnDraw();
        }
    }

    public void surfaceCreated( SurfaceHolder holder ) {
    }

    /**
     * Stops rendering before the surface goes away and has the coordinator save its zoom scale.
     */
    public void surfaceDestroyed( SurfaceHolder holder ) {
        // we have to tell threat to shut down.
        Log.v( "SurfaceView", "surfaceDestroyed ##########" );      
        ((CartoonViewerActivity)getContext()).stopThread();
        if( mCoordinator != null ) {
            mCoordinator.saveZoomScale();
        }
    }

    /**
     * True when the coordinator reports it is waiting; false before registerDrawElements.
     */
    public boolean isValidate() {
    	return ( mCoordinator != null ) ? mCoordinator.isWait() : false;
    }

    protected void onDraw( Canvas canvas ) {
    	if( canvas != null ) {

            // clear the surface, then fill it with a white background
            canvas.drawColor( 0xFF0090FF, PorterDuff.Mode.CLEAR );
            // CLEAR mode on the previous line makes every pixel transparent whatever the color, so
            // this white rectangle gives the visible background.
            ShapeDrawable shape = new ShapeDrawable( new RectShape() );
            shape.getPaint().setColor( Color.WHITE );
            shape.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
            shape.draw( canvas );

    		if( mCoordinator != null && mComicView != null ) {
    			// The coordinator updates for this canvas size only after its init check passes;
    			// position and zoom are read either way.
    			if( mCoordinator.getInitCheck() ) {
    				mCoordinator.update( canvas.getWidth(), canvas.getHeight() );
    			}
    			float fPosX = mCoordinator.getPosX();
    			float fPosY = mCoordinator.getPosY();
    			float fCurZoomScale = mCoordinator.getZoomScale();
    			// While zooming, ComicView draws pages already loaded but sends no load requests.
    			boolean isSkip = mCoordinator.isPerformZoom();
    			mComicView.draw( canvas, fPosX, fPosY, 0, 0, fCurZoomScale, isSkip, false );
    		}	    		
    	}
    }
}
