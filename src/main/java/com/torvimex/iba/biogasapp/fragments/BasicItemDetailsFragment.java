/*
 * Shows a swipeable pager built from fragment arguments. onCreate reads a head text, a body text
 * and a list of drawable IDs. onCreateView then inflates one page per drawable, and every page
 * repeats the same head and body under its own image. Each time the fragment resumes, it sets the
 * Home screen title.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.BasicPagerAdapter;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class BasicItemDetailsFragment extends Fragment{
    Activity mContext;
    Typeface regular;
    String header;
    String content;
    /**
     * Overwritten in onCreate by the "imgArray" argument, which may be null. In that case
     * onCreateView builds no pages.
     */
    ArrayList<Integer> imgArraylist = new ArrayList<>();

    private ViewPager viewPager;
    BasicPagerAdapter pagerAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        // Arguments must be supplied before the fragment is added, otherwise b is null and the
        // next line throws.
        Bundle b = getArguments();
        header = b.getString("headText");
        content = b.getString("bodyText");
        imgArraylist =b.getIntegerArrayList("imgArray");
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Torvimex Basics");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.basic_detail_layout,container,false);
        initView(v);
        pagerAdapter = new BasicPagerAdapter();
        // The adapter is attached only when there is at least one image, so an empty or missing
        // list leaves the pager with no adapter.
        if(imgArraylist!=null&&imgArraylist.size()>0){
            for (int i=0;i<imgArraylist.size();i++){
                View l = inflater.inflate(R.layout.basic_item_layout,null);
                ImageView img = l.findViewById(R.id.basicImgView);
                // Loads the drawable resource ID into the page image. It keeps decoded images out
                // of the memory cache and relies on the disk cache only.
                Glide.with(this).load(imgArraylist.get(i)).thumbnail(1f).crossFade().dontAnimate()
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
                TextView basicHeadView =  l.findViewById(R.id.basicHeadView);
                basicHeadView.setTypeface(regular);
                basicHeadView.setText(header);

                TextView basicContentView =  l.findViewById(R.id.basicContentView);
                basicContentView.setTypeface(regular);
                basicContentView.setText(content);

                // Page position i follows the order of the image IDs in the argument list.
                pagerAdapter.addView(l,i);
            }
            viewPager.setAdapter(pagerAdapter);
        }

        return v;
    }

    private void initView(View view) {
        viewPager = view.findViewById(R.id.view_pager);
    }
}
