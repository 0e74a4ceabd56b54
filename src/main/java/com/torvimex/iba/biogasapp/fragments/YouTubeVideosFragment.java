package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.YouTubeVideosAdapter;
import com.torvimex.iba.biogasapp.extras.OnBottomReachedListener;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.YouTubeVideoModel;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;

import java.util.ArrayList;

/**
 * Video tutorials: pages of YouTube search results. The first page is fetched when the view is
 * built; binding the last row asks for the next page with the last nextPageToken.
 */
public class YouTubeVideosFragment extends Fragment implements OnBottomReachedListener {

    private static final String TAG = "YouTubeVideosFragment";
    /**
     * Number of videos asked for per page.
     */
    private static final int MAX_RESULTS = 10;

    Activity mContext;
    private RecyclerView videoRecyclerView;
    private ProgressBar videoProgress;
    private YouTubeVideosAdapter mAdapter;
    /**
     * Holds every item fetched so far; each new page is appended to its list, which the adapter
     * shares.
     */
    private YouTubeVideoModel videoModel;
    /**
     * True while a page request is out, so repeated binds of the last row ask only once.
     */
    private boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Video Tutorial");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.youtube_videos_layout, container, false);
        videoRecyclerView = (RecyclerView) v.findViewById(R.id.video_recycler_view);
        videoProgress = (ProgressBar) v.findViewById(R.id.video_progress);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        videoModel = new YouTubeVideoModel();
        videoModel.items = new ArrayList<>();
        mAdapter = new YouTubeVideosAdapter(mContext, videoModel);
        mAdapter.setOnBottomReachedListener(this);
        videoRecyclerView.setAdapter(mAdapter);
        getVideos(null);
        return v;
    }

    @Override
    public void onBottomReached(int position) {
        // A null token means the last page has been shown.
        if (!loading && videoModel.getNextPageToken() != null) {
            getVideos(videoModel.getNextPageToken());
        }
    }

    /**
     * Asks the search for one page; pageToken is null for the first page.
     */
    private void getVideos(String pageToken) {
        loading = true;
        String url = WebServiceCall.YOUTUBE_SEARCH_URL + "?part=snippet&type=video&q=biogas&maxResults=" + MAX_RESULTS;
        if (pageToken != null) {
            url = url + "&pageToken=" + Uri.encode(pageToken);
        }
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                videoProgress.setVisibility(View.GONE);
                YouTubeVideoModel page = null;
                try {
                    page = new Gson().fromJson(response, YouTubeVideoModel.class);
                } catch (Exception e) {
                    Utils.errorLog(mContext, TAG, "" + e.getMessage());
                }
                if (page == null) {
                    showError();
                    return;
                }
                // The token of the page just read; null after the last page.
                videoModel.nextPageToken = page.getNextPageToken();
                if (page.getItems() != null) {
                    videoModel.items.addAll(page.getItems());
                }
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                videoProgress.setVisibility(View.GONE);
                Utils.errorLog(mContext, TAG, "" + error);
                showError();
            }
        });
        Utils.addStringRequestToQueue(request, mContext);
    }

    private void showError() {
        if (isAdded()) {
            Toast.makeText(mContext, "Unable to load videos, please try after some time", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the video in the YouTube app or the browser, whichever handles the link.
     */
    public static void clickOnVideoItem(String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        Home.getInstance().startActivity(intent);
    }
}
