/*
 * Lets a buyer request a new password by email. Submit trims the input, rejects an empty value and
 * checks connectivity before starting the ForgotPassword task. The task posts a JSON body with a
 * single "userId" key through WebServiceCall.ForgotPasswordBuyer and parses the reply into
 * ResponceDto. A status code of "200" shows a toast and a dialog whose OK button calls
 * Constants.finishAllFragmentsLaunchBuyerSeller. A null result asks the user to retry, and any
 * other status reports an invalid e-mail; Cancel goes back and Sign up opens RegisterBuyer.
 */
package com.torvimex.iba.biogasapp.login_register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ForgotPasswordBuyer extends Fragment {

    private Button btnSubmit, btnCancel, btnSignup;
    private TextInputLayout inputLayoutEmail;
    private EditText inputEmail;
    FragmentActivity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    Dialog progress;

    /**
     * Holds the trimmed input from the last submit; leading and trailing spaces are removed before
     * it is sent.
     */
    String email_id = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();

    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Forgot Password");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forgot_password, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        inputLayoutEmail = (TextInputLayout) v.findViewById(R.id.input_layout_email);
        inputEmail = (EditText) v.findViewById(R.id.input_email);
        btnSubmit = (Button) v.findViewById(R.id.btn_submit);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        btnSignup = (Button) v.findViewById(R.id.btn_signup);
        setMendatoryHint();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.onBackPressed();
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens buyer registration through the shared Home instance under the tag "Buyer".
                Home.getInstance().subFragment(new RegisterBuyer(), "Buyer");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateUserId()) {

                    email_id = inputEmail.getText().toString().trim();
                    // When there is no connection no task starts; the centered toast is shown only
                    // if getCustomToast returned one.
                    if (cd.isConnectingToInternet()) {
                        new ForgotPassword().execute(email_id);
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
                        if (t != null)
                            t.show();
                    }


                }
            }
        });
    }

    public void setMendatoryHint() {
        // The hint_email string resource is passed through Html.fromHtml, so any markup in it is
        // rendered instead of shown as text.
        inputEmail.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_email)));
    }

    private boolean validateUserId() {
        // Input made only of whitespace counts as empty. It sets the error on the field and moves
        // focus there; otherwise the layout's error display is turned off.
        if (inputEmail.getText().toString() == null || inputEmail.getText().toString().trim().isEmpty()) {
            inputEmail.setError(getString(R.string.err_msg_user_id));
            requestFocus(inputEmail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }
        return true;
    }

    private void okDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("New password sent to your email.\nPlease check your e-mail for new password.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping OK hands control to Constants.finishAllFragmentsLaunchBuyerSeller with
                // the key "BuyerHome".
                Constants.finishAllFragmentsLaunchBuyerSeller(mContext, "BuyerHome");
            }
        });
        AlertDialog alertDialog = builder.create();
        // A tap outside the dialog does not dismiss it, so the user has to press OK to continue.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            mContext.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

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
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class ForgotPassword extends AsyncTask<String, String, ResponceDto> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(String... params) {
            String userId = params[0];
            ResponceDto dto = null;
            try {
                // Builds the body {"userId": <trimmed email>} by hand with JsonObject.
                JsonObject body = new JsonObject();
                body.addProperty("userId", userId);
                String result = serviceCall.ForgotPasswordBuyer(body.toString());
                // Gson returns null for a null result, and a malformed reply throws into the catch
                // below, so both cases return a null dto.
                dto = new Gson().fromJson(result, ResponceDto.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ResponceDto dto) {
            super.onPostExecute(dto);
            try {
                dismissProgress();
                // For example, a status of "200" shows success, a null dto shows "Please try
                // again!", and a dto whose status is "404" or null shows the invalid e-mail toast.
                if (dto != null && dto.getStatusCode() != null && dto.getStatusCode().equalsIgnoreCase("200")) {
                    Toast t = Constants.getCustomToast(mContext, "New password sent to your Email Id", Gravity.BOTTOM);
                    t.show();
                    okDialog();
                } else if (dto == null) {
                    Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                    t.show();
                } else {
                    Toast t = Constants.getCustomToast(mContext,"Invalid e-mail , Please enter a valid e-mail !", Gravity.BOTTOM);
                    t.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
