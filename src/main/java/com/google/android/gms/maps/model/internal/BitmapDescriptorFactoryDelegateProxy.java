/*
 * Client side of the bitmap-descriptor factory binder interface. Each method writes the interface
 * token and its argument into a fresh parcel and sends it under a fixed transaction code. It then
 * turns the strong binder in the reply into an IObjectWrapper handle. The codes are 1 for a
 * drawable resource, 4 for the default marker and 5 for a marker tinted by hue, and they have to
 * match the numbering on the receiving side.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.BaseProxy;

public final class BitmapDescriptorFactoryDelegateProxy extends BaseProxy implements IBitmapDescriptorFactoryDelegate {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    BitmapDescriptorFactoryDelegateProxy(IBinder remote) {
        // Same descriptor string that BitmapDescriptorFactoryDelegateStub.asInterface() looks up.
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final IObjectWrapper defaultMarker()
            throws RemoteException {
        // Code 4 carries only the interface token; no arguments are written.
        Parcel data = obtainAndWriteInterfaceToken();
        Parcel resp = transactAndReadException(4, data);
        // The binder is wrapped through IObjectWrapper.Stub.asInterface before the reply parcel is recycled.
        IObjectWrapper ret = IObjectWrapper.Stub.asInterface(resp.readStrongBinder());
        resp.recycle();
        return ret;
    }

    @Override
    public final IObjectWrapper defaultMarkerWithHue(float h) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The hue is the only argument. It is written after the token so the receiver reads both
        // in that order.
        data.writeFloat(h);
        Parcel resp = transactAndReadException(5, data);
        IObjectWrapper ret = IObjectWrapper.Stub.asInterface(resp.readStrongBinder());
        resp.recycle();
        return ret;
    }

    @Override
    public final IObjectWrapper fromResource(int id)
            throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The resource id goes as a single int under code 1.
        data.writeInt(id);
        Parcel resp = transactAndReadException(1, data);
        IObjectWrapper ret = IObjectWrapper.Stub.asInterface(resp.readStrongBinder());
        resp.recycle();
        return ret;
    }

}
