// Stand-in for the Android support library's ContextCompat (android.support.v4.content.ContextCompat):
// colour lookup through the platform Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
