/*
 * Handler held by the capture view; each message it handles only writes a debug log line.
 */
package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DoubleTapHandler extends Handler {
    final RegionCaptureView captureView;

    DoubleTapHandler(RegionCaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d( "jdoe", "double tap" );
    }
}
