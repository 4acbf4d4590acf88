// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api.GoogleApiClient):
// the real-named connect(), disconnect() and Builder, over the obfuscated f.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient extends f {

    GoogleApiClient(Context context, List<b_2> connectionCallbacks) {
        super(context, connectionCallbacks);
    }

    public void connect() {
        b();
    }

    /** A connection here holds no service, so there is nothing to release. */
    public void disconnect() {
    }

    public static class Builder extends f.a_2 {

        public Builder(Context context) {
            super(context);
        }

        public Builder addApi(Api api) {
            a(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(callbacks));
        }
    }
}
