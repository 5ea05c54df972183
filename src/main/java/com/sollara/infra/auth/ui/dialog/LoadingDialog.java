/*
 * Builds a transparent-styled popup whose fixed layout is set in the constructor, so it needs no
 * message or listener.
 */
package com.sollara.infra.auth.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.drabenia.android.cartoon.R;

public class LoadingDialog extends Dialog {
	
	public LoadingDialog(Context context) {
        super(context, R.style.sklogin_style_transparent);
        setContentView(R.layout.sklogin_popup_loading);
	}

}
