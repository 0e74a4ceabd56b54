/*
 * Fills an ExpandableListView with one group per month of transactions and one child row per
 * transaction. Each TransactionsDTO header gives the group's month text and monthly total. Child
 * rows are built from the map, looked up by that month. Child counts and getChild, however, read
 * the header's own transaction list. So for any month, the map's list must hold at least as many
 * entries, in the same order, as the header's list. Rows and groups reuse convertView when the
 * list passes one in.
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
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.model.TransactionsDTO;
import com.torvimex.iba.biogasapp.model.TransactionsDTO.TransactionListDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<TransactionsDTO> _listDataHeader = new ArrayList<TransactionsDTO>(); // header titles
	// child data keyed by the header's month
	private HashMap<String, List<TransactionListDto>> _listDataChild;

	public CustomExpandableListAdapter(Context context, List<TransactionsDTO> listDataHeader,
									   HashMap<String, List<TransactionListDto>> listChildData) {
		this.mContext = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Reads the header's own list, while getChildView reads the map. Both must agree for a
		// child position to mean the same transaction.
		return this._listDataHeader.get(groupPosition).getTransactionList().get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are just positions. hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		// The map key is the header's getTransMonth. A month that is missing from the map gives
		// null, and this line throws.
		final TransactionListDto mChild = _listDataChild.get(_listDataHeader.get(groupPosition)
				.getTransMonth()).get(childPosition);
		final String childText1 = mChild.getTransDate();
		final String childText2 =  mChild.getTransMerchant();
		// The amount is shown with "Rs. " in front, as the group total is.
		final String childText3 = "Rs. "+mChild.getTransAmount();
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item, null);
		}
		TextView txtListChild_dt = (TextView) convertView.findViewById(R.id.lblListItem1);
		TextView txtListChild_my = (TextView) convertView.findViewById(R.id.lblListItem1_my);
		TextView txtListChild2 = (TextView) convertView.findViewById(R.id.lblListItem2);
		TextView txtListChild3 = (TextView) convertView.findViewById(R.id.lblListItem3);
		// The same date string is formatted twice through Constants.getDateFormat. Pattern "dd"
		// gives the day label and "MMM yy" the month-year label.
		String childText1Date1 = Constants.getDateFormat(childText1,"dd");
		String childText1Date2 = Constants.getDateFormat(childText1,"MMM yy");
		String transType = mChild.getTransType();
		txtListChild_dt.setText(childText1Date1);
		txtListChild_my.setText(childText1Date2);
        txtListChild2.setText(childText2);
		txtListChild3.setText(childText3);
        // The type is matched without regard to case: "CR" turns the amount blue and "DR" turns it
        // red. Any other value, or null, leaves the color as it was, which on a reused view is the
        // color from its last binding.
        if(transType!=null && transType.equalsIgnoreCase("CR")){
            txtListChild3.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else if(transType!=null && transType.equalsIgnoreCase("DR")){
            txtListChild3.setTextColor(mContext.getResources().getColor(R.color.red));
        }
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataHeader.get(groupPosition).getTransactionList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the month string, which getGroupView casts back to String for its
		// title.
		return this._listDataHeader.get(groupPosition).getTransMonth();
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle1 = (String) getGroup(groupPosition);
		String headerTitle2 = _listDataHeader.get(groupPosition).getMonthlyTrans();
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group_transaction, null);
		}
        TextView lblListHeader1 = (TextView) convertView
                .findViewById(R.id.lblListHeader1);
        lblListHeader1.setTypeface(null, Typeface.BOLD);
        lblListHeader1.setText(headerTitle1);
        TextView lblListHeader2 = (TextView) convertView
                .findViewById(R.id.lblListHeader2);
        lblListHeader2.setTypeface(null, Typeface.BOLD);
        // The header's monthly total is shown with a "Rs. " prefix.
        lblListHeader2.setText("Rs. "+headerTitle2);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
