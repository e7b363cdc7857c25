/* Stand-in for Google Play services (com.google.android.gms.ads.AdView): no ad service, so the banner view
 * loads nothing and stays empty, taking no room. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
