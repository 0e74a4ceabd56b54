/*
 * Shows products as cards in a RecyclerView, with name, price, seller, weight and an image loaded
 * by Glide, and opens a product screen when a row is tapped. onCreateViewHolder inflates the card
 * layout, and the holder looks up its views and registers itself as the row's click listener.
 * onBindViewHolder then fills those views from the item at the given position. setFilter replaces
 * the backing list with a copy of the given list and redraws every row. Because a tap reads mItems
 * at click time, it always follows the list that setFilter last installed.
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
import com.torvimex.iba.biogasapp.buyer.ProductFragment;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.ProductDTO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class CustomCommonAdapter extends RecyclerView.Adapter<CustomCommonAdapter.ItemViewHolder>{
    private int _position=-1;
    private List<ProductDTO> mItems;
    private Context mContext;
    private LinearLayout itemClick;

    public CustomCommonAdapter(Context context, List<ProductDTO> mItems){
        this.mItems = mItems;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int position) {
        // A holder can be reused for a different product, so every text view is overwritten on
        // each bind.
        ProductDTO item = mItems.get(position);
        _position = position;
        itemViewHolder.cardView.setTag(item);
        itemViewHolder.pName.setText(item.getName());
        // The price is shown with the rupee sign to two decimals.
        // For example, 1250.5 shows as "₹ 1250.50".
        itemViewHolder.pPrice.setText(String.format("\u20b9 %.2f",item.getPrice()));
        itemViewHolder.pSoldBy.setText(item.getCompanyName());
        // The weight value is shown with " Kg" appended to it.
        itemViewHolder.pWeight.setText(item.getWeight()+" Kg");
        String imgUrl = item.getImage();
        // Only a non-null, non-empty URL starts a Glide load. Otherwise the progress bar is hidden
        // and the unavailable drawable is set straight away.
        if(imgUrl!=null && !imgUrl.equals("")){
            // Both listener callbacks hide the progress bar and return false, so Glide still
            // applies its own result to the ImageView. Skipping the memory cache and using
            // DiskCacheStrategy.NONE means the image is fetched from the URL again on every bind.
            Glide.with(mContext)
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            itemViewHolder.progress.setVisibility(View.GONE);
                            // On a failed load the placeholder is set as the view's background,
                            // while the empty-URL branch below sets it as the image drawable.
                            itemViewHolder.pImgView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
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
                    .into(itemViewHolder.pImgView);
        }else{
            itemViewHolder.progress.setVisibility(View.GONE);
            itemViewHolder.pImgView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unavailable));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_common_adapter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView pImgView;
        TextView pName,pPrice,pWeight,pSoldBy;
        CardView cardView;
        ProgressBar progress;


        /**
         * Each view is looked up once per holder and kept in a field, so binding never searches
         * the layout again.
         */
        public ItemViewHolder(final View itemView) {
            super(itemView);
            pImgView = (ImageView)itemView.findViewById(R.id.p_img_view);
            pName = (TextView) itemView.findViewById(R.id.p_name);
            pPrice = (TextView) itemView.findViewById(R.id.p_price);
            pWeight = (TextView) itemView.findViewById(R.id.p_weight);
            pSoldBy = (TextView) itemView.findViewById(R.id.p_sold_by);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            progress = (ProgressBar)itemView.findViewById(R.id.progress);
            // The holder listens for taps on the whole item view, not only on the card inside it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at click time, not at bind time. It is
            // NO_POSITION (-1) while the row is being removed, and such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The item is read from mItems at tap time, so after setFilter the position indexes
            // into the filtered list.
            ProductDTO item = mItems.get(getAdapterPosition());
            ProductFragment fragment = new ProductFragment();
            Bundle bundle = new Bundle();
            // Only the product ID travels to the next screen, under the key "ProductID". The
            // fragment is then handed to Home's subFragment with the label "Product".
            int productID = item.getProductID();
            bundle.putInt("ProductID",productID);
            fragment.setArguments(bundle);
            Home.getInstance().subFragment(fragment,"Product");
        }
    }
    // Replaces the shown items with the filtered list.
    public void setFilter(List<ProductDTO> detailsList) {
        // A new list is built so that later changes to the caller's list do not change the rows.
        // notifyDataSetChanged then rebinds every visible row.
        mItems = new ArrayList<>();
        mItems.addAll(detailsList);
        notifyDataSetChanged();
    }

}
