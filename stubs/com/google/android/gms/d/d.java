// Stand-in for Google Play services' tasks OnSuccessListener (obfuscated com.google.android.gms.d.d).
package com.google.android.gms.d;

public interface d<TResult> {
    void a(TResult result);
}
