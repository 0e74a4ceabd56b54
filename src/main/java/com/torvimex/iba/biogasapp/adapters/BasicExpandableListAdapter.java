/*
 * Backs an ExpandableListView with a list of header strings and a map from header text to child
 * strings. Every count and child lookup first takes the header at groupPosition, then the map
 * entry under that text. Group and child rows come from two layouts and are reused when the list
 * passes in a recycled view. Ids are plain positions and hasStableIds reports false, so the list
 * does not rely on ids surviving a data change.
 */
package com.torvimex.iba.biogasapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of plain text topics. Each header is a string, and its children are looked up in
 * the child map under that header's text.
 */
public class BasicExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to reach the layout inflater service when a row has to be inflated.
     */
    private Context mContext;
    private List<String> _listDataHeader; // header titles
    // child data keyed by the header text
    private HashMap<String, List<String>> _listDataChild;

    /**
     * Keeps the caller's list and map as given. Every header needs an entry in the map, because
     * getChild and getChildrenCount dereference the lookup without a null check.
     */
    public BasicExpandableListAdapter(Context context, List<String> listDataHeader,
                                      HashMap<String, List<String>> listChildData) {
        this.mContext = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two lookups: header text at groupPosition, then the list under that text. For example,
        // group 1 with header "Feed" gives map.get("Feed").get(childPosititon). Two headers with
        // the same text share one child list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so children of different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        // A recycled view keeps its child views, so the layout is inflated only when none is
        // passed in.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.basic_list_item, parent, false);
        }
        // Looked up on every bind, because a recycled view still shows the text of the child it
        // held before.
        TextView txtListChild = (TextView) convertView.findViewById(R.id.basicListItem);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header-then-map lookup as getChild, so the count always matches the list
        // that getChild indexes.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id equals the position, so it changes whenever headers are inserted or
        // removed.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.basic_list_group, parent, false);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.basicListHeader);
        // A null family with BOLD keeps the default family in bold. It is set on every bind, so
        // new and recycled headers look the same.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, not identities, so they cannot be reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Must be true, or the list never reports child clicks.
        return true;
    }
}
