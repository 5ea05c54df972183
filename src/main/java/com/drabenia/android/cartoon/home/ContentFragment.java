package com.drabenia.android.cartoon.home;

import android.os.Bundle;

import androidx.fragment.app.d_2;

import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.dialog.LoadingDialog;

public class ContentFragment extends d_2
{
    public OAuthClient model = null;

    @Override
    public void R()
    {
        super.R();

    }

    @Override
    public void b(Bundle savedInstanceState)
    {
        super.b(savedInstanceState);
        // This dialog is created and never shown or kept.
        LoadingDialog loadingDialog = new LoadingDialog(f());
        // A new client replaces model each time this runs.
        model = new OAuthClient();
    }
}
