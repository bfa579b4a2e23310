/*
 * Shows a list of trip type strings, one per row, in a simple text layout. The constructor keeps
 * the caller's order. filter replaces the list, sorts it case-insensitively and redraws.
 */
package com.ixlador.hpclenalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TripTypeListAdapter extends BaseAdapter {

    List<String> types;
    private LayoutInflater inflater = null;
    private android.content.Context mContext;

    public TripTypeListAdapter(Context context,List<String> types)
    {
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        this.types = types;
    }

    /**
     * Collections.sort reorders the passed list itself, so the caller sees the new order too. For
     * example, bulk, Auto, cng becomes Auto, bulk, cng. Every entry must be non-null for
     * compareToIgnoreCase.
     */
    public void filter(List<String> list) {
        this.types=list;
        Collections.sort(this.types, new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // ## Ascending order
                return obj1.compareToIgnoreCase(obj2); // To compare string values
            }
        });
        notifyDataSetChanged();
    }

    public int getCount() {
        return types.size();
    }

    public Object getItem(int position) {
        return types.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View vi, ViewGroup parentforDialog) {

        // Each row is a newly inflated list_item whose only text is the string at this position.
        View itemView = inflater.inflate(R.layout.list_item, null);

        TextView statusText = itemView.findViewById(R.id.tv_text);

        statusText.setText((String) getItem(position));

        return itemView;
    }
}
