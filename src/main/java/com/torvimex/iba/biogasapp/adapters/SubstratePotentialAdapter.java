/*
 * Creates the regular typeface once, in the constructor. Each ViewHolder applies it to its three
 * text views when the row is created, so a bind only sets the icon, the title, the unit and the
 * formatted value. The adapter reads the caller's list at every bind and count, which is why the
 * caller can refill that list and notify instead of passing a new one.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.model.SubstratePotential;

import java.util.ArrayList;

/**
 * Calculator outputs: one row per SubstratePotential with its icon, title, unit label and value.
 * The list is the caller's own instance, which it refills in place before notifyDataSetChanged.
 */
public class SubstratePotentialAdapter extends RecyclerView.Adapter<SubstratePotentialAdapter.ViewHolder> {

    /**
     * Final, so the adapter always shows the same list object. New results must be written into
     * this list, not a replacement.
     */
    private final ArrayList<SubstratePotential> items;
    private Activity mContext;
    /**
     * One Typeface shared by every row. ViewHolder is an inner class so it can read this field.
     */
    Typeface regular;

    public SubstratePotentialAdapter(ArrayList<SubstratePotential> items, Activity mContext) {
        this.items = items;
        this.mContext = mContext;
        regular = Constants.getRegularFont(mContext);
    }

    /**
     * Non-static, because the constructor below uses the adapter's typeface.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView potentialIconView;
        TextView potentialTitleView, potentialUnitView, potentialValueView;

        public ViewHolder(View itemView) {
            super(itemView);
            potentialIconView = (ImageView) itemView.findViewById(R.id.potentialIconView);
            potentialTitleView = (TextView) itemView.findViewById(R.id.potentialTitleView);
            potentialUnitView = (TextView) itemView.findViewById(R.id.potentialUnitView);
            potentialValueView = (TextView) itemView.findViewById(R.id.potentialValueView);
            // Set at creation only. A recycled row keeps its typeface, and every row uses the same
            // one.
            potentialTitleView.setTypeface(regular);
            potentialUnitView.setTypeface(regular);
            potentialValueView.setTypeface(regular);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.substrate_potential_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The value is formatted with String.format and the default locale, so the decimal
        // separator follows the device.
        SubstratePotential potential = items.get(position);
        holder.potentialIconView.setImageResource(potential.getDrawableResId());
        holder.potentialTitleView.setText(potential.getTitle());
        holder.potentialUnitView.setText(potential.getUnitLabel());
        // Five decimals, like the biogas line above the list.
        holder.potentialValueView.setText(String.format("%.5f", potential.getValue()));
    }

    @Override
    public int getItemCount() {
        // Follows the current size of the shared list, so a refill must be followed by a notify
        // call.
        return items.size();
    }
}
