/*
 * Shows a tracking map page in a WebView for one device and time span. onCreate builds the page
 * URL from the fragment arguments. onCreateView turns on JavaScript, shows MainActivity's loading
 * indicator and loads that URL when the network is up, and the client hides the indicator once a
 * page finishes. The host activity must be MainActivity because of the casts.
 */
package com.ixlador.hpclenalytics.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlador.hpclenalytics.MainActivity;
import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;

public class EmployeeNavigationFragment extends Fragment {

    private View mRootView;
    private WebView wv_webview;
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // Without arguments, url stays null and onCreateView loads nothing.
        if(data != null){
            String radarurl="https://tracking.example/app/plotmap/drawmapweb/";
            // With deviceId "D7", date "d", startTime "s" and endTime "e", the URL ends in
            // "/drawmapweb/D7/d/s/e". A missing key adds the text "null" as that path segment.
            url =radarurl+data.getString("deviceId")+"/" +data.getString("date")+"/"+data.getString("startTime")+"/"+data.getString("endTime");
            Log.d("TAG","url is:"+url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.employee_navigation_fragment, container, false);
        wv_webview = mRootView.findViewById(R.id.wv_webview);

        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String reportingUrl)
            {
                // Every link is loaded inside this WebView rather than handed to another app.
                view.loadUrl(reportingUrl);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String reportingUrl)
            {
                // The page can finish after the fragment has been detached or the activity is
                // closing, so the indicator is hidden only while the activity is still live.
                if (getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).hideLoading();
            }
        });

        // Check internet connection.
        if (Utils.isNetworkAvailable(getActivity())) {
            // With a null url the indicator is not shown, because no page load would ever hide it.
            if (url != null)
            {
                ((MainActivity) getActivity()).showLoading(getString(R.string.loading));
                wv_webview.loadUrl(url);
            }
        } else {
            Utils.showAlert(
                    getActivity(),
                    getActivity().findViewById(android.R.id.content),
                    getString(R.string.no_internet_connection));
        }

        return mRootView;
    }
}
