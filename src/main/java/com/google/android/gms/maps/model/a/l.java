package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.c.kt;

public abstract class l extends kt implements k {

    /**
     * Convert a IBinder to a Delegate interface instance.
     */
    public static k a(IBinder obj) {

        if (obj == null) {
            return null;
        }

        // A null binder gives null. A same-process object under this descriptor is returned
        // directly, and anything else is wrapped in m.
        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
        if (iInterface instanceof k) {
            return (k) iInterface;
        }
        return new m(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
