/*
 * Shows one report period as a swipeable set of Highcharts charts, each drawn in its own WebView.
 * onCreateView reads the user id from the stored session and fills three label lists. When online,
 * it calls getDefaultCharts with the period picked by mTabPosition. The POST reply fills
 * mXAxisLabel, mNoOfEmp and mData, then attaches a fresh ChartPagerAdapter. The adapter's pages
 * call getHTMLString and getSeries, which read those fields, so the fields must be set before the
 * adapter is, and mTypeOfGraphs, mYAxisLabel, mYAxisToolTip and mData are parallel lists indexed
 * by page position.
 */
package com.ixlador.hpclenalytics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ixlador.hpclenalytics.AppController;
import com.ixlador.hpclenalytics.MainActivity;
import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldDashboardFragment extends Fragment {

    private View mRootView;
    /**
     * Period values sent as "params". mTabPosition is the index, so it must be 0 to 4, with 0 for
     * daily and 4 for yearly.
     */
    private String[] filterString = {"daily_report_summary", "weekly_report_summary", "monthly_report_summary", "quarterly_report_summary", "yearly_report_summary"};
    private ViewPager mViewPager;
    /**
     * mXAxisLabel holds the categories already quoted and comma separated, ready to drop between
     * square brackets in the chart script.
     */
    private String mUserID, mXAxisLabel;
    private ArrayList<String> mYAxisLabel;
    /**
     * One JSON array per chart page, in the same order as the label lists; each array holds one
     * entry per employee series.
     */
    private ArrayList<JSONArray> mData;
    /**
     * mNoOfEmp holds the series names taken from "no_of_emp", and its size sets how many series
     * each chart gets.
     */
    private ArrayList<String> mYAxisToolTip, mTypeOfGraphs, mNoOfEmp;
    private int mTabPosition = 0;

    /**
     * Leaves mTabPosition at 0, so the daily summary is requested.
     */
    public OldDashboardFragment() {
    }

    /**
     * The tab position picks the period by index into filterString.
     */
    public OldDashboardFragment(int tabPosition) {
        mTabPosition = tabPosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.old_dashboard_fragment, container, false);
        mViewPager = mRootView.findViewById(R.id.viewPager);

        UserSession userSession = new UserSession(getActivity());
        String userDetailsData = userSession.getUserDetails();
        try {
            // The stored details are JSON with an "info" array; the "userid" of its first entry
            // becomes the org_user_id sent with the request.
            JSONObject userDetailsJSONObject = new JSONObject(userDetailsData);
            JSONArray mInfoArray = userDetailsJSONObject.optJSONArray("info");
            mUserID = mInfoArray.optJSONObject(0).optString("userid");

            // Chart titles, y-axis titles and tooltip suffixes are indexed by page position and
            // must stay in the same order as the arrays added to mData in the response handler.
            mTypeOfGraphs = new ArrayList<>();
            mTypeOfGraphs.add("Time Spent in the Field");
            mTypeOfGraphs.add("Time Spent with Customers");
            mTypeOfGraphs.add("Customers Visited");
            mTypeOfGraphs.add("Break Time");
            mTypeOfGraphs.add("Number of Breaks");

            mYAxisLabel = new ArrayList<>();
            mYAxisLabel.add("Field Time (Hrs)");
            mYAxisLabel.add("Customers Time (Hrs)");
            mYAxisLabel.add("Visitors Time");
            mYAxisLabel.add("Break Time (Hrs)");
            mYAxisLabel.add("Number of Breaks");

            mYAxisToolTip = new ArrayList<>();
            mYAxisToolTip.add("Hrs");
            mYAxisToolTip.add("Hrs");
            // Count charts get an empty suffix, so their tooltips show the bare number.
            mYAxisToolTip.add("");
            mYAxisToolTip.add("Hrs");
            mYAxisToolTip.add("");

        } catch (Exception e) {
        }

        // Without a connection no request is made and the pager never gets an adapter, so no
        // charts appear.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showAlert(getActivity(), getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection));
        } else {
            getDefaultCharts(filterString[mTabPosition]);
        }

        return mRootView;
    }

    /**
     * Shows the loading indicator and queues a form POST for the given period. The response
     * handler, the error handler or a chart page finishing its load hides the indicator again.
     */
    private void getDefaultCharts(final String filterString) {
        ((MainActivity) getActivity()).showLoading(getString(R.string.loading));
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/enAlyticsmw/common/employeeactivity", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null)
                    return;
                try {
                    // Both lists are rebuilt for every reply, so values from an earlier request
                    // never mix in.
                    mNoOfEmp = new ArrayList<String>();
                    mData = new ArrayList<JSONArray>();
                    JSONObject jsonObject = new JSONObject(response);

                    // A reply carrying "status" means no data: an alert is shown, and the adapter
                    // is still set with an empty mData, giving zero pages.
                    if (jsonObject.has("status")) {
                        Utils.showAlert(getActivity(), getActivity().findViewById(android.R.id.content), getString(R.string.no_data_found));
                    } else {
                        JSONObject dataObject = jsonObject.optJSONObject("employee_activity_summary");
                        // If the summary object is missing, mData stays empty and the pager again
                        // shows no pages.
                        if (dataObject != null) {
                            JSONArray xAxisArray = dataObject.optJSONArray("x_axis");
                            String tempXAxis = null;
                            int i = 0;
                            // Builds the quoted, comma separated category list for the chart
                            for (i = 0; i < xAxisArray.length(); i++) {
                                // The first element starts the string and each later one is
                                // appended after ", ", so ["Mon","Tue"] becomes "Mon", "Tue" with
                                // each name in double quotes. An empty array leaves mXAxisLabel
                                // null.
                                if (tempXAxis != null) {
                                    tempXAxis = tempXAxis + ", " + JSONObject.quote(xAxisArray.get(i).toString());
                                } else {
                                    tempXAxis = JSONObject.quote(xAxisArray.opt(i).toString());
                                }
                            }
                            mXAxisLabel = tempXAxis;

                            // Each no_of_emp entry becomes a series name, read as text whatever
                            // its JSON type.
                            JSONArray noOfEmpArray = dataObject.optJSONArray("no_of_emp");
                            for (i = 0; i < noOfEmpArray.length(); i++) {
                                mNoOfEmp.add(noOfEmpArray.opt(i).toString());
                            }

                            // Five entries are added even when a key is absent, so getCount is 5
                            // here; an absent key adds a null entry.
                            mData.add(dataObject.optJSONArray("field_time_obj"));
                            mData.add(dataObject.optJSONArray("visiting_time_obj"));
                            mData.add(dataObject.optJSONArray("no_of_vistors_obj"));
                            mData.add(dataObject.optJSONArray("break_time_obj"));
                            mData.add(dataObject.optJSONArray("no_of_breaks_obj"));
                        }
                    }
                    // A new adapter per reply makes the pager rebuild every page from the fresh
                    // fields.
                    mViewPager.setAdapter(new ChartPagerAdapter(getActivity()));
                    ((MainActivity) getActivity()).hideLoading();
                } catch (JSONException e) {
                    // On a parse failure the adapter is not replaced; only the loading indicator
                    // is hidden.
                    e.printStackTrace();
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("DEVICE_REPORT", "Error: " + error.getMessage());
                // The fragment may already be detached when the error arrives.
                if (getActivity() != null)
                    ((MainActivity) getActivity()).hideLoading();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the body as form encoded, matching the fields returned by getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams while building the body, so mUserID is read when the
                // request is sent, not when it is created.
                params.put("org_user_id", mUserID);
                params.put("params", filterString);
                params.put("date_selection", "default");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "json_obj_req");

    }

    /**
     * Builds the Highcharts series option for chart i. Each name in mNoOfEmp is paired with the
     * element at the same index of mData.get(i); string elements are quoted, and numbers or nested
     * arrays go in through toString. With names ["A","B"] and data [[1,2],[3,4]] the result is
     * series: [{name: "A",data: [1,2]},{name: "B",data: [3,4]} ].
     */
    private String getSeries(int i) {
        StringBuffer series = new StringBuffer();
        JSONArray currentJSONArray = mData.get(i);

        for (int j = 0; j < mNoOfEmp.size(); j++) {
            try {
                Object value = currentJSONArray.get(j);
                String dataString = value instanceof String ? JSONObject.quote((String) value) : value.toString();
                String tmpString = "{" +
                        "name: " + JSONObject.quote(mNoOfEmp.get(j).toString()) + "," +
                        "data: " + dataString +
                        "}";
                // A comma separates entries, with none after the last name.
                if (j != mNoOfEmp.size() - 1) {
                    tmpString = tmpString + ",";
                }
                series.append(tmpString);
            } catch (JSONException e) {
                // An element that cannot be read is logged and its series entry is left out.
                e.printStackTrace();
            }
        }
        return "series: [" + series.toString() + " ]";
    }


    /**
     * Turns each mData entry into a page holding a WebView that draws one chart from the
     * fragment's fields.
     */
    class ChartPagerAdapter extends PagerAdapter {
        Context mContext;

        public ChartPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Zero when the reply had no data, otherwise five.
            return mData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView webView = new WebView(mContext);
            // JavaScript must be on because the chart is drawn by the jQuery and Highcharts
            // scripts inside the page.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // When offline, the page is still added but left blank, and an alert is shown instead.
            if (Utils.isNetworkAvailable(getActivity())) {
                webView.loadDataWithBaseURL(null, getHTMLString(position), "text/html", "UTF-8", null);
            } else {
                Utils.showAlert(getActivity(), getActivity().findViewById(android.R.id.content), getString(R.string.no_internet_connection));
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the loading indicator once a chart page has loaded, but only while the
                    // activity is still alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((MainActivity) getActivity()).hideLoading();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops any navigation from leaving the chart page.
                    return true;
                }
            });

            container.addView(webView);
            return webView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The WebView is destroyed after removal, so a page swiped out of range frees its
            // resources.
            container.removeView((View) object);
            ((WebView) object).destroy();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the WebView itself, so the page key and the view are the
            // same object.
            return view == object;
        }

        /**
         * Builds a full HTML page for one chart by splicing in the title, categories, y-axis
         * title, tooltip suffix and series for the given position. Titles and the suffix are
         * placed inside single quotes in the script.
         */
        private String getHTMLString(int position) {

            return "<html>\n" +
                    "<head>\n" +
                    "    <title></title>\n" +
                    "    <script src=\"file:///android_asset/scripts/jquery.min.js\"></script>\n" +
                    "    <script src=\"file:///android_asset/scripts/highcharts.js\"></script>\n" +
                    "    <script src=\"file:///android_asset/scripts/highcharts-more.js\"></script>\n" +
                    "</head>\n" +
                    "<body bgcolor=\"#ffffff\">\n" +

                    "<div id=\"container\" style=\"width: 100%; height: 100%; margin: 0 auto\"></div>\n" +

                    "<script language=\"JavaScript\">\n" +
                    "$(function () {\n" +
                    "    $('#container').highcharts({\n" +
                    "        title: {\n" +
                    "            text: '" + mTypeOfGraphs.get(position).toString() + "',\n" +
                    "            x: -20 //center\n" +
                    "        },\n" +
                    "        subtitle: {\n" +
                    "            //text: 'Source: WorldClimate.com',\n" +
                    "            x: -20\n" +
                    "        },\n" +
                    "        xAxis: {\n" +
                    "            categories: [" + mXAxisLabel + "]\n" +
                    "        },\n" +
                    "        yAxis: {\n" +
                    "            title: {\n" +
                    "                text: '" + mYAxisLabel.get(position) + "'\n" +
                    "            },\n" +
                    "            plotLines: [{\n" +
                    "                value: 0,\n" +
                    "                width: 1,\n" +
                    "                color: '#808080'\n" +
                    "            }]\n" +
                    "        },\n" +
                    "\t\tcredits: {enabled: false},\n" +
                    "        tooltip: {valueSuffix: '" + mYAxisToolTip.get(position) + "'},\n" +
                    "        legend: {\n" +
                    "            layout: 'horizontal',\n" +
                    "            align: 'center',\n" +
                    "            verticalAlign: 'bottom',\n" +
                    "            borderWidth: 1\n" +
                    "        },\n" +
                    getSeries(position) +
                    "    });\n" +
                    "});\n" +
                    "</script>\n" +
                    "</body>\n" +
                    "</html>";
        }
    }
}
