/*
 * Builds a message dialog with an optional title, three optional body texts and up to two image
 * buttons, all stored by setters before it is shown and copied into dialog_layout once in
 * onCreate. A button becomes visible and gets this class as its click listener only when a
 * drawable id other than -1 was given for it. A click goes to the registered listener, and the
 * listener's true result keeps the dialog open. False, an unrecognised view or no listener at all
 * cancels it. dismiss clears every stored string, the listener and the context.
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

public class ComicDialog extends Dialog implements View.OnClickListener {
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	
	private Context mContext = null;
	private String mTitle = null;
	private String mBody = null;
	private String	mBody1 = null;
	private String mBody2 = null;
	
	/**
	 * -1 means no button drawable was given, so onCreate skips that button.
	 */
	private int mPositiveButtonID = -1;
	private int mNegativeButtonID = -1;

	private OnComicDialogClickListener mClickListener = null;
	

	public ComicDialog(Context context) {
		super(context, R.style.dialog_transparent);  // Theme : No Title, Transparent
		mContext = context;
	}

	public void dismiss()
	{
		super.dismiss();
		
		mClickListener = null;
		mTitle = null;
		mBody = null;
		mBody1 = null;
		mBody2 = null;
		mContext = null;
	}

	/**
	 * 버튼클릭 이벤트를 받을 콜백을 등록한다.
	 */
	public void setClickListener(OnComicDialogClickListener listener)
	{
		this.mClickListener = listener;
	}

	/**
	 * Overrides Dialog.setTitle(int), so the string ends up in the layout's title view instead of
	 * the window title.
	 */
	public void setTitle ( int titleId )
	{
		this.mTitle = mContext.getResources().getString(titleId);
	}
	
	public void setBody ( int contentId )
	{
		this.mBody = mContext.getResources().getString(contentId);
	}
	
	/**
	 * mBody1 and mBody2 fill the dialog_body1 and dialog_body2 views. Like the other resource-id
	 * setters, this one reads mContext, which dismiss sets to null.
	 */
	public void setBody1 ( int contentId )
	{
		this.mBody1 = mContext.getResources().getString(contentId);
	}
	
	public void setBody2 ( int contentId )
	{
		this.mBody2 = mContext.getResources().getString(contentId);
	}
	
	public void setTitle( String s )
	{
		this.mTitle = s;
	}
	
	public void setBody( String text )
	{
		this.mBody = text;
	}
	
	public void setBody1( String text )
	{
		this.mBody1 = text;
	}
	
	public void setBody2( String text )
	{
		this.mBody2 = text;
	}
	
	/*
	 * 버튼 유형 : BUTTON_TYPE_POSITIVE, BUTTON_TYPE_NEGATIVE
	 * drawableId : 리소스 이미지 아이디
	 */
	public void setButton ( int buttonType, int drawableId )
	{
		// Any other buttonType is ignored.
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

			// A true return keeps the dialog showing. Otherwise cancel runs, which ends in dismiss
			// and clears the stored fields.
			if ( ret == true )
				return;		
		}
		super.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The feature request has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.dialog_layout);
	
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
		
		if ( mBody1 != null )
		{
			TextView textBody = (TextView)findViewById(R.id.dialog_body1);
			textBody.setText ( mBody1 );
		}
		
		if ( mBody2 != null )
		{
			TextView textBody = (TextView)findViewById(R.id.dialog_body2);
			textBody.setText ( mBody2 );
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
	public interface OnComicDialogClickListener
	{
		public boolean onButtonClick ( int buttonType );
	}
}
