package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.c.kt;

public abstract class h extends kt implements g {

    public static g a(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // A null binder gives null. A same-process object under this descriptor is returned
        // directly, and anything else is wrapped in i.
        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (iInterface instanceof g) {
            return (g) iInterface;
        }
        return new i(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
