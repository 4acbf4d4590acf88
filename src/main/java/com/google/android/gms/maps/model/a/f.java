package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.c.ks;

public final class f extends ks implements b_2 {


    /**
     * Creates a new delegate with the specified IBinder reference. This
     * is an internal constructor.
     */
    f(IBinder remote) {
        // Same descriptor string that e.a() looks up.
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final com.google.android.gms.b.a_2 a()
            throws RemoteException {
        Parcel data = g_();
        // The codes are 4 with no argument, 5 with a float and 1 with an int. Each reply carries
        // one strong binder.
        Parcel resp = a(4, data);
        // The binder is wrapped through b.a_2.a_3.a before the reply parcel is recycled.
        com.google.android.gms.b.a_2 ret = com.google.android.gms.b.a_2.a_3.a(resp.readStrongBinder());
        resp.recycle();
        return ret;
    }

    @Override
    public final com.google.android.gms.b.a_2 a(float h) throws RemoteException {
        Parcel data = g_();
        data.writeFloat(h);
        Parcel resp = a(5, data);
        com.google.android.gms.b.a_2 ret = com.google.android.gms.b.a_2.a_3.a(resp.readStrongBinder());
        resp.recycle();
        return ret;
    }

    @Override
    public final com.google.android.gms.b.a_2 a(int id)
            throws RemoteException {
        Parcel data = g_();
        data.writeInt(id);
        // The int-argument call uses code 1, the lowest of the three.
        Parcel resp = a(1, data);
        com.google.android.gms.b.a_2 ret = com.google.android.gms.b.a_2.a_3.a(resp.readStrongBinder());
        resp.recycle();
        return ret;
    }

}
