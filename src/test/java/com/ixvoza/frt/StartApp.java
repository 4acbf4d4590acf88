/*
 * Boots the application under Robolectric's paused looper. It finds the launcher activity through
 * the package manager and prints the visible texts of its view tree. When a user property is
 * given, it fills the login fields, clicks login, and polls until either a new activity is started
 * or a toast appears, then prints that screen or the toast text. The test server starts first and
 * stops in the finally block, so the base-URL property is cleared even when a step throws.
 */
package com.ixvoza.frt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoza.frt.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (not a test; surefire's default names skip it): the API stand-in, FRTApp from
 * the manifest and the launcher activity, then prints what the screen shows. With
 * -Dfrt.user=NAME -Dfrt.password=PASSWORD it also logs in and prints the next screen.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dfrt.user=... -Dfrt.password=...]
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server must be up before the activity is built, because startServer sets the
        // base-URL property.
        ApiServer server = TestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName() + ", API stand-in on port " + server.port());
            // The launcher intent comes from the merged manifest, so the activity printed is
            // whichever one the manifest marks as launcher.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() drives the activity through create, start and resume, so its layout is
            // inflated and attached before printing.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            print(screen);
            String user = System.getProperty("frt.user");
            // Without a user property only the first screen is printed; the return still runs the
            // finally block.
            if (user == null) {
                return;
            }
            ((EditText) screen.findViewById(R.id.userNameEditText)).setText(user);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText(System.getProperty("frt.password", ""));
            screen.findViewById(R.id.loginButton).performClick();
            // Peeking leaves the started intent queued, so getNextStartedActivity below still
            // returns it. waitFor fails the run after about 10 s if neither a new activity nor a
            // toast appears.
            TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Once the wait has passed, a null intent means a toast must have appeared instead of
            // a new screen.
            if (next != null) {
                print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get());
            } else {
                System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            TestSupport.stopServer(server);
        }
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(activity.getWindow().getDecorView());
    }

    /** Visible texts in view-tree order: [field] for an empty field's hint, (button) for a button. */
    private static void print(View view) {
        // An invisible or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested before ViewGroup, so buttons and edit fields print as text and are
        // not walked for children.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A non-empty EditText falls through to the next branch and prints its text bare. An
            // empty plain TextView prints nothing.
            if (view instanceof EditText && textView.getText().length() == 0) {
                System.out.println("[" + textView.getHint() + "]");
            } else if (textView.getText().length() > 0) {
                System.out.println(view instanceof Button ? "(" + textView.getText() + ")" : textView.getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
