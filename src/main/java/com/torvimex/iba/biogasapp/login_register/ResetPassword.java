/*
 * Reset-password screen built as a Fragment. onCreate caches the host activity, a
 * ConnectionDetector and a WebServiceCall, and onCreateView inflates the layout and binds the two
 * new-password fields, a submit button and a success text. setMendatoryHint fills in the hints and
 * the success message, and tapping that message opens BuyerSellerHome through Home. showProgress
 * and dismissProgress follow the same single-dialog pattern as the registration screens.
 */
package com.torvimex.iba.biogasapp.login_register;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

public class ResetPassword extends Fragment {

    Activity mContext;
    Dialog progress;
    ConnectionDetector cd;
    WebServiceCall serviceCall;

    private TextView successText;
    private TextInputLayout inputLayoutPassNew;
    private EditText inputPassNew;
    private TextInputLayout inputLayoutPassNewAgain;
    private EditText inputPassNewAgain;
    private Button btnSubmit;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView so that setMendatoryHint can read resources through it.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume so the shared Home title matches this screen.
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

        successText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole success text acts as the link, though only " here " is underlined;
                // tapping it opens BuyerSellerHome under the "BuyerHome" tag.
                Home.getInstance().subFragment(new BuyerSellerHome(), "BuyerHome");
            }
        });

        setMendatoryHint();
    }

    public void setMendatoryHint(){
        // Unlike on the registration forms, these hints get no asterisk; the resource text is
        // passed through Html.fromHtml unchanged.
        inputPassNew.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_password_new)));
        inputPassNewAgain.setHint(Html.fromHtml(mContext.getResources().getString(R.string.hint_password_new_again)));
        // The <br> splits the message over two lines, and the colored, underlined " here " marks
        // the part meant to be tapped.
        successText.setText(Html.fromHtml("Your password has been successfully updated.<br></br>Click<font color='#FF0000'><u> here </u></font>for login"));
    }

    /**
     * Creates one dialog on first use and reuses it after that; failures while showing it are only
     * logged.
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
     * Does nothing once the host activity is destroyed, and dismisses only a dialog that is
     * currently showing.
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
}
