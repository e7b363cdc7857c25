/* Stand-in for Google Play services (com.google.android.gms.maps.CameraUpdate): where to move the camera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
