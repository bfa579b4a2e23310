/*
 * Robolectric tests of FuelManager, which records a fuel top-up, and TripManager, which shows a
 * device's running trip or its trip history and starts or ends trips. Each test logs in first,
 * then opens the activity with the extras it reads: vehicle number and device id for fuel, device
 * id and start time for trips. A start time of "Start a Trip" means no trip is running; a
 * formatted time means one is.
 */
package com.ixlador.hpclenalytics;

import static com.ixlador.hpclenalytics.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlador.hpclenalytics.model.FuelHistory;
import com.ixlador.hpclenalytics.model.Trips;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/** Adding a fuel top-up; the trips of a device. */
@RunWith(RobolectricTestRunner.class)
public class FuelAndTripManagerTest {

    private static FuelManager openFuel() {
        // FuelManager gets the vehicle number as first_name, which it shows in the vehicle field.
        Intent intent = new Intent(context(), FuelManager.class).putExtra("first_name", "AP09TA1001").putExtra("device_id", "DEV1001");
        return Robolectric.buildActivity(FuelManager.class, intent).setup().get();
    }

    /**
     * Clicks save and waits for the given alert text, so each form rule is checked through the
     * message it shows.
     */
    private static void save(FuelManager activity, String alert) {
        activity.findViewById(R.id.btn_save).performClick();
        waitForText(activity, alert);
    }

    @Test
    public void aTopUpNeedsEachFieldInOrderAndIsSavedForTheFuelHistory() throws Exception {
        logIn(TRANSPORTER, TRANSPORTER_PASSWORD);
        FuelManager activity = openFuel();
        assertEquals("AP09TA1001", ((EditText) activity.findViewById(R.id.et_vehicle)).getText().toString());
        // Fields are checked in order: date, odometer, quantity, driver. Each save with one more
        // field filled shows the next missing one.
        save(activity, "Please select the date.");

        activity.findViewById(R.id.ll_date).performClick();
        idleFor(100);
        // The date picker is a fragment tagged "Datepickerdialog"; pressing OK keeps its default
        // of today, shown as dd-MMM-yyyy.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idleFor(100);
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertEquals(today, ((TextView) activity.findViewById(R.id.et_date)).getText().toString());

        save(activity, "Please enter the ODO Meter.");
        type(activity, R.id.et_odo, "45480");
        save(activity, "Please enter the fuel quantity filled.");
        type(activity, R.id.et_quantity, "110");
        save(activity, "Please enter the driver name.");
        // A random driver name makes this top-up findable among earlier saves in the shared
        // history.
        String driver = "Driver " + UUID.randomUUID().toString().substring(0, 8);
        type(activity, R.id.et_drivername, driver);
        save(activity, "Fuel top-up saved for AP09TA1001.");
        // A successful save finishes the screen.
        assertTrue(activity.isFinishing());

        MainActivity main = openMain(TRANSPORTER, TRANSPORTER_PASSWORD);
        // Opens the side menu, then its profile entry; the 1000 ms pause outlasts MainLayout's 700
        // ms slide. The fuel history then fills the same list view that the control panel uses.
        main.findViewById(R.id.homeMenu).performClick();
        idleFor(1000);
        main.findViewById(R.id.ll_profile).performClick();
        idleFor(1500);
        ListView history = main.findViewById(R.id.lv_panel_history);
        waitFor("the fuel history", () -> history.getAdapter().getCount() >= 4);
        boolean listed = false;
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            FuelHistory record = (FuelHistory) history.getAdapter().getItem(i);
            // The new record must carry the odometer, quantity and formatted date exactly as
            // entered.
            if (record.getDriver().equals(driver)) {
                listed = true;
                assertEquals("45480", record.getOdo());
                assertEquals("110", record.getQty());
                assertEquals(today, record.getDate());
            }
        }
        assertTrue(listed);
    }

    @Test
    public void aSaveTheServerAnswersWithoutAResultFailsAndKeepsTheValues() {
        logIn(TRANSPORTER, TRANSPORTER_PASSWORD);
        // Makes the insert reply HTTP 200 with a failure body. The screen must treat this as an
        // error, stay open and keep what was typed.
        volleyAnswers("insertfuel", new CountDownLatch(0), 200, "{\"status\":\"failure\",\"message\":\"Database unavailable\"}");
        FuelManager activity = openFuel();
        ((TextView) activity.findViewById(R.id.et_date)).setText("16-Dec-2026");
        type(activity, R.id.et_odo, "45480");
        type(activity, R.id.et_quantity, "110");
        type(activity, R.id.et_drivername, "Ravi");
        save(activity, "Error Adding Fuel Details.");
        assertFalse(activity.isFinishing());
        assertEquals("110", ((EditText) activity.findViewById(R.id.et_quantity)).getText().toString());
    }

    @Test
    public void aDemoUserCannotAddATopUp() {
        logIn(DEMO, DEMO_PASSWORD);
        // With every field empty, a demo login still gets the demo message, so that check comes
        // before the field checks.
        save(openFuel(), "Demo users cannot add fuel topup details.");
    }

    private static TripManager openTrips(String deviceId, String startTime) {
        // starttime is either "Start a Trip", meaning no running trip, or a time in "dd-M-yyyy
        // HH:mm:ss".
        Intent intent = new Intent(context(), TripManager.class).putExtra("deviceid", deviceId).putExtra("starttime", startTime);
        return Robolectric.buildActivity(TripManager.class, intent).setup().get();
    }

    private static String text(TripManager activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutARunningTripTheHistoryIsListed() {
        logIn(PLANT, PLANT_PASSWORD);
        TripManager activity = openTrips("DEV1001", "Start a Trip");
        ListView list = activity.findViewById(R.id.lv_panel_trip);
        // DEV1001 has at least two past trips; the first row is checked field by field.
        waitFor("the trip history", () -> list.getAdapter().getCount() >= 2);
        Trips first = (Trips) list.getAdapter().getItem(0);
        assertEquals("2026-12-15 06:00:00", first.getTripStartDate());
        assertEquals("182.0", first.getDistance());
        assertEquals("03:30", first.getDuration());

        TripManager none = openTrips("DEV1002", "Start a Trip");
        // A device with no trips shows the empty-history text in the trip start field.
        waitFor("the empty history", () -> text(none, R.id.tv_trip_start).equals("No Recent Trip History"));
    }

    @Test
    public void aRunningTripShowsItsTimeDistanceAndSpeed() {
        logIn(PLANT, PLANT_PASSWORD);
        // Sets the start 150 minutes back, which shows as 0 days, 2 hours, 30 minutes, with the
        // button offering to end the trip.
        String start = new SimpleDateFormat("dd-M-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 150 * 60_000L));
        TripManager activity = openTrips("DEV1001", start);
        assertEquals("0 Day(s), 2 Hours, 30 Minutes", text(activity, R.id.tv_trip_start));
        assertEquals("End Trip", text(activity, R.id.btn_trip));
        waitFor("the trip report", () -> text(activity, R.id.tv_trip_distance).endsWith("KM."));
        assertEquals("72.0 KM.", text(activity, R.id.tv_trip_distance));
        // 72.0 km over 2.5 hours gives the 28.8 km/h average.
        assertEquals("28.8 KM/H.", text(activity, R.id.tv_trip_avgspeed));
    }

    @Test
    public void aTripIsStartedWithAChosenTypeAndEnded() throws Exception {
        logIn(PLANT, PLANT_PASSWORD);
        TripManager starting = openTrips("DEV1003", "Start a Trip");
        waitFor("the empty history", () -> text(starting, R.id.tv_trip_start).equals("No Recent Trip History"));
        starting.findViewById(R.id.btn_trip).performClick();
        waitFor("the trip types", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.lv_triptype);
        // Three trip types are offered. The filter "godown" leaves two, with "Godown to Plant"
        // listed first.
        assertEquals(3, types.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.triptypelist)).setText("godown");
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Godown to Plant", types.getAdapter().getItem(0));
        shadowOf(types).performItemClick(0);
        waitFor("the trip to start", () -> "Trip Started Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Starting a trip finishes the screen.
        assertTrue(starting.isFinishing());

        // Reopened with now as the start time, the screen is in its running state, so the same
        // button ends the trip.
        TripManager running = openTrips("DEV1003", new SimpleDateFormat("dd-M-yyyy HH:mm:ss").format(new Date()));
        running.findViewById(R.id.btn_trip).performClick();
        waitFor("the trip to end", () -> "Trip Ended Successfully.".equals(ShadowToast.getTextOfLatestToast()));

        TripManager after = openTrips("DEV1003", "Start a Trip");
        ListView list = after.findViewById(R.id.lv_panel_trip);
        // DEV1003 showed no history before, so the ended trip must make exactly one row.
        waitFor("the ended trip in the history", () -> list.getAdapter().getCount() == 1);
    }
}
