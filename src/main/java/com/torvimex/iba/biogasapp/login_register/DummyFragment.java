/*
 * A fragment that inflates the login_buyer layout and sets the host title to "Login" on each
 * resume. Its initView wires nothing. It carries the same lazily created progress dialog helpers
 * as the other screens in this package.
 */
package com.torvimex.iba.biogasapp.login_register;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

public class DummyFragment extends Fragment {

    Activity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    Dialog progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once in onCreate and used later for the connection check and
        // the progress dialog.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();

    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Login");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself.
        View v = inflater.inflate(R.layout.login_buyer, container, false);
        initView(v);
        return v;
    }

    /**
     * Receives the inflated view but binds no widgets or listeners.
     */
    private void initView(View v) {
    }

    /**
     * Builds the dialog on the first call through Utils.processDialog, then shows the same
     * instance each time.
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
     * Does nothing once the activity is destroyed or when no dialog is showing; exceptions are
     * only printed.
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


}
