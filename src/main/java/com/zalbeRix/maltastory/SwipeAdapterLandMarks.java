/*
 * Works as SwipeAdapter does, but its count and its pages belong to LandMarks; each position the
 * pager needs gets a new LandmarkFragment.
 */
package com.zalbeRix.maltastory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies LandMarks' pager with LandMarks.page pages of LandmarkFragment, each given its 1-based
 * "pageNumber".
 */
public class SwipeAdapterLandMarks extends FragmentStatePagerAdapter
{
    public SwipeAdapterLandMarks(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        // Read on every call, so the count follows the static field rather than a value kept here.
        return LandMarks.page;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = new LandmarkFragment();
        Bundle args = new Bundle();
        // Position 0 becomes page 1, matching the page numbers that LandmarkFragment shows.
        args.putInt("pageNumber", position + 1);
        fragment.setArguments(args);
        return fragment;
    }
}
