// Stand-in for the Android support library's ActivityCompat under its obfuscated name
// (android.support.v4.a.a_2): a = requestPermissions; b = checkSelfPermission, inherited from the
// ContextCompat stand-in as in the real library.
package android.support.v4.a;

import android.app.Activity;

public class a_2 extends android.support.v4.content.a_2 {

    protected a_2() {
    }

    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
