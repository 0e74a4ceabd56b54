/*
 * Builds a pager of policy pages from four parallel argument lists read in onCreate. onCreateView
 * makes one page per head text. It loads the matching image if there is one and fills the three
 * text views through setPageText. The tabs are linked to the pager before the adapter is set, and
 * the Home title is refreshed on every resume.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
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

/**
 * One pager page per entry in "headText". Each page shows the head, sub-head, image and HTML body
 * found at the same index of "headText", "subHeadText", "imgArray" and "bodyText".
 */
public class TorviMexPolicyItemFragment extends Fragment {
    Activity mContext;
    Typeface regular;
    ArrayList<String> header;
    ArrayList<String> sub_header;
    ArrayList<String> content;
    ArrayList<Integer> imgArraylist = new ArrayList<>();
    private ViewPager viewPager;
    TabLayout tabLayout;
    BasicPagerAdapter pagerAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Must be loaded here, before onCreateView, because setPageText applies it to every
        // visible text view.
        regular = Constants.getRegularFont(mContext);
        Bundle b = getArguments();
        header = b.getStringArrayList("headText");
        content = b.getStringArrayList("bodyText");
        sub_header = b.getStringArrayList("subHeadText");
        imgArraylist = b.getIntegerArrayList("imgArray");
    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Torvimex Policies");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.basic_detail_layout,container,false);
        initView(v);
        pagerAdapter = new BasicPagerAdapter();
        // Only the head list sets the page count. The other three lists may be shorter or null,
        // and their missing entries are handled per page.
        if(header!=null&&header.size()>0){
            for (int i=0;i<header.size();i++){
                View l = inflater.inflate(R.layout.policy_item_layout,null);
                ImageView img = l.findViewById(R.id.basicImgView);
                // A null image list or an index past its end throws inside this block. The error
                // is printed and the image view stays visible but empty.
                try {
                    Integer imgId = imgArraylist.get(i);
                    // A null entry inside the list is how a page asks for no image, so the view is
                    // removed from the layout.
                    if (imgId != null) {
                        Glide.with(this).load(imgArraylist.get(i)).thumbnail(1f).crossFade().dontAnimate()
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
                    } else {
                        img.setVisibility(View.GONE);
                    }
                }catch (Exception ex){ex.printStackTrace();}
                setPageText((TextView) l.findViewById(R.id.policyHeadView), header, i, false);
                setPageText((TextView) l.findViewById(R.id.policySubHeadView), sub_header, i, false);
                setPageText((TextView) l.findViewById(R.id.policyBodyView), content, i, true);


                pagerAdapter.addView(l,i);
            }
            viewPager.setAdapter(pagerAdapter);
        }

        return v;
    }
    /**
     * Shows the list's entry for the page, parsed as HTML for the bodies; a missing or null entry
     * hides the view.
     */
    private void setPageText(TextView view, ArrayList<String> texts, int i, boolean html) {
        // Example: with three head entries and a sub-head list of two, page index 2 finds i equal
        // to the size, gets null, and hides its sub-head.
        String text = texts != null && i < texts.size() ? texts.get(i) : null;
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            // Switches to the regular family but keeps the style already set on the view. A view
            // declared bold stays bold, and a view with no typeface gets NORMAL.
            view.setTypeface(regular, view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle());
            view.setText(html ? Html.fromHtml(text) : text);
        }
    }

    private void initView(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // Linked before the adapter exists. autoRefresh true lets the tabs follow the adapter set
        // later in onCreateView.
        tabLayout.setupWithViewPager(viewPager,true);
    }
}
