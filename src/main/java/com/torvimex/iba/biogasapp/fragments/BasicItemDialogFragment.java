/*
 * Dialog version of the basics pager that shows images only, with a TabLayout acting as page
 * indicator. When no "imgArray" argument is given, onCreate falls back to a fixed list of twelve
 * bundled drawables and reads "itemIndex". onCreateView builds one page per image, attaches the
 * adapter, then jumps to that index. The tabs are linked to the pager in initView before the
 * adapter exists.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.BasicPagerAdapter;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class BasicItemDialogFragment extends DialogFragment {
    Activity mContext;
    Typeface regular;
    String header;
    /**
     * Page opened first. It stays 0 whenever "imgArray" is supplied, because it is read only in
     * the fallback branch.
     */
    int itemIndex=0;
    String content;
    ArrayList<Integer> imgArraylist = new ArrayList<>();

    private  ViewPager viewPager;
    BasicPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        // A dialog created without arguments makes b null and throws on the next line.
        Bundle b = getArguments();
        header = b.getString("headText");
        content = b.getString("bodyText");
        imgArraylist =b.getIntegerArrayList("imgArray");
        // Fallback order fixes what itemIndex means. For example, an itemIndex of 3 opens
        // floating_dome_plant_image (0 is what_is_torvimex, 1 wht_is_plant, 2 wht_is_biodigester).
        // A missing "itemIndex" reads as 0.
        if(imgArraylist == null) {
            imgArraylist = new ArrayList<>();
            imgArraylist.add(R.drawable.what_is_torvimex_image);
            imgArraylist.add(R.drawable.wht_is_plant_image);
            imgArraylist.add(R.drawable.wht_is_biodigester_image);
            imgArraylist.add(R.drawable.floating_dome_plant_image);
            imgArraylist.add(R.drawable.fixed_dome_image);
            imgArraylist.add(R.drawable.uasb_digester_image);
            imgArraylist.add(R.drawable.complete_mix_digester_image);
            imgArraylist.add(R.drawable.plug_flow_digester_image);
            imgArraylist.add(R.drawable.garage_type_digester_image);
            imgArraylist.add(R.drawable.electrical_use_image);
            imgArraylist.add(R.drawable.transportation_use_image);
            imgArraylist.add(R.drawable.thermal_use_iamge);
            itemIndex = b.getInt("itemIndex");

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.basic_detail_layout,container,false);
        initView(v);
        pagerAdapter = new BasicPagerAdapter();
        if(imgArraylist!=null&&imgArraylist.size()>0){
            for (int i=0;i<imgArraylist.size();i++){
                View l = inflater.inflate(R.layout.basic_item_layout,null);
                ImageView img = l.findViewById(R.id.basicImgView);
                Glide.with(this).load(imgArraylist.get(i)).thumbnail(1f).crossFade().dontAnimate()
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);

                pagerAdapter.addView(l,i);
            }
            viewPager.setAdapter(pagerAdapter);
            // Must follow setAdapter, since the pager can only move to a page its adapter
            // provides.
            viewPager.setCurrentItem(itemIndex);
        }
        return v;
    }
    private void initView(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // With autoRefresh true, the TabLayout listens for the adapter set later in onCreateView
        // and creates one tab per page then.
        tabLayout.setupWithViewPager(viewPager,true);
    }
}
