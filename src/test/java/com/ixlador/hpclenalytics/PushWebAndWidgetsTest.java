/*
 * Robolectric tests that drive the app's push services, web fragments, static screens, local
 * cache, session, picker adapters and custom widgets, and check what each produces. Notifications
 * are read back from the shadowed NotificationManager, which keeps every post made during a test,
 * so counts add up as a test goes on. Fragments are shown in MainActivity's content container
 * after TestSupport.openMain logs in through LoginActivity, which needs the backend listening on
 * port 443. The cache, session and adapter tests build their objects straight on the application
 * context and need no login.
 */
package com.ixlador.hpclenalytics;

import static com.ixlador.hpclenalytics.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.ixlador.hpclenalytics.Utils.FontCache;
import com.ixlador.hpclenalytics.adapter.CustomerListAdapter;
import com.ixlador.hpclenalytics.adapter.EmployeeListAdapter;
import com.ixlador.hpclenalytics.firebase.MyFirebaseMessagingService;
import com.ixlador.hpclenalytics.fragment.EmployeeNavigationFragment;
import com.ixlador.hpclenalytics.fragment.EmployeeSignalFragment;
import com.ixlador.hpclenalytics.fragment.MobDashboardFragment;
import com.ixlador.hpclenalytics.fragment.ReportsFragment;
import com.ixlador.hpclenalytics.fragment.SettingsFragment;
import com.ixlador.hpclenalytics.layout.MyButton;
import com.ixlador.hpclenalytics.layout.MyEditText;
import com.ixlador.hpclenalytics.layout.MyTextView;
import com.ixlador.hpclenalytics.layout.VerticalViewPager;
import com.ixlador.hpclenalytics.model.Customers;
import com.ixlador.hpclenalytics.model.DatabaseHandler;
import com.ixlador.hpclenalytics.model.ReportEmployee;
import com.ixlador.hpclenalytics.model.States;
import com.ixlador.hpclenalytics.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.viewpager.widget.ViewPager;

/** Push messages, web pages, static screens, the local cache and session, the app's widgets. */
@RunWith(RobolectricTestRunner.class)
public class PushWebAndWidgetsTest {

    /**
     * Returns every notification still held by the manager, including earlier ones, so a size
     * check counts all posts made so far in the test.
     */
    private static List<Notification> posted() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The notification with this title; each post gets its own id from the clock, so it moves on. */
    private static Notification titled(String title) {
        // Moves the main looper's clock on by 5 ms first, so queued posts run and the next post
        // cannot take this one's id and replace it.
        idleFor(5);
        for (Notification notification : posted()) {
            // The first notification with a matching title wins, so tests keep titles unique.
            if (shadowOf(notification).getContentTitle().toString().equals(title)) return notification;
        }
        // Failing here names the missing title instead of returning null and failing later with a
        // NullPointerException.
        throw new AssertionError("no notification titled " + title);
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensMain() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message with an empty data map is expected to post nothing.
        service.onMessageReceived(new RemoteMessage("push-host", Map.of()));
        assertTrue(posted().isEmpty());

        service.onMessageReceived(new RemoteMessage("push-host", Map.of("title", "Low Battery Alert", "body", "AP09TA1001 at 9%")));
        Notification notification = titled("Low Battery Alert");
        assertEquals("1", notification.getChannelId());
        assertEquals("AP09TA1001 at 9%", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.ic_noti_battery, notification.getSmallIcon().getResId());
        // contentIntent is a PendingIntent; the shadow hands back the Intent it wraps, so the
        // target activity can be checked.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // A second service is tested: without a title it posts under the fixed title checked next,
        // with its own icon.
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        listener.onMessageReceived(new RemoteMessage("push-host", Map.of("message", "Fleet meeting at 5")));
        Notification chat = titled("enAlytics Message");
        assertEquals("Fleet meeting at 5", shadowOf(chat).getContentText().toString());
        assertEquals(R.drawable.ic_stat_ixlador, chat.getSmallIcon().getResId());
        // Here the icon follows the title, so an overspeed alert gets the speed icon.
        listener.onMessageReceived(new RemoteMessage("push-host", Map.of("title", "Vehicle Overspeeding", "message", "80 km/h")));
        assertEquals(R.drawable.ic_noti_speed, titled("Vehicle Overspeeding").getSmallIcon().getResId());
        // Three posts so far: the battery alert, the untitled chat and the overspeed alert; the
        // empty message added none.
        assertEquals(3, posted().size());

        // two chats: each notification opens its own message's channel and sender
        listener.onMessageReceived(new RemoteMessage("push-host", chat("Load at gate 2", "plant-7", "Ravi")));
        // Idling between the two chats gives them different ids; 3 + 2 = 5 below shows neither
        // replaced an earlier one.
        idleFor(5);
        listener.onMessageReceived(new RemoteMessage("push-host", chat("Unload at bay 1", "godown-3", "Sita")));
        idleFor(5);
        assertEquals(5, posted().size());
        // Only the gate-2 chat's extras are checked; the other notifications pass through the loop
        // untouched.
        for (Notification posted : posted()) {
            Intent chatOpens = shadowOf(posted.contentIntent).getSavedIntent();
            if (shadowOf(posted).getContentText().toString().equals("Load at gate 2")) {
                assertEquals("plant-7", chatOpens.getStringExtra("channel_url"));
                assertEquals("Ravi", chatOpens.getStringExtra("sendername"));
            }
        }
    }

    /** A chat message's data: its text, then the channel and sender it came from. */
    private static Map<String, String> chat(String message, String channel, String sender) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("message", message);
        // The payload JSON is built by string concatenation, so channel and sender must not
        // contain quotes or backslashes; chat("Load at gate 2", "plant-7", "Ravi") gives
        // {"channel":{"channel_url":"plant-7"},"sender":{"name":"Ravi"}}.
        data.put("payload", "{\"channel\":{\"channel_url\":\"" + channel + "\"},\"sender\":{\"name\":\"" + sender + "\"}}");
        return data;
    }

    private static WebView host(MainActivity activity, Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when the WebView
        // is looked up.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_fragment, fragment).commitNow();
        return fragment.getView().findViewById(R.id.wv_webview);
    }

    @Test
    public void webPagesLoadTheirAddresses() {
        MainActivity activity = openMain(PLANT, PLANT_PASSWORD);
        assertEquals("https://dashboard.example/prod/index.php/login/getDashboardForMobile/7/501/PLANT",
                shadowOf(host(activity, new MobDashboardFragment())).getLastLoadedUrl());
        Fragment route = new EmployeeNavigationFragment();
        Bundle arguments = new Bundle();
        arguments.putString("deviceId", "DEV1001");
        arguments.putString("date", "2026-12-16");
        arguments.putString("startTime", "08:00");
        arguments.putString("endTime", "10:30");
        // The four arguments are expected as path segments in the order deviceId, date, startTime,
        // endTime, as the address below shows.
        route.setArguments(arguments);
        assertEquals("https://tracking.example/app/plotmap/drawmapweb/DEV1001/2026-12-16/08:00/10:30",
                shadowOf(host(activity, route)).getLastLoadedUrl());
    }

    @Test
    public void staticScreensOpenTheirLayouts() {
        MainActivity activity = openMain(PLANT, PLANT_PASSWORD);
        Fragment[] screens = {new SettingsFragment(), new ReportsFragment(), new EmployeeSignalFragment()};
        // Parallel arrays: index i pairs each screen with the one title string it must show.
        int[] titles = {R.string.settings, R.string.reports, R.string.employee_signal};
        for (int i = 0; i < screens.length; i++) {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_content_fragment, screens[i]).commitNow();
            // texts() lists the shown TextViews in tree order, so a one-element list means the
            // layout shows its title and no other text.
            assertEquals(List.of(activity.getString(titles[i])), texts(screens[i].getView()));
        }
    }

    @Test
    public void localCacheStoresListsAndClearsTrucksAndStates() {
        // The size checks assume both tables start empty.
        DatabaseHandler db = new DatabaseHandler(context());
        db.addEmployee(new ReportEmployee("12", "7", "AP09TA1001", "T01", "1", "1200", "12000", "17.38,78.48"));
        // Same id "12" as the row before; the count of 1 and the truck number checked below show
        // the first row is kept and the second dropped.
        db.addEmployee(new ReportEmployee("12", "7", "DUPLICATE", "T01", "1", "1200", "12000", "17.38,78.48"));
        States state = new States();
        state.setState_id("36");
        state.setState_name("Telangana");
        db.addStates(state);
        assertEquals(1, db.getAllEmployees().size());
        assertEquals("AP09TA1001", db.getAllEmployees().get(0).getTruck_no());
        assertEquals("Telangana", db.getAllStates().get(0).getState_name());
        // ids must be numbers
        assertThrows(NumberFormatException.class, () -> db.addEmployee(new ReportEmployee("x", "7", "BAD", "T01", "1", "1200", "0", "")));
        assertEquals(1, db.getAllEmployees().size());
        // A single call empties both the trucks and the states tables.
        db.deleteAllRows();
        assertTrue(db.getAllEmployees().isEmpty());
        assertTrue(db.getAllStates().isEmpty());
    }

    @Test
    public void sessionIsStoredCheckedAndCleared() {
        UserSession session = new UserSession(context());
        // With no one logged in, checkLogin answers true and starts LoginActivity, which the
        // application's shadow records.
        assertTrue(session.checkLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(context()).getNextStartedActivity().getComponent().getClassName());
        // The getters below show the argument order: user details, email, organisation details, an
        // empty value, then the unique id.
        session.createUserLoginSession("{\"role\":\"PLANT\"}", PLANT, "{\"org_id\":\"7\"}", "", "device-1");
        assertTrue(session.isUserLoggedIn());
        assertFalse(session.checkLogin());
        assertEquals("{\"org_id\":\"7\"}", session.getEmpOrgDetails());
        assertEquals("device-1", session.getUniqueId());
        // Only the user details change; the login flag stays set until logoutUser.
        session.updateUserData("{\"role\":\"TRANSPORTER\"}");
        assertEquals("{\"role\":\"TRANSPORTER\"}", session.getUserDetails());
        session.logoutUser();
        assertNull(session.getUserDetails());
        assertFalse(session.isUserLoggedIn());
    }

    @Test
    public void pickerAdaptersListAndSortTheirItems() {
        // The trucks are listed out of order on purpose; "AP09TA1001" must come first after
        // filtering.
        List<ReportEmployee> trucks = new ArrayList<>();
        trucks.add(new ReportEmployee("1", "7", "ts07uc3003", "T02", "1", "1200", "", ""));
        trucks.add(new ReportEmployee("2", "7", "AP09TA1001", "T01", "1", "1200", "", ""));
        EmployeeListAdapter employees = new EmployeeListAdapter(context(), trucks);
        // Filtering with the full list keeps both items, as the count of 2 shows.
        employees.filter(trucks);
        FrameLayout parent = new FrameLayout(context());
        assertEquals("AP09TA1001", ((TextView) employees.getView(0, null, parent).findViewById(R.id.tv_text)).getText().toString());
        assertEquals(2, employees.getCount());

        List<Customers> customers = new ArrayList<>();
        // Plain ordinal order would put "Ramesh" ('R', 82) before "krishna" ('k', 107); expecting
        // "krishna Agencies" first means the customer sort ignores case.
        for (String name : new String[]{"Ramesh Fuels", "krishna Agencies"}) {
            Customers customer = new Customers();
            customer.setCustname(name);
            customers.add(customer);
        }
        CustomerListAdapter customerList = new CustomerListAdapter(context(), customers);
        customerList.filter(customers);
        assertEquals("krishna Agencies", ((TextView) customerList.getView(0, null, parent).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void appWidgetsDrawInTheAppFontAndThePagerPagesVertically() throws Exception {
        MainActivity activity = openMain(PLANT, PLANT_PASSWORD);
        // The widgets below are expected to hold a Typeface equal to this cached one.
        Typeface comfortaa = FontCache.getTypeface("Comfortaa-Regular.ttf", activity);
        assertEquals("Comfortaa-Regular.ttf", shadowOf(comfortaa).getFontDescription().getFamilyName());
        TextView title = activity.findViewById(R.id.activity_main_content_title);
        assertTrue(title instanceof MyTextView);
        assertEquals(comfortaa, title.getTypeface());
        assertEquals(comfortaa, new MyEditText(activity).getTypeface());
        assertEquals(comfortaa, new MyButton(activity).getTypeface());

        VerticalViewPager pager = new VerticalViewPager(activity);
        // mPageTransformer is private to ViewPager, so reflection reads the transformer that
        // VerticalViewPager installed.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        View page = new View(activity);
        // Laying out gives the page a 400 by 800 size; at position 0.5 the expected shifts are 0.5
        // × 800 = 400 down and -(0.5 × 400) = -200 sideways, which cancels the horizontal slide so
        // the page moves vertically.
        page.layout(0, 0, 400, 800);
        ((ViewPager.PageTransformer) transformer.get(pager)).transformPage(page, 0.5f);
        assertEquals(400f, page.getTranslationY(), 0.01);
        assertEquals(-200f, page.getTranslationX(), 0.01);
    }
}
