/*
 * Shows a setting dialog built from dialog_setting_layout, with one body text and up to two image
 * buttons, all stored by setters before show and copied into the layout in onCreate. A button is
 * shown and wired to this class only when a drawable id other than -1 was set for it. A click
 * calls the registered listener. A true result keeps the dialog open, and anything else, including
 * having no listener, cancels it. dismiss clears the body, the listener and the context.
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

public class ComicSettingDialog extends Dialog implements View.OnClickListener {
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;

	private Context mContext = null;
	private String mBody = null;

	/**
	 * -1 means no drawable was given, so onCreate leaves that button untouched.
	 */
	private int mPositiveButtonID = -1;
	private int mNegativeButtonID = -1;

	private OnComicSettingDialogClickListener mClickListener = null;


	public ComicSettingDialog(Context context) {
		super(context, R.style.dialog_transparent);  // Theme : No Title, Transparent
		mContext = context;
	}

	public void dismiss()
	{
		super.dismiss();

		mClickListener = null;
		mBody = null;
		mContext = null;
	}

	/**
	 * 버튼클릭 이벤트를 받을 콜백을 등록한다.
	 */
	public void setClickListener(OnComicSettingDialogClickListener listener)
	{
		this.mClickListener = listener;
	}


	/**
	 * Looks the string up through mContext, so it must be called before dismiss sets the context
	 * to null.
	 */
	public void setBody ( int contentId )
	{
		this.mBody = mContext.getResources().getString(contentId);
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
		// buttonType values other than the two constants change nothing.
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

			// The listener returning true means it handled the click, so cancel is skipped.
			if ( ret == true )
				return;		
		}
		super.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.dialog_setting_layout);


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
	public interface OnComicSettingDialogClickListener
	{
		public boolean onButtonClick ( int buttonType );
	}
}
