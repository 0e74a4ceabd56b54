/*
 * Shows the buyer's payment step and places a cash-on-delivery order. It reads the chosen delivery
 * address from the fragment arguments, then loads the buyer's cart and saved addresses from the
 * web service in two background tasks, which fill in the total, the name and the mobile number.
 * These tasks store their lists in the shared fields cartDto and addressdto, which the confirm
 * handler and createOrderDTO read later, so an order can only be built after GetMyCart has stored
 * a list. On confirm, the cart becomes one OrderDto per item, and the list is posted by
 * SaveCustomerOrder.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerAddressDTO;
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

public class PaymentSelectionFragment extends Fragment {

    private RelativeLayout applyCouponCode;
    private TextView name,mobile,address,totalAmount,cod,paynow;
    private Button btnConfirmOrder;
    FragmentActivity mContext;



    WebServiceCall serviceCall;
    private DataManipulate dm;
    private ContentValues cv;
    BuyerDTO buyerDetail;
    ConnectionDetector cd;
    Dialog progress;
    ArrayList<CartDto> cartDto;
    ArrayList<OrderDto> orderDto;
    ArrayList<BuyerAddressDTO> addressdto;
    /**
     * Stays empty until a payment option is tapped, and the confirm handler treats empty as no
     * selection.
     */
    String paymentMode="";
    /**
     * Subtracted once from the running order total in createOrderDTO; nothing shown here changes
     * it, so the final amount equals the order total.
     */
    double discount=0.00;
    /**
     * Left at 0 when the argument is missing; it is used to find the matching downloaded address
     * and is stamped on every order line.
     */
    int ADDRESS_ID;
    String ADDRESS;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd= new ConnectionDetector(mContext);
        serviceCall= new WebServiceCall();
        cv = new ContentValues();
        dm = new DataManipulate(mContext);
        Bundle bundle = this.getArguments();
        // Each argument is read only if its key is present, so a missing key leaves ADDRESS null
        // and ADDRESS_ID at 0.
        if(bundle!=null && bundle.containsKey("ADDRESS")) {
            ADDRESS = getArguments().getString("ADDRESS");
        }

        if(bundle!=null && bundle.containsKey("ADDRESS_ID")) {
            ADDRESS_ID = getArguments().getInt("ADDRESS_ID");
        }



    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this fragment puts the "Payment" title back.
        Home.getInstance().setMyTitle("Payment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_selection_frag_layout,container,false);
        initView(v);
        return v;
    }

    private void initView(View v) {

        name =(TextView)v.findViewById(R.id.name);
        mobile =(TextView)v.findViewById(R.id.mobile);
        address =(TextView)v.findViewById(R.id.address);
        totalAmount =(TextView)v.findViewById(R.id.total_amount);
        cod =(TextView)v.findViewById(R.id.cod);
        paynow =(TextView)v.findViewById(R.id.paynow);
        btnConfirmOrder =(Button) v.findViewById(R.id.btn_confirm_order);
        applyCouponCode =(RelativeLayout) v.findViewById(R.id.apply_coupon_code);
        // The address text comes from the arguments, while name and mobile stay blank until
        // GetMyAddress finishes.
        address.setText(ADDRESS);


        // Buyer details come from the local database through dm, and the buyer ID keys both web
        // requests below.
        buyerDetail = Constants.getUserBuyerDetails(dm);

        if(cd.isConnectingToInternet()) {
            // Both tasks call showProgress on the same shared dialog, and the first to finish
            // dismisses it, so the dialog can close while the other request is still running.
            new GetMyCart().execute(buyerDetail.getBuyerID());
            new GetMyAddress().execute(buyerDetail.getBuyerID());
        }
        else {
            Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
            t.show();
        }


        cod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the chosen option in light gray and resets the other to white.
                cod.setBackgroundColor(mContext.getResources().getColor(R.color.lightgray));
                paynow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                paymentMode="COD";
            }
        });

        paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cod.setBackgroundColor(mContext.getResources().getColor(R.color.lightgray));
                paynow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                paymentMode="COD";
                Toast t = Constants.getCustomToast(mContext, "Coming Soon", Gravity.BOTTOM);
                t.show();
            }
        });


        btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cd.isConnectingToInternet()) {
                    // Confirm proceeds only for "COD"; any other non-empty mode falls through the
                    // branches below with no action.
                    if(paymentMode!=null && !paymentMode.equalsIgnoreCase("")){
                        if(paymentMode.equalsIgnoreCase("COD")){
                            // The cart has not loaded (the call failed or is still running), so
                            // there is nothing to order yet.
                            if(cartDto==null){
                                Toast t = Constants.getCustomToast(mContext, "Please try again", Gravity.BOTTOM);
                                t.show();
                                return;
                            }
                            ArrayList<OrderDto> itemList = createOrderDTO();
                            // Disabled before posting so a second tap cannot send the same order
                            // twice; onPostExecute enables it again whatever the outcome.
                            btnConfirmOrder.setEnabled(false);
                            new SaveCustomerOrder().execute(itemList);
                        }
                        else if(paymentMode.equalsIgnoreCase("Paid")){
                            Toast t = Constants.getCustomToast(mContext, "Please select Mode of Payment", Gravity.BOTTOM);
                            t.show();
                        }

                    }
                    else{
                        Toast t = Constants.getCustomToast(mContext, "Please select Mode of Payment", Gravity.BOTTOM);
                        t.show();
                    }
                }
                else {
                    Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
                    t.show();
                }


            }
        });

    }

    /**
     * Builds one OrderDto per cart item, with productTotal = qty × price. The constructor gets
     * running totals, so the second loop overwrites every line with the grand totals. Example:
     * items 2×50 and 1×30 are built with order totals 100 and then 130; afterwards both carry 130,
     * and a final amount of 130 − discount. An empty cart gives an empty list.
     */
    private ArrayList<OrderDto> createOrderDTO() {
        ArrayList<OrderDto> order =  new ArrayList<OrderDto>();
        double orderTotal=0.00;
        double finalTotal=0.00;
        for(CartDto cartItem:cartDto){
            double productTotal=cartItem.getItemQty() * cartItem.getPrice();
            orderTotal+=productTotal;
            // Recomputed on each pass so the discount is taken once from the running total, not
            // once per item.
            finalTotal=orderTotal-discount;
            OrderDto orderDto =  new OrderDto(ADDRESS_ID,productTotal,buyerDetail.getBuyerID(),paymentMode,cartItem.getProductId(),cartItem.getItemQty(),cartItem.getRemark(),cartItem.getSellerId(),orderTotal,finalTotal);
            order.add(orderDto);
        }
        for(int i=0;i<order.size();i++){
            order.get(i).setOrderTotalAmount(orderTotal);
            order.get(i).setFinalOrderAmount(finalTotal);
        }
        return order;
    }

    // Index of the selected address, or the list size if it is not found.
    private int getItemPosition() {
        int pos;
        // The loop body is empty because the condition does the search, stopping at the first
        // address whose ID matches. This needs addressdto to be non-null.
        for (pos=0;pos<addressdto.size() && addressdto.get(pos).getAddresssID()!=ADDRESS_ID;pos++){
        }
        return pos;
    }

    /**
     * Creates the dialog once and reuses it on later calls; any exception is printed and dropped
     * so a failed show never stops a task.
     */
    private void showProgress() {
        try {
            if (progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            } else
                progress.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {
            // Leaves the dialog untouched once the host activity is destroyed.
            if(mContext.isDestroyed()){
                return;
            }
            if (progress != null && progress.isShowing())
                progress.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Posts the order lines and reports the outcome; it always ends by dismissing the progress
     * dialog and enabling the confirm button again.
     */
    private class SaveCustomerOrder extends AsyncTask<ArrayList<OrderDto>, ResponceDto, ResponceDto> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(ArrayList<OrderDto>... params) {
            ResponceDto dto = null;
            ArrayList<OrderDto> itemList = params[0];
            try {
                // Wraps the order list as a JSON object under the key "Order". Any exception while
                // sending or parsing leaves dto null, which onPostExecute treats as a failure.
                String result = serviceCall.SaveCustomerOrder("{\"Order\":" + new Gson().toJson(itemList) + "}");
                dto = new Gson().fromJson(result, ResponceDto.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ResponceDto dto) {
            super.onPostExecute(dto);
            dismissProgress();
            btnConfirmOrder.setEnabled(true);
            // Only a response message equal to "Success", ignoring case, counts as placed, and it
            // leads to finishing all fragments and opening the buyer's orders.
            if (dto != null && dto.getMessage()!=null && dto.getMessage().equalsIgnoreCase("Success")) {
                Toast t = Constants.getCustomToast(mContext, "Order Placed Successfully!", Gravity.BOTTOM);
                t.show();
                Constants.finishAllFragmentsLaunchBuyerOrder(mContext);
            }
            else{
                Toast t = Constants.getCustomToast(mContext, "Please try again", Gravity.BOTTOM);
                t.show();
            }
        }
    }




    /**
     * Downloads the buyer's saved addresses and shows the name and mobile number of the one
     * matching ADDRESS_ID.
     */
    private class GetMyAddress extends AsyncTask<Integer, String, List<BuyerAddressDTO>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<BuyerAddressDTO> doInBackground(Integer... params) {
            try {
                int CustomerId = params[0];
                String result = serviceCall.GetMyAddress(CustomerId);
                Type listType = new TypeToken<List<BuyerAddressDTO>>() {}.getType();
                // Stored in the shared field as well as returned, so getItemPosition searches the
                // same list. On an exception the field keeps its earlier value, which is null the
                // first time.
                addressdto = new Gson().fromJson(result, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return addressdto;
        }

        @Override
        protected void onPostExecute(List<BuyerAddressDTO> resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            if (resultFromServer != null) {
                try {
                    if (addressdto.size() > 0) {
                        // If ADDRESS_ID is not in the list, the position equals the size, so get
                        // throws and the catch below leaves name and mobile blank.
                        int position = getItemPosition();
                        name.setText(addressdto.get(position).getName());
                        mobile.setText(addressdto.get(position).getMobile());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }







    /**
     * Downloads the buyer's cart into cartDto, which createOrderDTO needs before an order can be
     * confirmed, and shows the cart total.
     */
    private class GetMyCart extends AsyncTask<Integer, String, List<CartDto>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<CartDto> doInBackground(Integer... params) {
            try {
                int CustomerId = params[0];
                String result = serviceCall.GetMyCart(CustomerId);
                Type listType = new TypeToken<List<CartDto>>() {}.getType();
                // Assigned to the shared field that the confirm handler checks for null; a failed
                // call leaves the field as it was.
                cartDto = new Gson().fromJson(result, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return cartDto;
        }

        @Override
        protected void onPostExecute(List<CartDto> resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            if (resultFromServer != null) {
                try {
                    // An empty cart leaves the total text unchanged. Otherwise the sum is
                    // formatted with the rupee sign and two decimals; for example, 3×20.00 +
                    // 1×15.50 shows "₹ 75.50".
                    if (resultFromServer.size() > 0) {
                        double total=0.00;
                        for(int i=0;i<cartDto.size();i++){
                            int qty = cartDto.get(i).getItemQty();
                            double itemTotal=qty*cartDto.get(i).getPrice();
                            total=total+itemTotal;
                        }
                        totalAmount.setText(String.format("\u20B9 %.2f",total));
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
