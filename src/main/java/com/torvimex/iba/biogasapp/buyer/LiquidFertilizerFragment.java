/*
 * Displays the liquid fertilizer layout inside the Home host and sets the title on every resume.
 * It holds a connection detector, a web-service client and one progress dialog managed by a show
 * helper and a dismiss helper.
 */
package com.torvimex.iba.biogasapp.buyer;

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

public class LiquidFertilizerFragment extends Fragment {
    Activity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    Dialog progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is read in onCreate, so mContext refers to the activity hosting this
        // fragment at that point.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called each time the fragment resumes, so the host shows this screen's title again.
        Home.getInstance().setMyTitle("Liquid Fertilizer" );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.liquid_fertilizer_frag,container,false);
        initView(v);
        return v;
    }

    private void initView(View v){

    }

    /**
     * The dialog is built lazily on the first call and reused afterwards. Any exception is printed
     * and swallowed.
     */
    private void showProgress(){
        try{
            if (progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            }else{
                progress.show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Checks that the activity is not destroyed and that the dialog exists and is showing before
     * dismissing it.
     */
    private void dismissProgress(){
        try{
            if (!mContext.isDestroyed()) {
                if (progress != null) {
                    if (progress.isShowing())
                        progress.dismiss();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
