package com.zalbeRix.maltastory;

import android.support.v4.app.FragmentManager;

/**
 * The ad pager after the description's second half: the same pages as SwipeAdapterAdsInText.
 */
public class AdsAfterText extends SwipeAdapterAdsInText
{
    public AdsAfterText(FragmentManager fm)
    {
        super(fm);
    }
}
