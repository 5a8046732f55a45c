/*
 * Binder interface through which clients register and unregister an IFaceCallback with the
 * tracking service.
 */
package com.dortenia.projectx;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFaceTrackingService extends IInterface {

    void registerCallback(IFaceCallback callback) throws RemoteException;

    void unregisterCallback(IFaceCallback callback) throws RemoteException;
}
