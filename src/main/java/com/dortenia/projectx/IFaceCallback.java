/*
 * Binder interface for delivering face region results to a registered listener.
 */
package com.dortenia.projectx;

import android.os.IInterface;
import android.os.RemoteException;

public interface IFaceCallback extends IInterface {

    public abstract void onFaceResult(FaceRegionData data)
            throws RemoteException;
}
