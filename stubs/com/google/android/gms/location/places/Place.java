// Stands in for com.google.android.gms.location.places.Place (Google Play services Places SDK,
// turned off by Google in 2019). A plain stand-in: a picked place's position, name, address and
// attributions, as PlacePicker.getPlace reads them back from a result intent.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final LatLng latLng;
    private final CharSequence name;
    private final CharSequence address;
    private final CharSequence attributions;

    public Place(LatLng latLng, CharSequence name, CharSequence address, CharSequence attributions) {
        this.latLng = latLng;
        this.name = name;
        this.address = address;
        this.attributions = attributions;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    /**
     * Null when the result carried none.
     */
    public CharSequence getAttributions() {
        return attributions;
    }
}
