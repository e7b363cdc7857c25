/* Stand-in for Google Play services (com.google.android.gms.maps.model.Marker): a marker and its tag. */
package com.google.android.gms.maps.model;

public class Marker {

    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
