/*
 * Lists alerts for the signed-in user. onCreateView parses the stored user details and passes
 * plant_code, transporter_code, role and associated_transporters to getAlerts. getAlerts posts
 * them as a JSON body through AndroidNetworking with the OkHttp client from Utils. The response
 * callback rebuilds mNotificationList, sorts it with the Notifications comparator and hands it to
 * the adapter. MainActivity's loading indicator is shown before the request and hidden in both
 * callbacks.
 */
package com.ixlador.hpclenalytics.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.ixlador.hpclenalytics.MainActivity;
import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.adapter.NotificationListAdapter;
import com.ixlador.hpclenalytics.model.Notifications;
import com.ixlador.hpclenalytics.model.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    private View mRootView;
    TextView tv_noRecords;
    private ListView lv_panel_history;
    private NotificationListAdapter mNotificationAdapter;
    /**
     * Backing list shared with the adapter; it is refilled in place when a non-empty reply
     * arrives.
     */
    private List<Notifications> mNotificationList = new ArrayList<>();
    private boolean moreFlag = false;
    private UserSession userSession;
    private JSONObject userDetailsJSONObject;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.control_panel_fragment, container, false);
        lv_panel_history = mRootView.findViewById(R.id.lv_panel_history);
        tv_noRecords = mRootView.findViewById(R.id.tv__panel_noRecords);
        mNotificationAdapter = new NotificationListAdapter(getActivity(),mNotificationList);
        userSession = new UserSession(requireContext());
        tv_noRecords.setVisibility(View.GONE);
        lv_panel_history.setAdapter(mNotificationAdapter);

        // Read org details and user details.
        UserSession userSession = new UserSession(getActivity());
        String empOrgDetails = userSession.getEmpOrgDetails();
        String userDetails = userSession.getUserDetails();

        try {
            // These keys are read from the top level of the user details, not from an "info"
            // array; a malformed string skips the request entirely.
            userDetailsJSONObject = new JSONObject(userDetails);
            getAlerts(
                    userDetailsJSONObject.optString("plant_code"),
                    userDetailsJSONObject.optString("transporter_code"),
                    userDetailsJSONObject.optString("role"),
                    userDetailsJSONObject.optString("associated_transporters"));
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return mRootView;
    }


    private void getAlerts(String plant_code, String transporter_code, String role, String associated_transporters) {

        ((MainActivity) getActivity()).showLoading(getString(R.string.loading));

        // A JSON null comes back from optString as the text "null", so {"plant_code":null} is sent
        // as an empty string instead of the word "null". The role is passed on as it is.
        if (plant_code.equals("null"))
            plant_code="";

        if (transporter_code.equals("null"))
            transporter_code="";

        if (associated_transporters.equals("null"))
            associated_transporters="";

        JSONObject jsonObject = new JSONObject();
        try {
            // The plant code is sent under the key "userid".
            jsonObject.put("userid", plant_code);
            jsonObject.put("transporter_code", transporter_code);
            jsonObject.put("associated_transporters", associated_transporters);
            jsonObject.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("json->",""+jsonObject);
        // The reply must be a top-level JSON array; any other shape is reported through onError.
        AndroidNetworking.post("https://tracking.example/appmw/common/mobilealerts")
                .addJSONObjectBody(jsonObject)
                .setOkHttpClient(Utils.getOkHttpClient())
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onResponse(JSONArray response) {

                        // Hidden first, so the indicator goes away whether the array is empty or
                        // not.
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).hideLoading();

                        // A filled array replaces the entries. An empty array shows an alert and
                        // the no-records label; existing entries stay in the list.
                        if(response.length()>0){
                            mNotificationList.clear();
                            for (int i = 0;i<response.length();i++) {
                                Notifications notifications = new Notifications();
                                notifications.setAlertDate(response.optJSONObject(i).optString("added_on"));
                                notifications.setAlertType(response.optJSONObject(i).optString("alert_type"));
                                notifications.setAlertText(response.optJSONObject(i).optString("alert_message"));
                                mNotificationList.add(notifications);
                            }
                            // The order comes from the compare method of a throwaway Notifications
                            // instance.
                            Collections.sort(mNotificationList,new Notifications());
                            mNotificationAdapter.addItems(mNotificationList);
                            tv_noRecords.setVisibility(View.GONE);
                        }else{
                            // The alert needs an attached activity, but the no-records label is
                            // updated either way.
                            if (getActivity() != null)
                                Utils.showAlert(
                                        getActivity(),
                                        getActivity().findViewById(android.R.id.content),"No Records Found");
                            tv_noRecords.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the current list is left untouched; the indicator and message
                        // are handled only while the fragment is attached.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).hideLoading();
                            Utils.showAlert(
                                    getActivity(),
                                    getActivity().findViewById(android.R.id.content),
                                    anError.getMessage());
                        }
                        anError.printStackTrace();
                    }
                });
    }

}
