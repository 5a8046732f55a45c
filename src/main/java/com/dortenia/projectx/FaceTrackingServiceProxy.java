/*
 * Client-side proxy for the face tracking service. Each call writes the descriptor token and the
 * callback's binder into a parcel, sends it with the matching transaction code, and rethrows any
 * exception the service reported.
 */
package com.dortenia.projectx;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class FaceTrackingServiceProxy implements IFaceTrackingService {

    private IBinder mRemote;

    FaceTrackingServiceProxy(IBinder iBinder) {
        mRemote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void registerCallback(IFaceCallback iFaceCallback)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(FaceTrackingServiceStub.DESCRIPTOR);
            // A null callback is sent as a null binder, which the stub turns back into null.
            data.writeStrongBinder(iFaceCallback != null ? iFaceCallback.asBinder() : null);
            // Flag 0 makes this a blocking call that waits for the reply.
            mRemote.transact(FaceTrackingServiceStub.TRANSACTION_registerCallback, data,
                    reply, 0);
            reply.readException();
        } finally {
            // Both parcels come from a pool and are recycled even when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregisterCallback(IFaceCallback iFaceCallback)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(FaceTrackingServiceStub.DESCRIPTOR);
            data.writeStrongBinder(iFaceCallback != null ? iFaceCallback.asBinder() : null);
            mRemote.transact(FaceTrackingServiceStub.TRANSACTION_unregisterCallback, data,
                    reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
