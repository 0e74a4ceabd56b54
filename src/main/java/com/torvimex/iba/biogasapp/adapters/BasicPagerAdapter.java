package com.torvimex.iba.biogasapp.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over ready-made views. The caller builds each page and adds it with addView; the pager then
 * shows the pages in list order.
 */
public class BasicPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();

    /**
     * Inserts the page at the given position and returns that position. Call notifyDataSetChanged
     * when the pager is already showing this adapter.
     */
    public int addView(View v, int position) {
        views.add(position, v);
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        // A page that is no longer in the list is dropped by the pager.
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
