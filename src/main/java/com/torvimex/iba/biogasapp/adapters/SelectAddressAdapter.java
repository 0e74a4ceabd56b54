/*
 * Lists a buyer's saved addresses in a RecyclerView and passes the user's taps back to the
 * BuyerSelectAddress screen that created the adapter. Binding copies each address into its row and
 * sets the radio button from the item's checked flag. It shows the deliver button only on checked
 * rows. Tapping a row sends that address id to changeSelectedAddress, and tapping the deliver
 * button calls btnPlaceOrder. The adapter never changes a checked flag itself, so the screen must
 * update the flags and refresh the list before a new selection shows.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.BuyerSelectAddress;
import com.torvimex.iba.biogasapp.model.BuyerAddressDTO;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.ItemViewHolder> {
    private List<BuyerAddressDTO> mItems;
    private Context mContext;
    private int _position = -1;
    private LinearLayout itemClick;
    /**
     * Receives every row and button tap, so it must be non-null before any row is clicked.
     */
    BuyerSelectAddress fragment;

    public SelectAddressAdapter(Context context, List<BuyerAddressDTO> itemList, BuyerSelectAddress fragment) {
        this.mItems = itemList;
        this.mContext = context;
        this.fragment=fragment;

    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        BuyerAddressDTO item = mItems.get(position);
        _position = position;

        // The tag is reset on every bind, so a recycled row always reports the address it
        // currently shows.
        holder.btnDeliverHere.setTag(item.getAddresssID());

        holder.check.setChecked(item.isChecked());
        holder.cardView.setTag(item);

        holder.name.setText(item.getName());
        holder.mobile.setText(item.getMobile());
        holder.address.setText(item.getAddress());
        holder.city.setText(item.getCity());
        holder.state.setText(item.getState());
        // Appending "" makes this the text overload of setText. If the PIN were numeric and passed
        // directly, setText(int) would read it as a string resource id.
        holder.pinCode.setText(item.getPIN()+"");

        // Both branches are needed because holders are recycled. Without GONE, a row reused from a
        // checked address would keep its button.
        if(item.isChecked()){
            holder.btnDeliverHere.setVisibility(View.VISIBLE);
        }else{
            holder.btnDeliverHere.setVisibility(View.GONE);
        }

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_address_item_layout, parent, false);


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
    public void setFilter(List<BuyerAddressDTO> detailsList) {
        mItems = new ArrayList<>();
        mItems.addAll(detailsList);
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;

        private TextView name;
        private TextView mobile;
        private TextView address;
        private TextView city;
        private TextView state;
        private TextView pinCode;
        private RadioButton check;
        private Button btnDeliverHere;


        public ItemViewHolder(final View itemView) {
            super(itemView);

            this.cardView =(CardView) itemView.findViewById(R.id.cardView);
            this.name =(TextView) itemView.findViewById(R.id.name);
            this.mobile =(TextView) itemView.findViewById(R.id.mobile);
            this.address =(TextView) itemView.findViewById(R.id.address);
            this.city =(TextView) itemView.findViewById(R.id.city);
            this.state =(TextView) itemView.findViewById(R.id.state);
            this.pinCode =(TextView) itemView.findViewById(R.id.pin_code);
            this.check =(RadioButton) itemView.findViewById(R.id.check);
            this.btnDeliverHere =(Button) itemView.findViewById(R.id.btn_deliver_here);

            // The address id is kept as the tag of the deliver button
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Turns the tag set from getAddresssID back into an int, which works only if
                    // the id prints as a decimal number.
                    int id=Integer.valueOf(btnDeliverHere.getTag().toString());
                    fragment.changeSelectedAddress(id);
                }
            });

            this.btnDeliverHere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the call is made and no address is passed. The button is visible only
                    // on checked rows.
                    fragment.btnPlaceOrder();
                }
            });

        }



    }


}
