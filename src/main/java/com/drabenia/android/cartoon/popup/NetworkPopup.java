/*
 * Shows a full-screen popup with an icon, a main text, a sub text and OK and Cancel image buttons.
 * The constructor builds the views, callers pick the content with setMessageType and attach their
 * own listeners through the button getters. Then show() centers the popup and dismissPopup()
 * closes it.
 */
package com.drabenia.android.cartoon.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenia.android.cartoon.R;

public class NetworkPopup extends PopupWindow {

	/**
	 * Holds the layout that initViews sets as the content, so show() refuses to run until it
	 * exists.
	 */
	private View popupView = null;

	private Context context = null;

	private ImageView okButton = null;
	private ImageView cancelButton = null;
	private ImageView iconView = null;
	private TextView mainText = null;
	private TextView subText = null;

	public NetworkPopup(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_network, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		this.context = context;
		// Runs after super() has returned, so the view references below come from the layout that
		// setContentView installs.
		initViews();
	}

	/**
	 * Initialize Views
	 */
	private void initViews() {
		// Inflate popup layout
		popupView = LayoutInflater.from(context).inflate(R.layout.popup_network, null);
		okButton = (ImageView) popupView.findViewById(R.id.network_popup_ok);
		cancelButton = (ImageView) popupView.findViewById(R.id.network_popup_cancel);
		iconView = (ImageView) popupView.findViewById(R.id.pop_icon);
		mainText = (TextView) popupView.findViewById(R.id.pop_text);
		subText = (TextView) popupView.findViewById(R.id.pop_sub_text);

		// Replaces the view given to the super constructor, so the fields point at the views
		// actually displayed.
		setContentView(popupView);
	}

	public void dismissPopup() {
		this.dismiss();
	}

	/**
	 * @param messageType 1 shows the adult verification message; any other value hides icon and texts
	 */
	public void setMessageType(int messageType) {
		String mainMessage = null;
		String subMessage = null;
		int iconId = 0;

		switch (messageType) {
		case 1:
			iconId = R.drawable.img_pop_adult;
			mainMessage = "성인인증이 필요한 만화입니다.";
			subMessage = "성인인증 페이지로 이동하시겠습니까?";
			break;
		}

		// INVISIBLE keeps the text's layout space. For example, messageType 2 leaves all three
		// views hidden but the popup keeps its shape.
		if (mainMessage == null) {
			mainText.setVisibility(View.INVISIBLE);
		} else {
			mainText.setVisibility(View.VISIBLE);
			mainText.setText(mainMessage);
		}

		if (subMessage == null) {
			subText.setVisibility(View.INVISIBLE);
		} else {
			subText.setVisibility(View.VISIBLE);
			subText.setText(subMessage);
		}

		// Zero doubles as "no icon", because only case 1 assigns a drawable.
		if (iconId == 0) {
			iconView.setVisibility(View.INVISIBLE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			iconView.setBackgroundResource(iconId);
		}
	}

	/**
	 * Returned so the caller can attach its own click handling; the popup sets no listeners
	 * itself.
	 */
	public ImageView getCancelButton() {
		return cancelButton;
	}

	public ImageView getOkButton() {
		return okButton;
	}

	/**
	 * Show Popup with correct layout position
	 */
	public void show() {
		if (popupView == null)
			return;

		// An animation style of -1 selects the platform default animation for PopupWindow.
		this.setAnimationStyle(-1);
		// Centers the popup with no offset.
		this.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

}
