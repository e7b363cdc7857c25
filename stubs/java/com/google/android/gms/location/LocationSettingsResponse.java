/* Stand-in for Google Play services (com.google.android.gms.location.LocationSettingsResponse): the answer
 * of a settings check that is satisfied. */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
