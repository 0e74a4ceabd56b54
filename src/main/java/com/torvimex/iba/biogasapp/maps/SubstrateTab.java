/*
 * Collects one substrate entry in a form (quantity, type, contact name, email and a map location),
 * checks it and posts it to a web service as JSON. A tap on Send runs the checks in a fixed order
 * and stops at the first failure; on success the values go into a TorvimexMap holder, are copied
 * back into this fragment's fields, and a SubmitServerCreateSubState task is started. That task
 * reads those shared fields on its background thread, posts them, and on the UI thread shows the
 * outcome and clears the form. The location must be chosen through the place picker first, since
 * Send needs filled coordinate views.
 */
package com.torvimex.iba.biogasapp.maps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectivityUtils;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SubstrateTab extends Fragment{

    /**
     * Assigned in onCreateView; the click listeners set up there read these fields when a tap
     * arrives, not when the listeners are made.
     */
    EditText quantityEditText, typeEditText, nameEditText, contactEditText;
    TextView latitudeTextView, longitudeTextView;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to tell
     * the place picker's reply from other results.
     */
    private static final int PLACE_PICKER_REQUEST = 1;

    LinearLayout quantityLayout, typeLayout, nameLayout, contactLayout;
    RelativeLayout latitudeLayout, longitudeLayout;

    Button addLocation, send;
    /**
     * Created and shown in onPreExecute of each submit task, and dismissed in onPostExecute.
     */
    ProgressDialog pDialog;

    /**
     * Overwritten on each Send from the form and the holder, then read by the background task when
     * it builds the JSON body.
     */
    String companyName, contactPersonName, userEmail, userDeviceId;
    String plantName, substrateName;
    /**
     * These three are set from the holder just before the task is started, so the task posts the
     * values checked on that tap.
     */
    private double quantity;
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Holds the values for one submission; Send rewrites every one of its fields before they are
     * copied out.
     */
    TorvimexMap torvimexMap;

    public SubstrateTab(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A new TorvimexMap is made on every onCreateView, and the device id is set on it once,
        // here.
        torvimexMap = new TorvimexMap();

        // The view is inflated before any findViewById below, since every lookup goes through
        // rootView.
        View rootView = inflater.inflate(R.layout.substrate_tab, container, false);

        quantityLayout = (LinearLayout) rootView.findViewById(R.id.quantityInputLayout);
        typeLayout = (LinearLayout) rootView.findViewById(R.id.typeInputLayout);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.nameInputLayout);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.contactInputLayout);
        latitudeLayout = (RelativeLayout) rootView.findViewById(R.id.latitudeLayout);
        longitudeLayout = (RelativeLayout) rootView.findViewById(R.id.longitudeLayout);
        // ANDROID_ID is read once per view creation and then sent as DeviceId with every
        // submission from this view.
        userDeviceId = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        torvimexMap.setDeviceId(userDeviceId);

        // Tapping a row reveals its edit box; the edit boxes are found further down, which works
        // because taps only arrive after this method has returned.
        quantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityEditText.setVisibility(View.VISIBLE);
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeEditText.setVisibility(View.VISIBLE);
            }
        });
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setVisibility(View.VISIBLE);
            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactEditText.setVisibility(View.VISIBLE);
            }
        });

        quantityEditText = (EditText)rootView.findViewById(R.id.quantityEditText);
        typeEditText = (EditText) rootView.findViewById(R.id.typeEditText);
        nameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
        contactEditText = (EditText) rootView.findViewById(R.id.contactEditText);

        latitudeTextView = (TextView) rootView.findViewById(R.id.latitudeTextView);
        longitudeTextView = (TextView) rootView.findViewById(R.id.longitudeTextView);

        addLocation = (Button) rootView.findViewById(R.id.buttonAddLocation);

        addLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the place picker; its answer comes back in onActivityResult under
                    // PLACE_PICKER_REQUEST.
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                    Intent intent = builder.build(getActivity());
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        send = (Button) rootView.findViewById(R.id.buttonSend);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All field texts are read at tap time, before any check, so they reflect exactly
                // what the user sees.
                String quanti = quantityEditText.getText().toString();
                String latitude = latitudeTextView.getText().toString();
                String longtitude = longitudeTextView.getText().toString();

                    // Plant and company are not taken from the form; both are always sent as the
                    // fixed text "bio".
                    plantName = "bio";
                    companyName = "bio";
                    substrateName = typeEditText.getText().toString();
                    contactPersonName = nameEditText.getText().toString();
                    userEmail = contactEditText.getText().toString();

                    // Checks run in nesting order (quantity, type, name, email, longitude,
                    // latitude, connectivity), and only the first failing one shows an error; the
                    // later fields stay unmarked until it is fixed.
                    if(quantityEditText.getText().length() == 0) {
                        quantityEditText.setError("Field cannot be left blank.");
                    } else {
                        quantityEditText.setError(null);

                        if(typeEditText.getText().length() == 0) {
                                typeEditText.setError("Field cannot be left blank.");
                            } else {
                                typeEditText.setError(null);

                                if(nameEditText.getText().length() == 0){
                                    nameEditText.setError("Field cannot be left blank.");
                                } else {
                                    nameEditText.setError(null);

                                    // Blank text or text that fails Android's email pattern both
                                    // end in the error set in the else branch below.
                                    if (!userEmail.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                                        contactEditText.setError(null);
                                        // Coordinate views are empty until a place has been
                                        // picked, so an empty view means no location has been
                                        // chosen yet.
                                        if(longitudeTextView.getText().length() == 0) {
                                            longitudeTextView.setError("Field cannot be left blank.");
                                            Toast.makeText(getActivity().getApplicationContext(), "Please add your location", Toast.LENGTH_LONG).show();
                                        } else {
                                            longitudeTextView.setError(null);
                                            if (latitudeTextView.getText().length() == 0) {
                                                latitudeTextView.setError("Field cannot be left blank.");
                                                Toast.makeText(getActivity().getApplicationContext(), "Please add your location", Toast.LENGTH_LONG).show();
                                            } else {
                                                latitudeTextView.setError(null);
                                                // The request is only started when a mobile or Wi-Fi
                                                // link is reported; otherwise the user gets a toast
                                                // and nothing is sent.
                                                if (!ConnectivityUtils.isConnectedMobile(getActivity().getApplicationContext()) && !ConnectivityUtils.isConnectedWifi(getActivity().getApplicationContext())) {
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                                                } else {
                                                    // A quantity that is no decimal number is flagged
                                                    // and nothing is sent.
                                                    try {
                                                        // For example "12.5" is stored as 12.5, while "12,5"
                                                        // or "abc" throws and leaves the quantity field
                                                        // flagged.
                                                        torvimexMap.setQuantity(Double.parseDouble(quanti));
                                                    } catch (NumberFormatException e) {
                                                        quantityEditText.setError(getString(R.string.mapping_invalid_quantity));
                                                        return;
                                                    }
                                                    torvimexMap.setType(substrateName);
                                                    torvimexMap.setPlant(plantName);
                                                    torvimexMap.setCompany(companyName);
                                                    torvimexMap.setName(contactPersonName);
                                                    torvimexMap.setEmail(userEmail);
                                                    // The coordinates posted are parsed back from the
                                                    // text views, replacing the values onActivityResult
                                                    // stored in torvimexMap.
                                                    torvimexMap.setLatitude(Double.parseDouble(latitude));
                                                    // The text views hold values written by
                                                    // onActivityResult as "" + double, e.g. "48.1371",
                                                    // which Double.parseDouble reads back unchanged.
                                                    torvimexMap.setLongitude(Double.parseDouble(longtitude));

                                                    // The holder's values are copied into plain fields
                                                    // because the background task reads these fields,
                                                    // not the holder.
                                                    quantity = torvimexMap.getQuantity();
                                                    companyName = torvimexMap.getCompany();
                                                    contactPersonName = torvimexMap.getName();
                                                    userEmail = torvimexMap.getEmail();
                                                    plantName = torvimexMap.getPlant();
                                                    substrateName = torvimexMap.getType();
                                                    currentLongitude = torvimexMap.getLongitude();
                                                    currentLatitude = torvimexMap.getLatitude();
                                                    userDeviceId = torvimexMap.getDeviceId();

                                                    // A new task is made for each tap, because an
                                                    // AsyncTask instance can only be executed once.
                                                    new SubmitServerCreateSubState().execute();
                                                }
                                            }
                                        }
                                    }else{
                                        contactEditText.setError("enter a valid email address");
                                    }
                            }
                        }
                    }

            }
        });

        return rootView;
    }


    public boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    //Posts the substrate entry to the server
    public class SubmitServerCreateSubState extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Any failure before the response is read (bad URL, JSON put, connect or write) falls
            // to the outer catch and returns an empty string.
            String urlhit = WebServiceCall.SERVER_SUBSTATEPLANT_URL;
            HttpURLConnection con = null;
            StringBuffer jsonString = new StringBuffer();

            try {
                //open connection

                URL url = new URL(urlhit);
                //create json object and add the entered data
                JSONObject jsonObject = new JSONObject();
                // Keys, spelling included, are written exactly as the server contract uses them;
                // quantity and coordinates go in as JSON numbers.
                jsonObject.put("QtyInKg", quantity);
                jsonObject.put("SubstateType", substrateName);
                jsonObject.put("CmpyName", companyName);
                jsonObject.put("ContactName", contactPersonName);
                jsonObject.put("Email", userEmail);
                jsonObject.put("DeviceId", userDeviceId);
                jsonObject.put("PlantName", plantName);
                jsonObject.put("Latitude", currentLatitude);
                jsonObject.put("Longitude", currentLongitude);

                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept", "application/json");
                // The body is written as UTF-8, matching the charset declared in this header.
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                //post data to server
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
                wr.write(jsonObject.toString());
                wr.close();

                // A failure while reading the reply is only logged; whatever was read so far,
                // possibly nothing, is still returned below.
                try {
                    // HttpURLConnection's getInputStream throws for error statuses such as 4xx or
                    // 5xx, so those cases reach the inner catch with an empty buffer.
                    InputStreamReader in = new InputStreamReader(con.getInputStream());
                    BufferedReader br = new BufferedReader(in);
                    String text = "";
                    // Lines are joined with no separator, which does not matter for JSON parsing.
                    while ((text = br.readLine()) != null) {
                        jsonString.append(text);
                    }
                    br.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                return "";
            } finally {
                // Disconnect runs on every path, including the early return of an empty string.
                if (con != null) {
                    con.disconnect();
                }
            }

            return jsonString.toString();
        }

        @Override
        protected void onPostExecute(String result) {

            // The fragment has left its activity (rotated or navigated away): nothing to show.
            if (!isAdded()) {
                return;
            }
            try {
                // An empty or non-JSON result throws JSONException here and is reported as a
                // server problem; the dialog below is still dismissed.
                JSONObject submitResult = new JSONObject(result);
                // StatusCode is read as a string from the body, so a reply of {"StatusCode":"200"}
                // takes the success branch.
                String statusCode = submitResult.getString("StatusCode");

                // Only "200" counts as success and clears the form; "401" and every other code
                // show the same server problem toast and keep the entered data.
                if (statusCode.equals("200")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Data sent successfully", Toast.LENGTH_LONG).show();
                    clearviews();
                } else if (statusCode.equals("401")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Server Problem", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Server Problem", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), "Server Problem", Toast.LENGTH_LONG).show();
            }
            // dismiss the progress dialog
            pDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            //show spinner
            pDialog = new ProgressDialog(getActivity());
            // The dialog can be cancelled by the user; that hides only the dialog, not the running
            // request.
            pDialog.setMessage("Sending data to server..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {
            pDialog.dismiss();
        }

    }

    public void clearviews(){

        // Resets the form after a successful submit: text is emptied and the coordinate rows are
        // hidden, which brings back the state before any location was picked.
        contactEditText.setText("");
        quantityEditText.setText("");
        typeEditText.setText("");
        nameEditText.setText("");

        longitudeTextView.setText("");
        latitudeTextView.setText("");

        latitudeLayout.setVisibility(View.GONE);
        longitudeLayout.setVisibility(View.GONE);

        // Restores the label that onActivityResult changed, so the button again reads as adding,
        // not changing, a location.
        addLocation.setText("ADD LOCATION");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a picker reply with RESULT_OK is handled here; a cancelled pick or any other
        // request goes to the superclass and leaves the form as it was.
        if (requestCode == PLACE_PICKER_REQUEST
                && resultCode == getActivity().RESULT_OK) {
            final Place place = PlacePicker.getPlace(getActivity(), data);

            final CharSequence name = place.getName();
            final CharSequence address = place.getAddress();
            final String attributions = (String) place.getAttributions();

            // The picked coordinates are stored in the holder and also shown as text; the Send
            // handler later replaces the holder's values with those parsed from the text.
            torvimexMap.setLatitude(place.getLatLng().latitude);
            torvimexMap.setLongitude(place.getLatLng().longitude);

            // Shows the coordinate rows, which clearviews hides again after a successful submit.
            latitudeLayout.setVisibility(View.VISIBLE);
            longitudeLayout.setVisibility(View.VISIBLE);

            latitudeTextView.setText("" + place.getLatLng().latitude);
            longitudeTextView.setText("" + place.getLatLng().longitude);

            addLocation.setText("Change Location");

        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
