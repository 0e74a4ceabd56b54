/*
 * Shows one success story as a heading, an optional image and an HTML body. onCreate copies the
 * header, image id and asset path from the SuccessModel parcelable stored under "MODEL". initView
 * reads the named asset file, renders it with Html.fromHtml, and loads the image through Glide
 * only when an image id is set.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SuccessModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.io.InputStream;

public class SuccessStoryDetailsFragment extends Fragment {

    Activity mContext;
    Typeface regular;

    private ImageView SuccessImage;
    private TextView headingView;
    private TextView successText;

    SuccessModel model;
    /**
     * Asset path of the story's HTML. It stays "" when no model is present.
     */
    String path = "";
    /**
     * Drawable id of the story image. 0 means no image, because Android never assigns 0 as a
     * resource id, so initView skips Glide in that case.
     */
    int imgId = 0;
    String head = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
        model = getArguments().getParcelable(
                "MODEL");
        if(model!=null) {
            path = model.getBottomText();
            imgId = model.getImgId();
            head = model.getHeader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Success Story");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.success_detail_story, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        SuccessImage = (ImageView)v.findViewById(R.id.SuccessImage);
        successText = (TextView)v.findViewById(R.id.successText);
        headingView = (TextView)v.findViewById(R.id.headingView);
        successText.setTypeface(regular);
        String storyHtml= "";
        try {
            // Story text is an HTML asset file named by the model
            InputStream inputStream = mContext.getAssets().open(path);
            // The buffer is sized from available() and filled by one read call. new String(buffer)
            // decodes the bytes with the platform's default charset.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);

            inputStream.close();
            storyHtml = new String(buffer);
        } catch (IOException e) {
            // If the asset cannot be opened or read, storyHtml stays "" and the text view is left
            // empty.
            e.printStackTrace();
        }
        successText.setText(Html.fromHtml(storyHtml));
        if(imgId != 0) {

            // skipMemoryCache(true) stops Glide from reusing an in-memory bitmap.
            // DiskCacheStrategy.ALL still keeps both the source and the transformed result on
            // disk.
            Glide.with(mContext).load(imgId)
                    .thumbnail(1f)
                    .crossFade()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(SuccessImage);

        }

        headingView.setText(head);
    }
}
