/* Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): only the type that
 * GoogleApiClient.OnConnectionFailedListener receives. The stand-in client never fails to connect. */
package com.google.android.gms.common;

public class ConnectionResult {
}
