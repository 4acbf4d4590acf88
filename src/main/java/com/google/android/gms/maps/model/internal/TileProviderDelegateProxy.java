package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.Codecs;
import com.google.android.gms.maps.model.Tile;

/**
 * Proxy used for a binder that has no local tile-provider object.
 */
public final class TileProviderDelegateProxy extends BaseProxy implements ITileProviderDelegate {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    TileProviderDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    /**
     * This method can be called to get a tile
     *
     * @param x location
     * @param y location
     * @param z location
     * @return A tile image
     */
    @Override
    public final Tile getTile(int x, int y, int z) throws RemoteException {
        // The interface token comes first, ahead of the three coordinates.
        Parcel data = obtainAndWriteInterfaceToken();
        // x, y and z are written in the order TileProviderDelegateStub reads them, so both sides must
        // change together.
        data.writeInt(x);
        data.writeInt(y);
        data.writeInt(z);
        // Code 1 is the only tile-provider transaction and must match case 1 in
        // TileProviderDelegateStub.onTransact.
        Parcel reply = transactAndReadException(1, data);
        // The tile is read before the reply parcel is recycled, and returned after.
        Tile tile = Codecs.createParcelable(reply, Tile.CREATOR);
        reply.recycle();
        return tile;
    }

}
