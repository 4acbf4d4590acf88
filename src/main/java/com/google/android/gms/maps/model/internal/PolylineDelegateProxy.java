/*
 * Proxy for IPolylineDelegate with two calls. Equality goes under code 15, sending the other
 * polyline's binder and reading back a boolean. The hash goes under code 16 and reads back an int.
 * Both recycle the reply once the value is read.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.Codecs;

public final class PolylineDelegateProxy extends BaseProxy implements IPolylineDelegate {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    PolylineDelegateProxy(IBinder remote) {
        // The descriptor matches the one Stub.asInterface queries, so an in-process object is
        // found before this proxy is ever made.
        super(remote, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Parcel reply = transactAndReadException(16, data);
        int ret = reply.readInt();
        reply.recycle();
        return ret;
    }

    @Override
    public final boolean equalsRemote(IPolylineDelegate other) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Codecs.writeStrongBinder(data, other);
        Parcel reply = transactAndReadException(15, data);
        boolean ret = Codecs.createBoolean(reply);
        reply.recycle();
        return ret;
    }

}
