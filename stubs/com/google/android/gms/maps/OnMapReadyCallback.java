// Stands in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK). A plain
// stand-in: told the map once SupportMapFragment has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
