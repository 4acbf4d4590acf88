package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.BaseStub;

/**
 * Receiving side of the tile overlay. Only asInterface is usable, because onTransact throws
 * NoSuchMethodError for every code.
 */
public abstract class TileOverlayDelegateStub extends BaseStub implements ITileOverlayDelegate {

    /**
     * Convert a IBinder to a Delegate interface instance.
     */
    public static ITileOverlayDelegate asInterface(IBinder obj) {

        if (obj == null) {
            return null;
        }

        // A null binder gives null. A same-process object under this descriptor is returned
        // directly, and anything else is wrapped in TileOverlayDelegateProxy.
        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
        if (iInterface instanceof ITileOverlayDelegate) {
            return (ITileOverlayDelegate) iInterface;
        }
        return new TileOverlayDelegateProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // An incoming call fails with an Error rather than returning false.
        throw new NoSuchMethodError();
    }
}
