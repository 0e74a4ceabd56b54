/*
 * Shows a seller's product catalogue, one card per product. Each card has labelled name, packaging
 * type, price, source, type, weight and category lines and an image loaded by Glide. Each product
 * is stored as its card's tag, and the adapter registers no click listeners. setFilter swaps in a
 * copied list and redraws everything. toJsonString turns a view's tag into JSON, reading the tag
 * as a BuyerAddressDTO.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.model.BuyerAddressDTO;
import com.torvimex.iba.biogasapp.model.ProductDTO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SellerProductAdapter extends RecyclerView.Adapter<SellerProductAdapter.ItemViewHolder> {
    private List<ProductDTO> mItems;
    private Context mContext;
    private int _position = -1;
    private LinearLayout itemClick;


    /**
     * The list is held by reference until setFilter replaces it with a copy.
     */
    public SellerProductAdapter(Context context, List<ProductDTO> itemList) {
        this.mItems = itemList;
        this.mContext = context;

    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        ProductDTO item = mItems.get(position);
        _position = position;

        // The product is stored on the card so code holding the view can read back which product
        // it shows.
        holder.cardView1.setTag(item);

        holder.itemName.setText("Item name : "+item.getName());
        holder.itemPackagingType.setText("Packaging type : "+item.getPackagingType());
        // For example, a price of 99 shows as "Price : ₹ 99.00".
        holder.itemPrice.setText("Price : "+String.format("\u20b9 %.2f", item.getPrice()));
        holder.itemSource.setText("Source : "+item.getSource());
        holder.itemType.setText("Type : "+item.getType());
        // The weight is appended in Java's default string form, so a value of 25 reads "Weight :
        // 25 Kg".
        holder.itemWeight.setText("Weight : "+item.getWeight()+" Kg");
        holder.itemCategory.setText("Category : "+item.getCategory());

        // The image URL is not checked for null or empty, and there is no progress or fallback
        // view. Both caches are skipped, so every bind fetches the image again.
        Glide.with(mContext).load(item.getImage())
                .thumbnail(1.0f)
                .crossFade()
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.itemImg);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.seller_catalog_item, parent, false);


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
    public void setFilter(List<ProductDTO> detailsList) {
        mItems = new ArrayList<>();
        mItems.addAll(detailsList);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView1;

        private ImageView itemImg;
        private TextView itemName;
        private TextView itemPackagingType;
        private TextView itemPrice;
        private TextView itemSource;
        private TextView itemType;
        private TextView itemWeight;
        private TextView itemCategory;


        public ItemViewHolder(final View itemView) {
            super(itemView);

            this.cardView1 =(CardView) itemView.findViewById(R.id.cardView1);
            this.itemImg =(ImageView) itemView.findViewById(R.id.item_img);
            this.itemName =(TextView) itemView.findViewById(R.id.item_name);
            this.itemPackagingType =(TextView) itemView.findViewById(R.id.item_PackagingType);
            this.itemPrice =(TextView) itemView.findViewById(R.id.item_Price);
            this.itemSource =(TextView) itemView.findViewById(R.id.item_Source);
            this.itemType =(TextView) itemView.findViewById(R.id.item_Type);
            this.itemWeight =(TextView) itemView.findViewById(R.id.item_Weight);
            this.itemCategory =(TextView) itemView.findViewById(R.id.item_Category);
        }



    }


    /**
     * Casts the view's tag to BuyerAddressDTO and serialises it with Gson. A null view or null tag
     * returns null, and a tag of any other type throws ClassCastException.
     */
    public String toJsonString(View v) {

        String json = null;
        if (v != null) {
            BuyerAddressDTO address = (BuyerAddressDTO) v.getTag();
            if (address != null) {

                Gson gson = new Gson();
                json = gson.toJson(address, BuyerAddressDTO.class);
            }
        }
        return json;
    }


}
