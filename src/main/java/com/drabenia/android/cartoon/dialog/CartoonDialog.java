/*
 * Builds a message dialog whose title, body and up to two image buttons must be set before it is
 * shown, because onCreate copies the stored values into the layout only once. The setters just
 * store values. A button is made visible and clickable only when a drawable id other than -1 was
 * given for it. On a click the registered listener decides: true keeps the dialog open, while
 * false, an unknown view or no listener cancels it. dismiss clears the text, the listener and the
 * context.
 */
package com.drabenia.android.cartoon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;

public class CartoonDialog extends Dialog implements View.OnClickListener {
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	
	private Context mContext = null;
	private String mTitle = null;
	private String mBody = null;
	
	/**
	 * -1 means no drawable was given, so onCreate leaves that button as the layout defines it.
	 */
	private int mPositiveButtonID = -1;
	private int mNegativeButtonID = -1;

	private OnCartoonDialogClickListener mClickListener = null;
	

	public CartoonDialog(Context context) {
		super(context, R.style.dialog_transparent);  // Theme : No Title, Transparent
		mContext = context;
	}

	public void dismiss()
	{
		super.dismiss();
		
		mClickListener = null;
		mTitle = null;
		mBody = null;
		mContext = null;
	}

	/**
	 * 버튼클릭 이벤트를 받을 콜백을 등록한다.
	 */
	public void setClickListener(OnCartoonDialogClickListener listener)
	{
		this.mClickListener = listener;
	}

	/**
	 * Overrides Dialog.setTitle(int): the string goes into the layout's own title view at
	 * onCreate, not into the window title. It needs mContext, so it has to be called before
	 * dismiss.
	 */
	public void setTitle ( int titleId )
	{
		this.mTitle = mContext.getResources().getString(titleId);
	}
	
	public void setBody ( int contentId )
	{
		this.mBody = mContext.getResources().getString(contentId);
	}
	
	public void setTitle( String s )
	{
		this.mTitle = s;
	}
	
	public void setBody( String text )
	{
		this.mBody = text;
	}
	
	/*
	 * 버튼 유형 : BUTTON_TYPE_POSITIVE, BUTTON_TYPE_NEGATIVE
	 * drawableId : 리소스 이미지 아이디
	 */
	public void setButton ( int buttonType, int drawableId )
	{
		// Any buttonType other than the two constants is ignored.
		switch ( buttonType )
		{
		case BUTTON_TYPE_POSITIVE :
			mPositiveButtonID = drawableId;
			break;
		case BUTTON_TYPE_NEGATIVE :
			mNegativeButtonID = drawableId;
			break;
		}
	}
	
	/**
	 * 콜백을 호출한다.
	 * @param  v 클릭된 버튼
	 */
	@Override
	public void onClick(View v)
	{
		if (mClickListener != null)
		{
			boolean ret = false;
			
			int viewID = v.getId();
			if ( viewID == R.id.dialog_button_positive )
			{
				ret = mClickListener.onButtonClick(BUTTON_TYPE_POSITIVE);
			}
			else if ( viewID == R.id.dialog_button_negative )
			{
				ret = mClickListener.onButtonClick(BUTTON_TYPE_NEGATIVE);
			}

			// true means the listener handled the click itself, so the dialog stays on screen.
			if ( ret == true )
				return;		
		}
		super.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView below, because a window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.cortoon_dialog_layout);
	
		if( mTitle != null )
		{
			TextView textTitle = (TextView)findViewById(R.id.dialog_title);
			textTitle.setText(mTitle);	
		}
		
		if ( mBody != null )
		{
			TextView textBody = (TextView)findViewById(R.id.dialog_body);
			textBody.setText ( mBody );
		}
		
		if ( mPositiveButtonID != -1 )
		{
			Button positiveButton = (Button) findViewById(R.id.dialog_button_positive);
			positiveButton.setBackgroundResource( mPositiveButtonID );	
			positiveButton.setVisibility( View.VISIBLE );
			positiveButton.setOnClickListener( this );
		}
		
		if ( mNegativeButtonID != -1 )
		{
			Button negativeButton = (Button) findViewById(R.id.dialog_button_negative);
			negativeButton.setBackgroundResource( mNegativeButtonID );	
			negativeButton.setVisibility( View.VISIBLE );
			negativeButton.setOnClickListener( this );
		}
		
	}

	/**
	 * 버튼클릭 이벤트를 받기 위한 리스너 
	 */
	public interface OnCartoonDialogClickListener
	{
		public boolean onButtonClick ( int buttonType );
	}
}
