/*
 * Shows one page of an intro guide, choosing one of three layouts by position. newInstance sets
 * position directly, and onSaveInstanceState stores it so that onCreate can restore it after
 * recreation.
 */
package com.drabenia.android.cartoon.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drabenia.android.cartoon.R;

public final class IntroGuideFragment extends Fragment
{
    /**
     * Stays 0, the first page, when neither newInstance nor saved state supplies a value.
     */
    private int position = 0;

    /**
     * position is set directly rather than through arguments, so after recreation it comes only
     * from the saved state restored in onCreate.
     */
    public static IntroGuideFragment newInstance(int pos)
    {
        IntroGuideFragment frag = new IntroGuideFragment();

        frag.position = pos;

        return frag;
    }

    @Override
    public void onDestroy()
    {
        System.gc();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View bView = null;

        // Positions 0, 1 and 2 each pick their own layout; any other value, such as 3 or -1, shows
        // the first page's layout.
        switch (position)
        {
            case 0:
                bView = inflater.inflate(R.layout.intro_guide_row, null);
                break;
            case 1:
                bView = inflater.inflate(R.layout.intro_guide_row2, null);
                break;
            case 2:
                bView = inflater.inflate(R.layout.intro_guide_row3, null);
                break;
            default:
                bView = inflater.inflate(R.layout.intro_guide_row, null);
                break;
        }

        return bView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The containsKey check leaves position unchanged when the bundle lacks the key.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("IntroGuideFragment:Content"))
        {
            position = savedInstanceState.getInt("IntroGuideFragment:Content");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Must use the same key that onCreate reads back.
        outState.putInt("IntroGuideFragment:Content", position);
    }
}
