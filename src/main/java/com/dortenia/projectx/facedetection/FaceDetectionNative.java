/*
 * Java side of the native face detection library. Each instance holds a handle from one of two
 * native constructors, and backend records which one: the int constructor gives backend 0, the
 * float constructor gives backend 1. Per-instance calls pass the handle and dispatch on backend,
 * and a call that only one backend supports does nothing on the other. Eye distance and image
 * fitting are static native calls that use no handle.
 */
package com.dortenia.projectx.facedetection;

import org.opencv.core.Mat;

public class FaceDetectionNative {
	private long nativeHandle = 0;
	private int backend = 0;

	public FaceDetectionNative(String fileName, int faceSize) {
		backend = 0;
		nativeHandle = nativeCreateObject(fileName, faceSize); 
	}
	
	public FaceDetectionNative(String fileName, float zoomIndex) {
		backend = 1;
		nativeHandle = nativeCLCreateObject(fileName, zoomIndex);
	}
	
	public float getEyeDistance(Mat outline, String modelPath, String cascadePath) {
		return nativeGetEyeDistance(outline.getNativeObjAddr(), modelPath, cascadePath);
	}
	
	public void fitImage(String imagePath, String featurePath, String modelPath, String cascadePath) {
		nativeFitImage(imagePath, featurePath, modelPath, cascadePath);
	}
	
	public void detect(Mat frame, org.opencv.core.MatOfRect faces, org.opencv.core.MatOfFloat weights, int rotation) {
		// Backend 0 receives no weights address, so weights stays empty for it.
		if(backend == 0)
			nativeDetect(nativeHandle, frame.getNativeObjAddr(), faces.getNativeObjAddr(), rotation);
		else 
			nativeCLDetect(nativeHandle, frame.getNativeObjAddr(), faces.getNativeObjAddr(), weights.getNativeObjAddr(), rotation);
	}

	public void setFaceSize(int faceSize) {
		// No effect on backend 1.
		if(backend == 0)
			nativeSetFaceSize(nativeHandle, faceSize);
	}

	public void start() {
		// start() serves backend 0 and start(width, height) serves backend 1. Calling the wrong
		// one does nothing, so callers must pick the one that matches the constructor they used.
		if(backend == 0)
			nativeStart(nativeHandle);
	}

	public void start(int width, int height) {
		if(backend == 1)
			nativeCLStart(nativeHandle, width, height);
	}

	public void stop() {
		if(backend == 0)
			nativeStop(nativeHandle);
		else
			nativeCLStop(nativeHandle);
	}

	private static native long nativeCreateObject(String cascadeName, int minFaceSize);

	private static native long nativeCLCreateObject(String cascadeName, float zoomIndex);

	private static native void nativeFitImage(String inputImage, String inputMask, String ptsFile, String outputImage);
	
	private static native void nativeDetect(long thiz, long inputImage, long faces, int rotation);

	private static native void nativeCLDetect(long thiz, long inputImage, long faces, long weights, int rotation);

	private static native float nativeGetEyeDistance(long inputImage, String lEye, String rEye);

	private static native void nativeSetFaceSize(long thiz, int size);

	private static native void nativeStart(long thiz);

	private static native void nativeCLStart(long thiz, int width, int height);

	private static native void nativeStop(long thiz);

	private static native void nativeCLStop(long thiz);
}
