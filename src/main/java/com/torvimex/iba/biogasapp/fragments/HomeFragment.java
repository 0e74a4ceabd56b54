/*
 * Shows the home menu of tiles, where each tile opens another screen through the shared Home
 * activity after a short delay. onCreate stores the activity, font and DataManipulate.
 * onCreateView then inflates the layout and wires the tiles, so it relies on onCreate having run
 * first. The seller tile picks its target screen from a stored seller id. The ad image hands a web
 * address to an outside app.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSellerHome;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.seller.SellerHomeFragment;

public class HomeFragment extends Fragment{

    Typeface regular;
    Activity mContext;
    private LinearLayout torviMexCalcLayout,mappingLayout,videoLayout,policyLayout,enqLayout,coverll,pluspopup,frll;
    /**
     * Built when the fragment is constructed, so it posts to that thread's looper;
     * executeFragmentWithDelay schedules every screen switch on it.
     */
    Handler h = new Handler();
    private TextView textViewCalc, textViewMap, textViewPolicies, textViewEnq;
    private DataManipulate dm;
    private ImageView menuAdView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the click handlers and for the delayed runnable, which reads string resources
        // through it when it fires.
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        dm = new DataManipulate(mContext);

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_fragment_layout, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, so coming back from a sub-screen puts this title back.
        Home.getInstance().setMyTitle("Torvimex");
    }

    private void initView(View v) {
        frll =(LinearLayout)v.findViewById(R.id.frll);
        pluspopup = (LinearLayout)v.findViewById(R.id.pluspopup);
        textViewCalc = (TextView) v.findViewById(R.id.textViewCalc);
        textViewMap = (TextView) v.findViewById(R.id.textViewMap);
        textViewPolicies = (TextView) v.findViewById(R.id.textViewPolicies);
        textViewEnq = (TextView) v.findViewById(R.id.textViewEnq);
        menuAdView = (ImageView) v.findViewById(R.id.menuAdView);

        coverll = (LinearLayout)v.findViewById(R.id.coverll);
        torviMexCalcLayout = (LinearLayout)v.findViewById(R.id.torviMexCalcLayout);
        mappingLayout = (LinearLayout)v.findViewById(R.id.mappingLayout);
        videoLayout = (LinearLayout)v.findViewById(R.id.videoLayout);
        policyLayout = (LinearLayout)v.findViewById(R.id.policyLayout);
        enqLayout = (LinearLayout)v.findViewById(R.id.enqLayout);

        // The font was loaded in onCreate, which the fragment lifecycle runs before onCreateView
        // reaches initView.
        textViewCalc.setTypeface(regular);
        textViewMap.setTypeface(regular);
        textViewPolicies.setTypeface(regular);
        textViewEnq.setTypeface(regular);

        torviMexCalcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeFragmentWithDelay(new CalcFragment());
            }
        });
        mappingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeFragmentWithDelay(new MappingFragment());
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null, non-empty stored seller id opens SellerHomeFragment. A missing or
                // empty id, for example "", opens BuyerSellerHome.
                String sID = Constants.getPrefrence(mContext,Constants.SELLER_ID);
                if(sID != null && sID.length() > 0)
                executeFragmentWithDelay(new SellerHomeFragment());
                else
                   executeFragmentWithDelay( new BuyerSellerHome());
            }
        });
        enqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeFragmentWithDelay(new ContactUsFragment());
            }
        });
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeFragmentWithDelay(new PolicyFragment());
            }
        });
        menuAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An implicit ACTION_VIEW intent lets the system choose which app opens the
                // address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.foundation-sponsor.example/"));
                startActivity(browserIntent);
            }
        });

    }

    /**
     * Posts the switch to run 200 ms later rather than at once. The target fragment is built at
     * click time and captured by the runnable. Each click posts its own runnable, so two quick
     * taps queue two switches.
     */
    private void executeFragmentWithDelay(final Fragment fragment) {

        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The app name is passed as the second argument of subFragment. mContext must
                // still refer to the activity when the runnable runs.
                Home.getInstance().subFragment(fragment,mContext.getResources().getString(R.string.app_name));
            }
        },200);
    }




}
