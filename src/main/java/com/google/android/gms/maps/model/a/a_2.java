package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.c.kt;

/**
 * Binder interface for a polyline delegate. a_3.a() turns an IBinder into one, and j is its proxy.
 */
public interface a_2 extends IInterface {

    public static abstract class a_3 extends kt implements a_2 {
        /**
         * Convert a IBinder to a Delegate interface instance.
         */
        public static a_2 a(IBinder obj) {

            // A null binder gives a null delegate rather than a proxy.
            if (obj == null) {
                return null;
            }

            // Returns the in-process object when one is registered under this descriptor. Any
            // other binder is wrapped in j, which uses the same descriptor string.
            IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            if (iInterface instanceof a_2) {
                return (a_2) iInterface;
            }
            return new j(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            throw new NoSuchMethodError();
        }
    }

    int a() throws RemoteException;

    boolean a(a_2 polylineDelegate) throws RemoteException;
}
