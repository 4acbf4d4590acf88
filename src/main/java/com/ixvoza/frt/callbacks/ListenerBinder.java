package com.ixvoza.frt.callbacks;

public abstract interface ListenerBinder {

    /**
     * Attaches the listeners to the views that bindViews looked up.
     */
    public abstract void attachListeners();
}
