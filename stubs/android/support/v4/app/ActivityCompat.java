// Stand-in for the Android support library's ActivityCompat (android.support.v4.app.ActivityCompat):
// requestPermissions; checkSelfPermission is inherited from the ContextCompat stand-in as in the real library.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always makes the API 23 platform call, while the library handles older levels itself.
        activity.requestPermissions(permissions, requestCode);
    }
}
