/*
 * Lets the seller edit their name, mobile number and email and save them to the server. onCreate
 * loads the stored seller details; initView fills the three fields from them and marks each hint
 * with a red asterisk. Save checks that all three fields have text, copies them and the stored
 * seller id into that same SellerDTO, and runs UpdateSellerInfoTask. A "Success" reply stores the
 * seller id and details locally, then opens SellerInformation. Skip opens SellerInformation
 * without saving.
 */
package com.torvimex.iba.biogasapp.seller;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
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
import com.torvimex.iba.biogasapp.login_register.SellerInformation;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SellerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class EditSeller extends Fragment {

    FragmentActivity mContext;
    Typeface regular;
    private EditText inputName;
    private EditText inputMobile;
    private EditText inputEmail;
    private Button btnSaveNext, btnSkip;
    /**
     * Stored seller details loaded in onCreate. initView reads from this object, and Save writes
     * the edited values into it before sending, so the edits stay in memory even if the server
     * call fails.
     */
    SellerDTO sellerDTO = null;
    Dialog progress;
    ConnectionDetector cd;
    WebServiceCall serviceCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        serviceCall = new WebServiceCall();
        cd = new ConnectionDetector(mContext);
        sellerDTO = Constants.getUserSellerDetails(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Seller");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.edit_seller, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {

        inputName = (EditText) v.findViewById(R.id.input_name);
        inputMobile = (EditText) v.findViewById(R.id.input_mobile);
        inputEmail = (EditText) v.findViewById(R.id.input_email);
        btnSaveNext = (Button) v.findViewById(R.id.btn_save_next);
        btnSkip = (Button) v.findViewById(R.id.btn_skip);

        // Reads sellerDTO directly, so the stored details must already be present when the view is
        // built.
        inputName.setText(sellerDTO.getName());
        inputMobile.setText(sellerDTO.getPhoneNumber());
        inputEmail.setText(sellerDTO.getEmail());

        setMendatoryHint();

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.getInstance().subFragment(new SellerInformation(), "Seller");
            }
        });

        btnSaveNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text that Constants.isNullOrEmpty reports as empty becomes null. That null
                // drives both the send check and the per-field errors below.
                String name = Constants.isNullOrEmpty(inputName.getText().toString()) ? null
                        : inputName.getText().toString();
                String mob = Constants.isNullOrEmpty(inputMobile.getText().toString()) ? null
                        : inputMobile.getText().toString();
                String email = Constants.isNullOrEmpty(inputEmail.getText().toString()) ? null
                        : inputEmail.getText().toString();
                // All three fields are required. If any is missing nothing is sent, and each
                // missing field gets its own error.
                if (name != null && mob != null && email != null) {

                    try {
                        sellerDTO.setName(name);
                        sellerDTO.setPhoneNumber(mob);
                        sellerDTO.setEmail(email);

                        // A stored id that is not a number throws here, before the connection
                        // check. The catch below prints it, nothing is sent, and the user sees no
                        // message.
                        int sellerId = Integer.parseInt(Constants.getSellerUserId(mContext));
                        sellerDTO.setSellerID(sellerId);

                        if (cd.isConnectingToInternet()) {
                            new UpdateSellerInfoTask().execute(sellerDTO);
                        } else {
                            Toast t = Constants.getCustomToast(mContext, "Internet Connection Error",
                                    Gravity.CENTER);
                            // The toast is shown only if Constants.getCustomToast returned one.
                            if (t != null)
                                t.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (name == null) {
                        inputName.setError(getResources().getString(R.string.hint_your_name));
                    }
                    if (mob == null) {
                        inputMobile.setError(getResources().getString(R.string.hint_mob));
                    }
                    if (email == null) {
                        inputEmail.setError(getResources().getString(R.string.hint_email));
                    }

                    try {
                        Toast t = Constants.getCustomToast(mContext, "Required fields can't be empty!",
                                Gravity.BOTTOM);
                        t.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * mendatory field symbol
     */
    public void setMendatoryHint() {
        // Html.fromHtml renders the appended font tag, so each hint ends in a red asterisk after
        // the resource text.
        inputName.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_your_name)
                + "<font color='#FF0000'>*</font>"));
        inputMobile.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_phone)
                + "<font color='#FF0000'>*</font>"));
        inputEmail.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_email)
                + "<font color='#FF0000'>*</font>"));
    }

    /**
     * Sends the edited seller and parses the reply into a SellerDTO. The reply's message and
     * status code decide what happens next.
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
                // The body wraps the serialized seller under a "seller" key, as {"seller":{...}}.
                // A failed call or parse returns null.
                String result = serviceCall.UpdateSellerInfo("{\"seller\":" + new Gson().toJson(seller
                ) + "}");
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
                    // On "Success", the stored id and details come from the edited sellerDTO
                    // field, not from the reply. The screen changes only if addSellerDetails
                    // returns true.
                    if (dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                        Constants.setPrefrence(mContext, Constants.SELLER_ID, sellerDTO.getSellerID() + "");
                        if (SellerDTO.getInstance().addSellerDetails(mContext, sellerDTO)) {
                            Home.getInstance().subFragment(new SellerInformation(), "Seller");
                        }
                    } else if (dto.getStatusCode() != null && dto.getStatusCode().equalsIgnoreCase("300")) {

                        Toast t = Constants.getCustomToast(mContext, "Registration Failure!", Gravity.BOTTOM);
                        t.show();
                    }
                } else {
                    Toast  t= Constants.getCustomToast(mContext, "Registration Failure!", Gravity.BOTTOM);
                    t.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Showing Progress Dialog
     */
    private void showProgress() {
        try {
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

    /**
     * Hiding Progress Dialog
     */
    private void dismissProgress() {
        try {
            // Dismissal is skipped after the activity is destroyed, since the task can finish
            // after the user leaves.
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
