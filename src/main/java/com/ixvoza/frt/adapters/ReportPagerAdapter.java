/*
 * Supplies the three task tabs of a view pager: assigned tasks, report, and closed tasks. Each
 * page gets the same task list and the same in-progress count, set through setItems and
 * setInProgressCount.
 */
package com.ixvoza.frt.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import android.support.v4.app.FragmentPagerAdapter;
import com.ixvoza.frt.fragments.AssignedTasksFragment;
import com.ixvoza.frt.fragments.ClosedTaskFragment;
import com.ixvoza.frt.fragments.ReportTabFragment;
import com.ixvoza.frt.model.TaskIssue;

import java.util.ArrayList;

public class ReportPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fixed at construction. getItem maps only indexes 0 to 2, so with a count above 3 the later
     * pages get null.
     */
    private final int count;
    private ArrayList<TaskIssue> items;
    private int inProgressCount;

    public ReportPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int index) {
        // Each call creates a fresh fragment given the current items and inProgressCount, so
        // setItems and setInProgressCount must run before the pager asks for pages.
        switch (index) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that page yet. Later calls to setItems therefore do not reach pages that were
            // already created.
            case 0:
                AssignedTasksFragment assignedTasksFragment;
                assignedTasksFragment = new AssignedTasksFragment();
                assignedTasksFragment.setTasks(items, inProgressCount);
                return assignedTasksFragment;
            case 1:

                ReportTabFragment reportTabFragment;
                reportTabFragment = new ReportTabFragment();
                reportTabFragment.setTasks(items,inProgressCount);
                return reportTabFragment;
            case 2:
                ClosedTaskFragment closedTaskFragment;
                closedTaskFragment = new ClosedTaskFragment();
                closedTaskFragment.setRecords(items, inProgressCount);
                return closedTaskFragment;
        }

        return null;
    }

    public void setItems(ArrayList<TaskIssue> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setInProgressCount(int inProgressCount) {
        this.inProgressCount = inProgressCount;
    }
}
