/*
 * Shows the buyer login form and signs the buyer in through the web service. submitForm checks
 * that both fields are non-blank and that the device is online, then runs LoginBuyerTask, which
 * fetches the server reply off the main thread and parses it into a BuyerDTO on the main thread. A
 * "success" reply stores the buyer in the local M_BUYER table, stamps each locally held cart item
 * with the buyer ID, and uploads them through UpdateCartItembyApp; that task clears M_CART on
 * success and opens BuyerSellerHome. Both tasks share one progress dialog, which is shown in
 * onPreExecute and dismissed in onPostExecute.
 */
package com.torvimex.iba.biogasapp.login_register;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.CartDto;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class LoginBuyer extends Fragment {

    /**
     * Host activity captured in onCreate; used for resources, toasts, the window's soft-input mode
     * and the progress dialog, so the fragment must be attached when these run.
     */
    FragmentActivity mContext;
    Typeface regular;

    ConnectionDetector cd;
    WebServiceCall serviceCall;
    private Button btnSignup, btnLogin;
    private TextView forgotPassward;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    private EditText inputEmail, inputPassword;
    /**
     * Trimmed credentials copied from the fields in submitForm, after validation, and handed to
     * LoginBuyerTask.
     */
    String mLOGINID, mPASSWORD;
    /**
     * One dialog instance shared by both async tasks; it is created lazily by showProgress and
     * reused afterwards.
     */
    Dialog progress;
    private DataManipulate dm;
    /**
     * Reused for every insert; saveBuyerData clears it first so no stale columns from an earlier
     * buyer carry over.
     */
    private ContentValues cv;

    /**
     * Runs before onCreateView in the fragment lifecycle, so mContext and the helpers are ready
     * when initView and setMendatoryHint use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning from the register or forgot-password screens restores
        // the "Buyer" title.
        Home.getInstance().setMyTitle("Buyer");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.login_buyer, container, false);
        initView(v);
        return v;
    }

    /**
     * Binds the form views and wires the three clickable views: sign-up and forgot-password push
     * sub-fragments through Home under the "Buyer" tag, and login runs submitForm.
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
                Home.getInstance().subFragment(new RegisterBuyer(), "Buyer");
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
                Home.getInstance().subFragment(new ForgotPasswordBuyer(), "Buyer");
            }
        });
        setMendatoryHint();
    }

    /**
     * Marks both fields as required by appending a red asterisk to the hint text, rendered through
     * Html.fromHtml.
     */
    public void setMendatoryHint() {
        inputEmail.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_email) + "<font color='#FF0000'>*</font>"));
        inputPassword.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_password) + "<font color='#FF0000'>*</font>"));
    }

    /**
     * Validation stops at the first failing field, so only one error is shown at a time, and the
     * password is not checked until the user ID passes.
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
            new LoginBuyerTask().execute(mLOGINID,mPASSWORD);
        } else {
            // Offline case: no task is started and a centred toast is shown, only if the helper
            // returned one.
            Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
            if (t != null) {
                t.show();
            }
        }
    }

    /**
     * Whitespace-only input counts as empty, e.g. "   " trims to "" and gets the error and focus;
     * on valid input the error display on the wrapping layout is turned off.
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
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Copies eight buyer fields into one M_BUYER row; any exception is logged and swallowed, so a
     * failed insert does not stop the login flow that follows.
     */
    private void saveBuyerData(BuyerDTO dto) {
        try {
            cv.clear();
            cv.put("BuyerID", dto.getBuyerID());
            cv.put("Name", dto.getName());
            cv.put("Password", dto.getPassword());
            cv.put("PhoneNumber", dto.getPhoneNumber());
            cv.put("Email", dto.getEmail());
            cv.put("CompanyName", dto.getCompanyName());
            cv.put("GST", dto.getGST());
            cv.put("Address", dto.getAddress());
            long count = dm.InsertData("M_BUYER", cv, null);
            Log.d("insert_count", count + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the credentials to the buyer login service in the background; the raw reply string is
     * parsed only in onPostExecute.
     */
    private class LoginBuyerTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            String userId = params[0];
            String password = params[1];
            // Stays empty if the call throws; Gson turns an empty string into null, which leads to
            // the invalid-credentials branch.
            String result = "";
            try {
                result = serviceCall.BuyerLogin(userId,password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPostExecute(String resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            BuyerDTO dto = null;
            try {
                // A malformed reply is caught here, leaving dto null so the failure toast is
                // shown.
                dto =  new Gson().fromJson(resultFromServer,BuyerDTO.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Success requires a non-null message equal to "success" ignoring case.
            if (dto != null && dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("success")) {
                Toast t = Constants.getCustomToast(mContext, "Login Successful", Gravity.BOTTOM);
                t.show();
                saveBuyerData(dto);
                try {
                    // Items read from the local cart get the new buyer ID so the server can attach
                    // them to this account.
                    ArrayList<CartDto> itemList = Constants.getCartItemList(dm);
                    for (CartDto item : itemList) {
                        item.setCustomerId(dto.getBuyerID());
                    }
                    // A non-empty cart is uploaded and the upload task does the navigation; an
                    // empty cart goes straight to the buyer home.
                    if (itemList != null && itemList.size() > 0) {
                        new UpdateCartItembyApp().execute(itemList);
                    } else {
                        Constants.finishAllFragmentsLaunchBuyerSeller(mContext,"BuyerHome");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Constants.finishAllFragmentsLaunchBuyerSeller(mContext,"BuyerHome");
                }
            } else {
                Toast t = Constants.getCustomToast(mContext, "Invalid Username / Password", Gravity.BOTTOM);
                t.show();
            }
        }

    }

    /**
     * Uploads the locally stored cart items in one request and then opens the buyer home screen,
     * whatever the outcome.
     */
    private class UpdateCartItembyApp extends AsyncTask<ArrayList<CartDto>,String,ResponceDto> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(ArrayList<CartDto>... params) {
            ArrayList<CartDto> cart = params[0];
            ResponceDto dto = null;
            try {
                // Wraps the list in an object, e.g. one item gives {"cartList":[{...}]}.
                String item_list = "{\"cartList\":"+new Gson().toJson(cart)+"}";
                String result = serviceCall.UpdateCartItembyApp(item_list);
                dto =  new Gson().fromJson(result,ResponceDto.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the call or the parsing throws, which onPostExecute treats as a failed
            // upload.
            return dto;
        }
        @Override
        protected void onPostExecute(ResponceDto dto) {
            super.onPostExecute(dto);
            try {
                dismissProgress();
                // The local cart is deleted only after a confirmed "Success", so items stay on the
                // device if the upload fails; navigation is the same in every branch.
                if (dto != null && dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                    Toast t = Constants.getCustomToast(mContext, "Added to Cart!", Gravity.BOTTOM);
                    t.show();
                    dm.deleteTable("M_CART");
                    Home.getInstance().subFragment(new BuyerSellerHome(), "BuyerHome");
                } else {
                    Home.getInstance().subFragment(new BuyerSellerHome(), "BuyerHome");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Home.getInstance().subFragment(new BuyerSellerHome(), "BuyerHome");
            }


        }
    }
    /**
     * Creates the dialog on first use and re-shows the same instance later; errors are logged and
     * ignored.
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
            // Skips dismissal once the activity is destroyed or when the dialog is absent or
            // already hidden; other errors are logged.
            if (!mContext.isDestroyed() && progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
