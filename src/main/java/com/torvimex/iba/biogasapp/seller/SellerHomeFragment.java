/*
 * Seller's home menu. Three tiles each open a new instance of a seller screen through
 * Home.subFragment with its title, and a button logs the seller out. A fresh fragment is created
 * on every tap, so each screen reloads its data when opened.
 */
package com.torvimex.iba.biogasapp.seller;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

public class SellerHomeFragment extends Fragment {

    FragmentActivity mContext;
    ConnectionDetector cd;
    private LinearLayout sellerProfile, productCatalogue, receivedOrders;
    WebServiceCall serviceCall;
    private Button logoutBtn;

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
        // Reset on every resume because the screens opened from here set their own titles.
        Home.getInstance().setMyTitle("Seller");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.seller_home_frag_layout, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        sellerProfile = (LinearLayout) v.findViewById(R.id.seller_profile);
        productCatalogue = (LinearLayout) v.findViewById(R.id.product_catalogue);
        receivedOrders = (LinearLayout) v.findViewById(R.id.received_orders);
        logoutBtn = (Button) v.findViewById(R.id.logoutBtn);

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        sellerProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new SellerProfileFragment is created for each tap rather than reused.
                Home.getInstance().subFragment(new SellerProfileFragment(), "Profile");
            }
        });

        productCatalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.getInstance().subFragment(new SellerProductCatalog(), "Product Catalogue");
            }
        });

        receivedOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the orders list; that fragment starts its own fetch when its view is
                // built.
                Home.getInstance().subFragment(new AllReceivedOrdersFragment(), "Orders");
            }
        });


    }

    /**
     * Clears the stored preferences first, then calls Constants.finishAllFragments with the host
     * activity.
     */
    private void logout() {
        Constants.clearPrefrence(mContext);
        Constants.finishAllFragments(mContext);
    }
}
