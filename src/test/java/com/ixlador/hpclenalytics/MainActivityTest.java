/*
 * Exercises MainActivity after a login: which fragment fills the content area, the side menu and
 * back button, session expiry and logout. The helpers read the shown fragment and its title,
 * backdate the stored login time, and drain Robolectric's queue of started activities to count
 * LoginActivity launches. Several tests reuse the Intent returned by logIn to build MainActivity
 * more than once. Each build therefore sees the session and preferences left by the step before
 * it.
 */
package com.ixlador.hpclenalytics;

import static com.ixlador.hpclenalytics.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlador.hpclenalytics.fragment.ControlPanelFragment;
import com.ixlador.hpclenalytics.fragment.FuelHistoryFragment;
import com.ixlador.hpclenalytics.fragment.NotificationsFragment;
import com.ixlador.hpclenalytics.fragment.OptionsFragment;
import com.ixlador.hpclenalytics.layout.MainLayout;
import com.ixlador.hpclenalytics.model.DatabaseHandler;
import com.ixlador.hpclenalytics.model.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The main screen, its side menu, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tests tell screens apart by the class of the fragment in the content container.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.activity_main_content_title)).getText().toString();
    }

    /**
     * Stores Date.toString of now minus the given hours. For example, 25 puts the time 90 000 000
     * ms back, in the string form the session later parses with new Date(String).
     */
    private static void setLoginTime(long hoursAgo) {
        new UserSession(context()).loginDateTIme(String.valueOf(new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L)));
    }

    /**
     * Each getNextStartedActivity call removes the intent it returns, so the count covers only
     * launches since the previous call and leaves the queue empty.
     */
    private static int loginScreensStarted() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(context()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().endsWith("LoginActivity")) count++;
        }
        return count;
    }

    @Test
    public void firstScreenIsPreferencesUntilALanguageIsChosen() {
        Intent intent = logIn(PLANT, PLANT_PASSWORD);
        // The first build opens on OptionsFragment because no language has been stored yet.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(first) instanceof OptionsFragment);
        // no language is checked yet: saving stores none and stays
        first.findViewById(R.id.btn_save).performClick();
        assertNull(context().getSharedPreferences("ixlador", Context.MODE_PRIVATE).getString("prefLanguage", null));
        assertTrue(shown(first) instanceof OptionsFragment);
        // commit writes the preference at once, so the next build already sees a language and
        // opens on ControlPanelFragment.
        context().getSharedPreferences("ixlador", Context.MODE_PRIVATE).edit().putString("prefLanguage", "en").commit();
        MainActivity next = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(next) instanceof ControlPanelFragment);
        assertEquals(View.VISIBLE, next.findViewById(R.id.chatmenu).getVisibility());
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Once the main screen is set up, notification channel "1" exists under this name.
        assertEquals("Channel 1", notifications.getNotificationChannel("1").getName().toString());
    }

    @Test
    public void aScreenPickedJustBeforeTheAppIsLeftIsShownOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn(PLANT, PLANT_PASSWORD)).setup();
        // The screen is picked just before pausing and stopping. The 600 ms idle runs queued work
        // while stopped, and on resume the picked screen must be the one shown.
        controller.get().findViewById(R.id.ll_settings).performClick();
        controller.pause().stop();
        idleFor(600);
        controller.start().resume();
        idleFor(100);
        assertTrue(shown(controller.get()) instanceof NotificationsFragment);
    }

    @Test
    public void chatIconIsHiddenForAnOrganization() {
        MainActivity activity = openMain(ORGANIZATION, ORGANIZATION_PASSWORD);
        assertEquals(View.GONE, activity.findViewById(R.id.chatmenu).getVisibility());
    }

    @Test
    public void aSessionOverADayOldOrWithoutDateLogsOut() throws Exception {
        Intent intent = logIn(PLANT, PLANT_PASSWORD);
        // A login 25 hours back still counts as a live session here, while 30 hours back ends it;
        // the test relies on only these two points.
        setLoginTime(25);
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertFalse(fresh.isFinishing());
        assertEquals(0, loginScreensStarted());

        setLoginTime(30);
        // Running only create isolates the check made in onCreate. It finishes the activity and
        // starts exactly one login screen.
        ActivityController<MainActivity> stale = Robolectric.buildActivity(MainActivity.class, intent).create();
        assertTrue(stale.get().isFinishing());
        assertEquals(1, loginScreensStarted());
        // onResume applies the same rule to the hours onCreate kept
        new UserSession(context()).createUserLoginSession("{}", PLANT, "{}", "", "device");
        setLoginTime(30);
        stale.start().resume();
        assertEquals(1, loginScreensStarted());
        assertFalse(new UserSession(context()).isUserLoggedIn());

        logIn(PLANT, PLANT_PASSWORD);
        // A null login date also ends the session during onCreate, and the user details are
        // removed.
        new UserSession(context()).loginDateTIme(null);
        MainActivity undated = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        assertTrue(undated.isFinishing());
        assertNull(new UserSession(context()).getUserDetails());
    }

    @Test
    public void sideMenuOpensTheScreenPickedAndClosesAgain() {
        MainActivity activity = openMain(PLANT, PLANT_PASSWORD);
        MainLayout layout = activity.mainLayout;
        activity.findViewById(R.id.homeMenu).performClick();
        // Idling 1000 ms lets the menu finish opening before its state is read.
        idleFor(1000);
        assertTrue(layout.isMenuShown());

        // ll_profile opens FuelHistoryFragment, titled "Fuel History".
        activity.findViewById(R.id.ll_profile).performClick();
        idleFor(1500);
        assertFalse(layout.isMenuShown());
        assertTrue(shown(activity) instanceof FuelHistoryFragment);
        assertEquals("Fuel History", title(activity));

        // the screen already shown: the tap only closes the menu
        activity.findViewById(R.id.homeMenu).performClick();
        idleFor(1000);
        activity.findViewById(R.id.ll_profile).performClick();
        idleFor(1500);
        assertFalse(layout.isMenuShown());
        assertTrue(shown(activity) instanceof FuelHistoryFragment);

        // back closes an open menu, else returns to the first screen
        activity.findViewById(R.id.homeMenu).performClick();
        idleFor(1000);
        // The first back press, with the menu open, only closes the menu.
        activity.onBackPressed();
        idleFor(1000);
        assertFalse(layout.isMenuShown());
        assertTrue(shown(activity) instanceof FuelHistoryFragment);
        // With the menu closed, back replaces the screen with ControlPanelFragment and restores
        // its title.
        activity.onBackPressed();
        idleFor(100);
        assertTrue(shown(activity) instanceof ControlPanelFragment);
        assertEquals(activity.getString(R.string.control_panel), title(activity));
    }

    @Test
    public void logoutDropsTheTokenClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity activity = openMain(TRANSPORTER, TRANSPORTER_PASSWORD);
        // The vehicle list is filled before traffic is cleared, so the requests recorded after the
        // clear come from the logout.
        waitFor("the vehicle list", () -> ((ListView) activity.findViewById(R.id.lv_panel_history)).getCount() > 0);
        UserSession session = new UserSession(context());
        String deviceId = session.getUniqueId();
        traffic.clear();
        activity.findViewById(R.id.ll_logout).performClick();
        idleFor(600);
        waitFor("apnlogout", () -> !sent("apnlogout").isEmpty());
        // Element 1 holds the sent body: the plant and transporter codes and the device id stored
        // at login. Element 2 is the reply, whose msg is "success".
        JSONObject request = new JSONObject(sent("apnlogout").get(0)[1]);
        assertEquals("1200", request.getString("plant_code"));
        assertEquals("T01", request.getString("transporter_code"));
        assertEquals(deviceId, request.getString("unique_device_number"));
        assertEquals("success", new JSONObject(sent("apnlogout").get(0)[2]).getString("msg"));
        // After logout the session and truck table are empty, the activity is finishing and
        // exactly one login screen has been started.
        assertNull(session.getUserDetails());
        assertTrue(new DatabaseHandler(context()).getAllEmployees().isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(1, loginScreensStarted());
    }
}
