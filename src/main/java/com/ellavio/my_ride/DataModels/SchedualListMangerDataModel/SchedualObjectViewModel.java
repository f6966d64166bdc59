/*
 * Inflates one schedule row layout and keeps references to its child views, so other code can fill
 * in and wire up the row without searching for each view again.
 */
package com.ellavio.my_ride.DataModels.SchedualListMangerDataModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavio.my_ride.R;

/**
 * The views of one trip row on the schedule page.
 */
public class SchedualObjectViewModel {
    /**
     * A fresh view for each object; a view can belong to only one parent at a time.
     */
    public View schedualRowView;
    public ImageView callDetailesIM;
    public ImageButton mapIB;
    public TextView callIdTV, patientNameTV, pickUpTimeTV, dateTv, pickUpADTV, addressTV, clusterTV;
    public LinearLayout layout_cluster;

    public SchedualObjectViewModel(Context context) {
        // Inflated without a parent, so the root's layout_ attributes from XML are ignored and the
        // row takes its container's default layout parameters when added.
        schedualRowView = LayoutInflater.from(context).inflate(R.layout.schedual_row_view, null);
        callDetailesIM = (ImageView) schedualRowView.findViewById(R.id.callDetailesIM);
        mapIB = (ImageButton) schedualRowView.findViewById(R.id.mapIB);
        callIdTV = (TextView) schedualRowView.findViewById(R.id.callIdTV);
        patientNameTV = (TextView) schedualRowView.findViewById(R.id.patientNameTV);
        pickUpTimeTV = (TextView) schedualRowView.findViewById(R.id.pickUpTimeTV);
        dateTv = (TextView) schedualRowView.findViewById(R.id.dateTv);
        pickUpADTV = (TextView) schedualRowView.findViewById(R.id.pickUpADTV);
        addressTV = (TextView) schedualRowView.findViewById(R.id.addressTV);
        layout_cluster = (LinearLayout) schedualRowView.findViewById(R.id.layout_cluster);
        clusterTV = (TextView) schedualRowView.findViewById(R.id.clusterTV);
    }
}
