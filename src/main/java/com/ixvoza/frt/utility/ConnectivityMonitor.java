package com.ixvoza.frt.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvoza.frt.connectivity.NetworkChecker;

/**
 * Shared instance that builds the connectivity receiver a screen registers in onStart. The check
 * uses the context given to init or setContext. Each broadcast tells the current listener
 * onConnectivityChanged(true) when there is no connection, and false when there is one.
 */
public class ConnectivityMonitor {
    private static ConnectivityMonitor instance;
    private Context context;
    private ConnectivityListener listener;

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        init(context);
    }

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    /**
     * Each call returns a new receiver, so a screen must keep the one it registered in order to
     * unregister it.
     */
    public BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The listener is read at broadcast time, so the latest setListener decides who
                // hears it.
                if (listener != null) {
                    // Checks with the stored context, not the one the broadcast brings.
                    listener.onConnectivityChanged(!new NetworkChecker().isConnected(context));
                }
            }
        };
    }

    /**
     * Also builds a fresh receiver, not a cached one.
     */
    public BroadcastReceiver getReceiver() {
        return createReceiver();
    }

    public interface ConnectivityListener {
        /**
         * @param noConnection true when the device has no connection
         */
        void onConnectivityChanged(boolean noConnection);
    }
}
