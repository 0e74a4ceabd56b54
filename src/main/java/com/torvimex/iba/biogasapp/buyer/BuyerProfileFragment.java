/*
 * Shows the logged-in buyer's profile from the web service, lets the user edit and submit it, and
 * mirrors the refreshed record into the local M_BUYER table. onCreateView starts GetMyProfileTask,
 * which fills the fields and locks them. The edit button unlocks them and sets isEdit; the update
 * button validates the input and launches UpdateMyInfoTask. When the server replies "Success",
 * that task starts another GetMyProfileTask, and because isEdit is now true, the fetched record is
 * saved locally. The two tasks share the buyerDTO field and a single progress dialog.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.CircleImageView;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.login_register.ChangePassword;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class BuyerProfileFragment extends Fragment {

    Activity mContext;
    /**
     * Set by GetMyProfileTask's background step and later changed in place by UpdateProfile before
     * it is sent; it stays null until a fetch parses successfully.
     */
    BuyerDTO buyerDTO = null;
    private FloatingActionButton fabEdit;

    private EditText fName;
    private EditText inputEmail;
    private EditText inputMobile;
    private EditText inputCompany;
    private EditText inputGst;

    private Button btnChangePass;
    private Button btnUpdateUser;

    private CircleImageView profileImage;
    private ProgressBar imgProgressBar;

    boolean isEditing = false;
    /**
     * Created lazily by showProgress and shared by both tasks, so one dialog instance is shown and
     * dismissed repeatedly.
     */
    Dialog progress;
    /**
     * Set when the edit button is pressed and not cleared in this class, so every later profile
     * fetch in this fragment also rewrites the local table.
     */
    private boolean isEdit = false;

    private DataManipulate dm;
    private ContentValues cv;
    WebServiceCall serviceCall;
    ConnectionDetector cd;
    /**
     * Holds only the fetch started in onCreateView, so onStop can cancel only that one; the
     * refetch launched after a successful update is not kept here.
     */
    GetMyProfileTask task;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        serviceCall = new WebServiceCall();
        cd = new ConnectionDetector(mContext);
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.buyer_profile_layout, container, false);
        initView(v);

        // Runs each time the view is created, so returning to this fragment fetches the profile
        // again.
        task = new GetMyProfileTask();
        task.execute();

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Cancelling with true interrupts the background call, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so views are not filled after the fragment
            // stops.
            if (task != null)
                task.cancel(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView(View v) {
        profileImage = (CircleImageView) v.findViewById(R.id.profile_image);
        imgProgressBar = (ProgressBar) v.findViewById(R.id.img_progress_bar);
        fName = (EditText) v.findViewById(R.id.f_name);
        inputEmail = (EditText) v.findViewById(R.id.input_email);
        inputMobile = (EditText) v.findViewById(R.id.input_mobile);
        inputCompany = (EditText) v.findViewById(R.id.input_company);
        inputGst = (EditText) v.findViewById(R.id.input_gst);
        btnChangePass = (Button) v.findViewById(R.id.btn_ChangePass);

        fabEdit = (FloatingActionButton) v.findViewById(R.id.fabEdit);
        btnUpdateUser = (Button) v.findViewById(R.id.btn_update_user);

        fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEdit is set before the fields are unlocked so that the fetch after a
                // successful save also persists the record.
                isEdit = true;
                setFocusable(true);
            }
        });

        btnUpdateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateProfile();
            }
        });

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment chgPass = new ChangePassword();

                Bundle bundle = new Bundle();
                // ChangePassword receives this class name under the "FROM" key in its arguments.
                bundle.putString("FROM", BuyerProfileFragment.class.getName());
                chgPass.setArguments(bundle);
                Home.getInstance().subFragment(chgPass, "Reset Password");
            }
        });


        // The profile picture is always the bundled drawable; no remote image is loaded here.
        profileImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cowface));
    }

    class GetMyProfileTask extends AsyncTask<Void, Void, BuyerDTO> {

        /**
         * Keeps the raw response text from the last GetMyInfo call.
         */
        String serverResult = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

        }

        @Override
        protected BuyerDTO doInBackground(Void... voids) {

            // The user id comes from the local database through dm rather than from the fragment
            // arguments.
            String userId = Constants.getUserId(dm);
            try {
                serverResult = serviceCall.GetMyInfo(userId, "YOUR_SERVICE_PASSWORD");
                // If the call or the parse throws, buyerDTO keeps whatever it held before, so an
                // earlier profile can still be returned; an empty response makes Gson return null.
                buyerDTO = new Gson().fromJson(serverResult, BuyerDTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return buyerDTO;
        }

        @Override
        protected void onPostExecute(BuyerDTO dto) {
            super.onPostExecute(dto);
            dismissProgress();
            // A null result leaves the fields as they were, but the dialog is still dismissed
            // above.
            if (dto != null) {
                setResult(dto);
                // The record is written locally only after the user has entered edit mode.
                if (isEdit) {
                    saveBuyerData(dto);
                }
            }
        }

        @Override
        protected void onCancelled(BuyerDTO dto) {
            super.onCancelled(dto);
            dismissProgress();
        }
    }

    /**
     * Copies the five profile values into the inputs, then locks them and restores the view-mode
     * buttons.
     */
    private void setResult(BuyerDTO dto) {
        fName.setText(dto.getName());
        inputEmail.setText(dto.getEmail());
        inputMobile.setText(dto.getPhoneNumber());
        inputCompany.setText(dto.getCompanyName());
        inputGst.setText(dto.getGST());
        setFocusable(false);
    }

    /**
     * Edit mode enables the five inputs and shows only the Update button; view mode disables them
     * and shows Change Password and the edit button.
     */
    private void setFocusable(Boolean isEnabled) {
        fName.setEnabled(isEnabled);
        inputEmail.setEnabled(isEnabled);
        inputMobile.setEnabled(isEnabled);
        inputCompany.setEnabled(isEnabled);
        inputGst.setEnabled(isEnabled);
        if (isEnabled) {
            btnUpdateUser.setVisibility(View.VISIBLE);
            btnChangePass.setVisibility(View.GONE);
            fabEdit.setVisibility(View.GONE);
        } else {
            btnUpdateUser.setVisibility(View.GONE);
            btnChangePass.setVisibility(View.VISIBLE);
            fabEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blank text in each input becomes null. Name, mobile, email and company are required, while
     * GST may be blank and is then sent as null. For example, a blank mobile field sets an error
     * on that input, shows a toast and sends no request.
     */
    private void UpdateProfile() {
        try {
            String name = null;
            String mobile = null;
            String email = null;
            String company = null;
            String gst = null;
            if (Constants.isNullOrEmpty(fName.getText().toString()))
                name = null;
            else
                name = fName.getText().toString();

            if (Constants.isNullOrEmpty(inputMobile.getText().toString()))
                mobile = null;
            else
                mobile = inputMobile.getText().toString();

            if (Constants.isNullOrEmpty(inputEmail.getText().toString()))
                email = null;
            else
                email = inputEmail.getText().toString();

            if (Constants.isNullOrEmpty(inputCompany.getText().toString()))
                company = null;
            else
                company = inputCompany.getText().toString();

            if (Constants.isNullOrEmpty(inputGst.getText().toString()))
                gst = null;
            else
                gst = inputGst.getText().toString();

            // Any missing required field stops the update here, and buyerDTO is left unchanged.
            if (name == null || mobile == null || email == null || company == null) {

                if (name == null)
                    fName.setError(getResources().getString(R.string.hint_your_name));
                if (mobile == null)
                    inputMobile.setError(getResources().getString(R.string.hint_mob));
                if (email == null)
                    inputEmail.setError(getResources().getString(R.string.hint_email));
                if (company == null)
                    inputCompany.setError(getResources().getString(R.string.hint_company));
                if (company == null)
                    inputGst.setError(getResources().getString(R.string.hint_gst_no));
                try {
                    Toast t = Constants.getCustomToast(mContext, "Required fields can't be empty!", Gravity.BOTTOM);
                    t.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The edits are written onto the shared buyerDTO before the connectivity
                    // check, so they stay on that object even when nothing is sent.
                    buyerDTO.setName(name);
                    buyerDTO.setPhoneNumber(mobile);
                    buyerDTO.setEmail(email);
                    buyerDTO.setCompanyName(company);
                    buyerDTO.setGST(gst);

                    if (cd.isConnectingToInternet()) {
                        new UpdateMyInfoTask().execute(buyerDTO);
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Internet Connection Error", Gravity.CENTER);
                        if (t != null)
                            t.show();
                    }
                } catch (Exception ex) {
                    // If no profile was fetched yet, buyerDTO is null and the setters above throw,
                    // which ends here with the failure toast.
                    ex.printStackTrace();
                    Toast t = Constants.getCustomToast(mContext, "Update Failure!", Gravity.BOTTOM);
                    t.show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the edited buyer to the server and treats the response as a BuyerDTO whose message
     * field reports the outcome.
     */
    private class UpdateMyInfoTask extends AsyncTask<BuyerDTO, String, BuyerDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected BuyerDTO doInBackground(BuyerDTO... params) {
            String result = "";
            BuyerDTO buyer = params[0];
            BuyerDTO returnDto = null;
            try {
                // The serialized buyer is wrapped under a "buyer" key, giving a body shaped like
                // {"buyer":{...}}.
                result = serviceCall.UpdateMyInfo("{\"buyer\":" + new Gson().toJson(buyer) + "}");

                returnDto = new Gson().fromJson(result, BuyerDTO.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnDto;
        }

        @Override
        protected void onPostExecute(BuyerDTO dto) {
            super.onPostExecute(dto);
            dismissProgress();

            try {
                if (dto != null) {
                    // Only a message equal to "Success", ignoring case, counts as success; a null
                    // message or any other text shows the failure toast.
                    if (dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {

                        Toast t = Constants.getCustomToast(mContext, "Update Successful!", Gravity.BOTTOM);
                        t.show();

                        try {
                            // The refetch relocks the fields through setResult and, since isEdit
                            // is true, saves the server's copy to M_BUYER.
                            new GetMyProfileTask().execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Update Failure!", Gravity.BOTTOM);
                        t.show();
                    }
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
     * Replaces the whole M_BUYER table with this one buyer: all rows are deleted, then a single
     * row is inserted. cv is cleared first because the same ContentValues instance is reused on
     * every call.
     */
    private void saveBuyerData(BuyerDTO dto) {

        try {
            String table = "M_BUYER";
            dm.deleteTable(table);
            cv.clear();
            cv.put("BuyerID", dto.getBuyerID());
            cv.put("Name", dto.getName());
            cv.put("Password", dto.getPassword());
            cv.put("PhoneNumber", dto.getPhoneNumber());
            cv.put("Email", dto.getEmail());
            cv.put("CompanyName", dto.getCompanyName());
            cv.put("GST", dto.getGST());
            cv.put("Address", dto.getAddress());
            long count = dm.InsertData(table, cv, null);
            // Logs the value returned by InsertData under the "insert_count" tag.
            Log.d("insert_count", "" + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the dialog on first use, then shows the same instance again on later calls.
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
     * Skips dismissal once the host activity is destroyed; any exception raised while dismissing
     * is caught and logged.
     */
    private void dismissProgress() {
        try {
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
