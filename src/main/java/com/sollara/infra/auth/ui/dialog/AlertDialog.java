/*
 * Shows a one-button message popup in a transparent style. The constructor stores the message,
 * onCreate inflates the layout and hooks the positive button to onClick, and an optional listener
 * set at any time before the tap decides whether that tap dismisses or cancels the dialog.
 */
package com.sollara.infra.auth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;

public class AlertDialog extends Dialog implements View.OnClickListener {
	
	protected String dialogTitle = "알 림";
	protected String dialogBody   = "";	
	
	/**
	 * Returning true dismisses the dialog; returning false makes onClick call cancel instead.
	 */
	public interface OnAlertDialogClickListener {
		public boolean onButtonClick();
	}
	
	protected OnAlertDialogClickListener clickListener = null;
	
	public AlertDialog(Context context, String message) {
	    super(context, R.style.sklogin_style_transparent);
	    this.dialogBody = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    super.setContentView(R.layout.sklogin_popup_alert);
	    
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

 	}
	
	@Override
	public void onClick(View v) {
	    switch( v.getId() ) {	    
		    case R.id.sklogin_relative_positive:
		    	if(this.clickListener != null) {
			    	if(this.clickListener.onButtonClick()) {
			    		dismiss();
			    		return;
			    	}
			    	// listener declined: fall through to cancel
			    	break;
		    	} else {
		    		// With no listener set, the tap simply dismisses.
		    		dismiss();
		    	}

		    return;	    
	    }
	    
	    // Reached for any view other than the positive button, and when the listener returns
	    // false.
	    super.cancel();
	}	
	
	public void setClickListener(OnAlertDialogClickListener _clickListener) {
		this.clickListener = _clickListener;
	}
}
