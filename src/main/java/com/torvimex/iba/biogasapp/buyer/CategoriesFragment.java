/*
 * Shows the categories screen with two cards that open the solid and liquid fertilizer screens,
 * plus the same bottom navigation bar as the home screen. onCreate loads the stored buyer ID so
 * the navigation listener can refuse the account tab when no buyer is logged in. initView wires
 * the bar and the cards. onResume sets the host title and re-checks the Categories item.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.BottomNavigationViewHelper;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

public class CategoriesFragment extends Fragment {
    Activity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    private ContentValues cv;
    private DataManipulate dm;
    /**
     * Stays 0 unless a stored buyer is found. Values of 0 or below make the account tab show a
     * login toast.
     */
    int userId = 0;
    BuyerDTO userDetails = null;
    BottomNavigationView navigation;

    /**
     * Returning true lets the bar show the tapped item as selected. Choosing Categories again
     * pushes a fresh instance of this fragment to the host.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Home.getInstance().subFragment(new BuyerSellerHome(),"BuyerHome");
                    return true;
                case R.id.categories:
                    Home.getInstance().subFragment(new CategoriesFragment(),"Categories");
                    return true;
                case R.id.cart:
                    Home.getInstance().subFragment(new MyCartFragment(),"Cart");
                    return true;
                case R.id.your_account:
                    if(userId>0){
                        Home.getInstance().subFragment(new UserAccountFragment(),"Your Account");
                        return true;
                    } else{
                        Toast t = Constants.getCustomToast(mContext,"Login to your account", Gravity.BOTTOM);
                        t.show();
                        // Categories, not Home, is re-checked here, so the highlight stays on this
                        // screen after the refused tap.
                        navigation.getMenu().findItem(R.id.categories).setChecked(true);
                    }
                    return false;
            }
            return false;
        }
    };

    Dialog progress;

    private CardView solidCardview,liquidCardview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
        try{
            userDetails = Constants.getUserBuyerDetails(dm);
            if(userDetails!=null){
                userId = userDetails.getBuyerID();
            }
        } catch (NumberFormatException ne){
            ne.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Categories" );
        // navigation is only set in initView, so it is null until the view has been created.
        if(navigation!=null) {
            navigation.getMenu().findItem(R.id.categories).setChecked(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.categories_frag,container,false);
        initView(v);
        return v;
    }

    private void initView(View v){
        navigation = (BottomNavigationView) v.findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Highlights Categories on first display; onResume repeats this each time the fragment
        // resumes.
        navigation.getMenu().findItem(R.id.categories).setChecked(true);
        solidCardview = (CardView) v.findViewById(R.id.solid_cardview);
        liquidCardview = (CardView) v.findViewById(R.id.liquid_cardview);
        // Each tap builds a new fragment and hands it, with its title string, to the Home host.
        solidCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.getInstance().subFragment(new SolidFertilizerFragment(),"Solid Fertilizer");
            }
        });
        liquidCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.getInstance().subFragment(new LiquidFertilizerFragment(),"Liquid Fertilizer");
            }
        });
    }

    /**
     * Builds the dialog on the first call and reuses the same instance later. Errors are logged
     * and ignored.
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
     * Does nothing once the activity is destroyed or when the dialog is absent or not showing.
     * Exceptions are only logged.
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
