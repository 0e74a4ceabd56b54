/*
 * Shows three fixed topic buttons above a two-group expandable list of digester types and biogas
 * uses, and opens the same item dialog for every tap. Button listeners and the child-click
 * listener each build a Bundle with a header, a body text from string resources and a fixed item
 * index (0–2 for buttons, 3–11 for list children), then pass it to showItemDialog. showItemDialog
 * replaces any dialog already tagged "dialog" and pushes the new one onto the back stack. The list
 * labels built in prepareListData and the switch in setFragmentWithData are matched purely by
 * position.
 */
package com.torvimex.iba.biogasapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.adapters.BasicExpandableListAdapter;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.main.Home;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen with three fixed topic buttons and an expandable list of digester types and torvimex uses.
 * Every tap opens the same item dialog with a header, a body text and an item index.
 */
public class TorvimexBasicsFragment extends Fragment{

    /**
     * Set in onCreate and used later by the click handlers to read string resources, so it is null
     * until onCreate has run.
     */
    Activity mContext;
    Typeface regular;
    private ExpandableListView lvExp;
    private Button whatIsTorvimexBtn;
    private Button whatIsPlantBtn;
    private Button whatIsBioDigesterBtn;
    BasicExpandableListAdapter listAdapter;
    /**
     * listDataChild is keyed by the header strings themselves; both the adapter and the
     * child-click lookup read these two collections.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        regular = Constants.getRegularFont(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored when this screen comes back from the back
        // stack.
        Home.getInstance().setMyTitle("Torvimex Basics");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.basic_layout, container, false);
        initView(v);
        // Must run before the adapter is built, because it is what creates listDataHeader and
        // listDataChild.
        prepareListData();
        listAdapter = new BasicExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
        lvExp.setAdapter(listAdapter);
        lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Two-step lookup from group position to header label, then to the child label.
                // For example, group 1, child 0 gives "Usage products Torvimex plants", then
                // "Electrical use".
                String text = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                setFragmentWithData(text, groupPosition, childPosition);
                return false;
            }
        });

        // Listview Group expanded listener
        lvExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        return v;
    }

    /**
     * Binds the list and the three buttons. Each button sends its own label as the header, a
     * string resource as the body and a fixed index 0, 1 or 2, which sit below the list's indices
     * 3–11.
     */
    private void initView(View v) {
        lvExp = (ExpandableListView) v.findViewById(R.id.lvExp);
        whatIsTorvimexBtn = (Button) v.findViewById(R.id.whatIsTorvimexBtn);
        whatIsPlantBtn = (Button) v.findViewById(R.id.whatIsPlantBtn);
        whatIsBioDigesterBtn = (Button) v.findViewById(R.id.whatIsBioDigesterBtn);

        whatIsTorvimexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                ArrayList<Integer> imgArray = new ArrayList<>();
                imgArray.add(R.drawable.what_is_torvimex_image);
                // The dialog header is the button's displayed text, so changing the button label
                // in the layout also changes the dialog title.
                String head = whatIsTorvimexBtn.getText().toString();
                b.putString("headText", head);
                String content = mContext.getResources().getString(R.string.about_torvimex);
                b.putString("bodyText", content);
                b.putInt("itemIndex", 0);
                showItemDialog(b);
            }
        });
        whatIsPlantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                ArrayList<Integer> imgArray = new ArrayList<>();
                imgArray.add(R.drawable.wht_is_plant_image);
                String head = whatIsPlantBtn.getText().toString();
                b.putString("headText", head);
                String content = mContext.getResources().getString(R.string.about_torvimex_plant);
                b.putString("bodyText", content);
                b.putInt("itemIndex", 1);
                showItemDialog(b);
            }
        });
        whatIsBioDigesterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                ArrayList<Integer> imgArray = new ArrayList<>();
                imgArray.add(R.drawable.wht_is_biodigester_image);
                String head = whatIsBioDigesterBtn.getText().toString();
                b.putString("headText", head);
                String content = mContext.getResources().getString(R.string.what_is_digester);
                b.putString("bodyText", content);
                b.putInt("itemIndex", 2);
                showItemDialog(b);
            }
        });

    }

    /**
     * Maps a clicked child to its body text and item index. Group 0 yields childPos + 3 (0..5 →
     * 3..8) and group 1 yields childPos + 9 (0..2 → 9..11). For example, group 1, child 2 gives
     * the heat-use text and index 11.
     */
    private void setFragmentWithData(String childTxt, int grpPos, int childPos) {
        Bundle b = new Bundle();
        ArrayList<Integer> imgArray = new ArrayList<>();
        String content = "";

        // The case order must mirror the insertion order in prepareListData. Reordering one
        // without the other would pair a label with the wrong text and index.
        switch (grpPos){
            case 0:
                switch (childPos){
                    case 0:
                        content = mContext.getResources().getString(R.string.floating_dome);
                        imgArray.add(R.drawable.floating_dome_plant_image);
                        b.putInt("itemIndex", 3);
                        break;
                    case 1:
                        content = mContext.getResources().getString(R.string.fixed_dome);
                        imgArray.add(R.drawable.fixed_dome_image);
                        b.putInt("itemIndex", 4);
                        break;
                    case 2:
                        content = mContext.getResources().getString(R.string.uasb_digester);
                        imgArray.add(R.drawable.uasb_digester_image);
                        b.putInt("itemIndex", 5);
                        break;
                    case 3:
                        content = mContext.getResources().getString(R.string.complete_mix_digester);
                        imgArray.add(R.drawable.complete_mix_digester_image);
                        b.putInt("itemIndex", 6);
                        break;
                    case 4:
                        content = mContext.getResources().getString(R.string.plug_flow_digester);
                        imgArray.add(R.drawable.plug_flow_digester_image);
                        b.putInt("itemIndex", 7);
                        break;
                    case 5:
                        content = mContext.getResources().getString(R.string.garage_type_digester);
                        imgArray.add(R.drawable.garage_type_digester_image);
                        b.putInt("itemIndex", 8);
                        break;
                }
                break;
            case 1:
                switch (childPos){
                    case 0:
                        content = mContext.getResources().getString(R.string.electrical_use);
                        imgArray.add(R.drawable.electrical_use_image);
                        b.putInt("itemIndex", 9);
                        break;
                    case 1:
                        content = mContext.getResources().getString(R.string.transportation_use);
                        imgArray.add(R.drawable.transportation_use_image);
                        b.putInt("itemIndex", 10);
                        break;
                    case 2:
                        content = mContext.getResources().getString(R.string.heat_use);
                        imgArray.add(R.drawable.thermal_use_iamge);
                        b.putInt("itemIndex", 11);
                        break;
                }

                break;
        }


        // The header is the clicked child's label. If a position matches no case, the body stays
        // "" and no "itemIndex" key is written.
        b.putString("headText", childTxt);
        b.putString("bodyText", content);
        showItemDialog(b);
    }

    /**
     * Builds one transaction that removes any earlier dialog, records itself on the back stack and
     * shows the new dialog, so at most one fragment with this tag is kept.
     */
    private void showItemDialog(Bundle b) {
        b.putIntegerArrayList("imgArray", null);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The lookup tag must stay identical to the tag passed to show below, or earlier dialogs
        // will not be found and removed.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Because the transaction is on the back stack, pressing back reverses it: it dismisses
        // the dialog and re-adds any dialog this transaction removed.
        ft.addToBackStack(null);
        DialogFragment dialogFragment = new BasicItemDialogFragment();
        // The style is set before show, so it is in place when the dialog is created.
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);

        //set items
        dialogFragment.setArguments(b);
        // show adds the dialog to the transaction under the tag and commits it.
        dialogFragment.show(ft, "dialog");
    }

    /*
         * Preparing the list data
         */
    private void prepareListData() {
        // Fresh collections are created on each call, so rebuilding the view replaces the data
        // instead of appending duplicate rows.
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.add("Types of Bio-Digester");
        listDataHeader.add("Usage products Torvimex plants");

        List<String> typeOfBio = new ArrayList<>();
        typeOfBio.add("Floating-Dome Plants");
        typeOfBio.add("Fixed-Dome Plants");
        typeOfBio.add("UASB Digester");
        typeOfBio.add("Complete Mix Digester");
        typeOfBio.add("Plug-Flow Digester");
        typeOfBio.add("Garage-type Digester");


        List<String> usagePro = new ArrayList<>();
        usagePro.add("Electrical use");
        usagePro.add("Transportation use");
        usagePro.add("Thermal use");


        // Because header strings are the map keys, headers must be unique; a repeated header would
        // overwrite the earlier group's children.
        listDataChild.put(listDataHeader.get(0), typeOfBio);
        listDataChild.put(listDataHeader.get(1), usagePro);
    }
}
