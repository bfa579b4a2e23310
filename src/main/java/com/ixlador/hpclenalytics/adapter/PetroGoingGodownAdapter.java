/*
 * Binds a list of trip results to list rows, each showing transporter, trip start and plant-exit
 * times, truck number and customer. Each row also has a button that opens a full-screen dialog
 * showing that trip's route in a WebView. filter and addItems replace the whole list and ask the
 * list to redraw, and getCount, getItem and getView all read whatever list is current. getView
 * loads each row's record into the shared mPanel field before filling the views, so the click
 * handler keeps its own captured copy.
 */
package com.ixlador.hpclenalytics.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.PetroTrips;

import java.util.List;

public class PetroGoingGodownAdapter extends BaseAdapter implements PetroTripsInterface {



    /**
     * The current rows. The constructor, filter and addItems store the caller's list reference
     * without copying it, so later changes to that list appear on the next redraw.
     */
    List<PetroTrips.Result> mPanelList;
    private LayoutInflater inflater = null;
    /**
     * Holds whichever record getView bound most recently, so it is only meaningful during a single
     * getView call.
     */
    PetroTrips.Result mPanel;
    /**
     * Refers to the WebView of the most recently opened route dialog.
     */
    private WebView wv_webview;
    private android.content.Context mContext;

    public PetroGoingGodownAdapter(Context context,List<PetroTrips.Result> panelList)
    {
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        mPanelList = panelList;
    }

    /**
     * Stores the given list as it is, with no sorting, and triggers a redraw, just as addItems
     * does.
     */
    public void filter(List<PetroTrips.Result> list) {
        this.mPanelList=list;
        notifyDataSetChanged();
    }

    public void addItems(List<PetroTrips.Result> panelList)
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

    /**
     * Formats a count of seconds as hours and minutes and drops the leftover seconds. For 3725,
     * hours is 1, secondsLeft is 125 and minutes is 2, giving "01:02". Hours are zero-padded only
     * below 10, so 360000 gives "100:00".
     */
    public static String formatSeconds(int timeInSeconds)
    {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;

        String formattedTime = "";
        if (hours < 10)
            formattedTime += "0";
        formattedTime += hours + ":";

        if (minutes < 10)
            formattedTime += "0";
        formattedTime += minutes + "";

        return formattedTime;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public View getView(int position, View vi, ViewGroup parentforDialog) {

        // Each call inflates a new row with no parent attached.
        View itemView = inflater.inflate(R.layout.petro_goinggodown_item, null);

        TextView tvTripStarted = itemView.findViewById(R.id.tv_trip_started);
        TextView tvLeftPlant = itemView.findViewById(R.id.tv_left_plant);
        TextView tvVehicleNo = itemView.findViewById(R.id.tv_vehicle_no);
        TextView tvAssignedTo = itemView.findViewById(R.id.tv_assigned_to);
        ImageView ivViewRoute = itemView.findViewById(R.id.iv_view_route);

        mPanel=(PetroTrips.Result) getItem(position);
        // Keep this row's trip; mPanel is overwritten as other rows are bound
        final PetroTrips.Result routeItem = mPanel;

        TextView lbl_vehicle_no = itemView.findViewById(R.id.lbl_vehicle_no);
        lbl_vehicle_no.setText(mPanel.getTransporter_name());
        // A timestamp string that contains 1900 is shown blank, and any other is passed through
        // Utils.convertDateFormat. The getter must not return null, because contains is called on
        // its result directly.
        tvTripStarted.setText(mPanel.getTrip_started_on().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getTrip_started_on()));
        tvLeftPlant.setText(mPanel.getLeft_plant().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getLeft_plant()));
        tvVehicleNo.setText(mPanel.getTruck_no());
        tvAssignedTo.setText(mPanel.getCust_name());

        ivViewRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built from the list's context when the button is tapped, so each
                // tap creates a new dialog and WebView.
                final Dialog dialog = new Dialog(parentforDialog.getContext());
                dialog.setContentView(R.layout.dykpopup);
                wv_webview = dialog.findViewById(R.id.wv_webview);
                wv_webview.getSettings().setJavaScriptEnabled(true);
                wv_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView instead of handing it to another app.
                wv_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                // The route page is addressed by the captured trip's id, not mPanel, so the dialog
                // shows the trip of the row that was tapped.
                String strURL="https://trips.example/app/plotnewmap/tripmap/" + routeItem.getId() +"/yes";
                wv_webview.loadUrl(strURL);

                dialog.setTitle(mContext.getResources().getString(R.string.view_route));
                dialog.setCancelable(true);

                // Copies the dialog window's current attributes so that only width and height
                // change to fill the screen. These attributes are applied after show().
                WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                lWindowParams.copyFrom(dialog.getWindow().getAttributes());
                lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                lWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                dialog.show();
                dialog.getWindow().setAttributes(lWindowParams);
            }
        });

        return itemView;
    }
}
