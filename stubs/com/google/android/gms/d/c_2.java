// Stand-in for Google Play services' tasks OnFailureListener (obfuscated com.google.android.gms.d.c_2).
package com.google.android.gms.d;

public interface c_2 {
    void a(Exception e);
}
