/*
 * Shows a grid of magazine covers and opens a PDF view for the one tapped. Five cover images are
 * loaded with Glide from drawable resources in a single delayed task. Each cover's layout gets a
 * click listener that builds a PDFViewFragment with a "fileName" argument and hands it to the Home
 * activity's subFragment with the same string as its title. The click listeners are attached at
 * once, so taps work before the images have loaded.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class TorvimexMagzineFragment extends Fragment{

    Activity mContext;
    Typeface regular;
    /**
     * Both fragment and bundle are replaced on every tap and only ever refer to the most recently
     * opened magazine.
     */
    PDFViewFragment fragment;
    private ImageView magView2;
    private ImageView magView3;
    private ImageView magView4;
    private ImageView magView5;
    private ImageView magViewInfo;
    private LinearLayout magLayout2;
    private LinearLayout magLayout3;
    private LinearLayout magLayout4;
    private LinearLayout magLayout5;
    private LinearLayout magLayoutInformative;
    Bundle bundle;
    Handler h = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bio_magzine_layout, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Torvimex Magazine");
    }

    /**
     * Binds five image views and their five wrapping layouts. The layouts, not the images, receive
     * the taps, so the whole tile is clickable.
     */
    private void initView(View v) {
        magView5 = (ImageView) v.findViewById(R.id.magView5);
        magViewInfo = (ImageView) v.findViewById(R.id.magViewInfo);
        magView4 = (ImageView) v.findViewById(R.id.magView4);
        magView3 = (ImageView) v.findViewById(R.id.magView3);
        magView2 = (ImageView) v.findViewById(R.id.magView2);
        magLayout5 = (LinearLayout) v.findViewById(R.id.magLayout5);
        magLayoutInformative = (LinearLayout) v.findViewById(R.id.magLayoutInformative);
        magLayout4 = (LinearLayout) v.findViewById(R.id.magLayout4);
        magLayout3 = (LinearLayout) v.findViewById(R.id.magLayout3);
        magLayout2 = (LinearLayout) v.findViewById(R.id.magLayout2);

        // The Handler is created on the thread running onCreateView and posts with a 20 ms delay.
        // The image loads therefore run only after onCreateView has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each load skips Glide's memory cache and uses DiskCacheStrategy.ALL, which
                    // stores both the source and the transformed image on disk. Repeat visits
                    // therefore decode from disk rather than from memory.
                    Glide.with(mContext)
                            .load(R.drawable.mag_5)
                            .thumbnail(1.0f)
                            .crossFade()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(magView5);

                    Glide.with(mContext)
                            .load(R.drawable.informative_new)
                            .thumbnail(1.0f)
                            .crossFade()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(magViewInfo);

                    Glide.with(mContext)
                            .load(R.drawable.mag_4)
                            .thumbnail(1.0f)
                            .crossFade()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(magView4);

                    Glide.with(mContext)
                            .load(R.drawable.mag_3)
                            .thumbnail(1.0f)
                            .crossFade()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(magView3);

                    Glide.with(mContext)
                            .load(R.drawable.mag_2)
                            .thumbnail(1.0f)
                            .crossFade()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(magView2);
                } catch (Exception e) {
                    // All five loads share one try block, so an exception in one load skips every
                    // load after it and leaves those tiles as the layout defines them.
                    e.printStackTrace();
                }

            }
        }, 20);

        // The same string is passed as the "fileName" argument and as the title for subFragment,
        // so the two must be edited together for each tile.
        magLayoutInformative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bundle = new Bundle();
                bundle.putString("fileName", "Informative Magazine");
                fragment = new PDFViewFragment();
                fragment.setArguments(bundle);
                Home.getInstance().subFragment(fragment, "Informative Magazine");
            }

        });

        magLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bundle = new Bundle();
                bundle.putString("fileName", "Magazine 03");
                fragment = new PDFViewFragment();
                fragment.setArguments(bundle);
                Home.getInstance().subFragment(fragment, "Magazine 03");
            }

        });

        magLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bundle = new Bundle();
                bundle.putString("fileName", "Magazine 02");
                fragment = new PDFViewFragment();
                fragment.setArguments(bundle);
                Home.getInstance().subFragment(fragment, "Magazine 02");
            }

        });

        magLayout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bundle = new Bundle();
                bundle.putString("fileName", "Magazine 04");
                fragment = new PDFViewFragment();
                fragment.setArguments(bundle);
                Home.getInstance().subFragment(fragment, "Magazine 04");
            }
        });

        // The order in which listeners are attached (informative, 3, 2, 4, 5) has no effect. Each
        // tile is independent, and adding a tile means binding its layout in initView and
        // attaching a listener like these.
        magLayout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bundle = new Bundle();
                bundle.putString("fileName", "Magazine 05");
                fragment = new PDFViewFragment();
                fragment.setArguments(bundle);
                Home.getInstance().subFragment(fragment, "Magazine 05");
            }
        });
    }
}
