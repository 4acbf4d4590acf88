package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.c.ks;
import com.google.android.gms.c.ku;

public final class j extends ks implements a_2 {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    j(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final int a() throws RemoteException {
        Parcel data = g_();
        // Codes differ per delegate. Here 16 returns an int and 15 compares, unlike in the marker
        // proxy.
        Parcel reply = a(16, data);
        int ret = reply.readInt();
        reply.recycle();
        return ret;
    }

    @Override
    public final boolean a(a_2 other) throws RemoteException {
        Parcel data = g_();
        ku.a(data, other);
        // The other polyline delegate goes out with code 15, and a boolean comes back.
        Parcel reply = a(15, data);
        boolean ret = ku.a(reply);
        reply.recycle();
        return ret;
    }

}
