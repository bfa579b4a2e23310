/*
 * Main screen that hosts a slide-out menu (MainLayout) and swaps content fragments into
 * activity_main_content_fragment. The selectedFragment index records which menu row is current, so
 * tapping that row again only moves the menu. onCreate applies the saved language, creates a
 * notification channel and commits the first fragment. It then checks the session age: a missing
 * stored date, or an age of 26 hours or more, calls logoutApi, clears the UserSession and
 * finishes. Otherwise it asks Play for update info and shows a blocking dialog when a higher
 * version code is available. onResume repeats the age check from the hours stored in elapsedHours,
 * and onBackPressed closes the menu before popping the fragment back stack.
 */
package com.ixlador.hpclenalytics;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.fragment.ControlPanelFragment;
import com.ixlador.hpclenalytics.fragment.FuelHistoryFragment;
import com.ixlador.hpclenalytics.fragment.MobDashboardFragment;
import com.ixlador.hpclenalytics.fragment.NotificationsFragment;
import com.ixlador.hpclenalytics.fragment.OldDashboardFragment;
import com.ixlador.hpclenalytics.fragment.OptionsFragment;
import com.ixlador.hpclenalytics.layout.MainLayout;
import com.ixlador.hpclenalytics.model.UserSession;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu rows, the title and the loading overlay are all looked up once in onCreate, so every other
 * method assumes onCreate has already run.
 */
public class MainActivity extends AppCompatActivity {

    private static final int MY_REQUEST_CODE = 17326;

    /**
     * intent request codes
     */
    private static final int RC_APP_UPDATE = 11;

    MainLayout mainLayout;
    ImageView btMenu;
    TextView tvTitle, controlpannedlLbl, assetLbl, prefecesLbl, notificatnLbl, logOutLbl;
    LinearLayout ll_dashboard, ll_employeeActivity, ll_reports, ll_profile, ll_settings, ll_logout;
    /**
     * Index of the current menu row: 0 control panel, 1 asset activity, 2 preferences, 3 fuel
     * history, 4 notifications. Logout never changes it, and the default case in navListener
     * leaves it as it was.
     */
    private int selectedFragment = 0;
    private String plant_code;
    /**
     * Session age in whole hours, as text. It stays empty if onCreate never reaches the age
     * calculation, and onResume then goes straight to the update check.
     */
    private String elapsedHours = "";
    /**
     * Stays null until codeForInAppUpdate first runs, which is why onStop and the result handlers
     * check it before unregistering.
     */
    private AppUpdateManager mAppUpdateManager;
    private LinearLayout rl_loading;
    private TextView tv_loadingText;
    /**
     * One listener serves all six menu rows, and it branches on the clicked view id.
     */
    View.OnClickListener navListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = null;
            switch (v.getId()) {
                case R.id.ll_dashboard:
                    // A tap on the row that is already selected builds no fragment and only
                    // toggles the menu, so the delayed commit below does nothing.
                    if (selectedFragment != 0) {
                        fragment = new ControlPanelFragment();
                        // removeNavBackground also toggles the menu, and the delayed runnable
                        // below toggles it once more. The same pattern holds in each row branch.
                        removeNavBackground();
                        tvTitle.setText(getString(R.string.control_panel));
                        ll_dashboard.setBackgroundColor(getResources().getColor(R.color.nav_dark_grey));
                        selectedFragment = 0;
                    } else {
                        mainLayout.toggleMenu();
                    }
                    break;
                case R.id.ll_employeeActivity:
                    if (selectedFragment != 1) {
                        fragment = new OldDashboardFragment();
                        removeNavBackground();
                        tvTitle.setText(getString(R.string.asset_activity));
                        ll_employeeActivity.setBackgroundColor(getResources().getColor(R.color.nav_dark_grey));
                        selectedFragment = 1;
                    } else {
                        mainLayout.toggleMenu();
                    }
                    break;
                case R.id.ll_reports:
                    if (selectedFragment != 2) {
                        fragment = new OptionsFragment();
                        removeNavBackground();
                        tvTitle.setText(getString(R.string.preferences));
                        ll_reports.setBackgroundColor(getResources().getColor(R.color.nav_dark_grey));
                        selectedFragment = 2;
                    } else {
                        mainLayout.toggleMenu();
                    }
                    break;
                case R.id.ll_profile:
                    if (selectedFragment != 3) {
                        fragment = new FuelHistoryFragment();
                        removeNavBackground();
                        tvTitle.setText("Fuel History");
                        ll_profile.setBackgroundColor(getResources().getColor(R.color.nav_dark_grey));
                        selectedFragment = 3;
                    } else {
                        mainLayout.toggleMenu();
                    }
                    break;
                case R.id.ll_settings:
                    if (selectedFragment != 4) {
                        fragment = new NotificationsFragment();
                        removeNavBackground();
                        tvTitle.setText(getString(R.string.notifications));
                        ll_settings.setBackgroundColor(getResources().getColor(R.color.nav_dark_grey));
                        selectedFragment = 4;
                    } else {
                        mainLayout.toggleMenu();
                    }
                    break;
                // Logout builds no fragment. After 500 ms it sends the logout request, clears the
                // session and finishes without waiting for the server's reply, which arrives
                // through logoutApi's listener.
                case R.id.ll_logout:
                    removeNavBackground();
                    ll_logout.setBackgroundColor(getResources().getColor(R.color.nav_dark_grey));
                    showLoading(getString(R.string.please_wait));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            logoutApi();
                            new UserSession(MainActivity.this).logoutUser();
                            finish();
                        }
                    }, 500);
                    break;
                // Any other view id shows MobDashboardFragment without changing selectedFragment,
                // the title or the row highlight.
                default:
                    fragment = new MobDashboardFragment();
                    mainLayout.toggleMenu();
                    break;
            }
            // The transaction is begun at click time but committed 500 ms later, after the menu
            // toggle, even if the activity has been stopped by then. A null fragment, as after a
            // logout or a repeat tap, commits nothing.
            final Fragment finalFragment = fragment;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainLayout.toggleMenu();
                    if (finalFragment != null) {
                        hideLoading();
                        ft.replace(R.id.activity_main_content_fragment, finalFragment);
                        // Every menu transaction uses the same back-stack name, which lets
                        // onBackPressed pop all of them at once by that name.
                        ft.addToBackStack("ControlPanel");
                        ft.commitAllowingStateLoss();
                    }
                }
            }, 500);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating the layout as MainLayout, rather than by resource id, keeps a typed reference
        // whose toggleMenu and isMenuShown drive the side menu everywhere in this class.
        mainLayout = (MainLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(mainLayout);
        rl_loading = findViewById(R.id.rl_loading);
        tv_loadingText = findViewById(R.id.tv_loadingText);
        controlpannedlLbl = findViewById(R.id.control_pannel_lbl);
        assetLbl = findViewById(R.id.asset_lbl);
        prefecesLbl = findViewById(R.id.preferences_lbl);
        notificatnLbl = findViewById(R.id.notification_lbl);
        logOutLbl = findViewById(R.id.logout_lbl);

        // The overlay starts hidden. Only logout, the network calls and the delayed fragment
        // commit show or hide it later.
        hideLoading();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The "ixlador" preferences file holds the date used for the dyk calculation and the
        // chosen language. A null language also decides which fragment opens first, further down.
        SharedPreferences prefs = getSharedPreferences(
                "ixlador", Context.MODE_PRIVATE);
        String uniqueid = prefs.getString("uniqueid", null);
        String dykdate = prefs.getString("dykdatetime", null);
        String language = prefs.getString("prefLanguage", null);
        SimpleDateFormat sdf;
        // This runs after setContentView, so text already inflated from the layout keeps its old
        // strings. Only later resource lookups, such as getString or updateNavBackground, see the
        // new locale.
        if (language != null) {
            setLocale(language);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "Channel 1"; // The user-visible name of the channel.
        String id = "1";
        String description = "DEFAULT CHANNEL"; // The user-visible description of the channel.
        int importance;
        // Notification channels exist only from API 26 on. Older devices skip the channel, and the
        // channel id is "1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        btMenu = findViewById(R.id.homeMenu);
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(view);
            }
        });

        tvTitle = findViewById(R.id.activity_main_content_title);
        ll_dashboard = findViewById(R.id.ll_dashboard);
        ll_employeeActivity = findViewById(R.id.ll_employeeActivity);
        ll_reports = findViewById(R.id.ll_reports);
        ll_profile = findViewById(R.id.ll_profile);
        ll_settings = findViewById(R.id.ll_settings);
        ll_logout = findViewById(R.id.ll_logout);


        ll_dashboard.setOnClickListener(navListener);
        ll_employeeActivity.setOnClickListener(navListener);
        ll_reports.setOnClickListener(navListener);
        ll_profile.setOnClickListener(navListener);
        ll_settings.setOnClickListener(navListener);
        ll_logout.setOnClickListener(navListener);

        ImageView chatmenu = findViewById(R.id.chatmenu);
        try {
            UserSession pref = new UserSession(getApplicationContext());
            String userDetails = pref.getUserDetails();
            // User details are stored as a JSON string. An "Organization" role hides the chat
            // icon, and malformed JSON leaves the icon visible.
            JSONObject user_details_object = new JSONObject(userDetails);
            String role = user_details_object.optString("role");
            if (role.equals("Organization")) {
                chatmenu.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        chatmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        try {
            sdf = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            // With no stored dyk date, the current time is used, so the elapsed time comes out
            // close to zero.
            if(dykdate == null){
                dykdate = sdf.format(calendar.getTime());
            }
            Date dykDate = sdf.parse(dykdate);
            Date date = new Date();
            long elapsedTime = date.getTime() - dykDate.getTime();
            long timeMin = elapsedTime / (60 * 1000);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // A saved language means the user has already chosen preferences, so the control panel
            // opens with showdyk "0". The branches with and without intent extras build the same
            // fragment.
            if (language != null) {
                if (getIntent().getExtras() != null) {
                    selectedFragment = 0;
                    ControlPanelFragment firstFragment = new ControlPanelFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("showdyk", "0");
                    firstFragment.setArguments(arguments);
                    ft.replace(R.id.activity_main_content_fragment, firstFragment);
                    ft.commit();
                } else {
                    selectedFragment = 0;
                    ControlPanelFragment firstFragment = new ControlPanelFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("showdyk", "0");
                    firstFragment.setArguments(arguments);
                    ft.replace(R.id.activity_main_content_fragment, firstFragment);
                    ft.commit();
                }
            } else {
                // With no saved language the app opens on preferences and sets index 2 to match
                // its row, but no row background is highlighted here.
                selectedFragment = 2;
                ft.replace(R.id.activity_main_content_fragment, new OptionsFragment());
                ft.commit();
            }
        } catch (Exception e) {
            // Any failure in this block, such as a stored dyk date that doesn't fit the "dd-M-yyyy
            // HH:mm:ss" pattern, skips the first fragment commit, and the content area starts
            // empty.
            e.printStackTrace();
        }

        // current device date and time
        SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Formatting the current time and parsing it back yields "now" cut to whole seconds. d
        // stays null only if that parse fails, and the later d.getTime() then throws into the
        // catch below.
        String currentDateandTime = sdfa.format(new Date());
        Date d = null;
        try {
            d = sdfa.parse(currentDateandTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        UserSession pref = new UserSession(this);

// force a logout when the saved session date is missing or more than a day old
        try {

            // A session with no stored date is logged out at once, and the update check is
            // skipped.
            if (pref.getDate() == null) {
                logoutApi();
                pref.logoutUser();
                finish();
            } else {
                String value = pref.getDate();
                // The stored date is read with the Date(String) constructor's parsing rules. A
                // string it can't parse throws IllegalArgumentException into the catch below, so
                // neither the logout nor the update check runs.
                Date date = new Date(value);
                long diff = d.getTime() - date.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                // Integer division truncates at each step, so an age of 25 h 59 min gives hours =
                // 25.
                long hours = minutes / 60;
                // The value is kept for onResume, which reuses this figure and doesn't measure the
                // age again.
                elapsedHours = String.valueOf(hours);
                Log.d("myLOG", String.valueOf(hours));
                // Worked cases: hours 25 gives 24 > 24, false, so the session is kept. Hours 26
                // gives 25 > 24, so it logs out. A stored date in the future gives a negative
                // value and keeps the session. A value beyond int range makes parseInt throw, and
                // the catch below absorbs it.
                if (Integer.parseInt(String.valueOf(hours)) - 1 > 24) {
                    logoutApi();
                    new UserSession(MainActivity.this).logoutUser();
                    finish();
                }

// for calling play store app update
                else {
                    codeForInAppUpdate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * lang is passed to the Locale constructor as a language code. The base context's
     * Configuration gets the new locale and is pushed into this activity's Resources with the
     * current display metrics, so later string lookups resolve in that language.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        configuration.locale = myLocale;

        res.updateConfiguration(configuration, dm);
    }

    /**
     * Registers the given push token with the backend. A fresh random UUID is sent as the device
     * number on each call, not the unique id kept in UserSession, and plant_code is also stored in
     * the field of the same name.
     */
    private void sendIdToServer(String token) {
        UserSession pref = new UserSession(this);
        String userDetails = pref.getUserDetails();
        String uuid = UUID.randomUUID().toString();
        try {
            JSONObject user_details_object = new JSONObject(userDetails);
            String user_email = user_details_object.optString("email");
            plant_code = user_details_object.optString("plant_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject request = new JSONObject();
        try {
            request.put("firebase_token", token);
            request.put("plant_code", plant_code);
            request.put("transporter_code", "");
            request.put("unique_device_number", uuid);
            request.put("mobile_type", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://backend.example/analyticsmw/common/apnlogin")
                .addJSONObjectBody(request)
                .setOkHttpClient(Utils.getOkHttpClient()).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            hideLoading();
                            // A "success" status is silent. Any other status shows the server's
                            // msg as an alert, and the loading overlay is hidden in every case.
                            if (response.optString("status").equalsIgnoreCase("success")) {
                            } else {
                                Utils.showAlert(getApplicationContext(), findViewById(android.R.id.content), response.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoading();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Utils.showAlert(getApplicationContext(), findViewById(android.R.id.content), anError.getMessage());
                        anError.printStackTrace();
                        hideLoading();
                    }
                });

    }

    public void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    public void showLoading(String message) {
        tv_loadingText.setText(message);
        rl_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all six rows to the light background and also toggles the menu. The navListener
     * branches rely on that toggle.
     */
    private void removeNavBackground() {
        ll_dashboard.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_employeeActivity.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_reports.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_profile.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_settings.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_logout.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        mainLayout.toggleMenu();

    }

    /**
     * Highlights the control panel row and reloads all menu labels from resources, so the labels
     * follow a locale change made after inflation.
     */
    public void updateNavBackground() {
        ll_dashboard.setBackgroundColor(getResources().getColor(R.color.nav_dark_grey));
        ll_employeeActivity.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_reports.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_profile.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_settings.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));
        ll_logout.setBackgroundColor(getResources().getColor(R.color.nav_light_grey));

        controlpannedlLbl.setText(getResources().getText(R.string.control_panel));
        assetLbl.setText(getResources().getText(R.string.asset_activity));
        prefecesLbl.setText(getResources().getText(R.string.preferences));
        notificatnLbl.setText(getResources().getText(R.string.notifications));
        logOutLbl.setText(getResources().getText(R.string.logout));

    }

    /**
     * Overload that takes a View so it can serve as a click handler, as the menu button's listener
     * uses it. It behaves exactly like the no-argument form.
     */
    public void toggleMenu(View view) {
        mainLayout.toggleMenu();
    }

    public void toggleMenu() {
        mainLayout.toggleMenu();
    }

    /**
     * Returns the first fragment, in FragmentManager order, that reports isVisible, or null when
     * none does.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then unwinds fragments, and only then leaves the
        // activity.
        if (mainLayout.isMenuShown()) {
            mainLayout.toggleMenu();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            tvTitle.setText(getString(R.string.control_panel));
            // Since every menu transaction shares the name "ControlPanel", the inclusive pop
            // removes the whole menu back stack. That returns to the fragment committed in
            // onCreate, which sits outside the back stack, while the title and row highlight are
            // reset to the control panel.
            getSupportFragmentManager().popBackStack("ControlPanel", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            updateNavBackground();
            selectedFragment = 0;
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Sends phone_imei as a form-encoded POST through Volley on the AppController queue, tagged
     * "json_obj_req". The success response is ignored and errors are only logged.
     */
    private void logoff(final String phone_imei) {
        showLoading(getString(R.string.loading));
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/analyticsmw/common/logofffromapp", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("logoff", error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone_imei", phone_imei);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(strReq, "json_obj_req");

    }

    /**
     * The request body is built synchronously from the stored user details and the session's
     * unique id, so callers may clear the UserSession right after this returns. If the details are
     * not valid JSON, the partly filled body is still sent.
     */
    private void logoutApi() {
        showLoading(getString(R.string.loading));
        UserSession pref = new UserSession(this);


        JSONObject request = new JSONObject();
        try {
            JSONObject user_details_object = new JSONObject(pref.getUserDetails());
            request.put("plant_code", user_details_object.optString("plant_code"));
            request.put("transporter_code", user_details_object.optString("transporter_code"));
            request.put("unique_device_number", pref.getUniqueId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://backend.example/analyticsmw/common/apnlogout")
                .addJSONObjectBody(request)
                .setOkHttpClient(Utils.getOkHttpClient()).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            hideLoading();
                            // This reply is judged by its msg field, not by status as in
                            // sendIdToServer. A msg other than "success" is shown as an alert.
                            if (response.optString("msg").equalsIgnoreCase("success")) {
                            } else {
                                Utils.showAlert(getApplicationContext(), findViewById(android.R.id.content), response.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Utils.showAlert(getApplicationContext(), findViewById(android.R.id.content), anError.getMessage());
                        anError.printStackTrace();
                        hideLoading();
                    }
                });

    }

    /**
     * Closes the menu only if it is open, so calling it twice is harmless, unlike toggleMenu.
     */
    public void hideSideMenu() {
        if (mainLayout.isMenuShown()) {
            mainLayout.toggleMenu();
        }
    }

    //  FOR IN APP UPDATE
    private void codeForInAppUpdate() {
        // A new manager is created and the listener registered on every call, which happens from
        // onCreate and from onResume. onStop unregisters the listener from the latest manager.
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        mAppUpdateManager.registerListener(installStateUpdatedListener);
// checking current app version code
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                                                                      // If the package lookup fails this stays 0, so any
                                                                      // available version code above 0 counts as newer.
                                                                      int currentVersions = 0;
                                                                      @Override
                                                                      public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                                                          try {
                                                                              currentVersions = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode;
                                                                          } catch (PackageManager.NameNotFoundException e) {
                                                                              e.printStackTrace();
                                                                          }
                                                                          int newversion = appUpdateInfo.availableVersionCode();
                                                                          // Only the version codes are compared. When the Play
                                                                          // version is higher, the dialog is shown instead of
                                                                          // starting a Play update flow.
                                                                          if (currentVersions < newversion) {

                                                                              showAppUpdatePopUp();
                                                                          }
                                                                      }
                                                                  }
        );

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers a stop that happens before any update check has run, such as after
        // a logout that finished the activity in onCreate.
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    /**
     * after clicking ok on update, calling onactivity result methods.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case RC_APP_UPDATE:
                // Accepting RC_APP_UPDATE unregisters the install listener, while cancelling
                // closes the activity so the user can't go on with the old version.
                if (resultCode == RESULT_OK) {

                    Log.e("in-app", "acceped and working");
                    if (mAppUpdateManager != null && installStateUpdatedListener != null) {
                        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                    }

                } else if (resultCode == RESULT_CANCELED) {

                    finish();

                }
                break;

        }

    }

    /**
     * checking condition for in-app update and inside on resume methods
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so at launch the update check runs from
            // both. The same 26-hour threshold is applied here to the hours counted in onCreate.
            if (!elapsedHours.equals("")) {
                if (Integer.parseInt(String.valueOf(elapsedHours)) - 1 > 24) {
                    logoutApi();
                    new UserSession(MainActivity.this).logoutUser();
                    finish();
                } else {
                    //  calling method here when app comes on onresume mode.
                    codeForInAppUpdate();
                }
            } else {
                //  calling method here when app comes on onresume mode.
                codeForInAppUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * custom alert dialog for showing update app
     */
    protected void showAppUpdatePopUp() {
        // Building an Alert Dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Update Available");
        alertDialog.setMessage("Please update the app from the play store now!");
        alertDialog.setIcon(R.mipmap.ic_alerts_dailogue5);
        // The dialog can't be dismissed by back or by tapping outside. OK opens the store listing
        // through ACTION_VIEW and leaves this activity open, while Cancel finishes it.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ixlador.hpclenalytics"));
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();

            }
        });

        // show the alert
        alertDialog.show();
    }

    // creating install state listener object
    InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {

                    // A finished download needs no action here. A completed install unregisters
                    // this listener, and every other status is only logged.
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    } else if (state.installStatus() == InstallStatus.INSTALLED) {
                        if (mAppUpdateManager != null && installStateUpdatedListener != null) {
                            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                        }

                    } else {
                        Log.i("TAG", "InstallStateUpdatedListener: state: " + state.installStatus());
                    }

                }
            };
}
