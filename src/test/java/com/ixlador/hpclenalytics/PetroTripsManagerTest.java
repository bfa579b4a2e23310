/*
 * Tests PetroTripsManager, one activity whose trip list is chosen by the viewType extra and scoped
 * by the deviceid extra, and the PanelMapManager dashboard WebView. open builds the activity with
 * those extras and waits for the loading overlay to hide. row and text read rendered adapter
 * views, and routeUrl taps a row's route icon and reads the URL loaded by the dialog's WebView.
 * Requests are checked from the recorded traffic, and an interceptor can fail or replace calls to
 * test retries and error replies.
 */
package com.ixlador.hpclenalytics;

import static com.ixlador.hpclenalytics.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.PetroTrips;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/** The petro trip lists; the dashboard map. */
@RunWith(RobolectricTestRunner.class)
public class PetroTripsManagerTest {

    private static PetroTripsManager open(String viewType, String deviceId) {
        Intent intent = new Intent(context(), PetroTripsManager.class).putExtra("deviceid", deviceId).putExtra("viewType", viewType);
        PetroTripsManager activity = Robolectric.buildActivity(PetroTripsManager.class, intent).setup().get();
        // Once rl_loading is gone, the list reply, good or failed, has been handled, so callers
        // can read the list directly.
        waitFor(viewType + " reply", () -> activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return activity;
    }

    private static ListView list(PetroTripsManager activity) {
        return activity.findViewById(R.id.lv_panel_history);
    }

    private static View row(PetroTripsManager activity, int position) {
        // With a null convertView, a fresh row is inflated for the given position.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String routeUrl(View row) {
        row.findViewById(R.id.iv_view_route).performClick();
        // The icon opens a dialog, and the most recent dialog's WebView holds the route URL.
        return shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_webview)).getLastLoadedUrl();
    }

    @Test
    public void eachCategoryListsItsTripsWithItsOwnRowAndRouteMap() throws Exception {
        logIn(PLANT, PLANT_PASSWORD);

        PetroTripsManager recent = open("RecentTrips", "DEV1001");
        assertEquals("Recent trips", recent.getSupportActionBar().getTitle());
        // The recent-trips body carries the given device id plus org_id and plant_code from the
        // stored login; a plant login sends an empty transporter_code.
        JSONObject body = new JSONObject(sent("getOngoingPetroTripsForMobile").get(0)[1]);
        assertEquals("DEV1001", body.getString("device_id"));
        assertEquals("7", body.getString("org_id"));
        assertEquals("1200", body.getString("plant_code"));
        assertEquals("", body.getString("transporter_code"));
        assertEquals(2, list(recent).getAdapter().getCount());
        View latest = row(recent, 0);
        assertEquals("9002", text(latest, R.id.lbl_trip_id));
        // Expected dates go through Utils.convertDateFormat, so the check follows that formatter's
        // output.
        assertEquals(Utils.convertDateFormat("2026-12-12T03:15:00.000Z"), text(latest, R.id.tv_trip_started));
        // Distance is shown with one decimal place and a " km" suffix.
        assertEquals("197.0 km", text(latest, R.id.tv_rtkm));
        // Recent, going-to-godown and ongoing rows use one route base and the other three
        // categories another. The trip id sits just before "/yes".
        assertEquals("https://trips.example/app/plotnewmap/tripmap/9002/yes", routeUrl(latest));

        View outside = row(open("PlantAfterLoading", ""), 0);
        // Both sides go through JSONObject.toString, so the outside-plant body must hold exactly
        // user_id and org_id with these values.
        assertEquals(new JSONObject("{\"user_id\":\"1200\",\"org_id\":\"7\"}").toString(),
                new JSONObject(sent("getOutsidePlantAfterLoadingPetroTripsForMobile").get(0)[1]).toString());
        assertEquals("AP09TB2002", text(outside, R.id.tv_vehicle_no));
        // Waiting time reads as hours:minutes, for example "3:07".
        assertTrue(text(outside, R.id.tv_waiting_at).matches("\\d+:\\d\\d"));
        assertEquals("https://maps.example/enAlytics/plotnewmap/tripmap/9003/yes", routeUrl(outside));

        View going = row(open("GoingGodown", ""), 0);
        assertEquals("TS07UC3003", text(going, R.id.tv_vehicle_no));
        // In this row lbl_vehicle_no holds the transporter name.
        assertEquals("Kaveri Carriers", text(going, R.id.lbl_vehicle_no));
        assertEquals("https://trips.example/app/plotnewmap/tripmap/9004/yes", routeUrl(going));

        View atGodown = row(open("AtGodown", ""), 0);
        assertEquals("TS07UD4004", text(atGodown, R.id.tv_vehicle_no));
        assertEquals(Utils.convertDateFormat("2026-12-15T05:45:00.000Z"), text(atGodown, R.id.tv_reached_godown));
        assertEquals("https://maps.example/enAlytics/plotnewmap/tripmap/9005/yes", routeUrl(atGodown));

        View coming = row(open("ComingPlant", ""), 0);
        assertEquals("AP16TE5005", text(coming, R.id.tv_vehicle_no));
        assertEquals(Utils.convertDateFormat("2026-12-14T05:30:00.000Z"), text(coming, R.id.tv_left_godown));
        assertEquals("https://maps.example/enAlytics/plotnewmap/tripmap/9006/yes", routeUrl(coming));

        PetroTripsManager ongoing = open("OngoingTrips", "");
        // The plant has four ongoing trips.
        assertEquals(4, list(ongoing).getAdapter().getCount());
        View loading = row(ongoing, 0);
        // steps not yet reached ("1900") show blank
        assertEquals("", text(loading, R.id.tv_left_plant));
        assertEquals("", text(loading, R.id.tv_return_to_plant));
        assertEquals("https://trips.example/app/plotnewmap/tripmap/9003/yes", routeUrl(loading));
        int at = 0;
        while (!((PetroTrips.Result) list(ongoing).getAdapter().getItem(at)).getTruck_no().equals("TS07UD4004")) at++;
        // at the godown, not yet back at the plant
        View unloading = row(ongoing, at);
        assertEquals(Utils.convertDateFormat("2026-12-15T05:45:00.000Z"), text(unloading, R.id.tv_reached_godown));
        assertEquals("", text(unloading, R.id.tv_return_to_plant));
    }

    @Test
    public void noTripsShowsNoRecordsAndSearchNarrowsEachTripOnce() {
        logIn(TRANSPORTER, TRANSPORTER_PASSWORD);
        PetroTripsManager none = open("RecentTrips", "DEV1002");
        // Device DEV1002 of the transporter has no recent trips, so the no-records view shows.
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv__panel_noRecords).getVisibility());

        PetroTripsManager ongoing = open("OngoingTrips", "");
        assertEquals(2, list(ongoing).getAdapter().getCount());
        // the box above the list has no filter: only the toolbar's search is shown
        assertFalse(ongoing.findViewById(R.id.et_searchPanel).isShown());
        // setQuery with submit false filters as the text changes, and the count is read straight
        // afterwards.
        SearchView search = toolbarSearch(ongoing);
        search.setQuery("sri", false);
        assertEquals(1, list(ongoing).getAdapter().getCount());
        // "a" is in every truck number, customer and transporter: each trip is still listed once
        search.setQuery("a", false);
        // A filter that added a trip once for each matching field would report more than two here.
        assertEquals(2, list(ongoing).getAdapter().getCount());
        search.setQuery("ramesh", false);
        assertEquals("TS07UC3003", ((PetroTrips.Result) list(ongoing).getAdapter().getItem(0)).getTruck_no());
        // An empty query restores both trips.
        search.setQuery("", false);
        assertEquals(2, list(ongoing).getAdapter().getCount());
    }

    @Test
    public void aSocketTimeoutIsRetriedAndAnErrorReplyIsNot() {
        logIn(PLANT, PLANT_PASSWORD);
        AtomicInteger calls = new AtomicInteger();
        // Only the first call throws SocketTimeoutException, and calls counts every attempt.
        recordTraffic(chain -> {
            if (calls.getAndIncrement() == 0) throw new SocketTimeoutException("timeout");
            return chain.proceed(chain.request());
        });
        PetroTripsManager activity = open("AtGodown", "");
        waitFor("the retried list", () -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 1);
        // Two calls means one timed-out attempt and one retry, which delivered the single trip.
        assertEquals(2, calls.get());
        assertEquals(View.GONE, activity.findViewById(R.id.tv__panel_noRecords).getVisibility());

        // An error reply for this endpoint leads to exactly one request and the no-records view,
        // so error replies are not retried.
        recordTraffic(errorReply("getAtGodownPetroTripsForMobile"));
        PetroTripsManager failed = open("AtGodown", "");
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv__panel_noRecords).getVisibility());
        assertEquals(1, sent("getAtGodownPetroTripsForMobile").size());
    }

    @Test
    public void dashboardMapLoadsThePlantAndTransporterPage() {
        logIn(PLANT, PLANT_PASSWORD);
        PanelMapManager plant = Robolectric.buildActivity(PanelMapManager.class).setup().get();
        // The dashboard URL ends with the plant code and then the transporter code, which is "0"
        // for the plant login and "T01" for the transporter.
        assertEquals("https://portal.example/enAlytics/dashboardmap/1200/0",
                shadowOf((WebView) plant.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        logIn(TRANSPORTER, TRANSPORTER_PASSWORD);
        PanelMapManager transporter = Robolectric.buildActivity(PanelMapManager.class).setup().get();
        assertEquals("https://portal.example/enAlytics/dashboardmap/1200/T01",
                shadowOf((WebView) transporter.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }
}
