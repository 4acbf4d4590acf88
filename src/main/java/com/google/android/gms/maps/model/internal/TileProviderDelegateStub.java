package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.BaseStub;
import com.google.android.gms.internal.Codecs;
import com.google.android.gms.maps.model.Tile;

/**
 * Represents a delegate for com.google.android.gms.maps.model.TileProvider
 */
public abstract class TileProviderDelegateStub extends BaseStub implements ITileProviderDelegate {

    /**
     * Registers this object under the tile-provider descriptor so that asInterface() finds it through
     * queryLocalInterface in the same process.
     */
    public TileProviderDelegateStub() {
        attachInterface(this, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    /**
     * Convert a IBinder to a Delegate interface instance.
     */
    public static ITileProviderDelegate asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // In the same process this finds the stub registered by the constructor, so getTile is
        // called directly without parceling.
        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (iInterface instanceof ITileProviderDelegate) {
            return (ITileProviderDelegate) iInterface;
        }
        return new TileProviderDelegateProxy(obj);
    }

    /**
     * Unlike the other stubs here, this one dispatches calls. Only code 1 is handled.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // When routeToSuperOrEnforceInterface returns true, the transaction counts as handled and the
        // switch is skipped.
        if (routeToSuperOrEnforceInterface(code, data, reply, flags)) {
            return true;
        }

        switch (code) {
            // Java evaluates arguments left to right, so the three readInt calls yield x, y and z.
            // Splitting them into variables must keep that order.
            case 1:
                // Code 1 reads x, y and z in that order, matching the writes in TileProviderDelegateProxy.
                Tile tile = getTile(data.readInt(), data.readInt(), data.readInt());
                // The reply holds the no-exception header first, then the tile.
                reply.writeNoException();
                // The tile is written as a return value, which the proxy reads back with
                // Tile.CREATOR.
                Codecs.writeParcelableAsReturnValue(reply, tile);
                return true;
            default:
                // Unknown codes return false and are left unhandled.
                return false;
        }
    }
}
