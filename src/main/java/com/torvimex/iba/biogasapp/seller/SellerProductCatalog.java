/*
 * Lists the products of the logged-in seller. Each time the view is built and a connection is
 * present, GetProductBySellerTask reads the seller id from preferences in the background, fetches
 * the products and parses them from JSON. onPostExecute puts the result into a
 * SellerProductAdapter on the current list. The task opens and closes the progress dialog through
 * showProgress and dismissProgress. Those create one dialog lazily and close it only while the
 * activity is alive.
 */
package com.torvimex.iba.biogasapp.seller;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.SellerProductAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.ProductDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SellerProductCatalog extends Fragment {

    FragmentActivity mContext;
    private RecyclerView catalogRecycler;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    SellerProductAdapter sellerProductAdapter;
    Dialog progress;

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
        Home.getInstance().setMyTitle("My Products");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.seller_product_catalog_layout, container, false);
        initView(v);
        // The fetch starts each time the view is built, so the new catalogRecycler gets its
        // adapter when the user comes back to this screen.
        if (cd != null && cd.isConnectingToInternet()) {
            new GetProductBySellerTask().execute();

        }
        return v;
    }

    private void initView(View v) {
        catalogRecycler = (RecyclerView) v.findViewById(R.id.catalogRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        catalogRecycler.setLayoutManager(layoutManager);
    }

    private class GetProductBySellerTask extends AsyncTask<String, String, ArrayList<ProductDTO>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ArrayList<ProductDTO> doInBackground(String... strings) {

            // The id is read on the worker thread. A null or empty id skips the request and
            // returns null, so the user is asked to try again.
            String sellerId = Constants.getSellerUserId(mContext);
            ArrayList<ProductDTO> dto = null;
            String result = null;
            if (sellerId != null && sellerId.length() > 0)
                try {
                    // Integer.valueOf throws on a non-numeric id; the catch below turns that into
                    // a null result as well.
                    result = serviceCall.GetProductBySeller("API_KEY_PLACEHOLDER",
                            Integer.valueOf(sellerId));

                    // A null response leaves dto null instead of passing null to Gson.
                    if (result != null) {
                        Type listType = new TypeToken<List<ProductDTO>>() {
                        }.getType();
                        // Gson builds an ArrayList for a List type, so the assignment to an
                        // ArrayList variable holds at runtime.
                        dto = new Gson().fromJson(result, listType);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            return dto;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductDTO> productDTO) {
            super.onPostExecute(productDTO);
            dismissProgress();
            // A null result leaves the list without an adapter and asks the user to try again. An
            // empty list still gets an adapter.
            if (productDTO != null) {
                sellerProductAdapter = new SellerProductAdapter(mContext, productDTO);
                catalogRecycler.setAdapter(sellerProductAdapter);
            } else {
                Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                t.show();
            }
        }

    }

    /**
     * Showing Progress Dialog
     */
    private void showProgress() {
        try {
            if (progress == null) {
                // Created on first use and kept, so later fetches reuse the same dialog.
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
     * Hiding Progress Dialog
     */
    private void dismissProgress() {
        try {
            // After the activity is destroyed the dialog is left alone, since the fetch can finish
            // after the user has left.
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
