package com.drabenia.android.cartoon.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.d_2;

import com.drabenia.android.cartoon.R;

/**
 * One intro page; position selects which of three layouts is inflated.
 */
public final class IntroGuideFragment extends d_2
{
    private int position = 0;

    /**
     * position is set directly rather than through arguments, so after recreation it comes only
     * from the saved state restored in c.
     */
    public static IntroGuideFragment newInstance(int pos)
    {
        IntroGuideFragment frag = new IntroGuideFragment();

        frag.position = pos;

        return frag;
    }

    @Override
    public void O()
    {
        System.gc();
        super.O();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View bView = null;

        // Any position other than 1 or 2, including negative values, falls back to the first
        // layout.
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
    public void c(Bundle savedInstanceState)
    {
        super.c(savedInstanceState);

        // Only overwrites position when the key is present, so a missing key keeps the value from
        // newInstance.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("IntroGuideFragment:Content"))
        {
            position = savedInstanceState.getInt("IntroGuideFragment:Content");
        }
    }

    @Override
    public void e(Bundle outState)
    {
        super.e(outState);

        // Must use the same key that c reads back.
        outState.putInt("IntroGuideFragment:Content", position);
    }
}
