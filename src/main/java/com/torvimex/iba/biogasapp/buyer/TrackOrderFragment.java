/*
 * Shows the progress of one order as a five-step timeline. onCreate parses the order from the
 * "ITEM" argument as JSON. onCreateView then shows the order's date and builds one row per fixed
 * status. It marks as reached as many leading rows as the order has tracking entries. Both view
 * steps read orderDto, so the fragment needs the "ITEM" argument to build its view.
 */
package com.torvimex.iba.biogasapp.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvimex.iba.biogasapp.R;
import com.torvimex.iba.biogasapp.extras.ConnectionDetector;
import com.torvimex.iba.biogasapp.extras.Constants;
import com.torvimex.iba.biogasapp.extras.Utils;
import com.torvimex.iba.biogasapp.main.Home;
import com.torvimex.iba.biogasapp.model.BuyerDTO;
import com.torvimex.iba.biogasapp.model.OrderDto;
import com.torvimex.iba.biogasapp.model.TrackingListDto;
import com.torvimex.iba.biogasapp.web_services.WebServiceCall;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.qap.ctimelineview.TimelineRow;
import org.qap.ctimelineview.TimelineViewAdapter;

public class TrackOrderFragment extends Fragment {
    Activity mContext;
    private TextView orderDate;
    WebServiceCall serviceCall;
    ListView myListView;
    BuyerDTO userDetails;
    Dialog progress;
    ConnectionDetector cd;
    OrderDto orderDto;
    /**
     * Fixed step titles in timeline order; setTrackingStatus shows exactly these five, whatever
     * the tracking list holds.
     */
    String[] status = new String[]{
            "Order Confirmed"," Processing",
            "Shipped","On the way",
            "Delivered"
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        cd = new ConnectionDetector(mContext);
        serviceCall = new WebServiceCall();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ITEM")) {
            // Gson parses the JSON string back into the order object handed over by the previous
            // screen.
            String item = getArguments().getString("ITEM");
            orderDto = new Gson().fromJson(item,OrderDto.class);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Home.getInstance().setMyTitle("Track Order");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.track_order_fragment, container, false);

        // initView has to run first, because setTrackingStatus sets its adapter on the list view
        // found there.
        initView(v);

        setTrackingStatus();
        return v;
    }

    private void createTimeLineList() {

    }

    private void setTrackingStatus() {
        // Only the size of this list is used below; its entries are not read.
        ArrayList<TrackingListDto> trackingListDto = orderDto.getTrackingList();

        ArrayList<TimelineRow> timelineRowsList = new ArrayList<TimelineRow>();
        // The bound matches the five status titles, so each iteration has a title to show.
        for (int i = 0; i < 5; i++) {
            TimelineRow myRow = new TimelineRow(i);
            myRow.setTitle(status[i]);

            myRow.setDescription("");

            // Background, title and line are drawn in the white color resource, while dates and
            // descriptions use opaque black.
            myRow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // will be in DP...

            myRow.setBackgroundSize(16);
            myRow.setDateColor(Color.argb(255, 0, 0, 0));
            myRow.setTitleColor(mContext.getResources().getColor(R.color.white));
            // the color of the bellow line
            myRow.setBellowLineColor(mContext.getResources().getColor(R.color.white));
            // Steps already reached get a check mark
            if (i < trackingListDto.size()) {
                // Example: with three tracking entries, rows 0 to 2 (Order Confirmed, Processing,
                // Shipped) get the check image and the last two stay plain; five or more entries
                // check every row.
                myRow.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.status_checked));
                myRow.setImageSize(16); // Size of the image in dp
            }

            // Specify the bellow line size in dp
            myRow.setBellowLineSize(2);
            myRow.setDescriptionColor(Color.argb(255, 0, 0, 0));

            timelineRowsList.add(myRow);
        }
        // Wraps the five rows for the list view; they appear in the order added, from Order
        // Confirmed down to Delivered.
        ArrayAdapter<TimelineRow> myAdapter = new TimelineViewAdapter(mContext, 0, timelineRowsList, false);
        myListView.setAdapter(myAdapter);
    }

    private void initView(View v) {
        myListView = (ListView)v.findViewById(R.id.timeline_listView);
        orderDate = (TextView)v.findViewById(R.id.orderDate);
        // The order date is formatted with the pattern of day, short month name and four-digit
        // year.
        orderDate.setText(Constants.getDateFormat(orderDto.getOrderDate(),"dd MMM yyyy"));
    }

    /**
     * Creates the dialog on first use and shows the same instance on later calls.
     */
    private void showProgress() {
        try {
            if (progress == null) {
                progress = Utils.processDialog(mContext);
                progress.show();
            } else
                progress.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void dismissProgress() {
        try {
            // Dismissing is skipped once the host activity has been destroyed, since its window no
            // longer exists.
            if (!mContext.isDestroyed()) {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
