/*
 * Base activity that creates an OAuthClient and a LoadingDialog in onCreate for subclasses to use;
 * both fields are public and stay null until then.
 */
package com.drabenia.android.common;

import android.app.Activity;
import android.os.Bundle;

import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.dialog.LoadingDialog;

public class BaseActivity extends Activity{
    public LoadingDialog cartoonHelper = null;
    public OAuthClient cartoonStore = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before touching either field, or they will find
        // null.
        cartoonStore = new OAuthClient();
        cartoonHelper = new LoadingDialog(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
