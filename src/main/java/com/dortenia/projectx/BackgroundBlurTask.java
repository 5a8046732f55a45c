/*
 * Builds a StackBlurManager over the info box's cached bitmap and stores it on the info box. It
 * sets the bitmap returned by its a(30) call as the root view's background, logs the elapsed
 * milliseconds and invalidates the view, so it must run on that view's thread.
 */
package com.dortenia.projectx;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.enrique.stackblur.StackBlurManager;

class BackgroundBlurTask
  implements Runnable
{
  final LoadDataThread holder;
  
  BackgroundBlurTask(LoadDataThread holder)
  {
    this.holder = holder;
  }
  
  public void run()
  {
    long l = System.currentTimeMillis();
    this.holder.infoBox.blurHelper = new StackBlurManager(this.holder.infoBox.cachedBitmap);
    this.holder.infoBox.rootView.setBackground(new BitmapDrawable(this.holder.infoBox.mApplication.getResources(), this.holder.infoBox.blurHelper.a(30)));
    Log.v("FaceInfoActivityBox", "blur background image cost: " + (System.currentTimeMillis() - l) + "ms");
    this.holder.infoBox.rootView.invalidate();
  }
}
