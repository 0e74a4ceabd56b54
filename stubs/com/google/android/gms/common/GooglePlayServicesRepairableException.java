// Stands in for com.google.android.gms.common.GooglePlayServicesRepairableException (Google Play
// services). A plain stand-in: a checked exception that PlacePicker.IntentBuilder.build declares and
// the app catches; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
