/*
 * Tracks the window's binding to the face tracking service. On connect it stores the service
 * interface and registers the window's callback; on disconnect it clears the reference.
 */
package com.dortenia.projectx;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class FaceServiceConnection implements ServiceConnection {
    final FaceTrackingWindow window;

    FaceServiceConnection(FaceTrackingWindow trackingWindow) {
        window = trackingWindow;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {

        Log.d("FaceTrackingWindow", "onServiceConnected");
        // asInterface returns the local object when in the same process and a proxy otherwise.
        window.faceService = FaceTrackingServiceStub.asInterface(binder);
        try {
            window.faceService
                    .registerCallback(window.faceCallback);
        } catch (RemoteException e) {
            Log.e("FaceTrackingWindow", "", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("FaceTrackingWindow", "onServiceDisconnected");
        // Callers must check faceService for null after a disconnect.
        window.faceService = null;
    }
}
