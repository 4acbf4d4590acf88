package com.google.android.gms.maps.model.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Marker delegate interface. h converts IBinders to it and i is its proxy.
 */
public interface g extends IInterface {

    public void a() throws RemoteException;

    public boolean a(g other) throws RemoteException;

    public String b() throws RemoteException;

    public LatLng c() throws RemoteException;

    public void d() throws RemoteException;

    public void e() throws RemoteException;

    public int f() throws RemoteException;
}
