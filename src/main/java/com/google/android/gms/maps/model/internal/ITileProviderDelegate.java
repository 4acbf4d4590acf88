package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

/**
 * Represents a delegate for com.google.android.gms.maps.model.TileProvider
 */
public interface ITileProviderDelegate extends IInterface {

    /**
     * This method can be called to get a tile
     *
     * @param x location
     * @param y location
     * @param z location
     * @return A tile image
     */
    Tile getTile(int x, int y, int z) throws RemoteException;

}
