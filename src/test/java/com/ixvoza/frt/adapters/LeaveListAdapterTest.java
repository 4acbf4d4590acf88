/*
 * Runs LeaveListAdapter inside a ListView while the list it holds is changed after setItems, as
 * the leave screen does on each fetch. The adapter is set on an empty list and set again once two
 * items are added. A third item is then added with two notify calls, a layout runs between steps,
 * and three child rows are expected.
 */
package com.ixvoza.frt.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixvoza.frt.model.LeaveItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The leave list in a list view, which the leave screen sets again on each fetch. */
@RunWith(RobolectricTestRunner.class)
public class LeaveListAdapterTest {

    @Test
    public void listViewTakesAnEmptyListAndOneThatGrows() {
        Context context = RuntimeEnvironment.getApplication();
        List<LeaveItem> items = new ArrayList<>();
        LeaveListAdapter adapter = new LeaveListAdapter(context);
        adapter.setItems(items);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // The list object already given to setItems is filled afterwards, so the test relies on
        // the adapter reading that same list.
        items.addAll(Arrays.asList(new Gson().fromJson("[{}, {}]", LeaveItem[].class)));
        // Setting the adapter a second time makes the ListView read the new count, with no notify
        // call.
        list.setAdapter(adapter);
        layOut(list);
        items.add(new LeaveItem());
        // Here the growth from two to three items is reported through notifyDataSetChanged
        // instead.
        adapter.notifyDataSetChanged();
        layOut(list);
        adapter.notifyDataSetChanged();
        layOut(list);
        // The count of laid-out children equals the item count only if the 2000 px height holds
        // all three rows.
        assertEquals(3, list.getChildCount());
    }

    /**
     * A ListView creates its child views only during layout, so each step measures and lays it out
     * at an exact 480 by 2000 size.
     */
    private static void layOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }
}
