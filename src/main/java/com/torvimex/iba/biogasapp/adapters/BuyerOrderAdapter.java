/*
 * Shows a buyer's orders as cards and routes each card's actions. Binding stores the OrderDto as
 * the tag of the clickable views. The listeners, created once per ViewHolder, read that tag at
 * click time, so a recycled holder always acts on the order it currently shows. Track and product
 * taps open new fragments through Home.getInstance().subFragment, while repeat and cancel go to
 * the owning BuyerOrdersFragment. setFilter swaps in a new list and redraws every row.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerOrdersFragment;
import com.torvimex.iba.biogasapp.buyer.ProductFragment;
import com.torvimex.iba.biogasapp.buyer.TrackOrderFragment;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.OrderDto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BuyerOrderAdapter extends RecyclerView.Adapter<BuyerOrderAdapter.ItemViewHolder> {

    private List<OrderDto> mItems;
    private Context mContext;
    BuyerOrdersFragment fragment;
    private LinearLayout itemClick;
    /**
     * Overwritten with the position of each row as it is bound.
     */
    private int _position = -1;

    public BuyerOrderAdapter(Context context, List<OrderDto> orderList, BuyerOrdersFragment fragment) {
        this.mItems = orderList;
        mContext = context;
        this.fragment = fragment;
    }

    /**
     * Returns null when the view or its tag is null; otherwise returns the tagged OrderDto
     * serialized by Gson.
     */
    public String toJsonString(View view) {
        String json = null;
        if (view != null) {
            OrderDto item = (OrderDto) view.getTag();
            if (item != null) {
                Gson gson = new Gson();
                json = gson.toJson(item, OrderDto.class);
            }
        }
        return json;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, final int position) {
        final OrderDto item = mItems.get(position);
        _position = position;

        // Tags are reset on every bind because the listeners were attached once and read whatever
        // tag is current.
        itemViewHolder.productLayout.setTag(item);
        itemViewHolder.trackOrder.setTag(item);
        itemViewHolder.repeatOrder.setTag(item);
        itemViewHolder.cancelOrder.setTag(item);
        itemViewHolder.cardView1.setTag(item);

        itemViewHolder.itemName.setText(item.getProductName());
        itemViewHolder.itemQty.setText("Qty: " + item.getQuantity());
        itemViewHolder.itemTrackStatus.setText("Delivered: " + "(" + item.getTrackStatus() + ")");
        itemViewHolder.itemStatus.setText("Payment: " + item.getPaymentStatus());
        // Shows two decimals after the currency sign, so a total of 1250.5 displays as 1250.50.
        itemViewHolder.itemPrice.setText(String.format("\u20b9 %.2f", item.getProductTotalAmount()));
        itemViewHolder.orderId.setText("OrderId: #" + item.getOrderId());
        itemViewHolder.orderDate.setText(Constants.getDateFormat(item.getOrderDate(), "dd MMM yyyy"));

        // Status 1 shows the cancel and track actions. Any other value hides them and shows the
        // cancelled label. Both branches set all three views because a recycled holder keeps the
        // visibility left by its previous order.
        int orderStatus = Integer.valueOf(item.getOrderStatus());
        if (orderStatus == 1) {
            itemViewHolder.cancelOrder.setVisibility(View.VISIBLE);
            itemViewHolder.trackOrder.setVisibility(View.VISIBLE);
            itemViewHolder.cancelledOrder.setVisibility(View.GONE);
        } else {
            itemViewHolder.cancelOrder.setVisibility(View.GONE);
            itemViewHolder.trackOrder.setVisibility(View.GONE);
            itemViewHolder.cancelledOrder.setVisibility(View.VISIBLE);
        }

        final String imgUrl = item.getImage();
        // A null or empty URL skips Glide and shows the unavailable drawable at once.
        if (imgUrl != null && !imgUrl.equals("")) {
            Glide.with(mContext)
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On failure the spinner hides and the unavailable drawable becomes
                            // the background. Returning false leaves Glide's own failure handling
                            // in place.
                            itemViewHolder.progress.setVisibility(View.GONE);
                            itemViewHolder.itemImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded image into the view.
                            itemViewHolder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .thumbnail(1.0f)
                    .crossFade()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(itemViewHolder.itemImg);
        } else {
            itemViewHolder.progress.setVisibility(View.GONE);
            itemViewHolder.itemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_order_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setFilter(List<OrderDto> detailsList) {
        // Copies into a fresh list, so later changes to detailsList do not reach the adapter. A
        // null argument throws in addAll.
        mItems = new ArrayList<>();
        mItems.addAll(detailsList);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView orderId, itemName, itemPrice, itemStatus, itemQty, itemTrackStatus;
        private ProgressBar progress;
        private ImageView itemImg;
        private CardView cardView1;
        private LinearLayout productLayout;
        private TextView trackOrder, repeatOrder, cancelOrder, cancelledOrder, orderDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            productLayout = itemView.findViewById(R.id.product_layout);
            cardView1 = itemView.findViewById(R.id.cardView1);
            orderId = itemView.findViewById(R.id.order_id);
            itemImg = itemView.findViewById(R.id.item_img);
            progress = itemView.findViewById(R.id.progress);
            itemName = itemView.findViewById(R.id.item_name);
            itemQty = itemView.findViewById(R.id.item_qty);
            itemStatus = itemView.findViewById(R.id.item_status);
            itemPrice = itemView.findViewById(R.id.item_price);
            itemTrackStatus = itemView.findViewById(R.id.item_track_status);
            trackOrder = itemView.findViewById(R.id.track_order);
            repeatOrder = itemView.findViewById(R.id.repeat_order);
            cancelOrder = itemView.findViewById(R.id.cancel_order);
            orderDate = itemView.findViewById(R.id.order_date);
            cancelledOrder = itemView.findViewById(R.id.cancelled_order);

            // Listeners are attached here once per holder, not in onBindViewHolder.
            trackOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The tracking fragment receives the order as JSON under the "ITEM" key.
                    bundle.putString("ITEM", toJsonString(trackOrder));
                    TrackOrderFragment fragment = new TrackOrderFragment();
                    fragment.setArguments(bundle);
                    Home.getInstance().subFragment(fragment, "Track Order");
                }
            });

            repeatOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDto item = (OrderDto) repeatOrder.getTag();
                    // The whole order is handed to the owning BuyerOrdersFragment, whose
                    // repeatOrder does the work.
                    fragment.repeatOrder(item);
                }
            });

            cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDto item = (OrderDto) cancelOrder.getTag();
                    // The key for cancelling is getId, not the getOrderId value shown on the card.
                    int orderId = item.getId();
                    fragment.cancelOrder(orderId);
                }
            });

            productLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDto item = (OrderDto) productLayout.getTag();
                    int ProductID = item.getProductId();

                    ProductFragment productFragment = new ProductFragment();
                    Bundle bundle = new Bundle();
                    // Only the product ID reaches ProductFragment, under the key "ProductID".
                    bundle.putInt("ProductID", ProductID);
                    productFragment.setArguments(bundle);
                    Home.getInstance().subFragment(productFragment, "Product");
                }
            });
        }
    }

}
