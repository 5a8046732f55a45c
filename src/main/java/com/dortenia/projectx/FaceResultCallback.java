/*
 * Receives face results over binder, logs the region count and posts a what=1 message to the
 * window's handler without passing the data on.
 */
package com.dortenia.projectx;

import android.os.Message;
import android.util.Log;

class FaceResultCallback extends FaceCallbackStub {
    final FaceTrackingWindow window;

    FaceResultCallback(FaceTrackingWindow trackingWindow) {
        window = trackingWindow;
    }

    @Override
    public void onFaceResult(FaceRegionData data) {
        Log.d("FaceTrackingWindow", "aidl get result : "
                + data.getRegions().length);
        Message message = window.mHandler.obtainMessage();
        message.what = 1;
        window.mHandler.sendMessage(message);
    }
}
