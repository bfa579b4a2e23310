/*
 * Lists customer names, one text row each, for a list view. filter swaps in a new list sorted by
 * name, ignoring case, and refreshes the view.
 */
package com.ixlador.hpclenalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.model.Customers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomerListAdapter extends BaseAdapter {
    List<Customers> customers;
    private Context mContext;
    private LayoutInflater inflater = null;

    public CustomerListAdapter(Context context, List<Customers> customers) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.customers = customers;
    }

    public void filter(List<Customers> items) {
        customers = items;
        // Sorts the caller's list in place, so the list passed in is reordered too; for example,
        // alpha comes before Beta.
        Collections.sort(items, new Comparator<Customers>() {
            @Override
            public int compare(Customers lhs, Customers rhs) {
                return lhs.getCustname().compareToIgnoreCase(rhs.getCustname());
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView.
        View vi = inflater.inflate(R.layout.list_item, null);
        TextView tv_text = vi.findViewById(R.id.tv_text);
        tv_text.setText(((Customers) getItem(position)).getCustname());
        return vi;
    }
}
