/*
 * Shows the buyer's cart, lets the buyer change quantities or remove items, and leads on to
 * address selection when an order is placed. A buyer with a positive ID from local storage works
 * against the server: each change runs an AsyncTask that posts a small JSON body and, on success,
 * reloads the whole cart through GetMyCart. A guest (userId 0) works against the local database
 * instead, updating or deleting rows and then re-reading them in get_set_allCartItems. Both paths
 * end the same way: build a fresh MyCartItemsAdapter over itemList, recompute the summary with
 * calculatedTotal, and switch between list and empty message with hideShowViews. The adapter is
 * given this fragment, so per-item actions can reach plusCartItem, minusCartItem and
 * deleteCartItemDialog.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.DialogFragment.MyDialogFragment;
import com.torvimex.iba.biogasapp.DialogFragment.SetOnClickListener;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.MyCartItemsAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.login_register.LoginBuyer;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.CartDto;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCartFragment extends Fragment {

    private TextView cartSubTotal, discount, delieveryCharges, cartTotal, infoText;
    /**
     * Running amounts shown in the summary views. Nothing in this class changes the discount or
     * delivery values from 0.0, so the computed total always equals the subtotal.
     */
    double cartSubTotalValue = 0.0, cartDiscountValue = 0.0, delieveryChargesValue = 0.0;
    double cartTotalValue = 0.0;
    private Button btnPlaceOrder, btnGoShopping;
    private RecyclerView cartItemRecycler;
    MyCartItemsAdapter cartItemsAdapter;
    /**
     * Current cart contents, replaced on every load (local or server). It is null until the first
     * load, and the place-order check treats null the same as empty.
     */
    ArrayList<CartDto> itemList;
    Dialog progress;
    FragmentActivity mContext;
    private LinearLayout parentLayout;
    ConnectionDetector cd;
    WebServiceCall serviceCall;
    private DataManipulate dm;
    private ContentValues cv;
    BuyerDTO userDetails = null;
    /**
     * Chooses the data source everywhere: 0 means guest and local database, a positive value means
     * server calls. It is set only in onCreate.
     */
    int userId = 0;
    View cartItemView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here; every later toast, dialog, database helper and
        // adapter uses it, so onCreate must run before the view is built.
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        dm = new DataManipulate(mContext);
        cv = new ContentValues();
        dm = new DataManipulate(mContext);

        // If the stored buyer details cannot be read, the exception is swallowed and userId stays
        // 0, so the fragment falls back to the guest cart.
        try {
            userDetails = Constants.getUserBuyerDetails(dm);
            if (userDetails != null) {
                userId = userDetails.getBuyerID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared toolbar title each time the fragment returns to the foreground, for
        // example after coming back from the address or login screen.
        Home.getInstance().setMyTitle("Cart");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any progress dialog still showing, so a background task that finishes late does
        // not leave it over a stopped screen.
        dismissProgress();
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_cart_frag_layout, container, false);
        // Views must be bound before loading, because both load paths write into the recycler and
        // the summary text views.
        initView(v);

        // A logged-in buyer who is offline gets only a toast; the list and the info text keep
        // their layout defaults and the totals keep the values set in initView.
        if (userId > 0) {
            if (cd.isConnectingToInternet()) {
                new GetMyCart().execute(userId);
            } else {
                Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
                t.show();
            }
        } else {
            get_set_allCartItems();
        }
        return v;
    }

    /**
     * status true shows the list and the place-order button; false hides the list and shows the
     * message with the go-shopping button. The summary views are not touched here.
     */
    private void hideShowViews(boolean status, String message) {
        if (status) {
            infoText.setVisibility(View.GONE);
            cartItemRecycler.setVisibility(View.VISIBLE);
            btnPlaceOrder.setVisibility(View.VISIBLE);
            btnGoShopping.setVisibility(View.GONE);
        } else {
            infoText.setVisibility(View.VISIBLE);
            cartItemRecycler.setVisibility(View.GONE);
            infoText.setText(message);
            btnPlaceOrder.setVisibility(View.GONE);
            btnGoShopping.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View v) {
        cartItemRecycler = v.findViewById(R.id.cart_item_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        cartItemRecycler.setLayoutManager(layoutManager);

        infoText = v.findViewById(R.id.info_text);
        parentLayout = v.findViewById(R.id.parentLayout);
        btnPlaceOrder = v.findViewById(R.id.btn_place_order);
        btnGoShopping = v.findViewById(R.id.btn_go_shopping);
        cartSubTotal = v.findViewById(R.id.cart_sub_total);
        discount = v.findViewById(R.id.discount);
        delieveryCharges = v.findViewById(R.id.delievery_charges);
        cartTotal = v.findViewById(R.id.cart_total);

        // Shows whatever the fields hold, which is 0.00 on first creation, before any load
        // finishes.
        cartSubTotal.setText(String.format("₹ %.2f", cartSubTotalValue));
        discount.setText(String.format("₹ %.2f", cartDiscountValue));
        cartTotal.setText(String.format("₹ %.2f", cartTotalValue));

        // Checks run in order: connectivity, then a non-empty itemList, then login. Only a
        // logged-in buyer reaches address selection; a guest is told to log in and is sent to the
        // buyer login screen.
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    if (itemList != null && itemList.size() > 0) {
                        if (userId > 0) {
                            Home.getInstance().subFragment(new BuyerSelectAddress(), "Buyer Address");
                        } else {
                            Toast t = Constants.getCustomToast(mContext, "Login to your Account to place order", Gravity.BOTTOM);
                            t.show();
                            Home.getInstance().subFragment(new LoginBuyer(), "Buyer");
                        }
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Cart is empty!", Gravity.BOTTOM);
                        t.show();
                    }
                } else {
                    Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
                    t.show();
                }
            }
        });

        btnGoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.finishAllFragmentsLaunchBuyerSeller(mContext, "BuyerHome");
            }
        });
    }

    /**
     * Guest path: reads the whole cart from the local database and rebuilds the adapter rather
     * than patching the old one. A read failure is handled like an empty cart.
     */
    private void get_set_allCartItems() {
        try {
            itemList = Constants.getCartItemList(dm);
            if (itemList != null && itemList.size() > 0) {
                cartItemsAdapter = new MyCartItemsAdapter(mContext, itemList, this);
                cartItemRecycler.setAdapter(cartItemsAdapter);
                cartItemsAdapter.notifyDataSetChanged();
                calculatedTotal();

                hideShowViews(true, "");
            } else {
                hideShowViews(false, "Cart is Empty!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideShowViews(false, "Cart is Empty!");
        }
    }

    /**
     * Logged-in buyers send flag "P" with the cart ID and let the server change the quantity.
     * Guests write the new quantity locally, so a quantity of 2 is stored as 3 and the list is
     * re-read.
     */
    public void plusCartItem(CartDto cartItem) {
        if (userId > 0) {
            if (cd.isConnectingToInternet()) {
                new UpdateCartQty().execute(cartItem.getCartId(), "P");
            } else {
                Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
                t.show();
            }
        } else {
            int qty = cartItem.getItemQty();
            qty = qty + 1;
            try {
                // The update helper returns a Cursor; only its count is logged, and it is closed
                // right away so the cursor is released.
                Cursor cursor = dm.updateCartItem(qty, cartItem.getCartId(), cartItem.getProductId());
                Log.d("update_count", cursor.getCount() + "");
                cursor.close();
                get_set_allCartItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of plusCartItem: the server gets flag "M", while a guest row is written with quantity
     * minus one, for example 3 becomes 2, before the list is re-read.
     */
    public void minusCartItem(CartDto cartItem) {
        if (userId > 0) {
            if (cd.isConnectingToInternet()) {
                new UpdateCartQty().execute(cartItem.getCartId(), "M");
            } else {
                Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
                t.show();
            }
        } else {
            int qty = cartItem.getItemQty();
            qty = qty - 1;
            try {
                Cursor cursor = dm.updateCartItem(qty, cartItem.getCartId(), cartItem.getProductId());
                Log.d("update_count", cursor.getCount() + "");
                cursor.close();
                get_set_allCartItems();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The confirmation dialog has Yes as the first button and No as the second. show only commits
     * a fragment transaction, so the listener attached on the next line is in place before any
     * button can be tapped.
     */
    public void deleteCartItemDialog(final CartDto cartItem) {
        MyDialogFragment dialogFragment = new MyDialogFragment();
        dialogFragment.show(mContext.getFragmentManager(), MyDialogFragment.class.getSimpleName());
        dialogFragment.setOnClickListener(new SetOnClickListener() {
            @Override
            public void OnFirstButtonClick() {
                // Server deletion goes by cart ID; local deletion goes by product ID, so a guest
                // removes every local row for that product that the helper matches.
                if (userId > 0) {
                    if (cd.isConnectingToInternet()) {
                        new DeleteCartItem().execute(cartItem.getCartId());
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
                        t.show();
                    }
                } else {
                    try {
                        // The list is re-read and the toast shown only when the helper reports
                        // success; calculatedTotal then runs in either case on the current
                        // itemList.
                        boolean b = dm.deleteCartItem(cartItem.getProductId());
                        if (b) {
                            get_set_allCartItems();
                            Toast t = Constants.getCustomToast(mContext, "Item removed", Gravity.BOTTOM);
                            t.show();
                        }
                        calculatedTotal();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnSecondButtonClick() {

            }
        }, "Do you want to remove this item from your cart ?", "Yes", "No");
    }

    /**
     * Subtotal is the sum of quantity times price over itemList, reset to 0.0 first so repeated
     * calls do not add up. Example: 2 × 50.0 and 1 × 30.5 give 100.0 + 30.5 = 130.5, and the total
     * shows 130.50 because discount and delivery are 0.0. A null or empty list shows 0.00
     * everywhere.
     */
    private void calculatedTotal() {
        cartSubTotalValue = 0.0;
        if (itemList == null || itemList.size() == 0) {
            cartSubTotalValue = 0.0;
            cartTotalValue = cartSubTotalValue + cartDiscountValue + delieveryChargesValue;
            cartSubTotal.setText(String.format("₹ %.2f", cartSubTotalValue));
            cartTotal.setText(String.format("₹ %.2f", cartTotalValue));
            discount.setText(String.format("₹ %.2f", cartDiscountValue));
        } else {
            for (int i = 0; i < itemList.size(); i++) {
                double itemPrice = itemList.get(i).getPrice();
                double t_price = itemList.get(i).getItemQty() * itemPrice;
                cartSubTotalValue += t_price;
                // The total and the text views are rewritten on every pass, so the last pass
                // leaves the full sums on screen.
                cartTotalValue = cartSubTotalValue + cartDiscountValue + delieveryChargesValue;
                cartSubTotal.setText(String.format("₹ %.2f", cartSubTotalValue));
                cartTotal.setText(String.format("₹ %.2f", cartTotalValue));
                discount.setText(String.format("₹ %.2f", cartDiscountValue));
            }
        }
    }

    /**
     * One dialog is created lazily and reused by every task; it is shown again whenever a new task
     * starts.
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
            // Dismissing a dialog whose activity is already destroyed would touch a dead window,
            // so that case is skipped.
            if (!mContext.isDestroyed()) {
                if ((progress != null) && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Server web service Calls
    private class UpdateCartQty extends AsyncTask<Object, String, ResponceDto> {
        /**
         * UpdateCartQty shows progress before the network call and dismisses it in onPostExecute
         * whatever the outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(Object... params) {
            // Expects the cart ID as an Integer and the flag "P" or "M". The body built for ID 15
            // and "P" is {"ID":15,"Flag":"P"}. A failed call or parse leaves dto null.
            int ID = (int) params[0];
            String Flag = (String) params[1];

            ResponceDto dto = null;
            try {
                String result = serviceCall.UpdateCartQty("{\"ID\":" + ID + ",\"Flag\":\"" + Flag + "\"}");
                Gson gson = new Gson();
                dto = gson.fromJson(result, ResponceDto.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ResponceDto dto) {
            super.onPostExecute(dto);
            try {
                dismissProgress();
                // A null response only closes the progress dialog. Otherwise "Success" (any case)
                // reloads the cart, status code "300" shows the server's message, and anything
                // else asks the buyer to retry.
                if (dto != null) {
                    if (dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                        Toast t = Constants.getCustomToast(mContext, "Quantity Updated!", Gravity.BOTTOM);
                        t.show();
                        // The cart is reloaded from the server instead of being edited locally, so
                        // the quantities and totals shown are the ones the server stored.
                        new GetMyCart().execute(userId);
                    } else if (dto.getStatusCode() != null && dto.getStatusCode().equalsIgnoreCase("300")) {
                        Toast t = Constants.getCustomToast(mContext, "" + dto.getMessage(), Gravity.BOTTOM);
                        t.show();
                    } else {
                        Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                        t.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one cart row on the server by cart ID. The raw reply is returned unparsed, and
     * parsing happens in onPostExecute on the UI thread.
     */
    private class DeleteCartItem extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Integer... params) {
            int cartId = params[0];
            String result = "";
            try {
                // For cart ID 42 the body is {"ID":42}. If the call throws, the empty string is
                // returned.
                result = serviceCall.DeleteCartItem("{\"ID\":" + cartId + "}");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultFromServer) {
            super.onPostExecute(resultFromServer);
            try {
                dismissProgress();
                // Gson gives null for an empty string, so a failed call falls through to the retry
                // toast. Malformed JSON throws and is only logged.
                ResponceDto dto = new Gson().fromJson(resultFromServer, ResponceDto.class);
                if (dto != null && dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                    Toast t = Constants.getCustomToast(mContext, "Product Removed!", Gravity.BOTTOM);
                    t.show();
                    new GetMyCart().execute(userId);
                } else {
                    Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                    t.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the logged-in buyer's full cart by customer ID. It runs on first display and after
     * every successful quantity change or deletion.
     */
    private class GetMyCart extends AsyncTask<Integer, String, String> {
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
                result = serviceCall.GetMyCart(CustomerId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            // A failed request returns null (or "" when the call throws): the cart on the server
            // is unknown, so the list and totals stay as they were.
            if (resultFromServer == null || resultFromServer.isEmpty()) {
                Toast t = Constants.getCustomToast(mContext, "Please try again!", Gravity.BOTTOM);
                t.show();
                return;
            }
            try {
                // The anonymous TypeToken subclass keeps the generic element type at runtime so
                // Gson can build CartDto objects. Gson creates an ArrayList for a List type, which
                // fits the itemList field.
                Type listType = new TypeToken<List<CartDto>>() {
                }.getType();
                // A response that is not a JSON array throws and only shows the toast.
                itemList = new Gson().fromJson(resultFromServer, listType);
                if (itemList != null && itemList.size() > 0) {
                    cartItemsAdapter = new MyCartItemsAdapter(mContext, itemList, MyCartFragment.this);
                    cartItemRecycler.setAdapter(cartItemsAdapter);
                    cartItemsAdapter.notifyDataSetChanged();
                    calculatedTotal();

                    hideShowViews(true, "");
                } else {
                    // An empty or null server cart still goes through calculatedTotal, which
                    // resets the summary to 0.00 before the empty message is shown.
                    calculatedTotal();
                    hideShowViews(false, "Cart is Empty!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse failures leave the list and totals as they were and only show the
                // empty-cart toast.
                Toast t = Constants.getCustomToast(mContext, "Cart is empty!", Gravity.BOTTOM);
                t.show();
            }
        }
    }

}
