package com.ixvoza.frt.callbacks;

public abstract interface CloseListener {

    /**
     * Attaches the listeners to the views that onRefresh looked up.
     */
    public abstract void onClose();
}
