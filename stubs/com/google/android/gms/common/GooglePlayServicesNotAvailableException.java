// Stands in for com.google.android.gms.common.GooglePlayServicesNotAvailableException (Google Play
// services). A plain stand-in: a checked exception that PlacePicker.IntentBuilder.build declares and
// the app catches; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
