/*
 * Collects one fuel top-up record for a vehicle and posts it to a fleet web service. onCreate
 * fills the vehicle and device fields from the launching intent and wires a date picker, whose
 * choice comes back through onDateSet, and a save button that runs validData and then insertFuel.
 * insertFuel builds a form-encoded POST from the current field values plus org and user ids read
 * from UserSession JSON, and its response handler alerts and closes the screen on success.
 * showLoading and hideLoading toggle the single overlay shown while the request is pending.
 */
package com.ixlador.hpclenalytics;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.UserSession;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuelManager extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private View mRootView;
    private TextView et_date;
    private EditText et_odo,et_vehicle,et_quantity,et_drivername, et_deviceid;
    private LinearLayout ll_date;
    private Button btn_save;
    private WebView webview;
    private LinearLayout rl_loading;
    private TextView tv_loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each of them returns
        // null.
        setContentView(R.layout.fuel_fragment);
        et_vehicle = findViewById(R.id.et_vehicle);
        et_deviceid = findViewById(R.id.et_deviceid);
        et_date = findViewById(R.id.et_date);
        et_odo = findViewById(R.id.et_odo);
        et_quantity = findViewById(R.id.et_quantity);
        et_drivername = findViewById(R.id.et_drivername);
        ll_date = findViewById(R.id.ll_date);
        btn_save = findViewById(R.id.btn_save);
        rl_loading = findViewById(R.id.rl_loading);
        tv_loadingText = findViewById(R.id.tv_loadingText);
        final ImageView btn_close = findViewById(R.id.btn_close);
        webview = findViewById(R.id.webview);
        // The WebView only plays an animated loader image from the app's assets, and the wide
        // viewport settings scale it to fit the overlay.
        webview.clearCache(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.loadUrl("file:///android_asset/loader.gif");
        // The overlay starts hidden and appears only once a save request is sent.
        hideLoading();
        // The launching intent must carry extras: first_name fills the vehicle field and device_id
        // the device field, and both are sent back as typed in getParams.
        Bundle extras = getIntent().getExtras();
        et_vehicle.setText(extras.getString("first_name"));
        et_deviceid.setText(extras.getString("device_id"));
        UserSession user = new UserSession(this);
        user.getUserDetails();
        // Tapping the date row opens a picker preset to today; because this activity is the
        // listener, the chosen day arrives in onDateSet.
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FuelManager.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimaryDark));
                datePickerDialog.setThemeDark(false);
                datePickerDialog.vibrate(true);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });


        // The date text field opens the same picker, so tapping either the row or the field works.
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(FuelManager.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimaryDark));
                datePickerDialog.setThemeDark(false);
                datePickerDialog.vibrate(true);
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validData shows its own alert when it fails, so nothing more is needed on that
                // path.
                if(validData()){
                    UserSession session = new UserSession(FuelManager.this);
                    String org_details = session.getEmpOrgDetails();
                    String userDetails = session.getUserDetails();
                    try {
                        // Both session strings must parse as JSON; if either does not, the
                        // exception is only printed, so no request is sent and no alert is shown.
                        JSONObject orgJson = new JSONObject(org_details);
                        JSONObject userJson = new JSONObject(userDetails);
                        // The org id comes from the org object's org_id, and the user id from
                        // userid in the first element of the user's info array; optString yields
                        // an empty string when a key is absent.
                        insertFuel(orgJson.optString("org_id"),userJson.optJSONArray("info").optJSONObject(0).optString("userid"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based like Calendar's month field, so it passes straight through,
        // and MMM writes the abbreviated month name in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar cal = Calendar.getInstance();
        // Zeroing the time first makes the hour and smaller fields the same for every pick, so
        // only the chosen day varies.
        cal.setTimeInMillis(0);
        cal.set(year,monthOfYear,dayOfMonth);
        et_date.setText(sdf.format(cal.getTime()));
    }

    private void insertFuel(final String org_id, final String user_id) {
        // The overlay is shown before the request is queued, and each success, parse failure and
        // network error path below hides it again.
        showLoading(getString(R.string.loading));

        String urltosend = "https://fleet.example/mw/common/insertfuel";
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, urltosend,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // The outcome is read only from the first element of the "result"
                            // array. Any status other than exactly "success" counts as a failure;
                            // a reply without that element fails to parse.
                            String status = jsonObj.getJSONArray("result").getJSONObject(0).optString("status");
                            if(status.equals("success")){
                                // On success the alert text is the server's own message from the
                                // first result element, and the screen then closes.
                                Utils.showAlert(FuelManager.this, findViewById(android.R.id.content),jsonObj.optJSONArray("result").optJSONObject(0).optString("message"));
                                FuelManager.this.finish();
                            }else{
                                Utils.showAlert(FuelManager.this,findViewById(android.R.id.content),"Error Adding Fuel Details.");
                            }
                            // The loader is hidden on both outcomes. A response that fails to
                            // parse also hides it, with the same failure alert.
                            hideLoading();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showAlert(FuelManager.this,findViewById(android.R.id.content),"Error Adding Fuel Details.");
                            hideLoading();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only logs and hides the loader, with no alert, so the
                        // form stays filled for another try.
                        VolleyLog.d("Fuel Insert", "Error: " + error.getMessage());
                        hideLoading();
                    }
                })
        {

            @Override
            protected Map<String,String> getParams(){
                // Volley calls this when it builds the request body, so the field values are read
                // at that moment rather than when the button was pressed.
                Map<String,String> params = new HashMap<String, String>();
                params.put("org_id",org_id);
                params.put("device_id",et_deviceid.getText().toString());
                params.put("first_name",et_vehicle.getText().toString());
                params.put("odometer",et_odo.getText().toString());
                params.put("qty", et_quantity.getText().toString());
                params.put("driver_name", et_drivername.getText().toString());
                // The date goes as the displayed text in the dd-MMM-yyyy form set by onDateSet.
                params.put("date", et_date.getText().toString());
                params.put("user_id",user_id);
                return params;
            }

            /**
             * Passing some request headers
             * */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This content type matches the form encoding Volley applies to the map from
                // getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }
    /**
     * Checks run in order and the first failure alerts and returns false, so only one message
     * shows; demo users are refused before any field is checked.
     */
    private boolean validData(){
        UserSession session = new UserSession(FuelManager.this);
        String userDetails = session.getUserDetails();
        try {
            JSONObject userjson = new JSONObject(userDetails);
            if(userjson.optJSONArray("info").optJSONObject(0).optString("usertype").equals("Demo")){
                Utils.showAlert(this,findViewById(android.R.id.content),"Demo users cannot add fuel topup details.");
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The date field is empty until onDateSet fills it, because it can only be set through the
        // picker.
        if(et_date.length() == 0){
            Utils.showAlert(this, findViewById(android.R.id.content), "Please select the date.");
            return false;
        }
        if(et_odo.length() == 0){
            Utils.showAlert(this,findViewById(android.R.id.content),"Please enter the ODO Meter.");
            return false;
        }
        // Only emptiness is checked, so any non-empty text such as "abc" passes as a quantity.
        if(et_quantity.length() > 0){

        } else {
            Utils.showAlert(this, findViewById(android.R.id.content), "Please enter the fuel quantity filled.");
            return false;
        }
        if(et_drivername.length() > 0){

        }else{
            Utils.showAlert(this,findViewById(android.R.id.content),"Please enter the driver name.");
            return false;
        }
        return true;
    }
    private void hideLoading(){
        rl_loading.setVisibility(View.GONE);
    }
    /**
     * The message is set before the overlay becomes visible, so it never shows stale text.
     */
    private void showLoading(String message){
        tv_loadingText.setText(message);
        rl_loading.setVisibility(View.VISIBLE);

    }
}
