package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.SuccessStoryAdapter;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.SuccessModel;

import java.util.ArrayList;

/**
 * List of success stories. Each story's text is an HTML file under assets/success_stories; a tap on
 * a row opens its details (handled by SuccessStoryAdapter).
 */
public class SuccessStoryFragment extends Fragment {

    Activity mContext;
    private RecyclerView successRecyclerView;
    private RecyclerView.Adapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Success Story");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.success_story_layout, container, false);
        successRecyclerView = (RecyclerView) v.findViewById(R.id.success_recycler_view);
        successRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The list is built afresh for every view, so coming back from a story does not repeat
        // the rows.
        mAdapter = new SuccessStoryAdapter(mContext, getSuccessStories());
        successRecyclerView.setAdapter(mAdapter);
        return v;
    }

    /**
     * The stories in display order: picture, header, asset path of the text, date.
     */
    private ArrayList<SuccessModel> getSuccessStories() {
        ArrayList<SuccessModel> stories = new ArrayList<>();
        stories.add(new SuccessModel(R.drawable.success_story_dairy, "A dairy farm cooks with its own gas",
                "success_stories/dairy_farm.html", "12 Mar 2018"));
        stories.add(new SuccessModel(R.drawable.success_story_school, "A school kitchen runs on food waste",
                "success_stories/school_kitchen.html", "05 Jul 2018"));
        stories.add(new SuccessModel(R.drawable.success_story_village, "A village shares one digester",
                "success_stories/village_digester.html", "20 Nov 2018"));
        return stories;
    }
}
