/*
 * Collects a name, an email and a message and sends them to the server as feedback. The button
 * checks the three fields in order and, when all are filled, starts SubmitUserQueryTask,
 * cancelling any earlier one still running; onStop cancels it too. The task shows its own progress
 * dialog and calls the web service off the main thread. On a Success message it opens okDialog,
 * whose Ok button goes back one step.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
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

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.FeedbackDto;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class SendFeedbackBuyerFragment extends Fragment {

    private TextView headText;
    Activity mContext;
    Typeface regular;
    private TextInputLayout inputLayoutName, inputLayoutEmail, inputLayoutMsg;
    private EditText inputName, inputEmail, inputMsg;
    private Button btnSendFeedback;
    /**
     * The latest submission, kept so a new tap or onStop can cancel it while it runs.
     */
    SubmitUserQueryTask queryTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Send Feedback");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.send_feedback_frag_layout, container, false);
        initView(v);

        btnSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = inputName.getText().toString();
                String email = inputEmail.getText().toString();
                String msg = inputMsg.getText().toString();

                // Fields are checked in the order name, email, message, and only the first empty
                // one gets an error.
                if (!Constants.isNullOrEmpty(name)) {
                    if (!Constants.isNullOrEmpty(email)) {
                        if (!Constants.isNullOrEmpty(msg)) {
                            FeedbackDto dto = new FeedbackDto(name, email, msg);

                            // A second tap during a send cancels the earlier request with
                            // interruption, so its onCancelled closes its dialog and its result is
                            // never reported.
                            if (queryTask != null) {
                                if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    queryTask.cancel(true);
                                }
                            }
                            queryTask = new SubmitUserQueryTask();
                            queryTask.execute(dto);

                        } else {
                            inputLayoutMsg.setError("Can't be empty");
                        }
                    } else {
                        inputLayoutEmail.setError("Can't be empty");
                    }
                } else {
                    inputLayoutName.setError("Can't be empty");
                }
            }
        });

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen cancels a running send, so no dialog or toast from it appears
        // afterwards.
        if (queryTask != null) {
            if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                queryTask.cancel(true);
            }
        }
    }

    private void initView(View v) {
        headText = (TextView) v.findViewById(R.id.headText);

        inputLayoutName = (TextInputLayout) v.findViewById(R.id.input_layout_name);
        inputName = (EditText) v.findViewById(R.id.input_name);
        inputLayoutEmail = (TextInputLayout) v.findViewById(R.id.input_layout_email);
        inputEmail = (EditText) v.findViewById(R.id.input_email);
        inputLayoutMsg = (TextInputLayout) v.findViewById(R.id.input_layout_msg);
        inputMsg = (EditText) v.findViewById(R.id.input_msg);

        btnSendFeedback = (Button) v.findViewById(R.id.btn_send_feedback);

    }

    /**
     * Removes the fragment in R.id.frame once per back-stack entry, pops the back stack, then asks
     * Home to show its default first fragment.
     */
    public void finishAllFragments() {
        int count = getFragmentManager().getBackStackEntryCount();
        while (count > 0) {
            Fragment f = getFragmentManager().findFragmentById(R.id.frame);
            getFragmentManager().beginTransaction().remove(f).commit();
            count--;
        }
        getFragmentManager().popBackStack();
        Home.getInstance().initFirstFragmentByDefault();

    }


    public class SubmitUserQueryTask extends AsyncTask<FeedbackDto, String, ResponceDto> {

        private ProgressDialog pDialog;

        /**
         * Cancelable, so the back key can close the dialog, but that does not stop the task.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Sending Query...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected ResponceDto doInBackground(FeedbackDto... params) {
            FeedbackDto feedback = params[0];
            ResponceDto response = null;
            try {
                WebServiceCall userService = new WebServiceCall();
                // Any exception, including a parse error, leaves response null, which
                // onPostExecute reports as a failure.
                String result = userService.SubmitUserQuery(feedback.getName(), feedback.getEmail(), feedback.getMessage());
                response = new Gson().fromJson(result, ResponceDto.class);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(ResponceDto result) {
            pDialog.dismiss();

            try {
                if (result != null) {
                    String msg = result.getMessage();
                    // A missing message and any value other than Success (ignoring case) both show
                    // the failure toast.
                    if (msg != null && msg.equalsIgnoreCase("Success")) {

                        okDialog();

                        Toast t = Constants.getCustomToast(mContext, "Query Successful.", Gravity.NO_GRAVITY);
                        // The toast is shown only if the helper returned one.
                        if (t != null) {
                            t.show();
                        }
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Query Failed, please try after some time...", Gravity.NO_GRAVITY);
                        if (t != null) {
                            t.show();
                        }
                    }
                } else {
                    Toast t = Constants.getCustomToast(mContext, "Query Failed, please try after some time...", Gravity.NO_GRAVITY);
                    if (t != null) {
                        t.show();
                    }
                }
            } catch (Exception xe) {
                xe.printStackTrace();
            }

        }

        /**
         * Runs instead of onPostExecute after cancel(true), so the dialog has to be closed here.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirmation after a successful send; Ok runs the activity's back handling to leave this
     * screen.
     */
    private void okDialog() {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Thanks for approaching Northwind. Your feedback has been submitted and our team will address it shortly.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mContext.onBackPressed();
                    }
                });
        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        // Touches outside cannot close it, but the back key still can, and then onBackPressed is
        // not called from here.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
