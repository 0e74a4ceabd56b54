/*
 * Lists success stories, each with a header, date, body text and optional image; tapping a row
 * opens a details fragment for that story. The body is not held in the model. The bottom text
 * names an asset file, which is read on every bind and rendered as HTML in the regular font. The
 * image is a drawable resource id loaded through Glide. Rows whose id is 0 have any earlier image
 * cleared, so a recycled row doesn't show a stale picture.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.fragments.SuccessStoryDetailsFragment;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SuccessModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SuccessStoryAdapter extends RecyclerView.Adapter<SuccessStoryAdapter.ItemViewHolder> {
     private Context mContext;
     private final ArrayList<SuccessModel> dto;
    /**
     * Loaded once in the constructor and applied to every holder's body view, so all rows share
     * one font.
     */
    Typeface typeface;


    int lastPosition=-1;

    public SuccessStoryAdapter(Context c, ArrayList<SuccessModel> dto){

        this.mContext = c;
        this.dto= dto;
        typeface= Constants.getRegularFont(mContext);
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        lastPosition=position;
        // A resource id passed to Glide; 0 clears the row's image instead.
        int imgId = dto.get(position).getImgId();
        String header = dto.get(position).getHeader();
        String bottom = dto.get(position).getBottomText();
        String date = dto.get(position).getDate();



        holder.txtAboutView.setText(header);
        holder.dateView.setText(date);


        // The bottom text names an HTML asset file
        String text = "";
        try {
            // The asset is opened and read on the UI thread each time the row is bound.
            InputStream is = mContext.getAssets().open(bottom);

            // The buffer is sized from available() and then filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            text = new String(buffer);

        } catch (IOException e) {
            // A missing or unreadable asset is only logged. The text stays "", so the body shows
            // empty and the row still binds.
            e.printStackTrace();
        }
        holder.bottomView.setText(Html.fromHtml(text));
        if(imgId!=0) {
            Glide.with(mContext).load(imgId)
                    .thumbnail(1.0f)
                    .crossFade()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.imgView);
        }
        else {
            // Clearing is needed because holders are recycled; otherwise a row reused from a story
            // with an image would keep it.
            Glide.clear(holder.imgView);
        }
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewtype) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.success_item_view, parent, false);


        return new ItemViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return dto.size();
    }

    /**
     * Each holder is its own click listener and registers itself on the whole row in the
     * constructor.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtAboutView;
        TextView bottomView;
        TextView dateView;
        ImageView imgView;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.txtAboutView = (TextView) itemView.findViewById(R.id.txtAboutView);
            this.bottomView = (TextView) itemView.findViewById(R.id.bottomView);
            bottomView.setTypeface(typeface);
            this.dateView = (TextView) itemView.findViewById(R.id.dateView);
            this.imgView = (ImageView) itemView.findViewById(R.id.imgView);
            this.itemView=itemView;
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            SuccessStoryDetailsFragment fragment = new SuccessStoryDetailsFragment();
            Bundle b = new Bundle();
            // getAdapterPosition gives the row's current position. The details fragment reads it
            // under "MODEL".
            b.putParcelable("MODEL", dto.get(getAdapterPosition()));
            fragment.setArguments(b);
            Home.getInstance().subFragment(fragment, mContext.getResources().getString(R.string.app_name));
        }
    }
}
