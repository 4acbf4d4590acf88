package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.BaseStub;

/**
 * Receiving side of the bitmap-descriptor factory. Only asInterface is usable, because onTransact
 * throws NoSuchMethodError for every code.
 */
public abstract class BitmapDescriptorFactoryDelegateStub extends BaseStub implements IBitmapDescriptorFactoryDelegate {

    /**
     * Convert a IBinder to a Delegate interface instance.
     */
    public static IBitmapDescriptorFactoryDelegate asInterface(IBinder obj) {

        // A null binder yields null.
        if (obj == null) {
            return null;
        }

        // A same-process object under this descriptor is returned directly. Any other binder gets
        // a BitmapDescriptorFactoryDelegateProxy with the matching descriptor string.
        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (iInterface instanceof IBitmapDescriptorFactoryDelegate) {
            return (IBitmapDescriptorFactoryDelegate) iInterface;
        }
        return new BitmapDescriptorFactoryDelegateProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Any incoming transaction fails with an Error rather than returning false.
        throw new NoSuchMethodError();
    }
}
