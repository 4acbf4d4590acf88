// Stand-in for Google Play services' GoogleApiClient under its obfuscated name
// (com.google.android.gms.common.api.f): b() is connect(). Nothing here needs a remote service, so
// connecting always succeeds: each ConnectionCallbacks.a(Bundle) (onConnected) runs on the main
// thread after the caller's current work, and the failure listeners are never called.
// Nested: a_2 Builder, b_2 ConnectionCallbacks, c_2 OnConnectionFailedListener.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class f {

    private final Context context;
    private final List<b_2> connectionCallbacks;

    f(Context context, List<b_2> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public void b() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final b_2 callback : connectionCallbacks) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a((Bundle) null);
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    public static class a_2 {

        final Context context;
        final List<b_2> callbacks = new ArrayList<>();

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(b_2 callback) {
            callbacks.add(callback);
            return this;
        }

        public a_2 a(c_2 listener) {
            return this;
        }

        public a_2 a(Api api) {
            return this;
        }

        public f b() {
            return new f(context, new ArrayList<>(callbacks));
        }
    }

    public interface b_2 {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    public interface c_2 {
        void a(com.google.android.gms.common.a_2 result);
    }
}
