package com.drabenia.android.cartoon.dialog;

import android.app.Dialog;
import android.content.Context;

import com.drabenia.android.cartoon.R;

public class LoadingDialog extends Dialog {
	
	public LoadingDialog(Context context) {
		super(context, R.style.dialog_style_transparent);
		setContentView(R.layout.loading_popup);
	}
	
	/**
	 * Cancels and dismisses the dialog if it is showing.
	 */
	public void hideLoading(){
		// Guarded so calling it when nothing is shown does nothing; cancel runs any cancel
		// listener before dismiss.
		if(isShowing()){
			cancel();
			dismiss();
		}
	}
	
	/**
	 * Shows the dialog if it is not already showing.
	 */
	public void show2(boolean cencelable){
		// Guarded so repeated calls while visible neither reapply cancelable nor show a second
		// time.
		if(!isShowing()) {
			setCancelable(cencelable);
			show();
		}
	}
}
