package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Represents a delegate for com.google.android.gms.maps.model.TileProvider
 */
public interface n extends IInterface {

    /**
     * This method can be called to get a tile
     *
     * @param x location
     * @param y location
     * @param z location
     * @return A tile image
     */
    com.google.android.gms.maps.model.k a(int x, int y, int z) throws RemoteException;

}
