package com.torvimex.iba.biogasapp.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.maps.PlantTab;
import com.torvimex.iba.biogasapp.maps.SubstrateTab;

/**
 * Add a resource to the map: a plant form and a substrate form as two tabs. The tabs are child
 * fragments, so the place picker result that a tab asks for with its own startActivityForResult is
 * delivered by the activity straight to that tab's onActivityResult.
 */
public class MappingTabFragment extends Fragment {

    private TabLayout mappingTabLayout;
    private ViewPager mappingViewPager;

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Add Resources");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mapping_tab_layout, container, false);
        mappingTabLayout = (TabLayout) v.findViewById(R.id.mappingTabLayout);
        mappingViewPager = (ViewPager) v.findViewById(R.id.mappingViewPager);
        mappingViewPager.setAdapter(new MappingPagerAdapter(getChildFragmentManager()));
        mappingTabLayout.setupWithViewPager(mappingViewPager);
        return v;
    }

    /**
     * Page 0 is the plant form, page 1 the substrate form.
     */
    private class MappingPagerAdapter extends FragmentPagerAdapter {

        MappingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new PlantTab();
            } else {
                return new SubstrateTab();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.mapping_tab_plant);
            } else {
                return getString(R.string.mapping_tab_substrate);
            }
        }
    }
}
