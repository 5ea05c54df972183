/*
 * Runs the frame loop for a RenderSurfaceView: in RUN mode it locks the surface canvas, calls
 * onDraw under the holder's lock, posts the frame, and sleeps about 1 ms; in any other mode it
 * only sleeps 100 ms. When the surface view reports that the coordinator is waiting, the thread
 * blocks on its own monitor until something calls notify on it. mIsRunning is checked only between
 * passes, so setRunning(false) ends the loop after the current one.
 */
package com.drabenia.android.cartoon.graphic;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {
    private RenderSurfaceView mSurfaceView = null;
    private SurfaceHolder mHolder = null;
    
    private boolean mIsRunning = false;
    static public int RUN = 1;
    static public int PAUSE = 2;
    
    public int mMode = RUN;
    
    public RenderThread( RenderSurfaceView surfaceView, SurfaceHolder surfaceHolder ) {
    	mSurfaceView = surfaceView;
    	mHolder = surfaceHolder;
    }
    
    public void setRunning( boolean run) {
	    mIsRunning = run;
    }
    
    public boolean getRunning() {
    	return mIsRunning;
    }
    
    public void setRun( int mode ) {
    	mMode = mode;
    }

    //Run the computation.
    public void run() {
        while( mIsRunning ) {
            Canvas c = null;
            if( mMode == RUN ) {
                try {
                    // lockCanvas can return null, so onDraw must accept a null canvas, as
                    // RenderSurfaceView does.
                    c = mHolder.lockCanvas( null );
	                synchronized( mHolder ) {  
	                    mSurfaceView.onDraw( c );
	                }  
	                
	                if( c != null ) {
	                	mHolder.unlockCanvasAndPost( c );
	                	// Clearing c keeps the finally block from posting the same canvas twice;
	                	// it posts there only when onDraw threw before this point.
	                	c = null;
	                }
	                
	                // block until notified while the coordinator is waiting
	                if( mSurfaceView.isValidate() ) {
	                	synchronized( this ) {
                    		// An interrupt ends the wait and is ignored, so the loop goes on to
                    		// the next frame.
                    		wait();
                		}
	                }	                
	                
	            } catch( InterruptedException e ) {  
	            } finally {  
	                if( c != null )
	                	mHolder.unlockCanvasAndPost( c );  
	            }
                try {
                    sleep( 1, 0 );
                }
                catch( Exception e ) {                        	
                }
            }
            else
            {
                try {
                	sleep( 100 );
                }
                catch( Exception e ) {                        	
                }
            }
        }
    }
    

}
