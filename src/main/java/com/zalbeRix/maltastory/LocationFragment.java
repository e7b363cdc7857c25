package com.zalbeRix.maltastory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbeRix.zalbeRix.R;

import java.util.ArrayList;

/**
 * One page of Locations' pager, showing up to four localities of the current region in
 * LandmarkFragment's layout: the image that the download stored for each, and its name. An image
 * carries the locality id as its tag and calls Locations.onLocationPressed. Images load as
 * LandmarkFragment's do.
 */
public class LocationFragment extends LandmarkFragment implements View.OnClickListener
{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        int pageNumber = getArguments().getInt("pageNumber");
        View view = inflater.inflate(R.layout.fragment_landmarks_layout, container, false);

        dbHelper = new DBHelper(getContext());
        int type = Integer.parseInt(Locations.location_type);
        ArrayList<String> names = dbHelper.getPageAllElements(pageNumber, type);
        ArrayList<String> ids = dbHelper.getPageAllElementsIDs(pageNumber, type);
        ArrayList<String> urls = dbHelper.getPageAllElementsURL(pageNumber, type);

        int[] slots = {R.id.relativelayout, R.id.relativelayout2, R.id.relativelayout3, R.id.relativelayout4};
        int[] images = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        int[] texts = {R.id.myImageViewText1, R.id.myImageViewText2, R.id.myImageViewText3, R.id.myImageViewText4};

        ((TextView) view.findViewById(R.id.pageButton)).setText(pageNumber + "/" + MainActivity.page);
        for (int i = 0; i < slots.length; i++)
        {
            if (i >= names.size()) {
                view.findViewById(slots[i]).setVisibility(View.INVISIBLE);
                continue;
            }
            // The image was saved under the locality's letters, lowercased, as
            // MainActivity.GetDataLocs names it; a missing file is loaded from the server instead.
            ImageView image = (ImageView) view.findViewById(images[i]);
            String fileName = names.get(i).replaceAll("[^A-Za-z]+", "").toLowerCase() + ".jpeg";
            image.setImageBitmap(loadImageBitmap(getContext(), fileName, MainActivity.ip_address + "BEACONS_IMAGES/" + urls.get(i), image));
            image.setTag(ids.get(i));
            image.setColorFilter(Color.argb(120, 0, 0, 0));
            image.setOnClickListener(this);
            ((TextView) view.findViewById(texts[i])).setText(names.get(i));
        }
        return view;
    }

    @Override
    public void onClick(View view)
    {
        ((Locations) getActivity()).onLocationPressed(view);
    }
}
