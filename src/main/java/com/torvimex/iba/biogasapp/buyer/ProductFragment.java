/*
 * Shows one product's details and lets a buyer put it in a cart. onCreate reads the product id
 * from the arguments and looks up the stored buyer. initView binds the views and, when that id is
 * positive, starts GetProductsById, whose result is kept in item and drawn through
 * setProductDetails. The Add button then takes one of two paths: a buyer with a positive id and a
 * connection sends the product to the server through AddToCart, while a buyer id of 0 writes to
 * the local cart table through adToOfflineCart. Each background task shows the shared progress
 * dialog before it runs and dismisses it when it finishes.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.Database.DataManipulate;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.OfferViewPagerAdapter;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.CartDto;
import com.torvimex.iba.biogasapp.model.OfferDTO;
import com.torvimex.iba.biogasapp.model.ProductDTO;
import com.torvimex.iba.biogasapp.model.ResponceDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends Fragment {

    /**
     * Product returned by the server; stays null until GetProductsById succeeds, and
     * adToOfflineCart reads its stock and seller from it.
     */
    ProductDTO item;
    Activity mContext;

    WebServiceCall serviceCall;
    ConnectionDetector cd;

    private TextView btnOffer, pName, pPrice, description;
    private ViewPager itemPicViewPager;
    private Button btnAddCart, btnGotoCart;

    private TextView pWeight, pQuantity, pPackaging, pCategory, pSubCategory, pSource, pCompany;


    /**
     * Taps on Add since the last offline write. adToOfflineCart adds it to an existing row's
     * quantity or uses it as a new row's quantity, then resets it to 0.
     */
    int itemCount = 0;
    private TabLayout tabLayout;

    String imgUrl;
    Dialog progress;

    /**
     * Local cart rows, read once in onCreateView and not reloaded after adToOfflineCart inserts or
     * updates a row.
     */
    ArrayList<CartDto> existingCartItemList;
    private ContentValues cv;
    private DataManipulate dm;

    /**
     * Id of the loaded product, set in setProductDetails and 0 until then. The cart code uses this
     * one, not ProductId.
     */
    int productId;


    String name;
    Double price;
    String desp;
    /**
     * Product id from the fragment arguments; a missing key gives 0, which makes initView skip the
     * fetch.
     */
    int ProductId;

    BuyerDTO userDetails = null;
    /**
     * Buyer id from the stored buyer details. It stays 0 when none is stored or the lookup throws,
     * and a 0 sends Add to the offline cart.
     */
    int userId = 0;

    private ProgressBar progressBar;
    private ImageView productImg;

    int CustID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();
        ProductId = getArguments().getInt("ProductID");

        cv = new ContentValues();
        dm = new DataManipulate(mContext);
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
        // Runs on every resume, so the title is set again each time the fragment comes back to the
        // foreground.
        Home.getInstance().setMyTitle("Product");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.product_layout, container, false);

        // Read before initView so adToOfflineCart can find an existing row for this product.
        existingCartItemList = Constants.getCartItemList(dm);

        initView(v);

        return v;
    }


    private void initView(View v) {
        itemPicViewPager = (ViewPager) v.findViewById(R.id.item_pic_view_pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

        btnOffer = (TextView) v.findViewById(R.id.btn_offer);
        pName = (TextView) v.findViewById(R.id.p_name);
        pPrice = (TextView) v.findViewById(R.id.p_price);
        description = (TextView) v.findViewById(R.id.description);
        btnAddCart = (Button) v.findViewById(R.id.btn_add_cart);
        btnGotoCart = (Button) v.findViewById(R.id.btn_goto_cart);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

        pWeight = (TextView) v.findViewById(R.id.p_weight);
        pQuantity = (TextView) v.findViewById(R.id.p_quantity);
        pPackaging = (TextView) v.findViewById(R.id.p_packaging);
        pCategory = (TextView) v.findViewById(R.id.p_category);
        pSubCategory = (TextView) v.findViewById(R.id.p_sub_category);
        pSource = (TextView) v.findViewById(R.id.p_source);
        pCompany = (TextView) v.findViewById(R.id.p_company);

        productImg = (ImageView) v.findViewById(R.id.product_img);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);

        // link the tab indicator to the image pager
        tabLayout.setupWithViewPager(itemPicViewPager, true);

        // Only a positive argument id triggers a load; otherwise the labels stay empty and item
        // stays null.
        if (ProductId > 0) {
            new GetProductsById().execute();
        }

        btnOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnGotoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home.getInstance().subFragment(new MyCartFragment(), mContext.getResources().getString(R.string.cart));
            }
        });

        btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counted before the branch, but only the offline path uses and resets it.
                itemCount++;
                try {
                    if (userId > 0) {
                        if (cd.isConnectingToInternet()) { // call add to cart webservice
                            // Built from productId, which comes from the loaded product, so a tap
                            // before the load finishes sends 0.
                            CartDto c = new CartDto(productId, 1, userId, "");
                            new AddToCart().execute(c);
                        } else {
                            Toast t = Constants.getCustomToast(mContext, "No Internet Connected!", Gravity.BOTTOM);
                            t.show();
                        }
                    } else {
                        // offline
                        adToOfflineCart();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the tap count into the local cart. If a row for productId exists, its quantity grows
     * by itemCount; otherwise a new row is inserted with itemCount as its quantity. Example: a row
     * holds 3, stock is 10, and one tap makes 4, which is within stock and within 100, so the row
     * is updated and Add gives way to Go to Cart.
     */
    public void adToOfflineCart() {
        try {
            // if the cart already has the same product, only its qty changes
            if (existingCartItemList != null && existingCartItemList.size() > 0) {
                for (int i = 0; i < existingCartItemList.size(); i++) {
                    if (existingCartItemList.get(i).getProductId() == productId) {
                        // update the cart with new qty
                        CartDto c = existingCartItemList.get(i);
                        int qty = c.getItemQty();
                        qty = qty + itemCount;
                        // Two limits apply: the product's stock first, then a cap of 100. Example:
                        // with stock 200 and a row at 100, one tap gives 101. That passes the
                        // stock check but hits the cap, so nothing is written, and the buttons
                        // still switch because they depend only on the stock check.
                        if (qty <= item.getQuantity()) {
                            if (qty <= 100) {
                                Cursor cursor = dm.updateCartItem(qty, existingCartItemList.get(i).getCartId(), existingCartItemList.get(i).getProductId());
                                Log.d("update_count", "" + cursor.getCount());
                                cursor.close();
                            } else {
                                Toast t = Constants.getCustomToast(mContext, "Limit Exceeded!", Gravity.BOTTOM);
                                t.show();
                            }

                            btnAddCart.setVisibility(View.GONE);
                            btnGotoCart.setVisibility(View.VISIBLE);
                        } else {
                            Toast t = Constants.getCustomToast(mContext, "Already added in Cart\nNo more Available!", Gravity.BOTTOM);
                            t.show();
                        }
                        // Reset on every path through a matching row, even when nothing was
                        // written, so the next tap counts from 1. The return keeps a matching
                        // product from also being inserted below.
                        itemCount = 0;
                        return;
                    }
                }
            }

            // add a new product to cart
            cv.clear();
            // CartId 0 marks a row that exists only locally. The remaining values come from the
            // fields that setProductDetails filled.
            cv.put("CartId", 0);
            cv.put("ProductId", productId);
            cv.put("Price", price);
            cv.put("ProductName", name);
            cv.put("ItemQty", itemCount);
            cv.put("Image", imgUrl);
            cv.put("SellerId", item.getSellerId());

            long count = dm.InsertData(DataManipulate.M_CART, cv, null);
            Log.d("insert_count", "" + count);
            // Only a positive insert result resets the count. A failed insert leaves itemCount as
            // it is, so the next tap inserts 2 instead of 1.
            if (count > 0) {
                itemCount = 0;

                btnAddCart.setVisibility(View.GONE);
                btnGotoCart.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // e.g. the product has not loaded yet: nothing was stored, so the taps start over.
            itemCount = 0;
            Toast t = Constants.getCustomToast(mContext, "Please try again", Gravity.BOTTOM);
            t.show();
        }
    }


    /**
     * Copies the product into the fields the cart code reads and fills every label. A stock of 0
     * or less disables Add and relabels it Out of Stock.
     */
    private void setProductDetails(ProductDTO item) {
        if (item != null) {
            name = item.getName();
            price = item.getPrice();
            desp = item.getDescription();
            productId = item.getProductID();
            this.imgUrl = item.getImage();

            pName.setText(name);
            // Two decimals after the rupee sign, e.g. 250.5 becomes "₹ 250.50".
            pPrice.setText(String.format("\u20B9 %.2f", price));
            description.setText(desp);
            pQuantity.setText("" + item.getQuantity());
            pWeight.setText(item.getWeight() + " Kg");
            pPackaging.setText(item.getPackagingType());
            pCategory.setText(item.getCategory());
            pSubCategory.setText(item.getTypeCategory());
            pSource.setText(item.getSource());
            pCompany.setText(item.getCompanyName());

            if (item.getQuantity() <= 0) {
                btnAddCart.setEnabled(false);
                btnAddCart.setText("Out of Stock");
            }


            final String imgUrl = item.getImage();

            // A null or empty image URL skips Glide and shows the unavailable drawable at once.
            if (imgUrl != null && !imgUrl.equals("")) {
                // Skips both the memory and the disk cache, so the image is fetched from the URL
                // each time this runs.
                Glide.with(mContext).load(imgUrl)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                productImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
                                // Returning false lets Glide go on with its own failure handling
                                // after the placeholder background is set.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide put the image into productImg as
                                // usual; the listener only hides the spinner.
                                return false;
                            }

                        }).thumbnail(1.0f).crossFade().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(productImg);
            } else {
                progressBar.setVisibility(View.GONE);
                productImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
            }
        }
    }

    /**
     * Creates the shared dialog on first use and reuses it afterwards, so all three tasks show and
     * dismiss the same instance.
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
            // Skips dismissing once the activity is destroyed; otherwise the dialog is closed only
            // if it is showing.
            if (!mContext.isDestroyed()) {
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches all offers, parses them as a JSON list and puts them into the image pager through
     * OfferViewPagerAdapter.
     */
    private class GetOfferTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Stays empty when the call throws. Gson parses an empty string to null, which leads
            // to the No Products Found toast.
            String result = "";
            try {
                result = serviceCall.GetAllOffers();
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
                ArrayList<OfferDTO> dto = null;
                Type listType = new TypeToken<List<OfferDTO>>() {
                }.getType();

                dto = new Gson().fromJson(resultFromServer, listType);

                if (dto != null) {
                    OfferViewPagerAdapter offerAdapter = new OfferViewPagerAdapter(mContext, dto);
                    itemPicViewPager.setAdapter(offerAdapter);
                    offerAdapter.notifyDataSetChanged();
                } else {
                    Toast t = Constants.getCustomToast(mContext, "No Products Found", Gravity.BOTTOM);
                    t.show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private class GetProductsById extends AsyncTask<String, String, ProductDTO> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ProductDTO doInBackground(String... arg0) {
            ProductDTO dto = null;
            try {
                // Uses the argument id, since productId is only set after this result arrives.
                String result = serviceCall.GetProductById(ProductId);
                dto = new Gson().fromJson(result, ProductDTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dto;
        }

        @Override
        protected void onPostExecute(ProductDTO resultFromServer) {
            super.onPostExecute(resultFromServer);
            dismissProgress();
            try {
                // Null covers a failed call, an unparsable response and an empty one.
                if (resultFromServer != null) {
                    item = resultFromServer;
                    setProductDetails(item);
                } else {
                    Toast t = Constants.getCustomToast(mContext, "No Products Found", Gravity.BOTTOM);
                    t.show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private class AddToCart extends AsyncTask<CartDto, String, ResponceDto> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected ResponceDto doInBackground(CartDto... params) {
            CartDto cart = params[0];

            // Wraps the serialized cart under a cart key, giving {"cart": <cart json>}.
            final String json = "{\"cart\":" + new Gson().toJson(cart) + "}";

            ResponceDto dto = null;
            try {

                String result = serviceCall.AddToCart(json);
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
                dismissProgress();
                // Counts as success only when the message equals Success, ignoring case. A null
                // response or message shows the retry toast and leaves the buttons as they are.
                if (dto != null && dto.getMessage() != null && dto.getMessage().equalsIgnoreCase("Success")) {
                    Toast t = Constants.getCustomToast(mContext, "Added to Cart!", Gravity.BOTTOM);
                    t.show();

                    btnAddCart.setVisibility(View.GONE);
                    btnGotoCart.setVisibility(View.VISIBLE);
                } else {
                    Toast t = Constants.getCustomToast(mContext, "Please try again", Gravity.BOTTOM);
                    t.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
