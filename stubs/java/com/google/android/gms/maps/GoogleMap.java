/* Stand-in for Google Play services (com.google.android.gms.maps.GoogleMap): no map renderer. It keeps the
 * camera it is moved to, and shows each marker as a row of its map fragment's view (icon and
 * title); tapping the row reports the marker to the marker click listener. */
package com.google.android.gms.maps;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final ViewGroup markerRows;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private CameraPosition cameraPosition;

    GoogleMap(ViewGroup markerRows) {
        this.markerRows = markerRows;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        TextView row = new TextView(markerRows.getContext());
        row.setText(options.getTitle());
        if (options.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(markerRows.getResources(), options.getIcon().bitmap), null, null, null);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerRows.addView(row);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
