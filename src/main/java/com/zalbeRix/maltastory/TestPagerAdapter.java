/*
 * Serves plain views, not fragments: the pager calls instantiateItem for each page it shows and
 * destroyItem for each it drops, and each page's view serves as its own key.
 */
package com.zalbeRix.maltastory;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The gallery dialog's pages: every image in DBHelper.restOfImages, loaded from the server's
 * LANDMARKS/ folder and shown whole.
 */
public class TestPagerAdapter extends PagerAdapter
{
    private final Context context;

    public TestPagerAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return DBHelper.restOfImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the ImageView itself, so a page matches only its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageView image = new ImageView(context);
        // Picasso fills the image when the download ends, so the page shows empty at first.
        Picasso.with(context).load(MainActivity.ip_address + "LANDMARKS/" + DBHelper.restOfImages.get(position)).into(image);
        // A plain PagerAdapter must add its page to the container itself; destroyItem removes it
        // again.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
