// Stand-in for the Android support design library's TabLayout (android.support.design.widget.TabLayout):
// a horizontal row of tab views (text with the icon above it); clicking a tab selects it and reports
// the change to the listener, and a ViewPager page change selects the matching tab.
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LinearLayout and gives each tab an equal share of the width, so the row never scrolls
 * and no indicator is drawn, unlike the library's HorizontalScrollView with its sliding indicator.
 */
public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private final TextView view;
        private Drawable icon;

        private Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public Tab setIcon(int resId) {
            icon = getContext().getDrawable(resId);
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            return this;
        }

        public Drawable getIcon() {
            return icon;
        }

        public int getPosition() {
            return tabs.indexOf(this);
        }

        public void select() {
            selectTab(this);
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.getTabAt(position);
            if (tab != null && tab != tabLayout.selected) {
                tab.select();
            }
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab();
    }

    /** Adds the tab at the end; the first tab of an empty layout becomes the selected one. */
    public void addTab(Tab tab) {
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selected == null) {
            selectTab(tab);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** Moves the selection highlight only; no listener is told. */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        // Ignores positionOffset and updateSelectedText: the library slides its indicator by the
        // offset, while here only whole-tab selected states change.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == position);
        }
    }

    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
        selected = null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void selectTab(Tab tab) {
        Tab previous = selected;
        if (previous == tab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        selected = tab;
        setScrollPosition(tab.getPosition(), 0f, true);
        if (listener != null) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tab);
        }
    }
}
