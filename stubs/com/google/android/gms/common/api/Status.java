// Stands in for com.google.android.gms.common.api.Status (Google Play services). A plain stand-in:
// a status code, and for RESOLUTION_REQUIRED a resolution that opens the platform's location
// settings screen for a result, as the system dialog would let the user turn location on.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class Status implements Result {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Starts Settings.ACTION_LOCATION_SOURCE_SETTINGS for a result under requestCode. Declares
     * SendIntentException as the real method does; the stand-in never throws it.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
