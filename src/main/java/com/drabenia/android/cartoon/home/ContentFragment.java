/*
 * Holds an OAuthClient in the public model field, created in onActivityCreated; model stays null
 * for any caller that reads it before then.
 */
package com.drabenia.android.cartoon.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drabenia.android.cartoon.api.OAuthClient;
import com.drabenia.android.cartoon.dialog.LoadingDialog;

public class ContentFragment extends Fragment
{
    public OAuthClient model = null;

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        model = new OAuthClient();
    }
}
