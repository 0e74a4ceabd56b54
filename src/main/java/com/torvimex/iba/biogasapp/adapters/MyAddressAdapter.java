/*
 * Lists a buyer's saved addresses in a RecyclerView, each with an edit button and a delete button.
 * At bind time the address ID is stored as the tag of both buttons, and the whole BuyerAddressDTO
 * as the card's tag. The button listeners, set once per holder, read those tags when clicked, so
 * they always act on the item last bound to that holder. Edit opens ShippingDetailsFragment with
 * the ID and the address as JSON. Delete passes the parsed ID to the owning MyAddressFragment.
 * setFilter swaps in a copy of a new list and redraws.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.MyAddressFragment;
import com.torvimex.iba.biogasapp.buyer.ShippingDetailsFragment;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerAddressDTO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.ItemViewHolder>{
    private int _position=-1;
    private List<BuyerAddressDTO> mItems;
    private Context mContext;
    private LinearLayout itemClick;
    MyAddressFragment fragment;

    public MyAddressAdapter(Context context, List<BuyerAddressDTO> mItems, MyAddressFragment fragment){
        this.mItems = mItems;
        this.mContext = context;
        this.fragment = fragment;
    }

    /**
     * Serializes the BuyerAddressDTO stored as the view's tag with Gson. The result is null when
     * the view is null or carries no tag.
     */
    public String toJsonString(View view){
        String jsonString = null;
        if(view!=null) {
            BuyerAddressDTO buyerAddressDTO = (BuyerAddressDTO) view.getTag();
            if (buyerAddressDTO != null) {
                jsonString = new Gson().toJson(buyerAddressDTO, BuyerAddressDTO.class);
            }
        }
        return jsonString;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int position) {
        BuyerAddressDTO item = mItems.get(position);
        _position = position;
        // These tags are what the click listeners read. Any code that binds an item must set them,
        // or edit and delete will act on a stale or missing ID.
        itemViewHolder.editAddress.setTag(item.getAddresssID());
        itemViewHolder.deleteAddress.setTag(item.getAddresssID());
        itemViewHolder.cardView.setTag(item);
        itemViewHolder.name.setText(item.getName());
        itemViewHolder.mobile.setText(item.getMobile());
        itemViewHolder.address.setText(item.getAddress());
        itemViewHolder.city.setText(item.getCity());
        itemViewHolder.state.setText(item.getState());
        // Concatenating with an empty string turns the PIN into text. Passing an int straight to
        // setText would select the string-resource-ID overload instead.
        itemViewHolder.pinCode.setText(item.getPIN()+"");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_address_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private CardView cardView;
        private TextView name,mobile,address,city,state,pinCode;
        private Button editAddress,deleteAddress;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            name = (TextView)itemView.findViewById(R.id.name);
            mobile = (TextView) itemView.findViewById(R.id.mobile);
            address = (TextView) itemView.findViewById(R.id.address);
            city = (TextView) itemView.findViewById(R.id.city);
            state = (TextView) itemView.findViewById(R.id.state);
            pinCode = (TextView) itemView.findViewById(R.id.pin_code);
            editAddress = (Button)itemView.findViewById(R.id.edit_address);
            deleteAddress = (Button)itemView.findViewById(R.id.delete_address);

            // The edit handler takes the ID from its button's tag and the address JSON from the
            // card's tag. It passes both to the shipping screen under "ID" and "ITEM", labelled
            // "Shipping Detail".
            editAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = editAddress.getTag().toString();
                    ShippingDetailsFragment fragment = new ShippingDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("ID",id);
                    bundle.putString("ITEM",toJsonString(cardView));
                    fragment.setArguments(bundle);
                    Home.getInstance().subFragment(fragment,"Shipping Detail");
                }
            });
            deleteAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag's text must parse as an integer, or Integer.valueOf throws
                    // NumberFormatException before deleteAddress is called.
                    int id = Integer.valueOf(deleteAddress.getTag().toString());
                    fragment.deleteAddress(id);
                }
            });
        }
    }
    //added filter option.
    public void setFilter(List<BuyerAddressDTO> detailsList) {
        // A fresh list decouples the adapter from the caller's list, and notifyDataSetChanged
        // redraws all rows.
        mItems = new ArrayList<>();
        mItems.addAll(detailsList);
        notifyDataSetChanged();
    }
}
