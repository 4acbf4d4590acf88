package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.c.kt;

public abstract class e extends kt implements b_2 {

    /**
     * Convert a IBinder to a Delegate interface instance.
     */
    public static b_2 a(IBinder obj) {

        // A null binder yields null.
        if (obj == null) {
            return null;
        }

        // A same-process object under this descriptor is returned directly. Any other binder gets
        // an f proxy with the matching descriptor string.
        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (iInterface instanceof b_2) {
            return (b_2) iInterface;
        }
        return new f(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
