/*
 * Client-side binder proxy for the face result callback. onFaceResult writes the descriptor token,
 * a presence flag and the region data into a parcel, sends it to the remote stub, and rethrows any
 * exception the other side reported.
 */
package com.dortenia.projectx;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class FaceCallbackProxy implements IFaceCallback {

    private IBinder mRemote;

    FaceCallbackProxy(IBinder iBinder) {
        mRemote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onFaceResult(FaceRegionData faceregiondata)
            throws RemoteException {

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(FaceCallbackStub.DESCRIPTOR);
            // The 1/0 flag must match the stub, which reads it before deciding whether to unparcel
            // region data.
            if (faceregiondata != null) {
                data.writeInt(1);
                faceregiondata.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            mRemote.transact(FaceCallbackStub.TRANSACTION_onFaceResult, data,
                    reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
