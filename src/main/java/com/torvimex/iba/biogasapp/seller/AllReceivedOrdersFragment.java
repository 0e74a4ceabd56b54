/*
 * Shows the orders a seller has received and lets the seller release one. When the view is built,
 * the seller id is read from stored preferences. If it parses to a positive number and a
 * connection is present, GetCustomerOrders fetches and parses the list off the main thread and
 * gives it to a SellerOrderAdapter. The adapter is also handed this fragment, so releaseOrder can
 * be reached from the list. releaseOrder sends a tracking update through UpdateTrackStatus, and a
 * "Success" reply starts a new fetch. Both tasks share one progress dialog and the WebServiceCall
 * created in onCreate.
 */
package com.torvimex.iba.biogasapp.seller;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.SellerOrderAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.OrderDto;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.model.TrackingDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AllReceivedOrdersFragment extends Fragment {

    /**
     * Host activity captured in onCreate. Tasks, toasts and the progress dialog all use it, and
     * dismissProgress checks whether it has been destroyed.
     */
    Activity mContext;
    SellerOrderAdapter sellerOrderAdapter;
    private RecyclerView orderRecycler;
    /**
     * Last parsed order list, written by GetCustomerOrders on its background thread. It is set to
     * null when fetching or parsing fails.
     */
    ArrayList<OrderDto> dto;
    Dialog progress;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    /**
     * Parsed in initView and stays 0, the int default, if the stored id is not a number. Both
     * releaseOrder and the refresh after a release read it.
     */
    int sellerId;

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
        // Runs on every resume, so the title comes back when the user returns here from another
        // screen.
        Home.getInstance().setMyTitle("Orders");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.buyer_order_frag_layout, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        orderRecycler = (RecyclerView) v.findViewById(R.id.order_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                false);
        orderRecycler.setLayoutManager(layoutManager);

        try {
            // A stored id that is not a number throws NumberFormatException, which is caught
            // below, so no fetch is started.
            sellerId = Integer.parseInt(Constants.getSellerUserId(mContext));
            // A zero or negative id, or no connection, skips the fetch silently: the list stays
            // without an adapter and no toast is shown.
            if (sellerId > 0 && cd.isConnectingToInternet()) {
                new GetCustomerOrders().execute(sellerId);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TrackingDTO from the order's customer id, order id and record id plus this seller's
     * id, with 2 as the fourth argument, and sends it. With a connection, a null order does
     * nothing. Without one, a toast is shown whatever the order.
     */
    public void releaseOrder(OrderDto orderDto) {
        if (cd.isConnectingToInternet()) {
            if (orderDto != null) {
                TrackingDTO trackingDTO = new TrackingDTO(orderDto.getCustomerId(), orderDto.getOrderId(), sellerId,
                        2, orderDto.getId());
                new UpdateTrackStatus().execute(trackingDTO);
            }
        } else {
            Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
            t.show();
        }
    }

    /**
     * Input is the seller id; output is the parsed order list, or null on failure.
     */
    private class GetCustomerOrders extends AsyncTask<Integer, String, List<OrderDto>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<OrderDto> doInBackground(Integer... params) {
            try {
                // Shadows the field; only the id passed to execute is sent.
                int sellerId = params[0];

                String result = serviceCall.GetCustomerOrders(sellerId);
                Type listType = new TypeToken<List<OrderDto>>() {
                }.getType();
                // Stored in the field, not a local. If the call or parsing throws, null is
                // returned, not the previous list.
                dto = new Gson().fromJson(result, listType);
            } catch (Exception e) {

                e.printStackTrace();
                dto = null;
            }
            return dto;
        }

        @Override
        protected void onPostExecute(List<OrderDto> resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            try {
                // An empty list is handled like a failed fetch: any existing adapter is left in
                // place and a toast reports no orders.
                if (resultFromServer != null && resultFromServer.size() > 0) {
                    // A new adapter is built on each successful fetch, so the refresh after a
                    // release replaces the whole list.
                    sellerOrderAdapter = new SellerOrderAdapter(mContext, resultFromServer, AllReceivedOrdersFragment.this);
                    orderRecycler.setAdapter(sellerOrderAdapter);
                    sellerOrderAdapter.notifyDataSetChanged();
                } else {
                    Toast t = Constants.getCustomToast(mContext, "No Orders Found",
                            Gravity.BOTTOM);
                    t.show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a tracking update and parses the reply as a ResponceDto. Returns null if the call or
     * the parsing throws.
     */
    private class UpdateTrackStatus extends AsyncTask<TrackingDTO, String, ResponceDto> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(TrackingDTO... params) {

            TrackingDTO trackingDTO = params[0];
            ResponceDto dto = null;
            try {
                // The serialized TrackingDTO becomes the value of a "status" key, so an object
                // serialized as {...} is sent as {"status":{...}}.
                String result = serviceCall.UpdateTrackStatus("{\"status\":" + new Gson().toJson(trackingDTO,
                        TrackingDTO.class) + "}");
                dto = new Gson().fromJson(result, ResponceDto.class);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ResponceDto dto) {
            super.onPostExecute(dto);
            try {
                // Dismissed before the reply is examined, so the refresh below can show the same
                // dialog again.
                dismissProgress();
                if (dto != null) {
                    // Only a message equal to "Success", in any case, counts. Any other non-null
                    // reply asks the user to try again and does not reload the list.
                    if (dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                        Toast t = Constants.getCustomToast(mContext, "Order Released!",
                                Gravity.BOTTOM);
                        t.show();
                        // Refresh orders List
                        new GetCustomerOrders().execute(sellerId);
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                        t.show();
                    }
                } else {
                    Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                    t.show();

                }
            } catch (Exception e) {
                // Failures while showing toasts are printed and ignored, so a failed toast never
                // stops the task.
                e.printStackTrace();
            }

        }
    }

    /**
     * Showing Progress Dialog
     */
    private void showProgress() {
        // One dialog is created lazily and reused, so successive tasks show the same instance.
        // Errors while showing are printed and ignored.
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
     * Hiding Progress Dialog
     */
    private void dismissProgress() {
        try {
            // Skips dismissal once the activity is destroyed, because a task can finish after the
            // user has left the screen.
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
