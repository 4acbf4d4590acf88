package com.ixvoza.frt.callbacks;

import android.view.View;

public abstract interface ViewProvider {

    /**
     * Implementations return the view registered under the given id.
     */
    public abstract View getView2(int id);

    /**
     * Other names some implementers look views up by; each is the same lookup as getView2.
     */
    default View getView(int id) { return getView2(id); }
    default View findView(int id) { return getView2(id); }
    default View provideView(int id) { return getView2(id); }
}
