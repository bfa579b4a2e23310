/*
 * Runs the login screen. The button checks the input and posts the email and password as JSON to
 * the login endpoint. On a "success" reply it starts two requests at once: one fetches a Firebase
 * messaging token and registers it with the plant and transporter codes and a new device id, and
 * one downloads the truck list into the local database. Only a "success" reply to the token
 * registration creates the user session and opens MainActivity. The forgot-password link posts the
 * email and shows the server's message. A loading overlay covers each request, and every callback
 * hides it on its own.
 */
package com.ixlador.hpclenalytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.DatabaseHandler;
import com.ixlador.hpclenalytics.model.ReportEmployee;
import com.ixlador.hpclenalytics.model.States;
import com.ixlador.hpclenalytics.model.UserSession;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Set by getEmployeeData from the login reply, with the literal text "null" replaced by an
     * empty string.
     */
    String plantCode = "", TransporterCode = "", AssociatedTransporterCode = "";
    private int loginctr = 0;
    private Button btn_login;
    private EditText et_email, et_password;
    private TextView tv_forgotPassword;
    private LinearLayout rl_loading;
    private TextView tv_loadingText;
    private UserSession userSession;
    /**
     * Set by sendIdToServer. randomId keeps the UUID sent in the token registration so that its
     * success callback stores the same value in the session.
     */
    private String plant_code,transporter_code,randomId;

    private static final String TAG = LoginActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userSession = new UserSession(this);

        rl_loading = findViewById(R.id.rl_loading);
        tv_loadingText = findViewById(R.id.tv_loadingText);
        hideLoading();
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        tv_forgotPassword = findViewById(R.id.tv_forgotPassword);
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-field check runs first, so an empty password gets the "enter email and
                // password" alert rather than the invalid-password one.
                if (et_email.getText().toString().length() > 0 && et_password.getText().toString().length() > 0) {
                    // A length above 5 means at least six characters: "12345" is rejected and
                    // "123456" passes. The email format is not checked on this path.
                    if (et_password.getText().toString().length() > 5) {
                       if (Utils.isNetworkAvailable(LoginActivity.this.getApplicationContext())) {

                        loginApi();

                       } else {
                           Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), getString(R.string.no_internet_connection));
                       }
                    } else {
                        Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), getString(R.string.please_enter_a_valid_password));
                    }
                } else {
                    Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), getString(R.string.please_enter_email_password));
                }
            }
        });

        tv_forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field text as it is, so an empty field is posted as an empty email.
                forgotPassword(et_email.getText().toString());
            }
        });

    }

    private void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * Sets the message before showing the overlay, so the old text never flashes.
     */
    private void showLoading(String msg) {
        tv_loadingText.setText(msg);
        rl_loading.setVisibility(View.VISIBLE);
    }

    private boolean isValid(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Form-posts the email through the Volley queue and shows the first message in the reply's
     * "result" array.
     */
    private void forgotPassword(final String email) {
        showLoading(getString(R.string.please_wait));
        // Tag used to cancel the request
        String tag_string_req = "forgot_req";
        String url = "https://fleet-service.example/enAlyticsmw/common/forgetpassword";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The overlay is hidden before parsing, so it clears even when the body is not the
                // expected JSON.
                hideLoading();
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jArr = jObj.optJSONArray("result");
                    // If "result" is missing, jArr is null and the call throws. The catch below
                    // takes it, so no alert appears.
                    Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), jArr.optJSONObject(0).optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only logs, so the user sees the overlay close with no message.
                VolleyLog.d("ForgotPassword", "Error: " + error.getMessage());
                hideLoading();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * A Volley variant of the credential check. It sends email and password as form fields, opens
     * the main screen on msg "success", and otherwise shows msg. It creates no session.
     */
    private void login() {
        showLoading(getString(R.string.loading));
        String tag_string_req = "json_obj_req";
        String url = "https://fleet-service.example/enAlyticsmw/common/login";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The match ignores case, so "Success" and "SUCCESS" count too.
                    if (obj.optString("msg").equalsIgnoreCase("success")) {
                        startMainActivity();
                    } else {
                        Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), obj.optString("msg"));
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Login", "Error: " + error.getMessage());
                Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), error.getMessage());
                error.printStackTrace();
                hideLoading();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", et_email.getText().toString());
                params.put("password", et_password.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds an explicit Content-Type header to match the form-encoded body that
                // getParams produces.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Sends the credentials as a JSON body through AndroidNetworking with the shared OkHttp
     * client. After queuing the request, it records a login time without waiting for the reply.
     */
    private void loginApi() {
        showLoading(getString(R.string.loading));

        JSONObject jsonObjRequest = new JSONObject();
        try {
            jsonObjRequest.put("email", et_email.getText().toString());
            jsonObjRequest.put("password", et_password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://fleet-service.example/enAlyticsmw/common/login")
                .addJSONObjectBody(jsonObjRequest).setOkHttpClient(Utils.getOkHttpClient())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        try {
                            // The loading view is hidden before the follow-up requests run, so
                            // they show no progress. A failed token fetch leaves the user on this
                            // screen with an alert.
                            hideLoading();
                            // The match ignores case, so any casing of "success" continues the
                            // flow.
                            if (obj.optString("msg").equalsIgnoreCase("success")) {
                                SharedPreferences sharedPref = getSharedPreferences("ixlador", Context.MODE_PRIVATE);
                                String id = sharedPref.getString("uniqueid", null);

                                // The token fetch and the truck download start together without
                                // waiting for each other, so either may finish first. The main
                                // screen opens only from the token path.
                                getFirebaseToken(obj);

                                // A reply without a "user" object makes optJSONObject return null.
                                // The call then throws, and the catch below takes it after the
                                // token fetch has already started.
                                getEmployeeData(obj.optJSONObject("user").optString("plant_code"),obj.optJSONObject("user").optString("transporter_code"),obj.optJSONObject("user").optString("associated_transporters"));
                            } else {
                                Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), obj.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Every transport or HTTP failure shows the same fixed text.
                        Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), "Network error..!");
                        error.printStackTrace();
                        hideLoading();
                    }
                });

        UserSession userSession;

        // current date
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = simpleDateFormat.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        userSession = new UserSession(this);
        // String.valueOf of a Date gives Date.toString's form, not the yyyy-MM-dd pattern, and
        // gives "null" for a null date. The call runs on each attempt, before any reply, whether
        // or not the login succeeds.
        userSession.loginDateTIme(String.valueOf(date));

        String logindate = userSession.getDate();


        SimpleDateFormat formatday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = null;  // formatted date
        Date date1 = null;
        try {

            date1 = formatday.parse(userSession.getDate());
            strDate = formatday.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the codes from the login reply to the truck-list endpoint and passes the returned JSON
     * array to addEmployeeReportData. A failure shows the error text and stops there.
     */
    private void getEmployeeData(String plant, String t_code, String at_code) {
        JSONObject jsonObjRequest = new JSONObject();
        try {
            // Android's optString turns a JSON null into the text "null". Those values are sent as
            // empty strings, so {"plant_code":null} becomes "plant_code":"".
            plantCode=(plant.equals("null")?"":plant);
            TransporterCode=(t_code.equals("null")?"":t_code);
            AssociatedTransporterCode=(at_code.equals("null")?"":at_code);
            jsonObjRequest.put("plant_code",plantCode );
            jsonObjRequest.put("transporter_code", TransporterCode);
            jsonObjRequest.put("associated_transporters", AssociatedTransporterCode);
            jsonObjRequest.put("mobile_type", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply must be a top-level JSON array; getAsJSONArray routes any other body to
        // onError.
        AndroidNetworking.post("https://fleet-service.example/enAlyticsmw/common/alltrucks")
                .addJSONObjectBody(jsonObjRequest).setOkHttpClient(Utils.getOkHttpClient())
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray obj) {
                        addEmployeeReportData(obj);

                    }

                    @Override
                    public void onError(ANError error) {
                        Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), error.getMessage());
                        error.printStackTrace();
                    }
                });

    }

    /**
     * Writes one ReportEmployee row per array element through DatabaseHandler. An empty array
     * writes nothing.
     */
    private void addEmployeeReportData(JSONArray jsonArray) {
        DatabaseHandler db = new DatabaseHandler(this);
        // Opens, and creates if needed, the writable database before the loop adds rows.
        db.getWritableDatabase();

        for (int i = 0; i < jsonArray.length(); i++) {
            ReportEmployee reportEmployee = new ReportEmployee();
            // optString returns "" for a missing key, so incomplete entries are stored with empty
            // fields instead of failing.
            reportEmployee.setId(jsonArray.optJSONObject(i).optString("id"));
            reportEmployee.setOrg_id(jsonArray.optJSONObject(i).optString("org_id"));
            reportEmployee.setTruck_no(jsonArray.optJSONObject(i).optString("truck_no"));
            reportEmployee.setTransporter_code(jsonArray.optJSONObject(i).optString("transporter_code"));
            reportEmployee.setIs_active(jsonArray.optJSONObject(i).optString("is_active"));
            reportEmployee.setPlant_code(jsonArray.optJSONObject(i).optString("plant_code"));
            reportEmployee.setVehicle_capacity(jsonArray.optJSONObject(i).optString("vehicle_capacity"));
            reportEmployee.setOrg_coords(jsonArray.optJSONObject(i).optString("org_coords"));
            db.addEmployee(reportEmployee);
        }
    }


    /**
     * finish() removes this screen from the back stack, so Back from MainActivity does not return
     * to the login form.
     */
    private void startMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts with no parameters to the state-list endpoint. On success it stores the states, hides
     * the overlay and opens the main screen. Otherwise it shows the server's message.
     */
    private void getStateList() {
        String tag_string_req = "json_obj_req";
        String url = "https://fleet-service.example/enAlyticsmw/common/getstatelist";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.optJSONArray("result");
                    // Unlike the login check, this comparison is case-sensitive: only "success"
                    // passes.
                    if (arr.optJSONObject(0).optString("status").equals("success")) {
                        // The states are written before the main screen opens, so they are in the
                        // database when it starts.
                        addStatListData(response);
                        hideLoading();
                        startMainActivity();
                    } else {
                        Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), arr.optJSONObject(0).optString("message"));
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only logs and hides the overlay, with no alert.
                VolleyLog.d("Login", "Error: " + error.getMessage());
                hideLoading();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Re-parses the raw reply and stores each entry of the nested list through DatabaseHandler.
     */
    private void addStatListData(String response) {
        DatabaseHandler db = new DatabaseHandler(this);
        db.getWritableDatabase();
        try {
            JSONObject obj = new JSONObject(response);
            // Expects a layout like
            // {"result":[{"status":"success","result":[{"state_id":"1","state_name":"X"}]}]}: the
            // first outer entry holds the inner state array.
            JSONArray statResult = obj.optJSONArray("result").optJSONObject(0).optJSONArray("result");
            for (int i = 0; i < statResult.length(); i++) {
                States states = new States();
                states.setState_id(statResult.optJSONObject(i).optString("state_id"));
                states.setState_name(statResult.optJSONObject(i).optString("state_name"));
                db.addStates(states);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The token arrives asynchronously. On failure, or on a null token, the flow stops here with
     * an alert: no session is created and the main screen is not opened.
     */
    private void getFirebaseToken(JSONObject response) {
        // Asks Firebase Messaging for the current registration token and passes it, with the login
        // reply, to sendIdToServer.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // The || short-circuits, so getResult is read only on a successful task;
                        // on a failed task it would throw.
                        if (!task.isSuccessful() || task.getResult() == null) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), getString(R.string.notification_error_status));
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(TAG, "firebase token received");

                        if (token != null) {
                            sendIdToServer(token, response);
                        }
                    }
                });

    }

    /**
     * Registers the messaging token with the server together with the plant and transporter codes
     * from the login reply, a new device id and the platform name. A "success" status then creates
     * the session and opens MainActivity.
     */
    private void sendIdToServer(String token, final JSONObject obj) {
        final UserSession userSession = new UserSession(this);
        String user = userSession.getUserDetails();

        try {
            String email_id = obj.optString("email");
            // getJSONObject throws when "user" is absent. The catch below then leaves plant_code
            // and transporter_code with their earlier values, which are null before the first
            // successful read.
            JSONObject userObj = obj.getJSONObject("user");
              plant_code = userObj.optString("plant_code");
             transporter_code = userObj.optString("transporter_code");
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("firebase_token", token);
            requestBody.put("plant_code", plant_code);
            requestBody.put("transporter_code", transporter_code);
            // A new random UUID is made on each call and kept in randomId, so the success callback
            // stores the same id that was sent.
            requestBody.put("unique_device_number", randomId=UUID.randomUUID().toString());
            requestBody.put("mobile_type", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://fleet-service.example/enAlyticsmw/common/apnlogin")
                .addJSONObjectBody(requestBody).setOkHttpClient(Utils.getOkHttpClient())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // Hidden before the status check, so the overlay clears on success, on
                            // failure and on a parse error alike.
                            hideLoading();
                            // This endpoint reports its outcome under "status", while the login
                            // endpoint uses "msg".
                            if(object.optString("status").equalsIgnoreCase("success")){
                                // Stores the whole "user" object as JSON text, both as the user
                                // data and as the org details (it carries org_id, org_profile and
                                // org_lat_lang), along with its email, an empty group value and the
                                // device id, then leaves this screen.
                                userSession.createUserLoginSession(obj.optJSONObject("user").toString(), obj.optJSONObject("user").optString("email"), obj.optJSONObject("user").toString(), "",randomId);
                                startMainActivity();
                            }else{
                                // A non-success status keeps the user on this screen. No session
                                // is created.
                                Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), getString(R.string.notification_error_status));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Transport and HTTP errors show the fixed network text and leave the user
                        // on the login form.
                        Utils.showAlert(LoginActivity.this.getApplicationContext(), findViewById(android.R.id.content), "Network error..!");
                        error.printStackTrace();
                        hideLoading();
                    }
                });
    }
}
