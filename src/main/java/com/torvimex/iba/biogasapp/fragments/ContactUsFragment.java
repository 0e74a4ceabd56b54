/*
 * Shows a contact form for name, email, mobile, subject and message, and sends a filled form to a
 * web service on a background task. The click handler checks the fields, builds an EnquiryDto and
 * starts a new SubmitQueryTask, first cancelling a task that is still running. onStop also cancels
 * a running task. The task shows a progress dialog, calls SaveEnquiry off the main thread, then
 * reads the JSON reply into ResultMessage. A reply whose Message is "Ok" opens a thank-you dialog,
 * and its button clears the fragments and asks Home for its default first fragment. mContext and
 * regular are set in onCreate, which runs before onCreateView styles the widgets.
 */
package com.torvimex.iba.biogasapp.fragments;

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
import com.torvimex.iba.biogasapp.model.EnquiryDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

public class ContactUsFragment extends Fragment {

    private TextView headText;
    private TextInputLayout inputLayoutName, inputLayoutEmail, inputLayoutMobile, inputLayoutSubject, inputLayoutMsg;
    private EditText inputName, inputEmail, inputMob, inputSubject, inputMsg;
    private Button btnSignup;
    /**
     * Host activity, captured in onCreate. The dialogs and toasts use it, including those shown
     * from the task's callbacks.
     */
    Activity mContext;
    /**
     * Font loaded once in onCreate. initView applies it to every widget, so it must be set before
     * the view is built.
     */
    Typeface regular;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext); //for Text change
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again whenever this screen comes back to the
        // foreground.
        Home.getInstance().setMyTitle("Contact Us");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_us_fragment_layout, container, false);
        // Must run before the listener is attached, because btnSignup stays null until initView
        // assigns it.
        initView(v); //define all widgets
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = inputName.getText().toString();
                String email = inputEmail.getText().toString();
                String mob = inputMob.getText().toString();
                String subject = inputSubject.getText().toString();
                String msg = inputMsg.getText().toString();
                // Errors of an earlier click are cleared; only the first empty field, checked in
                // order name, email, mobile, subject, message, gets an error on each click.
                inputLayoutName.setError(null);
                inputLayoutEmail.setError(null);
                inputLayoutMobile.setError(null);
                inputLayoutSubject.setError(null);
                inputLayoutMsg.setError(null);
                if (!Constants.isNullOrEmpty(name)) {
                    if (!Constants.isNullOrEmpty(email)) {
                        if (!Constants.isNullOrEmpty(mob)) {
                            if (!Constants.isNullOrEmpty(subject)) {
                                if (!Constants.isNullOrEmpty(msg)) {
                                    EnquiryDto dto = new EnquiryDto(name, email, mob, subject, msg);
                                    // ---------------Cancel AsyncTask-----------------
                                    if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        // cancel(true) may interrupt the old request. A cancelled
                                        // AsyncTask runs onCancelled instead of onPostExecute, so
                                        // the old task closes its own progress dialog and only the
                                        // newest task's reply is handled.
                                        queryTask.cancel(true);
                                    }
                                    // A fresh task is created each time because an AsyncTask
                                    // instance can be executed only once.
                                    queryTask = new SubmitQueryTask();
                                    queryTask.execute(dto);
                                    // ------------------------------------------------
                                } else {
                                    inputLayoutMsg.setError("Can't be empty");
                                }
                            } else {
                                inputLayoutSubject.setError("Can't be empty");
                            }
                        } else {
                            inputLayoutMobile.setError("Can't be empty");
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
        // --------cancel AsyncTask---------------
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Cancelling here means onPostExecute does not run after the fragment has stopped, so
            // no result dialog or toast appears for a screen that is gone.
            queryTask.cancel(true);
        }
        // ---------------------------------------
    }

    /**
     * Looks up every form widget from the inflated layout and applies the regular font to each of
     * them, including the input layouts and the button.
     */
    private void initView(View v) {
        headText = (TextView) v.findViewById(R.id.headText);
        inputLayoutName = (TextInputLayout) v.findViewById(R.id.input_layout_name);
        inputName = (EditText) v.findViewById(R.id.input_name);
        inputLayoutEmail = (TextInputLayout) v.findViewById(R.id.input_layout_email);
        inputEmail = (EditText) v.findViewById(R.id.input_email);
        inputLayoutMobile = (TextInputLayout) v.findViewById(R.id.input_layout_mobile);
        inputMob = (EditText) v.findViewById(R.id.input_mob);
        inputLayoutSubject = (TextInputLayout) v.findViewById(R.id.input_layout_subject);
        inputSubject = (EditText) v.findViewById(R.id.input_subject);
        inputLayoutMsg = (TextInputLayout) v.findViewById(R.id.input_layout_msg);
        inputMsg = (EditText) v.findViewById(R.id.input_msg);
        btnSignup = (Button) v.findViewById(R.id.btn_signup);

        headText.setTypeface(regular);
        inputLayoutName.setTypeface(regular);
        inputName.setTypeface(regular);
        inputLayoutEmail.setTypeface(regular);
        inputEmail.setTypeface(regular);
        inputLayoutMobile.setTypeface(regular);
        inputMob.setTypeface(regular);
        inputLayoutSubject.setTypeface(regular);
        inputSubject.setTypeface(regular);
        inputLayoutMsg.setTypeface(regular);
        inputMsg.setTypeface(regular);
        btnSignup.setTypeface(regular);
    }

    /**
     * Removes whatever fragment sits in R.id.frame once for each back-stack entry (for example, 3
     * entries give 3 remove commits). It then pops the back stack once and asks Home to show its
     * default fragment.
     */
    public void finishAllFragments() {
        int count = getFragmentManager().getBackStackEntryCount();
        for (int i = count; i > 0; i--) {

            Fragment f = getFragmentManager().findFragmentById(R.id.frame);
            getFragmentManager().beginTransaction().remove(f).commit();

        }
        getFragmentManager().popBackStack();
        Home.getInstance().initFirstFragmentByDefault();
    }

    /**
     * Success dialog. Touching outside it does not close it, and its Ok button calls
     * finishAllFragments.
     */
    private void okDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Thanks for approaching IBA. Your message has been submitted and our team will address it shortly.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAllFragments();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The most recently started submit task. Both the click handler and onStop check it, so only
     * one send is meant to be running at a time.
     */
    SubmitQueryTask queryTask;

    /**
     * Runs onPreExecute on the main thread to show progress, then doInBackground for the network
     * call, then either onPostExecute or onCancelled, depending on whether it was cancelled.
     */
    public class SubmitQueryTask extends AsyncTask<EnquiryDto, String, String> {
        private ProgressDialog pDialog;

        @Override
        protected String doInBackground(EnquiryDto... params) {
            EnquiryDto enquiry = params[0];
            WebServiceCall call;
            // Starts empty, so if building the call or SaveEnquiry throws, the empty string is
            // returned and onPostExecute shows the failure toast.
            String result = "";
            try {
                call = new WebServiceCall();
                result = call.SaveEnquiry(enquiry.getName(), enquiry.getEmail(), enquiry.getPhone(), enquiry.getSubject(), enquiry.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // pDialog is always created in onPreExecute, which runs before this method, so it is
            // not null here.
            pDialog.dismiss();
            // An empty result means the call threw or the server returned nothing. In that case,
            // as for a reply that is not JSON, the failure toast is shown.
            if (result != null && result.length() > 0) {
                try {
                    Gson gson = new Gson();
                    ResultMessage message = gson.fromJson(result, ResultMessage.class);
                    // If Gson produces no object, neither a dialog nor a toast is shown.
                    if (message != null) {
                        String msg = message.getMessage();
                        // Only Message is checked, ignoring case, and StatusCode is not read. For
                        // example, {"Message":"OK","StatusCode":"500"} counts as success, while
                        // {"Message":"Error"} shows the failure toast.
                        if (msg != null && msg.equalsIgnoreCase("Ok")) {
                            okDialog();
                            Toast t = Constants.getCustomToast(mContext, "Query Successful.", Gravity.NO_GRAVITY);
                            if (t != null) t.show();
                        } else {
                            Toast t = Constants.getCustomToast(mContext, "Query Failed, please try after some time...", Gravity.NO_GRAVITY);
                            if (t != null) t.show();
                        }
                    }
                } catch (Exception xe) {
                    xe.printStackTrace();
                    Toast t = Constants.getCustomToast(mContext, "Query Failed, please try after some time...", Gravity.NO_GRAVITY);
                    if (t != null) t.show();
                }
            } else {
                Toast t = Constants.getCustomToast(mContext, "Query Failed, please try after some time...", Gravity.NO_GRAVITY);
                if (t != null) t.show();
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Sending Query...");
            pDialog.setIndeterminate(false);
            // Back can close the dialog, but that does not cancel the task, so the reply is still
            // handled when it arrives.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                // The dismissal is wrapped in a try block, so an exception while closing the
                // dialog is only logged and the cancellation still completes.
                if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Target of the Gson parse. The field names Message and StatusCode must match the reply's JSON
     * keys exactly, because Gson maps fields by their declared names by default.
     */
    private class ResultMessage {
        String Message;
        String StatusCode;

        public String getMessage() {
            return Message;
        }

        public String getStatusCode() {
            return StatusCode;
        }
    }

}
