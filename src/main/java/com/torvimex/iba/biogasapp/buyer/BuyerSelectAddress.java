/*
 * Lists the buyer's saved addresses, lets one be picked and passes it to the payment screen.
 * initView reads the buyer from the local database and starts GetMyAddress with the buyer ID. The
 * parsed list is stored in dto and bound to a SelectAddressAdapter that holds a reference to this
 * fragment. changeSelectedAddress records the chosen id and its list position, and btnPlaceOrder
 * relies on both, with an id of 0 meaning no address is chosen.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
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
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.SelectAddressAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerAddressDTO;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BuyerSelectAddress extends Fragment {

    private RecyclerView addressRecycler;
    Activity mContext;
    ConnectionDetector cd;

    private ContentValues cv;
    private DataManipulate dm;
    private TextView addAddress;

    WebServiceCall serviceCall;
    Dialog progress;
    BuyerDTO userDetails;
    SelectAddressAdapter addressAdapter;
    /**
     * Parsed address list shared by the adapter, changeSelectedAddress and btnPlaceOrder; it is
     * null until a fetch parses successfully.
     */
    ArrayList<BuyerAddressDTO> dto;
    /**
     * Zero means no selection; any other value is the id last passed to changeSelectedAddress.
     */
    int checkedAddressId = 0;
    /**
     * Index in dto of the checked entry; it is only meaningful while checkedAddressId is nonzero.
     */
    int adapterPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Address");
        // Resuming always clears the chosen id, so an order needs a new selection, although the
        // checked flags on the list entries are left as they were.
        if (checkedAddressId > 0) {
            checkedAddressId = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.buyer_addresses, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {

        addressRecycler = (RecyclerView) v.findViewById(R.id.address_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        addressRecycler.setLayoutManager(layoutManager);

        addAddress = (TextView) v.findViewById(R.id.add_address);

        try {
            // Reads the buyer from the local database; only NumberFormatException is caught here.
            userDetails = Constants.getUserBuyerDetails(dm);

            if (userDetails != null) {
                // With no stored buyer, no fetch runs and the list stays empty.
                new GetMyAddress().execute(userDetails.getBuyerID());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment shipFrag = new ShippingDetailsFragment();

                Bundle bundle = new Bundle();
                // The shipping screen receives an "ID" argument of "0".
                bundle.putString("ID", "0");
                shipFrag.setArguments(bundle);
                Home.getInstance().subFragment(shipFrag, "Shipping Detail");
            }
        });

    }


    /**
     * Fetches the addresses for the given buyer ID and returns the raw response text, or an empty
     * string if the call throws.
     */
    private class GetMyAddress extends AsyncTask<Integer, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Integer... params) {
            String result = "";
            try {
                int CustomerId = params[0];
                result = serviceCall.GetMyAddress(CustomerId);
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
                // A TypeToken is needed because Gson cannot recover the element type of a generic
                // List from a plain class.
                Type listType = new TypeToken<List<BuyerAddressDTO>>() {
                }.getType();

                // An empty response, such as one from a failed call, makes Gson return null, which
                // leads to the "No Address Found" toast.
                dto = new Gson().fromJson(resultFromServer, listType);

                if (dto != null) {
                    addressAdapter = new SelectAddressAdapter(mContext, dto, BuyerSelectAddress.this);
                    addressRecycler.setAdapter(addressAdapter);
                    addressAdapter.notifyDataSetChanged();
                } else {
                    Toast t = Constants.getCustomToast(mContext, "No Address Found", Gravity.BOTTOM);
                    t.show();
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Toast t = Constants.getCustomToast(mContext, "No Address Found", Gravity.BOTTOM);
                t.show();
            }
        }
    }

    /**
     * Joins the chosen entry's fields with ", " in the order address, city, state, landmark, PIN,
     * then opens the payment screen with that text and the address id.
     */
    public void btnPlaceOrder() {
        String address;
        if (checkedAddressId == 0) {
            Toast t = Constants.getCustomToast(mContext, "Please select one Address", Gravity.BOTTOM);
            t.show();
        } else {
            address = dto.get(adapterPosition).getAddress()+", "+dto.get(adapterPosition).getCity()+", "+
            dto.get(adapterPosition).getState()+", "+dto.get(adapterPosition).getLandmark()+", "+
            dto.get(adapterPosition).getPIN();
            Fragment fragment = new PaymentSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ADDRESS",address);
            bundle.putInt("ADDRESS_ID",checkedAddressId);
            fragment.setArguments(bundle);
            Home.getInstance().subFragment(fragment, "Payment");
        }
    }

    /**
     * Marks the entry whose id matches and unmarks every other one, then redraws the list. If no
     * entry matches, all entries end up unchecked, yet checkedAddressId still becomes id and
     * adapterPosition keeps its old value. A null or empty list changes nothing.
     */
    public void changeSelectedAddress(int id) {
        if (dto != null) {
            if (dto.size() > 0) {
                for (int i = 0; i < dto.size(); i++) {
                    if (dto.get(i).getAddresssID() == id) {
                        dto.get(i).setChecked(true);
                        adapterPosition = i;
                    } else {
                        dto.get(i).setChecked(false);
                    }
                }
                checkedAddressId = id;
                addressAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates the dialog on first use, then shows the same instance again on later calls.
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

    /**
     * Skips dismissal once the host activity is destroyed; any exception raised while dismissing
     * is caught and logged.
     */
    private void dismissProgress() {
        try {
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
