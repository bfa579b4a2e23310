/*
 * Shows a fleet control panel made of three parts: a header with one vehicle status and its count,
 * a spinner of status labels with counts, and a list of vehicle entries that can be narrowed by
 * text or by status. When the network is up on view creation, getCounts posts the user's codes
 * from the session and fills the shared statusList, which feeds the header and the spinner. It
 * then chains to getControlPanelData, which replaces controlPanelList with the parsed beans and
 * hands them to the adapter. Text filtering (the in-layout box and the toolbar SearchView) and
 * status filtering (the spinner and the SearchView close handler) both read controlPanelList and
 * push a subset through the adapter's filter, so whichever ran last decides what is shown.
 * onResume repeats the count and list chain only when a stored timestamp is at least two minutes
 * old and the view was not just created.
 */
package com.ixlador.hpclenalytics.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.ixlador.hpclenalytics.AppController;
import com.ixlador.hpclenalytics.MainActivity;
import com.ixlador.hpclenalytics.PanelMapManager;
import com.ixlador.hpclenalytics.PetroTripsManager;
import com.ixlador.hpclenalytics.R;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.adapter.ControlPanelAdapter;
import com.ixlador.hpclenalytics.adapter.VehicleStatusListAdapter;
import com.ixlador.hpclenalytics.model.ControlPanel;
import com.ixlador.hpclenalytics.model.ControlPanelBean;
import com.ixlador.hpclenalytics.model.UserSession;
import com.ixlador.hpclenalytics.model.VehicleStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here. onCreateView wires the views, starts the version check and the
 * count and list chain, and then sets createhasrun. The next onResume that passes the time check
 * only clears that flag, so a freshly built view is not loaded twice.
 */
public class ControlPanelFragment extends Fragment {

    private final String TAG = ControlPanelFragment.class.getSimpleName();

    private EditText et_searchPanel;
    private ListView lv_panel_history;
    /**
     * Built once in onCreateView around the list object controlPanelList held at that moment.
     * Later replies reach it through addItems and filter; the ListView is not given a new adapter.
     */
    private ControlPanelAdapter mControlPanelAdapter;

    private View mRootView;

    /**
     * ControlPanel entries that only getControlPanel builds, from the status-wise trips reply.
     * onCreateView and onResume clear this list, and the adapter does not read it.
     */
    private List<ControlPanel> mControlPanelList = new ArrayList<ControlPanel>();
    /**
     * Beans from the control panel list reply. getControlPanelData replaces this reference with
     * each reply's list. Every filter (text search, spinner and SearchView close) reads whichever
     * list is current, so a filter run before the first reply works on the empty initial list.
     */
    private List<ControlPanelBean> controlPanelList = new ArrayList<ControlPanelBean>();
    private boolean moreFlag = false;
    private String deviceId = null;
    private int limit = 0;
    TextView tv_noRecords;
    /**
     * Parsed session user details. getCounts and getControlPanelData read associated_transporters
     * from this field, and the socket timeout retry reads plant_code and transporter_code from it,
     * so it must be assigned before either request starts.
     */
    private JSONObject userDetailsJSONObject;
    /**
     * Holds the last address array from getAddress as its JSON text. Starts empty.
     */
    String strCurrAddress = "";
    /**
     * Set true at the end of onCreateView. The first onResume that finds the stored timestamp at
     * least two minutes old clears it instead of reloading. While it stays true, resumes that fail
     * the time check leave it set.
     */
    private boolean createhasrun = false;
    String strtext = "1";
    private TextView vehiclestat;
    private RelativeLayout rl_vehiclestatus;
    private SearchView.OnQueryTextListener queryTextListener;

    private LinearLayout ll_vehiclestatus;
    /**
     * Status last written to the header by showStatus. It comes either from a pick in the header
     * dialog or from the first entry after a counts reply.
     */
    private VehicleStatus selectedStatus;
    /**
     * Shared by the header dialog, the spinner and the header count. getCounts and getControlPanel
     * clear it before their requests and refill it in a fixed order with the all-vehicles entry
     * first, which is why index 0 is what the header shows.
     */
    final List<VehicleStatus> statusList = new ArrayList<VehicleStatus>();
    private int loginctr = 0;
    private WebView wv_webview;

    /**
     * Action view of the menu's search item. It stays null until onCreateOptionsMenu finds it;
     * loadSpinner's listener later uses it to clear the query and collapse the search.
     */
    private SearchView searchView = null;
    private Spinner sp_vehiclestatus;
    private TextView itemChooser;
    /**
     * Status label from the last spinner pick, in the beans' wording; empty until the spinner
     * first fires.
     */
    String selectedItem = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.control_panel_fragment, container,
                false);

        lv_panel_history = mRootView.findViewById(R.id.lv_panel_history);
        tv_noRecords = mRootView.findViewById(R.id.tv__panel_noRecords);
        // The adapter receives the current controlPanelList object, which stays empty until the
        // list reply arrives.
        mControlPanelAdapter = new ControlPanelAdapter(getActivity(), controlPanelList);
        mControlPanelList.clear();
        tv_noRecords.setVisibility(View.GONE);
        et_searchPanel = mRootView.findViewById(R.id.et_searchPanel);

        vehiclestat = mRootView.findViewById(R.id.txt_status);
        rl_vehiclestatus = mRootView.findViewById(R.id.rl_vehiclestatus);
        loginctr = 0;
        try {
            // The installed versionCode goes to checkLatestAppVersion on every view creation, so
            // the update prompt can appear again each time the view is rebuilt.
            int versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
            checkLatestAppVersion(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        sp_vehiclestatus = mRootView.findViewById(R.id.sp_vehiclestatus);
        vehiclestat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String filter = editable.toString();
                List<ControlPanel> filteredlist = new ArrayList<>();
            }
        });


        lv_panel_history.setAdapter(mControlPanelAdapter);

        ll_vehiclestatus = mRootView.findViewById(R.id.ll_vehiclestatus);
        // Tapping the status header opens a dialog that lists statusList. A pick only changes the
        // header text and count through showStatus and refreshes the menu; the vehicle list keeps
        // its current filter.
        ll_vehiclestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.employee_list);

                final EditText et_searchEmp = dialog.findViewById(R.id.et_searchEmp);
                final ListView lv_employee = dialog.findViewById(R.id.lv_employee);

                // The dialog's adapter is given statusList itself, so the dialog shows whatever
                // the last counts reply put there. An empty statusList gives an empty dialog.
                final VehicleStatusListAdapter vehicleListAdapter = new VehicleStatusListAdapter(getActivity(), statusList);
                lv_employee.setAdapter(vehicleListAdapter);

                dialog.setCancelable(true);
                dialog.setTitle(getString(R.string.employee));
                dialog.show();

                lv_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        showStatus((VehicleStatus) vehicleListAdapter.getItem(i));
                        // invalidateOptionsMenu makes the host call onPrepareOptionsMenu again,
                        // which re-reads the role from the session and resets the menu visibility
                        // by position.
                        getActivity().invalidateOptionsMenu();
                        dialog.dismiss();
                    }
                });

                et_searchEmp.addTextChangedListener(new TextWatcher() {

                    // This private method belongs to the anonymous watcher and shadows the
                    // fragment's filterBySearch inside it, so typing in the dialog filters
                    // statusList by status label only. Matching is a case-insensitive substring
                    // test: typing "plant" keeps every label whose upper-cased text contains
                    // PLANT. A blank or all-space query gives the adapter the whole statusList
                    // again.
                    private void filterBySearch(String searchText){
                        final List<VehicleStatus> filteredList = new ArrayList<>();
                        if (searchText.trim().length() > 0) {
                            for (int loop = 0; loop < statusList.size(); loop++) {
                                if(statusList.get(loop).getStatus().toUpperCase().contains(searchText.toUpperCase())){
                                    filteredList.add(statusList.get(loop));
                                }
                            }
                            vehicleListAdapter.filter(filteredList);
                        }else{
                            vehicleListAdapter.filter(statusList);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filtering runs on every keystroke from onTextChanged; the watcher's
                        // other two callbacks do nothing.
                        filterBySearch(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


            }
        });

        createhasrun = true;

        // Registers this fragment for onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected from the host activity.
        setHasOptionsMenu(true);
        // With no network, only an alert is shown and no request starts. The header, spinner and
        // list then stay empty until a later onResume reload passes its time check.
        if (Utils.isNetworkAvailable(getActivity())) {
            UserSession session = new UserSession(getActivity());
            String mEmpOrgDetails = session.getEmpOrgDetails();
            String mUserDetails = session.getUserDetails();
            String mGrpData = session.getGroupData();

            try {
                // The field must be assigned here, before getCounts, because getCounts reads
                // associated_transporters from it. If the stored details fail to parse, the
                // JSONException skips both the request and the timestamp write.
                userDetailsJSONObject = new JSONObject(mUserDetails);
                userDetailsJSONObject.optString("role").equals("Organization");
                // The values are read with optString. A missing key is sent as an empty string,
                // and a JSON null arrives as the text null, which getCounts turns into an empty
                // string.
                getCounts(userDetailsJSONObject.optString("email"), userDetailsJSONObject.optString("transporter_code"), userDetailsJSONObject.optString("plant_code"));
                SharedPreferences sharedPref = getActivity().getSharedPreferences("ixlador", Context.MODE_PRIVATE);
                // cprefreshtime holds the wall-clock time of the last load in dd-M-yyyy HH:mm:ss
                // form in the private ixlador preferences. onResume measures its refresh interval
                // from this value.
                String oldDatestr = sharedPref.getString("cprefreshtime", null);
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    // Only a missing timestamp is written here; an existing one is left alone. The
                    // two-minute interval therefore counts from the last refresh that onResume
                    // stamped, or from the first time this key was written, not from each view
                    // creation.
                    if (oldDatestr == null) {
                        SharedPreferences.Editor eMainT = sharedPref.edit();
                        eMainT.putString("cprefreshtime", simpleDateFormat.format(cal.getTime()));
                        eMainT.apply();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Utils.showAlert(getActivity(),
                    getActivity().findViewById(android.R.id.content),
                    getString(R.string.no_internet_connection));
        }

        // The in-layout search box and the toolbar SearchView both call the fragment's
        // filterBySearch, so each one replaces the subset the other last produced.
        et_searchPanel.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString();
                filterBySearch(searchText);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return mRootView;
    }

    /**
     * Matches case-insensitively against truck number, idle status text, customer name and status.
     * Each vehicle is listed once, however many of its fields match. A blank or all-space query
     * restores the full list. Only the customer name is checked for null, so the other three
     * getters must return text.
     */
    private void filterBySearch(String searchText){
        final List<ControlPanelBean> filteredList = new ArrayList<>();
        // trim is used only for the blank test; the query itself is matched untrimmed, so a
        // leading space must also appear in the field. Example: query "ab" matches truck number
        // "XAB1", because both are upper-cased and AB is a substring of XAB1.
        if (searchText.trim().length() > 0) {
            for (int loop = 0; loop < controlPanelList.size(); loop++) {
                if(controlPanelList.get(loop).getTruck_no().toUpperCase().contains(searchText.toUpperCase())){
                    filteredList.add(controlPanelList.get(loop));
                } else if(controlPanelList.get(loop).getIdle_status_text().toUpperCase().contains(searchText.toUpperCase())){
                    filteredList.add(controlPanelList.get(loop));
                } else if(controlPanelList.get(loop).getCustomer_name()!=null&&controlPanelList.get(loop).getCustomer_name().toUpperCase().contains(searchText.toUpperCase())){
                    filteredList.add(controlPanelList.get(loop));
                } else if(controlPanelList.get(loop).getStatus().toUpperCase().contains(searchText.toUpperCase())){
                    filteredList.add(controlPanelList.get(loop));
                }
            }
            // The adapter gets a new list each time, and controlPanelList itself is never
            // narrowed, so clearing the query can always bring back the full set.
            mControlPanelAdapter.filter(filteredList);
        }else{
            mControlPanelAdapter.filter(controlPanelList);
        }
    }

    /**
     * Reloads counts and list when the stored timestamp is old enough, then stamps the current
     * time. Any parse or runtime error on this path is printed and ignored, which leaves both the
     * data and the timestamp unchanged.
     */
    @Override
    public void onResume() {

        super.onResume();
        SharedPreferences sharedPref = getActivity().getSharedPreferences("ixlador", Context.MODE_PRIVATE);
        String oldDatestr = sharedPref.getString("cprefreshtime", null);
        try {
            // The pattern keeps seconds but drops milliseconds, so parsed times are truncated to
            // the second.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            Date oldDate;
            // With no stored time, the current time is formatted and parsed back. The difference
            // is then under one second, so this pass never reloads.
            if (oldDatestr == null) {
                oldDate = simpleDateFormat.parse(simpleDateFormat.format(cal.getTime()));
            } else {
                oldDate = simpleDateFormat.parse(oldDatestr);
            }
            Date date = new Date();
            long diff = date.getTime() - oldDate.getTime();
            // Whole minutes by integer division: 119,999 ms gives 1 and fails minutes > 1, while
            // 120,000 ms gives 2 and passes. A clock set back before the stored time gives a
            // negative value and no reload.
            long minutes = diff / (1000 * 60);
            if (minutes > 1) {
                // A true flag means onCreateView has just started a load, so the flag is cleared
                // and the time restamped without a second request. A reload runs only when the
                // flag is already false.
                if (!createhasrun) {
                    // Only the ControlPanel list is cleared. The beans in controlPanelList stay in
                    // place until getControlPanelData replaces them.
                    mControlPanelList.clear();
                    lv_panel_history.setAdapter(mControlPanelAdapter);
                    if (Utils.isNetworkAvailable(getActivity())) {
                        UserSession session = new UserSession(getActivity());
                        String mEmpOrgDetails = session.getEmpOrgDetails();
                        String mUserDetails = session.getUserDetails();
                        try {
                            JSONObject jsonObject = new JSONObject(mEmpOrgDetails);
                            // The user details are re-read from the session before getCounts, so
                            // this request and any later timeout retry use the details stored at
                            // this moment.
                            userDetailsJSONObject = new JSONObject(mUserDetails);
                            getCounts(userDetailsJSONObject.optString("email"), userDetailsJSONObject.optString("transporter_code"), userDetailsJSONObject.optString("plant_code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showAlert(getActivity(),
                                getActivity().findViewById(android.R.id.content),
                                getString(R.string.no_internet_connection));
                    }
                    // This runs right after getCounts has only queued its request, so it redraws
                    // the adapter's current contents. New data reaches the adapter later through
                    // getControlPanelData.
                    mControlPanelAdapter.notifyDataSetChanged();
                } else {
                    createhasrun = false;
                }
                // The timestamp is rewritten whenever the time check passes, whether a reload ran
                // or only the flag was cleared. It uses cal, captured before the request was
                // queued.
                SharedPreferences.Editor eMainT = sharedPref.edit();
                eMainT.putString("cprefreshtime", simpleDateFormat.format(cal.getTime()));
                eMainT.apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the panel menu and wires its search action view in two ways. Query changes go to
     * the text filter, and closing the search reapplies the spinner's status filter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.panel_apply, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (item != null) {
            // The SearchView is kept in the searchView field, which loadSpinner's listener later
            // clears and collapses after each spinner pick.
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            // The searchable configuration comes from the host activity's component, through the
            // search system service.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);
                    // Every change of the query filters by text again, including the clear that a
                    // spinner pick makes with setQuery.
                    filterBySearch(newText);
                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    // Returning true marks the submit as handled, so pressing enter adds nothing
                    // beyond what typing has already filtered.
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // When the search closes, the last spinner status in selectedItem is applied again
                // to the whole controlPanelList. A blank selection or the all-vehicles label skips
                // refiltering here.
                final List<ControlPanelBean> filteredList = new ArrayList<>();
                if (selectedItem.trim().length() > 0 && !selectedItem.equals(getResources().getString(R.string.all_vehicles))) {
                    for (int loop = 0; loop < controlPanelList.size(); loop++) {
                        // Traveling, idle and inactive labels are matched against the idle status
                        // text, and any other label against the status field. Both are
                        // case-insensitive substring tests.
                        if (selectedItem.equals(getResources().getString(R.string.traveling)) || selectedItem.equals(getResources().getString(R.string.idle)) || selectedItem.equals(getResources().getString(R.string.inactive))) {
                            if (controlPanelList.get(loop).getIdle_status_text().toUpperCase().contains(selectedItem.toUpperCase())) {
                                filteredList.add(controlPanelList.get(loop));
                            }
                        } else {
                            if (controlPanelList.get(loop).getStatus().toUpperCase().contains(selectedItem.toUpperCase())) {
                                filteredList.add(controlPanelList.get(loop));
                            }
                        }
                    }
                    mControlPanelAdapter.filter(filteredList);
                }

                // The list is scrolled back to the top whether or not a refilter ran.
                lv_panel_history.smoothScrollToPosition(0);
                // Returning false lets the SearchView go on with its own close handling after this
                // filter.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The map item opens PanelMapManager. Each trip item opens PetroTripsManager with an empty
     * deviceid and a viewType naming the trip list: GoingGodown, ComingPlant, OngoingTrips,
     * AtGodown or PlantAfterLoading. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.map_apply:
                Intent iMap = new Intent(getActivity(),
                        PanelMapManager.class);
                getActivity().startActivity(iMap);
                return true;
            case R.id.going_to_godown:
                Intent iGoingGoddown = new Intent(getActivity(),
                        PetroTripsManager.class);
                iGoingGoddown.putExtra("deviceid", "");
                iGoingGoddown.putExtra("viewType", "GoingGodown");
                getActivity().startActivity(iGoingGoddown);
                return true;
            case R.id.coming_to_plant:
                Intent iCommingPlant = new Intent(getActivity(),
                        PetroTripsManager.class);
                iCommingPlant.putExtra("deviceid", "");
                iCommingPlant.putExtra("viewType", "ComingPlant");
                getActivity().startActivity(iCommingPlant);
                return true;
            case R.id.ongoing_trips:
                Intent iOngoingTrips = new Intent(getActivity(),
                        PetroTripsManager.class);
                iOngoingTrips.putExtra("deviceid", "");
                iOngoingTrips.putExtra("viewType", "OngoingTrips");
                getActivity().startActivity(iOngoingTrips);
                return true;
            case R.id.at_godown:
                Intent iAtGodown = new Intent(getActivity(),
                        PetroTripsManager.class);
                iAtGodown.putExtra("deviceid", "");
                iAtGodown.putExtra("viewType", "AtGodown");
                getActivity().startActivity(iAtGodown);
                return true;
            case R.id.plant_after_loading:
                Intent iPlantAfterLoading = new Intent(getActivity(),
                        PetroTripsManager.class);
                iPlantAfterLoading.putExtra("deviceid", "");
                iPlantAfterLoading.putExtra("viewType", "PlantAfterLoading");
                getActivity().startActivity(iPlantAfterLoading);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Visibility is set by position in the inflated menu, so the menu resource must hold at least
     * six items, and reordering them changes which ones this touches. For any role other than
     * PLANT, positions 2 through 5 are hidden. For PLANT, position 1 is made visible and the
     * others keep their inflated state.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        UserSession session = new UserSession(getActivity());
        String mEmpOrgDetails = session.getEmpOrgDetails();
        String mUserDetails = session.getUserDetails();
        try {
            // The role is read again from the session each time the menu is prepared. If the
            // stored details fail to parse, no visibility changes are made.
            JSONObject jsonObjectruser = new JSONObject(mUserDetails);
            if(!jsonObjectruser.optString("role").equals("PLANT")) {
                menu.getItem(2).setVisible(false);
                menu.getItem(3).setVisible(false);
                menu.getItem(4).setVisible(false);
                menu.getItem(5).setVisible(false);
            } else {
                if(jsonObjectruser.optString("role").equals("PLANT")) {
                    menu.getItem(1).setVisible(true);
                } else {
                    menu.getItem(1).setVisible(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the status spinner from statusList and installs its selection handler. Both
     * getCounts and getControlPanel call it after statusList is refilled.
     */
    private void loadSpinner(){
        ArrayList<String> spinnerAuthArray = new ArrayList<String>();
        for(VehicleStatus status: statusList){
            // Each label is the status text, a hyphen and the count; a status X with 12 vehicles
            // shows as X-12. onItemSelected splits on the hyphen to get the status back.
            spinnerAuthArray.add(status.getStatus() +"-"+ status.getVehicle_count());
        }
        // The adapter is given the label list built just above, so later changes to statusList
        // appear only after another loadSpinner call.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinner, spinnerAuthArray){
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The closed spinner's text gets the shared typeface and a size of 14 sp; the
                // dropdown rows get only the typeface.
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(Utils.setSpinnerTypeFace(getContext()));
                ((TextView) v).setTextSize(14);
                return v;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(Utils.setSpinnerTypeFace(getContext()));
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_vehiclestatus.setAdapter(adapter);
        // Each rebuild resets the selection to index 0, which both status builders fill with the
        // all-vehicles entry.
        sp_vehiclestatus.setSelection(0);
        sp_vehiclestatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // split("-") keeps only the text before the first hyphen. For X-12 the status is
                // X, and a status label that itself contains a hyphen is cut at that hyphen.
                String sel_item = adapterView.getItemAtPosition(i).toString();
                String[] itemarr = sel_item.split("-");
                String selectedText = "";

                selectedText = itemarr[0];
                selectedItem = itemarr[0];

                final List<ControlPanelBean> filteredList = new ArrayList<>();
                // A blank status or the all-vehicles label gives the adapter the whole
                // controlPanelList; any other label builds a subset.
                if (selectedText.trim().length() > 0 && !selectedText.equals(getResources().getString(R.string.all_vehicles))) {
                    for (int loop = 0; loop < controlPanelList.size(); loop++) {
                        // The three movement labels are matched against the idle status text, and
                        // every other label against the status field after the rewrites below.
                        if (selectedText.equals(getResources().getString(R.string.traveling)) || selectedText.equals(getResources().getString(R.string.idle)) || selectedText.equals(getResources().getString(R.string.inactive))) {
                            if (controlPanelList.get(loop).getIdle_status_text().toUpperCase().contains(selectedText.toUpperCase())) {
                                filteredList.add(controlPanelList.get(loop));
                            }
                        } else {
                            // These rewrites turn three spinner labels into the wording used in
                            // the beans' status field before the substring match. They run inside
                            // the loop, but after the first bean selectedText already holds the
                            // rewritten form, so every bean is matched against the same text.
                            if(selectedText.equals("At Godown Now")){
                                selectedText = "At Godown";
                            }
                            if(selectedText.equals("At plant after loading")){
                                selectedText = "Outside Plant After Loading";
                            }
                            if(selectedText.equals("Empty trucks (NA)")){
                                selectedText = "Empty(NA)";
                            }
                            if (controlPanelList.get(loop).getStatus().toUpperCase().contains(selectedText.toUpperCase())) {
                                filteredList.add(controlPanelList.get(loop));
                            }
                        }
                    }
                    // The search box's close filters again by the same wording.
                    selectedItem = selectedText;
                    mControlPanelAdapter.filter(filteredList);
                } else {
                    mControlPanelAdapter.filter(controlPanelList);
                }

                // After each pick the list is scrolled to the top and the host's side menu is
                // hidden.
                lv_panel_history.smoothScrollToPosition(0);
                ((MainActivity) getActivity()).hideSideMenu();

                // Clears and collapses the search box after a spinner pick. The false argument
                // keeps the empty query from being submitted. Clearing a typed query shows the
                // whole list again; the collapse's onClose then filters it by the status.
                searchView.setQuery("", false);
                searchView.setIconified(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the user and plant codes to the status-wise trips service. It rebuilds statusList from
     * the reply's counts and fills mControlPanelList with one ControlPanel per vehicle record. The
     * loading view is shown first and hidden on success, on a server-reported failure and on each
     * network error. An exception while parsing skips that hide.
     */
    private void getControlPanel(final String emailID, final String indOrg_Id, final String plant_code) {
        ((MainActivity) getActivity()).showLoading(getString(R.string.loading));
        statusList.clear();
        // The status header stays hidden until a reply yields at least one status.
        rl_vehiclestatus.setVisibility(View.GONE);
        StringRequest obreq = new StringRequest(Request.Method.POST,
                "https://api.fleet.example/mw/common/statuswisetrips", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Success is read from result[0].status. Any other value shows
                    // result[0].message in an alert and swaps the list for the no-records text.
                    if (object.optJSONArray("result").optJSONObject(0).optString("status").equals("success")) {
                        JSONArray jsonArray = object.optJSONArray("result")
                                .optJSONObject(0).optJSONArray("truckstatus");
                        // Each truckstatus count arrives as text and goes through
                        // Integer.parseInt, so a missing or non-numeric field throws and ends
                        // parsing in the catch below.
                        int insideplant = Integer.parseInt(jsonArray.optJSONObject(0).optString("inside_loading"));
                        int emptytrucks = Integer.parseInt(jsonArray.optJSONObject(0).optString("awaiting"));
                        int cometoplant = Integer.parseInt(jsonArray.optJSONObject(0).optString("coming_plant"));
                        int plantafterload = Integer.parseInt(jsonArray.optJSONObject(0).optString("after_loading"));
                        int gogodown = Integer.parseInt(jsonArray.optJSONObject(0).optString("going_godown"));
                        int atgodown = Integer.parseInt(jsonArray.optJSONObject(0).optString("at_godown"));
                        int na = Integer.parseInt(jsonArray.optJSONObject(0).optString("na"));
                        // The sum decides which block of the reply is used. Counts of 2, 5, 0, 1,
                        // 3, 4 and 0 give 15, which builds the all-vehicles entry plus six trip
                        // stages. A sum of 0 falls back to the daily chart counts.
                        int totalnum = insideplant + emptytrucks + cometoplant + plantafterload + gogodown + atgodown + na;
                        if (totalnum > 0) {
                            final VehicleStatus vehiclest = new VehicleStatus();
                            vehiclest.setStatus(getResources().getString(R.string.all_vehicles));
                            // The all-vehicles count repeats the same seven-field sum, na
                            // included. na has no entry of its own in this branch.
                            vehiclest.setVehicle_count(insideplant + emptytrucks + cometoplant + plantafterload + gogodown + atgodown + na);
                            statusList.add(vehiclest);

                            final VehicleStatus vehiclest1 = new VehicleStatus();
                            vehiclest1.setStatus(getResources().getString(R.string.empty_truck));
                            vehiclest1.setVehicle_count(Integer.parseInt(jsonArray.optJSONObject(0).optString("awaiting")));
                            statusList.add(vehiclest1);

                            final VehicleStatus vehiclest2 = new VehicleStatus();
                            vehiclest2.setStatus(getResources().getString(R.string.inside_plant));
                            vehiclest2.setVehicle_count(Integer.parseInt(jsonArray.optJSONObject(0).optString("inside_loading")));
                            statusList.add(vehiclest2);

                            final VehicleStatus vehiclest3 = new VehicleStatus();
                            vehiclest3.setStatus(getResources().getString(R.string.at_plant_after_loading));
                            vehiclest3.setVehicle_count(Integer.parseInt(jsonArray.optJSONObject(0).optString("after_loading")));
                            statusList.add(vehiclest3);

                            final VehicleStatus vehiclest4 = new VehicleStatus();
                            vehiclest4.setStatus(getResources().getString(R.string.going_to_godown));
                            vehiclest4.setVehicle_count(Integer.parseInt(jsonArray.optJSONObject(0).optString("going_godown")));
                            statusList.add(vehiclest4);

                            final VehicleStatus vehiclest5 = new VehicleStatus();
                            vehiclest5.setStatus(getResources().getString(R.string.at_godown));
                            vehiclest5.setVehicle_count(Integer.parseInt(jsonArray.optJSONObject(0).optString("at_godown")));
                            statusList.add(vehiclest5);

                            final VehicleStatus vehiclest6 = new VehicleStatus();
                            vehiclest6.setStatus(getResources().getString(R.string.coming_to_plant));
                            vehiclest6.setVehicle_count(Integer.parseInt(jsonArray.optJSONObject(0).optString("coming_plant")));
                            statusList.add(vehiclest6);
                        } else {
                            JSONArray jsonArray1 = object.optJSONArray("result")
                                    .optJSONObject(0).optJSONArray("dailychartstats");
                            // In the fallback, all vehicles is inactivecnt + idlecnt + activecnt,
                            // for example 2 + 3 + 5 = 10. It is followed by traveling, idle and
                            // inactive entries with their own counts.
                            final VehicleStatus vehiclest = new VehicleStatus();
                            vehiclest.setStatus(getResources().getString(R.string.all_vehicles));
                            vehiclest.setVehicle_count(Integer.parseInt(jsonArray1.optJSONObject(0).optString("inactivecnt")) + Integer.parseInt(jsonArray1.optJSONObject(0).optString("idlecnt")) + Integer.parseInt(jsonArray1.optJSONObject(0).optString("activecnt")));
                            statusList.add(vehiclest);

                            final VehicleStatus vehiclest1 = new VehicleStatus();
                            vehiclest1.setStatus(getResources().getString(R.string.traveling));
                            vehiclest1.setVehicle_count(Integer.parseInt(jsonArray1.optJSONObject(0).optString("activecnt")));
                            statusList.add(vehiclest1);

                            final VehicleStatus vehiclest2 = new VehicleStatus();
                            vehiclest2.setStatus(getResources().getString(R.string.idle));
                            vehiclest2.setVehicle_count(Integer.parseInt(jsonArray1.optJSONObject(0).optString("idlecnt")));
                            statusList.add(vehiclest2);

                            final VehicleStatus vehiclest3 = new VehicleStatus();
                            vehiclest3.setStatus(getResources().getString(R.string.inactive));
                            vehiclest3.setVehicle_count(Integer.parseInt(jsonArray1.optJSONObject(0).optString("inactivecnt")));
                            statusList.add(vehiclest3);
                        }

                        JSONArray statsJsonArray = object.optJSONArray("result")
                                .optJSONObject(0).optJSONArray("result");

                        // Declared outside the loop, so the value parsed for one vehicle carries
                        // into later vehicles whose original_battery_status is the text null. It
                        // is -1 only until the first vehicle supplies a number.
                        int batteryImageVal = -1;

                        for (int statsjloop = 0; statsjloop < statsJsonArray.length(); statsjloop++) {
                            final ControlPanel mControlPanel = new ControlPanel();
                            mControlPanel.setAssetName(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("first_name"));
                            mControlPanel.setManager_name(statsJsonArray.optJSONObject(statsjloop).optString("org_name"));
                            mControlPanel.setOwner_email(statsJsonArray.optJSONObject(statsjloop).optString("owner_email"));
                            mControlPanel.setEmp_phone(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("emp_mobile"));
                            mControlPanel.setDeviceStatus(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("is_active"));
                            mControlPanel.setIMEI(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("device_id"));
                            mControlPanel.setChargingStatus(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("charging_status"));
                            // Coordinates are set only when lat_lang holds exactly two values, as
                            // lat/lng in one field and lat,lng in the other.
                            if (statsJsonArray.optJSONObject(statsjloop).optJSONArray("lat_lang").length() == 2) {
                                mControlPanel.setLastCoordinates(statsJsonArray.optJSONObject(statsjloop).optJSONArray("lat_lang").getString(0)+"/"+statsJsonArray.optJSONObject(statsjloop).optJSONArray("lat_lang").getString(1));
                                mControlPanel.setLat_loc_direction(statsJsonArray.optJSONObject(statsjloop)
                                        .optJSONArray("lat_lang").getString(0) + "," + statsJsonArray.optJSONObject(statsjloop)
                                        .optJSONArray("lat_lang").getString(1));
                            }
                            mControlPanel.setLastKnownLoction(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("device_current_location"));
                            // The avatar field is appended to the imgurl string resource to form
                            // the image address.
                            mControlPanel.setAssetImage(getString(R.string.imgurl)
                                    + statsJsonArray.optJSONObject(statsjloop).optString("user_avatar"));
                            mControlPanel.setLastKnownTime(statsJsonArray.optJSONObject(statsjloop).optString("last_active_on"));
                            mControlPanel.setDeviceTemperature(statsJsonArray.optJSONObject(statsjloop).optString("tempdata"));
                            mControlPanel.setTemp_last_time(statsJsonArray.optJSONObject(statsjloop).optString("tempdatetime"));
                            mControlPanel.setTripStart(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("trip_start"));
                            mControlPanel.setTripEnd(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("trip_end"));
                            mControlPanel.setTripActive(statsJsonArray.optJSONObject(statsjloop)
                                    .optString("trip_active"));
                            // optString returns text, not null, so the test that matters is the
                            // text itself. null or N/A gets the N/A label and the charging icon;
                            // any other value must parse as an integer percentage.
                            if (statsJsonArray.optJSONObject(statsjloop).optString("battery_status") != null &&
                                    !statsJsonArray.optJSONObject(statsjloop).optString("battery_status").equals("null") &&
                                    !statsJsonArray.optJSONObject(statsjloop).optString("battery_status").equals("N/A")) {
                                int batteryStatus = Integer.parseInt(statsJsonArray.optJSONObject(statsjloop).optString("battery_status"));
                                mControlPanel.setBatteryValue(statsJsonArray.optJSONObject(statsjloop).optString("battery_status") + " %");
                                if (statsJsonArray.optJSONObject(statsjloop).optString("original_battery_status") != null &&
                                        !statsJsonArray.optJSONObject(statsjloop).optString("original_battery_status").equals("null")) {
                                    batteryImageVal = Integer.parseInt(statsJsonArray.optJSONObject(statsjloop).optString("original_battery_status"));
                                    mControlPanel.setOriginalBatteryStatus(batteryImageVal);
                                }
                                // The icon family comes from original_battery_status: 0, 2 and 3
                                // each pick a set, and any other value leaves the image unset.
                                // Within a set the bands are under 10, 10-24, 25-49, 50-74, 75-89
                                // and 90 or more, so 63 falls in the 50-74 band.
                                if (batteryImageVal != -1) {
                                    if (batteryImageVal == 0) {
                                        if (batteryStatus < 10) {
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_charge);
                                        } else if(batteryStatus >= 10 && batteryStatus < 25){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_10);
                                        } else if(batteryStatus >= 25 && batteryStatus < 50){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_25);
                                        } else if(batteryStatus >= 50 && batteryStatus < 75){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_50);
                                        } else if(batteryStatus >= 75 && batteryStatus < 90){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_75);
                                        } else if(batteryStatus >= 90){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_100);
                                        }
                                    }
                                    if (batteryImageVal == 2) {
                                        if (batteryStatus < 10) {
                                            mControlPanel.setBatteryImage(R.drawable.cc_s_blue_charge);
                                        } else if(batteryStatus >= 10 && batteryStatus < 25){
                                            mControlPanel.setBatteryImage(R.drawable.cc_s_blue_charge_10);
                                        } else if(batteryStatus >= 25 && batteryStatus < 50){
                                            mControlPanel.setBatteryImage(R.drawable.cc_s_blue_charge_25);
                                        } else if(batteryStatus >= 50 && batteryStatus < 75){
                                            mControlPanel.setBatteryImage(R.drawable.cc_s_blue_charge_50);
                                        } else if(batteryStatus >= 75 && batteryStatus < 90){
                                            mControlPanel.setBatteryImage(R.drawable.cc_s_blue_charge_75);
                                        } else if(batteryStatus >= 90){
                                            mControlPanel.setBatteryImage(R.drawable.cc_s_blue_charge_100);
                                        }
                                    }
                                    if (batteryImageVal == 3) {
                                        if (batteryStatus < 10) {
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_charge);
                                        } else if(batteryStatus >= 10 && batteryStatus < 25){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_10);
                                        } else if(batteryStatus >= 25 && batteryStatus < 50){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_25);
                                        } else if(batteryStatus >= 50 && batteryStatus < 75){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_50);
                                        } else if(batteryStatus >= 75 && batteryStatus < 90){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_75);
                                        } else if(batteryStatus >= 90){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_100);
                                        }
                                    }
                                } else {
                                    // When no original status has been parsed yet, charging_status
                                    // T picks the charging set and any other value the plain set.
                                    // The bands are the same as above.
                                    if (statsJsonArray.optJSONObject(statsjloop).optString("charging_status").equals("T")) {
                                        if (batteryStatus < 10) {
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_charge);
                                        } else if(batteryStatus >= 10 && batteryStatus < 25){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_10);
                                        } else if(batteryStatus >= 25 && batteryStatus < 50){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_25);
                                        } else if(batteryStatus >= 50 && batteryStatus < 75){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_50);
                                        } else if(batteryStatus >= 75 && batteryStatus < 90){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_75);
                                        } else if(batteryStatus >= 90){
                                            mControlPanel.setBatteryImage(R.drawable.cc_blue_100);
                                        }
                                    } else {
                                        if (batteryStatus < 10) {
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_charge);
                                        } else if(batteryStatus >= 10 && batteryStatus < 25){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_10);
                                        } else if(batteryStatus >= 25 && batteryStatus < 50){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_25);
                                        } else if(batteryStatus >= 50 && batteryStatus < 75){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_50);
                                        } else if(batteryStatus >= 75 && batteryStatus < 90){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_75);
                                        } else if(batteryStatus >= 90){
                                            mControlPanel.setBatteryImage(R.drawable.ic_blue_100);
                                        }
                                    }
                                }
                            } else {
                                mControlPanel.setBatteryValue("N/A");
                                mControlPanel.setBatteryImage(R.drawable.ic_blue_charge);
                            }
                            // is_active equal to 1 decides three things: the device icon, the
                            // active or inactive status text, and, below, whether idle text is
                            // worked out at all.
                            if (statsJsonArray.optJSONObject(statsjloop)
                                    .optString("is_active").equals("1"))
                                mControlPanel.setDeviceImage(R.drawable.ic_bat_active);
                            else
                                mControlPanel.setDeviceImage(R.drawable.ic_bat_deactive);
                            if (statsJsonArray.optJSONObject(statsjloop).optString("is_active").equals("1")) {
                                mControlPanel.setDeviceStatus(getResources().getString(R.string.active));
                            } else {
                                mControlPanel.setDeviceStatus(getResources().getString(R.string.inactive));
                            }
                            if(statsJsonArray.optJSONObject(statsjloop).optString("is_active").equals("1")) {
                                // For active devices, idle_status 1 uses the server's idle text
                                // and any other value shows the traveling label. Inactive devices
                                // show the inactive label.
                                if (statsJsonArray.optJSONObject(statsjloop).optString("idle_status").equals("1")) {
                                    Resources res = getResources();
                                    Configuration conf = res.getConfiguration();
                                    Locale savedLocale = conf.locale;
                                    // The current configuration's language picks the form. English
                                    // and other languages keep the server text. hi and te keep
                                    // only its third space-separated word followed by the idle_for
                                    // string, so "w1 w2 w3" becomes "w3 " plus idle_for; the text
                                    // must have at least three words.
                                    if (savedLocale.getLanguage().equals("en")) {
                                        mControlPanel.setIdle_text(statsJsonArray.optJSONObject(statsjloop).optString("idle_status_text"));
                                    } else if (savedLocale.getLanguage().equals("hi")) {
                                        String trimmedStr = statsJsonArray.optJSONObject(statsjloop).optString("idle_status_text");
                                        String[] trimmedStrArr = trimmedStr.split(" ");
                                        trimmedStr = trimmedStrArr[2] + " " + getString(R.string.idle_for);
                                        mControlPanel.setIdle_text(trimmedStr);
                                    } else if (savedLocale.getLanguage().equals("te")) {
                                        String trimmedStr = statsJsonArray.optJSONObject(statsjloop).optString("idle_status_text");
                                        String[] trimmedStrArr = trimmedStr.split(" ");
                                        trimmedStr = trimmedStrArr[2] + " " + getString(R.string.idle_for);
                                        mControlPanel.setIdle_text(trimmedStr);
                                    } else {
                                        mControlPanel.setIdle_text(statsJsonArray.optJSONObject(statsjloop).optString("idle_status_text"));
                                    }
                                } else {
                                    mControlPanel.setIdle_text(getResources().getString(R.string.traveling));
                                }
                            } else {
                                mControlPanel.setIdle_text(getResources().getString(R.string.inactive));
                            }
                            mControlPanel.setIdle_status(statsJsonArray.optJSONObject(statsjloop).optString("idle_status"));
                            mControlPanel.setTotal_distance(statsJsonArray.optJSONObject(statsjloop).optString("total_distance"));
                            mControlPanel.setTotal_trips(statsJsonArray.optJSONObject(statsjloop).optString("total_trips"));
                            mControlPanel.setAvg_distance(statsJsonArray.optJSONObject(statsjloop).optString("avg_distance"));
                            mControlPanel.setLoading_started(statsJsonArray.optJSONObject(statsjloop).optString("loading_started"));
                            mControlPanel.setTrip_started_on(statsJsonArray.optJSONObject(statsjloop).optString("trip_started_on"));
                            mControlPanel.setAssigned_to(statsJsonArray.optJSONObject(statsjloop).optString("assigned_to"));
                            mControlPanel.setPending_unload(statsJsonArray.optJSONObject(statsjloop).optString("godown_count"));
                            mControlPanel.setReached_on(statsJsonArray.optJSONObject(statsjloop).optString("reached_on"));
                            mControlPanel.setLeft_plant(statsJsonArray.optJSONObject(statsjloop).optString("left_plant"));
                            mControlPanel.setLeft_godown(statsJsonArray.optJSONObject(statsjloop).optString("left_godown"));
                            // Six known English status texts are mapped to their localized labels;
                            // any other status is kept as sent.
                            if(statsJsonArray.optJSONObject(statsjloop).optString("status").equals("Empty trucks outside plant")) {
                                mControlPanel.setTrip_status(getResources().getString(R.string.empty_truck));
                            } else if(statsJsonArray.optJSONObject(statsjloop).optString("status").equals("Inside plant for loading")) {
                                mControlPanel.setTrip_status(getResources().getString(R.string.inside_plant));
                            } else if(statsJsonArray.optJSONObject(statsjloop).optString("status").equals("At plant after loading")) {
                                mControlPanel.setTrip_status(getResources().getString(R.string.at_plant_after_loading));
                            } else if(statsJsonArray.optJSONObject(statsjloop).optString("status").equals("Going to godown")) {
                                mControlPanel.setTrip_status(getResources().getString(R.string.going_to_godown));
                            } else if(statsJsonArray.optJSONObject(statsjloop).optString("status").equals("At Godown")) {
                                mControlPanel.setTrip_status(getResources().getString(R.string.at_godown));
                            } else if(statsJsonArray.optJSONObject(statsjloop).optString("status").equals("Coming to plant")) {
                                mControlPanel.setTrip_status(getResources().getString(R.string.coming_to_plant));
                            } else {
                                mControlPanel.setTrip_status(statsJsonArray.optJSONObject(statsjloop).optString("status"));
                            }
                            mControlPanel.setFleet_total(statsJsonArray.optJSONObject(statsjloop).optString("total_month_distance"));
                            mControlPanel.setFleet_yesterday(statsJsonArray.optJSONObject(statsjloop).optString("yesterday_distance"));
                            // Entries go only to mControlPanelList; this path leaves
                            // controlPanelList and the adapter unchanged.
                            mControlPanelList.add(mControlPanel);
                        }

                        tv_noRecords.setVisibility(View.GONE);
                        lv_panel_history.setVisibility(View.VISIBLE);
                        // Once statuses are built, the header shows index 0 and the spinner is
                        // rebuilt. An empty statusList leaves the header hidden.
                        if (!statusList.isEmpty()) {
                            rl_vehiclestatus.setVisibility(View.VISIBLE);
                            showStatus(statusList.get(0));
                            loadSpinner();
                        }
                    } else {
                        VolleyLog.d("Panel Else - ");
                        Utils.showAlert(getActivity(), getActivity().findViewById(android.R.id.content), object.optJSONArray("result").optJSONObject(0)
                                .optString("message"));
                        tv_noRecords.setVisibility(View.VISIBLE);
                        lv_panel_history.setVisibility(View.GONE);
                    }
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).hideLoading();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // All three branches hide the loading view; they differ only in the log tag.
                if (error instanceof TimeoutError) {
                    VolleyLog.d("Control_Panel Timeout"
                            , "Error: " + error.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                } else if (error instanceof ServerError) {
                    VolleyLog.d("Control_Panel ServerError"
                            , "Error: " + error.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                } else {
                    VolleyLog.d("Control_Panel"
                            , "Error: " + error.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        }) {
            // Form fields for the POST: user email, org id, plant code, a fixed date range and
            // status all.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userEmail", emailID);
                params.put("org_id", indOrg_Id);
                params.put("fromDate", "22-08-2021");
                params.put("toDate", "21-09-2021");
                params.put("status", "all");
                params.put("plant_code", plant_code);
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Each attempt has a 60-second timeout, with Volley's default retry count and backoff
        // multiplier.
        obreq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(obreq, "json_obj_req");
    }

    /**
     * Selects the status and shows it with its count in the header.
     */
    private void showStatus(VehicleStatus status) {
        selectedStatus = status;
        vehiclestat.setText(selectedStatus.getStatus());
        ((TextView) mRootView.findViewById(R.id.txt_count)).setText(selectedStatus.getVehicle_count() + "");
    }

    /**
     * Posts the user's email and codes as a JSON body to the dashboard counters service. It
     * rebuilds statusList with eight entries, refreshes the header and spinner, and then calls
     * getControlPanelData. The loading view shown here stays up until that second request ends or
     * this one fails.
     */
    private void getCounts(final String emailID, final String transporter_code, final String plant_code) {
        statusList.clear();
        // associated_transporters comes from the field userDetailsJSONObject filled in onCreateView
        // or onResume, not from the arguments. That field must be set before any call here.
        final String associated_transporters = userDetailsJSONObject.optString("associated_transporters");
        ((MainActivity) getActivity()).showLoading(getString(R.string.loading));

        JSONObject arr = new JSONObject();
        try {
            arr.put("userEmail", emailID);
            String plant_code1 = plant_code;
            // plant_code and transporter_code must be non-null, since equals is called on them.
            // The text null becomes an empty string, so a JSON null is sent as empty text rather
            // than as null.
            if (plant_code.equals("null")){
                plant_code1 = "";
            }
            String transporter_code1 = transporter_code;
            if (transporter_code.equals("null")){
                transporter_code1 = "";
            }
            String associated_transporters1 = associated_transporters;
            if (associated_transporters.equals("null")){
                associated_transporters1 = "";
            }
            arr.put("transporter_code", transporter_code1);
            arr.put("plant_code", plant_code1);
            arr.put("associated_transporters", associated_transporters1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("arr->",""+arr);
        AndroidNetworking.post("https://api.fleet.example/mw/common/getMobileDashboardCounters")
                .addJSONObjectBody(arr) // posting json
                .setOkHttpClient(Utils.getOkHttpClient())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply that arrives after the fragment has left its activity is dropped.
                        if (getActivity() == null)
                            return;
                        try {
                            // The counts are read from the records object, each as text through
                            // Integer.parseInt.
                            JSONObject countjson = response.optJSONObject("records");

                            Log.d(TAG,"records:"+countjson.optString("all"));

                            String vehicle_count = countjson.optString("all");

                            // Entries go in a fixed order: all vehicles, empty trucks, inside
                            // plant, after loading, going to godown, at godown, coming to plant
                            // and empty trucks NA. A missing or non-numeric field stops the
                            // sequence there, and the entries already added are still shown below.
                            final VehicleStatus vehiclest = new VehicleStatus();
                            vehiclest.setStatus(getResources().getString(R.string.all_vehicles));
                            vehiclest.setVehicle_count(Integer.parseInt(countjson.optString("all")));
                            statusList.add(vehiclest);

                            final VehicleStatus vehiclest1 = new VehicleStatus();
                            vehiclest1.setStatus(getResources().getString(R.string.empty_truck));
                            vehiclest1.setVehicle_count(Integer.parseInt(countjson.optString("emptyoutside")));
                            statusList.add(vehiclest1);

                            final VehicleStatus vehiclest2 = new VehicleStatus();
                            vehiclest2.setStatus(getResources().getString(R.string.inside_plant));
                            vehiclest2.setVehicle_count(Integer.parseInt(countjson.optString("insideplant")));
                            statusList.add(vehiclest2);

                            final VehicleStatus vehiclest3 = new VehicleStatus();
                            vehiclest3.setStatus(getResources().getString(R.string.at_plant_after_loading));
                            vehiclest3.setVehicle_count(Integer.parseInt(countjson.optString("outsideplant")));
                            statusList.add(vehiclest3);

                            final VehicleStatus vehiclest4 = new VehicleStatus();
                            vehiclest4.setStatus(getResources().getString(R.string.going_to_godown));
                            vehiclest4.setVehicle_count(Integer.parseInt(countjson.optString("gotogodown")));
                            statusList.add(vehiclest4);

                            final VehicleStatus vehiclest5 = new VehicleStatus();
                            vehiclest5.setStatus(getResources().getString(R.string.at_godown));
                            vehiclest5.setVehicle_count(Integer.parseInt(countjson.optString("atgodown")));
                            statusList.add(vehiclest5);

                            final VehicleStatus vehiclest6 = new VehicleStatus();
                            vehiclest6.setStatus(getResources().getString(R.string.coming_to_plant));
                            vehiclest6.setVehicle_count(Integer.parseInt(countjson.optString("cometoplant")));
                            statusList.add(vehiclest6);

                            final VehicleStatus vehiclest7 = new VehicleStatus();
                            vehiclest7.setStatus(getResources().getString(R.string.empty_truck_na));
                            vehiclest7.setVehicle_count(Integer.parseInt(countjson.optString("emptyna")));
                            statusList.add(vehiclest7);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The header, spinner and list request follow even when parsing failed, so
                        // the list can load with an empty or partial status list.
                        rl_vehiclestatus.setVisibility(View.VISIBLE);
                        // As in getControlPanel, the header shows the first entry, all vehicles.
                        if (!statusList.isEmpty()) {
                            showStatus(statusList.get(0));
                        }

                        loadSpinner();

                        // The raw codes are passed on, including the text null;
                        // getControlPanelData normalizes them again itself.
                        getControlPanelData(plant_code, transporter_code);
                    }
                    @Override
                    public void onError(ANError anError) {
                        // On failure the chain stops here: no statuses are added, and
                        // getControlPanelData is not called.
                        if (getActivity() != null) {
                            Utils.showAlert(getActivity(),
                                    getActivity().findViewById(android.R.id.content), anError.getMessage());
                            ((MainActivity) getActivity()).hideLoading();
                        }
                        anError.printStackTrace();
                    }
                });
    }

    /**
     * Posts the transporter, plant and associated transporter codes to the control panel service
     * and parses the reply into ControlPanelBean objects for the adapter. It ends the loading view
     * that getCounts started, or that a timeout retry shows again.
     */
    private void getControlPanelData(String plant_code, String transporter_code) {

        // associated_transporters is read from userDetailsJSONObject rather than passed in. Like
        // the two codes, the text null becomes an empty string.
        String associated_transporters1 = userDetailsJSONObject.optString("associated_transporters");
        String plant_code1 = plant_code;
        if (plant_code.equals("null")){
            plant_code1 = "";
        }
        String transporter_code1 = transporter_code;
        if (transporter_code.equals("null")){
            transporter_code1 = "";
        }
        if (associated_transporters1.equals("null")){
            associated_transporters1 = "";
        }
        JSONObject arr = new JSONObject();
        try {
            arr.put("transporter_code", transporter_code1);
            arr.put("plant_code", plant_code1);
            arr.put("associated_transporters", associated_transporters1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getAsObjectList parses the JSON array reply into a list of ControlPanelBean through the
        // networking library's parser.
        AndroidNetworking.post("https://api.fleet.example/mw/common/controlpanelnew")
                .addJSONObjectBody(arr) // posting json
                .setOkHttpClient(Utils.getOkHttpClient())
                .build()
                .getAsObjectList(ControlPanelBean.class, new ParsedRequestListener<List<ControlPanelBean>>() {
                    @Override
                    public void onResponse(List<ControlPanelBean> response) {

                        Log.d(TAG,"records:"+response.size());
                        // The reply list becomes the source for all later filtering, even when it
                        // is empty. Only a non-empty reply reaches the adapter and makes the list
                        // visible; an empty reply leaves the adapter's contents and the current
                        // visibility as they were.
                        controlPanelList = response;
                        if(response.size() > 0) {
                            mControlPanelAdapter.addItems(response);
                            tv_noRecords.setVisibility(View.GONE);
                            lv_panel_history.setVisibility(View.VISIBLE);
                        }

                        // The loading view is hidden only while the fragment is attached, since
                        // MainActivity is reached through getActivity.
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).hideLoading();
                    }
                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() != null) {
                            Utils.showAlert(getActivity(),
                                    getActivity().findViewById(android.R.id.content), anError.getMessage());
                            ((MainActivity) getActivity()).hideLoading();
                        }
                        anError.printStackTrace();
                        // A socket timeout hides the loading view, then shows it again and
                        // reissues the request with codes re-read from userDetailsJSONObject.
                        // This repeats for each further timeout while the fragment is attached.
                        if(anError.getMessage() != null && anError.getMessage().contains("SocketTimeoutException") && getActivity() != null){
                            ((MainActivity) getActivity()).showLoading(getString(R.string.loading));
                            getControlPanelData(userDetailsJSONObject.optString("plant_code"), userDetailsJSONObject.optString("transporter_code"));
                        }
                    }
                });

    }


    /**
     * Fetches an address for a coordinate string with a GET to the getaddressurl resource, passing
     * it as latlng. It keeps the reply's address array, as JSON text, in strCurrAddress. Failures
     * and unparsable replies leave strCurrAddress unchanged.
     */
    private void getAddress(String slatlong) {

        String ssendurl = getString(R.string.getaddressurl) + "?latlng=" + slatlong;
        StringRequest jsonobj = new StringRequest(Request.Method.GET,
                ssendurl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    VolleyLog.d("GetAddressRes", response);
                    JSONArray jsonArray = object.optJSONArray("address");
                    // If address is absent, optJSONArray gives null and toString throws. The catch
                    // below handles it, and the previous value is kept.
                    strCurrAddress = jsonArray.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("GetAddress", error.getMessage());

            }
        })

        {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonobj, "json_obj_req");
    }

    /**
     * Loading is shown and hidden around loadDialog, which only builds the dialog and starts the
     * page load. The indicator is therefore hidden before the page finishes, and onPageFinished
     * hides it again.
     */
    private void showDYK(String deviceid) {
        ((MainActivity) getActivity()).showLoading(getString(R.string.loading));
        loadDialog(deviceid);
        ((MainActivity) getActivity()).hideLoading();
    }

    private void loadDialog(String deviceid) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dykpopup);

        wv_webview = dialog.findViewById(R.id.wv_webview);

        // JavaScript is enabled for the page. shouldOverrideUrlLoading loads each link into the
        // same WebView itself and returns true.
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run after the fragment has left its activity or while that
                // activity is finishing; the hide is skipped in both cases.
                if (getActivity() != null && !getActivity().isFinishing())
                    ((MainActivity) getActivity()).hideLoading();
            }
        });
        String clickurl = "http://portal.fleet.example/prod/index.php/login/dynForMobile/";
        // The device id is appended directly to the base address as its last path segment.
        String finalUrl = clickurl + deviceid;
        wv_webview.loadUrl(finalUrl);

        String title = getResources().getString(R.string.didyouknow);
        dialog.setTitle(title);
        dialog.setCancelable(true);
        // The window attributes are copied, set to match the parent in width and height, and
        // applied after show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Posts an empty form to the app version service. When result[0].androidversion parses to a
     * number larger than the installed versionCode, an update dialog is shown: yes opens the store
     * listing for this package, and no just closes it. Parse errors and network errors are logged
     * and otherwise ignored.
     */
    private void checkLatestAppVersion(final Integer versionCode) {
        StringRequest strreq = new StringRequest(Request.Method.POST,
                "https://api.fleet.example/mw/common/getAndroidAppVersion", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.optJSONArray("result");
                    Integer newVersionCode = Integer.parseInt(jsonArray.optJSONObject(0).optString("androidversion").toString());
                    // Both values are unboxed for the comparison. An installed 41 against a
                    // reported 42 prompts; 42 against 42 does not.
                    if(versionCode < newVersionCode) {
                        // getContext is read when the reply arrives, so the dialog needs the
                        // fragment still attached at that point.
                        new AlertDialog.Builder(getContext())
                                .setTitle("Update Available")
                                .setMessage("Please update the app from the play store now!")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(android.R.string.no, null).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("GetAndroidAppVersion", error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map gives the POST an empty form body.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(strreq, "json_obj_req");
    }

    /**
     * Posts phone_imei as a form field to the log-off service. The reply body is ignored, and
     * errors are only logged.
     */
    private void logoff(final String phone_imei) {

        StringRequest strreq = new StringRequest(Request.Method.POST,
                "https://api.fleet.example/mw/common/logofffromapp", new Response.Listener<String>() {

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
                Map<String, String> params = new HashMap<>();
                params.put("phone_imei", phone_imei);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(strreq, "json_obj_req");
    }
}
