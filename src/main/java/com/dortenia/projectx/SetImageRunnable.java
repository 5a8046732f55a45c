/*
 * UI-thread step after RegionCaptureThread: it shows the captured bitmap in the image view and
 * redraws it.
 */
package com.dortenia.projectx;

class SetImageRunnable implements Runnable {
	final RegionCaptureThread thread;
	SetImageRunnable (RegionCaptureThread thread) {
		this.thread = thread;
	}
	public void run() {
		thread.capture.imageView.setImageBitmap(thread.capture.bitmap);
		thread.capture.imageView.invalidate();
	}

}
