/*
 * Polls for faces on a background thread and hands each result to the service's handler. Each pass
 * sleeps, then, unless the service is paused, calls screenGrabber.recognizeFaces with a
 * one-element array that receives a state code. A non-null result and that code go into the
 * service's faceEntries and detectState fields before a what = 1 message is sent, and the handler
 * reads those fields on its own thread.
 */
package com.dortenia.projectx;

import android.os.Message;
import android.util.Log;

class FaceDetectionThread
  extends Thread
{
  final FaceTrackingService service;
  
  FaceDetectionThread(FaceTrackingService service)
  {
    this.service = service;
  }
  
  public void run()
  {
    // The loop ends only when stopRequested is set. delayNext makes one pass wait 1000 ms instead
    // of 10 ms and is then cleared.
    while (!this.service.stopRequested) {
      if (this.service.delayNext)
      {
        try
        {
          sleep(1000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        this.service.delayNext = false;
      }
      else
      {
        try
        {
          sleep(10L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      if (!this.service.paused)
      {
        int[] arrayOfInt = new int[1];
        FaceEntry[] arrayOfFaceEntry = this.service.screenGrabber.recognizeFaces(arrayOfInt);
        if ((arrayOfFaceEntry != null) && (arrayOfFaceEntry.length >= 0))
        {
          Message localMessage = this.service.mHandler.obtainMessage();
          this.service.faceEntries = arrayOfFaceEntry;
          this.service.detectState = arrayOfInt[0];
          localMessage.what = 1;
          this.service.mHandler.sendMessage(localMessage);
        }
      }
    }
    Log.i("FaceTrackingService", "Exit main thred.");
  }
}
