/*
 * Asset-details screen that inflates a layout holding a container and a recycler view, and reads
 * the current user's buyer record from the local database when created. GetAssetDetails shows the
 * shared progress dialog while it runs and then fills the list. A non-empty item list makes the
 * container visible and attaches an AssetDetailAdapter, an empty or null list hides it, and a null
 * result leaves the screen unchanged. The progress helpers follow the same show-once,
 * dismiss-if-alive pattern as the profile screen.
 */
package com.torvimex.iba.biogasapp.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.AssetDetailAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.AllAssetDetails;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class SellerStockFragment extends Fragment {
    Activity mContext;
    ConnectionDetector cd;
    /**
     * Loaded in onCreate from the local database; it stays null if that lookup throws.
     */
    BuyerDTO userDetails = null;
    private LinearLayout transactionLayoutView;
    private RecyclerView summaryRecyclerView;
    Dialog progress;
    WebServiceCall serviceCall;
    private DataManipulate dm;
    private ContentValues cv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
        try {
            // Failures reading the buyer record are logged and leave userDetails null, so creation
            // of the fragment continues.
            userDetails = Constants.getUserBuyerDetails(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Asset Details");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.seller_stock_frag_layout, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        transactionLayoutView = (LinearLayout) v.findViewById(R.id.transactionLayoutView);
        summaryRecyclerView = (RecyclerView) v.findViewById(R.id.summary_recycler_view);
    }

    /**
     * Creates the dialog once through Utils.processDialog and reuses it on later calls; errors
     * while showing it are logged.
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

    private void dismissProgress() {
        try {
            // Dismissal is skipped once the activity is destroyed, so its window is not touched;
            // isDestroyed requires API level 17 or later.
            if (!mContext.isDestroyed() && progress != null) {
                if (progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class GetAssetDetails extends AsyncTask<String, String, AllAssetDetails> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected AllAssetDetails doInBackground(String... params) {
            userDetails.getBuyerID();
            AllAssetDetails resultDto = null;
            return resultDto;
        }

        @Override
        protected void onPostExecute(AllAssetDetails resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            // A null result leaves the container's visibility as it was, with no message shown.
            if (resultFromServer != null) {
                try {
                    List<AllAssetDetails.ItemListDto> mAssetList = resultFromServer.getItemList();
                    // An item list that is null or has zero items hides the whole container,
                    // rather than showing an empty list.
                    if (mAssetList != null && mAssetList.size() > 0) {
                        transactionLayoutView.setVisibility(View.VISIBLE);
                        // A new adapter is created on each result and replaces any earlier one on
                        // the recycler view.
                        AssetDetailAdapter adapter = new AssetDetailAdapter(mContext, mAssetList);
                        summaryRecyclerView.setAdapter(adapter);
                    } else {
                        transactionLayoutView.setVisibility(View.GONE);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast t = Constants.getCustomToast(mContext, "Cart is empty!", Gravity.BOTTOM);
                    t.show();
                }
            }
        }
    }
}
