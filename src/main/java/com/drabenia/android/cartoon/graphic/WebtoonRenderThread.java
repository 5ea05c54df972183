/*
 * Loops drawing frames: it locks the surface canvas, has the surface view draw one frame and posts
 * it. In RUN mode it draws roughly every millisecond and parks itself with wait() on this thread
 * object once the view reports idle. In PAUSE mode it only sleeps in 50 ms steps. The loop ends
 * when it sees setRunning(false).
 */
package com.drabenia.android.cartoon.graphic;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class WebtoonRenderThread extends Thread {
	public static int RUN = 1;
	public static int PAUSE = 2;
	
    private WebtoonRenderSurfaceView mSurfaceView = null; 
    private SurfaceHolder mHolder = null;
    private boolean mIsRunning = false;
    public int mMode = RUN;
 
    public WebtoonRenderThread(WebtoonRenderSurfaceView surfaceView, SurfaceHolder holder) {
    	mSurfaceView = surfaceView;
    	mHolder = holder;
    }
 
    public void setRunning(boolean run) {
    	mIsRunning = run;
    }
    
    public boolean getRunning(){
    	return mIsRunning;
    }
 
    public void setRun(int mode)
    {
    	mMode = mode;
    }
    
    @Override
    public void run() {   
    	
        while (mIsRunning) {
            Canvas canvas = null;
 
            if(mMode == RUN)
            {
                try {
                    // Drawing happens while holding the holder's lock, so other code synchronizing
                    // on it cannot run mid-frame.
                    canvas = mHolder.lockCanvas(null);
                    synchronized (mHolder) {
                        mSurfaceView.onDraw(canvas);
                    }
                    
                    if (canvas != null) {
                        mHolder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }
                    
                    // idle state: block until woken up
                    if(mSurfaceView.isValidate())
                    {
                    	// Blocks on this thread object until another thread calls notify on it.
                    	synchronized (this) {
    						// Another thread must call notify on this object to resume drawing.
    						wait();
    					}
                    }
                } 
                catch (InterruptedException e) {
                } 
                finally {
                    // Posts a canvas that is still locked when an exception skipped the normal
                    // unlock.
                    if (canvas != null) {
                        mHolder.unlockCanvasAndPost(canvas);
                    }
                }
                
                try {
                	sleep(1);
                }
                catch(Exception e)
                {
                	
                }
            }
            else
            {
            	try {
					sleep(50);
				} catch (Exception e) {				
					
				}
        	}
        	
        }
    }
}
