/*
 * Robolectric tests of the control panel in MainActivity. Each test logs in as a plant,
 * transporter or organization user, opens the main screen and waits for the vehicle list, then
 * checks rows, filters, dialogs and the menu. The helpers read the list's adapter directly, so a
 * filter is judged by the adapter's items rather than by drawn rows. Some tests hand recordTraffic
 * an OkHttp interceptor that rewrites or fails a reply before the screen sees it.
 */
package com.ixlador.hpclenalytics;

import static com.ixlador.hpclenalytics.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ixlador.hpclenalytics.model.ControlPanelBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The control panel, its filters, row actions and menu. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {

    /**
     * Every helper below reads this list's adapter, so counts reflect the current filter rather
     * than what is on screen.
     */
    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.lv_panel_history);
    }

    /**
     * Returns only once the adapter holds at least one row, so callers can read rows right away.
     */
    private static MainActivity loaded(String email, String password) {
        MainActivity activity = openMain(email, password);
        waitFor("the vehicle list", () -> list(activity).getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Gives the truck numbers in adapter order; tests compare whole lists, so order matters as
     * well as membership.
     */
    private static List<String> trucks(MainActivity activity) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            out.add(((ControlPanelBean) list(activity).getAdapter().getItem(i)).getTruck_no());
        }
        return out;
    }

    /**
     * Builds a fresh view for the first item with this truck number by calling getView with no
     * recycled view, so a row's bindings are checked without the list being laid out.
     */
    private static View row(MainActivity activity, String truckNo) {
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ControlPanelBean) list.getAdapter().getItem(i)).getTruck_no().equals(truckNo)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(truckNo + " not listed");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the URL last loaded into the WebView of the newest dialog. A row link passes only if
     * it opens in a dialog holding wv_webview.
     */
    private static String dialogUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return shadowOf((WebView) dialog.findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }

    /**
     * Spinner labels read "status-count", so matching the label plus a dash picks a status
     * whatever its count. The 100 ms idle lets the selection listener refilter the list.
     */
    private static void pickStatus(MainActivity activity, String label) {
        Spinner spinner = activity.findViewById(R.id.sp_vehiclestatus);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(label + "-")) {
                spinner.setSelection(i, false);
                idleFor(100);
                return;
            }
        }
        throw new AssertionError(label + " not in the spinner");
    }

    @Test
    public void countersFillHeaderAndSpinnerThenTheListOfTheUsersTrucks() {
        MainActivity plant = loaded(PLANT, PLANT_PASSWORD);
        assertEquals("All vehicles", ((TextView) plant.findViewById(R.id.txt_status)).getText().toString());
        assertEquals("6", ((TextView) plant.findViewById(R.id.txt_count)).getText().toString());
        Spinner spinner = plant.findViewById(R.id.sp_vehiclestatus);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) labels.add(spinner.getItemAtPosition(i).toString());
        // The entries are "All vehicles" then seven statuses. The status counts 1+0+1+1+1+1+1 add
        // up to the 6 of the first entry and the header.
        assertEquals(List.of("All vehicles-6", "Empty trucks outside plant-1", "Inside plant for loading-0",
                "At plant after loading-1", "Going to godown-1", "At Godown Now-1", "Coming to plant-1",
                "Empty trucks (NA)-1"), labels);
        assertEquals(6, trucks(plant).size());
        // No update dialog appears with the package's own version code; the next test lowers it to
        // 10 to bring the dialog up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a transporter sees its own trucks and its associated transporter's
        MainActivity transporter = loaded(TRANSPORTER, TRANSPORTER_PASSWORD);
        assertEquals(List.of("AP09TA1001", "AP09TB2002", "TS07UC3003"), trucks(transporter));
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // Reinstalls the package with versionCode 10, below the server's version, so the screen
        // shows the update dialog once the list loads.
        PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        info.versionCode = 10;
        shadowOf(context().getPackageManager()).installPackage(info);
        MainActivity activity = loaded(PLANT, PLANT_PASSWORD);
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update the app from the play store now!", shadowOf(dialog).getMessage().toString());
        // The positive button must start an activity viewing the store listing for this package
        // id.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals("https://play.google.com/store/apps/details?id=com.ixlador.hpclenalytics",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void resumingAfterMoreThanAMinuteFetchesAgainAfterAnOfflineStart() {
        Intent main = logIn(PLANT, PLANT_PASSWORD);
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen starts offline: it shows the no-connection alert and
        // fetches nothing, so the list stays empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = openMain(main);
        waitForText(activity, context().getString(R.string.no_internet_connection));
        assertEquals(0, list(activity).getCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        int counts = sent("getMobileDashboardCounters").size();
        // Writes the refresh stamp in the same "dd-M-yyyy HH:mm:ss" form, 180 000 ms (three
        // minutes) back, which is past the one-minute limit.
        String threeMinutesAgo = new SimpleDateFormat("dd-M-yyyy HH:mm:ss").format(System.currentTimeMillis() - 180_000);
        for (int resume = 0; resume < 2; resume++) {
            context().getSharedPreferences("ixlador", Context.MODE_PRIVATE).edit().putString("cprefreshtime", threeMinutesAgo).commit();
            activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment).onResume();
        }
        // Despite two resumes, the wait expects exactly one more counters request than were sent
        // before them.
        waitFor("a counters request", () -> sent("getMobileDashboardCounters").size() == counts + 1);
        waitFor("the list", () -> list(activity).getAdapter().getCount() == 6);
    }

    @Test
    public void spinnerAndSearchFilterTheList() {
        MainActivity activity = loaded(PLANT, PLANT_PASSWORD);
        pickStatus(activity, "Going to godown");
        assertEquals(List.of("TS07UC3003"), trucks(activity));
        pickStatus(activity, "At Godown Now");
        assertEquals(List.of("TS07UD4004"), trucks(activity));
        pickStatus(activity, "At plant after loading");
        assertEquals(List.of("AP09TB2002"), trucks(activity));
        pickStatus(activity, "Empty trucks (NA)");
        assertEquals(List.of("TS08UE7007"), trucks(activity));
        pickStatus(activity, "All vehicles");
        assertEquals(6, trucks(activity).size());

        // Typing filters the adapter at once: "ramesh" finds the truck assigned to "Ramesh Fuels",
        // so the match ignores case.
        EditText search = activity.findViewById(R.id.et_searchPanel);
        search.setText("ramesh");
        assertEquals(List.of("TS07UC3003"), trucks(activity));
        search.setText("idle for");
        assertEquals(List.of("AP09TB2002", "TS07UD4004", "TS08UE7007"), trucks(activity));
        // every truck number and most statuses hold a "t": each vehicle is listed once
        search.setText("t");
        assertEquals(6, trucks(activity).size());
        // A lone space still lists all six trucks, so blank input acts as no filter.
        search.setText(" ");
        assertEquals(6, trucks(activity).size());

        // The toolbar SearchView filters the same adapter as the search box.
        SearchView searchView = toolbarSearch(activity);
        searchView.setQuery("coming", false);
        assertEquals(List.of("AP16TE5005"), trucks(activity));
        // a status picked after a search keeps its filter when the pick clears the search box
        pickStatus(activity, "Going to godown");
        assertEquals(List.of("TS07UC3003"), trucks(activity));
        // closing the box (clear, then close) brings the status filter back
        searchView.setQuery("idle for", false);
        // Three trucks match "idle for" here, the same as in the search box above.
        assertEquals(3, trucks(activity).size());
        searchView.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        searchView.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        assertEquals(List.of("TS07UC3003"), trucks(activity));
    }

    @Test
    public void aFailedOrLateReplyLeavesThePanelUsable() {
        Intent intent = logIn(PLANT, PLANT_PASSWORD);
        // the counters fail: no list is asked for, and the search box still opens and closes
        recordTraffic(errorReply("getMobileDashboardCounters"));
        MainActivity noCounters = openMain(intent);
        waitFor("the counters to fail", () -> noCounters.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        SearchView search = toolbarSearch(noCounters);
        search.setIconified(false);
        search.setIconified(true);
        assertTrue(sent("controlpanelnew").isEmpty());

        // This time the counters succeed but the list request fails. The list must stay empty and
        // the loading overlay must be hidden rather than left up.
        recordTraffic(errorReply("controlpanelnew"));
        MainActivity noList = openMain(intent);
        waitFor("the list to fail", () -> !sent("controlpanelnew").isEmpty());
        settle();
        // Reading the adapter shows that a failed list still leaves an adapter attached, with zero
        // rows.
        assertEquals(0, list(noList).getAdapter().getCount());
        assertEquals(View.GONE, noList.findViewById(R.id.rl_loading).getVisibility());

        // the app is left before the counters come: a late failure or answer is dropped
        for (boolean fail : new boolean[]{true, false}) {
            CountDownLatch gate = new CountDownLatch(1);
            recordTraffic(holds("getMobileDashboardCounters", gate, fail));
            // The activity is created and torn down while the counters reply waits on the latch.
            // Opening the gate afterwards delivers a failure or an answer to a destroyed screen,
            // and the test passes only if settle runs without an exception.
            Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
            gate.countDown();
            settle();
        }
    }

    @Test
    public void statusHeaderOpensASearchableStatusList() {
        MainActivity activity = loaded(PLANT, PLANT_PASSWORD);
        activity.findViewById(R.id.ll_vehiclestatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView statuses = dialog.findViewById(R.id.lv_employee);
        // The dialog lists the same eight statuses as the spinner.
        assertEquals(8, statuses.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.et_searchEmp)).setText("godown");
        // "godown" leaves two, "Going to godown" and "At Godown Now", so this filter also ignores
        // case.
        assertEquals(2, statuses.getAdapter().getCount());
        shadowOf(statuses).performItemClick(1);
        assertEquals("Going to godown", ((TextView) activity.findViewById(R.id.txt_status)).getText().toString());
        // The header's count follows the picked status: 1 truck going to godown.
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_count)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    /** Drops total_month_distance from the control panel's row for this truck. */
    private static Interceptor withoutMonthDistance(String truckNo) {
        // Runs the real request first, then rewrites only the controlpanelnew reply; every other
        // URL passes through unchanged.
        return chain -> {
            Response response = chain.proceed(chain.request());
            if (!chain.request().url().toString().endsWith("/controlpanelnew")) return response;
            try {
                // A response body can be read once, so the edited array goes back as a new body
                // with the original content type.
                JSONArray rows = new JSONArray(response.body().string());
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i).getString("truck_no").equals(truckNo)) rows.getJSONObject(i).remove("total_month_distance");
                }
                return response.newBuilder().body(ResponseBody.create(rows.toString(), response.body().contentType())).build();
            } catch (JSONException e) {
                // An interceptor may throw only IOException, so a body that is not a JSON array is
                // wrapped in one.
                throw new IOException(e);
            }
        };
    }

    @Test
    public void rowShowsItsStatusAndOpensItsMapsTripsAndPendingUnloads() {
        Intent intent = logIn(PLANT, PLANT_PASSWORD);
        recordTraffic(withoutMonthDistance("AP09TA1001"));
        MainActivity activity = openMain(intent);
        waitFor("the vehicle list", () -> list(activity).getAdapter().getCount() > 0);
        View going = row(activity, "TS07UC3003");
        assertEquals("Going to godown", text(going, R.id.tv_trip_status));
        // Progress follows the trip status: going to godown 40, at godown 20, empty outside the
        // plant 90.
        assertEquals(40, ((SeekBar) going.findViewById(R.id.sb_status)).getProgress());
        assertEquals(R.drawable.truck_full, shadowOf(((ImageView) going.findViewById(R.id.ic_truck)).getDrawable()).getCreatedFromResId());
        assertEquals("Ramesh Fuels", text(going, R.id.tv_assigned_to));
        assertEquals("DEV1003", text(going, R.id.tv_imei));
        assertEquals(View.VISIBLE, going.findViewById(R.id.tripinfo).getVisibility());

        going.findViewById(R.id.tv_last_known_loc).performClick();
        assertEquals("https://fleet-portal.example/enAlytics/mapconnect?truck_no=TS07UC3003", dialogUrl());
        going.findViewById(R.id.tv_add_fuel).performClick();
        // The fuel link ends with the row's last-active value, read from adapter item 2, which
        // must be TS07UC3003 for the check to hold.
        String lastActive = ((ControlPanelBean) list(activity).getAdapter().getItem(2)).getLast_active_on();
        assertEquals("https://fleet-portal.example/enAlytics/mapreport/mapbylatlang/DEV1003/" + lastActive, dialogUrl());

        going.findViewById(R.id.tv_pending_unload).performClick();
        waitFor("the pending unloads toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The pending-unloads toast gives three counts, one per line, each line ending in a
        // newline.
        assertEquals("0 at plant\n1 going to godown\n0 at godown\n", ShadowToast.getTextOfLatestToast());

        // Tapping the trip start time opens PetroTripsManager for this device with the RecentTrips
        // view.
        going.findViewById(R.id.tv_trip_start_time).performClick();
        Intent trips = shadowOf(context()).getNextStartedActivity();
        assertEquals(PetroTripsManager.class.getName(), trips.getComponent().getClassName());
        assertEquals("DEV1003", trips.getStringExtra("deviceid"));
        assertEquals("RecentTrips", trips.getStringExtra("viewType"));

        // idle, last heard of over a day ago: shown as inactive
        View idleLong = row(activity, "TS08UE7007");
        // A truck last heard from over a day ago shows "Inactive" instead of an idle time.
        assertEquals("Inactive", text(idleLong, R.id.tv_last_known_loc));
        View idleShort = row(activity, "TS07UD4004");
        assertEquals("Idle for 30 mins", text(idleShort, R.id.tv_last_known_loc));
        assertEquals(R.drawable.truck_idle_clock1, shadowOf(((ImageView) idleShort.findViewById(R.id.ic_truck)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.at_godown), text(idleShort, R.id.tv_trip_status));
        assertEquals(20, ((SeekBar) idleShort.findViewById(R.id.sb_status)).getProgress());
        View empty = row(activity, "AP09TA1001");
        assertEquals(90, ((SeekBar) empty.findViewById(R.id.sb_status)).getProgress());
        assertEquals(R.drawable.truck_empty, shadowOf(((ImageView) empty.findViewById(R.id.ic_truck)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.info_not_available), text(empty, R.id.tv_assigned_to));
        // With total_month_distance removed by the interceptor, the distance field is blank rather
        // than an error or zero.
        assertEquals("", text(empty, R.id.tv_total_distance));
        // The trips label carries the current month's first three letters, e.g. "Trips(Jan)" in an
        // English locale.
        String month = new SimpleDateFormat("MMM").format(Calendar.getInstance().getTime()).substring(0, 3);
        assertEquals("Trips(" + month + ")", text(empty, R.id.lbl_trips));
    }

    @Test
    public void anOrganizationWithoutPetrolShowsTheFleetLocationInstead() {
        MainActivity activity = loaded(ORGANIZATION, ORGANIZATION_PASSWORD);
        View row = row(activity, "KA01AF6006");
        // For a user of this organization, trip info and trip start time are hidden, and the fleet
        // last-known field takes their place.
        assertEquals(View.GONE, row.findViewById(R.id.tripinfo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_trip_start_time).getVisibility());
        assertEquals("Idle for 20 mins", text(row, R.id.tv_fleet_last_known_loc));
        // The fleet field's link ends with the device id, DEV2001.
        row.findViewById(R.id.tv_fleet_last_known_loc).performClick();
        assertEquals("http://maps-portal.example/prod/index.php//mapreport/mapbylatlang//DEV2001", dialogUrl());
    }

    /**
     * Returns the visibility of each toolbar menu item in menu order; the menu test indexes this
     * array by position.
     */
    private static boolean[] visibleItems(MainActivity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        boolean[] visible = new boolean[menu.size()];
        for (int i = 0; i < menu.size(); i++) visible[i] = menu.getItem(i).isVisible();
        return visible;
    }

    @Test
    public void menuOffersThePetroTripListsToPlantUsersOnly() {
        MainActivity plant = loaded(PLANT, PLANT_PASSWORD);
        for (boolean visible : visibleItems(plant)) assertTrue(visible);
        // Menu clicks are checked by the activity each one starts and, for trip lists, by the
        // viewType extra.
        assertTrue(shadowOf(plant).clickMenuItem(R.id.going_to_godown));
        Intent going = shadowOf(plant).getNextStartedActivity();
        assertEquals(PetroTripsManager.class.getName(), going.getComponent().getClassName());
        assertEquals("GoingGodown", going.getStringExtra("viewType"));
        assertTrue(shadowOf(plant).clickMenuItem(R.id.map_apply));
        assertEquals(PanelMapManager.class.getName(), shadowOf(plant).getNextStartedActivity().getComponent().getClassName());

        MainActivity transporter = loaded(TRANSPORTER, TRANSPORTER_PASSWORD);
        boolean[] visible = visibleItems(transporter);
        // A transporter keeps only the first and seventh items; items 1 to 5, the petro trip
        // lists, are hidden.
        assertTrue(visible[0] && visible[6]);
        for (int i = 1; i <= 5; i++) assertFalse(visible[i]);
    }
}
