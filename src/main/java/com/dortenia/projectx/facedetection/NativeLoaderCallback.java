/*
 * Binds OpenCV's BaseLoaderCallback to an app context and keeps the detector that created it. It
 * overrides no callback methods.
 */
package com.dortenia.projectx.facedetection;

import android.content.Context;

class NativeLoaderCallback extends org.opencv.android.BaseLoaderCallback {
	final NativeFaceDetector detector;
	
	NativeLoaderCallback(NativeFaceDetector faceDetector, Context appContext) {
		super(appContext);
		detector = faceDetector;
	}
}
