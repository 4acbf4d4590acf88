// Stand-in for Google Play services' ApiException (obfuscated com.google.android.gms.common.api.b_2):
// a failed call's Status; a() is getStatusCode().
package com.google.android.gms.common.api;

public class b_2 extends Exception {

    final Status status;

    public b_2(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }

    public int a() {
        return status.getStatusCode();
    }
}
