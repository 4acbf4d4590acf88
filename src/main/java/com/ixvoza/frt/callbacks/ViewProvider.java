/*
 * Declares one callback that returns a View for an integer id.
 */
package com.ixvoza.frt.callbacks;

import android.view.View;

public abstract interface ViewProvider {

    public abstract View findView(int id);
}
