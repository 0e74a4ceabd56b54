/*
 * A fragment that collects a seller's company name and bank account details, with fields prefilled
 * from the stored seller record. On save it checks that the company name is present and that any
 * account number is repeated identically in the confirmation field. It then writes the values into
 * the shared sellerDTO and posts it to the seller-update web service on a background task. A
 * "Success" reply stores the seller id and saves the details locally before the flow moves to
 * SellerLegalInformation; the Skip button moves there without saving anything.
 */
package com.torvimex.iba.biogasapp.login_register;

import android.app.Activity;
import android.app.Dialog;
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

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SellerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class SellerInformation extends Fragment {
    Typeface regular;
    Activity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    Dialog progress;
    /**
     * Last value picked in the account-type spinner, copied into the DTO on save; it stays null
     * until the selection listener has fired.
     */
    String accountType;
    /**
     * Seller record loaded in onCreate; initView reads it to prefill the fields, save mutates it
     * in place, and the task sends and persists this same object.
     */
    SellerDTO sellerDTO = null;
    private TextInputLayout inputLayoutAcNo, inputLayoutReAcNo, inputLayoutAcHolder, inputLayoutCompany, inputLayoutIfsc, inputLayoutBranch;
    private EditText inputAcNo, inputReAcNo, inputAcHolder, inputCompany, inputIfsc, inputBranch;
    private Button btnSaveNext, btnSkip;
    private Spinner spinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        serviceCall = new WebServiceCall();
        cd = new ConnectionDetector(mContext);
        // Must be loaded here, before onCreateView, because initView immediately reads getters on
        // it.
        sellerDTO = Constants.getUserSellerDetails(mContext);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Home is reached through its static instance, so this assumes the hosting Home activity
        // already exists when the fragment resumes.
        Home.getInstance().setMyTitle("Seller");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.seller_info, container, false);
        initView(v);
        return v;
    }


    private void initView(View v) {
        inputLayoutCompany = (TextInputLayout) v.findViewById(R.id.input_layout_company);
        inputCompany = (EditText) v.findViewById(R.id.input_company);
        inputLayoutAcHolder = (TextInputLayout) v.findViewById(R.id.input_layout_ac_holder);
        inputAcHolder = (EditText) v.findViewById(R.id.input_ac_holder);
        inputLayoutAcNo = (TextInputLayout) v.findViewById(R.id.input_layout_ac_no);
        inputAcNo = (EditText) v.findViewById(R.id.input_ac_no);
        inputLayoutReAcNo = (TextInputLayout) v.findViewById(R.id.input_layout_re_ac_no);
        inputReAcNo = (EditText) v.findViewById(R.id.input_re_ac_no);
        inputLayoutIfsc = (TextInputLayout) v.findViewById(R.id.input_layout_ifsc);
        inputIfsc = (EditText) v.findViewById(R.id.input_ifsc);
        inputLayoutBranch = (TextInputLayout) v.findViewById(R.id.input_layout_branch);
        inputBranch = (EditText) v.findViewById(R.id.input_branch);
        btnSaveNext = (Button) v.findViewById(R.id.btn_save_next);
        spinner = (Spinner) v.findViewById(R.id.spinner);
        btnSkip = (Button) v.findViewById(R.id.btn_skip);
        // Prefill from the stored record; the confirmation field is left empty, so a stored
        // account number must be re-entered before saving.
        inputCompany.setText(sellerDTO.getCompanyName());
        inputAcHolder.setText(sellerDTO.getAccountHolderName());
        inputAcNo.setText(sellerDTO.getAccountNo());
        inputIfsc.setText(sellerDTO.getIFSCCODE());
        inputBranch.setText(sellerDTO.getBRANCH());
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips straight to the legal-information step, leaving the edited fields unsaved.
                Home.getInstance().subFragment(new SellerLegalInformation(), "Seller");
            }
        });

        // Must run after the findViewById calls above, since it sets hints on the fields they
        // resolved.
        setMendatoryHint();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accountType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSaveNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank fields become null rather than "", so under Gson's default settings they
                // are left out of the JSON sent to the server.
                String company = Constants.isNullOrEmpty(inputCompany.getText().toString()) ? null : inputCompany.getText().toString();
                String ac_holder = Constants.isNullOrEmpty(inputAcHolder.getText().toString()) ? null : inputAcHolder.getText().toString();
                String ac_no = Constants.isNullOrEmpty(inputAcNo.getText().toString()) ? null : inputAcNo.getText().toString();
                String ifsc = Constants.isNullOrEmpty(inputIfsc.getText().toString()) ? null : inputIfsc.getText().toString();
                String branch = Constants.isNullOrEmpty(inputBranch.getText().toString()) ? null : inputBranch.getText().toString();

                // Company is the only required field; every other field may be empty.
                if (company != null) {
                    try {
                        // When an account number is given it must be confirmed in the second field
                        if (inputAcNo.getText() != null && inputAcNo.getText().toString().length() > 0) {
                            if (inputReAcNo.getText() != null && inputReAcNo.getText().toString().length() > 0) {
                                // The comparison ignores letter case, so "12AB34" and "12ab34"
                                // count as a match.
                                if (inputAcNo.getText().toString().equalsIgnoreCase(inputReAcNo.getText().toString())) {
                                    sellerDTO.setCompanyName(company);
                                    sellerDTO.setAccountHolderName(ac_holder);
                                    sellerDTO.setAccountNo(ac_no);
                                    sellerDTO.setIFSCCODE(ifsc);
                                    sellerDTO.setBRANCH(branch);
                                    sellerDTO.setAccountType(accountType);
                                    // parseInt throws NumberFormatException if the stored id is
                                    // not numeric; the catch below only prints it, so nothing is
                                    // sent and the user sees no message.
                                    int sellerID = Integer.parseInt(Constants.getSellerUserId(mContext));
                                    sellerDTO.setSellerID(sellerID);

                                    if (cd.isConnectingToInternet()) {
                                        // The update runs off the UI thread; the progress dialog
                                        // and navigation are handled in the task's callbacks.
                                        new UpdateSellerInfoTask().execute(sellerDTO);
                                    } else {
                                        Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
                                        if (t != null)
                                            t.show();
                                    }
                                } else {
                                    // The error is shown on the confirmation field, so the user
                                    // corrects the repeated value.
                                    inputReAcNo.setError("Password Mismatched!");
                                }
                            } else {
                                inputReAcNo.setError("Please Enter New Password Again!");
                            }
                        } else {
                            // With no account number there is nothing to confirm, so the same save
                            // path runs without the confirmation check.
                            sellerDTO.setCompanyName(company);
                            sellerDTO.setAccountHolderName(ac_holder);
                            sellerDTO.setAccountNo(ac_no);
                            sellerDTO.setIFSCCODE(ifsc);
                            sellerDTO.setBRANCH(branch);
                            sellerDTO.setAccountType(accountType);
                            int sellerID = Integer.parseInt(Constants.getSellerUserId(mContext));
                            sellerDTO.setSellerID(sellerID);

                            if (cd.isConnectingToInternet()) {
                                new UpdateSellerInfoTask().execute(sellerDTO);
                            } else {
                                Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
                                if (t != null)
                                    t.show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // In this branch company is null, so the error is set every time.
                    if (company == null)
                        inputCompany.setError(getResources().getString(R.string.hint_company));

                    try {
                        // getCustomToast may return null here, and the catch then absorbs the
                        // failed show call.
                        Toast t = Constants.getCustomToast(mContext, "Required fields can't be empty!", Gravity.BOTTOM);
                        t.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Only the company hint gets a red asterisk through HTML, matching the single required field
     * checked on save.
     */
    public void setMendatoryHint() {
        inputCompany.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_company) + "<font color='#FF0000'>*</font>"));
        inputAcHolder.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_ac_holder_name)));
        inputAcNo.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_ac_no)));
        inputReAcNo.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_re_ac_no)));
        inputIfsc.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_ifsc)));
        inputBranch.setHint(mContext.getResources().getString(R.string.hint_branch));
    }


    /**
     * Sends the seller record to the server and reacts to the parsed reply on the UI thread.
     */
    private class UpdateSellerInfoTask extends AsyncTask<SellerDTO, String, SellerDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected SellerDTO doInBackground(SellerDTO... params) {
            // Only the first argument is used; execute is called with exactly one DTO.
            SellerDTO seller = params[0];
            SellerDTO returnDto = null;
            try {
                // The server expects the seller JSON wrapped in an object under the key "seller",
                // e.g. {"seller":{...}}.
                String result = serviceCall.UpdateSellerInfo("{\"seller\":" + new Gson().toJson(seller) + "}");
                // Gson returns null for a null response string, and any network or parse exception
                // also leaves returnDto null; both cases lead to the failure toast.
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
                // A reply whose message is not "Success" and whose status code is not "300"
                // produces no feedback and no navigation.
                if (dto != null) {
                    if (dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                        // Saves the id from the local sellerDTO, not from the server reply.
                        Constants.setPrefrence(mContext, Constants.SELLER_ID, sellerDTO.getSellerID() + "");
                        // Navigation happens only if the local save reports true; otherwise the
                        // user stays on this screen with no message.
                        if (SellerDTO.getInstance().addSellerDetails(mContext, sellerDTO)) {
                            Home.getInstance().subFragment(new SellerLegalInformation(), "Seller");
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
            // The dialog is created on first use and reused for later saves.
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

            // Once the activity is destroyed its window is gone, so dismissal is skipped.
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
