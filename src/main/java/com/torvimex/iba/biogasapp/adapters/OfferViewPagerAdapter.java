/*
 * Shows a horizontally paged strip of offer cards, one page per entry in the list given to the
 * constructor. For each page it inflates a card and, when the offer has an image, loads it with
 * Glide. It stores the offer as the card's tag so the click handler can read it back and open a
 * product screen through Home.getInstance(). The inflated view is both added to the pager and
 * returned as the page key, which is why isViewFromObject and destroyItem cast the key to
 * CardView.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.buyer.ProductFragment;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.OfferDTO;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class OfferViewPagerAdapter extends  PagerAdapter{

    private Context mContext;
    /**
     * Held by reference, not copied, and getCount reads its size on each call.
     */
    private final ArrayList<OfferDTO> dto;
    LayoutInflater inflater;
    AlertDialog dialog=null;
int lastPosition=-1;
    String to="";
    private boolean isHindi;
public OfferViewPagerAdapter(Context c, ArrayList<OfferDTO> dto){
        this.mContext = c;
        this.dto= dto;
        }

@Override
public int getCount() {
        return dto.size();
        }

@Override
public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated view itself, so an identity check is
        // enough; the cast needs that view to be a CardView.
        return view == (CardView) object;
        }

@Override
public Object instantiateItem(ViewGroup container, int position) {

    inflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View itemView = inflater.inflate(R.layout.offer_item_view, container, false);

    final ImageView img = (ImageView) itemView.findViewById(R.id.offer_img);
    final CardView lay = (CardView) itemView.findViewById(R.id.cardView);

    try{



        lastPosition=position;

        final OfferDTO item = dto.get(position);
        // With no image the ImageView keeps whatever the layout gives it, because nothing is
        // cleared here.
        if(item.getOfferImage()!=null) {
            Glide.with(mContext).load(item.getOfferImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img);
        }
        // The handler reads the tag instead of capturing position, so it always opens the product
        // of the offer bound to this card.
        lay.setTag(item);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfferDTO item=(OfferDTO)view.getTag();

                int ProductID=item.getProductId();


                ProductFragment fragment = new ProductFragment();
                Bundle args = new Bundle();
                args.putInt("ProductID", ProductID);
                fragment.setArguments(args);
                Home.getInstance().subFragment(fragment, "Product");
            }
        });

    }catch (Exception ex){

        // Any exception while binding is only logged. The card is still added below, possibly
        // without an image or click handler.
        ex.printStackTrace();
    }


    ((ViewPager) container).addView(itemView);



    return itemView;
}

@Override
public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((CardView)object);
        }

        }
