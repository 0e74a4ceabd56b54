// Stands in for com.google.android.gms.location.places.ui.PlacePicker (Google Play services Places
// SDK; Google turned the Place Picker off in 2019 and offers no replacement). A plain stand-in: the
// builder makes an intent for ACTION_PICK_PLACE, which any picker app (or a test) answers like any
// other activity result, and getPlace reads the place back from the result intent's extras under
// the EXTRA_* keys below.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    /**
     * Result extras: latitude and longitude as doubles, the others as strings.
     */
    public static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.LATITUDE";
    public static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.LONGITUDE";
    public static final String EXTRA_NAME = "com.google.android.gms.location.places.ui.NAME";
    public static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ui.ADDRESS";
    public static final String EXTRA_ATTRIBUTIONS = "com.google.android.gms.location.places.ui.ATTRIBUTIONS";

    /**
     * Reads the picked place from the result intent. A missing coordinate reads as 0.
     */
    public static Place getPlace(Context context, Intent intent) {
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0),
                intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place(latLng, intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS),
                intent.getStringExtra(EXTRA_ATTRIBUTIONS));
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        /**
         * Declares the Play services exceptions as the real method does; the stand-in never throws
         * them.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
