// Stand-in for Google Play services' AIDL base stub (com.google.android.gms.internal): the Binder
// that the project's delegate stubs (maps.model.internal.*) extend.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseStub extends Binder implements IInterface {

    protected BaseStub() {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Runs before a subclass's own dispatch. System codes go to Binder; for call codes it consumes
     * the interface token that BaseProxy.obtainAndWriteInterfaceToken() wrote and returns false, so the subclass reads the arguments.
     */
    protected boolean routeToSuperOrEnforceInterface(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }
}
