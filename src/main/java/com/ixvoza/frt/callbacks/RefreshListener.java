package com.ixvoza.frt.callbacks;

public abstract interface RefreshListener {

    /**
     * Looks up the views and creates the helpers they use.
     */
    public abstract void onRefresh();
}
