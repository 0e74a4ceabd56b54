/*
 * Lets a signed-in buyer or seller set a new password. onCreate reads the "FROM" argument, which
 * holds the class name of the calling profile fragment. The submit listener checks that both
 * fields are filled and equal, then starts the buyer or the seller background task. Each task
 * shows the shared progress dialog and posts the new password as JSON through WebServiceCall. It
 * then dismisses the dialog, re-enables the button, and on a success reply shows a toast and goes
 * back; only the buyer task also updates the locally stored password.
 */
package com.torvimex.iba.biogasapp.login_register;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerProfileFragment;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.seller.SellerProfileFragment;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class ChangePassword extends Fragment {
    private TextInputLayout inputLayoutPassNew, inputLayoutPassNewAgain;
    private EditText inputPassNew, inputPassNewAgain;
    private Button btnSubmit;
    private TextView successText;
    private ContentValues cv;
    private DataManipulate dm;
    Activity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    /**
     * Starts as an empty string, so the equalsIgnoreCase checks on submit still run when no
     * arguments are given; it then matches neither profile class, and no task starts.
     */
    String fromWhichFragment = "";
    /**
     * Created lazily by showProgress and reused by both password tasks.
     */
    Dialog progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The value is compared on submit against BuyerProfileFragment.class.getName() and
            // SellerProfileFragment.class.getName(), so callers must pass the fully qualified
            // class name.
            fromWhichFragment = bundle.getString("FROM");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first display, so the title is set again when the user
        // comes back to this screen.
        Home.getInstance().setMyTitle("Reset Password");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reset_password, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        inputLayoutPassNew = (TextInputLayout) v.findViewById(R.id.input_layout_pass_new);
        inputPassNew = (EditText) v.findViewById(R.id.input_pass_new);
        inputLayoutPassNewAgain = (TextInputLayout) v.findViewById(R.id.input_layout_pass_new_again);
        inputPassNewAgain = (EditText) v.findViewById(R.id.input_pass_new_again);
        btnSubmit = (Button) v.findViewById(R.id.btn_submit);
        successText = (TextView) v.findViewById(R.id.success_text);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checks run in order and stop at the first failure: an empty first field,
                    // then an empty second field, then a mismatch. For example, "abc" and "abd"
                    // set "Password Mismatched!" on the second field and start no task. The
                    // comparison is exact and untrimmed, so "abc " and "abc" also mismatch.
                    if (inputPassNew.getText() != null && inputPassNew.getText().toString().length() > 0) {
                        if (inputPassNewAgain.getText() != null && inputPassNewAgain.getText().toString().length() > 0) {
                            if (inputPassNew.getText().toString().equals(inputPassNewAgain.getText().toString())) {
                                // The calling profile screen decides which account type gets the new password
                                if (fromWhichFragment.equalsIgnoreCase(BuyerProfileFragment.class.getName()))
                                    new ChangePassTaskBuyer().execute(inputPassNew.getText().toString());
                                else if (fromWhichFragment.equalsIgnoreCase(SellerProfileFragment.class.getName()))
                                    new ChangePassTaskSeller().execute(inputPassNew.getText().toString());
                                // Blocks a second submit while a request is in flight; both tasks
                                // turn the button back on in onPostExecute, whether the request
                                // succeeded or failed.
                                btnSubmit.setEnabled(false);
                            } else
                                inputPassNewAgain.setError("Password Mismatched!");
                        } else
                            inputPassNewAgain.setError("Please Enter New Password Again!");
                    } else
                        inputPassNew.setError("Please Enter New Password!");
                } catch (Exception e) {
                    // Any exception while reading the fields or starting a task is only printed;
                    // the click then has no other effect.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first call builds the dialog through Utils.processDialog; later calls show the same
     * instance again.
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
     * Dismissing is skipped once the host activity is destroyed, because a task can finish after
     * the user has left the screen.
     */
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


    /**
     * Sends the seller's new password. The id comes from Constants.getSellerUserId(mContext), and
     * the body is built from DTOSeller with Gson.
     */
    class ChangePassTaskSeller extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... pass) {
            String SellerId = Constants.getSellerUserId(mContext);
            DTOSeller dto = new DTOSeller(SellerId, pass[0]);
            String result = null;
            try {
                // result stays null when the call throws, and onPostExecute treats null like any
                // other non-success reply.
                result = serviceCall.ChangePasswordSeller(new Gson().toJson(dto));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            btnSubmit.setEnabled(true);
            if (result != null) {
                // Success is a case-sensitive substring test: a reply containing "Success"
                // anywhere passes, while one containing only "success" shows "Failed! Try again.".
                if (result.contains("Success")) {
                    Toast t = Constants.getCustomToast(mContext, "Password Changed Successfully", Gravity.BOTTOM);
                    t.show();
                    // Leaves this screen through the activity's back handling once the server has
                    // accepted the change.
                    mContext.onBackPressed();
                } else {
                    Toast.makeText(mContext, "Failed! Try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "Failed! Try again.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Gson uses the field names as JSON keys, so the body is {"SellerId":...,"Password":...}.
         * Renaming these fields changes the request.
         */
        class DTOSeller {
            String SellerId, Password;

            public DTOSeller(String sellerId, String password) {
                SellerId = sellerId;
                Password = password;
            }
        }
    }

    class ChangePassTaskBuyer extends AsyncTask<String, Void, String> {
        /**
         * Kept as fields because onPostExecute needs both values to update the local database
         * after the network call.
         */
        String  password,buyerId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... pass) {
            // The buyer id is read through the local database helper, whereas the seller task
            // reads its id from the context.
            buyerId = Constants.getUserId(dm);
             password = pass[0];
            // Serialized as {"CustomerId":...,"Password":...}: the buyer id travels under the key
            // CustomerId.
            DTOBuyer dto = new DTOBuyer(buyerId,password);
            String result = null;
            try {
                result = serviceCall.ChangePassword(new Gson().toJson(dto));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            btnSubmit.setEnabled(true);
            if (result != null) {
                if (result.contains("Success")) {
                    Toast t = Constants.getCustomToast(mContext, "Password Changed Successfully", Gravity.BOTTOM);
                    t.show();
                    // Keep the locally stored buyer password in sync with the server
                    Cursor cursor = dm.updateBuyerPassword(password,Integer.valueOf(buyerId));
                    cursor.getCount();
                    cursor.close();
                    mContext.onBackPressed();
                } else {
                    Toast.makeText(mContext, "Failed! Try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "Failed! Try again.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The field names become the JSON keys, so CustomerId must stay as spelled for the buyer
         * request body.
         */
        class DTOBuyer {
            String CustomerId, Password;

            public DTOBuyer(String customerId, String password) {
                CustomerId = customerId;
                Password = password;
            }
        }
    }
}
