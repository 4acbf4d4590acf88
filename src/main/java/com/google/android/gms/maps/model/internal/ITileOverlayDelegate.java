package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Tile-overlay delegate interface. TileOverlayDelegateStub converts IBinders to it and
 * TileOverlayDelegateProxy is its proxy.
 */
public interface ITileOverlayDelegate extends IInterface {

    public void remove() throws RemoteException;

    /**
     * The proxy sends this as code 8, hashCodeRemote as code 9 and remove as code 1.
     */
    public boolean equalsRemote(ITileOverlayDelegate other) throws RemoteException;

    public int hashCodeRemote() throws RemoteException;

}
