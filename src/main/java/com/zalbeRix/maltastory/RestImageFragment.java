package com.zalbeRix.maltastory;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One page of the site page's image pager: the landmark image at "position" in
 * DBHelper.restOfImages, loaded from the server's LANDMARKS/ folder. A tap opens the gallery at
 * this page (SiteInfo.viewFullImage reads the position from the view's tag).
 */
public class RestImageFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        int position = getArguments().getInt("position");
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(position);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SiteInfo) getActivity()).viewFullImage(view);
            }
        });
        Picasso.with(getContext())
                .load(MainActivity.ip_address + "LANDMARKS/" + DBHelper.restOfImages.get(position))
                .into(image);
        return image;
    }
}
