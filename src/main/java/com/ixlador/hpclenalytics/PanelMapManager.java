/*
 * Full-screen activity that shows a map web page in a WebView, addressed by plant and transporter
 * codes from the stored user details, with a close button that finishes it. onCreate inflates the
 * layout, loads a loader image into one WebView, reads the user and organisation JSON from
 * UserSession, and calls loadMap to point the second WebView at the map URL; the loading panel is
 * hidden when that page finishes. getCustomers posts org, user and role as form fields and appends
 * each returned customer to customersList. The loading helpers toggle rl_loading, so they work
 * only after onCreate has looked it up.
 */
package com.ixlador.hpclenalytics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ixlador.hpclenalytics.model.Customers;
import com.ixlador.hpclenalytics.model.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelMapManager extends AppCompatActivity {

    private View mRootView;
    private JSONObject jsonObject;
    private String userdata;
    private TextView et_location;

    /**
     * Each successful getCustomers response appends to this list; entries from earlier calls stay.
     */
    private List<Customers> customersList = new ArrayList<>();

    /**
     * These three are filled from session JSON in onCreate and stay "" if parsing fails.
     */
    private String orgid = "";
    private String userid = "";
    private String role = "";

    private String coordinates = "";
    private WebView webview;

    /**
     * Unlike webview, which shows the loader image, this view shows the map page.
     */
    private WebView wv_webview;
    private LinearLayout rl_loading, ll_empName;
    private TextView tv_loadingText;
    private Customers selectedCustomer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.panel_map);

        //Progress bar
        rl_loading = findViewById(R.id.rl_loading);
        // Both views are looked up before hideLoading runs a few lines below.
        tv_loadingText = findViewById(R.id.tv_loadingText);

        ImageView close = findViewById(R.id.btn_close);

        webview = findViewById(R.id.webview);
        // false clears only the in-memory cache and keeps cached files on disk.
        webview.clearCache(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport plus overview mode scale the loader image to fit the view's width.
        webview.getSettings().setUseWideViewPort(true);
        webview.loadUrl("file:///android_asset/loader.gif");
        hideLoading();

        UserSession session = new UserSession(this);
        // get user data from session
        userdata = session.getUserDetails();
        String org_details = session.getEmpOrgDetails();

        // loadMap parses userdata itself, so it does not depend on the fields set below.
        loadMap();

        try {

            // If either string is not valid JSON, the catch skips the fields and the second
            // loadMap.
            JSONObject jsonUsers = new JSONObject(userdata);
            JSONObject org_details_json = new JSONObject(org_details);

            this.orgid = org_details_json.optString("org_id");
            userid = jsonUsers.optJSONArray("info").optJSONObject(0).optString("userid");
            role = jsonUsers.optJSONArray("info").optJSONObject(0).optString("role");
            coordinates = org_details_json.optString("org_lat_lang");

            // Reads the same userdata as the first call, so it loads the same URL again.
            loadMap();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void loadMap() {

        wv_webview = findViewById(R.id.wv_webview);
        WebSettings webSettings = wv_webview.getSettings();
        // The map page needs JavaScript to render.
        webSettings.setJavaScriptEnabled(true);

        wv_webview.setScrollBarStyle(wv_webview.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_webview.setWebViewClient(new WebViewClient() {
            // Keeps link navigation inside this WebView instead of handing it to a browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                // Skips hiding the panel once the activity is finishing.
                if(PanelMapManager.this != null && !isFinishing()) {
                    hideLoading();
                }
            }
        });

        try {
            jsonObject = new JSONObject(userdata);
            String tscode = jsonObject.optString("transporter_code");
            // optString gives "" for a missing key and "null" for a JSON null; both become "0", so
            // plant_code "P12" with a null transporter_code gives a path ending "/P12/0".
            if (TextUtils.isEmpty(tscode) || tscode.equals("null")) {
                tscode = "0";
            }
            String plantcode = jsonObject.optString("plant_code");
            if (TextUtils.isEmpty(plantcode) || plantcode.equals("null")) {
                plantcode = "0";
            }
            String url_new = "https://portal.example/enAlytics/dashboardmap/"+plantcode+"/"+tscode;
            wv_webview.loadUrl(url_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCustomers(String org_id, String user_id, String role) {

        // The loading panel is shown for the request; the success, parse-failure and error paths
        // each hide it.
        showLoading(getString(R.string.loading));
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://portal.example/enAlyticsmw/common/getcustomerlocationformap", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("Panelres", response);
                    JSONObject jObj = new JSONObject(response);
                    // Expects
                    // {"result":[{"status":"success","result":[{"cust_name":…,"customer_id":…,"cust_lat_lang":…}]}]};
                    // any other status adds nothing.
                    if(jObj.optJSONArray("result").optJSONObject(0).optString("status").equals("success")){
                        JSONArray cusomer_list = jObj.optJSONArray("result").optJSONObject(0).optJSONArray("result");
                        for (int i = 0; i < cusomer_list.length(); i++) {
                            Customers list = new Customers();
                            list.setCustname(cusomer_list.optJSONObject(i).optString("cust_name"));
                            list.setId(cusomer_list.optJSONObject(i).optString("customer_id"));
                            list.setCoordinates(cusomer_list.optJSONObject(i).optString("cust_lat_lang"));
                            customersList.add(list);
                        }
                    }
                    hideLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list is left unchanged.
                VolleyLog.d("Fuel Insert", "Error: " + error.getMessage());
                hideLoading();
            }
        }) {

            /**
             * Passing request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields, matching the content type set in getHeaders.
                HashMap<String, String> params = new HashMap<>();
                params.put("org_id", org_id);
                params.put("user_id", user_id);
                params.put("role", role);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "json_obj_req");
    }

    private void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    private void showLoading(String msg) {
        tv_loadingText.setText(msg);
        rl_loading.setVisibility(View.VISIBLE);
    }
}
