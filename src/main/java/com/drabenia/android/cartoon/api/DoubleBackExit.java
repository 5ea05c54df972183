/*
 * Finishes the activity only when back is pressed twice within 2000 ms; a first press, or one
 * after that window, records the time and shows a short toast instead.
 */
package com.drabenia.android.cartoon.api;

import android.app.Activity;
import android.widget.Toast;

public class DoubleBackExit {
	private Activity activity;
	private long lastBackTime = 0;
	private Toast toast;	

	
	public DoubleBackExit(Activity activity) {
		this.activity = activity;
	}
	
	private void showExitToast() {
		toast = Toast.makeText(activity, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Example: a press at 10000 ms with lastBackTime 0 gives 10000 > 2000, so it toasts and stores
	 * 10000; a press at 11500 is within 12000, so the activity finishes.
	 */
	public void handleBackPress() {
		long lastTime = System.currentTimeMillis();
		long currentTime = lastBackTime + 2000;
		
		long currentTime2 = System.currentTimeMillis();
		
		if (lastTime > currentTime) {
			lastBackTime = currentTime2;
			showExitToast();
		} else if (currentTime2 <= lastBackTime + 2000) {
			activity.finish();
			toast.cancel();
		}		
	}
}
