/*
 * Form fragment for registering a new plant location and posting it to the server. onCreateView
 * inflates the form, reads the device id, makes each input row reveal its EditText when tapped,
 * and wires two buttons: the location button opens the Place Picker, and the send button validates
 * the fields in a fixed order. onActivityResult writes the picked coordinates into the latitude
 * and longitude text views, which validation later reads back. Validated values pass through
 * torvimexMap into the fragment's fields, and the inner AsyncTask turns those fields into a JSON
 * POST. Its onPostExecute checks the returned "StatusCode" and clears the form only on "200".
 */
package com.torvimex.iba.biogasapp.maps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class PlantTab extends Fragment
{

    /**
     * Tappable rows. Each one's click listener makes the matching EditText visible.
     */
    LinearLayout quantityLayout,typeLayout,plantLayout,companyLayout,nameLayout,contactLayout;
    RelativeLayout latitudeLayout,longitudeLayout;
    EditText quantityEditText,typeEditText,plantEditText,companyEditText,nameEditText,contactEditText;
    TextView latitudeTextView,longitudeTextView;
    Button addLocation,send;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PLACE_PICKER_REQUEST = 1;

    /**
     * Recreated in every onCreateView, so anything it held is dropped when the view is rebuilt.
     */
    TorvimexMap torvimexMap;
    /**
     * These fragment fields are what doInBackground serializes. They must be assigned before the
     * task is executed.
     */
    private double currentLatitude;
    private double currentLongitude;
    String userDeviceId,plantName;
    String companyName;
    String contactPersonName;
    String substrateName;
    String userEmail;
    private double quantity;

    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog pDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        // A fresh holder is created for each view creation; it starts out holding only the device
        // id set below.
        torvimexMap = new TorvimexMap();


        View view = inflater.inflate(R.layout.plant_tab,container,false);
        quantityLayout = (LinearLayout)view.findViewById(R.id.quantityInputLayout);
        typeLayout = (LinearLayout)view.findViewById(R.id.typeInputLayout);
        plantLayout = (LinearLayout)view.findViewById(R.id.plantInputLayout);
        companyLayout = (LinearLayout)view.findViewById(R.id.companyInputLayout);
        nameLayout = (LinearLayout)view.findViewById(R.id.nameInputLayout);
        contactLayout = (LinearLayout)view.findViewById(R.id.contactInputLayout);
        latitudeLayout = (RelativeLayout)view.findViewById(R.id.latitudeLayout);
        longitudeLayout = (RelativeLayout)view.findViewById(R.id.longitudeLayout);
        // ANDROID_ID is a device-scoped identifier string from secure settings. It is later sent
        // as the "DeviceId" JSON value.
        userDeviceId = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        torvimexMap.setDeviceId(userDeviceId);

        // These listeners refer to EditText fields assigned further down. This works because
        // clicks can only arrive after onCreateView has returned.
        quantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantityEditText.setVisibility(View.VISIBLE);
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeEditText.setVisibility(View.VISIBLE);
            }
        });

        plantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plantEditText.setVisibility(View.VISIBLE);
            }
        });

        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyEditText.setVisibility(View.VISIBLE);
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameEditText.setVisibility(View.VISIBLE);
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactEditText.setVisibility(View.VISIBLE);
            }
        });

        quantityEditText = (EditText)view.findViewById(R.id.quantityEditText);
        typeEditText = (EditText)view.findViewById(R.id.typeEditText);
        plantEditText = (EditText)view.findViewById(R.id.plantEditText);
        companyEditText = (EditText)view.findViewById(R.id.companyEditText);
        nameEditText = (EditText)view.findViewById(R.id.nameEditText);
        contactEditText = (EditText)view.findViewById(R.id.contactEditText);
        latitudeTextView = (TextView)view.findViewById(R.id.latitudeTextView);
        longitudeTextView = (TextView)view.findViewById(R.id.longitudeTextView);
        addLocation = (Button)view.findViewById(R.id.buttonAddLocation);
        addLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Building the picker intent throws if Google Play services is missing or
                    // needs repair. In that case only the stack trace is printed and no picker
                    // opens.
                    PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                    Intent intent = intentBuilder.build(getActivity());
                    // The fragment's own startActivityForResult is used so the result is routed to
                    // this fragment's onActivityResult.
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);

                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        send = (Button)view.findViewById(R.id.buttonSend);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // All texts are captured before validation, so plantName and the other fields
                    // are overwritten on every tap, even when validation then fails.
                    String quanti = quantityEditText.getText().toString();
                    plantName = plantEditText.getText().toString();
                    companyName = companyEditText.getText().toString();
                    substrateName = typeEditText.getText().toString();
                    contactPersonName = nameEditText.getText().toString();
                    userEmail = contactEditText.getText().toString();
                    String latitude = latitudeTextView.getText().toString();
                    String longtitude = longitudeTextView.getText().toString();

                    // Validation checks quantity, type, plant, company, name, email, longitude,
                    // latitude, and then connectivity. Each passing field has its error cleared;
                    // the first failing field gets an error and nothing after it is checked. For
                    // example, quantity "5" with an empty type flags only the type field, even if
                    // the plant field is empty too.
                    if(quantityEditText.getText().length() == 0)
                    {
                        quantityEditText.setError("Field cannot be left blank.");

                    }
                    else
                    {
                        quantityEditText.setError(null);
                        if(typeEditText.getText().length() == 0)
                        {
                            typeEditText.setError("Field cannot be left blank.");
                        }
                        else
                        {
                            typeEditText.setError(null);
                            if(plantEditText.getText().length() == 0)
                            {
                                plantEditText.setError("Field cannot be left blank.");
                            }
                            else {
                                plantEditText.setError(null);
                                if(companyEditText.getText().length() == 0)
                                {
                                    companyEditText.setError("Field cannot be left blank.");
                                }
                                else {
                                    companyEditText.setError(null);
                                    if(nameEditText.getText().length() == 0)
                                    {
                                        nameEditText.setError("Field cannot be left blank.");
                                    }
                                    else {
                                        nameEditText.setError(null);
                                        if (!userEmail.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {

                                            contactEditText.setError(null);


                                                // These text views are only filled by
                                                // onActivityResult, so an empty one means no place
                                                // has been picked yet.
                                                if(longitudeTextView.getText().length() == 0)
                                                {
                                                    longitudeTextView.setError("Field cannot be left blank.");
                                                    Toast.makeText(getActivity().getApplicationContext(), "Please add your location", Toast.LENGTH_LONG).show();
                                                }
                                                else
                                                {
                                                    longitudeTextView.setError(null);
                                                    if(latitudeTextView.getText().length() == 0)
                                                    {
                                                        latitudeTextView.setError("Field cannot be left blank.");
                                                        Toast.makeText(getActivity().getApplicationContext(), "Please add your location", Toast.LENGTH_LONG).show();
                                                    }
                                                    else {
                                                        latitudeTextView.setError(null);
                                                        // Sending proceeds only when ConnectivityUtils
                                                        // reports a mobile or Wi-Fi connection; otherwise a
                                                        // toast asks the user to check it.
                                                        if(ConnectivityUtils.isConnectedMobile(getActivity().getApplicationContext()) || ConnectivityUtils.isConnectedWifi(getActivity().getApplicationContext()))
                                                        {
                                                            // The quantity text must be a decimal number for
                                                            // Double.parseDouble; otherwise it is flagged and
                                                            // nothing is sent.
                                                            try {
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
                                                            // The coordinate strings were written by
                                                            // onActivityResult from doubles, so they parse back
                                                            // exactly; for example, "24.8607" becomes 24.8607.
                                                            // This replaces the values already stored in
                                                            // torvimexMap with the same numbers.
                                                            torvimexMap.setLatitude(Double.parseDouble(latitude));
                                                            torvimexMap.setLongitude(Double.parseDouble(longtitude));

                                                            // Copied into the fragment's fields because the
                                                            // AsyncTask builds its JSON from these fields, not
                                                            // from torvimexMap.
                                                            quantity = torvimexMap.getQuantity();
                                                            companyName = torvimexMap.getCompany();
                                                            contactPersonName = torvimexMap.getName();
                                                            userEmail = torvimexMap.getEmail();
                                                            plantName = torvimexMap.getPlant();
                                                            substrateName = torvimexMap.getType();

                                                            currentLongitude = torvimexMap.getLongitude();
                                                            currentLatitude = torvimexMap.getLatitude();
                                                            // The device id stored in onCreateView is read back
                                                            // here, so the request carries it.
                                                            userDeviceId = torvimexMap.getDeviceId();
                                                            // A new task instance is created on each send
                                                            // because an AsyncTask can be executed only once.
                                                            new SubmitServerDataNewPlant().execute();

                                                        }
                                                        else
                                                        {
                                                            Toast.makeText(getActivity().getApplicationContext(),"Please check your internet connection",Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }

                                        }
                                        else {
                                            contactEditText.setError("enter a valid email address");
                                        }
                                    }
                                }
                            }
                        }
                    }



            }
        });
        return view;
    }

    /**
     * Called after a successful send. It empties every input, hides the coordinate rows and
     * restores the button label. The EditTexts stay visible, and torvimexMap keeps its last
     * values.
     */
    public void clearviews() {
        quantityEditText.setText("");
        typeEditText.setText("");
        plantEditText.setText("");
        companyEditText.setText("");
        nameEditText.setText("");
        contactEditText.setText("");
        longitudeTextView.setText("");
        latitudeTextView.setText("");
        latitudeLayout.setVisibility(View.GONE);
        longitudeLayout.setVisibility(View.GONE);
        addLocation.setText("ADD LOCATION");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a completed pick for this request code is handled. A cancelled picker or any other
        // request goes to the superclass, so the previous location stays in place.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK)
        {
            Place place = PlacePicker.getPlace(getActivity(), data);
            String toastMsg = place.getName() + "" + place.getAddress();
            String attributions = (String) place.getAttributions();
            torvimexMap.setLatitude(place.getLatLng().latitude);
            torvimexMap.setLongitude(place.getLatLng().longitude);
            latitudeLayout.setVisibility(View.VISIBLE);
            longitudeLayout.setVisibility(View.VISIBLE);
            // These strings are what the send handler parses later; a latitude of 24.8607 is
            // stored as "24.8607".
            latitudeTextView.setText(""+place.getLatLng().latitude);
            longitudeTextView.setText(""+place.getLatLng().longitude);
            // The label change tells the user a location is already set and can be replaced.
            addLocation.setText("Change Location");
            // The toast shows, for example, "Lat , Lang 24.8607 ,67.0011".
            Toast.makeText(getActivity().getApplicationContext(), "Lat , Lang " + place.getLatLng().latitude + " ," + place.getLatLng().longitude, Toast.LENGTH_LONG).show();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }


    //To add a new plant location
    public class SubmitServerDataNewPlant extends AsyncTask<String, String, String> {

        /**
         * Runs on a background thread and ignores its params. It builds the JSON body from the
         * fragment fields assigned before execute, POSTs it as UTF-8 to the create-plant URL, and
         * returns the response body.
         */
        @Override

        protected String doInBackground(String... params) {

            HttpURLConnection conn = null;
            String urlhit = "";
            StringBuffer jsonString = new StringBuffer();
            String finalJson = "";

            try {

                urlhit = WebServiceCall.SERVER_CREATENEWPLANT_URL;

                //Connect
                URL url = new URL(urlhit);

                JSONObject object = new JSONObject();
                // The server reads these keys as written; the numeric values go out as JSON
                // numbers, for example "QtyInKg":12.5.
                object.put("QtyInKg", quantity);
                object.put("SubstateType", substrateName);
                object.put("CmpyName", companyName);
                object.put("ContactName", contactPersonName);
                object.put("Email", userEmail);
                object.put("DeviceId", userDeviceId);
                object.put("PlantName", plantName);
                object.put("Latitude", currentLatitude);
                object.put("Longitude", currentLongitude);

                // openConnection does not connect yet; the connection is made when the output
                // stream is requested below.
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // The body is encoded in UTF-8 to match the charset in Content-Type. Closing the
                // writer completes the request body before the response is read.
                OutputStreamWriter streamWriter = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                streamWriter.write(object.toString());
                streamWriter.close();
                try {
                    // getInputStream throws for HTTP status 400 and above. That lands in the inner
                    // catch, leaving the result as "", which onPostExecute then fails to parse and
                    // reports as "Server Problem".
                    InputStreamReader is = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(is);

                    String line = null;

                    while ((line = br.readLine()) != null) {

                        jsonString.append(line);
                    }
                    br.close();
                    is.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Whatever was read before a read failure is still returned
                finalJson = jsonString.toString();


            } catch (Exception e) {

                // Any failure before reading, such as a bad URL, a JSON error, or a connect or
                // write error, makes the task return null.
                return null;
            } finally {

                // Runs on both success and failure, including before the null return above takes
                // effect.
                if (conn != null) {
                    conn.disconnect();
                }

            }
            // null when the request failed, "" when nothing was read, otherwise the concatenated
            // lines without their line breaks.
            return finalJson;
        }

        /**
         * Runs on the UI thread with the value returned by doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            // The fragment has left its activity (rotated or navigated away): nothing to show.
            if (!isAdded()) {
                return;
            }
            if (result != null) {


                try {

                    // getString also converts a numeric StatusCode, so 200 becomes "200". A
                    // missing key, a non-object body or an empty result throws JSONException,
                    // which is caught below.
                    JSONObject jObj = new JSONObject(result);

                    String responseString = jObj.getString("StatusCode");
                    // Only "200" counts as success and clears the form. "401" and every other code
                    // show the same message.
                    if (responseString.equals("200")) {

                        Toast.makeText(getActivity().getApplicationContext(),"Data sent successfully",Toast.LENGTH_LONG).show();
                        clearviews();
                    } else if (responseString.equals("401")) {

                        Toast.makeText(getActivity().getApplicationContext(),"Server Problem",Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(getActivity().getApplicationContext(),"Server Problem",Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(),"Server Problem",Toast.LENGTH_LONG).show();
                }

            } else {

              Toast.makeText(getActivity().getApplicationContext(),"Server Problem",Toast.LENGTH_LONG).show();


            }

            // Closes the dialog opened in onPreExecute on every path that reaches this line.
            pDialog.dismiss();

        }

        /**
         * Runs on the UI thread before doInBackground. The dialog is cancelable, so the user can
         * dismiss it, but dismissing it does not stop the request.
         */
        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(getActivity());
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



}
