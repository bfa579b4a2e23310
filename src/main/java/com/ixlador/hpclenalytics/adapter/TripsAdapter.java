/*
 * Binds Trips records to rows showing start date, end date, distance and duration, using values
 * the model returns already formatted, with alternating row backgrounds. addItems swaps in a new
 * list and redraws, and getView reads the current list by position.
 */
package com.ixlador.hpclenalytics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.model.Trips;

import java.util.List;

public class TripsAdapter extends BaseAdapter {

    /**
     * The constructor assigns fields that are declared below it. Java runs field initializers
     * before the constructor body, so the null initializer on inflater does not undo this
     * assignment.
     */
    public TripsAdapter(Context context,List<Trips> panelList)
    {
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        mPanelList = panelList;
    }


    private LayoutInflater inflater = null;

    private android.content.Context mContext;
    List<Trips> mPanelList;
    Trips mPanel;


    /**
     * Stores the given list by reference and redraws, with no sorting.
     */
    public void addItems(List<Trips> panelList)
    {
        mPanelList=panelList;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mPanelList.size();
    }

    public Object getItem(int position) {
        return mPanelList.get(position);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View vi, ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.trip_manager_item, null);

        TextView tvTripStartItem = itemView.findViewById(R.id.tv_trip_start_item);
        TextView tvTripEndItem = itemView.findViewById(R.id.tv_trip_end_item);
        TextView tvTripDistanceItem = itemView.findViewById(R.id.tv_trip_distance_item);
        TextView tvTripDurationItem = itemView.findViewById(R.id.tv_trip_duration_item);
        LinearLayout llTrapItem=itemView.findViewById(R.id.ll_trip_item);

        mPanel=(Trips) getItem(position);

        // Even positions are white and odd positions light gray, so position 0 is white, 1 is gray
        // and 2 is white. The color is set on every call because rows are newly inflated.
        if (position % 2 == 0) {
            itemView.setBackgroundColor(Color.WHITE);
        } else {
            itemView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }

        // Values are shown exactly as the model returns them, with no date or unit formatting
        // here.
        tvTripStartItem.setText(mPanel.getTripStartDate());
        tvTripEndItem.setText(mPanel.getTripEndDate());
        tvTripDistanceItem.setText(mPanel.getDistance());
        tvTripDurationItem.setText(mPanel.getDuration());

        return itemView;
    }
}
