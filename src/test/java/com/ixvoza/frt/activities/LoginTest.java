/*
 * Robolectric tests drive the login screen, the role-dependent home screen and logout against one
 * ApiServer that TestSupport starts before the first test and stops after the last. The tests in
 * the class share that server's tables and the PreferenceStore singleton, so each login test first
 * clears ISLOGIN to get the form instead of an automatic redirect. Paused looper mode queues
 * main-thread work. Because of that, every result that follows a click or a server reply is polled
 * with TestSupport.waitFor instead of being read at once. The private logIn and waitForActivity
 * helpers split a login into filling and clicking the form, then collecting the activity it
 * starts.
 */
package com.ixvoza.frt.activities;

import static com.ixvoza.frt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.firebase.FRTFirebaseInstanceIDService;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;
import com.ixvoza.frt.utility.AesHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Logs in against the API stand-in (users from stubs/server-data.json), sending the push token FRTFirebaseInstanceIDService keeps. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {
    /**
     * Home screen button ids, in the fixed order that indexes every boolean row in
     * eachRoleReachesItsHomeScreen. Adding an id here means adding a column to each of those rows.
     */
    private static final int[] ENTRIES = {R.id.myTaskButton, R.id.scheduledRouteButton, R.id.checkInButton,
            R.id.taskAssignButton, R.id.leaveButton, R.id.othersButton};
    /**
     * Static because the JUnit class hooks that create and stop it are static, so changes one test
     * makes to the tables, such as a deleted token or a stored fcmkey, remain for the tests after
     * it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Test
    public void eachRoleReachesItsHomeScreen() throws Exception {
        // user, password, user id, role, then the entries (in ENTRIES order) its home screen shows
        Object[][] users = {
                {"patroller1", "patrol123", 2, "Patroller", new boolean[]{true, true, true, false, true, true}},
                {"frt1", "frt123", 3, "FRT", new boolean[]{true, false, false, false, true, true}},
                {"manager1", "manager123", 1, "Manager", new boolean[]{false, false, false, true, true, true}}};
        // The same singleton instance the activities read, so values put here are what
        // FRTLoginActivity sees and values it stores can be read back here.
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // Creates the service and calls onTokenRefresh, so a push token exists before any login
        // sends it. The check after the loop compares this token with the fcmkey the server
        // stored.
        Robolectric.buildService(FRTFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        for (Object[] user : users) {
            // The previous iteration left a stored login. Without this reset, FRTLoginActivity
            // would forward straight to the home screen and never show the form.
            prefs.put(DataStore.ISLOGIN, false);
            FRTLoginActivity login = logIn((String) user[0], (String) user[1]);
            // The login reply arrives asynchronously, so this waits until the login screen has
            // started its next activity and then takes that intent.
            Intent next = waitForActivity(login);
            assertEquals(PTRNavigationScreenActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(user[3], prefs.get("role_name"));
            // The stored userkey string is turned back into bytes as UTF-16LE, Base64-decoded,
            // decrypted with AesHelper and parsed. For patroller1 the result must be 2.
            assertEquals(user[2], Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(prefs.get("userkey").getBytes("UTF-16LE"), Base64.DEFAULT))));

            // Built from the intent the login screen started, so the home screen receives whatever
            // extras the login passed on.
            PTRNavigationScreenActivity home = Robolectric.buildActivity(PTRNavigationScreenActivity.class, next).setup().get();
            // With no permission granted, the home screen asks for them.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
            boolean[] shown = (boolean[]) user[4];
            for (int i = 0; i < ENTRIES.length; i++) {
                // The message names the user and the index, for example "frt1 entry 1" for
                // scheduledRouteButton, so a failure points at one cell of the table.
                assertEquals(user[0] + " entry " + i, shown[i], home.findViewById(ENTRIES[i]).getVisibility() == View.VISIBLE);
            }
        }
        // The push token went with the login (users[0] of the store is manager1).
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.table("users").get(0).getAsJsonObject().get("fcmkey").getAsString());
        // A stored login goes straight to the home screen.
        FRTLoginActivity again = Robolectric.setupActivity(FRTLoginActivity.class);
        // ISLOGIN is still true from manager1's login in the loop. The redirect is read without
        // any wait, so it must be started during setupActivity itself.
        assertEquals(PTRNavigationScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerLogsOutFromTheHomeScreen() throws Exception {
        // The access token from the login reply is kept so the test can check that logout removes
        // it from the server's tokens table.
        String token = TestSupport.logIn("manager1", "manager123").getString("access_token");
        PTRNavigationScreenActivity home = Robolectric.setupActivity(PTRNavigationScreenActivity.class);
        home.findViewById(R.id.logout).performClick();
        // Logout goes through the server, and the home screen finishing marks the end of it.
        waitFor(home::isFinishing);
        // Searches the whole table's JSON text, so the token must be absent from every row and
        // field.
        assertFalse(server.table("tokens").toString().contains(token));
        assertEquals(FRTLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() throws Exception {
        // Clears any stored login left by another test, so the form is shown.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put(DataStore.ISLOGIN, false);
        FRTLoginActivity login = logIn("patroller1", "wrong");
        // The toast only appears once the server's rejection has been handled, so this polls for
        // it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.userpasserror), ShadowToast.getTextOfLatestToast());
        // No started activity means the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The user name field shows the screen's font, as its button does.
        assertEquals(((TextView) login.findViewById(R.id.loginButton)).getTypeface(), ((TextView) login.findViewById(R.id.userNameEditText)).getTypeface());
    }

    /**
     * Builds a fresh login screen, fills both fields and taps the button, then returns without
     * waiting so each caller decides which result to wait for.
     */
    private static FRTLoginActivity logIn(String user, String password) {
        FRTLoginActivity login = Robolectric.setupActivity(FRTLoginActivity.class);
        ((EditText) login.findViewById(R.id.userNameEditText)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    private static Intent waitForActivity(FRTLoginActivity login) throws InterruptedException {
        // The peek leaves the intent in the queue; getNextStartedActivity then removes it, so a
        // later check sees only activities started after this one.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
