/*
 * Runs on the UI thread after RegionCapture2Thread's screenshot is stored. It shows the bitmap as
 * the postil view's background, then wraps that bitmap in a Canvas so drawing on mCanvas changes
 * the background image.
 */
package com.dortenia.projectx;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

class SetBackgroundRunnable implements Runnable {
	final RegionCapture2Thread thread;
	SetBackgroundRunnable (RegionCapture2Thread thread) {
		this.thread = thread;
	}
	public void run() {
		thread.capture.postilView.setBackground(
				new BitmapDrawable(
						thread.capture.mApplication.getResources(), 
						thread.capture.bitmap));
		thread.capture.postilView.invalidate();
		thread.capture.mCanvas = new Canvas(thread.capture.bitmap);
	}

}
