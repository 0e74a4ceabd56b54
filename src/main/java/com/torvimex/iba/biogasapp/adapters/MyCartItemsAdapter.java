/*
 * Shows the cart's items in a RecyclerView with name, unit price, quantity, line total and a
 * Glide-loaded image. The same CartDto is stored as the tag of the plus, minus and remove controls
 * at bind time. Their listeners, created once per holder, read that tag at click time and forward
 * the item to MyCartFragment. The adapter only guards quantity between 1 and 100; plusCartItem,
 * minusCartItem and deleteCartItemDialog in the fragment do the changing. setFilter replaces the
 * list with a copy and redraws every row.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.MyCartFragment;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.model.CartDto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyCartItemsAdapter extends RecyclerView.Adapter<MyCartItemsAdapter.ItemViewHolder>{
    private int _position=-1;
    private List<CartDto> mItems;
    private Context mContext;
    private LinearLayout itemClick;
    private TextView itemTotal;
    MyCartFragment fragment;

    public MyCartItemsAdapter(Context context, List<CartDto> mItems,MyCartFragment fragment){
        this.mItems = mItems;
        this.mContext = context;
        this.fragment = fragment;
    }

    /**
     * Returns the CartDto tagged on the view as Gson JSON. A null view, or a view without a tag,
     * gives null.
     */
    public String toJsonString(View view){
        String jsonString = null;
        if(view!=null) {
            CartDto cartDto = (CartDto) view.getTag();
            if (cartDto != null) {
                jsonString = new Gson().toJson(cartDto, CartDto.class);
            }
        }
        return jsonString;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int position) {
        CartDto item = mItems.get(position);
        _position = position;
        // The click handlers read these tags, so every bind must refresh them to point at the
        // current item.
        itemViewHolder.cartPlus.setTag(item);
        itemViewHolder.cartMinus.setTag(item);
        itemViewHolder.removeItem.setTag(item);
        itemViewHolder.cardView1.setTag(item);
        itemViewHolder.itemName.setText(item.getProductName());
        itemViewHolder.itemPrice.setText(item.getPrice()+"");
        // The empty-string concatenation keeps the int quantity from being taken by setText as a
        // string resource ID.
        itemViewHolder.itemQty.setText(item.getItemQty()+"");

        // The line total is the unit price times the quantity. For example, price 250.0 and
        // quantity 3 give t_price 750.0, shown as "750.0" because a Double is concatenated as
        // text.
        Double m_price = item.getPrice();
        Double t_price = m_price*item.getItemQty();
        itemViewHolder.itemPrice.setText(""+m_price);
        itemViewHolder.itemTotal.setText(""+t_price);

        int qty = item.getItemQty();
        // At quantity 1 the minus button is disabled. The else branch re-enables it, since a
        // recycled holder may have been disabled for an earlier item.
        if(qty==1){
            itemViewHolder.cartMinus.setEnabled(false);
        }else{
            itemViewHolder.cartMinus.setEnabled(true);
        }
        // This uses the same Glide setup as CustomCommonAdapter: no memory or disk caching, and
        // the progress bar is hidden on success or failure. A null or empty URL shows the
        // unavailable drawable directly.
        String imgUrl = item.getImage();
        if(imgUrl!=null && !imgUrl.equals("")){
            Glide.with(mContext)
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            itemViewHolder.progress.setVisibility(View.GONE);
                            itemViewHolder.imgProduct.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            itemViewHolder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .thumbnail(1.0f)
                    .crossFade()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(itemViewHolder.imgProduct);
        }else{
            itemViewHolder.progress.setVisibility(View.GONE);
            itemViewHolder.imgProduct.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cart_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private CardView cardView1;
        private ImageView imgProduct;
        private ProgressBar progress;
        private TextView itemName,itemQty,itemPrice,itemTotal,removeItem;
        private LinearLayout plusMinusLayout;
        private ImageView cartPlus,cartMinus;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            cardView1 = (CardView) itemView.findViewById(R.id.cardView1);
            imgProduct = (ImageView)itemView.findViewById(R.id.img_product);
            progress = (ProgressBar)itemView.findViewById(R.id.progress);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            plusMinusLayout = (LinearLayout)itemView.findViewById(R.id.plusMinusLayout);
            cartPlus = (ImageView) itemView.findViewById(R.id.cart_plus);
            itemQty = (TextView) itemView.findViewById(R.id.item_qty);
            cartMinus = (ImageView) itemView.findViewById(R.id.cart_minus);
            itemPrice = (TextView) itemView.findViewById(R.id.item_price);
            itemTotal = (TextView) itemView.findViewById(R.id.item_total);
            removeItem = (TextView)itemView.findViewById(R.id.removeItem);
            // The clicked view is removeItem itself, whose tag holds the item bound to this row.
            // The fragment is asked to confirm the delete.
            removeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartDto cartItem = (CartDto)view.getTag();
                    fragment.deleteCartItemDialog(cartItem);
                }
            });

            cartPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception in the handler, such as a missing tag, is printed and
                    // swallowed, so the tap simply does nothing.
                    try {
                        CartDto cartItem = (CartDto)view.getTag();
                        int qty = cartItem.getItemQty();
                        // The upper bound is 100. At quantity 99 the fragment's plusCartItem is
                        // called, while at 100 or more only the "Limit Exceeded!" toast appears.
                        if(qty < 100){
                            fragment.plusCartItem(cartItem);
                        }else{
                            Toast t = Constants.getCustomToast(mContext,"Limit Exceeded!",Gravity.BOTTOM);t.show();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            cartMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CartDto cartItem = (CartDto)view.getTag();
                        int qty = cartItem.getItemQty();
                        // The lower bound is 1. At quantity 2 minusCartItem is called, while at 1
                        // the toast shows instead. This check backs up the minus button being
                        // disabled at 1.
                        if(qty > 1){
                            fragment.minusCartItem(cartItem);
                        }else{
                            Toast t = Constants.getCustomToast(mContext,"Limit Exceeded!",Gravity.BOTTOM);
                            t.show();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }

    }
    public void setFilter(List<CartDto> detailsList) {
        // A new list is filled from detailsList so the caller's list stays separate, then all rows
        // are rebound.
        mItems = new ArrayList<>();
        mItems.addAll(detailsList);
        notifyDataSetChanged();
    }

}
