/* Stand-in for Google Play services (com.google.android.gms.ads.MobileAds): no ad service; ads load nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
