// Stands in for com.google.android.gms.location.LocationSettingsStates (Google Play services). A
// plain stand-in: the app fetches it from LocationSettingsResult and ignores it.
package com.google.android.gms.location;

public class LocationSettingsStates {
}
