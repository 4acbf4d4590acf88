package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.c.ks;
import com.google.android.gms.c.ku;

/**
 * Proxy used for a binder that has no local tile-provider object.
 */
public final class d extends ks implements n {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    d(IBinder remote) {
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
    public final com.google.android.gms.maps.model.k a(int x, int y, int z) throws RemoteException {
        Parcel data = g_();
        // x, y and z are written in the order c_2 reads them, so both sides must change together.
        data.writeInt(x);
        data.writeInt(y);
        data.writeInt(z);
        Parcel reply = a(1, data);
        // The tile is read before the reply parcel is recycled, and returned after.
        com.google.android.gms.maps.model.k tile = ku.a(reply, com.google.android.gms.maps.model.k.CREATOR);
        reply.recycle();
        return tile;
    }

}
