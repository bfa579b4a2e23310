/*
 * Reads the saved language code to preselect a radio button. On save, it maps the checked button's
 * label to a code, applies that code to the resources with setLocale, stores it and returns to the
 * previous screen. getAlerts posts a user id and role as form fields and, when the call ends, only
 * hides the loading indicator; the reply body is not read.
 */
package com.ixlador.hpclenalytics.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lets the user pick English, Hindi or Telugu. The choice is stored as "prefLanguage" in the
 * "ixlador" preferences and applied to the current resources.
 */
public class OptionsFragment extends Fragment {

    private View mRootView;
    private RadioGroup rgLanguage;
    private RadioButton rb_english, rb_hindi, rb_telugu;
    private TextView btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.options_fragment, container, false);
        rgLanguage = mRootView.findViewById(R.id.rg_language);
        rb_english = mRootView.findViewById(R.id.rb_english);
        rb_hindi = mRootView.findViewById(R.id.rb_hindi);
        rb_telugu = mRootView.findViewById(R.id.rb_telugu);
        btnSave = mRootView.findViewById(R.id.btn_save);

        SharedPreferences sp = getActivity().getSharedPreferences("ixlador", Context.MODE_PRIVATE);
        // A missing or unrecognised code leaves every button unchecked.
        String language = sp.getString("prefLanguage", null);
        if (language != null) {
            if (language.equals("en")) {
                rb_english.setSelected(true);
                // setChecked updates the group's checked id, which the save handler reads later.
                rb_english.setChecked(true);
            } else if (language.equals("hi")) {
                rb_hindi.setSelected(true);
                rb_hindi.setChecked(true);
            } else if (language.equals("te")) {
                rb_telugu.setSelected(true);
                rb_telugu.setChecked(true);
            }
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId = rgLanguage.getCheckedRadioButtonId();
                // With none checked the id is -1, no view is found and nothing is saved.
                RadioButton radioBtn = mRootView.findViewById(selectedId);
                if (radioBtn == null)
                    return;
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("ixlador", Context.MODE_PRIVATE).edit();
                // The checked button is identified by comparing its label with the string
                // resources, so the labels in the layout must match those strings exactly.
                if (radioBtn.getText().equals(getString(R.string.lng_english))) {
                    setLocale("en");
                    // apply writes the preference in the background, and the code saved here is
                    // what onCreateView reads next time.
                    editor.putString("prefLanguage", "en");
                    editor.apply();
                } else if (radioBtn.getText().equals(getString(R.string.lng_hindi))) {
                    setLocale("hi");
                    editor.putString("prefLanguage", "hi");
                    editor.apply();
                } else if (radioBtn.getText().equals(getString(R.string.lng_telugu))) {
                    setLocale("te");
                    editor.putString("prefLanguage", "te");
                    editor.apply();
                }
                // The message and the return to the previous screen happen even when the label
                // matched none of the three languages.
                Toast.makeText(getActivity(), "Prefered language successfully changed.", Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
            }
        });

        return mRootView;
    }

    /**
     * Builds a Locale from the bare language code and pushes it into the resources' configuration,
     * so resources looked up afterwards use that language. Views already on screen keep their
     * current text.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // The configuration object comes from the activity's base context but is applied to this
        // fragment's resources.
        Configuration conf = getActivity().getBaseContext().getResources().getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    /**
     * Shows the loading indicator and posts the user id and role as form fields.
     */
    private void getAlerts(final String userid, final String role) {
        ((MainActivity) getActivity()).showLoading(getString(R.string.loading));
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/enAlyticsmw/common/getalerts", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The reply only ends the loading state, after checking that the fragment is
                    // still attached.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // All three branches hide the loading indicator and differ only in the log tag.
                if (error instanceof TimeoutError) {
                    VolleyLog.d("Control_Panel Timeout", "Error: " + error.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                } else if (error instanceof ServerError) {
                    VolleyLog.d("Control_Panel ServerError", "Error: " + error.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                } else {
                    VolleyLog.d("Control_Panel", "Error: " + error.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userid);
                params.put("role", role);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Each attempt may wait up to 60000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "json_obj_req");
    }
}
