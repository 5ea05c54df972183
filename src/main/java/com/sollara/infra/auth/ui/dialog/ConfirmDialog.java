/*
 * Shows a two-button confirm popup. The message is stored at construction and set into the text
 * view in onCreate when non-empty, and both buttons are routed to onClick. The listener gets
 * BUTTON_TYPE_POSITIVE or BUTTON_TYPE_NEGATIVE. Only the positive answer's return value is used:
 * true dismisses and false cancels.
 */
package com.sollara.infra.auth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	public static final int BUTTON_TYPE_POSITIVE = 1;
	public static final int BUTTON_TYPE_NEGATIVE = 2;
	
	protected String dialogTitle = "알 림";
	protected String dialogBody   = "";
	protected LinearLayout layoutContent = null;
	protected View contentView = null;
	
	
	public interface OnConfirmDialogClickListener {
		/**
		 * buttonType is 1 for the positive button and 2 for the negative one.
		 */
		public boolean onButtonClick(int buttonType);
	}
	
	protected OnConfirmDialogClickListener clickListener = null;
	
	public ConfirmDialog(Context context, String message) {
	    super(context, R.style.sklogin_style_transparent);
	    this.dialogBody = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    super.setContentView(R.layout.sklogin_popup_confirm);
	    
   	   // body set
	    if(dialogBody != null && !"".equals(dialogBody)) {
		    // A null or empty message leaves the text view as the layout defines it.
		    TextView bodyView = (TextView)findViewById( R.id.text_content );
		    if(bodyView != null) {
		    	bodyView.setText( dialogBody );
		    }	    	
	    }

	    RelativeLayout Rly_positive = (RelativeLayout)findViewById( R.id.sklogin_relative_positive );
	    Rly_positive.setOnClickListener(this);	    

	    RelativeLayout Rly_negative = (RelativeLayout)findViewById( R.id.sklogin_relative_negative );
	    Rly_negative.setOnClickListener(this);	  
 	}
	
	@Override
	public void onClick(View v) {
		// Without a listener neither button dismisses; every tap goes straight to cancel.
		if(this.clickListener != null) {
			switch( v.getId() ) {	    
			    case R.id.sklogin_relative_positive:
			    	if(this.clickListener.onButtonClick(BUTTON_TYPE_POSITIVE)) {
			    		dismiss();
			    		return;
			    	}
			    	// listener declined: fall through to cancel
		    	break;
			    
			    case R.id.sklogin_relative_negative:
			    	// The return value is ignored, so the negative button dismisses even if the
			    	// listener returns false.
			    	this.clickListener.onButtonClick(BUTTON_TYPE_NEGATIVE);
		    		dismiss();
		    	return;
		    }
		    
		}
	    
	    // Reached with no listener, for an unmatched view, or when the listener declines the
	    // positive button.
	    super.cancel();
	}	
	
	public void setClickListener(OnConfirmDialogClickListener _clickListener) {
		this.clickListener = _clickListener;
	}
}
