// Stands in for com.google.android.gms.location.LocationServices (Google Play services), which
// needs Google's runtime that Robolectric lacks. A plain stand-in: SettingsApi answers the
// location settings check from the platform's LocationManager, on the main thread: SUCCESS when
// the GPS provider is enabled, else RESOLUTION_REQUIRED.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api API = new Api();

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Read when the answer is delivered, so it reflects the provider's
                            // state at that moment.
                            LocationManager locationManager = (LocationManager) client.getContext()
                                    .getSystemService(Context.LOCATION_SERVICE);
                            int code = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                                    ? LocationSettingsStatusCodes.SUCCESS
                                    : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
                            callback.onResult(new LocationSettingsResult(new Status(code)));
                        }
                    });
                }
            };
        }
    };

    private LocationServices() {
    }
}
