// Stand-in for the Android support library's FragmentTransaction (android.support.v4.app.FragmentTransaction):
// wraps a platform android.app.FragmentTransaction.
package android.support.v4.app;

/**
 * Forwards to a platform transaction; the library runs its own fragment manager instead.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        platform.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return platform.commit();
    }

    public void commitNowAllowingStateLoss() {
        platform.commitNowAllowingStateLoss();
    }
}
