/* Stand-in for cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (Trinea's
 * android-auto-scroll-view-pager, served by no registry here): the gallery dialog only inflates it
 * and gives it an adapter, so it is a plain ViewPager that does not scroll by itself. */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
