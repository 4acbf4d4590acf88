// Stand-in for the Android support library's LocalBroadcastManager under its obfuscated name
// (android.support.v4.content.c_2): a(Context) = getInstance; the code is in LocalBroadcastManager.
package android.support.v4.content;

import android.content.Context;

public final class c_2 {

    private c_2() {
    }

    public static LocalBroadcastManager a(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
