/*
 * Binds trip results to rows showing trip id, start, plant-exit, godown arrival and exit times,
 * GPS trip distance and customer. Each row has a route button that opens a full-screen WebView
 * dialog. The trip id is written into a label first, and the click handler reads that label back
 * to build the route address. This keeps each row's handler tied to its own trip even though
 * mPanel is reused across rows. filter and addItems both replace the list and redraw.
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

public class PetroTripsAdapter extends BaseAdapter implements PetroTripsInterface {

    /**
     * The list being shown. It is swapped by reference in the constructor, filter and addItems.
     */
    List<PetroTrips.Result> mPanelList;
    private LayoutInflater inflater = null;
    /**
     * Set by every getView call, so by the time a row is tapped it may hold another row's record.
     */
    PetroTrips.Result mPanel;
    private WebView wv_webview;
    private android.content.Context mContext;

    public PetroTripsAdapter(Context context, List<PetroTrips.Result> panelList)
    {
        mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

        mPanelList = panelList;
    }

    /**
     * Replaces the rows as given, without sorting, and redraws.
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

    @SuppressLint("SetJavaScriptEnabled")
    public View getView(final int position, View vi, final ViewGroup parentforDialog) {

        // Inflates a new row on each call.
        View itemView = inflater.inflate(R.layout.petro_trips_item, null);

        TextView tvTripStarted = itemView.findViewById(R.id.tv_trip_started);
        TextView tvLeftPlant = itemView.findViewById(R.id.tv_left_plant);
        TextView tvReachedGodown = itemView.findViewById(R.id.tv_reached_godown);
        TextView tvLeftGodown = itemView.findViewById(R.id.tv_left_godown);
        TextView tvRtkm = itemView.findViewById(R.id.tv_rtkm);
        TextView tvAssignedTo = itemView.findViewById(R.id.tv_assigned_to);
        ImageView ivViewRoute = itemView.findViewById(R.id.iv_view_route);
        final TextView lbl_trip_id = itemView.findViewById(R.id.lbl_trip_id);

        mPanel=(PetroTrips.Result) getItem(position);
        // All field binding sits in one try block. If one step throws, for example on a null id or
        // a null timestamp, the stack trace is printed and that field and every field after it
        // keep their layout text.
        try{
            // Set first because the route click reads it back. If getId() throws here, the label
            // keeps its layout text, and that text goes into the URL.
            lbl_trip_id.setText( mPanel.getId().toString());
            // Timestamps containing 1900 are shown blank, and the others are reformatted by
            // Utils.convertDateFormat.
            tvTripStarted.setText(mPanel.getTrip_started_on().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getTrip_started_on()));
            tvLeftPlant.setText(mPanel.getLeft_plant().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getLeft_plant()));
            tvReachedGodown.setText(mPanel.getReached_on().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getReached_on()));
            tvLeftGodown.setText(mPanel.getLeft_godown().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getLeft_godown()));
            // A null distance shows blank, and otherwise the value gets a km suffix, so 120 shows
            // as "120 km".
            if (mPanel.getComplete_trip_gps_distance()==null) {tvRtkm.setText("");}
            else {tvRtkm.setText(mPanel.getComplete_trip_gps_distance() + " km");}

            tvAssignedTo.setText(mPanel.getCust_name());
        }catch(Exception e){
            e.printStackTrace();
        }



        ivViewRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap creates a new dialog from the list's context.
                final Dialog dialog = new Dialog(parentforDialog.getContext());
                dialog.setContentView(R.layout.dykpopup);
                wv_webview = dialog.findViewById(R.id.wv_webview);
                wv_webview.getSettings().setJavaScriptEnabled(true);
                wv_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // Returning true after loading the URL keeps link navigation within this WebView.
                wv_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                // Uses the label's text rather than mPanel, which by click time holds whichever
                // row was bound last.
                String strURL="https://trips.example/app/plotnewmap/tripmap/" + lbl_trip_id.getText() +"/yes";
                wv_webview.loadUrl(strURL);

                dialog.setTitle(mContext.getResources().getString(R.string.view_route));
                dialog.setCancelable(true);

                // Copies the dialog window's attributes and widens width and height to fill the
                // screen. These are applied after show().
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
