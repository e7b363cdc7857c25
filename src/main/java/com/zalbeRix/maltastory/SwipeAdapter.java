/*
 * The pager asks for the count, then for each position it shows; every request returns a new
 * LocationFragment rather than a kept one.
 */
package com.zalbeRix.maltastory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies Locations' pager with MainActivity.page pages of LocationFragment, each given its
 * 1-based "pageNumber".
 */
public class SwipeAdapter extends FragmentStatePagerAdapter
{
    public SwipeAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return MainActivity.page;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        // Pager positions count from 0 and pages from 1, so position 2 asks LocationFragment for
        // page 3.
        args.putInt("pageNumber", position + 1);
        fragment.setArguments(args);
        return fragment;
    }
}
