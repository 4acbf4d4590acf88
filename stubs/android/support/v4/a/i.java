// Stand-in for the Android support library's Fragment under its obfuscated name (android.support.v4.a.i);
// all behaviour is in android.support.v4.app.Fragment.
package android.support.v4.a;

public class i extends android.support.v4.app.Fragment {
}
