package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface b_2 extends IInterface {

    /**
     * Each method returns a b.a_2 handle, which f reads back from the reply as a binder.
     */
    com.google.android.gms.b.a_2 a(float color) throws RemoteException;

    com.google.android.gms.b.a_2 a(int drawable) throws RemoteException;

    com.google.android.gms.b.a_2 a() throws RemoteException;
}
