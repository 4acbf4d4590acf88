package com.google.android.gms.maps.model.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Marker-icon factory calls. The proxy sends defaultMarker, defaultMarkerWithHue and fromResource
 * as codes 4, 5 and 1.
 */
public interface IBitmapDescriptorFactoryDelegate extends IInterface {

    /**
     * Each method returns an IObjectWrapper handle, which BitmapDescriptorFactoryDelegateProxy reads
     * back from the reply as a binder.
     */
    IObjectWrapper defaultMarkerWithHue(float color) throws RemoteException;

    IObjectWrapper fromResource(int drawable) throws RemoteException;

    IObjectWrapper defaultMarker() throws RemoteException;
}
