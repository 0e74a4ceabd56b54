/*
 * A fragment for the second seller step, which edits GSTIN, CIN, SWIFT code and PAN with fields
 * prefilled from the stored seller record. On submit it applies these four values to that record
 * without any validation and posts the whole record to the same seller-update service on a
 * background task. A "Success" reply stores the seller id, saves the details locally and finishes
 * the registration fragments by launching the seller home. Skip goes to the seller home without
 * sending anything.
 */
package com.torvimex.iba.biogasapp.login_register;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SellerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class SellerLegalInformation extends Fragment {
    Typeface regular;
    FragmentActivity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    Dialog progress;
    /**
     * Reloaded from stored details in onCreate rather than passed from the previous step, so it
     * carries whatever the bank-details step last saved locally.
     */
    SellerDTO sellerDTO = null;
    private TextInputLayout inputLayoutGstin, inputLayoutCin, inputLayoutSwiftCode, inputLayoutPan;
    private EditText inputGstin, inputCin, inputSwiftCode, inputPan;
    private Button btnSignup,btnSkip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        serviceCall = new WebServiceCall();
        cd = new ConnectionDetector(mContext);
        // Loaded before onCreateView, which relies on it to prefill the four fields.
        sellerDTO = Constants.getUserSellerDetails(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Seller");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.seller_legal_info, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {

        inputLayoutGstin = (TextInputLayout) v.findViewById(R.id.input_layout_gstin);
        inputGstin = (EditText) v.findViewById(R.id.input_gstin);
        inputLayoutCin = (TextInputLayout) v.findViewById(R.id.input_layout_cin);
        inputCin = (EditText) v.findViewById(R.id.input_cin);
        inputLayoutSwiftCode = (TextInputLayout) v.findViewById(R.id.input_layout_swift_code);
        inputSwiftCode = (EditText) v.findViewById(R.id.input_swift_code);
        inputLayoutPan = (TextInputLayout) v.findViewById(R.id.input_layout_pan);
        inputPan = (EditText) v.findViewById(R.id.input_pan);
        btnSignup = (Button) v.findViewById(R.id.btn_signup);
        btnSkip = (Button) v.findViewById(R.id.btn_skip);
        inputGstin.setText(sellerDTO.getGST());
        inputCin.setText(sellerDTO.getCIN());
        inputSwiftCode.setText(sellerDTO.getSWIFTCODE());
        inputPan.setText(sellerDTO.getPAN());

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the registration flow and opens the seller home without sending the current
                // field values.
                Constants.finishAllFragmentsLaunchBuyerSeller(mContext, "SellerHome");
            }
        });

        setMendatoryHint();
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the bank-details step, blank fields become "" rather than null, so they
                // are sent as empty strings and overwrite any stored values.
                String gstin = Constants.isNullOrEmpty(inputGstin.getText().toString()) ? "" : inputGstin.getText().toString();
                String cin = Constants.isNullOrEmpty(inputCin.getText().toString()) ? "" : inputCin.getText().toString();
                String swift_code = Constants.isNullOrEmpty(inputSwiftCode.getText().toString()) ? "" : inputSwiftCode.getText().toString();
                String pan = Constants.isNullOrEmpty(inputPan.getText().toString()) ? "" : inputPan.getText().toString();

                // No field is required here; the only checks are the numeric seller id and
                // connectivity.
                try {
                    sellerDTO.setGST(gstin);
                    sellerDTO.setCIN(cin);
                    sellerDTO.setSWIFTCODE(swift_code);
                    sellerDTO.setPAN(pan);

                    // A non-numeric stored id makes parseInt throw; the catch only prints it and
                    // no request is sent.
                    int sellerID = Integer.parseInt(Constants.getSellerUserId(mContext));
                    sellerDTO.setSellerID(sellerID);

                    // The toast is shown only if getCustomToast returned one.
                    if (cd.isConnectingToInternet()) {
                        new UpdateSellerInfoTask().execute(sellerDTO);
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
                        if (t != null)
                            t.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Plain-text hints with no asterisk, consistent with no field being mandatory.
     */
    public void setMendatoryHint() {
        inputGstin.setHint(mContext.getResources().getString(R.string.hint_gst_no));
        inputCin.setHint(mContext.getResources().getString(R.string.hint_cin));
        inputSwiftCode.setHint(mContext.getResources().getString(R.string.hint_swift));
        inputPan.setHint(mContext.getResources().getString(R.string.hint_pan));
    }


    /**
     * Same request and reply handling as the bank-details step, except that success ends the flow
     * at the seller home.
     */
    private class UpdateSellerInfoTask extends AsyncTask<SellerDTO, String, SellerDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected SellerDTO doInBackground(SellerDTO... params) {
            SellerDTO seller = params[0];
            SellerDTO returnDto = null;
            try {
                // Sends the full seller record, including the bank fields already in the DTO,
                // wrapped under the key "seller".
                String result = serviceCall.UpdateSellerInfo("{\"seller\":" + new Gson().toJson(seller) + "}");
                // A null response or any exception leaves returnDto null, which onPostExecute
                // reports as a failure.
                returnDto = new Gson().fromJson(result, SellerDTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnDto;
        }

        @Override
        protected void onPostExecute(SellerDTO dto) {
            super.onPostExecute(dto);
            dismissProgress();
            try {
                if (dto != null) {
                    // Only an exact "Success" message, ignoring case, counts as saved; other
                    // replies fall through to the status-code check.
                    if (dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                        Constants.setPrefrence(mContext, Constants.SELLER_ID, sellerDTO.getSellerID() + "");
                        // The seller home opens only when the local save returns true.
                        if (SellerDTO.getInstance().addSellerDetails(mContext, sellerDTO)) {
                            Constants.finishAllFragmentsLaunchBuyerSeller(mContext, "SellerHome");
                        }
                    } else if (dto.getStatusCode() != null && dto.getStatusCode().equalsIgnoreCase("300")) {
                        Toast t = Constants.getCustomToast(mContext, "Registration Failure!", Gravity.BOTTOM);
                        t.show();
                    }
                } else {
                    Toast t = Constants.getCustomToast(mContext, "Registration Failure!", Gravity.BOTTOM);
                    t.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showProgress() {
        try {
            // The progress dialog is created once and shown again on later submits.
            if (progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            } else {
                progress.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {

            // Skips dismissal once the host activity is destroyed, since its window no longer
            // exists.
            if (!mContext.isDestroyed()) {
                if (progress != null && (progress.isShowing())) {
                    progress.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
