/*
 * Sets onePixelExists on each global layout of the probe view. The flag is true only when the
 * probe's height equals neither the screen height nor the screen height plus the navigation bar
 * height. With a 1920 screen and a 126 bar, heights 1920 and 2046 give false, while 1856 gives
 * true.
 */
package com.dortenia.projectx;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

class OnePixelLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final FaceTrackingManager manager;
  final View onePixelView;
  
  OnePixelLayoutListener(FaceTrackingManager manager, View onePixelView)
  {
    this.manager = manager;
    this.onePixelView = onePixelView;
  }
  
  public void onGlobalLayout()
  {
    if ((this.onePixelView.getHeight() != this.manager.mApplication.getScreenHeight()) && (this.onePixelView.getHeight() != this.manager.mApplication.getScreenHeight() + this.manager.mApplication.navigationBarHeight)) {
      this.manager.onePixelExists = true;
    } else {
      this.manager.onePixelExists = false;
    }
    Log.v("FaceTrackingManager", "onePixelView.getHeight: " + this.onePixelView.getHeight() + ", screenheight: " + this.manager.mApplication.getScreenHeight() + "; exist?: " + this.manager.onePixelExists);
  }
}
