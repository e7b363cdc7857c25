/* Stand-in for Google Play services (com.google.android.gms.maps.model.BitmapDescriptor): a marker icon. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
