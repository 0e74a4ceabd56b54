/*
 * Shows the logged-in buyer's orders and lets the buyer repeat or cancel one. onCreate stores the
 * host activity and creates the database and web-service helpers, which initView then uses to read
 * the buyer from local storage and start GetMyOrders. GetMyOrders fetches the order list as JSON
 * off the UI thread and sets a BuyerOrderAdapter that holds this fragment. repeatOrder and
 * cancelOrder are public entry points that start AddToCart or, after a confirmation dialog asking
 * for a reason, CancelOrder. All three tasks share one progress dialog, and a successful cancel
 * reloads the list.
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
import android.widget.EditText;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.DialogFragment.SendMsgDialogFragment;
import com.torvimex.iba.biogasapp.DialogFragment.SetOnClickListener;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.BuyerOrderAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.CartDto;
import com.torvimex.iba.biogasapp.model.OrderDto;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BuyerOrdersFragment extends Fragment{

    /**
     * Written by GetMyOrders on a background thread; if a fetch or parse fails, the task returns
     * whatever this field held before, null on the first run.
     */
    ArrayList<OrderDto> dto;
    WebServiceCall serviceCall;
    Dialog progress;
    Activity mContext;
    ConnectionDetector cd;
    private DataManipulate dm;
    private ContentValues cv;
    private RecyclerView orderRecycler;
    BuyerDTO userDetails;
    BuyerOrderAdapter buyerOrderAdapter;
    /**
     * A single dialog instance, created with the fragment and shown again for every cancel
     * request.
     */
    SendMsgDialogFragment dialogFragment=new SendMsgDialogFragment();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       init();
    }

    /**
     * Runs in onCreate so the context and helpers exist before onCreateView calls initView.
     */
    private void init(){

        this.mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume through the Home singleton.
        Home.getInstance().setMyTitle("My Order");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.buyer_order_frag_layout,container,false);
        initView(v);
        return v;
    }

    private void initView(View v){
        orderRecycler=(RecyclerView) v.findViewById(R.id.order_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        orderRecycler.setLayoutManager(layoutManager);

        try {
            // Only NumberFormatException is caught here; when it is thrown, no request is made.
            userDetails = Constants.getUserBuyerDetails(dm);
            if (userDetails != null) {
                // If there are no buyer details, nothing is requested.
                new GetMyOrders().execute(userDetails.getBuyerID());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a cart line with the order's product and quantity for the current buyer, with an
     * empty last argument. It relies on userDetails having been loaded in initView.
     */
    public void repeatOrder(OrderDto orderDto){
        if(cd.isConnectingToInternet()){
            CartDto dto=new CartDto(orderDto.getProductId(),orderDto.getQuantity(),userDetails.getBuyerID(),"");
            new AddToCart().execute(dto);
        }
        else{
            Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
            t.show();
        }
    }

    /**
     * The No button does nothing. Yes reads the reason: an empty reason puts an error on the field
     * and leaves the dialog open, and any other reason starts CancelOrder. The dialog is closed
     * only from CancelOrder's result handling.
     */
    public void cancelOrder(final int orderRowId){
        try {
            dialogFragment.show(mContext.getFragmentManager(), SendMsgDialogFragment.class.getSimpleName());
            dialogFragment.setOnClickListener(new SetOnClickListener() {
                @Override
                public void OnFirstButtonClick() {

                }

                @Override
                public void OnSecondButtonClick() {
                    EditText reasonEdit=  (EditText) dialogFragment.getTextFromEditText();
                    String msg=reasonEdit.getText().toString();
                    // The field's text becomes a String, so only emptiness is tested; a reason
                    // made only of spaces is accepted.
                    if(msg!=null && !msg.equals("")){
                        new CancelOrder().execute(""+orderRowId,msg);
                    }else{
                        reasonEdit.setError("Message can't be empty!");
                    }
                }
            }, "Do you want to cancel this Order ?", "No", "Yes", "Enter your reason for cancel this Order...");

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Takes the buyer id and returns the parsed order list, or the previous value of dto on
     * failure.
     */
    private class GetMyOrders extends AsyncTask<Integer,String,List<OrderDto>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<OrderDto> doInBackground(Integer... params) {
            try{
                int CustomerId=params[0];
                String result=serviceCall.GetMyOrders(CustomerId);
                // The anonymous TypeToken subclass keeps the generic type List<OrderDto> at
                // runtime so Gson can build OrderDto elements.
                Type listType = new TypeToken<List<OrderDto>>(){}.getType();
                dto=  new Gson().fromJson(result,listType);

            }catch (Exception e){
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(List<OrderDto> resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();

            try{
                // On a null or empty result only the toast is shown, and the recycler keeps
                // whatever adapter it already had.
                if(resultFromServer!=null  && resultFromServer.size()>0){
                    buyerOrderAdapter=new BuyerOrderAdapter(mContext,resultFromServer,BuyerOrdersFragment.this);
                    orderRecycler.setAdapter(buyerOrderAdapter);
                    buyerOrderAdapter.notifyDataSetChanged();
                }else {
                    Toast t = Constants.getCustomToast(mContext, "No Order Found", Gravity.BOTTOM);
                    t.show();
                }
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the order row id as a decimal string and the reason, and returns the parsed server
     * reply or null.
     */
    private class CancelOrder extends AsyncTask<String,String,ResponceDto>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(String... params) {
            // Parsed outside the try block; the id comes from an int in cancelOrder, so it is
            // always numeric there.
            int orderRowId= Integer.valueOf(params[0]);
            String reason=params[1];

            // Gson uses the field names as JSON keys, so row 42 with reason "late" is sent as
            // {"ID":42,"Reason":"late"}.
            CancelDto cancelDto=new CancelDto(orderRowId,reason);
            ResponceDto dto=null;
            try {
                String result= serviceCall.CancelOrder(new Gson().toJson(cancelDto,CancelDto.class));
                dto= new Gson().fromJson(result,ResponceDto.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ResponceDto dto) {
            super.onPostExecute(dto);
            try{
                dismissProgress();
                if(dto!=null){

                    // Success is matched case-insensitively. A reply with any other message shows
                    // no toast and leaves the dialog open.
                    if(dto.getMessage()!=null && dto.getMessage().equalsIgnoreCase("Success")){

                        Toast t = Constants.getCustomToast(mContext, "Order Canceled!", Gravity.BOTTOM);
                        t.show();
                        dialogFragment.dismiss();
                        // Reloads the list with the buyer id read in initView, so the cancelled
                        // order's new state is fetched from the server.
                        new GetMyOrders().execute(userDetails.getBuyerID());
                    }

                }else {
                    Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                    t.show();
                    dialogFragment.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
                if(dialogFragment!=null) dialogFragment.dismiss();
            }
        }

        /**
         * Its field names become the JSON keys of the cancel request.
         */
        private class CancelDto{
            int ID;
            String Reason;

            public CancelDto(int ID, String reason) {
                this.ID = ID;
                Reason = reason;
            }
        }
    }



    /**
     * Posts one cart line for the buyer and reports success or failure with a toast.
     */
    private class AddToCart extends AsyncTask<CartDto,String,ResponceDto>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(CartDto... params) {
            CartDto cart=params[0];
            ResponceDto dto=null;
            try {
                // Wraps the serialized cart in an object under the key "cart", giving
                // {"cart":{...}}.
                String result= serviceCall.AddToCart("{\"cart\":"+new Gson().toJson(cart)+"}");
                dto= new Gson().fromJson(result,ResponceDto.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ResponceDto dto) {
            super.onPostExecute(dto);
            try{
                dismissProgress();
                // Anything other than a reply whose message is "Success" in any letter case counts
                // as failure.
                if(dto!=null && dto.getMessage()!=null && dto.getMessage().equalsIgnoreCase("Success")){
                    Toast t = Constants.getCustomToast(mContext, "Added to Cart!", Gravity.BOTTOM);
                    t.show();
                }
                else {
                    Toast t = Constants.getCustomToast(mContext, "Please try again", Gravity.BOTTOM);
                    t.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * The dialog is created once from Utils and reused. Overlapping tasks share it, so the first
     * task to finish hides it for the others too.
     */
    private void showProgress(){
        try{
            if(progress==null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            }else {
                progress.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void dismissProgress(){
        try{
            // The activity is checked first so the dialog is not dismissed after its host activity
            // has been destroyed; any other exception is printed and ignored.
            if(!mContext.isDestroyed() && progress!=null && progress.isShowing()){
                progress.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }
}
