package com.ixvoza.frt.callbacks;

public abstract interface CloseListener {

    /**
     * Called when the listener should close or dismiss its content.
     */
    public abstract void onClose();
}
