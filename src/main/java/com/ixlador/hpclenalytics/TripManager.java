/*
 * Activity that either shows a running trip's elapsed time, distance and average speed, or lists a
 * device's past trips, and lets the user start or end a trip. onCreate reads "deviceid" and
 * "starttime" from the intent extras. Any starttime other than "Start a Trip" counts as a running
 * trip: its duration is formatted and the trip report is fetched. Otherwise the history list is
 * loaded. The button label chooses the action: "End Trip" posts tripend at once, while any other
 * label fetches the organisation's trip types into tripTypeList and opens a searchable dialog,
 * whose selection posts tripstartapp.
 */
package com.ixlador.hpclenalytics;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.adapter.TripTypeListAdapter;
import com.ixlador.hpclenalytics.adapter.TripsAdapter;
import com.ixlador.hpclenalytics.model.Trips;
import com.ixlador.hpclenalytics.model.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripManager extends AppCompatActivity {

    /**
     * Device id taken from the intent extras and sent as a form parameter by every request except
     * the trip-type fetch.
     */
    String deviceid = "";
    private TextView tv_trip_start, tv_distance, tv_avgspeed, tv_loadingText;
    private LinearLayout rl_loading, ll_details;
    private TripsAdapter mTripsAdapter;
    private ListView lv_panel_trip;
    /**
     * Backing list for TripsAdapter; getTripsHistory appends one Trips per history entry and then
     * hands the list to the adapter.
     */
    private List<Trips> mTripsPanelList = new ArrayList<Trips>();
    private boolean moreFlag = false;
    /**
     * Trip type names, cleared on each start click and refilled by getTripTypes; the chooser
     * dialog's adapter and its search filter both read it.
     */
    final List<String> tripTypeList = new ArrayList<>();
    String selectedtripType = "";
    /**
     * date1 is the timestamp taken when the trip button was clicked, and orgid is the org_id
     * parsed from the session. Both are kept in fields because the tripstartapp request is only
     * sent later, from the dialog's item click.
     */
    String date1 = "", orgid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_manager);

        tv_trip_start = findViewById(R.id.tv_trip_start);
        tv_distance = findViewById(R.id.tv_trip_distance);
        tv_avgspeed = findViewById(R.id.tv_trip_avgspeed);

        final TextView btn_trip = findViewById(R.id.btn_trip);

        lv_panel_trip = findViewById(R.id.lv_panel_trip);
        mTripsAdapter = new TripsAdapter(this, mTripsPanelList);

        tv_loadingText = findViewById(R.id.tv_loadingText);
        rl_loading = findViewById(R.id.rl_loading);

        ll_details = findViewById(R.id.ll_details);

        ImageView btnClose = findViewById(R.id.btn_close);

        // The loading panel starts hidden; each request shows it again with the loading string.
        hideLoading();

        // The extras must exist and contain starttime: the bundle is used without a null check,
        // and starttime is compared with equals below.
        Bundle bundle = getIntent().getExtras();

        deviceid = bundle.getString("deviceid");

        if (bundle.getString("starttime") != null) {
            tv_trip_start.setText(bundle.getString("starttime"));
        }

        // "Start a Trip" marks that no trip is running; any other value is treated as the start
        // timestamp of an ongoing trip.
        if (!bundle.getString("starttime").equals("Start a Trip")) {

            // starttime must match dd-M-yyyy HH:mm:ss. A parse failure is caught below, leaving
            // the raw starttime text on screen, but the button still becomes "End Trip" because
            // that line is outside the try.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
            try {
                Date mDate = dateFormat.parse(bundle.getString("starttime"));
                Date mNow = new Date();

                Calendar cal = Calendar.getInstance();

                // The report window runs from the start time to now, in the same pattern, so the
                // server receives both ends in one format.
                String mEnd = dateFormat.format(cal.getTime());

                // Replaces the raw start timestamp with the elapsed-duration text.
                tv_trip_start.setText(printDifference(mDate, mNow));

                getTripDistance(deviceid, bundle.getString("starttime"), mEnd);
                // In running-trip mode the details panel is shown and the history list hidden; the
                // else branch does the reverse.
                ll_details.setVisibility(View.VISIBLE);
                lv_panel_trip.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The click handler checks this label to decide between ending a trip and starting
            // one.
            btn_trip.setText("End Trip");

        } else {
            lv_panel_trip.setAdapter(mTripsAdapter);
            getTripsHistory(deviceid);

            ll_details.setVisibility(View.GONE);
            lv_panel_trip.setVisibility(View.VISIBLE);
        }

        btn_trip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // This pattern (yyyy-M-dd) differs from the dd-M-yyyy pattern used for starttime;
                // the resulting string is sent as the "date" form field for both tripend and
                // tripstartapp.
                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();

                date1 = dateFormat.format(cal.getTime());

                try {
                    // Only the exact label set in onCreate ends the trip; any other label starts
                    // the trip-type selection flow.
                    if (btn_trip.getText().equals("End Trip")) {
                        tripManage(deviceid, date1, "tripend", "", "");
                    } else {
                        // Cleared so repeated clicks do not pile up types from earlier fetches,
                        // since getTripTypes only appends.
                        tripTypeList.clear();
                        // Without a network connection the click does nothing and shows no
                        // message.
                        if (Utils.isNetworkAvailable(getApplicationContext())) {
                            String mOrgDetails = new UserSession(getApplicationContext()).getEmpOrgDetails();

                            // getting Trip Type List

                            try {
                                JSONObject jsonObj = new JSONObject(mOrgDetails);

                                // optString gives an empty string when org_id is absent; the value
                                // is kept for the later tripstartapp request and also sent to
                                // fetch the types.
                                orgid = jsonObj.optString("org_id");
                                getTripTypes(jsonObj.optString("org_id"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TripManager.this.finish();
            }
        });
    }

    /**
     * Builds and shows the trip-type chooser. It is called only after getTripTypes has filled
     * tripTypeList, so the adapter starts with the full list.
     */
    private void loadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.triptype_list);

        EditText et_tripTypeSearch = dialog.findViewById(R.id.triptypelist);
        ListView listView = dialog.findViewById(R.id.lv_triptype);

        final TripTypeListAdapter tripsListAdapter = new TripTypeListAdapter(this, tripTypeList);
        listView.setAdapter(tripsListAdapter);

        //now that the dialog is set up, it's time to show it
        dialog.setCancelable(true);
        dialog.setTitle("Select Trip Type");
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen type is read through the adapter at the clicked position, so it comes
                // from whatever list the search filter last gave the adapter.
                selectedtripType = (String) tripsListAdapter.getItem(position);

                dialog.dismiss();

                // Starts the trip with the click-time timestamp in date1 and the stored orgid; the
                // activity closes once the server reports success.
                tripManage(deviceid, date1, "tripstartapp", selectedtripType, orgid);
            }
        });

        et_tripTypeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterBySearch(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            // Case-insensitive substring match over the full tripTypeList. For example, keyword
            // "van" keeps "Delivery Van" and "VAN". A keyword that is empty or only whitespace
            // restores the whole list.
            private void filterBySearch(String keyword) {
                List<String> mFilterList = new ArrayList<>();
                if (keyword.trim().length() > 0) {
                    for (int lp = 0; lp < tripTypeList.size(); lp++) {
                        if (tripTypeList.get(lp).toUpperCase().contains(keyword.toUpperCase())) {
                            mFilterList.add(tripTypeList.get(lp));
                        }
                    }
                    tripsListAdapter.filter(mFilterList);
                } else {
                    tripsListAdapter.filter(tripTypeList);
                }
            }
        });
    }

    /**
     * Splits a millisecond gap into days, hours and minutes by repeated division and remainder.
     * For example, 90,061,000 ms gives 1 day (86,400,000), leaving 3,661,000, which gives 1 hour,
     * leaving 61,000, which gives 1 minute, so the result is "1 Day(s), 1 Hours, 1 Minutes". A
     * start time in the future gives negative parts, because Java long division truncates toward
     * zero.
     */
    private String printDifference(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        return elapsedDays + " Day(s), " + elapsedHours + " Hours, " + elapsedMinutes + " Minutes";
    }

    /**
     * The url argument is the endpoint suffix ("tripend" or "tripstartapp"); it also picks the
     * success toast. tripType and orgid1 are passed as empty strings for tripend.
     */
    private void tripManage(final String deviceid, final String date1, final String url, final String tripType, final String orgid1) {

        String tag_json_obj = "json_obj_req";

        // The endpoint suffix is appended directly to the common API base path.
        String url1 = "https://tracking.example/api/common/" + url;

        // The panel stays up until one of the listeners below hides it.
        showLoading(getString(R.string.loading));

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url1,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);

                            // The expected reply has the shape {"result":[{"status":"success"}]}.
                            // A missing result array makes this chain throw, which the catch below
                            // handles.
                            if (obj.optJSONArray("result").optJSONObject(0).optString("status").equals("success")) {

                                if (url.equals("tripstartapp")) {
                                    hideLoading();
                                    Toast.makeText(TripManager.this, "Trip Started Successfully.", Toast.LENGTH_SHORT).show();
                                } else {
                                    hideLoading();
                                    Toast.makeText(TripManager.this, "Trip Ended Successfully.", Toast.LENGTH_SHORT).show();
                                }

                                // After a successful start or end the activity closes, returning
                                // to the previous screen.
                                TripManager.this.finish();
                            } else {

                                hideLoading();

                                Toast.makeText(TripManager.this, "Error Occured.", Toast.LENGTH_SHORT).show();
                                // A non-success status also closes the activity, after an error
                                // toast.
                                TripManager.this.finish();

                                VolleyLog.d("Panel Else - ");
                            }

                        } catch (Exception e) {
                            // A reply that is not JSON, or has the wrong shape, only hides the
                            // loader; the user stays on this screen with no message.
                            hideLoading();

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Timeout, server and other errors are handled the same way: log and hide the
                // loader, with no toast and the activity left open.
                if (error instanceof TimeoutError) {

                    VolleyLog.d("Trips", "Error: " + error.getMessage());

                    hideLoading();

                } else if (error instanceof ServerError) {

                    VolleyLog.d("Trips", "Error: " + error.getMessage());

                    hideLoading();

                } else {

                    VolleyLog.d("Trips", "Error: " + error.getMessage());

                    hideLoading();
                }

            }
        }) {

            /**
             * Passing the form parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // Sent form-encoded; the Content-Type header below matches this body.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deviceid", deviceid);
                params.put("date", date1);
                params.put("type", tripType);
                params.put("orgid", orgid1);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above allows 60000 ms per attempt, with Volley's default retry count
        // and backoff, before the error listener runs.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Fetches the device's past trips and fills the list. When no history is shown, tv_trip_start
     * (the header label) is reused as the status line.
     */
    private void getTripsHistory(final String deviceid) {

        String tag_json_obj = "json_obj_req";
        String url = "";

        url = "https://tracking.example/api/common/triphistory";

        showLoading(getString(R.string.loading));

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.optJSONArray("result").optJSONObject(0).optString("status").equals("success")) {

                                // History entries sit in a second "result" array nested inside the
                                // first element of the outer one.
                                JSONArray mtripHisArray = obj.optJSONArray("result").optJSONObject(0).optJSONArray("result");

                                // If the nested array is missing, length() throws and the catch
                                // shows "No Recent Trip History". Fields missing from an entry
                                // become empty strings via optString.
                                for (int lp = 0; lp < mtripHisArray.length(); lp++) {
                                    Trips mTrips = new Trips();

                                    mTrips.setDeviceID(mtripHisArray.optJSONObject(lp).optString("device_id"));
                                    mTrips.setTripStartDate(mtripHisArray.optJSONObject(lp).optString("trip_start"));
                                    mTrips.setTripEndDate(mtripHisArray.optJSONObject(lp).optString("trip_end"));
                                    mTrips.setDistance(mtripHisArray.optJSONObject(lp).optString("trip_distance"));
                                    mTrips.setAvgSpeed(mtripHisArray.optJSONObject(lp).optString("trip_avgspeed"));
                                    mTrips.setDuration(mtripHisArray.optJSONObject(lp).optString("duration"));

                                    mTripsPanelList.add(mTrips);
                                }

                                // An empty history array leads here. Because the list is only
                                // appended to, its size also counts entries left over from any
                                // earlier call.
                                if (mTripsPanelList.size() > 0)
                                    mTripsAdapter.addItems(mTripsPanelList);
                                else
                                    tv_trip_start.setText("No Recent Trip History");

                                hideLoading();
                            } else {

                                VolleyLog.d("Panel Else - ");
                                tv_trip_start.setText("No Recent Trip History");

                                hideLoading();
                            }

                        } catch (Exception e) {
                            tv_trip_start.setText("No Recent Trip History");

                            hideLoading();

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Every error type ends the same way: hide the loader and show the no-history
                // text. Only the log tag differs.
                if (error instanceof TimeoutError) {

                    VolleyLog.d("Control_Panel Timeout", "Error: " + error.getMessage());

                    tv_trip_start.setText("No Recent Trip History");

                    hideLoading();

                } else if (error instanceof ServerError) {

                    VolleyLog.d("Control_Panel ServerError", "Error: " + error.getMessage());

                    hideLoading();

                    tv_trip_start.setText("No Recent Trip History");

                } else {

                    VolleyLog.d("Control_Panel", "Error: " + error.getMessage());

                    hideLoading();

                    tv_trip_start.setText("No Recent Trip History");

                }

            }
        }) {

            /**
             * Passing the form parameters
             */
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // The form key here is lowercase "deviceid", unlike the "deviceId" key the trip
                // report uses.
                params.put("deviceid", deviceid);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Asks the report endpoint for distance and average speed between mStart and mEnd. Only the
     * first element of the nested result array is read.
     */
    private void getTripDistance(final String deviceid, final String mStart, final String mEnd) {

        String tag_json_obj = "json_obj_req";
        String url = "";

        url = "https://tracking.example/api/common/tripreport";

        showLoading(getString(R.string.loading));

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.optJSONArray("result").optJSONObject(0).optString("status").equals("success")) {

                                JSONArray livestatusdetails = obj.optJSONArray("result").optJSONObject(0).optJSONArray("result");

                                // Server values are shown as they are with unit suffixes; a
                                // missing field shows as just " KM." or " KM/H.".
                                tv_distance.setText(livestatusdetails.optJSONObject(0).optString("distance") + " KM.");
                                tv_avgspeed.setText(livestatusdetails.optJSONObject(0).optString("avg_speed") + " KM/H.");

                                hideLoading();
                            } else {

                                VolleyLog.d("Panel Else - ");
                                // On a non-success status, the elapsed-time text set in onCreate
                                // is overwritten with the no-history message.
                                tv_trip_start.setText("No Recent Trip History");

                                hideLoading();
                            }

                        } catch (Exception e) {
                            tv_trip_start.setText("No Recent Trip History");

                            hideLoading();

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof TimeoutError) {

                    VolleyLog.d("Control_Panel Timeout", "Error: " + error.getMessage());

                    tv_trip_start.setText("No Recent Trip History");

                    hideLoading();

                } else if (error instanceof ServerError) {

                    VolleyLog.d("Control_Panel ServerError", "Error: " + error.getMessage());

                    hideLoading();

                    tv_trip_start.setText("No Recent Trip History");

                } else {

                    VolleyLog.d("Control_Panel", "Error: " + error.getMessage());

                    hideLoading();

                    tv_trip_start.setText("No Recent Trip History");

                }

            }
        }) {

            /**
             * Passing the form parameters
             */
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // fromDate is the raw starttime string in dd-M-yyyy HH:mm:ss, and toDate is the
                // current time in the same pattern.
                params.put("deviceId", deviceid);
                params.put("fromDate", mStart);
                params.put("toDate", mEnd);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Getting Trip Types
     */
    private void getTripTypes(final String org_id) {

        // Loads trip type names for an organisation and opens the chooser only after a successful
        // reply. A failure just hides the loader, so no dialog appears. No retry policy is set on
        // this request, so Volley's default timeout applies, unlike the other three requests.
        String tag_json_obj = "json_obj_req";

        String url = "https://tracking.example/api/common/triptypes";

        showLoading(getString(R.string.loading));

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject obj = new JSONObject(response);

                            // Uses the same nested result layout as the other endpoints.
                            if (obj.optJSONArray("result").optJSONObject(0).optString("status").equals("success")) {

                                JSONArray livestatusdetails = obj.optJSONArray("result").optJSONObject(0).optJSONArray("result");

                                for (int lp = 0; lp < livestatusdetails.length(); lp++) {
                                    Log.d("trips", livestatusdetails.optJSONObject(lp).optString("sequence_type"));
                                    // Each entry's sequence_type is appended; an entry without it
                                    // adds an empty string to the list.
                                    tripTypeList.add(livestatusdetails.optJSONObject(lp).optString("sequence_type"));
                                }

                                hideLoading();

                                // The dialog opens only after the list is complete, so its adapter
                                // sees every type fetched in this reply.
                                loadDialog();
                            } else {

                                VolleyLog.d("Panel Else - ");

                                hideLoading();
                            }

                        } catch (Exception e) {
                            hideLoading();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Get Trip Types", error.getMessage());
                hideLoading();
            }
        }) {

            /**
             * Passing the form parameters
             */
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // The org id from the session is sent as "orgid"; it may be an empty string when
                // the session JSON lacks org_id.
                params.put("orgid", org_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * The panel is a single visibility flag, not a counter, so whichever request finishes first
     * hides it.
     */
    private void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * Sets the message before showing the panel, so the text is already in place when it becomes
     * visible.
     */
    private void showLoading(String message) {
        tv_loadingText.setText(message);
        rl_loading.setVisibility(View.VISIBLE);
    }
}
