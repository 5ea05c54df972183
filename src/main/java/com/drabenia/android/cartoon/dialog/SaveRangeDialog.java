/*
 * Asks for a begin and end round inside the range the caller passes in, checks them, and sends the
 * accepted pair to the caller's Handler as what 100 with begin in arg1 and end in arg2. onCreate
 * wires both buttons, attaches one text watcher to both fields and schedules the soft keyboard for
 * the begin field. The keyboard is scheduled again whenever the window regains focus. When a check
 * fails, a ComicDialog explains why and focus goes back to the begin field. Cancel and a
 * successful confirm both go through dismiss, which hides the keyboard before clearing references.
 */
package com.drabenia.android.cartoon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.cartoon.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class SaveRangeDialog extends Dialog implements View.OnClickListener {
	
	private static final int DIALOG_RANGE_EMPTY = 0;
	private static final int DIALOG_RANGE_ZERO = 1;
	private static final int DIALOG_RANGE_INVALID = 2;
	private static final int DIALOG_RANGE_NOT_EXIST = 3;
	private static final int DIALOG_RANGE_NOT_NUM = 4;
	
	private Context mContext = null;
	private Handler mMessageHandler = null;
	private Button mButtonConfirm = null;
	private Button mButtonCancel = null;
	private TextView mEditTextBegin = null;
	private TextView mEditTextEnd = null;
	/**
	 * These two hold the allowed bounds until a successful check, after which isValid overwrites
	 * them with the entered range that is then sent.
	 */
	private int mBeginRound = 0;
	private int mCloseRound = 0;
	private TimerTask mTimerTask = null;

	public SaveRangeDialog(Context context, Handler _messageHandler, int _beginRound, int _closeRound)
	{
		super(context, R.style.dialog_transparent);
		
		mContext = context;
		mMessageHandler = _messageHandler;
		mBeginRound = _beginRound;
		mCloseRound = _closeRound;
		
		// Requested in the constructor, so it happens before onCreate calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.dialog_save_range);
		mEditTextBegin = (TextView)findViewById(R.id.saverange_edit_begin);
		mEditTextEnd = (TextView)findViewById(R.id.saverange_edit_end);
		mButtonConfirm = (Button)findViewById(R.id.saverange_btn_positive);
		mButtonCancel = (Button)findViewById(R.id.saverange_btn_negative);
		mButtonConfirm.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
		mEditTextBegin.addTextChangedListener(mWatcher);
		mEditTextEnd.addTextChangedListener(mWatcher);
	
		showKeyboard();
	}	
	
	private void showKeyboard()
	{
		mEditTextBegin.requestFocus();
			
		// 잠시 후 키보드를 띄움
		mTimerTask = new TimerTask() {
	            @Override
	            public void run() {
	                InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	                if( mgr != null ) {
	                	mgr.showSoftInput(mEditTextBegin, InputMethodManager.SHOW_FORCED);
	                }
	            }
	    };
	    Timer timer = new Timer();
	    timer.schedule(mTimerTask, 500);
	}
	
	private void hideKeyboard()
	{
		// Cancelling the pending task stops it from showing the keyboard again after it has been
		// hidden.
		if( mTimerTask != null )
			mTimerTask.cancel();
		
		InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mEditTextBegin.getWindowToken(), 0);
	}
	
	public void dismiss()
	{
		// Runs before the fields are set to null, because it needs the begin field's window token.
		hideKeyboard();
		
		mMessageHandler = null;
		mButtonConfirm = null;
		mButtonCancel = null;
		mEditTextBegin = null;
		mEditTextEnd = null;
		
		super.dismiss();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// Shows the keyboard again when focus returns, for example after an error ComicDialog
		// closes.
		if(hasFocus)
			showKeyboard();
	}
	

	@Override
	public void onClick(View v)
	{
		if( v == mButtonCancel ) {
			dismiss();
		}
		else if(v == mButtonConfirm ) {
			if( isValid() ) {
				Message msg = mMessageHandler.obtainMessage();
				msg.what = 100;
				msg.arg1 = mBeginRound;
				msg.arg2 = mCloseRound;				
				mMessageHandler.sendMessage(msg);
				
				dismiss();
			}
			else {
				mEditTextBegin.requestFocus();
			}
		}
	}
	
	private boolean isValid() {
		boolean isConfirm = false;
		String textBegin = mEditTextBegin.getText().toString();
		String textEnd = mEditTextEnd.getText().toString();
		
		// Checks run in this order: empty, a literal "0", a parse result of 0, outside the bounds,
		// then reversed. With bounds 1..50: "7" and "70" fails as not existing, while "5" and "3"
		// passes the bounds and then fails because 3 < 5.
		if (textBegin == null || textEnd == null || textBegin.equals("") || textEnd.equals("")) {
			showComicDialog(DIALOG_RANGE_EMPTY);
		}
		else if (textBegin.equals("0") || textEnd.equals("0"))
		{
			showComicDialog(DIALOG_RANGE_ZERO);
		}
		else
		{
			int begin = Util.parseInt(textBegin);
			int close = Util.parseInt(textEnd);
			
			if(begin == 0 || close == 0)
			{
				showComicDialog(DIALOG_RANGE_NOT_NUM);
			}
			else if(begin < mBeginRound || begin > mCloseRound || close < mBeginRound || close > mCloseRound)
			{
				showComicDialog(DIALOG_RANGE_NOT_EXIST);
			}
			else if(close < begin) 
			{
				showComicDialog(DIALOG_RANGE_INVALID);
			}
			else 
			{
				isConfirm = true;
				
				// Only a range that passes every check replaces the bounds, and that range is what
				// onClick sends.
				mBeginRound = begin;
				mCloseRound = close;
			}
		}
		return isConfirm;
	}

	
	/**
	 * Hides the keyboard, then shows a ComicDialog with the tempsave title, a body matching the
	 * code and one confirm button. No listener is set on it, so pressing confirm simply cancels
	 * it. The CartoonDialog constant has the same value, 0, as ComicDialog's own positive
	 * constant.
	 */
	private void showComicDialog(int code)
	{
		this.hideKeyboard();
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
	
	// 글씨를 쓸 때마다 호출되어 입력된 0을 제거해줌
	private TextWatcher mWatcher = new TextWatcher() {

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    // Runs on every change in either field and checks both. A field whose whole text is "0" is
	    // cleared, while "10" is kept. Clearing it fires the watcher again, but the empty text
	    // doesn't match, so it doesn't loop.
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	if(mEditTextBegin.getText() != null && mEditTextEnd.getText() != null)
	    	{
	    		String vaildNumber = mEditTextBegin.getText().toString();
				if( vaildNumber != null ) 
				{
		    		if(vaildNumber.equals("0") ) {
		    			mEditTextBegin.setText("");
		    		}
				}
				
				vaildNumber = mEditTextEnd.getText().toString();
				if( vaildNumber != null )
				{
		    		if(vaildNumber.equals("0") ) {
		    			mEditTextEnd.setText("");
		    		}
				}
	    	}
	    }

	    @Override
	    public void afterTextChanged(Editable s) {

	    }
	};
}
