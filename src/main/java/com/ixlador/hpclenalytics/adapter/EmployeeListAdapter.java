/*
 * Feeds a list view with employee records, showing only each record's truck number in a one-text
 * row. The list passed to the constructor or to filter is held by reference, and filter also
 * reorders that list before refreshing the view.
 */
package com.ixlador.hpclenalytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.model.ReportEmployee;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmployeeListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater = null;

    List<ReportEmployee> employees;

    public EmployeeListAdapter(Context c, List<ReportEmployee> employees)
    {
        mContext = c;
        inflater = ( LayoutInflater )mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.employees = employees;

    }

    /**
     * Replaces the backing list and sorts it in place by truck number, ignoring case, so the
     * caller's list is reordered as well; a null truck number in any compared element throws
     * NullPointerException.
     */
    public void filter(List<ReportEmployee> employees)
    {
        this.employees = employees;

        Collections.sort(employees, new Comparator<ReportEmployee>() {
            @Override
            public int compare(ReportEmployee o1, ReportEmployee o2) {
                return o1.getTruck_no().compareToIgnoreCase(o2.getTruck_no());
            }
        });


        notifyDataSetChanged();
    }

    public int getCount() {

        return employees.size();

    }

    public Object getItem(int position) {
        return employees.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call; convertView is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item, null);
        TextView tv_text = view.findViewById(R.id.tv_text);

        ReportEmployee mPanel = (ReportEmployee) getItem(position);

        tv_text.setText(mPanel.getTruck_no());

        return view;
    }

}
