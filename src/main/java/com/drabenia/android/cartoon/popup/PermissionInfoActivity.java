/*
 * Shows the permission notice layout as its own screen and closes it when the confirm area is
 * tapped.
 */
package com.drabenia.android.cartoon.popup;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.drabenia.android.cartoon.R;
import com.drabenia.android.common.BaseActivity;

public class PermissionInfoActivity extends BaseActivity {

	/**
	 * Root Layout Objects
	 */
	private RelativeLayout confirmButton = null;

	/****************************************************************************
	 * Android LifeCycle ( Activity )
	 ****************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_view_permission_noti);

		confirmButton = (RelativeLayout) findViewById(R.id.permission_noti_confirm);

		// Closing is the only action, and no result is set, so the caller receives the default
		// canceled result.
		confirmButton.setOnClickListener(v -> finish());

	}

}
