// Stand-in for the Android support library's ActionBar (android.support.v7.app.ActionBar):
// hides the platform action bar of the activity (if its theme has one).
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {

    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void hide() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}
