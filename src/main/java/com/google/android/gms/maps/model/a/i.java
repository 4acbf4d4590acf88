package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.c.ks;
import com.google.android.gms.c.ku;
import com.google.android.gms.maps.model.LatLng;

public final class i extends ks implements g {


    i(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final void a() throws RemoteException {
        // Codes 1, 11 and 12 go through b(...) and return nothing.
        b(1, g_());
    }

    @Override
    public final boolean a(g delegate) throws RemoteException {
        Parcel data = g_();

        ku.a(data, delegate);

        // Code 16 carries the other marker delegate and returns a boolean.
        Parcel sendParam = a(16, data);

        boolean ret = ku.a(sendParam);

        sendParam.recycle();

        return ret;
    }

    @Override
    public final String b() throws RemoteException {
        // Code 2 replies with a single string.
        Parcel sendParam = a(2, g_());
        String retVal = sendParam.readString();
        sendParam.recycle();
        return retVal;
    }

    @Override
    public final LatLng c() throws RemoteException {
        Parcel data = g_();
        Parcel sendParam = a(4, data);
        // Code 4 replies with a LatLng read through LatLng.CREATOR.
        LatLng retVal = ku.a(sendParam, LatLng.CREATOR);
        sendParam.recycle();
        return retVal;
    }

    @Override
    public final void d() throws RemoteException {
        b(11, g_());
    }

    @Override
    public final void e() throws RemoteException {
        b(12, g_());
    }

    @Override
    public final int f() throws RemoteException {
        // Code 17 replies with a single int.
        Parcel sendParam = a(17, g_());
        int retVal = sendParam.readInt();
        sendParam.recycle();
        return retVal;
    }


}
