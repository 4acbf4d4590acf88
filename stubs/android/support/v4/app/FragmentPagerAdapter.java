// Stand-in for the Android support library's FragmentPagerAdapter (android.support.v4.app.FragmentPagerAdapter):
// each page is the fragment getItem(position) returns, shown in the pager through the given
// fragment manager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void instantiateItem(ViewGroup container, int position) {
        // Uses a fresh getItem fragment every time, whereas the library reuses tagged ones.
        fragmentManager.beginTransaction().replace(container.getId(), getItem(position)).commitNowAllowingStateLoss();
    }
}
