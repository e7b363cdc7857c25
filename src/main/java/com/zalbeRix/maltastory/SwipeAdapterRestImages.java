package com.zalbeRix.maltastory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Supplies the site page's image pager with one RestImageFragment per entry in
 * DBHelper.restOfImages, each given its 0-based "position".
 */
public class SwipeAdapterRestImages extends FragmentStatePagerAdapter
{
    public SwipeAdapterRestImages(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return DBHelper.restOfImages.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = new RestImageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
