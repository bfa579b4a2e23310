/*
 * Shows a web dashboard for the signed-in user in a WebView. onCreateView turns on JavaScript and
 * sets a client that keeps links inside the view and hides MainActivity's loading indicator when a
 * page finishes. When the network is up, it builds the dashboard URL from the stored org and user
 * JSON and loads it. When offline, nothing is loaded and no alert is shown.
 */
package com.ixlador.hpclenalytics.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlador.hpclenalytics.MainActivity;
import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MobDashboardFragment extends Fragment{

    private View mRootView;
    private ViewPager mViewPager;
    private WebView wv_webview;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dykpopup layout supplies the wv_webview used below.
        mRootView = inflater.inflate(R.layout.dykpopup, container, false);
        wv_webview = mRootView.findViewById(R.id.wv_webview);

        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String reportingUrl)
            {
                view.loadUrl(reportingUrl);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String reportingUrl)
            {
                // Guards against a page that finishes after the fragment is detached or the
                // activity is closing.
                if (getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).hideLoading();
            }
        });

        // Check internet connection.
        if (Utils.isNetworkAvailable(getActivity())) {
            UserSession userSession = new UserSession(getActivity());
            String empOrgDetails = userSession.getEmpOrgDetails();
            String userdetails = userSession.getUserDetails();
            try {
                JSONObject readerdetails = new JSONObject(empOrgDetails);
                JSONObject readerUserdetails = new JSONObject(userdetails);
                // org_id "12", userid "u5" and role "admin" give
                // ".../getDashboardForMobile/12/u5/admin"; a missing key becomes an empty segment,
                // such as ".../12//admin".
                String weburl ="https://dashboard.example/prod/index.php/login/getDashboardForMobile/"+ readerdetails.optString("org_id")+"/"+readerUserdetails.optJSONArray("info").optJSONObject(0).optString("userid")+"/"+ readerUserdetails.optJSONArray("info").optJSONObject(0).optString("role");

               wv_webview.loadUrl(weburl);
            } catch (JSONException e) {
                // Malformed session JSON leaves the WebView empty and only prints the stack trace.
                e.printStackTrace();
            }

        }

        return mRootView;
    }
}
