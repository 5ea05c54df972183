/*
 * Shows the viewer-select layout with a confirm button and a cancel button. onClick acts only on
 * cancel, which dismisses the dialog. The constructor stores a Handler and a round range. dismiss
 * clears the handler and button references before closing. showComicDialog builds a one-button
 * ComicDialog whose body text is chosen by one of the five DIALOG_RANGE codes.
 */
package com.drabenia.android.cartoon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drabenia.android.cartoon.R;

import java.util.TimerTask;

public class VolumeSelectDialog extends Dialog implements View.OnClickListener {
	
	private static final int DIALOG_RANGE_EMPTY = 0;
	private static final int DIALOG_RANGE_ZERO = 1;
	private static final int DIALOG_RANGE_INVALID = 2;
	private static final int DIALOG_RANGE_NOT_EXIST = 3;
	private static final int DIALOG_RANGE_NOT_NUM = 4;
	
	private Context mContext = null;
	private Handler mMessageHandler = null;
	private Button mButtonConfirm = null;
	private Button mButtonCancel = null;
	/**
	 * Round bounds given by the caller; nothing in this class changes them.
	 */
	private int mBeginRound = 0;
	private int mCloseRound = 0;
	private TimerTask mTimerTask = null;

	public VolumeSelectDialog(Context context, Handler _messageHandler, int _beginRound, int _closeRound)
	{
		super(context, R.style.dialog_transparent);
		
		mContext = context;
		mMessageHandler = _messageHandler;
		mBeginRound = _beginRound;
		mCloseRound = _closeRound;
		
		// Requested here, before onCreate sets the content view, because a window feature can't be
		// added after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.dialog_cartoon_veiwer_select);
		mButtonConfirm = (Button)findViewById(R.id.saverange_btn_positive);
		mButtonCancel = (Button)findViewById(R.id.saverange_btn_negative);
		mButtonConfirm.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}	
	
	/**
	 * References are cleared before super.dismiss runs. There is no keyboard or timer to stop
	 * here.
	 */
	public void dismiss()
	{
		mMessageHandler = null;
		mButtonConfirm = null;
		mButtonCancel = null;
		
		super.dismiss();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Only passes the focus change on to the base class.
		super.onWindowFocusChanged(hasFocus);
	}
	

	@Override
	public void onClick(View v)
	{
		if( v == mButtonCancel ) {
			dismiss();
		}
	}
	
	/**
	 * Each code sets the tempsave title, a matching body string and a confirm drawable. No
	 * listener is registered, so pressing confirm cancels the ComicDialog. The positive constant
	 * comes from CartoonDialog, and its value 0 matches ComicDialog's.
	 */
	private void showComicDialog(int code)
	{
		ComicDialog dlg = null;
		dlg = new ComicDialog(mContext);
		switch(code)
		{
		case DIALOG_RANGE_EMPTY:
			dlg.setTitle(R.string.dialog_title_tempsave);
			dlg.setBody(R.string.dialog_text_range_empty);
			dlg.setButton(CartoonDialog.BUTTON_TYPE_POSITIVE, R.drawable.btn_confirm);
			break;
		case DIALOG_RANGE_ZERO:
			dlg.setTitle(R.string.dialog_title_tempsave);
			dlg.setBody(R.string.dialog_text_range_zero);
			dlg.setButton(CartoonDialog.BUTTON_TYPE_POSITIVE, R.drawable.btn_confirm);
			break;
		case DIALOG_RANGE_INVALID:
			dlg.setTitle(R.string.dialog_title_tempsave);
			dlg.setBody(R.string.dialog_text_range_invalid);
			dlg.setButton(CartoonDialog.BUTTON_TYPE_POSITIVE, R.drawable.btn_confirm);	
			break;
		case DIALOG_RANGE_NOT_EXIST:
			dlg.setTitle(R.string.dialog_title_tempsave);
			dlg.setBody(R.string.dialog_text_range_not_exist);
			dlg.setButton(CartoonDialog.BUTTON_TYPE_POSITIVE, R.drawable.btn_confirm);	
			break;
		case DIALOG_RANGE_NOT_NUM:
			dlg.setTitle(R.string.dialog_title_tempsave);
			dlg.setBody(R.string.dialog_text_range_not_num);
			dlg.setButton(CartoonDialog.BUTTON_TYPE_POSITIVE, R.drawable.btn_confirm);	
			break;
		default:
			dlg = null;
			break;
		}
		dlg.show();
	}
}
