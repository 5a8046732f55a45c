/*
 * Wraps the native screenshot library, which is loaded when the class loads. start creates a
 * native capture object with the given thread count and complexity, and getScreenshot returns
 * bitmaps from it.
 */
package com.dortenia.projectx.facedetection;

import android.graphics.Bitmap;

public class ScreenShotNative {
	private long nativeHandle = 0;
	
	static {
		System.loadLibrary("screenshot");
	}
	
	public void start(int threadNum, int complexity) {
		nativeHandle = nativeScreenshotStart(threadNum, complexity);
	}
	
	public Bitmap getScreenshot() {
		Bitmap img = null;
		// Returns null until start has stored a nonzero handle.
		if(nativeHandle != 0) 
			img = nativeScreenshotBitmap(nativeHandle);
		
		return img;
	}

	private static native Bitmap nativeScreenshotBitmap(long thiz);

	private static native long nativeScreenshotStart(int threadNum, int complexity);
}
