package com.ixlador.hpclenalytics.adapter;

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

public class PetroAtGodownAdapter extends BaseAdapter implements PetroTripsInterface {

    private Context mContext;

    private LayoutInflater inflater = null;

    List<PetroTrips.Result> mPanelList;

    /**
     * Reassigned on every getView call, so by the time a route icon is tapped it may point at a
     * different row; click handlers use a per-row copy instead.
     */
    PetroTrips.Result mPanel;

    /**
     * Shared by all rows; each click overwrites it with the WebView of the newly created dialog.
     */
    private WebView wv_webview;

    public PetroAtGodownAdapter(Context c, List<PetroTrips.Result> mPanelList)
    {
        mContext = c;
        inflater = ( LayoutInflater )mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mPanelList = mPanelList;

    }

    public void filter(List<PetroTrips.Result> mPanelList)
    {
        this.mPanelList = mPanelList;
        notifyDataSetChanged();
    }

    public void addItems(List<PetroTrips.Result> mPanelList)
    {
        this.mPanelList = mPanelList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPanelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPanelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parentforDialog) {

        View view = inflater.inflate(R.layout.petro_atgodown_item, null);

        final TextView tv_trip_started = view.findViewById(R.id.tv_trip_started);
        TextView tv_left_plant = view.findViewById(R.id.tv_left_plant);
        TextView tv_reached_godown = view.findViewById(R.id.tv_reached_godown);
        TextView tv_halting_time = view.findViewById(R.id.tv_halting_time);
        TextView tv_vehicle_no = view.findViewById(R.id.tv_vehicle_no);
        TextView tv_assigned_to = view.findViewById(R.id.tv_assigned_to);
        ImageView iv_view_route = view.findViewById(R.id.iv_view_route);

        mPanel = (PetroTrips.Result) getItem(position);
        // the row's own trip, since mPanel changes as other rows are bound
        final PetroTrips.Result trip = mPanel;

        TextView lbl_vehicle_no = view.findViewById(R.id.lbl_vehicle_no);
        lbl_vehicle_no.setText(mPanel.getTransporter_name());

        // Any timestamp string containing 1900 is shown blank instead of formatted; the getters
        // are dereferenced directly, so a null timestamp throws NullPointerException.
        tv_trip_started.setText(mPanel.getTrip_started_on().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getTrip_started_on()));
        tv_left_plant.setText(mPanel.getLeft_plant().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getLeft_plant()));
        tv_reached_godown.setText(mPanel.getReached_on().contains("1900") ? "" : Utils.convertDateFormat(mPanel.getReached_on()));
        tv_halting_time.setText(mPanel.getCustomer_halting());
        tv_vehicle_no.setText(mPanel.getTruck_no());
        tv_assigned_to.setText(mPanel.getCust_name());

        iv_view_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(parentforDialog.getContext());
                dialog.setContentView(R.layout.dykpopup);


                wv_webview = dialog.findViewById(R.id.wv_webview);
                wv_webview.getSettings().setJavaScriptEnabled(true);
                wv_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                //forcing webview to open links in webview instead of browser
                wv_webview.setWebViewClient(new WebViewClient() {
                    // Returning true tells the WebView the load is handled here, after the same
                    // URL is reloaded in place.
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        view.loadUrl(url);
                        return true;
                    }

                });
                // The id comes from the captured trip, not mPanel, so the map matches the tapped
                // row.
                String url = "https://maps.example/enAlytics/plotnewmap/tripmap/"+trip.getId()+"/yes";

                wv_webview.loadUrl(url);
                dialog.setTitle(mContext.getResources().getString(R.string.view_route));
                dialog.setCancelable(true);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Starts from the window's current attributes so only width and height change;
                // they are applied after show(), once the dialog's window is displayed.
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                //now that the dialog is set up, it's time to show it
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });
        return view;
    }

    /**
     * Integer division drops leftover seconds and each part is padded to two digits; e.g. 3725
     * gives hours 1, secondsLeft 125, minutes 2, so "01:02". Hours are not capped, so 360000
     * seconds gives "100:00".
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
        formattedTime += minutes ;

        return formattedTime;
    }

}
