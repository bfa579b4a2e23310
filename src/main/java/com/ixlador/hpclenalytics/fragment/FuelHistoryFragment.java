/*
 * Lists fuel-fill records for the signed-in user and lets the user filter them by first name.
 * onCreateView reads the org and user JSON from UserSession, takes org_id and the first "info"
 * entry's userid, and calls getFuelHistory, which POSTs them as form parameters through the shared
 * Volley queue. The response handler refills mFuelHistoryList and passes it to the adapter, and
 * the search watcher filters that same list, so a search always works on the last successful
 * fetch. MainActivity's loading indicator is shown before the request and hidden on each response
 * and error path while the fragment is attached.
 */
package com.ixlador.hpclenalytics.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ixlador.hpclenalytics.AppController;
import com.ixlador.hpclenalytics.MainActivity;
import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.adapter.FuelHistoryAdapter;
import com.ixlador.hpclenalytics.model.FuelHistory;
import com.ixlador.hpclenalytics.model.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuelHistoryFragment extends Fragment {

    private View mRootView;
    /**
     * Shown only when the server answers with a status other than success.
     */
    TextView tv_noRecords;
    private ListView lv_panel_history;
    private FuelHistoryAdapter mFuelHistoryAdapter;
    /**
     * Master list of records: it is cleared and refilled in place but never replaced, while the
     * adapter receives filtered subsets of it.
     */
    private List<FuelHistory> mFuelHistoryList = new ArrayList<>();
    private EditText et_searchPanel;
    private boolean moreFlag = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.control_panel_fragment, container, false);
        lv_panel_history = mRootView.findViewById(R.id.lv_panel_history);
        tv_noRecords = mRootView.findViewById(R.id.tv__panel_noRecords);
        et_searchPanel = mRootView.findViewById(R.id.et_searchPanel);
        // The adapter is built on the same list instance that the response handler fills.
        mFuelHistoryAdapter = new FuelHistoryAdapter(getActivity(),mFuelHistoryList);
        tv_noRecords.setVisibility(View.GONE);
        lv_panel_history.setAdapter(mFuelHistoryAdapter);

        // Call check internet connection.
        if (Utils.isNetworkAvailable(getActivity())) {

            // Read org details and user details.
            UserSession userSession = new UserSession(getActivity());
            String empOrgDetails  = userSession.getEmpOrgDetails();
            String userdetails = userSession.getUserDetails();
            try {
                // Malformed session JSON is caught below and no request is sent, so the list stays
                // empty and the no-records label stays hidden.
                JSONObject orgDetailsObj = new JSONObject(empOrgDetails);
                //get fuelhistory
                JSONObject reader = new JSONObject(userdetails);
                // The employee ID is the "userid" of the first element of the "info" array in the
                // user details.
                String emp_id =reader.optJSONArray("info").optJSONObject(0).optString("userid");
                getFuelHistory(emp_id,  orgDetailsObj.optString("org_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showAlert(
                    getActivity(),
                    getActivity().findViewById(android.R.id.content),
                    getString(R.string.no_internet_connection));
        }

        // implement searchable list.
        et_searchPanel.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterBySearch(s.toString());
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }

            // Case-insensitive substring match on first name: "ra" matches "Ravi" and "Kiran"
            // because both contain "RA" once upper-cased. The query is trimmed only for the
            // emptiness test, so a leading space is part of the match text. A blank query restores
            // the full list.
            private void filterBySearch(String searchQuery) {
                List<FuelHistory> temp_fuel = new ArrayList();
                if (searchQuery.trim().length() > 0){
                    for(int d = 0; d<mFuelHistoryList.size(); d++){
                        if(mFuelHistoryList.get(d).getFirstname().toUpperCase().contains(searchQuery.toUpperCase())){
                            temp_fuel.add(mFuelHistoryList.get(d));
                        }
                    }
                    // The adapter gets a new list, so filtering never removes entries from
                    // mFuelHistoryList.
                    mFuelHistoryAdapter.filter(temp_fuel);
                } else {
                    mFuelHistoryAdapter.filter(mFuelHistoryList);
                }
            }
        });
        return mRootView;
    }

    /**
     * Posts emp_id and org_id and fills the list from the reply; the host activity must be
     * MainActivity.
     */
    private void getFuelHistory(final String emp_id, final String org_id) {

        ((MainActivity) getActivity()).showLoading(getString(R.string.loading));
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://tracking.example/appmw/common/getfuelhistory", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Display response.
                try {
                    JSONObject result = new JSONObject(response);
                    // The expected reply is
                    // {"result":[{"status":"success","result":[...records]}]}; any other status
                    // shows the server's "message" and the no-records label.
                    if(result.optJSONArray("result").optJSONObject(0).optString("status").
                            equals("success")){
                        JSONArray res = result.optJSONArray("result").optJSONObject(0).optJSONArray("result");
                        mFuelHistoryList.clear();
                        // optString yields an empty string for a missing field, so a record with
                        // gaps still becomes a row.
                        for(int i=0;i<res.length();i++){
                            FuelHistory mFuelHistory = new FuelHistory();
                            mFuelHistory.setFirstname(res.optJSONObject(i).optString("first_name"));
                            mFuelHistory.setOdo(res.optJSONObject(i).optString("odometer"));
                            mFuelHistory.setQty(res.optJSONObject(i).optString("fuel_qty"));
                            mFuelHistory.setDate(res.optJSONObject(i).optString("date"));
                            mFuelHistory.setDriver(res.optJSONObject(i).optString("driver_name"));
                            mFuelHistory.setAvgfuel(res.optJSONObject(i).optString("avg_fuel"));
                            // The list was cleared above, so a second fetch replaces the records.
                            mFuelHistoryList.add(mFuelHistory);
                        }
                        // The full master list is handed over, which clears any search filter that
                        // was applied earlier.
                        mFuelHistoryAdapter.addItems(mFuelHistoryList);
                        tv_noRecords.setVisibility(View.GONE);
                        lv_panel_history.setVisibility(View.VISIBLE);
                    } else {
                        VolleyLog.d("Panel Else - ");
                        Utils.showAlert(
                                getActivity(),
                                getActivity().findViewById(android.R.id.content),
                                result.optJSONArray("result").optJSONObject(0).optString("message"));
                        tv_noRecords.setVisibility(View.VISIBLE);
                        lv_panel_history.setVisibility(View.GONE);
                    }
                    // Checked because the reply can arrive after the fragment is detached, when
                    // getActivity returns null.
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                } catch (Exception e) {
                    // A reply that cannot be parsed only hides the indicator; the list and the
                    // label keep their previous state.
                    e.printStackTrace();
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The three branches differ only in their log tag; each leaves the rows already
                // shown in place and hides the indicator.
                if (error instanceof TimeoutError) {
                    VolleyLog.d("Control_Panel Timeout", "Error: " + error.getMessage());
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                } else if (error instanceof ServerError) {
                    VolleyLog.d("Control_Panel ServerError", "Error: " + error.getMessage());
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                } else {
                    VolleyLog.d("Control_Panel", "Error: " + error.getMessage());
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                }
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Volley sends the map from getParams below as a form-encoded POST body, which
                // matches this header.
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters.
                Map<String, String> params = new HashMap<>();
                params.put("emp_id", emp_id);
                params.put("org_id", org_id);

                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above allows 60000 ms (60 s) before the first timeout, with
        // Volley's default retry count and backoff; the request is queued under the tag
        // "json_obj_req".
        AppController.getInstance().addToRequestQueue(strReq,  "json_obj_req");
    }
}
