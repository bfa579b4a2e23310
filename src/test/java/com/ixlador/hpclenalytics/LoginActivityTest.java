/*
 * Drives the login screen through Robolectric. Each case builds a fresh LoginActivity, fills the
 * email field (and the password field when logging in) and clicks a button. It then checks the
 * text shown, the stored UserSession, the trucks saved locally and the requests recorded. The
 * input checks run without waiting for the backend and expect no traffic, while the cases that
 * need a server reply call awaitBackend first.
 */
package com.ixlador.hpclenalytics;

import static com.ixlador.hpclenalytics.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixlador.hpclenalytics.model.DatabaseHandler;
import com.ixlador.hpclenalytics.model.ReportEmployee;
import com.ixlador.hpclenalytics.model.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Logging in; the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each call builds and sets up a new activity, so no typed text carries over between attempts
     * in one test.
     */
    private LoginActivity tapLogin(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /**
     * Only the email is filled, because the forgotten-password link takes the address from that
     * field.
     */
    private LoginActivity tapForgotPassword(String email) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_email, email);
        activity.findViewById(R.id.tv_forgotPassword).performClick();
        return activity;
    }

    @Test
    public void inputChecksAlertInOrderAndSendNothing() {
        // Recording starts here so that the final size check can show that none of the four
        // rejected attempts reached the network.
        recordTraffic();
        waitForText(tapLogin("", "plant123"), context().getString(R.string.please_enter_email_password));
        waitForText(tapLogin(PLANT, "12345"), context().getString(R.string.please_enter_a_valid_password));
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next well-formed attempt can only fail on connectivity, not
        // on the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The password message still wins with no network, so the password check runs before the
        // connectivity check.
        waitForText(tapLogin(PLANT, "12345"), context().getString(R.string.please_enter_a_valid_password));
        waitForText(tapLogin(PLANT, PLANT_PASSWORD), context().getString(R.string.no_internet_connection));
        assertEquals(0, traffic.size());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        awaitBackend();
        LoginActivity activity = tapLogin(PLANT, "wrong-password");
        waitForText(activity, "Invalid email or password.");
        // A null next activity shows that the failed login stayed on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new UserSession(activity).isUserLoggedIn());
    }

    @Test
    public void goodLoginStoresTheSessionAndTrucksAndOpensMain() throws Exception {
        logIn(PLANT, PLANT_PASSWORD);
        UserSession session = new UserSession(context());
        assertEquals("1200", new JSONObject(session.getUserDetails()).getString("plant_code"));
        JSONObject org = new JSONObject(session.getEmpOrgDetails());
        assertEquals("7", org.getString("org_id"));
        assertEquals("Petrol", org.getString("org_profile"));
        assertEquals(PLANT, session.getEmail());
        // the device id stored is the one the push token was registered under
        String registered = new JSONObject(sent("apnlogin").get(0)[1]).getString("unique_device_number");
        assertEquals(registered, session.getUniqueId());
        // Integer division of the age in milliseconds by 60 000 gives whole minutes, so 0 means
        // the stored login date was written under a minute ago.
        long age = System.currentTimeMillis() - new Date(session.getDate()).getTime();
        assertEquals(0, age / 60_000);
        // Six rows in the local table are the trucks saved from the login reply, and the first
        // carries coordinates.
        assertEquals(6, new DatabaseHandler(context()).getAllEmployees().size());
        ReportEmployee truck = new DatabaseHandler(context()).getAllEmployees().get(0);
        assertEquals("AP09TA1001", truck.getTruck_no());
        assertNotNull(truck.getOrg_coords());
    }

    @Test
    public void forgotPasswordShowsTheServersMessageForTheTypedEmail() {
        awaitBackend();
        waitForText(tapForgotPassword(PLANT), "A password reset link has been sent to " + PLANT + ".");
        // A different reply for an unknown address shows that the typed email is the one sent.
        waitForText(tapForgotPassword("nobody@fleet.example"), "No account uses nobody@fleet.example.");
    }
}
