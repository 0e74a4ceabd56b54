// Stands in for com.google.android.gms.common.ConnectionResult (Google Play services), which needs
// Google's runtime. A plain stand-in: the app only names the type in
// GoogleApiClient.OnConnectionFailedListener.onConnectionFailed, which the stand-in never calls.
package com.google.android.gms.common;

public class ConnectionResult {
}
