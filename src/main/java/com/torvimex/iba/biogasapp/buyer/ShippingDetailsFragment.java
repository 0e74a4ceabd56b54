/*
 * Collects a buyer's shipping address in a form and sends it to the server to be saved. onCreate
 * reads the arguments: an address id and, when editing, the address as JSON, which initView uses
 * to fill the fields. On submit, the form is read, and if name, mobile, address and postal code
 * are all filled, a BuyerAddressDTO is built and handed to the UpdateMyAddress task. Otherwise the
 * empty required fields are marked. The task shows a shared progress dialog and posts the address
 * in the background; on a "Success" reply it shows a toast and goes back.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerAddressDTO;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class ShippingDetailsFragment extends Fragment {
    private TextInputLayout inputLayoutCity,inputLayoutState,inputLayoutLandmark;
    private EditText inputCity,inputState,inputLandmark;
    private DataManipulate dm;
    private Button btnSubmit;
    private ContentValues cv;
    BuyerDTO userDetails;
    Activity mContext;
    /**
     * JSON of an existing address passed as the "ITEM" argument; when set, initView fills the form
     * from it.
     */
    String addressItem;
    /**
     * Id sent along with the address; parsed from the "ID" argument and left at 0 if that parse
     * throws.
     */
    int addressId = 0;
    WebServiceCall serviceCall;
    Dialog progress;
    private Spinner typeSpinner;
    Typeface regular;
    /**
     * Text of the item last chosen in the type spinner; stays empty until the spinner reports a
     * selection.
     */
    String addressType = "";
    private TextInputLayout inputLayoutName, inputLayoutMobile, inputLayoutAddress, inputLayoutPostalCode;
    private EditText inputName, inputMobile, inputAddress, inputPostalCode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        serviceCall = new WebServiceCall();
            cv = new ContentValues();
            dm = new DataManipulate(mContext);
            try {
                // Both lookups sit in one try, so an "ID" that is not a number throws here and
                // skips reading "ITEM", leaving the form unfilled.
                userDetails = Constants.getUserBuyerDetails(dm);
                addressId = Integer.valueOf(getArguments().getString("ID"));
                Bundle bundle = getArguments();
                if (bundle != null && bundle.containsKey("ITEM")) {
                    addressItem = getArguments().getString("ITEM");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets the host activity's title each time the fragment becomes visible, so it comes back
        // after returning from another screen.
        Home.getInstance().setMyTitle("Shipping Details");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shipping_detail_frag_layout, container, false);
        initView(v);
        return v;
    }


    private void initView(View v) {
        inputLayoutName = (TextInputLayout)v.findViewById(R.id.input_layout_name);
        inputName = (EditText)v.findViewById(R.id.input_name);
        inputLayoutMobile = (TextInputLayout) v.findViewById(R.id.input_layout_mobile);
        inputMobile = (EditText)v.findViewById(R.id.input_mobile);
        inputLayoutAddress = (TextInputLayout)v.findViewById(R.id.input_layout_address);
        inputAddress = (EditText)v.findViewById(R.id.input_address);
        inputLayoutCity = (TextInputLayout)v.findViewById(R.id.input_layout_city);
        inputCity = (EditText)v.findViewById(R.id.input_city);
        inputLayoutState = (TextInputLayout)v.findViewById(R.id.input_layout_state);
        inputState = (EditText)v.findViewById(R.id.input_state);
        inputLayoutPostalCode = (TextInputLayout)v.findViewById(R.id.input_layout_postal_code);
        inputPostalCode = (EditText)v.findViewById(R.id.input_postal_code);
        inputLayoutLandmark = (TextInputLayout)v.findViewById(R.id.input_layout_landmark);
        inputLandmark = (EditText)v.findViewById(R.id.input_landmark);
        btnSubmit = (Button)v.findViewById(R.id.btn_submit);
        typeSpinner = (Spinner) v.findViewById(R.id.type_spinner);


        setMendatoryHint();
        // Filling happens only in edit mode; the JSON is parsed with Gson into the same DTO type
        // that submitDetails later sends.
        if(addressItem!=null && !addressItem.equals("")) {
            BuyerAddressDTO addressDTO = new Gson().fromJson(addressItem, BuyerAddressDTO.class);
            inputName.setText(addressDTO.getName());
            inputMobile.setText(addressDTO.getMobile());
            inputAddress.setText(addressDTO.getAddress());
            inputCity.setText(addressDTO.getCity());
            inputState.setText(addressDTO.getState());
            // Concatenating with an empty string turns the postal code value into text before it
            // is shown.
            inputPostalCode.setText(""+addressDTO.getPIN());
            inputLandmark.setText(addressDTO.getLandmark());
        }

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the chosen item's text; submitDetails reads it only when building the
                // DTO, so the choice at the moment of submit is the one sent.
                addressType = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDetails();
            }
        });
    }

    /**
     * Required fields (name, mobile, address, postal code) get their hint followed by a red
     * asterisk rendered through Html.fromHtml; the optional city, state and landmark fields get
     * plain hints.
     */
    public void setMendatoryHint(){

        inputName.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_your_name)+"<font color='#FF0000'>*</font>"));
        inputMobile.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_phone)+"<font color='#FF0000'>*</font>"));
        inputAddress.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_address)+"<font color='#FF0000'>*</font>"));
        inputPostalCode.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_postal_code)+"<font color='#FF0000'>*</font>"));

        inputCity.setHint(mContext.getResources().getString(R.string.hint_city));
        inputState.setHint(mContext.getResources().getString(R.string.hint_state));
        inputLandmark.setHint(mContext.getResources().getString(R.string.hint_landmark));

    }

    /**
     * Validates the form and, when it passes, starts the upload; every exception is caught and
     * only printed, so a failure leaves the screen as it is.
     */
    public void submitDetails(){
        try {
            String mName = null, mMobile = null, city = null, state = null, mAddress = null,
                    pinCode = null, landmark = null;

// City, state and landmark fields are optional
            mName = Constants.isNullOrEmpty(inputName.getText().toString()) ? null : inputName.getText().toString();
            mMobile = Constants.isNullOrEmpty(inputMobile.getText().toString()) ? null : inputMobile.getText().toString();
            mAddress = Constants.isNullOrEmpty(inputAddress.getText().toString()) ? null : inputAddress.getText().toString();
            // City and state fall back to an empty string while landmark falls back to null, so
            // the optional fields reach the DTO in two different forms.
            city = Constants.isNullOrEmpty(inputCity.getText().toString()) ? "" : inputCity.getText().toString();
            state = Constants.isNullOrEmpty(inputState.getText().toString()) ? "" : inputState.getText().toString();
            pinCode = Constants.isNullOrEmpty(inputPostalCode.getText().toString()) ? null : inputPostalCode.getText().toString();
            landmark = Constants.isNullOrEmpty(inputLandmark.getText().toString()) ? null : inputLandmark.getText().toString();
            // An empty postal code becomes 0 here, but that case is never sent because the check
            // below needs pinCode; text that is not a valid int throws, and the outer catch ends
            // the submit with no message.
            int PIN = pinCode == null ? 0 : Integer.valueOf(pinCode);

            // Only the four required fields are checked; for example a form with name, mobile and
            // address but no postal code goes to the else branch and gets one error, on the postal
            // code field.
            if(mName != null && mMobile != null && mAddress != null && pinCode != null){
                try {
                    // addressId is 0 unless the "ID" argument parsed, and the buyer id comes from
                    // the stored user details read in onCreate.
                    BuyerAddressDTO addressDTO = new BuyerAddressDTO(mAddress,addressId
                            ,userDetails.getBuyerID(),city,landmark,mMobile,mName,PIN,state,addressType);
                    new UpdateMyAddress().execute(addressDTO);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            } else{
                // Each empty required field gets its own error, so several can be marked at once,
                // while the toast below is shown just once.
                if (mName == null)
                    inputName.setError(getResources().getString(R.string.hint_your_name));
                if (mMobile == null)
                    inputMobile.setError(getResources().getString(R.string.hint_mob));
                if (mAddress == null)
                    inputAddress.setError(getResources().getString(R.string.hint_address));
                if (pinCode == null)
                    inputPostalCode.setError(getResources().getString(R.string.hint_postal_code));

                try {
                    Toast t = Constants.getCustomToast(mContext, "Required fields can't be empty!", Gravity.BOTTOM);
                    t.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the save call off the main thread; onPreExecute and onPostExecute run on the main
     * thread and handle the progress dialog.
     */
    private class UpdateMyAddress extends AsyncTask<BuyerAddressDTO, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(BuyerAddressDTO... params) {
            BuyerAddressDTO address = params[0];
            String s = "";
            try {
                // The address is sent wrapped in an object under the key "address", built by
                // string concatenation around the Gson JSON.
                s = serviceCall.UpdateMyAddress("{\"address\":"+ new Gson().toJson(address) + "}");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns an empty string when the call throws, which onPostExecute parses to null and
            // treats as a failure.
            return s;
        }

        @Override
        protected void onPostExecute(String resultFromServer) {
            super.onPostExecute(resultFromServer);
            try {
                dismissProgress();
                ResponceDto dto = new Gson().fromJson(resultFromServer, ResponceDto.class);
                // Only a reply whose message equals "Success", ignoring case, counts as saved; a
                // null DTO, a null message or any other text shows the failure toast.
                if (dto != null && dto.getMessage()!=null && dto.getMessage().equalsIgnoreCase("Success")) {
                    Toast t = Constants.getCustomToast(mContext,"Address Saved!", Gravity.BOTTOM);
                    t.show();
                    // Goes back to the previous screen after a save, closing this form.
                    mContext.onBackPressed();
                } else {
                    Toast t = Constants.getCustomToast(mContext,"Registration Failure!", Gravity.BOTTOM);
                    t.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates the dialog on first use and shows the same instance on later calls.
     */
    private void showProgress() {
        try {
            if (progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            } else
                progress.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void dismissProgress() {
        try {
            // Dismissing is skipped once the activity is destroyed, since its window no longer
            // exists.
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
