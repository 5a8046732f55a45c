/*
 * Handler for the tracking window whose handleMessage hands every message to the base Handler
 * implementation.
 */
package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;

class WindowHandler extends Handler {

    final FaceTrackingWindow window;

    WindowHandler(FaceTrackingWindow trackingWindow) {
        window = trackingWindow;
    }

    @Override
    public void handleMessage(Message message) {
        int messageType = message.what;
        super.handleMessage(message);
    }
}
