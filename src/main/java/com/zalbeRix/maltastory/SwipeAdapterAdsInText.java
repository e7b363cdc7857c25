/*
 * Supplies the in-text ad pager with one AdsFragment per entry in the shared
 * DBHelper.adsForLandMark list, giving each fragment its 1-based page number. When the primary
 * page changes inside a WrapContentViewPager, it asks the pager to re-measure for that page's
 * view, so the pager's height fits the ad being shown.
 */
package com.zalbeRix.maltastory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class SwipeAdapterAdsInText extends FragmentStatePagerAdapter {


    /**
     * Starts at -1 so the first primary page always triggers a re-measure.
     */
    private int mCurrentPosition = -1;


    public SwipeAdapterAdsInText(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {

        // The count comes from the static list, so the ads task must have filled it before the
        // adapter is attached.
        return DBHelper.adsForLandMark.size();

    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new AdsFragment();
        Bundle args = new Bundle();

        // Pages are numbered from 1, so page 0 reads ad number 1.
        args.putInt("pageNumber", position + 1);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);
        // get the current item fragment from the ViewPager
        if (position != mCurrentPosition) {
            if (container instanceof WrapContentViewPager) {
                Fragment pagerFragment = (Fragment)object;
                WrapContentViewPager pager = (WrapContentViewPager)container;
                if (pagerFragment != null && pagerFragment.getView() != null) {
                    // The position is recorded only once the fragment's view exists, so if the
                    // view is not created yet, the re-measure is retried on a later call.
                    mCurrentPosition = position;
                    pager.reMeasureCurrentPage(pagerFragment.getView());
                }
            }
        }


    }

}
