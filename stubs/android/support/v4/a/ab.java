// Stand-in for the Android support library's NotificationCompat under its obfuscated name
// (android.support.v4.a.ab): c_2 = Builder, b_2 = BigTextStyle; the code is in
// android.support.v4.app.NotificationCompat.
package android.support.v4.a;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class ab {

    public static class c_2 extends NotificationCompat.Builder {
        public c_2(Context context) {
            super(context);
        }
    }

    public static class b_2 extends NotificationCompat.b_2 {
    }
}
