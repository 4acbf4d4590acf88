package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.c.kt;
import com.google.android.gms.c.ku;

/**
 * Represents a delegate for com.google.android.gms.maps.model.TileProvider
 */
public abstract class c_2 extends kt implements n {

    /**
     * Registers this object under the tile-provider descriptor so that a() finds it through
     * queryLocalInterface in the same process.
     */
    public c_2() {
        attachInterface(this, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    /**
     * Convert a IBinder to a Delegate interface instance.
     */
    public static n a(IBinder obj) {
        if (obj == null) {
            return null;
        }

        IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (iInterface instanceof n) {
            return (n) iInterface;
        }
        return new d(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // When a(...) returns true, the transaction counts as handled and the switch is skipped.
        if (a(code, data, reply, flags)) {
            return true;
        }

        switch (code) {
            case 1:
                // Code 1 reads x, y and z in that order, matching the writes in d.
                com.google.android.gms.maps.model.k tile = a(data.readInt(), data.readInt(), data.readInt());
                // The reply holds the no-exception header first, then the tile.
                reply.writeNoException();
                ku.b(reply, tile);
                return true;
            default:
                // Unknown codes return false and are left unhandled.
                return false;
        }
    }
}
