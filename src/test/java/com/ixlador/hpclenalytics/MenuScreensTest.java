/*
 * Covers the screens opened from MainActivity's side menu: language preferences, fuel history,
 * notifications and the asset-activity charts. pick opens the menu and taps an item, with fixed
 * idle waits for the menu to open and close. swipe feeds a synthetic vertical drag.
 * showAgainFromTheBackStack and leaveBefore check how a screen copes with being shown again or
 * left while its request is pending. Replies differ per account (PLANT, TRANSPORTER, ORGANIZATION)
 * and, where a case needs it, are replaced or held behind a CountDownLatch through volleyAnswers
 * and holds.
 */
package com.ixlador.hpclenalytics;

import static com.ixlador.hpclenalytics.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixlador.hpclenalytics.fragment.ControlPanelFragment;
import com.ixlador.hpclenalytics.fragment.OptionsFragment;
import com.ixlador.hpclenalytics.model.FuelHistory;
import com.ixlador.hpclenalytics.model.Notifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** The screens reached from the side menu: preferences, fuel history, notifications, asset activity. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * Sends one down, ten moves and one up at the view's horizontal centre, 20 ms apart, in equal
     * vertical steps. For example, step 5 of a drag from 90 to 10 lands at y 50. The final 1 s
     * idle lets the view settle on a page.
     */
    private static void swipe(View view, float fromY, float toY) {
        long start = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, toY, 0));
        idleFor(1000);
    }

    /**
     * The waits match those in MainActivityTest: 1000 ms for the menu to open, then 1500 ms after
     * the tap, leaving the new screen shown and the menu closed.
     */
    private static void pick(MainActivity activity, int item) {
        activity.findViewById(R.id.homeMenu).performClick();
        idleFor(1000);
        activity.findViewById(item).performClick();
        idleFor(1500);
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.lv_panel_history);
    }

    /** Opens another screen over the one shown, pops it off the back stack and waits for the shown one's reply. */
    private static void showAgainFromTheBackStack(MainActivity activity, int otherItem) {
        pick(activity, otherItem);
        // popBackStackImmediate pops synchronously, so the earlier screen is back before the wait,
        // which ends when its loading overlay is hidden again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor("the screen's reply again", () -> activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }

    @Test
    public void preferencesSaveTheLanguageApplyItAndGoBack() {
        MainActivity activity = openMain(PLANT, PLANT_PASSWORD);
        // The English title is captured before the switch so it can be compared after the language
        // changes.
        String english = activity.getString(R.string.control_panel);
        pick(activity, R.id.ll_reports);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment) instanceof OptionsFragment);
        // The stored language shows as the checked radio button when the screen opens.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_english)).isChecked());
        ((RadioButton) activity.findViewById(R.id.rb_telugu)).setChecked(true);
        activity.findViewById(R.id.btn_save).performClick();
        idleFor(100);
        // Saving both persists "te" under prefLanguage and changes the activity's configuration
        // locale, so the same string id now resolves to different text.
        assertEquals("te", context().getSharedPreferences("ixlador", Context.MODE_PRIVATE).getString("prefLanguage", null));
        assertEquals("te", activity.getResources().getConfiguration().locale.getLanguage());
        assertNotEquals(english, activity.getString(R.string.control_panel));
        assertEquals("Prefered language successfully changed.", ShadowToast.getTextOfLatestToast());
        // back to the first screen, whose title is now in Telugu
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment) instanceof ControlPanelFragment);
        assertEquals(activity.getString(R.string.control_panel),
                ((TextView) activity.findViewById(R.id.activity_main_content_title)).getText().toString());
    }

    @Test
    public void fuelHistoryListsTheUsersTopUpsAndSearchesByVehicle() {
        MainActivity activity = openMain(TRANSPORTER, TRANSPORTER_PASSWORD);
        pick(activity, R.id.ll_profile);
        // The transporter has at least three records, and each row's tv_firstname shows the
        // vehicle number.
        waitFor("the fuel history", () -> list(activity).getAdapter().getCount() >= 3);
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("TS07UC3003", ((TextView) row.findViewById(R.id.tv_firstname)).getText().toString());
        EditText search = activity.findViewById(R.id.et_searchPanel);
        // The lowercase "ap09" still matches "AP09TA1001", and the list is read straight after
        // setText. So filtering ignores case, happens at once, and leaves only that vehicle.
        search.setText("ap09");
        List<String> vehicles = new ArrayList<>();
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            vehicles.add(((FuelHistory) list(activity).getAdapter().getItem(i)).getFirstname());
        }
        assertTrue(vehicles.size() >= 2);
        for (String vehicle : vehicles) assertEquals("AP09TA1001", vehicle);
        // shown again from the back stack: fetched again, each record listed once
        search.setText("");
        // The full count taken after clearing the search is compared with the count after the
        // screen is shown again, so a refetch that appended to the old list would fail.
        int records = list(activity).getAdapter().getCount();
        showAgainFromTheBackStack(activity, R.id.ll_settings);
        assertEquals(records, list(activity).getAdapter().getCount());

        MainActivity none = openMain(ORGANIZATION, ORGANIZATION_PASSWORD);
        pick(none, R.id.ll_profile);
        waitForText(none, "No fuel top-ups found.");
        // The organization has no fuel records, so the message and the no-records view are shown.
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv__panel_noRecords).getVisibility());

        // a reply without the result array ends the loading
        volleyAnswers("getfuelhistory", new CountDownLatch(0), 200, "{}");
        MainActivity unreadable = openMain(TRANSPORTER, TRANSPORTER_PASSWORD);
        pick(unreadable, R.id.ll_profile);
        waitFor("the loading to end", () -> unreadable.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        // The reply cannot fill the list, yet the loading overlay still ends and the list stays
        // empty.
        assertEquals(0, list(unreadable).getAdapter().getCount());
    }

    @Test
    public void notificationsListTheAlertsNewestFirstWithTheirIcons() {
        MainActivity activity = openMain(PLANT, PLANT_PASSWORD);
        pick(activity, R.id.ll_settings);
        assertEquals(activity.getString(R.string.notifications),
                ((TextView) activity.findViewById(R.id.activity_main_content_title)).getText().toString());
        // The plant has five alerts. Types and icons are compared position by position in the
        // order listed.
        waitFor("the alerts", () -> list(activity).getAdapter().getCount() == 5);
        String[] types = {"Device Unplugged", "Zone Entered", "Overspeeding Alert", "Low Battery Alert", "Route Deviation"};
        int[] icons = {R.drawable.ic_noti_unplug, R.drawable.ic_noti_geo, R.drawable.ic_noti_speed, R.drawable.ic_noti_battery, R.drawable.ic_dis_trav};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((Notifications) list(activity).getAdapter().getItem(i)).getAlertType());
            View row = list(activity).getAdapter().getView(i, null, list(activity));
            // getCreatedFromResId tells which drawable resource built the row's image, so each
            // alert type is checked against its own icon.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.img_alerttype)).getDrawable()).getCreatedFromResId());
        }
        // shown again from the back stack: each alert listed once
        showAgainFromTheBackStack(activity, R.id.ll_profile);
        // Still five after being shown again, so the refetch replaces the list rather than adding
        // to it.
        assertEquals(5, list(activity).getAdapter().getCount());

        MainActivity none = openMain(ORGANIZATION, ORGANIZATION_PASSWORD);
        pick(none, R.id.ll_settings);
        // The organization has no alerts, so the no-records text is shown.
        waitForText(none, "No Records Found");
    }

    /** Opens the screen from the menu and leaves it with back before its held reply comes. */
    private static void leaveBefore(MainActivity activity, int item, CountDownLatch gate) {
        // Back is pressed while the gate still holds the reply. The countDown then releases it to
        // a screen that is no longer shown.
        pick(activity, item);
        activity.onBackPressed();
        idleFor(100);
        gate.countDown();
    }

    @Test
    public void aScreenLeftBeforeItsReplyDropsIt() {
        MainActivity transporter = openMain(TRANSPORTER, TRANSPORTER_PASSWORD);
        // asset activity: a late answer (no data for the transporter), then a late failure
        for (String body : new String[]{null, ""}) {
            CountDownLatch gate = new CountDownLatch(1);
            AtomicInteger handled = volleyAnswers("employeeactivity", gate, 500, body);
            leaveBefore(transporter, R.id.ll_employeeActivity, gate);
            waitFor("the late charts reply", () -> handled.get() == 1);
        }
        CountDownLatch fuelGate = new CountDownLatch(1);
        // The same check for fuel history, with the held call answered by status 500 and an empty
        // body.
        AtomicInteger fuel = volleyAnswers("getfuelhistory", fuelGate, 500, "");
        leaveBefore(transporter, R.id.ll_profile, fuelGate);
        waitFor("the late fuel history failure", () -> fuel.get() == 1);

        // notifications: a late empty answer (the organization has no alerts), then a late failure
        MainActivity organization = openMain(ORGANIZATION, ORGANIZATION_PASSWORD);
        for (boolean fail : new boolean[]{false, true}) {
            CountDownLatch gate = new CountDownLatch(1);
            // The flag makes the second round's held mobilealerts call fail. settle lets the
            // released reply be processed before the next round or the test's end.
            recordTraffic(holds("mobilealerts", gate, fail));
            leaveBefore(organization, R.id.ll_settings, gate);
            settle();
        }
    }

    @Test
    public void assetActivityShowsOneChartPagePerSeries() throws Exception {
        MainActivity activity = openMain(PLANT, PLANT_PASSWORD);
        pick(activity, R.id.ll_employeeActivity);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The adapter is set only once the chart data has arrived.
        waitFor("the charts", () -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());
        // The swipe coordinates are fractions of the height, so a laid-out, non-zero height is
        // needed.
        assertTrue(pager.getHeight() > 0);
        // An upward drag from 90% to 10% of the height moves to page 1, and the reverse drag
        // returns to page 0, so pages change vertically.
        swipe(pager, pager.getHeight() * 0.9f, pager.getHeight() * 0.1f);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, pager.getHeight() * 0.1f, pager.getHeight() * 0.9f);
        assertEquals(0, pager.getCurrentItem());
        // Instantiating page 2 yields a WebView. The HTML it loaded holds the Highcharts options:
        // the chart title, five weekday categories and two named series with their values.
        WebView page = (WebView) pager.getAdapter().instantiateItem(pager, 2);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("text: 'Customers Visited'"));
        assertTrue(html.contains("categories: [\"Mon\", \"Tue\", \"Wed\", \"Thu\", \"Fri\"]"));
        assertTrue(html.contains("series: [{name: \"Suresh\",data: [4,5,3,6,4]},{name: \"Mahesh\",data: [3,4,4,5,2]} ]"));
        // The chart pages use this asset, and reading one byte shows it is packaged.
        try (InputStream script = activity.getAssets().open("scripts/highcharts.js")) {
            assertTrue(script.read() >= 0);
        }

        MainActivity none = openMain(TRANSPORTER, TRANSPORTER_PASSWORD);
        pick(none, R.id.ll_employeeActivity);
        waitForText(none, none.getString(R.string.no_data_found));
        // The transporter gets the no-data message and an empty pager.
        assertEquals(0, ((ViewPager) none.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}
