/*
 * Shows the signed-in seller's profile read-only and can send edited details back to the server.
 * onCreate builds the connectivity checker and web-service client, and onCreateView inflates the
 * layout and wires the views in initView, which starts GetSellerDetail when online. That task
 * fetches the seller by the stored seller id, parses the JSON with Gson and fills the fields
 * through setResult, which also switches the screen to read-only mode. UpdateProfile checks the
 * fields and hands a SellerDTO to UpdateSellerInfoTask. Both tasks share one lazily created
 * progress dialog through showProgress and dismissProgress.
 */
package com.torvimex.iba.biogasapp.seller;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.login_register.ChangePassword;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SellerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class SellerProfileFragment extends Fragment {
    /**
     * Set from getActivity() in onCreate and used as the context for dialogs and toasts and for
     * the isDestroyed check before dismissing the dialog.
     */
    FragmentActivity mContext;
    ConnectionDetector cd;
    private EditText inputName;
    private EditText inputMobile;
    private EditText inputEmail;
    private EditText inputCompany;
    private EditText inputAcHolder;
    private EditText inputAcNo;
    private EditText inputIfsc;
    private EditText inputBranch;
    private EditText inputAccountType;
    private EditText inputGstin;
    private EditText inputCin;
    private EditText inputSwiftCode;
    private EditText inputPan;
    private TextInputLayout inputLayoutAccountType;
    private FloatingActionButton fabEdit;
    private Button btnChangePass, btnUpdateCancel, btnUpdateProfile;
    /**
     * Created on first use by showProgress and then reused, so both tasks show and dismiss the
     * same dialog instance.
     */
    Dialog progress;
    WebServiceCall serviceCall;
    GetSellerDetail task = null;
    private Spinner spinner;
    /**
     * Last value picked in the spinner, as the item's toString(); it stays null until the spinner
     * reports a selection, and UpdateProfile sends it as is.
     */
    String accountType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached to its activity when onCreate runs, so getActivity()
        // returns the host here.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when the user comes back from a
        // sub-fragment opened through Home.
        Home.getInstance().setMyTitle("My Profile");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.seller_profile_frag_layout, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        inputName =  v.findViewById(R.id.input_name);
        inputMobile =  v.findViewById(R.id.input_mobile);
        inputEmail =  v.findViewById(R.id.input_email);
        inputCompany =  v.findViewById(R.id.input_company);
        inputAcHolder =  v.findViewById(R.id.input_ac_holder);
        inputAcNo =  v.findViewById(R.id.input_ac_no);
        inputIfsc =  v.findViewById(R.id.input_ifsc);
        inputBranch =  v.findViewById(R.id.input_branch);
        inputAccountType =  v.findViewById(R.id.input_account_type);
        inputGstin =  v.findViewById(R.id.input_gstin);
        inputCin =  v.findViewById(R.id.input_cin);
        inputSwiftCode = v.findViewById(R.id.input_swift_code);
        inputPan =  v.findViewById(R.id.input_pan);
        fabEdit =  v.findViewById(R.id.fabEdit);
        btnChangePass =  v.findViewById(R.id.btn_ChangePass);
        btnUpdateCancel =  v.findViewById(R.id.btn_updateCancel);
        btnUpdateProfile =  v.findViewById(R.id.btn_updateProfile);
        inputLayoutAccountType =  v.findViewById(R.id.input_layout_account_type);
        spinner = v.findViewById(R.id.spinner);
        // The profile is only fetched when a connection is reported; offline, the fields keep
        // their layout defaults and no message is shown.
        if (cd.isConnectingToInternet()) {
            new GetSellerDetail().execute();
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accountType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing happens in a separate EditSeller fragment pushed through Home under the
                // tag "Seller", not in this fragment's own edit mode.
                Home.getInstance().subFragment(new EditSeller(), "Seller");
            }
        });

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ChangePassword();
                Bundle bundle = new Bundle();
                // The receiving fragment gets this class's fully qualified name under the key
                // "FROM".
                bundle.putString("FROM",SellerProfileFragment.class.getName());
                fragment.setArguments(bundle);
                Home.getInstance().subFragment(fragment, "Reset Password");
            }
        });
    }


    private void UpdateProfile() {
        try {
            // Name, mobile, email, company, account holder, account number and IFSC become null
            // when blank; branch, GSTIN, CIN, SWIFT and PAN become "" instead. With Gson's default
            // settings the null ones are left out of the JSON, while the blank optional ones are
            // sent as empty strings.
            String name, mobile, email, company, accountHolder, accountNumber, ifsc, branch, gst, cin, swift, pan;

            if (Constants.isNullOrEmpty(inputName.getText().toString())) {
                name = null;
            } else {
                name = inputName.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputMobile.getText().toString())) {
                mobile = null;
            } else {
                mobile = inputMobile.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputEmail.getText().toString())) {
                email = null;
            } else {
                email = inputEmail.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputCompany.getText().toString())) {
                company = null;
            } else {
                company = inputCompany.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputAcHolder.getText().toString())) {
                accountHolder = null;
            } else {
                accountHolder = inputAcHolder.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputAcNo.getText().toString())) {
                accountNumber = null;
            } else {
                accountNumber = inputAcNo.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputIfsc.getText().toString())) {
                ifsc = null;
            } else {
                ifsc = inputIfsc.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputBranch.getText().toString())) {
                branch = "";
            } else {
                branch = inputBranch.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputGstin.getText().toString())) {
                gst = "";
            } else {
                gst = inputGstin.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputCin.getText().toString())) {
                cin = "";
            } else {
                cin = inputCin.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputSwiftCode.getText().toString())) {
                swift = "";
            } else {
                swift = inputSwiftCode.getText().toString();
            }
            if (Constants.isNullOrEmpty(inputPan.getText().toString())) {
                pan = "";
            } else {
                pan = inputPan.getText().toString();
            }

            // Only these four fields are required; account holder, number and IFSC may still be
            // null and are sent without them.
            if (name != null && mobile != null && email != null && company != null ) {
                try {
                    SellerDTO sellerDTO = new SellerDTO();

                    // The stored seller id is parsed as an int; a non-numeric value throws
                    // NumberFormatException, which the catch below only logs, so no request is
                    // sent and the user sees nothing.
                    int sellerId = Integer.parseInt(Constants.getSellerUserId(mContext));
                    sellerDTO.setSellerID(sellerId);
                    sellerDTO.setName(name);
                    sellerDTO.setPhoneNumber(mobile);
                    sellerDTO.setEmail(email);
                    // Address is not edited on this screen and is always sent as an empty string.
                    sellerDTO.setAddress("");
                    sellerDTO.setCompanyName(company);
                    sellerDTO.setAccountHolderName(accountHolder);
                    sellerDTO.setAccountNo(accountNumber);
                    sellerDTO.setIFSCCODE(ifsc);
                    sellerDTO.setBRANCH(branch);
                    sellerDTO.setAccountType(accountType);
                    sellerDTO.setGST(gst);
                    sellerDTO.setCIN(cin);
                    sellerDTO.setSWIFTCODE(swift);
                    sellerDTO.setPAN(pan);

                    if (cd.isConnectingToInternet()) {
                        // The DTO is handed to the task as its single parameter, which
                        // doInBackground reads as params[0].
                        new UpdateSellerInfoTask().execute(sellerDTO);
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
                        if (t != null) {
                            t.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Each missing required field is flagged with its own hint text as the error, so
                // several fields can be marked at once, followed by one summary toast.
                if (name == null) {
                    inputName.setError(getResources().getString(R.string.hint_your_name));
                }
                if (mobile == null) {
                    inputMobile.setError(getResources().getString(R.string.hint_mob));
                }
                if (email == null) {
                    inputEmail.setError(getResources().getString(R.string.hint_email));
                }
                if (company == null) {
                    inputCompany.setError(getResources().getString(R.string.hint_company));
                }
                try{
                   // The toast is not null-checked here; any exception from building or showing it
                   // is caught and logged.
                   Constants.getCustomToast(mContext, "Required fields can't be empty!", Gravity.BOTTOM).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to read-only mode before copying each DTO value into its field. The account type
     * shows in the text field, because read-only mode hides the spinner.
     */
    private void setResult(SellerDTO sellerDTO) {
        SetFocusable(false);
        inputName.setText(sellerDTO.getName());
        inputMobile.setText(sellerDTO.getPhoneNumber());
        inputEmail.setText(sellerDTO.getEmail());
        inputCompany.setText(sellerDTO.getCompanyName());
        inputAcHolder.setText(sellerDTO.getAccountHolderName());
        inputAcNo.setText(sellerDTO.getAccountNo());
        inputIfsc.setText(sellerDTO.getIFSCCODE());
        inputBranch.setText(sellerDTO.getBRANCH());
        inputAccountType.setText(sellerDTO.getAccountType());
        inputGstin.setText(sellerDTO.getGST());
        inputCin.setText(sellerDTO.getCIN());
        inputSwiftCode.setText(sellerDTO.getSWIFTCODE());
        inputPan.setText(sellerDTO.getPAN());
    }

    /**
     * true selects edit mode and false read-only mode. The Boolean is unboxed in the if, so a null
     * argument would throw.
     */
    private void SetFocusable(Boolean isEnabled) {
        inputName.setEnabled(isEnabled);
        inputMobile.setEnabled(isEnabled);
        inputEmail.setEnabled(isEnabled);
        inputCompany.setEnabled(isEnabled);
        inputAcHolder.setEnabled(isEnabled);
        inputAcNo.setEnabled(isEnabled);
        inputIfsc.setEnabled(isEnabled);
        inputBranch.setEnabled(isEnabled);
        inputAccountType.setEnabled(isEnabled);
        inputGstin.setEnabled(isEnabled);
        inputCin.setEnabled(isEnabled);
        inputSwiftCode.setEnabled(isEnabled);
        inputPan.setEnabled(isEnabled);

        // Edit mode swaps the account-type text field for the spinner and the FAB and
        // change-password button for update and cancel; read-only mode does the reverse.
        if (isEnabled) {
            inputLayoutAccountType.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            fabEdit.setVisibility(View.GONE);
            btnChangePass.setVisibility(View.GONE);
            btnUpdateProfile.setVisibility(View.VISIBLE);
            btnUpdateCancel.setVisibility(View.VISIBLE);
        } else {
            inputLayoutAccountType.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            fabEdit.setVisibility(View.VISIBLE);
            btnChangePass.setVisibility(View.VISIBLE);
            btnUpdateProfile.setVisibility(View.GONE);
            btnUpdateCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog only on the first call and shows the same instance afterwards; any failure
     * to show it is logged, not rethrown.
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

    private void dismissProgress() {
        try {
            // Skips dismissal once the activity is destroyed, since its window is gone.
            // Activity.isDestroyed needs API level 17 or later.
            if (!mContext.isDestroyed() && progress != null) {
                if (progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the seller update on a background thread and reports the outcome with a toast on the
     * main thread.
     */
    private class UpdateSellerInfoTask extends AsyncTask<SellerDTO, String, SellerDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected SellerDTO doInBackground(SellerDTO... params) {
            SellerDTO returnDto = null;
            SellerDTO seller = params[0];
            try {
                // The request body wraps the serialized DTO under a "seller" key, e.g.
                // {"seller":{...}}.
                String result = serviceCall.UpdateSellerInfo("{\"seller\":" + new Gson().toJson(seller) + "}");
                // The response is parsed back into a SellerDTO; a network or parse exception
                // leaves returnDto null, which onPostExecute treats as a failure.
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
                // The update counts as successful only when the returned message equals "Success",
                // ignoring case; a null DTO, a null message or any other text shows the failure
                // toast.
                if (dto != null && dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                    Toast t = Constants.getCustomToast(mContext, "Update Successful!", Gravity.BOTTOM);
                    t.show();
                    // On success the fragment stack is cleared and the seller home is relaunched,
                    // so this screen is not kept.
                    Constants.finishAllFragmentsLaunchBuyerSeller(mContext,"SellerHome");
                } else {
                    Toast t = Constants.getCustomToast(mContext, "Update Failure!", Gravity.BOTTOM);
                    t.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the seller's profile off the main thread and fills the form with it.
     */
    private class GetSellerDetail extends AsyncTask<Void, Void, SellerDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected SellerDTO doInBackground(Void... params) {
            SellerDTO sellerDTO = null;
            try {
                // A non-numeric stored id or a failed call or parse is logged and yields null.
                int sellerId = Integer.parseInt(Constants.getSellerUserId(mContext));
                String result = serviceCall.GetSellerDetail(sellerId);
                sellerDTO = new Gson().fromJson(result, SellerDTO.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sellerDTO;
        }

        @Override
        protected void onPostExecute(SellerDTO sellerDTO) {
            super.onPostExecute(sellerDTO);
            dismissProgress();
            // A null result only closes the dialog, leaving the fields empty and editable state
            // unchanged.
            if (sellerDTO != null) {
                try {
                    setResult(sellerDTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast t = Constants.getCustomToast(mContext, "Cart is empty!", Gravity.BOTTOM);
                    t.show();
                }
            }
        }
    }

}
