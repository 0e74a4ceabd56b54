/*
 * Shows a menu of policy topics and, when a topic button is tapped, builds the arguments for a
 * TorviMexPolicyItemFragment and hands it to Home's subFragment for display. onCreate stores the
 * host Activity before onCreateView runs, and initView then uses that Activity for resources and
 * toasts in every listener. Within a topic, the lists are read by position, so entry i of each
 * list describes the same item. The forms button only shows a toast, and the ad image opens a web
 * page through an ACTION_VIEW intent. onResume resets the shared Home title each time the fragment
 * returns to the foreground.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;

import java.util.ArrayList;

/**
 * Menu of policy topics. Each content button fills one Bundle with four lists (imgArray, headText,
 * subHeadText, bodyText) and opens TorviMexPolicyItemFragment with it. The key strings must match
 * what that fragment reads.
 */
public class PolicyFragment extends Fragment{

    /**
     * Host Activity, stored in onCreate. The click listeners use it for string resources and
     * toasts, so they depend on onCreate having run before any click.
     */
    Activity mContext;
    private Button subsidyBtn, policySupportBtn, formsBtn, clearanceBtn;
    private ImageView menuAdView;

    Typeface regular;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read here because the fragment is attached by onCreate. Reading it at
        // field initialisation would give null.
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume rather than once, so it is restored whenever this
        // fragment comes back to the foreground.
        Home.getInstance().setMyTitle("Torvimex Policies");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container only supplies layout params. The fragment
        // manager adds the returned view itself.
        View v = inflater.inflate(R.layout.policy_layout, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {

        // Every lookup is on the inflated root v. The listeners below capture these fields, so all
        // of them must be assigned before the listeners are set.
        subsidyBtn = (Button) v.findViewById(R.id.subsidyBtn);
        policySupportBtn = (Button) v.findViewById(R.id.policySupportBtn);
        formsBtn = (Button) v.findViewById(R.id.formsBtn);
        clearanceBtn = (Button) v.findViewById(R.id.clearanceBtn);
        menuAdView = (ImageView) v.findViewById(R.id.menuAdView);



        clearanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TorviMexPolicyItemFragment fragment = new TorviMexPolicyItemFragment();
                Bundle b = new Bundle();

                // This topic has no images. The two null entries keep imgArray at the same length
                // as the two body entries, so positions line up across all four lists.
                ArrayList<Integer> imgArray = new ArrayList<>();
                imgArray.add(null);
                imgArray.add(null);
                b.putIntegerArrayList("imgArray",imgArray);
                ArrayList<String> head = new ArrayList<>();
                // Both entries use the button's label as their heading, so renaming the button in
                // the layout also renames these headings.
                head.add(clearanceBtn.getText().toString());
                head.add(clearanceBtn.getText().toString());
                b.putStringArrayList("headText", head );
                ArrayList<String> subhead = new ArrayList<>();
                // There are no subheadings. The nulls keep this list at two entries to match the
                // others.
                subhead.add(null);
                subhead.add(null);
                b.putStringArrayList("subHeadText", subhead);
                ArrayList<String> content = new ArrayList<>();
                // The body strings are HTML-style markup. Each "<br></br><br></br>" pair puts a
                // blank line between bullet points, and entry 0 and entry 1 hold different halves
                // of the clearance list.
                content.add("- Apprising plan to SNA.<br></br><br></br>" +
                        "- NOC from Local Panchayat/Local Municipal body.<br></br><br></br>" +
                        "- Lease of land from local body ( for project life -at least 20 years)<br></br><br></br>" +
                        "- Change of Land use from local body in case of arable land<br></br><br></br>" +
                        "- Permission from State Ground Water Department for borewell<br></br><br></br>" +
                        "- NOC from SEB for Power Evacuation.<br></br><br></br>" +
                        "- Electricity tariff determination of project from SERC");
                content.add("- PESO certification on case of pressurized  cascades used<br></br><br></br>- " +
                        "ROC related docs ( CoI, MoA ) of equity holding companies in place<br></br><br></br>" +
                        "- Consent for Establishment and clearance from State Pollution Control Board.<br></br><br></br>" +
                        "- Approval from Chief Inspector of Factories.<br></br><br></br>        " +
                        "- Raw material Purchase and Offtake agreements");
                b.putStringArrayList("bodyText", content);
                fragment.setArguments(b);
                // The built fragment goes to Home together with the app name string. Home decides
                // how the fragment is shown and what that string is used for.
                Home.getInstance().subFragment(fragment, mContext.getResources().getString(R.string.app_name));

            }
        });

        formsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCustomToast's result is checked for null before show is called.
                Toast t = Constants.getCustomToast(mContext, "Feature Will Be Avaialble Soon.", Gravity.CENTER_HORIZONTAL);
                if (t != null) {
                    t.show();
                }
            }
        });

        policySupportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TorviMexPolicyItemFragment fragment = new TorviMexPolicyItemFragment();
                Bundle b = new Bundle();

                // There are six images in this order: two policy-support, two satat and two
                // gobar_dhan. Index i here pairs with index i of headText and subHeadText.
                ArrayList<Integer> imgArray = new ArrayList<>();
                imgArray.add(R.drawable.policies_support_one);
                imgArray.add(R.drawable.policies_support_two);
                imgArray.add(R.drawable.satat_one);
                imgArray.add(R.drawable.satat_two);
                imgArray.add(R.drawable.gobar_dhan_one);
                imgArray.add(R.drawable.gobar_dhan_two);
                b.putIntegerArrayList("imgArray",imgArray);
                ArrayList<String> head = new ArrayList<>();
                // Only the first two headings get the button label. Entries 2 to 5 are null.
                head.add(policySupportBtn.getText().toString());
                head.add(policySupportBtn.getText().toString());
                head.add(null);
                head.add(null);
                head.add(null);
                head.add(null);
                b.putStringArrayList("headText", head );
                ArrayList<String> subhead = new ArrayList<>();
                subhead.add(null);
                subhead.add(null);
                subhead.add(null);
                subhead.add(null);
                subhead.add(null);
                subhead.add(null);
                b.putStringArrayList("subHeadText", subhead);
                ArrayList<String> content = new ArrayList<>();
                // There are two body entries. Entry 0 holds the inter-ministerial and
                // institutional points, and entry 1 holds the financial points. The <b> tags mark
                // section titles inside the text.
                content.add("<b>Inter-Ministerial:</b><br></br><br></br>" +
                        "<b>Electricity Policy</b>- compulsorily procure 100% renewable power (RPO).<br></br><br></br>Tariff rates defined as per CERC guideline." +
                        "<br></br><br></br>        <b>Motor vehicles application:</b> Provisions made by for usage of torvimex (Bio-CNG) in motor vehicles" +
                        "<br></br><br></br>        <b>Torvimex standards by BIS-</b> Composition of torvimex for applications in engines, automotive ," +
                        "and piped network<br></br><br></br><b>Institutional frame work :</b> <br></br><br></br>        <b>Implementation bodies</b> State Nodal " +
                        "Departments/ State Nodal Agencies, KVIC        Introduction of <b>Eight BDTCs</b> as knowledge hubs for Torvimex programmes");
                content.add("<b>Financial</b><br></br><br></br>Concessional rates of 5 % GST for:<br></br><br></br>" +
                        "Torvimex production <br></br><br></br>Equipment procurement for torvimex projects<br></br><br></br>        " +
                        "Guidelines for <b>Feed in Tariff</b> by CERC for Torvimex based WTE projects<br></br><br></br><b>Tax holiday</b> on Net Income up to 10 years");

                subhead.add(null);
                subhead.add(null);
                subhead.add(null);
                subhead.add(null);

                b.putStringArrayList("bodyText", content);
                fragment.setArguments(b);
                Home.getInstance().subFragment(fragment, mContext.getResources().getString(R.string.app_name));

            }
        });
        subsidyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TorviMexPolicyItemFragment fragment = new TorviMexPolicyItemFragment();
                Bundle b = new Bundle();

                // There are three entries, each with its own image, subheading and body from
                // resources, all at matching indices. The heading for all three is the button
                // label.
                ArrayList<Integer> imgArray = new ArrayList<>();
                imgArray.add(R.drawable.sub1);
                imgArray.add(R.drawable.sub2);
                imgArray.add(R.drawable.sub3);
                b.putIntegerArrayList("imgArray",imgArray);
                ArrayList<String> head = new ArrayList<>();
                head.add(subsidyBtn.getText().toString());
                head.add(subsidyBtn.getText().toString());
                head.add(subsidyBtn.getText().toString());
                b.putStringArrayList("headText", head );
                ArrayList<String> subhead = new ArrayList<>();
                // Unlike the other topics, the subheadings and bodies here come from string
                // resources rather than inline literals, so they can be edited or translated
                // without touching this code.
                subhead.add(mContext.getResources().getString(R.string.sub1_head_txt));
                subhead.add(mContext.getResources().getString(R.string.sub2_head_txt));
                subhead.add(mContext.getResources().getString(R.string.sub3_head_txt));
                b.putStringArrayList("subHeadText", subhead);
                ArrayList<String> content = new ArrayList<>();
                content.add(mContext.getResources().getString(R.string.sub1_txt));
                content.add(mContext.getResources().getString(R.string.sub2_txt));
                content.add(mContext.getResources().getString(R.string.sub3_txt));
                b.putStringArrayList("bodyText", content);
                fragment.setArguments(b);
                Home.getInstance().subFragment(fragment, mContext.getResources().getString(R.string.app_name));

            }
        });

        menuAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad target opens in whichever app handles ACTION_VIEW for that URI.
                // startActivity throws ActivityNotFoundException if no app can handle it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sponsor.example/"));
                startActivity(browserIntent);

            }
        });
    }
}
