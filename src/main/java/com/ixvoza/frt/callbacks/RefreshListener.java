package com.ixvoza.frt.callbacks;

public abstract interface RefreshListener {

    /**
     * Called when the listener should reload its content.
     */
    public abstract void onRefresh();
}
