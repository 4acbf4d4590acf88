/*
 * Client-side proxy for IMarkerDelegate. Every method starts a parcel with the interface token,
 * sends it under that method's transaction code, and reads its result from the reply parcel, which
 * it then recycles. The codes are 1 remove, 2 getId, 4 getPosition, 11 and 12 for the info window,
 * 16 equalsRemote and 17 hashCodeRemote, and each must agree with the remote side.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.Codecs;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegateProxy extends BaseProxy implements IMarkerDelegate {


    MarkerDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void remove() throws RemoteException {
        // Codes 1, 11 and 12 go through transactAndReadExceptionReturnVoid and return nothing.
        transactAndReadExceptionReturnVoid(1, obtainAndWriteInterfaceToken());
    }

    @Override
    public final boolean equalsRemote(IMarkerDelegate delegate) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();

        // The other marker goes as its binder, so the remote side can compare it with itself.
        Codecs.writeStrongBinder(data, delegate);

        Parcel reply = transactAndReadException(16, data);

        // The value is read before recycle, because a parcel must not be used after it is returned
        // to the pool.
        boolean ret = Codecs.createBoolean(reply);

        reply.recycle();

        return ret;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactAndReadException(2, obtainAndWriteInterfaceToken());
        String retVal = reply.readString();
        reply.recycle();
        return retVal;
    }

    @Override
    public final LatLng getPosition() throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        Parcel reply = transactAndReadException(4, data);
        // The LatLng is rebuilt from the reply through its CREATOR.
        LatLng retVal = Codecs.createParcelable(reply, LatLng.CREATOR);
        reply.recycle();
        return retVal;
    }

    @Override
    public final void showInfoWindow() throws RemoteException {
        transactAndReadExceptionReturnVoid(11, obtainAndWriteInterfaceToken());
    }

    @Override
    public final void hideInfoWindow() throws RemoteException {
        transactAndReadExceptionReturnVoid(12, obtainAndWriteInterfaceToken());
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        Parcel reply = transactAndReadException(17, obtainAndWriteInterfaceToken());
        int retVal = reply.readInt();
        reply.recycle();
        return retVal;
    }


}
