// Stands in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK), which needs
// Google's runtime that Robolectric lacks. A plain stand-in: a support Fragment whose view is a
// plain panel with no tiles; it owns one GoogleMap stand-in and hands it to every getMapAsync
// callback on the main thread.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // A pale land colour where the map tiles would be.
        view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8));
        return view;
    }

    /**
     * Posts onMapReady with this fragment's map to the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
