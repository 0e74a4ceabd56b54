/*
 * Shows the stored buyer's saved addresses in a vertical list, fetched from the web service on a
 * background task and parsed by Gson into BuyerAddressDTO objects. onCreate must run before
 * onCreateView, because the loading path uses the service client and database helper it builds.
 * The adapter receives this fragment, and the public deleteAddress confirms with the user, sends a
 * delete request and, on a "Success" reply, reloads the list. Both tasks share one progress
 * dialog, shown before each request and dismissed when its result arrives. The add control opens
 * ShippingDetailsFragment with an ID argument.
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
import com.torvimex.iba.biogasapp.DialogFragment.MyDialogFragment;
import com.torvimex.iba.biogasapp.DialogFragment.SetOnClickListener;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.MyAddressAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerAddressDTO;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyAddressFragment extends Fragment
{
    private RecyclerView addressRecycler;
    private TextView addAddress;
    /**
     * Single dialog shared by both tasks, created on first use by showProgress and reused after
     * that.
     */
    Dialog progress;
    Activity mContext;
    WebServiceCall serviceCall;
    private DataManipulate dm;
    ConnectionDetector cd;
    private ContentValues cv;
    /**
     * Holds the most recently parsed address list and is replaced on every load.
     */
    ArrayList<BuyerAddressDTO> dto;
    MyAddressAdapter addressAdapter;
    int adapterPosition;
    BuyerDTO userDetails;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here and is later used for dialogs, toasts and the
        // adapter.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again whenever this fragment comes back to the
        // foreground.
        Home.getInstance().setMyTitle("My Address");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.my_address_frag_layout, container, false);

       initView(v);

        return v;
    }

    private void initView(View v) {
        addressRecycler=(RecyclerView)v.findViewById(R.id.address_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        addressRecycler.setLayoutManager(layoutManager);
        addAddress=(TextView) v.findViewById(R.id.add_address);
        // A NumberFormatException skips the load and leaves the list empty, but the add-address
        // listener below is still installed because it sits outside this try.
        try {
            userDetails = Constants.getUserBuyerDetails(dm);
            if(userDetails!=null){
                // Loads addresses only when a buyer is stored.
                new GetMyAddress().execute(userDetails.getBuyerID());
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShippingDetailsFragment frag=new ShippingDetailsFragment();
                Bundle b=new Bundle();
                b.putString("ID","0");
                frag.setArguments(b);
                Home.getInstance().subFragment(frag,"Shipping Detail");
            }
        });
    }


    /**
     * Only the first button starts the deletion; the second closes without effect. Any exception
     * while showing the dialog is printed and swallowed, so nothing is deleted.
     */
    public void deleteAddress(final int addressId) {

         try {


             final MyDialogFragment dialog = new MyDialogFragment();

             dialog.show(mContext.getFragmentManager(), MyDialogFragment.class.getSimpleName());
             dialog.setOnClickListener(new SetOnClickListener() {

                 @Override
                 public void OnFirstButtonClick() {
                     new DeleteMyAddress().execute(addressId);
                 }

                 @Override
                 public void OnSecondButtonClick() {

                 }

             }, "Do you want to remove this address ?", "Yes", "No");


         }catch (Exception e){
             e.printStackTrace();
        }

    }

    /**
     * Sends a delete request for one address id and reloads the list when the server reports
     * success.
     */
    private class DeleteMyAddress extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute () {
            super.onPreExecute();

            showProgress();
        }
        @Override
        protected String doInBackground (Integer...params){

            int addressId=params[0];
            String result = "";

            try {
                // The body is built by string concatenation, so an addressId of 42 is sent as
                // {"AddressId":42}.
                result = serviceCall.DeleteMyAddress("{\"AddressId\":" + addressId + "}");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute (String resultFromServer){
            super.onPostExecute(resultFromServer);
            try {
                // The dialog is dismissed before parsing, so it closes even if parsing throws.
                dismissProgress();
                ResponceDto dto = new Gson().fromJson(resultFromServer, ResponceDto.class);
                // The message is compared without regard to case, so "success" also counts. A null
                // dto or null message goes to the retry toast.
                if(dto != null && dto.getMessage() !=null&&dto.getMessage().equalsIgnoreCase("Success")){
                    Toast t = Constants.getCustomToast(mContext,"Address Deleted!",Gravity.BOTTOM);
                    t.show();
                    // Reloads the list after a successful delete. userDetails is set here, because
                    // delete is only reachable from the adapter that a load created.
                    new GetMyAddress().execute(userDetails.getBuyerID());
                }else {
                    Toast t = Constants.getCustomToast(mContext,"Please try again!",Gravity.BOTTOM);
                    t.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class GetMyAddress extends AsyncTask<Integer,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // An empty result left by a failed call parses to null, which leads to the "No Address
            // Found" toast below.
            String result = "";

            try {
                int CustomerId = params[0];
                result = serviceCall.GetMyAddress(CustomerId);


            }
            catch (Exception e) {

                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultFromServer) {

            super.onPostExecute(resultFromServer);
            // This runs before the try, so the dialog closes whatever the parse outcome.
            dismissProgress();
            try {
                // The anonymous TypeToken subclass keeps the List element type at runtime; without
                // it Gson could not build BuyerAddressDTO elements.
                Type listType = new TypeToken<List<BuyerAddressDTO>>(){}.getType();
                dto = new Gson().fromJson(resultFromServer, listType);
                if(dto!=null){
                    // A new adapter is built on each load, so a reload after a delete replaces the
                    // whole list instead of removing one row.
                    addressAdapter=new MyAddressAdapter(mContext,dto,MyAddressFragment.this);
                    addressRecycler.setAdapter(addressAdapter);
                    addressAdapter.notifyDataSetChanged();
                }else {

                    Toast t = Constants.getCustomToast(mContext,"No Address Found",Gravity.BOTTOM);
                    t.show();
                }



            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Toast t = Constants.getCustomToast(mContext,"No Address Found",Gravity.BOTTOM);
                t.show();
            }
        }
    }

    private void showProgress() {
        try {
            // The dialog is built only on the first call; later calls show the same instance
            // again.
            if (progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            } else {
                progress.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {
            // Dismissal is skipped once the activity is destroyed, since the dialog's window
            // belongs to that activity.
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
