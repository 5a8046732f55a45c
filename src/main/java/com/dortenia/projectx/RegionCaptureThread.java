/*
 * Takes a screenshot on a background thread into the shared capture object while holding its lock.
 * It then posts SetImageRunnable to show the image on the UI thread.
 */
package com.dortenia.projectx;

import com.dortenia.projectx.utils.ImageUtils;

class RegionCaptureThread extends Thread {
	final RegionCapture capture;
	RegionCaptureThread(RegionCapture capture) {
		this.capture = capture;
	}

	public void run() {
        synchronized(capture.lock) {
        	capture.bitmap = ImageUtils.captureScreenshot(capture.mApplication);
        	capture.runOnUiThread(new SetImageRunnable(this));
        }
	}
}
