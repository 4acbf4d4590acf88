// Stand-in for Google Play services' object wrapper interface (obfuscated com.google.android.gms.b.a_2,
// the dynamic-loading IObjectWrapper); a_3 is its binder stub, whose a(IBinder) gives the interface.
package com.google.android.gms.b;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.c.ks;

public interface a_2 extends IInterface {

    abstract class a_3 {

        private static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

        /** The local object for an in-process binder, otherwise a proxy; null for null. */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy extends ks implements a_2 {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }
        }
    }
}
