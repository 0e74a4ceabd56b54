/*
 * Shows YouTube search results in a RecyclerView, one row per item with its title, a formatted
 * publish date and a high-quality thumbnail loaded through Glide. The item list is taken from the
 * model once, in the constructor, and both binding and getItemCount read that same list. Tapping a
 * row passes the row's video id to YouTubeVideosFragment.clickOnVideoItem. Binding the last row
 * calls the bottom-reached listener, so setOnBottomReachedListener must be called before that row
 * is first bound.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.OnBottomReachedListener;
import com.torvimex.iba.biogasapp.fragments.YouTubeVideosFragment;
import com.torvimex.iba.biogasapp.model.YouTubeVideoModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class YouTubeVideosAdapter extends RecyclerView.Adapter<YouTubeVideosAdapter.ItemViewHolder> {

    ArrayList<YouTubeVideoModel.Item> items;
    private Context mContext;
    /**
     * Called unchecked when the last row binds, so it must be non-null by then.
     */
    OnBottomReachedListener onBottomReachedListener;
    private final YouTubeVideoModel dto;
    int lastPosition=-1;
    /**
     * Loaded once in the constructor and applied by every holder to both text labels.
     */
    Typeface typeface;

    public YouTubeVideosAdapter(Context c, YouTubeVideoModel dto){
        this.mContext=c;
        this.dto=dto;
        items=this.dto.getItems();
       typeface = Constants.getRegularFont(mContext);

    }

     public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener){

        this.onBottomReachedListener = onBottomReachedListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvTitle,tvPublish;
        ImageView videoImageView;
        ProgressBar progress;
        View itemView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvTitle=(TextView) itemView.findViewById(R.id.tvTitle);
                tvTitle.setTypeface(typeface);
                tvPublish=(TextView) itemView.findViewById(R.id.tvPublish);
                tvPublish.setTypeface(typeface);
                videoImageView=(ImageView) itemView.findViewById(R.id.videoImageView);
                progress= (ProgressBar) itemView.findViewById(R.id.progress);
                this.itemView=itemView;
                this.itemView.setOnClickListener(this);
            }

        @Override
        public void onClick(View view) {
                // Looks the item up by the holder's current adapter position; items without a
                // video id do nothing when tapped.
                String vid=items.get(this.getAdapterPosition()).getId().getVideoId();
                if(vid!=null){
                    YouTubeVideosFragment.clickOnVideoItem(vid);
                }
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int position) {
        lastPosition = position;

        // The chain expects snippet, thumbnails and the high-quality entry to be present for every
        // item.
        String imgUrl=items.get(position).getSnippet().getThumbnails().getHigh().getUrl();
        String title=items.get(position).getSnippet().getTitle();
        String date=items.get(position).getSnippet().getPublishedAt();
        date= Constants.getYouTubeDate(date);
        // If the converted date is null or empty, the label is emptied for this bind.
        if(date!=null && !date.equals("")){
            itemViewHolder.tvPublish.setText("Published At: "+date);
        }
        else{
            itemViewHolder.tvPublish.setText("");
        }
        itemViewHolder.tvTitle.setText(title);

        if(imgUrl!=null && !imgUrl.equals("")) {
            // A recycled holder may have been hidden, or its spinner hidden, by an earlier bind.
            itemViewHolder.itemView.setVisibility(View.VISIBLE);
            itemViewHolder.progress.setVisibility(View.VISIBLE);
            // The spinner is hidden on both success and failure; returning false lets Glide go on
            // with its own handling of the result.
            Glide.with(mContext).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    itemViewHolder.progress.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    itemViewHolder.progress.setVisibility(View.GONE);
                    return false;
                }
            }).thumbnail(1.0f).crossFade().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(itemViewHolder.videoImageView);
        }
        else{
            itemViewHolder.progress.setVisibility(View.GONE);
            itemViewHolder.itemView.setVisibility(View.GONE);
        }

        // With 10 items, binding position 9 fires onBottomReached(9), and it fires again each time
        // that row is rebound, for example after scrolling back to it.
        if (position == (items.size() - 1)) {
            onBottomReachedListener.onBottomReached(position);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_layout, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
