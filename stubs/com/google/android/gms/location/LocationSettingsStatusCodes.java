// Stands in for com.google.android.gms.location.LocationSettingsStatusCodes (Google Play services).
// A plain stand-in: the two status codes that the settings check answers with.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
