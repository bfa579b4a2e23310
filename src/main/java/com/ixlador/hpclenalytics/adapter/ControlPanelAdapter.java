/*
 * Builds one card per truck record for a list view. Each row shows the truck number, transporter,
 * device id, battery level and last activity time, plus a status taken from the record's status
 * text. That status sets a label, a position on a disabled vertical seek bar and a truck icon.
 * Taps on row elements open a full-screen dialog whose web view loads a map page for that truck,
 * start the trips screen for the device, or post a pending-unload query whose answer appears as a
 * toast. The org profile in the user session decides whether the trip card stays or is replaced by
 * the fleet fields.
 */
package com.ixlador.hpclenalytics.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixlador.hpclenalytics.AppController;
import com.ixlador.hpclenalytics.PetroTripsManager;
import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.ControlPanelBean;
import com.ixlador.hpclenalytics.model.UserSession;
import com.ixlador.hpclenalytics.widget.VerticalRangeSeekBar;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControlPanelAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater = null;
    /**
     * Holds the record of the row most recently bound by getView. The click listeners don't rely
     * on it, because by click time it holds whichever row was bound last; they re-read mPanelList
     * by position instead.
     */
    ControlPanelBean mPanel;
    List<ControlPanelBean> mPanelList;
    String strCurrAddress = "";
    /**
     * Shared by every dialog opened from any row; each click reassigns it to the web view of the
     * dialog it just created.
     */
    private WebView wv_webview;

    public ControlPanelAdapter(Context context, List<ControlPanelBean> list) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPanelList = list;
    }

    /**
     * Replaces the list reference rather than copying it, so the adapter shows exactly the list
     * object the caller passes in.
     */
    public void filter(List<ControlPanelBean> items) {
        mPanelList = items;
        notifyDataSetChanged();
    }

    /**
     * Same effect as filter: the new list replaces the old one instead of being appended to it.
     */
    public void addItems(List<ControlPanelBean> items) {
        mPanelList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list throws here, so callers must supply a list, even an empty one.
        return mPanelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPanelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can't be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentforDialog) {

        // A fresh view is inflated on each call and convertView is ignored, so no recycled row
        // carries over listeners or icon state from another truck.
        View vi = inflater.inflate(R.layout.control_panel_item, null);
        final TextView tv_asset_name = vi.findViewById(R.id.tv_asset_name);
        final TextView tv_last_known_time = vi.findViewById(R.id.tv_last_known_time);
        TextView tv_fleet_last_known_time = vi.findViewById(R.id.tv_fleet_last_known_time);
        TextView tv_last_known_loc = vi.findViewById(R.id.tv_last_known_loc);
        TextView tv_fleet_last_known_loc = vi.findViewById(R.id.tv_fleet_last_known_loc);
        TextView tv_last_loc_direction = vi.findViewById(R.id.tv_last_loc_direction);
        TextView tv_temp_last_known_time = vi.findViewById(R.id.tv_temp_last_known_time);
        TextView tv_temp_last_known_val = vi.findViewById(R.id.tv_temp_last_known_val);
        final TextView tv_imei = vi.findViewById(R.id.tv_imei);
        final TextView tv_owner_name = vi.findViewById(R.id.tv_owner_name);
        final ImageView tv_trip_start_time = vi.findViewById(R.id.tv_trip_start_time);
        final TextView tv_trip_coordinates = vi.findViewById(R.id.tv_trip_coordinates);
        final ImageView tv_add_fuel = vi.findViewById(R.id.tv_add_fuel);
        ImageView ic_truck = vi.findViewById(R.id.ic_truck);
        TextView tv_fleet_total = vi.findViewById(R.id.tv_fleet_total);
        TextView tv_fleet_yesterday = vi.findViewById(R.id.tv_fleet_yesterday);
        TextView tv_trips_month = vi.findViewById(R.id.tv_trips_month);
        TextView tv_total_dist = vi.findViewById(R.id.tv_total_distance);
        TextView tv_status = vi.findViewById(R.id.tv_trip_status);

        // The bar only displays trip progress. It is disabled and starts at 100; the status chain
        // below lowers it for known statuses and leaves it at 100 for any other status.
        VerticalRangeSeekBar sb_status = vi.findViewById(R.id.sb_status);
        sb_status.setEnabled(false);
        sb_status.setProgress(100);
        TextView tv_assigned_to = vi.findViewById(R.id.tv_assigned_to);
        TextView tv_pending_unload = vi.findViewById(R.id.tv_pending_unload);

        TextView lbl_trips = vi.findViewById(R.id.lbl_trips);
        TextView lbl_total_km = vi.findViewById(R.id.lbl_total_km);

        TextView lbl_fleet_total = vi.findViewById(R.id.lbl_fleet_total);
        TextView lbl_fleet_yesterday = vi.findViewById(R.id.lbl_fleet_yesterday);

        TextView battery_value = vi.findViewById(R.id.tv_battery_value);

        LinearLayout fleet_panel = vi.findViewById(R.id.fleet_panel);
        // The cast relies on the list holding ControlPanelBean records; mPanel is then read for
        // the rest of this binding.
        mPanel = (ControlPanelBean) getItem(position);
        tv_asset_name.setText(mPanel.getTruck_no());
        tv_owner_name.setText(mPanel.getTransporter_name());
        tv_imei.setText(mPanel.getDevice_id());
        battery_value.setText(mPanel.getBattery_percentage() + "%");

        // Original battery status code 3 turns the percentage green, and any other code keeps the
        // layout's color; a non-numeric value throws NumberFormatException during binding.
        if (Integer.parseInt(mPanel.getOriginal_battery_status()) == 3) {
            battery_value.setTextColor(Color.GREEN);
        }


        tv_last_known_time.setText(Utils.convertDateFormat(mPanel.getLast_active_on()));
        // Both temperature fields are hidden, so the label text assigned next isn't visible in
        // this row.
        tv_temp_last_known_time.setVisibility(View.GONE);
        tv_temp_last_known_val.setVisibility(View.GONE);
        tv_temp_last_known_val.setText(mContext.getResources().getString(R.string.temp_last_active_time));

        tv_last_known_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(parentforDialog.getContext());
                dialog.setContentView(R.layout.dykpopup);
                wv_webview = dialog.findViewById(R.id.wv_webview);
                WebSettings webSettings = wv_webview.getSettings();
                webSettings.setJavaScriptEnabled(true);
                wv_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // Followed links load inside the same web view, because the client calls loadUrl
                // itself and returns true.
                wv_webview.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                // The truck number is read from the list at click time by the captured position,
                // so after filter swaps the list, a tap uses the record at that index in the new
                // list.
                String url = "https://fleet-portal.example/enAlytics/mapconnect?truck_no=" + mPanelList.get(position).getTruck_no();
                wv_webview.loadUrl(url);
                dialog.setTitle(mContext.getResources().getString(R.string.last_known_location));
                dialog.setCancelable(true);
                // The window attributes are copied, widened to full width and height, and applied
                // only after show(), once the dialog's window exists with its content.
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);

            }
        });


        tv_add_fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The user details are parsed only as a check: if they aren't valid JSON, the
                // JSONException skips the dialog and nothing opens.
                String empDetails = new UserSession(mContext).getUserDetails();
                try {
                    new JSONObject(empDetails);
                    Dialog dialog = new Dialog(parentforDialog.getContext());
                    dialog.setContentView(R.layout.dykpopup);
                    wv_webview = dialog.findViewById(R.id.wv_webview);
                    WebSettings webSettings = wv_webview.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    wv_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    wv_webview.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    // The map report path combines the device id with the raw, unformatted
                    // last-active value as path segments.
                    String url = "https://fleet-portal.example/enAlytics/mapreport/mapbylatlang/" + mPanelList.get(position).getDevice_id() + "/" + mPanelList.get(position).getLast_active_on();
                    Log.d("TAG", "url is:" + url);
                    wv_webview.loadUrl(url);
                    dialog.setTitle(mContext.getResources().getString(R.string.last_known_location));
                    dialog.setCancelable(true);
                    final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.show();
                    dialog.getWindow().setAttributes(lp);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        tv_pending_unload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The org_id comes from the session's org details, and optString gives an empty
                // string if the key is missing; the device id is taken from this row's IMEI label.
                String empDetails = new UserSession(mContext).getEmpOrgDetails();
                try {
                    JSONObject jsonObject = new JSONObject(empDetails);
                    getPendingUnloads(tv_imei.getText().toString(), jsonObject.optString("org_id"), parentforDialog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        tv_trip_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the trips screen in recent-trips mode for this row's device; mContext must
                // be able to start activities.
                Intent intent = new Intent(mContext, PetroTripsManager.class);
                intent.putExtra("deviceid", mPanelList.get(position).getDevice_id());
                intent.putExtra("viewType", "RecentTrips");
                mContext.startActivity(intent);
            }
        });

        String empDetails = new UserSession(mContext).getUserDetails();
        try {
            new JSONObject(empDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Idle: shown as inactive when the last activity is more than 24 hours old
        if (mPanel.getIdle_status_text().contains("Idle")) {
            // Both timestamps go through the same yyyy-MM-dd HH:mm:ss pattern, so parsing succeeds
            // only if lastdate is in that pattern.
            String lastdate = Utils.convertDateFormat(mPanel.getLast_active_on());
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String secstr = format2.format(new Date());

            Date date1 = null;
            Date date2;
            try {
                date1 = format1.parse(lastdate);
                date2 = format1.parse(secstr);
            } catch (ParseException e) {
                e.printStackTrace();
                date2 = null;
            }
            // The difference in milliseconds is divided by 3,600,000 and truncated to whole hours.
            // For example, 90,000,000 ms gives 25, which is above 24, so the label reads Inactive;
            // 24 h 59 m gives 24 and keeps the idle text.
            long difference = date2.getTime() - date1.getTime();
            String diffDays = String.valueOf(difference / (60 * 60 * 1000));

            if (Integer.parseInt(diffDays) > 24) {
                tv_last_known_loc.setText("Inactive");
            }else
            {
                tv_last_known_loc.setText(mPanel.getIdle_status_text());

            }

        } else {
            tv_last_known_loc.setText(mPanel.getIdle_status_text());
        }

        tv_trips_month.setText(mPanel.getTotal_trips());
        tv_total_dist.setText(mPanel.getTotal_month_distance());

        // The fleet totals are filled only when a month distance is present; otherwise they keep
        // their layout text.
        if (mPanel.getTotal_month_distance() != null) {
            tv_fleet_total.setText(mPanel.getTotal_month_distance());
            tv_fleet_yesterday.setText(mPanel.getYesterday_distance());
        }

        // The inactive icon is set first. Any status matched below replaces it with its own icon,
        // so it survives only for statuses outside the chain.
        if (mPanel.getIdle_status_text().equals(mContext.getResources().getString(R.string.inactive))) {
            ic_truck.setImageResource(R.drawable.truck_inactive);
        }
        // The chain maps each known status to a label and a bar position: empty outside plant 90,
        // inside plant 80, after loading 60, going to godown 40, at godown 20, coming to plant 0.
        // The going-to-godown and coming-to-plant checks ignore case; the rest must match exactly.
        if (mPanel.getStatus().equals("Empty trucks outside plant")) {
            tv_status.setText(mContext.getResources().getString(R.string.empty_truck));
            sb_status.setProgress(90);

            // The idle-clock icon is used when the idle text contains the localized idle_for
            // string. Empty-truck states use truck_idle_clock and loaded states use
            // truck_idle_clock1.
            if (mPanel.getIdle_status_text().contains(mContext.getResources().getString(R.string.idle_for))) {
                ic_truck.setImageResource(R.drawable.truck_idle_clock);
            } else {
                ic_truck.setImageResource(R.drawable.truck_empty);
            }
            // The grey multiply tint is applied only in the empty-truck states; the loaded states
            // keep the icon's own colors.
            ic_truck.setColorFilter(Color.parseColor("#BF708a93"), PorterDuff.Mode.MULTIPLY);
        } else if (mPanel.getStatus().equals("Inside plant for loading")) {
            tv_status.setText(mContext.getResources().getString(R.string.inside_plant));
            sb_status.setProgress(80);
            if (mPanel.getIdle_status_text().contains(mContext.getResources().getString(R.string.idle_for))) {
                ic_truck.setImageResource(R.drawable.truck_idle_clock);
            } else {
                ic_truck.setImageResource(R.drawable.truck_empty);
            }
            ic_truck.setColorFilter(Color.parseColor("#BF708a93"), PorterDuff.Mode.MULTIPLY);
        } else if (mPanel.getStatus().equals("At plant after loading")) {
            tv_status.setText(mContext.getResources().getString(R.string.at_plant_after_loading));
            sb_status.setProgress(60);
            if (mPanel.getIdle_status_text().contains(mContext.getResources().getString(R.string.idle_for))) {
                ic_truck.setImageResource(R.drawable.truck_idle_clock1);
            } else {
                ic_truck.setImageResource(R.drawable.truck_full);
            }
        } else if (mPanel.getStatus().equalsIgnoreCase("Going to godown")) {
            tv_status.setText(mContext.getResources().getString(R.string.going_to_godown));
            sb_status.setProgress(40);
            if (mPanel.getIdle_status_text().contains(mContext.getResources().getString(R.string.idle_for))) {
                ic_truck.setImageResource(R.drawable.truck_idle_clock1);
            } else {
                ic_truck.setImageResource(R.drawable.truck_full);
            }
        } else if (mPanel.getStatus().equals("At Godown Now")) {
            tv_status.setText(mContext.getResources().getString(R.string.at_godown));
            sb_status.setProgress(20);
            if (mPanel.getIdle_status_text().contains(mContext.getResources().getString(R.string.idle_for))) {
                ic_truck.setImageResource(R.drawable.truck_idle_clock1);
            } else {
                ic_truck.setImageResource(R.drawable.truck_full);
            }
        } else if (mPanel.getStatus().equalsIgnoreCase("Coming to plant")) {
            tv_status.setText(mContext.getResources().getString(R.string.coming_to_plant));
            sb_status.setProgress(0);
            if (mPanel.getIdle_status_text().contains(mContext.getResources().getString(R.string.idle_for))) {
                ic_truck.setImageResource(R.drawable.truck_idle_clock);
            } else {
                ic_truck.setImageResource(R.drawable.truck_empty);
            }
            ic_truck.setColorFilter(Color.parseColor("#BF708a93"), PorterDuff.Mode.MULTIPLY);
        } else {
            // Any other status is shown verbatim, with the bar left at 100 and the icon left as
            // the layout or inactive check set it.
            tv_status.setText(mPanel.getStatus());
        }

        // The customer name is shown only when the assigned field is present and not the
        // placeholder text. A null or placeholder value gives the localized info-not-available
        // string.
        if (mPanel.getAssigned() !=null && !mPanel.getAssigned().equals("Info not available")) {
            tv_assigned_to.setText(mPanel.getCustomer_name());
        } else {
            tv_assigned_to.setText(mContext.getResources().getString(R.string.info_not_available));
        }


        // The month abbreviation comes from the default locale, for example Mar, and is cut to
        // three characters for the trips and km labels. The length check keeps substring from
        // throwing on names shorter than three characters.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
        Date date = new Date();
        Log.e("m->", "" + simpleDateFormat.format(date));

        if (simpleDateFormat.format(date).length()>2 ){
            lbl_trips.setText(mContext.getResources().getString(R.string.trips)+"(" + simpleDateFormat.format(date).substring(0,3)+")");
            lbl_total_km.setText(mContext.getResources().getString(R.string.total_km)+" (" + simpleDateFormat.format(date).substring(0,3)+")");
            lbl_fleet_total.setText(mContext.getResources().getString(R.string.total_km)+" (" + simpleDateFormat.format(date).substring(0,3)+")");
        }

        // With the Petrol org profile the trip card stays as laid out. Any other profile hides the
        // trip card and the trips button and fills the fleet location and time instead.
        String empDetails1 = new UserSession(mContext).getEmpOrgDetails();

        JSONObject result = null;
        try {
            result = new JSONObject(empDetails1);
            String org_profile= result.optString("org_profile");
            if (org_profile.equals("Petrol")){
                if (org_profile.equals("Petrol")){
                }
            }else {
                CardView trip_info= vi.findViewById(R.id.tripinfo);
                trip_info.setVisibility(View.GONE);
                tv_trip_start_time.setVisibility(View.GONE);
                tv_fleet_last_known_loc.setText(mPanel.getIdle_status_text());
                // The fleet time shows the raw last_active_on value, unlike the formatted time at
                // the top of the row.
                tv_fleet_last_known_time.setText(mPanel.getLast_active_on());

                tv_fleet_last_known_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog dialog = new Dialog(parentforDialog.getContext());
                        dialog.setContentView(R.layout.dykpopup);
                        wv_webview = dialog.findViewById(R.id.wv_webview);
                        WebSettings webSettings = wv_webview.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        wv_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                        wv_webview.setWebViewClient(new WebViewClient() {
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        // The map URL is built from the current text of the coordinates and IMEI
                        // labels, read at click time.
                        String url ="http://maps-portal.example/prod/index.php//mapreport/mapbylatlang/"+tv_trip_coordinates.getText()+"/"+tv_imei.getText();
                        wv_webview.loadUrl(url);
                        dialog.setTitle(mContext.getResources().getString(R.string.last_known_location));
                        dialog.setCancelable(true);
                        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                    }
                });
            }
        } catch (JSONException e) {
            // If the org details aren't valid JSON, neither branch runs and the row keeps its
            // layout defaults.
            e.printStackTrace();
        }


        return vi;
    }

    private void getPendingUnloads(String device_id, final String org_id, final View parent) {
        // Posts the device and org ids as form fields; Volley delivers the response callback on
        // the main thread, where the toast is shown.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://fleet-portal.example/enAlyticsmw/common/getPendingUnloadAtGodown", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject main_result = new JSONObject(response);
                    // The expected shape is an outer result array whose first object holds a
                    // status and its own result array. The first entry's mob_status is a comma
                    // list of count-code pairs.
                    JSONObject result = main_result.optJSONArray("result").optJSONObject(0);
                    if (result.optString("status").equals("success")) {
                        JSONArray list = result.optJSONArray("result");
                        JSONObject object1 = list.optJSONObject(0);
                        String pendingstatus = object1.optString("mob_status");
                        // For example, 2-AP,1-AG gives two lines: 2 with the pu_atplant string and
                        // 1 with the pu_atgodown string. Pieces without a dash, or with other
                        // codes, are dropped.
                        String strComp[] = pendingstatus.split(",");
                        String strDisplay = "";
                        for (int i = 0; i < strComp.length; i++) {
                            String str[] = strComp[i].split("-");
                            if (str.length > 1) {
                                if (str[1].equals("AP"))
                                    strDisplay += str[0] + " " + mContext.getResources().getString(R.string.pu_atplant) + "\n";
                                if (str[1].equals("GG"))
                                    strDisplay += str[0] + " " + mContext.getResources().getString(R.string.pu_goingtogodown) + "\n";
                                if (str[1].equals("AG"))
                                    strDisplay += str[0] + " " + mContext.getResources().getString(R.string.pu_atgodown) + "\n";
                            }
                        }
                        // The toast is shown whenever status is success, even if no code matched
                        // and the text is empty.
                        Toast.makeText(mContext, strDisplay, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A missing key or an unexpected shape throws inside the block and is only
                    // printed, so the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device_id", device_id);
                params.put("org_id", org_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each attempt waits up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        AppController.getInstance().addToRequestQueue(strReq, "json_obj_req");
    }

    /**
     * Loads a bitmap off the main thread into an ImageView held through a weak reference, so the
     * task doesn't keep a discarded view alive.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the image URL, so execute must be given at least one argument.
            return downloadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task discards its bitmap and falls through to the default user image.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // If the view has already been collected, the result is dropped.
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.ic_user_default));
                    }
                }
            }
        }

        /**
         * Returns null for any non-200 status, any exception, or data BitmapFactory can't decode.
         * The finally block disconnects the connection on every path.
         */
        private Bitmap downloadBitmap(String url) {
            HttpURLConnection urlConnection = null;
            try {
                final URL uri = new URL(url);
                urlConnection = (HttpURLConnection) uri.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode != 200) {
                    return null;
                }

                final InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return bitmap;
                }
            } catch (Exception e) {
                Log.w("ImageDownloader", "Error downloading image from " + url);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }

}
