package com.ixvoza.frt.adapters;

import android.content.Context;

import com.ixvoza.frt.model.TaskTracking;

import java.util.List;

/**
 * List adapter for closed tasks: the same task rows as the assigned tab, with a map tap reported
 * as openTask.
 */
public class TaskAdapter extends AssignedRoutesAdapter {

    public TaskAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps the listener so a map tap on row i calls openTask(i).
     */
    public void setListener(final OnTaskClickListener listener) {
        super.setListener(new RouteMapListener() {
            @Override
            public void onMapClicked(int position) {
                listener.openTask(position);
            }
        });
    }

    public void setTasks(List<TaskTracking> tasks) {
        // Only a rename of setItems.
        setItems(tasks);
    }

    public interface OnTaskClickListener {
        void openTask(int position);
    }

    /**
     * The request result callback under a second name (PTRScheduledRouteActivity implements it).
     */
    public interface ResponseCallback {
        void onResult(String response, String action);
    }
}
