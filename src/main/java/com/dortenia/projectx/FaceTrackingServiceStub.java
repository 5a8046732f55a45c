/*
 * Service-side binder base for face tracking. asInterface picks the local object or a
 * FaceTrackingServiceProxy. onTransact reads the token and callback binder for each call and
 * invokes the subclass's registerCallback or unregisterCallback.
 */
package com.dortenia.projectx;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FaceTrackingServiceStub extends Binder implements
        IFaceTrackingService {

    static final String DESCRIPTOR = "com.dortenia.projectx.IFaceTrackingService";
    /**
     * These codes are shared with FaceTrackingServiceProxy, so changing one side alone breaks
     * dispatch.
     */
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_unregisterCallback = 2;

    public FaceTrackingServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IFaceTrackingService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iinterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iinterface != null && (iinterface instanceof IFaceTrackingService)) {
            return (IFaceTrackingService) iinterface;
        } else {
            return new FaceTrackingServiceProxy(iBinder);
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
            // Answers the interface query with the descriptor so remote sides can check what they
            // hold.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface(DESCRIPTOR);
                // The callback binder is wrapped through FaceCallbackStub.asInterface, so a
                // callback from another process arrives as a FaceCallbackProxy.
                registerCallback(FaceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case TRANSACTION_unregisterCallback:
                data.enforceInterface(DESCRIPTOR);
                unregisterCallback(FaceCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
        }
        // Other codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flag);
    }
}
