// Stand-in for the Android support library's AppCompatActivity (android.support.v7.app.AppCompatActivity):
// a plain android.app.Activity whose support action bar and support fragment manager wrap the platform ones.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Never null, unlike AppCompat when the theme has no action bar.
        return new ActionBar(this);
    }

    /** The platform fragment manager behind the support API. */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
