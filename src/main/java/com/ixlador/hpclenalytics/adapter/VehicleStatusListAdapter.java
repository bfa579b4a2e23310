/*
 * Lists vehicle status entries, each row showing a status name and its vehicle count. The
 * constructor keeps the caller's order. filter replaces the list, sorts it by status name ignoring
 * case and redraws.
 */
package com.ixlador.hpclenalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.model.VehicleStatus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VehicleStatusListAdapter extends BaseAdapter {

    List<VehicleStatus> status;
    private LayoutInflater inflater = null;
    private android.content.Context mContext;

    public VehicleStatusListAdapter(Context context,List<VehicleStatus> status)
    {
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        this.status = status;
    }

    public void filter(List<VehicleStatus> list) {
        this.status=list;
        // Sorts the given list in place, so the caller's list is reordered as well. getStatus must
        // be non-null for every entry, or compareToIgnoreCase throws.
        Collections.sort(this.status, new Comparator<VehicleStatus>() {
            @Override
            public int compare(VehicleStatus obj1, VehicleStatus obj2) {
                // ## Ascending order
                return obj1.getStatus().compareToIgnoreCase(obj2.getStatus()); // To compare string values
            }
        });
        notifyDataSetChanged();
    }

    public int getCount() {
        return status.size();
    }

    public Object getItem(int position) {
        return status.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View vi, ViewGroup parent) {

        // A new list_item row is inflated on each call.
        View itemView = inflater.inflate(R.layout.list_item, null);

        TextView statusText = itemView.findViewById(R.id.tv_text);
        VehicleStatus vehicleStatus = (VehicleStatus) getItem(position);

        // The row text joins status and count with a dash, so status Idle with count 4 shows "Idle
        // - 4".
        statusText.setText(vehicleStatus.getStatus() + " - " + vehicleStatus.getVehicle_count());

        return itemView;
    }
}
