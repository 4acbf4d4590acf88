// Stand-in for the Android support library's ContextCompat under its obfuscated name
// (android.support.v4.content.a_2): b = checkSelfPermission, c = getColor.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class a_2 extends ContextCompat {

    protected a_2() {
    }

    /** checkSelfPermission */
    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** getColor */
    public static int c(Context context, int id) {
        return getColor(context, id);
    }
}
