/*
 * Takes a screenshot on a background thread into the shared capture object while holding its lock.
 * It then posts SetBackgroundRunnable, which runs on the UI thread after the lock is released.
 */
package com.dortenia.projectx;

import com.dortenia.projectx.utils.ImageUtils;

class RegionCapture2Thread extends Thread {
	final RegionCapture2 capture;
	RegionCapture2Thread(RegionCapture2 capture) {
		this.capture = capture;
	}

	public void run() {
        synchronized(capture.lock) {
        	capture.bitmap = ImageUtils.captureScreenshot(capture.mApplication);
        	capture.runOnUiThread(new SetBackgroundRunnable(this));
        }
	}
}
