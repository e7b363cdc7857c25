/* Stand-in for Google Play services (com.google.android.gms.maps.UiSettings): the map draws no buttons. */
package com.google.android.gms.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
