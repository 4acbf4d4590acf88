// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api.ApiException):
// a failed call's Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    final Status status;

    public ApiException(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
