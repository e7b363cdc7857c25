/*
 * Sizes itself to one page: until a page is named it measures as any ViewPager, afterwards its
 * height is that page's own.
 */
package com.zalbeRix.maltastory;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A ViewPager as high as its current page, which its adapter names in reMeasureCurrentPage.
 */
public class WrapContentViewPager extends ViewPager
{
    private View currentPage;

    public WrapContentViewPager(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (currentPage != null) {
            // An unspecified height lets the page report its full natural height, which then fixes
            // the pager's height exactly.
            currentPage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentPage.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void reMeasureCurrentPage(View page)
    {
        currentPage = page;
        // Asks for a new layout pass, which reruns onMeasure with the new page.
        requestLayout();
    }
}
