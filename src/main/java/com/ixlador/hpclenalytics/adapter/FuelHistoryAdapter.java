package com.ixlador.hpclenalytics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.model.FuelHistory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FuelHistoryAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater = null;

    List<FuelHistory> mFuelList;

    /**
     * Scratch reference to the record being bound; reassigned on every getView call, so it only
     * reflects the most recently bound row.
     */
    FuelHistory mPanel;

    public FuelHistoryAdapter(Context c, List<FuelHistory> mFuelList)
    {
        mContext = c;
        inflater = ( LayoutInflater )mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mFuelList = mFuelList;

    }

    /**
     * Sorts the given list in place by first name, ignoring case, so the caller's list changes
     * order too; a null first name throws NullPointerException.
     */
    public void filter(List<FuelHistory> mFuelList)
    {
        this.mFuelList = mFuelList;

        Collections.sort(mFuelList, new Comparator<FuelHistory>() {
            @Override
            public int compare(FuelHistory o1, FuelHistory o2) {
                return o1.getFirstname().compareToIgnoreCase(o2.getFirstname());
            }
        });


        notifyDataSetChanged();
    }

    /**
     * Unlike filter, keeps the incoming order.
     */
    public void addItems(List<FuelHistory> mFuelList)
    {
        this.mFuelList = mFuelList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mFuelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFuelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.fuel_history_item, null);

        TextView tv_firstname = view.findViewById(R.id.tv_firstname);
        TextView tv_topupdate = view.findViewById(R.id.tv_topupdate);
        TextView tv_odo = view.findViewById(R.id.tv_odo);
        TextView tv_qty= view.findViewById(R.id.tv_qty);
        TextView tv_driver= view.findViewById(R.id.tv_driver);
        TextView tv_avgfuel = view.findViewById(R.id.tv_avgfuel);

        mPanel = (FuelHistory) getItem(position);

        tv_firstname.setText(mPanel.getFirstname());
        tv_topupdate.setText(mPanel.getDate());
        tv_odo.setText(mPanel.getOdo());
        tv_qty.setText(mPanel.getQty());
        tv_driver.setText(mPanel.getDriver());
        tv_avgfuel.setText(mPanel.getAvgfuel());

        // Even positions are white and odd ones light grey, e.g. position 3 gives 3 % 2 == 1 and
        // takes the #f7f7f7 shade.
        if (position % 2 == 0){
            view.setBackgroundColor(Color.WHITE);
        }else {
            view.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }

        return view;
    }

}
