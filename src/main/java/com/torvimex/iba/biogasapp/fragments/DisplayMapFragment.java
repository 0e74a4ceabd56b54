/*
 * Shows substrate and plant records from a web service as markers on a map, with a region label
 * and legend swatches that filter the markers. onCreateView inflates the layout and initView wires
 * the swatches and asks for the map asynchronously. onMapReady stores the map, registers
 * listeners, centres on the last known location, sets the region label, creates both record lists
 * and, when online, starts two AsyncTasks that POST to the same URL with different IDs. Each task
 * parses its "hello" array into its list and calls populateMarkersList, which redraws both lists.
 * mMap, the two lists, markersArray and bioMapHashMap are shared, and the swatch handlers need
 * onMapReady to have run first.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectivityUtils;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.maps.BioMap;
import com.torvimex.iba.biogasapp.maps.MappingDetailActivity;
import com.torvimex.iba.biogasapp.maps.PlantMap;
import com.torvimex.iba.biogasapp.maps.SubstrateMap;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to fetch all the data of substate and plants on map from webservices.
 */

public class DisplayMapFragment extends Fragment implements GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback {

    /**
     * Child map fragment found in the inflated layout; its getMapAsync call is what leads to
     * onMapReady.
     */
    SupportMapFragment mapFragment;
    TextView substrateColorView, plantColorView;
    /**
     * Set in onCreate from getActivity() and used as the Context for toasts, dialogs and the
     * geocoder, and as the Activity for permission requests.
     */
    Activity mContext;
    /**
     * Maps the options used to draw each marker to the record behind it. It is cleared along with
     * the map whenever a legend swatch is clicked or a download is drawn.
     */
    HashMap<MarkerOptions, BioMap> bioMapHashMap;
    /**
     * Created in onMapReady and filled by the download tasks, so they are null until the map is
     * ready.
     */
    List<SubstrateMap> substrateList;
    List<PlantMap> plantsList;

    /**
     * Kept so that onDetach can cancel whichever downloads were started.
     */
    FatchServerSubStateList fatchServerSubStateList;
    FetchServerPlantList fatchServerPlantList;

    TextView locationTextView;
    /**
     * Options drawn in the latest redraw, in drawing order; addMarkersFromList re-adds from this
     * list.
     */
    List<MarkerOptions> markersArray;
    /**
     * Taken from the last known fix, or from a fixed default when there is none; used only to pick
     * the region label.
     */
    double currentLatitudeValue, currentLongitudeValue;
    private GoogleMap mMap;
    /**
     * Built in configureCameraIdle, which initView runs, and registered with the map in
     * onMapReady.
     */
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private GoogleMap.OnCameraMoveListener onCameraMoveListener;
    Typeface regular;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned here because onCreate runs before onCreateView, so initView and every later
        // callback can use it.
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the Home screen title each time this fragment comes to the foreground.
        Home.getInstance().setMyTitle("View Resources");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.activity_display_map, container, false);
        initView(v);
        return v;
    }

    /**
     * Binds the legend and label views, gives the swatches fixed background colours, asks for the
     * map, and sets the swatch click handlers. The marker collections are created at the end of
     * this method, still before any click can happen.
     */
    private void initView(View v) {
        substrateColorView = (TextView) v.findViewById(R.id.substrateColorView);
        substrateColorView.setBackgroundColor(Color.parseColor("#993399"));
        plantColorView = (TextView) v.findViewById(R.id.plantColorView);
        plantColorView.setBackgroundColor(Color.parseColor("#1aff1a"));
        locationTextView = (TextView) v.findViewById(R.id.location);
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later to onMapReady on this fragment.
        mapFragment.getMapAsync(this);
        // Substrate swatch: empties the map, the options list and the lookup map, then draws only
        // the substrate records. It needs mMap and substrateList, which are set only in
        // onMapReady.
        substrateColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bioMapHashMap.clear();
                mMap.clear();
                markersArray.clear();
                Log.d("TORVIMEX", "in PopulateMarkerList");
                for (SubstrateMap sm : substrateList) {
                    MarkerOptions mo = new MarkerOptions().position(new LatLng(sm.getLatitude(), sm.getLongitude())).title(sm.getName());
                    mo.title("Type :   " + sm.getPlantType());
                    mo.snippet("Quantity(kg) : " + sm.getQuantity());
                    mo.icon(BitmapDescriptorFactory.fromBitmap(getSmallMarker(R.drawable.voilet_marker)));
                    Marker marker = mMap.addMarker(mo);
                    // The tag holds the record itself, so the info-window handler can send it on
                    // to the detail screen.
                    marker.setTag(sm);
                    markersArray.add(mo);
                    bioMapHashMap.put(mo, sm);
                }
            }
        });
        // Plant swatch: the same redraw as the substrate swatch, but only plantsList is drawn,
        // with the green marker.
        plantColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bioMapHashMap.clear();
                mMap.clear();
                markersArray.clear();
                for (PlantMap pm : plantsList) {
                    MarkerOptions mo = new MarkerOptions().position(new LatLng(pm.getLatitude(), pm.getLongitude()));
                    mo.title("Type  :   " + pm.getPlant());
                    mo.snippet("Quantity(kg) : " + pm.getQuantity());
                    mo.icon(BitmapDescriptorFactory.fromBitmap(getSmallMarker(R.drawable.green_marker)));
                    Marker marker = mMap.addMarker(mo);
                    marker.setTag(pm);
                    markersArray.add(mo);
                    bioMapHashMap.put(mo, pm);
                }
            }
        });
        bioMapHashMap = new HashMap<>();
        markersArray = new ArrayList<>();
        configureCameraIdle();
    }

    /**
     * Scales the drawable's bitmap to 42 by 42 pixels without filtering. The cast needs a
     * bitmap-backed drawable and throws ClassCastException otherwise. Each marker gets its own
     * freshly scaled bitmap.
     */
    public Bitmap getSmallMarker(int drawableId) {
        int height = 42;
        int width = 42;
        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(drawableId);
        return Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), width, height, false);
    }

    /**
     * Sets up the camera idle and camera move listeners.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Reads the centre of the map at the moment the camera stops.
                final LatLng latLng = mMap.getCameraPosition().target;
                final Geocoder geocoder = new Geocoder(mContext);
                // The lookup may go over the network, so it runs in the background and its
                // address is shown back on the UI thread.
                new AsyncTask<Void, Void, List<Address>>() {
                    @Override
                    protected List<Address> doInBackground(Void... params) {
                        try {
                            // Asks for at most one reverse-geocoded address. An IOException is
                            // printed and otherwise ignored.
                            return geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(List<Address> addressList) {
                        // A null or empty result, or an address without a line or a country, is
                        // skipped.
                        if (addressList != null && addressList.size() > 0) {
                            // The first line of the first address and its country are joined with
                            // two spaces for the toast.
                            String locality = addressList.get(0).getAddressLine(0);
                            String country = addressList.get(0).getCountryName();
                            if (locality != null && country != null && !locality.isEmpty() && !country.isEmpty()) {
                                Toast.makeText(mContext, locality + "  " + country, Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                }.execute();

            }
        };
        onCameraMoveListener = new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                LatLng target = mMap.getCameraPosition().target;
                Geocoder geocoder = new Geocoder(mContext);
            }
        };
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onCameraIdle() {
        LatLng target = mMap.getCameraPosition().target;
        Geocoder geocoder = new Geocoder(mContext);
        Toast.makeText(mContext, "The camera has stopped moving.", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCameraMoveStarted(int reason) {

    }

    /**
     * Re-adds the stored options to the map. Markers added this way carry no tag, so their info
     * windows have no record to open.
     */
    private void addMarkersFromList() {
        for (int i = 0; i < markersArray.size(); i++) {
            mMap.addMarker(markersArray.get(i));
        }

    }

    /**
     * Called from both download tasks' onPostExecute. It clears the map and draws every record
     * currently held in both lists: substrates with the violet marker, plants with the green one.
     * mMap is already set, because the downloads only start from onMapReady.
     */
    private void populateMarkersList() {

        Log.d("TORVIMEX", "in PopulateMarkerList");
        // All three collections are emptied before drawing, so each call starts from nothing. Both
        // tasks call this method, so whichever finishes second redraws both lists and the map ends
        // up with every record that parsed.
        bioMapHashMap.clear();
        mMap.clear();
        markersArray.clear();
        // Substrates are drawn before plants. With 3 substrates and 2 plants the map gets 5
        // markers, and markersArray and bioMapHashMap each hold 5 entries.
        for (SubstrateMap sm : substrateList) {
            MarkerOptions mo = new MarkerOptions().position(new LatLng(sm.getLatitude(), sm.getLongitude())).title(sm.getName());
            mo.title("Type :   " + sm.getPlantType());
            mo.snippet("Quantity(kg) : " + sm.getQuantity());
            mo.icon(BitmapDescriptorFactory.fromBitmap(getSmallMarker(R.drawable.voilet_marker)));
            Marker marker = mMap.addMarker(mo);
            marker.setTag(sm);
            markersArray.add(mo);
            bioMapHashMap.put(mo, sm);
        }
        for (PlantMap pm : plantsList) {
            MarkerOptions mo = new MarkerOptions().position(new LatLng(pm.getLatitude(), pm.getLongitude()));
            mo.title("Type  :   " + pm.getPlant());
            mo.snippet("Quantity(kg) : " + pm.getQuantity());
            mo.icon(BitmapDescriptorFactory.fromBitmap(getSmallMarker(R.drawable.green_marker)));
            Marker marker = mMap.addMarker(mo);
            marker.setTag(pm);
            markersArray.add(mo);
            bioMapHashMap.put(mo, pm);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored first because the listeners, the swatch handlers and populateMarkersList all use
        // mMap.
        mMap = googleMap;
        // The prebuilt idle listener handles idle events, while the fragment itself handles
        // move-started, move and move-cancelled events.
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraMoveCanceledListener(this);
        // The my-location layer and button are turned on only when fine location is already
        // granted. Otherwise a request is started, and this call does not turn them on.
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);

        } else {
            checkLocationPermission();
        }
        // Returning false lets the map's default marker handling run after the toast.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Toast.makeText(mContext, "Marker Clicked", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // The info window opens the record behind the marker, which its tag holds.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The type extra is "plant" for a PlantMap tag and "substrate" for anything else.
                // The cast to Serializable throws ClassCastException if the record type is not
                // Serializable.
                startActivity(new Intent(mContext, MappingDetailActivity.class)
                        .putExtra("type", marker.getTag() instanceof PlantMap ? "plant" : "substrate")
                        .putExtra("BioMapObject", (Serializable) marker.getTag()));
            }
        });
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Most accurate cached fix across the enabled providers, or null.
        Location location = getLastKnownLocation();
        if (location != null) {
            currentLongitudeValue = location.getLongitude();
            currentLatitudeValue = location.getLatitude();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
            // Final camera: same target, zoom 10 and a 20 degree tilt.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(10).tilt(20).build();

            googleMap.animateCamera(CameraUpdateFactory.
                    newCameraPosition(cameraPosition));
            Toast.makeText(mContext, location.getLatitude() + " " + location.getLongitude(), Toast.LENGTH_SHORT).show();
        } else {
            // With no fix, these defaults fall inside the first box below, so the label reads
            // "Near Mumbai".
            currentLatitudeValue = 19.1;
            currentLongitudeValue = 72.5;
        }
        // Open ranges tested in order, and the first match wins. For example 19.1, 72.5 gives
        // "Near Mumbai", while 20.5, 75 fails the first test (20.5 is not below 20) and gives
        // "West of Mumbai". 28.6, 77.2 gives "Delhi/Haryana", and a value of exactly 20 for
        // latitude fails the first test.
        if (currentLatitudeValue > 18 && currentLatitudeValue < 20 && currentLongitudeValue > 72 && currentLongitudeValue < 73) {
            locationTextView.setText("Near Mumbai");
        } else if (currentLatitudeValue > 16 && currentLatitudeValue < 22 && currentLongitudeValue > 73 && currentLongitudeValue < 80) {
            locationTextView.setText("West of Mumbai");
        } else if (currentLatitudeValue > 28 && currentLatitudeValue < 30 && currentLongitudeValue > 76 && currentLongitudeValue < 78) {
            locationTextView.setText("Delhi/Haryana");
        } else {
            locationTextView.setText("Rest of India");
        }
        // The lists must exist before the tasks start, because both onPostExecute methods append
        // to them. Offline they stay empty, so the swatch click handlers have no data to draw
        // until the map is ready again with a connection.
        substrateList = new ArrayList<SubstrateMap>();
        plantsList = new ArrayList<PlantMap>();
        // Downloads start only when mobile data or Wi-Fi is connected; otherwise the method
        // returns before any task or progress dialog is created.
        if (!ConnectivityUtils.isConnectedMobile(mContext) && !ConnectivityUtils.isConnectedWifi(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }
        // Plants are requested first and substrates second. This code does not fix the order in
        // which they finish, and populateMarkersList redraws both lists either way.
        fatchServerPlantList = new FetchServerPlantList();
        fatchServerPlantList.execute();
        fatchServerSubStateList = new FatchServerSubStateList();
        fatchServerSubStateList.execute();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // cancel(true) may interrupt the background request, and a cancelled task runs onCancelled
        // instead of onPostExecute, which dismisses its dialog.
        try {
            if (fatchServerPlantList != null) {
                fatchServerPlantList.cancel(true);
            }
            if (fatchServerSubStateList != null) {
                fatchServerSubStateList.cancel(true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cached fix with the smallest accuracy radius among the enabled providers. With
     * GPS at 10 m and network at 50 m, GPS wins. It returns null when no provider has a fix, when
     * there are no providers, or when neither location permission is granted.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            // A provider with no cached fix is skipped rather than ending the search.
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Request code sent with the location permission request so the result callback can recognise
     * it.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Returns true if either fine or coarse location is already granted. Otherwise it starts a
     * request for fine location, showing an explanation dialog first if the platform advises one,
     * and returns false.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {


            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {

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
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(mContext,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // False means a request is under way, not that the user has refused.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Downloads substrate records: POSTs a small JSON body to the shared service URL, reads the
     * whole reply, and on the UI thread parses it into substrateList and redraws the markers.
     */
    public class FatchServerSubStateList extends AsyncTask<String, String, String> {

        /**
         * This initial dialog is replaced in onPreExecute, and only that replacement is shown and
         * dismissed.
         */
        private ProgressDialog pDialog = new ProgressDialog(mContext);


        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request fails. Empty text does not parse as a JSONObject, so
            // onPostExecute then goes to its catch and shows "Server Problem".
            String response = "";
            String urlhit = WebServiceCall.SERVER_PLANT_SUBSTATE_URL;
            HttpURLConnection urlConnection = null;
            StringBuffer jsonString = new StringBuffer();

            try {
                URL url = new URL(urlhit);
                // Send POST data
                // Constructing JSON to be send
                JSONObject mJSONObject = new JSONObject();
                // This ID is the only difference between the two tasks' requests; the plant task
                // sends "1".
                mJSONObject.put("ID", "2");


                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                //Send request
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                wr.write(mJSONObject.toString());
                wr.close();
                // Read response
                try {
                    InputStreamReader is = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(is);
                    String read = br.readLine();
                    // readLine drops line breaks, so a reply spread over several lines is joined
                    // into one string, which JSON parsing accepts.
                    while (read != null) {
                        jsonString.append(read);
                        read = br.readLine();
                    }
                    br.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response = jsonString.toString();
            } catch (Exception exception) {

            } finally {
                // Releases the connection whether the exchange succeeded or failed.
                urlConnection.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonResponse;
            try {
                jsonResponse = new JSONObject(result);
                Log.d("TORVIMEX", "in onPostExecute");

                // Records are expected under the key "hello"; if that key is missing, getJSONArray
                // throws JSONException.
                JSONArray jArraySubstrates = jsonResponse.getJSONArray("hello");

                for (int i = 0; i < jArraySubstrates.length(); i++) {

                    JSONObject jObject = jArraySubstrates.getJSONObject(i);
                    // Every field is read as a string. The numeric ones are parsed with
                    // Double.parseDouble, so "12.5" works but "" or "abc" throws
                    // NumberFormatException. Key case matters: "longitude" is lower case but
                    // "Latitude" is not.
                    String type = jObject.getString("Type");
                    Double longitude = Double.parseDouble(jObject.getString("longitude"));
                    Double latitude = Double.parseDouble(jObject.getString("Latitude"));
                    String email = jObject.getString("contactPersonEmailID");
                    String name = jObject.getString("contactPersonName");
                    Double quantityInKg = Double.parseDouble(jObject.getString("QtyInkG"));
                    String substateTypeFromJson = jObject.getString("SubstateType");
                    // Constructor order is latitude, longitude, quantity, type, contact name,
                    // email, substrate type.
                    substrateList.add(new SubstrateMap(latitude, longitude, quantityInKg, type, name, email, substateTypeFromJson));


                }
                // Markers are drawn only after the whole array parses. On a JSONException or
                // NumberFormatException part way through, records already added stay in the list
                // but are not drawn here.
                populateMarkersList();


            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Server Problem", Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed after both a successful parse and a failed one.
            pDialog.dismiss();
        }


        @Override
        protected void onPreExecute() {
            // Created and shown on the UI thread before the request starts. Being cancelable, it
            // can be closed with Back, which does not stop the task.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Downloading your data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            pDialog.dismiss();

        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel(), so the dialog still closes.
            pDialog.dismiss();
        }
    }

    /**
     * Downloads plant records with the same request and parsing as the substrate task, except that
     * it sends ID "1" and also reads a company name for each PlantMap.
     */
    public class FetchServerPlantList extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog = new ProgressDialog(mContext);


        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String urlhit = WebServiceCall.SERVER_PLANT_SUBSTATE_URL;
            HttpURLConnection urlConnection = null;
            StringBuffer jsonString = new StringBuffer();

            try {
                URL url = new URL(urlhit);
                // Send POST data
                // Constructing JSON to be send
                JSONObject mJSONObject = new JSONObject();
                // Selects the plant list; the substrate task sends "2".
                mJSONObject.put("ID", "1");


                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                //Send request
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                wr.write(mJSONObject.toString());
                wr.close();
                // Read response
                try {
                    InputStreamReader is = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(is);
                    String read = br.readLine();
                    while (read != null) {
                        jsonString.append(read);
                        read = br.readLine();
                    }
                    br.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response = jsonString.toString();
            } catch (Exception exception) {

            } finally {
                urlConnection.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject jsonResponse;
            try {
                jsonResponse = new JSONObject(result);
                Log.d("TORVIMEX", "in onPostExecute");

                // Uses the same "hello" key as the substrate reply, so both replies share one
                // envelope format.
                JSONArray jArrayPlants = jsonResponse.getJSONArray("hello");

                for (int i = 0; i < jArrayPlants.length(); i++) {

                    JSONObject jObject = jArrayPlants.getJSONObject(i);

                    String type = jObject.getString("Type");
                    Double longitude = Double.parseDouble(jObject.getString("longitude"));
                    Double latitude = Double.parseDouble(jObject.getString("Latitude"));
                    Double quantityInKg = Double.parseDouble(jObject.getString("QtyInkG"));
                    String email = jObject.getString("contactPersonEmailID");
                    String name = jObject.getString("contactPersonName");
                    String substateTypeFromJson = jObject.getString("SubstateType");
                    // This field is the only one read here that the substrate task does not read,
                    // and it is passed as the last PlantMap argument.
                    String companyNameFromJson = jObject.getString("CmpyName");
                    plantsList.add(new PlantMap(latitude, longitude, quantityInKg, type, name, email, substateTypeFromJson, companyNameFromJson));

                }
                // Redraws both lists, so markers from a substrate download that finished earlier
                // stay on the map.
                populateMarkersList();

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Server Problem", Toast.LENGTH_LONG).show();
            }
            pDialog.dismiss();
        }


        @Override
        protected void onPreExecute() {
            // Each task shows its own dialog, so two can be on screen while both downloads run.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Downloading your data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            pDialog.dismiss();

        }

        @Override
        protected void onCancelled() {
            pDialog.dismiss();
        }
    }
}
