/*
 * Lists asset line items in a RecyclerView, one card per ItemListDto. The adapter keeps the
 * constructor's list by reference, so the row count always follows that list's current size. Each
 * bind fills the card's text views from the item at that position and numbers the rows from one.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.model.AllAssetDetails;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import java.util.List;

public class AssetDetailAdapter extends RecyclerView.Adapter<AssetDetailAdapter.ItemViewHolder> {

    private List<AllAssetDetails.ItemListDto> mItems;
    private Context mContext;
    WebServiceCall webServices;
    private LinearLayout itemClick;

    public AssetDetailAdapter(Context context, List<AllAssetDetails.ItemListDto> list) {
        this.mItems = list;
        mContext = context;
        webServices = new WebServiceCall();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int position) {
        AllAssetDetails.ItemListDto item = mItems.get(position);

        if (mItems != null && mItems.size() > 0) {
            // Serial numbers start at one: position 0 shows "1" and position 4 shows "5".
            itemViewHolder.serialNoView.setText("" + (position + 1));
            itemViewHolder.itemCountView.setText(item.getQuantity());
            itemViewHolder.weightView.setText(item.getWeight());
            itemViewHolder.itemDescriptionView.setText(item.getItem());
            // The category and sub-category views repeat the weight and item text shown in the
            // weight and description views.
            itemViewHolder.itemCategoryView.setText(item.getWeight());
            itemViewHolder.subCategoryView.setText(item.getItem());
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.asset_detail_adapter_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, since its size is read here.
        return mItems.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView serialNoView, itemCountView, weightView, itemDescriptionView, itemCategoryView, subCategoryView;
        private CardView item_layout;


        public ItemViewHolder(View itemView) {
            super(itemView);
            serialNoView = itemView.findViewById(R.id.serialNoView);
            itemCountView = itemView.findViewById(R.id.itemCountView);
            weightView = itemView.findViewById(R.id.weightView);
            itemDescriptionView = itemView.findViewById(R.id.itemDescriptionView);
            item_layout = itemView.findViewById(R.id.item_layout);
            itemCategoryView = itemView.findViewById(R.id.itemCategoryView);
            subCategoryView = itemView.findViewById(R.id.subCategoryView);

        }
    }

}
