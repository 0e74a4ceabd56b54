/*
 * Buyer sign-up screen built as a support-library Fragment. onCreate caches the host activity, a
 * font and a WebServiceCall; onCreateView inflates the layout and hands it to initView, which
 * binds the fields and buttons. Tapping sign-up requires name, mobile, email and password plus a
 * matching re-entry, then starts RegisterBuyerTask with a BuyerDTO. The task shows a shared
 * progress dialog and posts the buyer as JSON off the main thread. Back on the main thread it
 * parses the reply, shows a toast and, on success, moves to LoginBuyer through Home; the sign-up
 * button stays disabled from launch until that reply is handled.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class RegisterBuyer extends Fragment {

    /**
     * Host activity captured in onCreate and used for resources, dialogs, toasts and the destroyed
     * check in dismissProgress, so it must be set before initView runs.
     */
    Activity mContext;
    Typeface regular;
    /**
     * A single progress dialog, created lazily by showProgress and reused for every later request
     * from this screen.
     */
    Dialog progress;
    /**
     * Client that RegisterBuyerTask calls from its background thread to send the registration.
     */
    WebServiceCall serviceCall;

    private TextInputLayout inputLayoutName;
    private EditText inputName;
    private TextInputLayout inputLayoutMobile;
    private EditText inputMobile;
    private TextInputLayout inputLayoutEmail;
    private EditText inputEmail;
    private TextInputLayout inputLayoutCompany;
    private EditText inputCompany;
    private TextInputLayout inputLayoutGst;
    private EditText inputGst;
    private TextInputLayout inputLayoutPassword;
    private EditText inputPassword;
    private TextInputLayout inputLayoutRePassword;
    private EditText inputRePassword;
    private Button btnLogin;
    private Button btnSignup;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached and before onCreateView, so getActivity()
        // returns the host here and initView can rely on mContext.
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        serviceCall = new WebServiceCall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retitles the shared Home screen each time this fragment becomes visible again, for
        // example after coming back from LoginBuyer.
        Home.getInstance().setMyTitle("Buyer");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.register_buyer, container, false);
        // initView runs before the view is returned, so every field reference and listener exists
        // before the user can tap anything.
        initView(v);
        return v;
    }

    private void initView(View v) {
        inputLayoutName = (TextInputLayout) v.findViewById(R.id.input_layout_name);
        inputName = (EditText) v.findViewById(R.id.input_name);
        inputLayoutMobile = (TextInputLayout) v.findViewById(R.id.input_layout_mobile);
        inputMobile = (EditText) v.findViewById(R.id.input_mobile);
        inputLayoutEmail = (TextInputLayout) v.findViewById(R.id.input_layout_email);
        inputEmail = (EditText) v.findViewById(R.id.input_email);
        inputLayoutCompany = (TextInputLayout) v.findViewById(R.id.input_layout_company);
        inputCompany = (EditText) v.findViewById(R.id.input_company);
        inputLayoutGst = (TextInputLayout) v.findViewById(R.id.input_layout_gst);
        inputGst = (EditText) v.findViewById(R.id.input_gst);
        inputLayoutPassword = (TextInputLayout) v.findViewById(R.id.input_layout_password);
        inputPassword = (EditText) v.findViewById(R.id.input_password);
        inputLayoutRePassword = (TextInputLayout) v.findViewById(R.id.input_layout_re_password);
        inputRePassword = (EditText) v.findViewById(R.id.input_re_password);
        btnLogin = (Button) v.findViewById(R.id.btn_login);
        btnSignup = (Button) v.findViewById(R.id.btn_signup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with the buyer login screen through Home, using "Buyer" as
                // the tag.
                Home.getInstance().subFragment(new LoginBuyer(), "Buyer");
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank required field becomes null, and the combined null check below uses that
                // to decide whether to submit; for example, an empty email field gives email ==
                // null and leads to the error branch.
                String name;
                if(Constants.isNullOrEmpty(inputName.getText().toString()))
                    name = null;
                else
                    name = inputName.getText().toString();

                String mobile;
                if(Constants.isNullOrEmpty(inputMobile.getText().toString()))
                    mobile = null;
                else
                    mobile = inputMobile.getText().toString();

                String email;
                if(Constants.isNullOrEmpty(inputEmail.getText().toString()))
                    email = null;
                else
                    email = inputEmail.getText().toString();

                // Company and GST are optional: a blank value becomes an empty string rather than
                // null, so it never blocks submission and is sent as empty text.
                String company;
                if(Constants.isNullOrEmpty(inputCompany.getText().toString()))
                    company = "";
                else
                    company = inputCompany.getText().toString();

                String gst;
                if(Constants.isNullOrEmpty(inputGst.getText().toString()))
                    gst = "";
                else
                    gst = inputGst.getText().toString();

                String password;
                if(Constants.isNullOrEmpty(inputPassword.getText().toString()))
                    password = null;
                else
                    password = inputPassword.getText().toString();

                // The password pair is compared only when all four required values are present;
                // otherwise every missing field is flagged at once.
                if(name!=null && mobile!=null && email!=null && password!=null){
                    try {
                        if (inputPassword.getText() != null && inputPassword.getText().toString().length() > 0) {
                            if (inputRePassword.getText() != null && inputRePassword.getText().toString().length() > 0) {
                                // The comparison is exact and case-sensitive, so "abc" against
                                // "Abc" counts as a mismatch, puts the error on the re-entry field
                                // and starts no request.
                                if (inputPassword.getText().toString().equals(inputRePassword.getText().toString())) {
                                    // The sixth constructor argument is always an empty string
                                    // here, and company and GST may also be empty.
                                    BuyerDTO buyer = new BuyerDTO(name, mobile, email, company, gst, "", password);
                                    new RegisterBuyerTask().execute(buyer);
                                    // The button is disabled right after the task is launched so a
                                    // second tap can't start a parallel registration;
                                    // onPostExecute re-enables it whatever the outcome.
                                    btnSignup.setEnabled(false);
                                } else {
                                    inputRePassword.setError("Password Mismatched!");
                                }
                            } else {
                                inputRePassword.setError("Please Enter New Password Again!");
                            }
                        } else {
                            inputPassword.setError("Please Enter New Password!");
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                } else {
                    // Each check is independent, so a form missing both name and password shows
                    // errors on both fields along with the single toast.
                    if(name==null)
                        inputName.setError(getResources().getString(R.string.hint_your_name));
                    if(mobile==null)
                        inputMobile.setError(getResources().getString(R.string.hint_mob));
                    if(email==null)
                        inputEmail.setError(getResources().getString(R.string.hint_email));
                    if(password==null)
                        inputPassword.setError(getResources().getString(R.string.hint_password));

                    try {
                        Toast t = Constants.getCustomToast(mContext, "Required fields can't be empty!", Gravity.BOTTOM);
                        t.show();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // Hints are applied only after every field is bound, because setMendatoryHint sets a hint
        // on each EditText.
        setMendatoryHint();
    }

    /**
     * Builds hints from string resources. Each required field gets a colored asterisk appended
     * through Html.fromHtml, while company and GST get their plain resource text, which marks them
     * as optional.
     */
    public void setMendatoryHint(){
        inputName.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_your_name) +"<font color='#FF0000'>*</font>"));
        inputMobile.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_phone)+"<font color='#FF0000'>*</font>"));
        inputEmail.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_email)+"<font color='#FF0000'>*</font>"));
        inputPassword.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_password)+"<font color='#FF0000'>*</font>"));
        inputRePassword.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_retype_password)+"<font color='#FF0000'>*</font>"));
        inputCompany.setHint(mContext.getResources().getString(R.string.hint_company));
        inputGst.setHint(mContext.getResources().getString(R.string.hint_gst_no));
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; any exception while showing it is
     * only logged, so the request still goes ahead.
     */
    private void showProgress(){
        try {
            if(progress==null){
                progress = Utils.processDialog(mContext);
                progress.show();
            }else {
                progress.show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Skips dismissal once the host activity is destroyed and dismisses only a dialog that is
     * showing, so a late reply or a repeated call changes nothing.
     */
    private void dismissProgress(){
        try {
            if(!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Takes the BuyerDTO to send and returns the raw reply text, which onPostExecute handles on
     * the main thread.
     */
    private class RegisterBuyerTask extends AsyncTask<BuyerDTO, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so the dialog is up while the
            // request is in flight.
            showProgress();
        }

        @Override
        protected String doInBackground(BuyerDTO... params) {
            BuyerDTO buyer = params[0];
            // Starts empty so that an exception in the call still returns a value; Gson parses
            // empty text to null, and the failure toast follows.
            String result = "";
            try {
                // Gson's serialization of the DTO is nested under a single "buyer" key, giving
                // text of the form {"buyer":{...}}.
                result = serviceCall.BuyerRegistration("{\"buyer\":"+ new Gson().toJson(buyer) + "}");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultFromServer) {
            super.onPostExecute(resultFromServer);
            // Dismissing the dialog and re-enabling the button come first, so the form is usable
            // again even if parsing or the toast fails.
            dismissProgress();
            btnSignup.setEnabled(true);
            BuyerDTO dto = null;
            try {
                dto = new Gson().fromJson(resultFromServer, BuyerDTO.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Only a message equal to "Success", ignoring case, counts as success. A null or
            // unparsable reply, a missing message or any other text shows the failure toast.
            if(dto!=null && dto.getMessage()!=null && dto.getMessage().equalsIgnoreCase("Success")) {
                Toast t = Constants.getCustomToast(mContext, "Registration Successful!", Gravity.BOTTOM);
                t.show();
                // After a successful registration the user is sent to the buyer login screen
                // instead of being signed in.
                Home.getInstance().subFragment(new LoginBuyer(), "Buyer");
            } else {
                Toast t = Constants.getCustomToast(mContext, "Registration Failure!", Gravity.BOTTOM);
                t.show();
            }
        }
    }
}
