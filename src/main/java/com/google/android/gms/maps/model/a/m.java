package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.c.ks;
import com.google.android.gms.c.ku;

public final class m extends ks implements k {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    m(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
    }

    @Override
    public final void a() throws RemoteException {
        Parcel data = g_();
        // Code 1 goes through b(...) and reads no reply.
        b(1, data);
    }

    @Override
    public final boolean a(k other)
            throws RemoteException {
        Parcel data = g_();
        ku.a(data, other);
        // Code 8 compares with another overlay and returns a boolean. Code 9 returns an int.
        Parcel reply = a(8, data);
        boolean ret = ku.a(reply);
        // The reply is recycled only after the value is read.
        reply.recycle();
        return ret;
    }

    @Override
    public final int b()
            throws RemoteException {
        Parcel data = g_();
        Parcel reply = a(9, data);
        int ret = reply.readInt();
        reply.recycle();
        return ret;
    }
}
