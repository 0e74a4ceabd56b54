/*
 * Seller sign-up screen built as a Fragment in the same way as the buyer screen. onCreate caches
 * the activity, a font, a WebServiceCall and a ConnectionDetector, and initView binds the form and
 * its two buttons. Save-and-next requires name, mobile, email and password plus an identical
 * re-entry, fills a SellerDTO and starts RegisterSellerTask only if the device reports a
 * connection. The task posts the seller as JSON and parses the reply into a SellerDTO in the
 * background. Back on the main thread it stores the returned seller ID and details and moves to
 * SellerInformation, or shows a toast that tells an existing account apart from other failures.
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

public class RegisterSeller extends Fragment {

    /**
     * Host activity from onCreate, used as the context for resources, dialogs, toasts, preferences
     * and the destroyed check.
     */
    FragmentActivity mContext;
    Typeface regular;
    /**
     * Progress dialog created lazily and shared by every request from this screen.
     */
    Dialog progress;
    WebServiceCall serviceCall;
    /**
     * Checked before each request; when it reports no connection, no task is started.
     */
    ConnectionDetector cd;

    private TextInputLayout inputLayoutName;
    private EditText inputName;
    private TextInputLayout inputLayoutMobile;
    private EditText inputMobile;
    private TextInputLayout inputLayoutEmail;
    private EditText inputEmail;
    private TextInputLayout inputLayoutPassword;
    private EditText inputPassword;
    private TextInputLayout inputLayoutRePassword;
    private EditText inputRePassword;
    private Button btnSaveNext;
    private Button btnLogin;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, because initView and setMendatoryHint read resources
        // through it.
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        serviceCall = new WebServiceCall();
        cd = new ConnectionDetector(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume so the shared Home title reads "Seller" after the user returns
        // from another screen.
        Home.getInstance().setMyTitle("Seller");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.register_seller, container, false);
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
        inputLayoutPassword = (TextInputLayout) v.findViewById(R.id.input_layout_password);
        inputPassword = (EditText) v.findViewById(R.id.input_password);
        inputLayoutRePassword = (TextInputLayout) v.findViewById(R.id.input_layout_re_password);
        inputRePassword = (EditText) v.findViewById(R.id.input_re_password);
        btnSaveNext = (Button) v.findViewById(R.id.btn_save_next);
        btnLogin = (Button) v.findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the seller login screen through Home under the "Seller" tag.
                Home.getInstance().subFragment(new LoginSeller(), "Seller");
            }
        });

        // Needs every field bound above, since it sets a hint on each of the five inputs.
        setMendatoryHint();

        btnSaveNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank required field becomes null, and the combined null check below uses that
                // to choose between submitting and flagging errors.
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


                String password;
                if(Constants.isNullOrEmpty(inputPassword.getText().toString()))
                    password = null;
                else
                    password = inputPassword.getText().toString();

                // When name, mobile, email and password are all present, the password pair is
                // compared next; if any one is missing, the error branch runs instead.
                if(name!=null && mobile!=null && email!=null && password!=null){
                    try {
                        if (inputPassword.getText() != null && inputPassword.getText().toString().length() > 0) {
                            if (inputRePassword.getText() != null && inputRePassword.getText().toString().length() > 0) {
                                // The comparison is case-sensitive; a mismatch only sets an error
                                // on the re-entry field and sends nothing.
                                if (inputPassword.getText().toString().equals(inputRePassword.getText().toString())) {
                                    SellerDTO seller = new SellerDTO();
                                    seller.setName(name);
                                    seller.setPhoneNumber(mobile);
                                    seller.setEmail(email);
                                    // Address is always sent as an empty string, because this form
                                    // collects no address.
                                    seller.setAddress("");
                                    seller.setPassword(password);

                                    // The connectivity check comes after validation, so an offline
                                    // user sees field errors first and gets the connection toast
                                    // only for a valid form.
                                    if(cd.isConnectingToInternet()) {
                                        new RegisterSellerTask().execute(seller);
                                    }else {
                                        Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
                                        // The toast helper's result is checked for null before it
                                        // is shown.
                                        if(t!=null) {
                                            t.show();
                                        }
                                    }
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
                    // Each missing field gets its own error, so several can be flagged at once,
                    // followed by one toast.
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
    }

    /**
     * Appends a colored asterisk to each of the five required hints, which Html.fromHtml renders
     * as styled text.
     */
    public void setMendatoryHint(){
        inputName.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_your_name) +"<font color='#FF0000'>*</font>"));
        inputMobile.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_phone)+"<font color='#FF0000'>*</font>"));
        inputEmail.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_email)+"<font color='#FF0000'>*</font>"));
        inputPassword.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_password)+"<font color='#FF0000'>*</font>"));
        inputRePassword.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_retype_password)+"<font color='#FF0000'>*</font>"));
    }

    /**
     * Creates the dialog once and reuses it; errors while showing it are logged, not thrown.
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
     * Does nothing once the host activity is destroyed or when no dialog is showing, so a reply
     * that arrives after the screen has closed doesn't touch the dialog.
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
     * Takes the SellerDTO to send. Unlike the buyer task, parsing happens in the background, so
     * onPostExecute receives the parsed SellerDTO, or null when the call or the parsing fails.
     */
    private class RegisterSellerTask extends AsyncTask<SellerDTO, String, SellerDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected SellerDTO doInBackground(SellerDTO... params) {
            SellerDTO seller = params[0];
            SellerDTO resultDto = null;
            try {
                // The DTO's JSON is nested under a single "seller" key, giving text of the form
                // {"seller":{...}}.
                String result = serviceCall.SellerRegistration("{\"seller\":"+ new Gson().toJson(seller) + "}");
                // Parsing here keeps Gson work off the main thread; an empty reply parses to null,
                // and a malformed one throws and leaves resultDto null.
                resultDto = new Gson().fromJson(result, SellerDTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultDto;
        }

        @Override
        protected void onPostExecute(SellerDTO dto) {
            super.onPostExecute(dto);
            // The dialog is dismissed before any branch runs, so it closes on success and on every
            // failure path.
            dismissProgress();
            if(dto!=null) {
                // A message of "Success", ignoring case, takes priority over any status code; the
                // code is compared only when the message doesn't match.
                if(dto.getMessage()!=null && dto.getMessage().equalsIgnoreCase("Success")) {
                    Toast t = Constants.getCustomToast(mContext, "Registration Successful!", Gravity.BOTTOM);
                    t.show();



                    // The returned seller ID is turned into its string form and stored as a
                    // preference under Constants.SELLER_ID before the details are saved.
                    Constants.setPrefrence(mContext, Constants.SELLER_ID, dto.getSellerID()+"");
                    // The next screen opens only when saving the details returns true; if it
                    // returns false, the success toast has already shown but the user stays on
                    // this form.
                    boolean res = SellerDTO.getInstance().addSellerDetails(mContext, dto);
                    if(res) {
                        Home.getInstance().subFragment(new SellerInformation(), "Seller");
                    }
                }else if(dto.getStatusCode()!=null && dto.getStatusCode().equalsIgnoreCase("300")) {
                    Toast t = Constants.getCustomToast(mContext, "Registration Failure!\n Already exists", Gravity.BOTTOM);
                    t.show();
                } else {
                    Toast t = Constants.getCustomToast(mContext, "Registration Failure!", Gravity.BOTTOM);
                    t.show();
                }
            } else {
                // Reached when the background call or the parsing failed and returned null.
                Toast t = Constants.getCustomToast(mContext, "Registration Failure!", Gravity.BOTTOM);
                t.show();
            }
        }
    }
}
