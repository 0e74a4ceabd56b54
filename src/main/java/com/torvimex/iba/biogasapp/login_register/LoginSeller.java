/*
 * Shows the seller login form and signs the seller in through the web service. submitForm checks
 * that both fields are non-blank and the device is online, then runs LoginSellerTask, which both
 * calls the service and parses the reply into a SellerDTO in the background. On a "Success" reply
 * it stores the seller ID as a preference, hands the DTO to
 * SellerDTO.getInstance().addSellerDetails, and, when that returns true, routes the seller to
 * whichever profile step is still incomplete or to the seller home. A progress dialog held in a
 * field is shown before the request and dismissed when the result arrives.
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
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SellerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class LoginSeller extends Fragment {

    /**
     * Host activity captured in onCreate; used for resources, preferences, toasts, the window and
     * the progress dialog.
     */
    FragmentActivity mContext;
    Typeface regular;

    private Button btnSignup, btnLogin;
    private TextView forgotPassward;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    private EditText inputEmail, inputPassword;
    ConnectionDetector cd;
    String mLOGINID, mPASSWORD;
    WebServiceCall serviceCall;
    /**
     * Lazily created by showProgress and reused for every login attempt from this fragment.
     */
    Dialog progress;

    /**
     * Runs before onCreateView, so mContext and the service helpers are ready when initView runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the title returns to "Seller" after a sub-fragment is
        // popped.
        Home.getInstance().setMyTitle("Seller");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_seller, container, false);
        initView(v);
        return v;
    }

    /**
     * Binds the form views; sign-up and forgot-password push seller sub-fragments through Home,
     * and login runs submitForm.
     */
    private void initView(View v) {
        inputLayoutEmail = (TextInputLayout) v.findViewById(R.id.input_layout_email);
        inputEmail = (EditText) v.findViewById(R.id.input_email);
        inputLayoutPassword = (TextInputLayout) v.findViewById(R.id.input_layout_password);
        inputPassword = (EditText) v.findViewById(R.id.input_password);
        btnLogin = (Button) v.findViewById(R.id.btn_login);
        forgotPassward = (TextView) v.findViewById(R.id.forgot_passward);

        btnSignup = (Button) v.findViewById(R.id.btn_signup);

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.getInstance().subFragment(new RegisterSeller(), "Seller");
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
        forgotPassward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.getInstance().subFragment(new ForgotPasswordSeller(), "Seller");
            }
        });
        setMendatoryHint();
    }

    /**
     * Appends a red asterisk to both hints via Html.fromHtml to mark them as required.
     */
    public void setMendatoryHint() {
        inputEmail.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_email) + "<font color='#FF0000'>*</font>"));
        inputPassword.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_password) + "<font color='#FF0000'>*</font>"));
    }

    /**
     * Stops at the first blank field, trims the input, and starts the task only when online;
     * otherwise a centred toast is shown if one was created.
     */
    private void submitForm() {
        if (!validateUserId()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
        mLOGINID = inputEmail.getText().toString().trim();
        mPASSWORD = inputPassword.getText().toString().trim();
        if (cd.isConnectingToInternet()) {
            new LoginSellerTask().execute(mLOGINID,mPASSWORD);
        } else {
            Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
            if (t != null) {
                t.show();
            }
        }
    }

    /**
     * Input of only spaces is treated as empty; valid input turns off the error display on the
     * wrapping layout.
     */
    private boolean validateUserId() {
        if (inputEmail.getText().toString() == null || inputEmail.getText().toString().trim().isEmpty()) {
            inputEmail.setError(getString(R.string.err_msg_user_id));
            requestFocus(inputEmail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        if (inputPassword.getText().toString() == null || inputPassword.getText().toString().trim().isEmpty()) {
            inputPassword.setError(getString(R.string.err_msg_password));
            requestFocus(inputPassword);
            return false;
        } else {
            inputLayoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Forces the keyboard visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Parsing happens in doInBackground, so onPostExecute receives either a parsed DTO or null.
     */
    private class LoginSellerTask extends AsyncTask<String, String, SellerDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected SellerDTO doInBackground(String... params) {
            String userId = params[0];
            String password = params[1];
            SellerDTO dto = null;
            try {
                String result = serviceCall.SellerLogin(userId,password);
                dto = new Gson().fromJson(result,SellerDTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the call throws or the reply cannot be parsed, which leads to the
            // invalid-credentials toast.
            return dto;
        }


        @Override
        protected void onPostExecute(SellerDTO dto) {
            super.onPostExecute(dto);
            dismissProgress();
            if (dto != null && dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                // The numeric seller ID is stored as a string by concatenating it with "".
                Constants.setPrefrence(mContext,Constants.SELLER_ID,""+dto.getSellerID());
                // Navigation happens only if the details were saved; when addSellerDetails returns
                // false the seller stays here, but the success toast below is still shown.
                if (SellerDTO.getInstance().addSellerDetails(mContext,dto)) {
                    // Company name is checked first, so a seller lacking both a company name and
                    // GST goes to SellerInformation; null and empty values count as missing alike.
                    if (dto.getCompanyName() == null || dto.getCompanyName().equalsIgnoreCase("")) {
                        Home.getInstance().subFragment(new SellerInformation(), "Seller");
                    } else if (dto.getGST() == null || dto.getCIN() == null || dto.getSWIFTCODE() == null || dto.getPAN() == null
                            || dto.getGST().equalsIgnoreCase("") || dto.getCIN().equalsIgnoreCase("") || dto.getSWIFTCODE().equalsIgnoreCase("") || dto.getPAN().equalsIgnoreCase("")) {
                        Home.getInstance().subFragment(new SellerLegalInformation(), "Seller");
                    } else {
                        // Reached only when the company name and all four legal fields are
                        // non-empty.
                        Constants.finishAllFragmentsLaunchBuyerSeller(mContext,"SellerHome");
                    }
                }
                Toast t = Constants.getCustomToast(mContext, "Login Successful", Gravity.BOTTOM);
                t.show();
            } else {
                Toast t = Constants.getCustomToast(mContext, "Invalid Username / Password", Gravity.BOTTOM);
                t.show();
            }
        }
    }

    /**
     * Creates the dialog once and re-shows the same instance on later calls; errors are logged.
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
     * No dismissal once the activity is destroyed or when nothing is showing; other errors are
     * logged and ignored.
     */
    private void dismissProgress() {
        try {
            if (!mContext.isDestroyed() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
