package com.ixvoza.frt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;
import com.ixvoza.frt.utility.AesHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the API server stand-in, a stored login, and waiting for replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in on a free port and points the app's base URL at it. */
    public static ApiServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, which server.port() reads back.
        ApiServer server = ApiServer.start(0);
        // The trailing slash matters, because paths such as "token" are appended to this directly.
        System.setProperty("frt.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    public static void stopServer(ApiServer server) {
        server.stop();
        // Cleared so nothing that runs later points at a stopped server.
        System.clearProperty("frt.baseUrl");
    }

    /** Stores a login as the login screen does: tokens, encrypted ids and the role name. */
    public static JSONObject logIn(String user, String password) throws Exception {
        HttpURLConnection token = (HttpURLConnection) new URL(System.getProperty("frt.baseUrl") + "token").openConnection();
        // setDoOutput makes this a POST. User and password go into the form body as given, without
        // URL encoding.
        token.setDoOutput(true);
        token.getOutputStream().write(("grant_type=password&username=" + user + "&password=" + password)
                .getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request. HttpURLConnection throws IOException here
        // for an error status.
        JSONObject reply = new JSONObject(new String(token.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.put(app.getString(R.string.token_key), reply.getString("access_token"));
        prefs.put(app.getString(R.string.refresh_token_key), reply.getString("refresh_token"));
        prefs.put(app.getString(R.string.userkey), AesHelper.encrypt("frt_security_key", reply.getString("user_id")));
        prefs.put(app.getString(R.string.role_id), AesHelper.encrypt("frt_security_key", reply.getString("role_id")));
        // A reply without manager_id stores an encrypted "0".
        prefs.put(app.getString(R.string.managerkey), AesHelper.encrypt("frt_security_key", reply.optString("manager_id", "0")));
        prefs.put(app.getString(R.string.role_name), reply.getString("role_name"));
        return reply;
    }

    /** Idles the main looper, where the request tasks reply, until done or about 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s. The sleep lets request threads finish before the
        // looper runs the replies they posted.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}
