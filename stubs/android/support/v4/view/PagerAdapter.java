// Stand-in for the Android support library's PagerAdapter (android.support.v4.view.PagerAdapter):
// supplies the page count and shows one page inside a ViewPager.
package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Unlike the support library, instantiateItem returns no page object and there is no
 * isViewFromObject.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Shows page {@code position} inside {@code container}. */
    public abstract void instantiateItem(ViewGroup container, int position);
}
