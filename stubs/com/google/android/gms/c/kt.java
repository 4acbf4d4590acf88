// Stand-in for Google Play services' AIDL base stub (obfuscated com.google.android.gms.c.kt):
// the Binder that the project's delegate stubs (maps.model.a.*) extend.
package com.google.android.gms.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class kt extends Binder implements IInterface {

    protected kt() {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Runs before a subclass's own dispatch. System codes go to Binder; for call codes it consumes
     * the interface token that ks.g_() wrote and returns false, so the subclass reads the arguments.
     */
    protected boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }
}
