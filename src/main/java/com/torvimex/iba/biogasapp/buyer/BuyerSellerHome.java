/*
 * Builds the buyer/seller home screen: an offers pager with a tab strip bound to it, a login
 * panel, a bottom navigation bar and a two-column product grid. onCreate reads the stored buyer
 * from the local database to set userId. initView then uses userId to show or hide the login
 * panel, and the navigation listener uses it to guard the account tab. initView also starts two
 * background tasks that fetch offers and products from the web service, parse the JSON with Gson
 * and install adapters on the UI thread. Both tasks share one progress dialog, and each navigation
 * choice hands a new fragment to the Home host.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.CustomCommonAdapter;
import com.torvimex.iba.biogasapp.adapters.OfferViewPagerAdapter;
import com.torvimex.iba.biogasapp.extras.BottomNavigationViewHelper;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.SpacesItemDecoration;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.login_register.LoginBuyer;
import com.torvimex.iba.biogasapp.login_register.LoginSeller;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.OfferDTO;
import com.torvimex.iba.biogasapp.model.ProductDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BuyerSellerHome extends Fragment {
    Activity mContext;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    private ContentValues cv;
    private DataManipulate dm;
    /**
     * Buyer ID read from local storage. It stays 0 when no buyer is stored or reading fails, and
     * any value of 0 or below is treated as logged out.
     */
    int userId = 0;
    BuyerDTO userDetails = null;

    private TextView loginSeller, loginBuyer;
    private FrameLayout frameOffer;
    private ViewPager offerViewPager;
    private TabLayout tabLayout;
    private LinearLayout layoutLogin;
    private RecyclerView productRecyclerview;

    BottomNavigationView navigation;
    /**
     * Returning true lets the bar mark the tapped item as selected, while false leaves the current
     * selection unchanged. Choosing Home again pushes a fresh instance of this fragment.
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
                    // The account tab needs a logged-in buyer. Otherwise a toast is shown, Home is
                    // re-checked and false is returned so the account item does not become
                    // selected.
                    if(userId>0){
                        Home.getInstance().subFragment(new UserAccountFragment(),"Your Account");
                        return true;
                    } else{
                        Toast t = Constants.getCustomToast(mContext,"Login to your account", Gravity.BOTTOM);
                        t.show();
                        navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
                    }
                    return false;
            }
            return false;
        }
    };

    /**
     * One dialog reused by both load tasks, created lazily by showProgress.
     */
    Dialog progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These helpers all need the host activity. They are built once per fragment instance,
        // before onCreateView runs.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
        Log.d("home_p","oncreate");
        // Only NumberFormatException is caught; in that case userId keeps its default of 0 and the
        // screen behaves as logged out.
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
        Log.d("home_p","onResume");
        Home.getInstance().setMyTitle("Buyer Seller" );
        // navigation is only assigned in initView during onCreateView, so it can still be null
        // here. Otherwise Home is re-checked on every resume.
        if(navigation!=null) {
            navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.collapsing_home,container,false);
        Log.d("home_p","onCreateView");
        initView(v);
        return v;
    }

    private void initView(View v){
        loginSeller = (TextView) v.findViewById(R.id.login_seller);
        loginBuyer = (TextView) v.findViewById(R.id.login_buyer);
        frameOffer = (FrameLayout) v.findViewById(R.id.frame_offer);
        offerViewPager = (ViewPager) v.findViewById(R.id.offer_view_pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        // The second argument makes TabLayout refresh its tabs when the pager's adapter changes.
        // This matters because the adapter is only set later, in GetOfferTask.
        tabLayout.setupWithViewPager(offerViewPager,true);
        layoutLogin = (LinearLayout) v.findViewById(R.id.layout_login);
        // Runs after onCreate has set userId, so a stored buyer with an ID above 0 hides the login
        // prompt.
        if(userId<=0) {
            layoutLogin.setVisibility(View.VISIBLE);
        } else{
            layoutLogin.setVisibility(View.GONE);
        }
        navigation = (BottomNavigationView) v.findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
        productRecyclerview = (RecyclerView) v.findViewById(R.id.product_recyclerview);
        // Two columns per row, with the spacing dimension applied to the grid through
        // SpacesItemDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        productRecyclerview.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        productRecyclerview.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // Both tasks run asynchronously and may finish in either order; each fills only its own
        // view.
        new GetOfferTask().execute();
        new GetProductsTask().execute();

        loginSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.getInstance().subFragment(new LoginSeller(),"Seller");
            }
        });

        loginBuyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.getInstance().subFragment(new LoginBuyer(),"Buyer");
            }
        });
    }

    /**
     * Creates the dialog on first use and re-shows the same instance afterwards. Any failure while
     * showing is only logged.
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
     * Skips dismissal once the host activity is destroyed and only dismisses a dialog that is
     * currently showing. Because the dialog is shared, the first task to finish closes it.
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

    private class GetOfferTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts as an empty string so a failed request still reaches onPostExecute. Gson
            // returns null for empty input, which leads to the toast branch.
            String result="";
            try {
                result= serviceCall.GetAllOffers();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            try {
                // Offers are parsed here on the UI thread, unlike products. A malformed body
                // throws JsonSyntaxException, which is logged and leaves the pager without an
                // adapter.
                Type listType = new TypeToken<List<OfferDTO>>() {
                }.getType();
                ArrayList<OfferDTO> dto = new Gson().fromJson(resultFromServer, listType);
                if(dto!=null) {
                    OfferViewPagerAdapter offerAdapter = new OfferViewPagerAdapter(mContext,dto);
                    offerViewPager.setAdapter(offerAdapter);
                    offerAdapter.notifyDataSetChanged();
                }
                else{
                    Toast t = Constants.getCustomToast(mContext,"No Products Found", Gravity.BOTTOM);
                    t.show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private class GetProductsTask extends AsyncTask<String, String, ArrayList<ProductDTO>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ArrayList<ProductDTO> doInBackground(String... params) {
            // Stays null if the request or the parsing throws, so onPostExecute shows the toast
            // instead of an adapter.
            ArrayList<ProductDTO> dto = null;
            try {
                String result= serviceCall.GetAllProduct();

                Type listType = new TypeToken<List<ProductDTO>>() {
                }.getType();
                // For example, a body of [] yields an empty list, which still gets an adapter,
                // whereas an empty body yields null.
                dto = new Gson().fromJson(result, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductDTO> resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            try {
                if(resultFromServer!=null) {
                    CustomCommonAdapter productsAdapter = new CustomCommonAdapter(mContext,resultFromServer);
                    productRecyclerview.setAdapter(productsAdapter);
                    productsAdapter.notifyDataSetChanged();
                }
                else{
                    Toast t = Constants.getCustomToast(mContext,"No Products Found", Gravity.BOTTOM);
                    t.show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

}
