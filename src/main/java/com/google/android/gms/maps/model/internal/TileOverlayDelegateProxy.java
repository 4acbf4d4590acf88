/*
 * Proxy for ITileOverlayDelegate. remove goes under code 1 and reads no reply value. equalsRemote
 * goes under code 8, sending the other overlay's binder and reading a boolean, and hashCodeRemote
 * goes under code 9 and reads an int. Each call begins with the interface token so the receiving
 * side can check which interface is being called.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.Codecs;

public final class TileOverlayDelegateProxy extends BaseProxy implements ITileOverlayDelegate {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    TileOverlayDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
    }

    @Override
    public final void remove() throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // Code 1 goes through transactAndReadExceptionReturnVoid and reads no reply.
        transactAndReadExceptionReturnVoid(1, data);
    }

    @Override
    public final boolean equalsRemote(ITileOverlayDelegate other)
            throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The binder is written after the token, since the receiver reads the arguments in this
        // order.
        Codecs.writeStrongBinder(data, other);
        Parcel reply = transactAndReadException(8, data);
        boolean ret = Codecs.createBoolean(reply);
        reply.recycle();
        return ret;
    }

    @Override
    public final int hashCodeRemote()
            throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The remote hash comes back as the first int of the reply.
        Parcel reply = transactAndReadException(9, data);
        int ret = reply.readInt();
        reply.recycle();
        return ret;
    }
}
