/*
 * Runs on the handler's looper: for a what = 1 message it passes the service's latest faceEntries
 * and detectState to the face manager and then to notifyFaces, unless the detection thread is
 * flagged interrupted. A what = 2 message only logs.
 */
package com.dortenia.projectx;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class FaceTrackingServiceHandler
  extends Handler
{
  final FaceTrackingService service;
  
  FaceTrackingServiceHandler(FaceTrackingService service)
  {
    this.service = service;
  }
  
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      break;
    case 1: 
      if (!this.service.detectionThread.isInterrupted()) {
        this.service.faceManager.onFacesDetected(this.service.faceEntries, this.service.detectState);
        this.service.notifyFaces(this.service.faceEntries);
      }
      break;
    case 2: 
      Log.i("FaceTrackingService", "FINISH_HANDLE_ALL_MSG");
    }
    super.handleMessage(msg);
  }
}
