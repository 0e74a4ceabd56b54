/*
 * Binds a list of Substrate objects to rows inflated from substrate_row_item. Each ViewHolder
 * finds the title and image views once, when the row is created. onBindViewHolder then only sets
 * the text and image resource for the row's position, so recycled rows skip the view lookups.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.model.Substrate;

import java.util.ArrayList;

/**
 * Calculator list: one row per Substrate with its title and image. Row taps are handled by the
 * RecyclerView's touch listener, not here.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * The caller's list, kept as given. getItemCount follows its size.
     */
    private ArrayList<Substrate> items;

    public MyAdapter(ArrayList<Substrate> items) {
        this.items = items;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView substrateTitleView;
        ImageView substrateImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            substrateTitleView = (TextView) itemView.findViewById(R.id.substrateTitleView);
            substrateImageView = (ImageView) itemView.findViewById(R.id.substrateImageView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, and attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.substrate_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Substrate sub = items.get(position);
        holder.substrateTitleView.setText(sub.getTitle());
        // Expects a drawable resource id from the model.
        holder.substrateImageView.setImageResource(sub.getImageResource());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
