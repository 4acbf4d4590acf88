// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api.GoogleApiClient).
// Nothing here needs a remote service, so connecting always succeeds: each
// ConnectionCallbacks.onConnected runs on the main thread after the caller's current work, and the
// failure listeners are never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;

    GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /**
     * Each call posts onConnected again; Play services does not reconnect a client that is already
     * connected.
     */
    public void connect() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final ConnectionCallbacks callback : connectionCallbacks) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnected(null);
                }
            });
        }
    }

    /** A connection here holds no service, so there is nothing to release. */
    public void disconnect() {
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {

        final Context context;
        final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(callbacks));
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
