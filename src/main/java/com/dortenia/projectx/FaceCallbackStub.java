/*
 * Receiving side of the face result callback binder. asInterface returns the local object when the
 * binder lives in this process and wraps it in FaceCallbackProxy otherwise. onTransact unpacks
 * incoming calls and passes them to the subclass's onFaceResult.
 */
package com.dortenia.projectx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FaceCallbackStub extends Binder implements
        IFaceCallback {

    /**
     * The proxy writes this descriptor and enforceInterface checks it here, so both ends must use
     * the same string.
     */
    static final String DESCRIPTOR = "com.dortenia.projectx.ICallback";
    static final int TRANSACTION_onFaceResult = 1;

    public FaceCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IFaceCallback asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iinterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iinterface != null && (iinterface instanceof IFaceCallback)) {
            return (IFaceCallback) iinterface;
        } else {
            return new FaceCallbackProxy(iBinder);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
            throws RemoteException {
        switch (code) {
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onFaceResult:
                data.enforceInterface(DESCRIPTOR);
                FaceRegionData faceRegionData = null;
                // A zero flag means the sender passed null, so onFaceResult then receives null.
                if (data.readInt() != 0) {
                    faceRegionData = FaceRegionData.CREATOR.createFromParcel(data);
                }
                onFaceResult(faceRegionData);
                reply.writeNoException();
                return true;
        }

        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flag);
    }
}
