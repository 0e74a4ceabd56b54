// Stands in for org.qap.ctimelineview.TimelineViewAdapter (the "ctimelineview" timeline list
// library, which no Maven registry serves). A plain stand-in: an ArrayAdapter that shows each
// TimelineRow as its image (on its background square, with the line below it) beside its title
// and description, in the row's colours. The rows are built in code, so no layout is needed.
package org.qap.ctimelineview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {

    /**
     * resource is not used, as rows are built in code; orderTheList is accepted but the rows are
     * always shown in the order given, since they carry no dates to order by.
     */
    public TimelineViewAdapter(Context context, int resource, ArrayList<TimelineRow> objects, boolean orderTheList) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimelineRow row = getItem(position);
        Context context = getContext();

        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        rowView.setPadding(padding, 0, padding, 0);

        // The step marker: the image on its background square, and the line down to the next step.
        LinearLayout markerColumn = new LinearLayout(context);
        markerColumn.setOrientation(LinearLayout.VERTICAL);
        markerColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        int squareSize = dp(Math.max(row.getBackgroundSize(), row.getImageSize()));
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(row.getBackgroundColor());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (row.getImage() != null) {
            imageView.setImageBitmap(row.getImage());
        }
        markerColumn.addView(imageView, new LinearLayout.LayoutParams(squareSize, squareSize));
        View line = new View(context);
        line.setBackgroundColor(row.getBellowLineColor());
        markerColumn.addView(line, new LinearLayout.LayoutParams(dp(row.getBellowLineSize()), dp(40)));
        rowView.addView(markerColumn, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(LinearLayout.VERTICAL);
        textColumn.setPadding(dp(12), 0, 0, 0);
        TextView titleView = new TextView(context);
        titleView.setText(row.getTitle());
        titleView.setTextColor(row.getTitleColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textColumn.addView(titleView);
        TextView descriptionView = new TextView(context);
        descriptionView.setText(row.getDescription());
        descriptionView.setTextColor(row.getDescriptionColor());
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textColumn.addView(descriptionView);
        rowView.addView(textColumn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return rowView;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
