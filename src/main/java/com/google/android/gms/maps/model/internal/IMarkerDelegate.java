/*
 * Marker calls that go over a binder, so each one may throw RemoteException when the call fails.
 * equalsRemote and hashCodeRemote leave equality and hashing to the remote side rather than to the
 * local proxy object.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Marker delegate interface. MarkerDelegateStub converts IBinders to it and MarkerDelegateProxy is
 * its proxy.
 */
public interface IMarkerDelegate extends IInterface {

    public void remove() throws RemoteException;

    public boolean equalsRemote(IMarkerDelegate other) throws RemoteException;

    public String getId() throws RemoteException;

    public LatLng getPosition() throws RemoteException;

    public void showInfoWindow() throws RemoteException;

    public void hideInfoWindow() throws RemoteException;

    public int hashCodeRemote() throws RemoteException;
}
