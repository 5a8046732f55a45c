/*
 * Activity that, on every resume, starts FaceTrackingService as the current user with the
 * application's shared service Intent and then finishes itself. startServiceAsUser and
 * UserHandle.CURRENT are hidden platform APIs. On destroy it unregisters its face callback if a
 * service interface has been set.
 */
package com.dortenia.projectx;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;
import android.view.Window;

public class FaceTrackingWindow extends Activity {

    final Handler mHandler = new WindowHandler(this);
    private FaceTracking mApplication;

    FaceCallbackStub faceCallback = new FaceResultCallback(this);
    IFaceTrackingService faceService;
    private ServiceConnection serviceConnection = new FaceServiceConnection(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (FaceTracking) this.getApplication();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.my_main);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FaceTrackingWindow", "Face tracking stop main service.");
        // faceService stays null unless the connection object sets it, in which case the callback
        // is removed.
        if (faceService != null) {
            try {
                faceService.unregisterCallback(faceCallback);
            } catch (RemoteException e) {
                Log.e("FaceTrackingWindow", "IService unregisterCallback failed", e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("FaceTrackingWindow", "Face tracking bind main service.");
        this.startServiceAsUser(mApplication.getServiceIntent(), UserHandle.CURRENT);
        // Finishing right after the start means the activity never stays visible. The layout's
        // stop button later passes the same cached Intent to stopService.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
