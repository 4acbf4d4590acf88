package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.BaseStub;

/**
 * Binder interface for a polyline delegate. Stub.asInterface() turns an IBinder into one, and
 * PolylineDelegateProxy is its proxy.
 */
public interface IPolylineDelegate extends IInterface {

    /**
     * Receiving side nested in the interface. Only asInterface is usable, because onTransact
     * throws NoSuchMethodError for any incoming code.
     */
    public static abstract class Stub extends BaseStub implements IPolylineDelegate {
        /**
         * Convert a IBinder to a Delegate interface instance.
         */
        public static IPolylineDelegate asInterface(IBinder obj) {

            // A null binder gives a null delegate rather than a proxy.
            if (obj == null) {
                return null;
            }

            // Returns the in-process object when one is registered under this descriptor. Any
            // other binder is wrapped in PolylineDelegateProxy, which uses the same descriptor string.
            IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            if (iInterface instanceof IPolylineDelegate) {
                return (IPolylineDelegate) iInterface;
            }
            return new PolylineDelegateProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            throw new NoSuchMethodError();
        }
    }

    int hashCodeRemote() throws RemoteException;

    /**
     * The proxy sends this as code 15 and hashCodeRemote as code 16. Those numbers must match the
     * remote side.
     */
    boolean equalsRemote(IPolylineDelegate polylineDelegate) throws RemoteException;
}
