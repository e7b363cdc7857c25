/* Stand-in for Google Play services (com.google.android.gms.location.LocationServices): hands out the
 * settings and location clients of this device (see SettingsClient, FusedLocationProviderClient). */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
