// Stand-in for the Android support library's FragmentPagerAdapter under its obfuscated name
// (android.support.v4.a.s): each page is the fragment a(position) returns, shown in the pager
// through the given fragment manager.
package android.support.v4.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class s extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public s(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Obfuscated getItem(position). */
    public abstract Fragment a(int position);

    @Override
    public void instantiateItem(ViewGroup container, int position) {
        fragmentManager.beginTransaction().replace(container.getId(), a(position)).commitNowAllowingStateLoss();
    }
}
