/*
 * Shows one list of trip records fetched from a remote service, with the list kind chosen by the
 * "viewType" intent extra. onCreate reads the extras and the stored user-details JSON, then sets
 * the toolbar title, builds the matching adapter and calls one fetch method. Each fetch method
 * posts a JSON body, parses the reply into PetroTrips, keeps the results in tripsPanelList and
 * binds the adapter to lv_panel_history, switching the loading and no-records views as it goes.
 * The toolbar search narrows tripsPanelList by text and hands the subset to the adapter's filter.
 * mTripsAdapter and viewType are shared by every step, so each cast must match the adapter that
 * onCreate built for that viewType.
 */
package com.ixlador.hpclenalytics;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.adapter.PetroAtGodownAdapter;
import com.ixlador.hpclenalytics.adapter.PetroAtPlantAdapter;
import com.ixlador.hpclenalytics.adapter.PetroComingToPlantAdapter;
import com.ixlador.hpclenalytics.adapter.PetroGoingGodownAdapter;
import com.ixlador.hpclenalytics.adapter.PetroOngoingTripsAdapter;
import com.ixlador.hpclenalytics.adapter.PetroTripsAdapter;
import com.ixlador.hpclenalytics.adapter.PetroTripsInterface;
import com.ixlador.hpclenalytics.model.PetroTrips;
import com.ixlador.hpclenalytics.model.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PetroTripsManager extends AppCompatActivity {

    private static final String TAG = "PetroTripsManager";
    /**
     * Both come from the launching intent's extras. viewType later picks the title, adapter,
     * endpoint and the adapter cast used in filterBySearch.
     */
    String deviceid = "", viewType = "";

    private TextView tv_loadingText, tv_title, tv_norecords;
    private ListView lv_panel_trip;
    private ListView lv_panel_history;
    private LinearLayout rl_loading;
    private LinearLayout ll_details;

    /**
     * Held as the shared interface, but the concrete type is fixed once in onCreate by viewType.
     * Every later call casts it back to that type.
     */
    private PetroTripsInterface mTripsAdapter;

    private JSONObject userDetailsJSONObject;

    private List<PetroTrips> mTripsPanelList = new ArrayList<>();
    /**
     * The full, unfiltered list that search works from. It starts empty and each successful
     * response replaces it, so searching before a response arrives finds nothing.
     */
    private List<PetroTrips.Result> tripsPanelList = new ArrayList<>();
    private boolean moreFlag = false;
    String selectedtripType = "";

    String date1 = "";
    private EditText et_searchPanel;
    private SearchView.OnQueryTextListener queryTextListener;
    /**
     * Filled by getTripsHistory and getOngoingTrips after the literal text "null" has been turned
     * into an empty string.
     */
    String orgid = "", plantCode = "", transportrCode = "", assocTransCode = "";

    /**
     * Stays null until onCreateOptionsMenu finds an action view for the search item.
     */
    private SearchView searchView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.petro_trips_fragment);

        TextView btn_trip = findViewById(R.id.btn_trip);
        lv_panel_trip = findViewById(R.id.lv_panel_trip);
        tv_loadingText = findViewById(R.id.tv_loadingText);
        rl_loading = findViewById(R.id.rl_loading);
        ll_details = findViewById(R.id.ll_details);
        lv_panel_history = findViewById(R.id.lv_panel_history);
        tv_norecords = findViewById(R.id.tv__panel_noRecords);
        tv_title = findViewById(R.id.tv_title);
        et_searchPanel = findViewById(R.id.et_searchPanel);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is blanked first and replaced below once viewType is matched.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The loading panel is hidden at start. Each fetch method shows it again when its request
        // begins.
        hideLoading();
        UserSession session = new UserSession(this);

        Bundle bundle = getIntent().getExtras();
        // The activity expects extras holding "deviceid" and "viewType". deviceid is used only by
        // the RecentTrips request.
        deviceid = bundle.getString("deviceid");
        viewType = bundle.getString("viewType");

        // The stored user details are a JSON string. Its four keys are read below, and getString
        // throws JSONException if any key is missing. In that case no adapter is built and no
        // request is sent.
        String data = session.getUserDetails();

        try {
            JSONObject jsonObject = new JSONObject(data);
            String org_id = jsonObject.getString("org_id");
            // The "plant_code" value is passed on as user_id and becomes the "user_id" or
            // "plant_code" field of the request bodies.
            String user_id = jsonObject.getString("plant_code");
            String trnsptr_code = jsonObject.getString("transporter_code");
            String associatedTransCode = jsonObject.getString("associated_transporters");

            // Only these six viewType values select a title, adapter and request. Any other value
            // leaves mTripsAdapter null and the list empty.
            if (viewType.equals("RecentTrips")) {
                getSupportActionBar().setTitle(getString(R.string.recent_trips));
                mTripsAdapter = new PetroTripsAdapter(this, tripsPanelList);
                getTripsHistory(deviceid, org_id, user_id, trnsptr_code, associatedTransCode);
            } else if (viewType.equals("AtGodown")) {
                getSupportActionBar().setTitle(getString(R.string.at_godown));
                mTripsAdapter = new PetroAtGodownAdapter(this, tripsPanelList);
                getAtGodown(org_id, user_id);
            } else if (viewType.equals("GoingGodown")) {
                getSupportActionBar().setTitle(getString(R.string.going_to_godown));
                mTripsAdapter = new PetroGoingGodownAdapter(this, tripsPanelList);
                getGoingToGodown(org_id, user_id);
            } else if (viewType.equals("ComingPlant")) {
                getSupportActionBar().setTitle(getString(R.string.coming_to_plant));
                mTripsAdapter = new PetroComingToPlantAdapter(this, tripsPanelList);
                getComingToPlant(org_id, user_id);
            } else if (viewType.equals("OngoingTrips")) {
                getSupportActionBar().setTitle(getString(R.string.ongoing_trips));
                mTripsAdapter = new PetroOngoingTripsAdapter(this, tripsPanelList);
                getOngoingTrips(org_id, user_id, trnsptr_code, associatedTransCode);
            } else if (viewType.equals("PlantAfterLoading")) {
                getSupportActionBar().setTitle(getString(R.string.outside_plant));
                mTripsAdapter = new PetroAtPlantAdapter(this, tripsPanelList);
                getOutsidePlantAfterLoading(org_id, user_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The watcher's callbacks have empty bodies, so typing in et_searchPanel changes nothing.
        // Filtering is driven by the toolbar SearchView instead.
        et_searchPanel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The searchable configuration comes from the system search service for this activity's
        // component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke re-filters the list at once.
                    filterBySearch(newText.toString());
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting is consumed with no further action, because onQueryTextChange has
                    // already filtered the list.
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A record matches if its truck number, customer name or transporter name contains the query,
     * ignoring case. For example, the query "ab" matches truck "MH12AB". The checks are chained
     * with else-if, so a record matching two fields is added only once. A query that is empty or
     * only spaces restores the full list instead.
     */
    private void filterBySearch(String searchQuery) {
        List<PetroTrips.Result> temp = new ArrayList();
        if (searchQuery.trim().length() > 0) {
            for (int i = 0; i < tripsPanelList.size(); i++) {

                // TextUtils.isEmpty skips null or empty fields before toUpperCase, so records
                // missing a field can still match on the other two.
                if (!TextUtils.isEmpty(tripsPanelList.get(i).getTruck_no()) && tripsPanelList.get(i).getTruck_no().toUpperCase().contains(searchQuery.toUpperCase())) {
                    temp.add(tripsPanelList.get(i));
                } else if (!TextUtils.isEmpty(tripsPanelList.get(i).getCust_name()) && tripsPanelList.get(i).getCust_name().toUpperCase().contains(searchQuery.toUpperCase())) {
                    temp.add(tripsPanelList.get(i));
                } else if (!TextUtils.isEmpty(tripsPanelList.get(i).getTransporter_name()) && tripsPanelList.get(i).getTransporter_name().toUpperCase().contains(searchQuery.toUpperCase())) {
                    temp.add(tripsPanelList.get(i));
                }
            }

            // The cast must match the adapter class that onCreate built for this viewType.
            if (viewType.equals("RecentTrips")) {
                ((PetroTripsAdapter) mTripsAdapter).filter(temp);
            } else if (viewType.equals("AtGodown")) {
                ((PetroAtGodownAdapter) mTripsAdapter).filter(temp);
            } else if (viewType.equals("GoingGodown")) {
                ((PetroGoingGodownAdapter) mTripsAdapter).filter(temp);
            } else if (viewType.equals("ComingPlant")) {
                ((PetroComingToPlantAdapter) mTripsAdapter).filter(temp);
            } else if (viewType.equals("OngoingTrips")) {
                ((PetroOngoingTripsAdapter) mTripsAdapter).filter(temp);
            } else if (viewType.equals("PlantAfterLoading")) {
                ((PetroAtPlantAdapter) mTripsAdapter).filter(temp);
            }
        } else {

            // With no query, the whole current tripsPanelList is handed back to the adapter to
            // undo any earlier filter.
            if (viewType.equals("RecentTrips")) {
                ((PetroTripsAdapter) mTripsAdapter).filter(tripsPanelList);
            } else if (viewType.equals("AtGodown")) {
                ((PetroAtGodownAdapter) mTripsAdapter).filter(tripsPanelList);
            } else if (viewType.equals("GoingGodown")) {
                ((PetroGoingGodownAdapter) mTripsAdapter).filter(tripsPanelList);
            } else if (viewType.equals("ComingPlant")) {
                ((PetroComingToPlantAdapter) mTripsAdapter).filter(tripsPanelList);
            } else if (viewType.equals("OngoingTrips")) {
                ((PetroOngoingTripsAdapter) mTripsAdapter).filter(tripsPanelList);
            } else if (viewType.equals("PlantAfterLoading")) {
                ((PetroAtPlantAdapter) mTripsAdapter).filter(tripsPanelList);
            }

        }

    }

    /**
     * Only RecentTrips sends the device id, and it names the plant code "plant_code" rather than
     * "user_id" as the other requests do.
     */
    private void getTripsHistory(String deviceid, String orgId, String user_id, String trnsptrcode, String associatedtranscodestring) {
        showLoading(getString(R.string.loading));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceid);
            jsonObject.put("org_id", orgId);

            // The session stores missing codes as the text "null"
            plantCode = (user_id.equalsIgnoreCase("null")) ? "" : user_id;
            // The ignore-case check also blanks "NULL" or "Null". For example, a stored
            // transporter_code of "null" is sent as "".
            transportrCode = (trnsptrcode.equalsIgnoreCase("null")) ? "" : trnsptrcode;
            assocTransCode = (associatedtranscodestring.equalsIgnoreCase("null")) ? "" : associatedtranscodestring;

            jsonObject.put("plant_code", plantCode);
            jsonObject.put("transporter_code", transportrCode);
            jsonObject.put("associated_transporters", assocTransCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same request shape is used by every fetch method: a JSON body, the shared OkHttp
        // client from Utils and a PetroTrips-typed response.
        ANRequest req = AndroidNetworking.post("https://trips.example/enAlyticsmw/common/getOngoingPetroTripsForMobile")
                .addJSONObjectBody(jsonObject)
                .setOkHttpClient(Utils.getOkHttpClient())
                .build();

        // Raw ParsedRequestListener type; the reply is parsed into a PetroTrips object before
        // onResponse runs.
        ParsedRequestListener parsedRequestListener = new ParsedRequestListener<PetroTrips>() {
            @Override
            public void onResponse(PetroTrips petroTrips) {
                // A null or empty result list counts as no records: the no-records text is shown
                // and tripsPanelList keeps its previous contents.
                if (petroTrips.getResponse().getResult() != null && petroTrips.getResponse().getResult().size() > 0) {

                    // The field now points at the response's list, so later searches filter this
                    // data.
                    tripsPanelList = petroTrips.getResponse().getResult();
                    ((PetroTripsAdapter) mTripsAdapter).addItems(petroTrips.getResponse().getResult());
                    // The adapter is attached only after items arrive, and always to
                    // lv_panel_history. lv_panel_trip is never given one.
                    lv_panel_history.setAdapter((PetroTripsAdapter) mTripsAdapter);
                    tv_norecords.setVisibility(View.GONE);

                    hideLoading();
                } else {
                    hideLoading();
                    tv_norecords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ANError anError) {
                // Any error first shows the no-records text and hides the loading panel.
                tv_norecords.setVisibility(View.VISIBLE);
                hideLoading();

                // Retry the request after a timeout
                if (anError.getMessage() != null && anError.getMessage().contains("SocketTimeoutException") && !isFinishing()) {
                    getTripsHistory(deviceid, orgId, user_id, trnsptrcode, associatedtranscodestring);
                }

            }
        };

        // The request runs asynchronously, so onCreate returns before any results are listed.
        req.getAsObject(PetroTrips.class, parsedRequestListener);

    }

    /**
     * The body carries the plant code under "user_id" as given, without turning "null" into an
     * empty string.
     */
    private void getAtGodown(String orgId, String user_id) {
        showLoading(getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("org_id", orgId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ANRequest req = AndroidNetworking.post("https://trips.example/enAlyticsmw/common/getAtGodownPetroTripsForMobile")
                .addJSONObjectBody(jsonObject)
                .setOkHttpClient(Utils.getOkHttpClient())
                .build();
        ParsedRequestListener parsedRequestListener = new ParsedRequestListener<PetroTrips>() {
            @Override
            public void onResponse(PetroTrips petroTrips) {
                // Same success and empty handling as getTripsHistory, but with the AtGodown
                // adapter.
                if (petroTrips.getResponse().getResult() != null && petroTrips.getResponse().getResult().size() > 0) {
                    tripsPanelList = petroTrips.getResponse().getResult();
                    ((PetroAtGodownAdapter) mTripsAdapter).addItems(petroTrips.getResponse().getResult());
                    lv_panel_history.setAdapter((PetroAtGodownAdapter) mTripsAdapter);
                    tv_norecords.setVisibility(View.GONE);

                    hideLoading();
                } else {
                    hideLoading();
                    tv_norecords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ANError anError) {
                tv_norecords.setVisibility(View.VISIBLE);
                hideLoading();

                // Same timeout-only retry as the other fetch methods, resending orgId and user_id.
                if (anError.getMessage() != null && anError.getMessage().contains("SocketTimeoutException") && !isFinishing()) {
                    getAtGodown(orgId, user_id);
                }
            }
        };

        req.getAsObject(PetroTrips.class, parsedRequestListener);
    }

    /**
     * Same as getAtGodown but posts to the going-to-godown endpoint and uses
     * PetroGoingGodownAdapter.
     */
    private void getGoingToGodown(String orgId, String user_id) {
        showLoading(getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("org_id", orgId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ANRequest req = AndroidNetworking.post("https://trips.example/enAlyticsmw/common/getGoingToGodownPetroTripsForMobile")
                .addJSONObjectBody(jsonObject)
                .setOkHttpClient(Utils.getOkHttpClient())
                .build();

        ParsedRequestListener parsedRequestListener = new ParsedRequestListener<PetroTrips>() {
            @Override
            public void onResponse(PetroTrips petroTrips) {
                if (petroTrips.getResponse().getResult() != null && petroTrips.getResponse().getResult().size() > 0) {
                    tripsPanelList = petroTrips.getResponse().getResult();
                    ((PetroGoingGodownAdapter) mTripsAdapter).addItems(petroTrips.getResponse().getResult());
                    // The cast must match the PetroGoingGodownAdapter created for the
                    // "GoingGodown" viewType.
                    lv_panel_history.setAdapter((PetroGoingGodownAdapter) mTripsAdapter);
                    tv_norecords.setVisibility(View.GONE);

                    hideLoading();
                } else {
                    hideLoading();
                    tv_norecords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ANError anError) {
                tv_norecords.setVisibility(View.VISIBLE);
                hideLoading();

                if (anError.getMessage() != null && anError.getMessage().contains("SocketTimeoutException") && !isFinishing()) {
                    getGoingToGodown(orgId, user_id);
                }
            }
        };

        req.getAsObject(PetroTrips.class, parsedRequestListener);
    }

    /**
     * Same as getAtGodown but posts to the coming-to-plant endpoint and uses
     * PetroComingToPlantAdapter.
     */
    private void getComingToPlant(String orgId, String user_id) {
        showLoading(getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("org_id", orgId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ANRequest req = AndroidNetworking.post("https://trips.example/enAlyticsmw/common/getComingToPlantPetroTripsForMobile")
                .addJSONObjectBody(jsonObject)
                .setOkHttpClient(Utils.getOkHttpClient())
                .build();

        ParsedRequestListener parsedRequestListener = new ParsedRequestListener<PetroTrips>() {
            @Override
            public void onResponse(PetroTrips petroTrips) {
                if (petroTrips.getResponse().getResult() != null && petroTrips.getResponse().getResult().size() > 0) {
                    tripsPanelList = petroTrips.getResponse().getResult();
                    ((PetroComingToPlantAdapter) mTripsAdapter).addItems(petroTrips.getResponse().getResult());
                    // The cast must match the PetroComingToPlantAdapter created for the
                    // "ComingPlant" viewType.
                    lv_panel_history.setAdapter((PetroComingToPlantAdapter) mTripsAdapter);
                    tv_norecords.setVisibility(View.GONE);

                    hideLoading();
                } else {
                    hideLoading();
                    tv_norecords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ANError anError) {
                tv_norecords.setVisibility(View.VISIBLE);
                hideLoading();

                if (anError.getMessage() != null && anError.getMessage().contains("SocketTimeoutException") && !isFinishing()) {
                    getComingToPlant(orgId, user_id);
                }
            }
        };

        req.getAsObject(PetroTrips.class, parsedRequestListener);
    }

    /**
     * Sends transporter codes like getTripsHistory, but with no device id and the plant code under
     * "user_id".
     */
    private void getOngoingTrips(String orgId, String user_id, String trnsprt_code, String assocTrnsCodes) {
        showLoading(getString(R.string.loading));

        // Here only the exact lowercase text "null" is turned into an empty string, because equals
        // is case-sensitive.
        plantCode = (user_id.equals("null")) ? "" : user_id;
        transportrCode = (trnsprt_code.equals("null")) ? "" : trnsprt_code;
        assocTransCode = (assocTrnsCodes.equals("null")) ? "" : assocTrnsCodes;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("org_id", orgId);
            jsonObject.put("user_id", plantCode);
            jsonObject.put("transporter_code", transportrCode);
            jsonObject.put("associated_transporters", assocTransCode);
            // The built request body is written to the debug log before it is sent.
            Log.d("ong", "" + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ANRequest req = AndroidNetworking.post("https://trips.example/enAlyticsmw/common/getCurrentOngoingPetroTripsForMobile")
                .addJSONObjectBody(jsonObject)
                .setOkHttpClient(Utils.getOkHttpClient())
                .build();
        ParsedRequestListener parsedRequestListener = new ParsedRequestListener<PetroTrips>() {
            @Override
            public void onResponse(PetroTrips petroTrips) {
                if (petroTrips.getResponse().getResult() != null && petroTrips.getResponse().getResult().size() > 0) {
                    tripsPanelList = petroTrips.getResponse().getResult();
                    ((PetroOngoingTripsAdapter) mTripsAdapter).addItems(petroTrips.getResponse().getResult());
                    lv_panel_history.setAdapter((PetroOngoingTripsAdapter) mTripsAdapter);
                    tv_norecords.setVisibility(View.GONE);

                    hideLoading();
                } else {
                    hideLoading();
                    tv_norecords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ANError anError) {
                tv_norecords.setVisibility(View.VISIBLE);
                hideLoading();

                if (anError.getMessage() != null && anError.getMessage().contains("SocketTimeoutException") && !isFinishing()) {
                    // The retry passes the original arguments, not the normalized fields, so
                    // normalization runs again on each attempt.
                    getOngoingTrips(orgId, user_id, trnsprt_code, assocTrnsCodes);
                }
            }
        };

        req.getAsObject(PetroTrips.class, parsedRequestListener);
    }

    /**
     * Same as getAtGodown but posts to the outside-plant-after-loading endpoint and uses
     * PetroAtPlantAdapter.
     */
    private void getOutsidePlantAfterLoading(String orgId, String user_id) {
        showLoading(getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("org_id", orgId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ANRequest req = AndroidNetworking.post("https://trips.example/enAlyticsmw/common/getOutsidePlantAfterLoadingPetroTripsForMobile")
                .addJSONObjectBody(jsonObject)
                .setOkHttpClient(Utils.getOkHttpClient())
                .build();
        ParsedRequestListener parsedRequestListener = new ParsedRequestListener<PetroTrips>() {
            @Override
            public void onResponse(PetroTrips petroTrips) {
                if (petroTrips.getResponse().getResult() != null && petroTrips.getResponse().getResult().size() > 0) {
                    tripsPanelList = petroTrips.getResponse().getResult();
                    ((PetroAtPlantAdapter) mTripsAdapter).addItems(petroTrips.getResponse().getResult());
                    // The cast must match the PetroAtPlantAdapter created for the
                    // "PlantAfterLoading" viewType.
                    lv_panel_history.setAdapter((PetroAtPlantAdapter) mTripsAdapter);
                    tv_norecords.setVisibility(View.GONE);

                    hideLoading();
                } else {
                    hideLoading();
                    tv_norecords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ANError anError) {
                tv_norecords.setVisibility(View.VISIBLE);
                hideLoading();

                if (anError.getMessage() != null && anError.getMessage().contains("SocketTimeoutException") && !isFinishing()) {
                    getOutsidePlantAfterLoading(orgId, user_id);
                }

            }
        };

        req.getAsObject(PetroTrips.class, parsedRequestListener);
    }

    /**
     * Only hides the panel; the loading text stays as set until showLoading next runs.
     */
    private void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * Sets the message before making the panel visible, so it never appears with stale text.
     */
    private void showLoading(String message) {
        tv_loadingText.setText(message);
        rl_loading.setVisibility(View.VISIBLE);
    }

}
