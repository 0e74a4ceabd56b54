/*
 * Shows plant and substrate records from a server as colored markers on a Google map, and labels
 * the user's rough region. onCreate wires the two legend views and asks for the map. onMapReady
 * registers the camera listeners, checks location permission, centers on the best last known fix,
 * sets the region label and starts two background fetches. Each fetch parses its JSON into
 * plantsList or substrateList and calls populateMarkersList, which redraws every marker from both
 * lists; tapping a legend view redraws only one kind. mMap, both lists, markersArray and
 * bioMapHashMap are shared state touched only on the main thread, and mMap and the lists are null
 * until onMapReady runs.
 */
package com.torvimex.iba.biogasapp.maps;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectivityUtils;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself receives move-started, move and move-canceled events; camera idle events go
 * to the onCameraIdleListener field instead.
 */
public class DisplayMapActivity extends AppCompatActivity implements GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener, OnMapReadyCallback {

    /**
     * Used only to choose the region label in onMapReady; filled from the last known fix or from
     * fixed fallback values.
     */
    double currentLatitudeValue;
    double currentLongitudeValue;
    TextView plantColorView;
    TextView substrateColorView;
    TextView locationTextView;
    /**
     * Request code passed with the location permission request so its result can be matched.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Assigned in onMapReady; any use before the map callback arrives finds null.
     */
    private GoogleMap mMap;
    /**
     * Filled by FatchServerPlantList; created empty in onMapReady just before the fetches start.
     */
    List<PlantMap> plantsList;
    List<SubstrateMap> substrateList;
    String plant;
    /**
     * Options of the markers currently drawn, rebuilt on every redraw.
     */
    List<MarkerOptions> markersArray;
    String subState;
    /**
     * Maps each drawn MarkerOptions to its record; the same record is also set as the marker's
     * tag.
     */
    HashMap<MarkerOptions, BioMap> bioMapHashMap;
    SupportMapFragment mapFragment;

    /**
     * Built in configureCameraIdle from onCreate, so it is set before onMapReady registers it with
     * the map.
     */
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private GoogleMap.OnCameraMoveListener onCameraMoveListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_map);

        // The two legend views double as filters, and their colors pair with the violet substrate
        // and green plant markers drawn below.
        substrateColorView = (TextView) findViewById(R.id.substrateColorView);
        substrateColorView.setBackgroundColor(Color.parseColor("#993399"));


        plantColorView = (TextView) findViewById(R.id.plantColorView);
        plantColorView.setBackgroundColor(Color.parseColor("#1aff1a"));

        locationTextView = (TextView) findViewById(R.id.location);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later on the main thread once the map can be used.
        mapFragment.getMapAsync(this);

        substrateColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mMap.clear() removes markers of both kinds, so after this only substrates are
                // shown. substrateList is created in onMapReady.
                bioMapHashMap.clear();
                mMap.clear();
                markersArray.clear();
                Log.d("TORVIMEX", "in PopulateMarkerList");

                // Each substrate becomes one violet marker; an empty list leaves the map blank.
                for (SubstrateMap sm : substrateList) {
                    MarkerOptions mo = new MarkerOptions()
                            .position(new LatLng(sm.getLatitude(), sm.getLongitude())).title(sm.getName());
                    // This replaces the name title set just above, so the info window shows the
                    // type and quantity, e.g. "Type :   X" and "Quantity(kg) : 250.0".
                    mo.title("Type :   " + sm.getPlantType());
                    mo.snippet("Quantity(kg) : " + sm.getQuantity());
                    mo.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
                    Marker marker = mMap.addMarker(mo);
                    // The tag lets a tapped marker be traced back to its record.
                    marker.setTag(sm);

                    markersArray.add(mo);
                    bioMapHashMap.put(mo, sm);
                }
            }
        });

        // Same redraw as the substrate handler, but shows only plants as green markers.
        plantColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bioMapHashMap.clear();
                mMap.clear();
                markersArray.clear();
                for (PlantMap pm : plantsList) {
                    MarkerOptions mo = new MarkerOptions()
                            .position(new LatLng(pm.getLatitude(), pm.getLongitude()));
                    mo.title("Type  :   " + pm.getPlant());
                    mo.snippet("Quantity(kg) : " + pm.getQuantity());
                    mo.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                    Marker marker = mMap.addMarker(mo);
                    marker.setTag(pm);

                    markersArray.add(mo);
                    bioMapHashMap.put(mo, pm);
                }
            }
        });

        // Created here, after the click listeners are attached, but before any click or fetch can
        // use them.
        bioMapHashMap = new HashMap<MarkerOptions, BioMap>();
        markersArray = new ArrayList<MarkerOptions>();
        // Must run before onMapReady, which registers the listener field this call assigns.
        configureCameraIdle();
    }

    /**
     * Builds the two camera listener fields; only onCameraIdleListener is passed to the map in
     * onMapReady.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                    // The camera target is the point at the center of the screen when the camera
                    // stops, including after the startup animation in onMapReady.
                    final LatLng latLng = mMap.getCameraPosition().target;
                    final Geocoder geocoder = new Geocoder(DisplayMapActivity.this);
                    // The lookup may go over the network, so it runs in the background and its
                    // address is shown back on the UI thread.
                    new AsyncTask<Void, Void, List<Address>>() {
                        @Override
                        protected List<Address> doInBackground(Void... params) {
                            try {
                                // Asks for at most one address.
                                return geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(List<Address> addressList) {
                            // A null or empty result, or an address without a line or a country,
                            // is skipped.
                            if (addressList != null && addressList.size() > 0){
                                // The first address line and the country are joined with two
                                // spaces, e.g. "12 Main Road" and "India" give "12 Main Road
                                // India".
                                String locality = addressList.get(0).getAddressLine(0);
                                String country = addressList.get(0).getCountryName();
                                if (locality != null && country != null && !locality.isEmpty() && !country.isEmpty())
                                    Toast.makeText(getApplicationContext(),  locality + "  " + country, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
            }
        };
        onCameraMoveListener = new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                LatLng latLng = mMap.getCameraPosition().target;
                Geocoder geocoder = new Geocoder(DisplayMapActivity.this);
            }
        };
    }

    /**
     * Required by the registered listener interfaces; moving, canceling and starting a camera move
     * do nothing.
     */
    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onCameraIdle() {
        LatLng latLng = mMap.getCameraPosition().target;
        Geocoder geocoder = new Geocoder(DisplayMapActivity.this);
        Toast.makeText(this, "The camera has stopped moving.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCameraMoveStarted(int reason) {

    }

    /**
     * Adds every stored option to the map again without clearing it first and without setting
     * tags.
     */
    private void addMarkersFromList() {
        for (int i = 0; i < markersArray.size(); ++i)
            mMap.addMarker(markersArray.get(i));
    }

    /**
     * Clears the map and draws markers for both lists. Both tasks call it once their list is
     * filled, so both lists must already be non-null.
     */
    private void populateMarkersList() {
        // Clearing first makes each call a full redraw. For example, if plants arrive first with 3
        // records, 3 markers are drawn; when 2 substrates arrive later, the map is cleared and 5
        // markers are drawn, not 8.
        Log.d("TORVIMEX", "in PopulateMarkerList");
        bioMapHashMap.clear();
        mMap.clear();
        markersArray.clear();

        for (SubstrateMap sm : substrateList) {
            MarkerOptions mo = new MarkerOptions()
                    .position(new LatLng(sm.getLatitude(), sm.getLongitude())).title(sm.getName());
            // As in the legend handler, the type title replaces the name title.
            mo.title("Type :   " + sm.getPlantType());
            mo.snippet("Quantity(kg) : " + sm.getQuantity());
            mo.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
            Marker marker = mMap.addMarker(mo);
            marker.setTag(sm);

            markersArray.add(mo);
            bioMapHashMap.put(mo, sm);
        }

        // Plants are added after substrates, so both kinds end up in markersArray and
        // bioMapHashMap together.
        for (PlantMap pm : plantsList) {
            MarkerOptions mo = new MarkerOptions()
                    .position(new LatLng(pm.getLatitude(), pm.getLongitude()));
            mo.title("Type  :   " + pm.getPlant());
            mo.snippet("Quantity(kg) : " + pm.getQuantity());
            mo.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

            Marker marker = mMap.addMarker(mo);
            marker.setTag(pm);

            markersArray.add(mo);
            bioMapHashMap.put(mo, pm);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        // The idle listener is the geocoding one from configureCameraIdle, while the other camera
        // events go to the activity's own empty methods.
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraMoveCanceledListener(this);

        // Only fine location enables the my-location dot, button and compass; otherwise permission
        // is requested and the layer stays off for this map.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
        } else {
            checkLocationPermission();
        }

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Toast.makeText(getApplicationContext(), "Marker Clicked", Toast.LENGTH_SHORT).show();
                 // Returning false keeps the map's default action, so after the toast the camera
                 // moves to the marker and its info window opens.
                 return false;
            }
        });

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Picks the most precise cached fix from the enabled providers; it does not wait for a new
        // fix.
        Location location = getLastKnownLocation();
        if (location != null) {
            currentLongitudeValue = location.getLongitude();
            currentLatitudeValue = location.getLatitude();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));

            // A second animation started right after the first replaces it, so the camera settles
            // at zoom 10 with a 20 degree tilt.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))      // Sets the center of the map to location user
                    .zoom(10)                   // Sets the zoom
                    .tilt(20)                   // Sets the tilt of the camera to 20 degrees
                    .build();                   // Creates a CameraPosition from the builder
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            Toast.makeText(getApplicationContext(), location.getLatitude() + " " + location.getLongitude(), Toast.LENGTH_SHORT).show();
        } else {
            // With no fix these fallback values are used, and they fall in the first band below,
            // so the label reads "Near Mumbai".
            currentLongitudeValue = 72.5;
            currentLatitudeValue = 19.1;
        }

        // Bands are tested in order with strict bounds. For example, latitude 19 and longitude
        // exactly 73 fail the first test (not below 73) and the second (not above 73), so the
        // label is "Rest of India".
        if (currentLatitudeValue > 18 && currentLatitudeValue < 20 && currentLongitudeValue > 72 && currentLongitudeValue < 73) {
            locationTextView.setText("Near Mumbai");
        } else if (currentLatitudeValue > 16 && currentLatitudeValue < 22 && currentLongitudeValue > 73 && currentLongitudeValue < 80) {
            locationTextView.setText("West of Mumbai");
        } else if (currentLatitudeValue > 28 && currentLatitudeValue < 30 && currentLongitudeValue > 76 && currentLongitudeValue < 78) {
            locationTextView.setText("Delhi/Haryana");
        } else {
            locationTextView.setText("Rest of India");
        }

        // Both tasks add into these lists, so they are created before either task starts. Offline
        // they stay empty, so the legend handlers have nothing to draw.
        substrateList = new ArrayList<SubstrateMap>();
        plantsList = new ArrayList<PlantMap>();
        // Both fetches start only when mobile data or wifi is connected; each shows its own
        // progress dialog.
        if (ConnectivityUtils.isConnectedMobile(getApplicationContext()) || ConnectivityUtils.isConnectedWifi(getApplicationContext())) {
            new FatchServerPlantList().execute();

            new FatchServerSubStateList().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the fix with the smallest accuracy radius from all enabled providers, or null when
     * no provider has a cached fix.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);
        LocationManager mLocationManager = (LocationManager)
                getApplicationContext().getSystemService(LOCATION_SERVICE);
        // Passing true limits the loop to enabled providers.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // Smaller accuracy means a tighter radius, so a 10 m GPS fix beats a 50 m network fix.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    //Our Custom Method To check For Permissions from user
    public boolean checkLocationPermission() {
        // Returns true if either fine or coarse location is already granted; otherwise it asks for
        // fine location and returns false, and the user's answer arrives later through the
        // activity's permission result callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {


                // The system asks for a rationale after an earlier refusal, so a dialog explains
                // first and the OK button sends the same request.
                new AlertDialog.Builder(this)
                        .setTitle("Location Permission")
                        .setMessage("Grant Location permission")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(DisplayMapActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);


                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // False means permission was not granted at the time of the call, even if the user
            // grants it moments later.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts a JSON body with ID "1" to the shared plant and substrate URL, parses the plant array
     * from the reply into plantsList and redraws all markers.
     */
    public class FatchServerPlantList extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        public FatchServerPlantList() {
            // This dialog is replaced by a new one in onPreExecute before it is ever shown.
            pDialog = new ProgressDialog(DisplayMapActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            StringBuffer jsonString = new StringBuffer();
            String response = "";
            String urlhit = WebServiceCall.SERVER_PLANT_SUBSTATE_URL;
            try {
                URL url = new URL(urlhit);
                JSONObject details = new JSONObject();
                // The request body is {"ID":"1"}; the substrate task sends "2" to the same URL.
                details.put("ID", "1");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                // Closing the writer sends the body before the reply is read.
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                wr.write(details.toString());
                wr.close();

                InputStreamReader is = null;
                try {
                    is = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(is);
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        jsonString.append(line);
                    }
                    reader.close();
                    is.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                response = jsonString.toString();
            } catch (Exception e) {
                response = "";

            } finally {
                urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonSubStatePlant) {

            try {
                // Runs on the main thread, so it can change the shared lists and the map directly.
                JSONObject jsonResponse = new JSONObject(jsonSubStatePlant);
                Log.d("TORVIMEX", "in onPostExecute");

                // The records are under the key "hello"; a missing key or a non-object entry
                // throws JSONException.
                JSONArray jArrayPlants = jsonResponse.getJSONArray("hello");
                for (int i = 0; i < jArrayPlants.length(); i++) {
                    JSONObject jObject = jArrayPlants.getJSONObject(i);
                    String type = jObject.getString("Type");
                    // Numbers arrive as strings. A non-numeric value throws NumberFormatException,
                    // which is caught with the JSONException.
                    Double longitude = Double.parseDouble(jObject.getString("longitude"));
                    Double latitude = Double.parseDouble(jObject.getString("Latitude"));
                    Double quantityInKg = Double.parseDouble(jObject.getString("QtyInkG"));
                    String email = jObject.getString("contactPersonEmailID");
                    String name = jObject.getString("contactPersonName");
                    String substateTypeFromJson = jObject.getString("SubstateType");
                    String companyNameFromJson = jObject.getString("CmpyName");
                    // Records are added one by one, so if the third entry is bad the first two
                    // stay in plantsList, but this call skips the redraw and they appear only when
                    // the substrate task redraws.
                    plantsList.add(new PlantMap(latitude, longitude, quantityInKg, type, name, email, substateTypeFromJson, companyNameFromJson));
                }
                // Redraws both lists; substrateList may still be empty if the other task has not
                // finished.
                populateMarkersList();

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Server Problem", Toast.LENGTH_LONG).show();
            }
            // Dismissed on success and failure alike, since it follows the try block.
            pDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible while the
            // request is in flight.
            pDialog = new ProgressDialog(DisplayMapActivity.this);
            pDialog.setMessage("Downloading your data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // Dismisses the dialog early if progress is published.
            pDialog.dismiss();
        }
    }

    /**
     * Same request and flow as FatchServerPlantList, but sends ID "2", fills substrateList and
     * reads no company name.
     */
    public class FatchServerSubStateList extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        public FatchServerSubStateList() {
            pDialog = new ProgressDialog(DisplayMapActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            StringBuffer jsonString = new StringBuffer();
            String response = "";
            String urlhit = WebServiceCall.SERVER_PLANT_SUBSTATE_URL;
            try {
                URL url = new URL(urlhit);
                JSONObject details = new JSONObject();
                // Only this value differs from the plant request body.
                details.put("ID", "2");

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                wr.write(details.toString());
                wr.close();

                InputStreamReader is = null;
                try {
                    is = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(is);
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        jsonString.append(line);
                    }
                    reader.close();
                    is.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                response = jsonString.toString();
            } catch (Exception e) {
                response = "";

            } finally {
                urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonSubState) {
            try {
                // An empty or partial reply throws here and ends in the "Server Problem" toast.
                JSONObject jsonResponse = new JSONObject(jsonSubState);
                Log.d("TORVIMEX", "in onPostExecute");

                JSONArray jArraySubstrates = jsonResponse.getJSONArray("hello");
                for (int i = 0; i < jArraySubstrates.length(); i++) {
                    JSONObject jObject = jArraySubstrates.getJSONObject(i);
                    String type = jObject.getString("Type");
                    Double longitude = Double.parseDouble(jObject.getString("longitude"));
                    Double latitude = Double.parseDouble(jObject.getString("Latitude"));
                    String email = jObject.getString("contactPersonEmailID");
                    String name = jObject.getString("contactPersonName");
                    Double quantityInKg = Double.parseDouble(jObject.getString("QtyInkG"));
                    String substateTypeFromJson = jObject.getString("SubstateType");
                    // Records added before a bad entry stay in the list even though this call then
                    // skips the redraw.
                    substrateList.add(new SubstrateMap(latitude, longitude, quantityInKg, type, name, email, substateTypeFromJson));
                }
                // Redraws both lists, so if the plant task finished first its markers are drawn
                // again here alongside the substrates.
                populateMarkersList();

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Server Problem", Toast.LENGTH_LONG).show();
            }
            // The dialog closes whether parsing succeeded or failed.
            pDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(DisplayMapActivity.this);
            pDialog.setMessage("Downloading your data...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            pDialog.dismiss();

        }
    }
}
