/*
 * Shows the mapping menu, whose two entries open the add and view mapping screens, plus an ad
 * image. Each resume builds and connects a new location client and checks the device location
 * settings against a high-accuracy request. If the settings are met, it moves on to the runtime
 * location permission check. If the user must first change settings, the system dialog is shown
 * once per fragment instance; on later such results, all fragments are closed. The connection
 * callbacks are empty, so the flow rests only on the settings result and the permission prompts.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class MappingFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * The activity is passed to startResolutionForResult, so the settings dialog's outcome comes
     * back to the activity, not to this fragment.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Permission requests go through ActivityCompat with the activity, so their results are
     * delivered to the activity's callback under this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Counts RESOLUTION_REQUIRED results for this instance and is never reset. With 0 the dialog
     * is shown and the count becomes 1. If a later resume gets RESOLUTION_REQUIRED again, 1 > 0
     * closes all fragments.
     */
    int tryCount = 0;
    Typeface regular;
    FragmentActivity mContext;
    TextView textViewAddTorvimexMapping,textViewViewTorvimexMapping;
    private ImageView mappindAdView;
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Torvimex Mapping");
        // Runs on every resume, so the check repeats when the user returns from the settings
        // dialog or from a permission prompt.
        createLocationRequest();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets go of the client connected in onResume; the next resume connects a new one.
        mGoogleApiClient.disconnect();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_mapping,container,false);
        initView(v);
        return v;
    }
    private void initView(View v){
        textViewAddTorvimexMapping = (TextView)v.findViewById(R.id.textViewAddTorvimexMapping);
        textViewViewTorvimexMapping = (TextView)v.findViewById(R.id.textViewViewTorvimexMapping);
        mappindAdView = (ImageView) v.findViewById(R.id.mappindAdView);
        textViewAddTorvimexMapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new screen instance; both entries pass the app name as the
                // title argument.
                Home.getInstance().subFragment(new MappingTabFragment(),mContext.getResources().getString(R.string.app_name));
            }
        });
        textViewViewTorvimexMapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.getInstance().subFragment(new DisplayMapFragment(),mContext.getResources().getString(R.string.app_name));
            }
        });
        mappindAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.energy-sponsor.example/"));
                startActivity(browserIntent);
            }
        });
    }


    /**
     * The settings check is issued straight after connect() and does not wait for this callback.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void createLocationRequest() {
        // A new client is built and connected on each call, which means once per resume, and
        // disconnected again in onPause.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();

        // In the shown code this request only feeds the settings check. High accuracy with a 30000
        // ms interval (30 s) and a 5000 ms fastest interval (5 s) sets what the device settings
        // must support.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the settings dialog to present location as required for this request.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                // Any status code other than these two cases is ignored, leaving the screen as it
                // is.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. You can initialize location
                        // requests here.
                        checkLocationPermission();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        //  request the user to turn on device location using a dialog.
                        try {
                            // Trace: first result, count 0, so the dialog starts; second result,
                            // count 1, so all fragments close.
                            if(tryCount>0){
                                Constants.finishAllFragments(mContext);
                            }else{
                                status.startResolutionForResult(mContext, REQUEST_CHECK_SETTINGS);
                            }
                           // Runs on both branches, so the count also rises after fragments are
                           // closed.
                           tryCount++;
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;


                }
            }
        });

    }
    /**
     * Returns true if either fine or coarse location is granted. It prompts only when both are
     * missing, and then asks for fine location alone.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new AlertDialog.Builder(mContext)
                        .setTitle("Location Permission")
                        .setMessage("Grant Location permission")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(mContext,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })

                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining the explanation closes all fragments instead of
                                // leaving the user on a screen that needs location.
                                Constants.finishAllFragments(mContext);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // Returned before the user answers, because both the dialog and the permission request
            // finish later, outside this call.
            return false;
        } else {
            return true;
        }
    }
}
