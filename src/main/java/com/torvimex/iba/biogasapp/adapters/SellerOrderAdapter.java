/*
 * Lists the orders a seller has received, one card per order, and lets the seller release an order
 * through the AllReceivedOrdersFragment that owns the adapter. Binding fills in the product,
 * quantity, delivery and payment status, total price, order number, full delivery address and
 * order date. It shows the release button only when the track status and order status are both 1.
 * The order object is stored as the tag of both the card and the release button, so the click
 * handler and toJsonString read it back from the view rather than from a position. Product images
 * are fetched with Glide, and the row's progress bar is hidden once the load ends, whether it
 * succeeds or fails.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.model.OrderDto;
import com.torvimex.iba.biogasapp.seller.AllReceivedOrdersFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SellerOrderAdapter extends RecyclerView.Adapter<SellerOrderAdapter.ItemViewHolder> {
    private List<OrderDto> mItems;
    private Context mContext;
    private int _position = -1;
    private LinearLayout itemClick;

    /**
     * Its releaseOrder receives each tapped order, so it must be set before any release button is
     * clicked.
     */
    AllReceivedOrdersFragment fragment;
    public SellerOrderAdapter(Context context, List<OrderDto> itemList, AllReceivedOrdersFragment fragment) {
        this.mItems = itemList;
        this.mContext = context;
        this.fragment=fragment;
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        OrderDto item = mItems.get(position);
        _position = position;
        // The tag is reset on every bind, so a recycled row releases the order it currently shows.
        holder.btnRelease.setTag(item);
        holder.cardView1.setTag(item);
        holder.itemName.setText(item.getProductName());
        holder.itemQty.setText("Qty: "+item.getQuantity());
        holder.itemTrackStatus.setText("Delivered: ("+item.getTrackStatus()+")");
        holder.itemStatus.setText("Payment: "+item.getPaymentStatus());
        // For example, 1250.5 shows as "₹ 1250.50", with the decimal separator taken from the
        // default locale.
        holder.itemPrice.setText(String.format("\u20b9 %.2f", item.getProductTotalAmount()));
        holder.orderId.setText("#"+item.getOrderId());
        // The parts are joined with ", " in a fixed order. For example, "12 Main Rd", "Pune",
        // "MH", "Near park" and 411001 give "12 Main Rd, Pune, MH, Near park, 411001". A null part
        // prints as "null", and a null address object throws here.
        String address=item.getAddress().getAddress()+", "+item.getAddress().getCity()+", "+item.getAddress().getState()+", "+item.getAddress().getLandmark()+", "+item.getAddress().getPIN();
        holder.deliveryAddress.setText(address);
        holder.orderDate.setText(Constants.getDateFormat(item.getOrderDate(),"dd MMM yyyy"));

        // The order status must parse as an integer; non-numeric text throws here.
        int trackStatus=item.getTrackStatus();
        int orderStatus=Integer.valueOf(item.getOrderStatus());
        // Release button only when both track status and order status are 1
        if(trackStatus==1 && orderStatus==1){
            holder.btnRelease.setVisibility(View.VISIBLE);
        }else{
            // The GONE branch is needed because holders are recycled. A row reused from a
            // releasable order would otherwise keep its button.
            holder.btnRelease.setVisibility(View.GONE);
        }

        final String imgUrl = item.getImage();
        // A null or empty URL skips Glide entirely and shows the placeholder drawable at once.
        if (imgUrl != null && !imgUrl.equals("")) {

            // Memory and disk caching are both turned off, so every bind downloads the image
            // again.
            Glide.with(mContext).load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On failure the spinner is hidden and the placeholder is set as the
                            // background. Returning false still lets Glide apply its own failure
                            // handling to the target.
                            holder.progress.setVisibility(View.GONE);
                            holder.itemImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded image into the ImageView
                            // as usual.
                            holder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .thumbnail(1.0f)
                    .crossFade()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.itemImg);
        } else {
            holder.progress.setVisibility(View.GONE);
            // Here the placeholder is set as the image, while the failure path above sets it as
            // the background.
            holder.itemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seller_order_item, parent, false);


        return new ItemViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the shown list with a new copy, so later edits to the caller's list don't change
     * the rows. An empty list clears the view, and null makes addAll throw.
     */
    public void setFilter(List<OrderDto> detailsList) {
        mItems = new ArrayList<>();
        mItems.addAll(detailsList);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView1;
        private TextView orderId;
        private ImageView itemImg;
        private ProgressBar progress;
        private TextView itemName;
        private TextView itemQty;
        private TextView itemStatus;
        private TextView itemPrice;
        private TextView itemTrackStatus;
        private TextView deliveryAddress;
        private TextView orderDate;

        private Button btnRelease;


        public ItemViewHolder(final View itemView) {
            super(itemView);

            this.cardView1 =(CardView) itemView.findViewById(R.id.cardView1);
            this.orderId =(TextView) itemView.findViewById(R.id.order_id);
            this.itemImg =(ImageView) itemView.findViewById(R.id.item_img);
            this.progress =(ProgressBar) itemView.findViewById(R.id.progress);
            this.itemName =(TextView) itemView.findViewById(R.id.item_name);
            this.itemQty =(TextView) itemView.findViewById(R.id.item_qty);
            this.itemStatus =(TextView) itemView.findViewById(R.id.item_status);
            this.itemPrice =(TextView) itemView.findViewById(R.id.item_price);
            this.itemTrackStatus =(TextView) itemView.findViewById(R.id.item_track_status);
            this.deliveryAddress =(TextView) itemView.findViewById(R.id.delivery_address);
            this.orderDate =(TextView) itemView.findViewById(R.id.order_date);
            this.btnRelease =(Button) itemView.findViewById(R.id.btn_release);

            btnRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the order from the tag set in onBindViewHolder, so the handler needs
                    // no adapter position.
                    OrderDto orderDto=(OrderDto) view.getTag();
                    fragment.releaseOrder(orderDto);
                }
            });
        }



    }


    /**
     * Turns the order stored as a view's tag into JSON with Gson. It returns null when the view or
     * its tag is null. A tag of any other type throws ClassCastException, so it fits cardView1 or
     * btnRelease.
     */
    public String toJsonString(View v) {

        String json = null;
        if (v != null) {
            OrderDto orderDto = (OrderDto) v.getTag();
            if (orderDto != null) {

                Gson gson = new Gson();
                json = gson.toJson(orderDto, OrderDto.class);
            }
        }
        return json;
    }


}
