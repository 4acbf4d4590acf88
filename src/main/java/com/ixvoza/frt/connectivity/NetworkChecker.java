package com.ixvoza.frt.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the active network is connected. isOnline and isNetworkAvailable are other names
 * the callers use for isConnected.
 */
public class NetworkChecker {

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // This reports a connected link only; it does not show that the server can be reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isOnline(Context context) {
        return isConnected(context);
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
