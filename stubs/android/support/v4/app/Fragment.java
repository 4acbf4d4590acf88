// Stand-in for the Android support library's Fragment (android.support.v4.app.Fragment):
// the platform android.app.Fragment, so it runs in the platform fragment manager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
