/*
 * Shows the full product list in a two-column grid. initView sets up the RecyclerView and starts
 * GetProductsTask. The task fetches all products in the background and parses the JSON into
 * ProductDTO objects. Back on the main thread, it binds them through CustomCommonAdapter. A
 * progress dialog, created once and reused, is shown while the request runs.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.CustomCommonAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.SpacesItemDecoration;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.ProductDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SolidFertilizerFragment extends Fragment {
    Activity mContext;

    private RecyclerView productRecyclerview;
    WebServiceCall serviceCall;
    Dialog progress;
    ConnectionDetector cd;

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
        Home.getInstance().setMyTitle("Solid Fertilizer");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.solid_fertilizer_fragment, container, false);
        initView(v);

        return v;
    }

    private void initView(View v) {
        productRecyclerview = (RecyclerView) v.findViewById(R.id.product_recyclerview);

        // Two columns, with the spacing between items read from a dimension resource below.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        productRecyclerview.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        productRecyclerview.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // The fetch starts each time the view is created, so returning to this fragment from the
        // back stack loads the list again.
        new GetProductsTask().execute();

    }

    private class GetProductsTask extends AsyncTask<String, String, ArrayList<ProductDTO>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ArrayList<ProductDTO> doInBackground(String... params) {
            ArrayList<ProductDTO> dto = null;
            try {
                String result = serviceCall.GetAllProduct();
                // A TypeToken carries the generic element type to Gson, which a plain class
                // literal would lose; Gson builds an ArrayList for a List target, so the result
                // fits the declared type.
                Type listType = new TypeToken<List<ProductDTO>>(){}.getType();
                dto = new Gson().fromJson(result,listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stays null if the request or the parsing throws, and also when the response is
            // empty, which Gson parses to null.
            return dto;
        }

        @Override
        protected void onPostExecute(ArrayList<ProductDTO> resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            try {
                // A null list shows the "No Products Found" toast; an empty JSON array is not
                // null, so it sets an adapter with no items and shows no toast.
                if (resultFromServer != null) {
                    CustomCommonAdapter productsAdapter = new CustomCommonAdapter(mContext, resultFromServer);
                    // A new adapter is made for each result rather than an existing one being
                    // updated.
                    productRecyclerview.setAdapter(productsAdapter);
                    productsAdapter.notifyDataSetChanged();
                }else{
                    Toast t = Constants.getCustomToast(mContext, "No Products Found", Gravity.BOTTOM);
                    t.show();
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Creates the dialog on first use and shows the same instance on later calls.
     */
    private void showProgress() {
        try {
            if (progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            } else
                progress.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void dismissProgress() {
        try {
            // Skips dismissing when the host activity is already destroyed, since its window no
            // longer exists.
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
