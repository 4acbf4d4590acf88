package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Tile-overlay delegate interface. l converts IBinders to it and m is its proxy.
 */
public interface k extends IInterface {

    public void a() throws RemoteException;

    public boolean a(k other) throws RemoteException;

    public int b() throws RemoteException;

}
