// Stand-in for Google Play services' LocationSettingsRequest under its obfuscated name
// (com.google.android.gms.location.m); m.a_2 is its Builder: a(request) adds a request, a() builds.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class m extends LocationSettingsRequest {

    m(List<LocationRequest> requests) {
        super(requests);
    }

    public static class a_2 extends LocationSettingsRequest.Builder {

        public a_2 a(LocationRequest request) {
            addLocationRequest(request);
            return this;
        }

        public m a() {
            return new m(new ArrayList<>(requests));
        }
    }
}
