package com.zalbeRix.maltastory;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the site page's ad pagers: the ad numbered "pageNumber" (from 1) in
 * DBHelper.adsForLandMark, downloaded from the server's BEACONS/ADS/ folder as SiteInfo loads its
 * ad images.
 */
public class AdsFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        int pageNumber = getArguments().getInt("pageNumber");
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setAdjustViewBounds(true);
        new LandmarkFragment.DownloadImageTask(image).execute(MainActivity.ip_address + "BEACONS/ADS/" + DBHelper.adsForLandMark.get(pageNumber - 1));
        return image;
    }
}
